/*
 * Login dialog that signs the user in to the store, either with email and password or with their
 * Facebook account. Both paths go through login(), which sends a query string to the store's
 * "login" API. That call's answer is turned into a customer record. A failure at any step writes a
 * message into the dialog and leaves it open. Success saves the customer and closes the dialog
 * with cancel().
 */
package com.galneren.ebook.control;

import java.net.URLEncoder;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.R;
import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.model.Model_Customer_Detail;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import plist.xml.PList;

/**
 * Asks for the store login: email and password, or Facebook (the session is opened for the
 * fragment, and the store login then goes by the Facebook id). The store answers with the
 * customer; once signed in the customer is kept and the dialog closes with cancel().
 */
public class DialogLogin_Show extends Dialog {
	private final FragmentActivity activity;
	private final Fragment fragment;
	private final TextView tv_message;

	public DialogLogin_Show(FragmentActivity ctx, int theme, Fragment fragment) {
		super(ctx, theme);
		this.activity = ctx;
		this.fragment = fragment;
		// A window feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_login);
		tv_message = (TextView) findViewById(R.id.login_txt_message);
		final EditText et_email = (EditText) findViewById(R.id.login_edittext_email);
		final EditText et_password = (EditText) findViewById(R.id.login_edittext_password);
		findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login("email=" + encode(et_email.getText().toString()) + "&password="
						+ encode(et_password.getText().toString()));
			}
		});
		findViewById(R.id.login_btn_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Facebook application id comes from the app's manifest metadata. The new
				// session becomes the active one.
				Session session = new Session.Builder(activity)
						.setApplicationId(Utility.getMetadataApplicationId(activity)).build();
				Session.setActiveSession(session);
				// The open request is tied to the fragment, so Facebook's sign-in result is
				// returned to that fragment.
				session.openForRead(new Session.OpenRequest(DialogLogin_Show.this.fragment));
				// The store login is attempted here only when the session is already open.
				// Otherwise nothing more happens on this tap.
				if (session.isOpened()) {
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user == null) {
								tv_message.setText("Facebook login failed. Please try again.");
							} else {
								// The store login by Facebook sends the Facebook id together with
								// the encoded first name and surname.
								login("fbid=" + user.getId() + "&name=" + encode(user.getFirstName()) + "&surname="
										+ encode(user.getLastName()));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * If encoding throws, the text goes into the query as it is.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	private void login(String query) {
		// The previous message is cleared so that only this attempt's outcome shows.
		tv_message.setText("");
		// A one-slot array lets the callbacks hand the result to onAllTaskDone.
		final PList[] answer = new PList[1];
		AsyncTask_FetchAPI fetch = new AsyncTask_FetchAPI();
		fetch.setOnFetchListener(new OnFetchAPIListener() {
			public void onFetchStart(String method, int taskID) {
			}

			public void onFetchError(String method, int taskID, Exception error) {
			}

			public void onTimeOut(String method, int taskID) {
			}

			public void onFetchComplete(String method, int taskID, PList result) {
				answer[0] = result;
			}

			public void onAllTaskDone() {
				// A null answer means no result came back, whether from an error or a timeout.
				if (answer[0] == null) {
					tv_message.setText("WARNING: An error has occurred. Please to try again");
					return;
				}
				Model_Customer_Detail customer = new Model_Customer_Detail(answer[0].getRootElement());
				// A CID of 0 or less is taken as a refused login.
				if (customer.getCID() <= 0) {
					tv_message.setText("Wrong email or password.");
					return;
				}
				try {
					// If the customer cannot be saved, the dialog stays open with a warning
					// instead of closing as signed in.
					Shared_Object.saveCustomerDetail(activity, customer);
				} catch (Exception e) {
					tv_message.setText("WARNING: An error has occurred. Please to try again");
					return;
				}
				// cancel() runs any cancel listener the caller set and then dismisses the dialog.
				cancel();
			}
		});
		fetch.execute(AppMain.getAPIbyRefKey("login", query));
	}
}
