/*
 * Runs a store search and shows the matching books in a ListView. bind() attaches this adapter to
 * the list and makes the keyboard's search key call search(). search() fetches the matches in the
 * background and collects them in a list of its own. When the fetch is done it sets the searched
 * flag and replaces the rows. While the adapter is empty after a search, getCount,
 * getItemViewType, getView and onItemClick together turn position 0 into a single no-result row
 * that cannot be tapped.
 */
package com.galneren.ebook.adapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galneren.ebook.control.Ebook_Detail;
import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.R;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.model.Model_EbookList_Search;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * The books that match a searched word; after a search with no match it shows the no-result
 * row. A tap on a book opens its detail.
 */
public class Adapter_SearchList_Ebook extends ArrayAdapter<Model_EbookList_Search> implements
		AdapterView.OnItemClickListener {

	private final Activity activity;
	private final ImageDownloader_forCache downloader_forCache = new ImageDownloader_forCache();
	/**
	 * Stays false until the first search finishes, so an empty list shows no rows at all before
	 * the user has searched.
	 */
	private boolean searched = false;

	public Adapter_SearchList_Ebook(Activity activity) {
		// The resource id 0 is never inflated by the base class, because getView inflates both row
		// layouts itself.
		super(activity, 0, new ArrayList<Model_EbookList_Search>());
		this.activity = activity;
	}

	/** Shows this list in list; the keyboard's search key in edit searches the typed word. */
	public void bind(ListView list, final EditText edit) {
		list.setAdapter(this);
		list.setOnItemClickListener(this);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Searches whatever is in the box, including an empty string.
					search(edit.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	/** Loads the books matching word into this list. */
	public void search(String word) {
		// Each search gets its own list, so a slower earlier search cannot add its books to a
		// later one's rows.
		final ArrayList<Model_EbookList_Search> found = new ArrayList<Model_EbookList_Search>();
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
					found.add(new Model_EbookList_Search(each));
				}
			}

			public void onAllTaskDone() {
				searched = true;
				// Clearing before adding replaces the previous search's rows instead of appending
				// to them.
				clear();
				addAll(found);
			}
		});
		try {
			// The word is URL-encoded before it goes into the query, so "war & peace" is sent as
			// "keyword=war+%26+peace".
			fetch.execute(AppMain.getAPIbyRefKey("ebooks-search", "keyword=" + URLEncoder.encode(word, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int getCount() {
		// After a search with no match this returns 1 for the no-result row, and with 5 matches it
		// returns 5. Before any search it returns 0.
		return searched && super.getCount() == 0 ? 1 : super.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends on the whole list rather than on position, so every row is the book
		// layout (0) unless the list is empty (1).
		return super.getCount() == 0 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (super.getCount() == 0) {
			// The list recycles only views of the same type, so a convertView here is already a
			// no-result row and needs no binding.
			return convertView != null ? convertView : LayoutInflater.from(activity).inflate(
					R.layout.search_item_ebook_noresult, parent, false);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.search_item_ebook, parent, false);
		}
		Model_EbookList_Search book = getItem(position);
		((TextView) convertView.findViewById(R.id.search_item_txt_name)).setText(book.getName());
		((TextView) convertView.findViewById(R.id.search_item_txt_publisher)).setText(book.getPublisher());
		((TextView) convertView.findViewById(R.id.search_item_txt_price)).setText("THB " + book.getPrice());
		// The cover address is built from the book's BID and its cover file name.
		downloader_forCache.download("http://www.bookstore.example/covers/" + book.getBID() + "/" + book.getCover(),
				(ImageView) convertView.findViewById(R.id.search_item_img_cover));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the no-result row when the list is empty and has no item behind it, so
		// taps on it are ignored.
		if (super.getCount() > 0) {
			Ebook_Detail.openDetail(activity, getItem(position).getBID());
		}
	}
}
