/*
 * Dialog that lists a quote's comments and lets the user post a new one. load() runs from the
 * constructor and again after each successful post. Each time it fetches the comment list into a
 * fresh list and then replaces the adapter's rows with it. post() sends the comment with the
 * stored customer's CID. An answer of exactly "1" sets the flag read by NewComment() and reloads
 * the list; any other answer shows a toast.
 */
package com.galneren.ebook.control;

import java.net.URLEncoder;
import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galneren.ebooks.R;
import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;
import com.galneren.ebooks.model.Model_Comment_QuoteList;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * A quote's comments, with a box to post a new one. It closes with cancel(); NewComment() then
 * tells whether the user posted.
 */
public class Dialog_ViewCommentQuote extends Dialog {
	private final String qid;
	private boolean posted = false;
	/**
	 * Each row shows the commenter's full name on the first line and the comment text on the
	 * second.
	 */
	private final ArrayAdapter<Model_Comment_QuoteList> comments;

	public Dialog_ViewCommentQuote(Context context, int theme, String qid) {
		super(context, theme);
		this.qid = qid;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_viewcomment);
		comments = new ArrayAdapter<Model_Comment_QuoteList>(context, android.R.layout.simple_list_item_2,
				android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base class fills text1 from the item's toString(); both lines are then
				// overwritten.
				View row = super.getView(position, convertView, parent);
				Model_Comment_QuoteList comment = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(comment.getName() + " " + comment.getSurname());
				((TextView) row.findViewById(android.R.id.text2)).setText(comment.getComment());
				return row;
			}
		};
		((ListView) findViewById(R.id.comment_listview)).setAdapter(comments);
		final EditText et_comment = (EditText) findViewById(R.id.comment_edittext);
		findViewById(R.id.comment_btn_post).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so a comment made only of spaces is never sent.
				String text = et_comment.getText().toString().trim();
				if (text.length() > 0) {
					post(text);
					// The box is emptied as soon as the post is sent, before the server has
					// answered.
					et_comment.setText("");
				}
			}
		});
		findViewById(R.id.comment_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Loading starts as soon as the dialog is built, so the list may be empty until the fetch
		// completes.
		load();
	}

	/**
	 * Stays true once any post has succeeded, even if later posts fail.
	 */
	public boolean NewComment() {
		return posted;
	}

	private void load() {
		// Each load gathers into its own list, so rows already shown stay until the new list is
		// complete.
		final ArrayList<Model_Comment_QuoteList> list = new ArrayList<Model_Comment_QuoteList>();
		AsyncTask_FetchAPI fetch = new AsyncTask_FetchAPI();
		fetch.setOnFetchListener(new OnFetchAPIListener() {
			public void onFetchStart(String method, int taskID) {
			}

			public void onFetchError(String method, int taskID, Exception error) {
			}

			public void onTimeOut(String method, int taskID) {
			}

			public void onFetchComplete(String method, int taskID, PList result) {
				for (PListObject each : (Array) result.getRootElement()) {
					list.add(new Model_Comment_QuoteList(each));
				}
			}

			public void onAllTaskDone() {
				// Clearing first replaces the old rows, so a reload after posting shows each
				// comment once.
				comments.clear();
				for (Model_Comment_QuoteList each : list) {
					comments.add(each);
				}
			}
		});
		// The qid goes into the address as given, without URL-encoding.
		fetch.execute("http://api.quotes-app.example/quote/comments.php?qid=" + qid);
	}

	private void post(String text) {
		LoadAPIResultString send = new LoadAPIResultString();
		send.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {
			@Override
			public void complateResult(String result) {
				// Only the exact answer "1" counts as success. Anything else, including null,
				// gives the warning toast.
				if ("1".equals(result)) {
					posted = true;
					load();
				} else {
					Toast.makeText(getContext(), "WARNING: An error has occurred. Please to try again ",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			// The comment is URL-encoded. The commenter is the customer stored at login.
			send.execute("http://api.quotes-app.example/quote/comment.php?qid=" + qid + "&cid="
					+ Shared_Object.getCustomerDetail.getCID() + "&comment=" + URLEncoder.encode(text, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}
}
