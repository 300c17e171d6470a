/*
 * Shows one quote in a dialog and posts the quote text with the user's comment to Facebook or
 * Twitter, depending on which radio button is checked. Both constructors copy the quote fields and
 * build the view. Callers then supply the bitmap sent to Facebook, the file path uploaded to
 * Twitter, and the activity or fragment used to start a Facebook login. Pressing post runs
 * CheckRadio, which either posts with an existing session or token or starts a login; after a
 * first Twitter login the user must press post again. Twitter credentials live in static fields
 * and in the "MyPref" preferences, so they outlast any single dialog.
 */
package com.galneren.ebook.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.internal.Utility;
import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_QuoteDataStore;
import android.os.AsyncTask;
import com.galneren.ebooks.utils.StaticUtils;
import com.twitter.AlertDialogManager;
import com.twitter.ConnectionDetector;
import com.twitter.Dev_twitter;

import java.io.File;
import java.io.IOException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class Dialog_ShareQuote extends Dialog {
	AlertDialogManager alert = new AlertDialogManager();
	String BID = "";
	String Detail = "";
	String Name = "";
	String Surname = "";
	LinearLayout.LayoutParams param;
	ImageView img_quote;
	Button btn_post, btn_cancel;
	EditText et_comment;
	Activity activity;
	Fragment fragment;
	String filepath;
	AlertDialog alertDialog;
	TextView tv_detail;
	/**
	 * Self reference that the anonymous listeners and network callbacks use to cancel this dialog
	 * once a post succeeds.
	 */
	Dialog_ShareQuote dialog_ShareQuote;
	LinearLayout layout;
	RadioButton radioFB, radioTW;
	Bitmap bitmap;
	/**
	 * Shared by both networks: it is shown when a post starts and dismissed only by the success
	 * callback (Facebook) or by onPostExecute (Twitter).
	 */
	ProgressDialog progressDialog;

	public Dialog_ShareQuote(Context context, int theme,Model_QuoteDataStore quoteDataStore) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog_ShareQuote = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The root layout is 50 px narrower than the screen, e.g. 1080 px wide gives 1030;
		// setDialogView applies this to the inflated root.
		param = new LinearLayout.LayoutParams(dm.widthPixels - 50, LinearLayout.LayoutParams.WRAP_CONTENT);

		BID = quoteDataStore.getBID();
		Detail = quoteDataStore.getDetail();
		Name = quoteDataStore.getName();
		Surname = quoteDataStore.getSurname();

		setDialogView();
	}

	/**
	 * Same setup as the data-store constructor, but the quote fields are passed in one by one.
	 */
	public Dialog_ShareQuote(Context context, int theme, String mBID, String mDetail,String mName, String mSurname) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog_ShareQuote = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		param = new LinearLayout.LayoutParams(dm.widthPixels - 50, LinearLayout.LayoutParams.WRAP_CONTENT);

		BID = mBID;
		Detail = mDetail;
		Name = mName;
		Surname = mSurname;

		setDialogView();
	}

	/**
	 * Every findViewById result is used without a null check, so a view missing from the layout
	 * throws a NullPointerException; the catch stops setup at that point and leaves the later
	 * fields null.
	 */
	private void setDialogView() {
		try {
			setContentView(R.layout.dialog_sharequote);

			layout = (LinearLayout) findViewById(R.id.linearLayout_mianshare);
			layout.setLayoutParams(param);

			img_quote = (ImageView) findViewById(R.id.dialogshare_imageQuote);

			btn_post = (Button) findViewById(R.id.dialogshare__btn_post);
			btn_cancel = (Button) findViewById(R.id.dialogshare__btn_cancel);

			tv_detail = (TextView) findViewById(R.id.dialogshare_txtdetail);

			img_quote = (ImageView) findViewById(R.id.dialogshare_imageQuote);

			radioFB = (RadioButton) findViewById(R.id.dialogshare_radioFB);
			// Facebook starts checked; the two listeners below uncheck the other button whenever
			// one becomes checked, so at most one stays checked.
			radioFB.setChecked(true);
			radioTW = (RadioButton) findViewById(R.id.dialogshare_radioTW);

			et_comment = (EditText) findViewById(R.id.dialogshare_edittextcm);

			// For example, detail "Hi", name "A" and surname "B" display as " Hi @A B".
			tv_detail.setText(" " + Detail + " @" + Name + " " + Surname);
			tv_detail.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.THSarabanNew));
			btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_ShareQuote.cancel();
				}
			});
			btn_post.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckRadio();
				}
			});
			// FB/TW
			radioFB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton radio,
						boolean isChecked) {
					if (isChecked) {
						radioTW.setChecked(false);
					}
				}
			});
			radioTW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton radio,
						boolean isChecked) {
					if (isChecked) {
						radioFB.setChecked(false);
					}
				}
			});
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Runs when post is pressed. Each network's branch either posts at once with stored
	 * credentials or starts that network's login; with neither radio checked it only shows an
	 * alert.
	 */
	protected void CheckRadio() {
		if (radioFB.isChecked() || radioTW.isChecked()) {
			Log.i("A", "isChecked ");
			Log.i("check", "radioFB  " + radioFB.isChecked());
			Log.i("check", "radioTW  " + radioTW.isChecked());
			if (radioFB.isChecked()) {
				// True only when a Facebook session is open, or one could be restored from the
				// token cache, so the photo can be posted without a login step.
				if (initializeActiveSessionWithCachedToken(getContext())) {
					Session session = Session.getActiveSession();
					Request.Callback callback = new Request.Callback() {

						public void onCompleted(Response response) {
							if (response.getError() == null) {
								Log.i("Response ", "response OK " + response);
								Toast.makeText(getContext(), "Posted Facebook Success", Toast.LENGTH_SHORT).show();
								if (progressDialog != null)
									if (progressDialog.isShowing())
										progressDialog.dismiss();
								// The dialog closes only when the response has no error; on an
								// error the callback does nothing.
								dialog_ShareQuote.cancel();
							}
						}
					};

					final String urlpage = "http://www.bookshop.example/ebook/" + BID + "/";
					Bundle parameters = new Bundle();
					// The bitmap must have been set with setBitmap first; it is the photo uploaded
					// to "me/photos".
					parameters.putParcelable("picture", bitmap);
					// Message layout: the typed comment, a newline, then detail, " @", name,
					// space, surname, a trailing space, another newline, and the book page address
					// built from BID.
					parameters.putString("message", et_comment.getEditableText().toString() + "\n" + Detail + " @" + Name
							+ " " + Surname + " " + "\n" + urlpage);
					Request request = new Request(session, "me/photos",
							parameters, HttpMethod.POST, callback);
					request.executeAsync();
					// The progress dialog is indeterminate and cancelable, so the user can dismiss
					// it while the request is still running.
					progressDialog = ProgressDialog.show(getContext(), "",
							"Loading..", true, true);
				} else {
					Log.e("", "facebook not login");
					final String applicationId = Utility
							.getMetadataApplicationId(getContext());
					// No usable session exists, so a new one is built from the application id in
					// the manifest metadata and made the active session before a read login is
					// opened.
					Session session = new Session.Builder(getContext())
							.setApplicationId(applicationId).build();
					Session.setActiveSession(session);
					Session currentSession = session;

					if (!currentSession.isOpened()) {
						Session.OpenRequest openRequest = null;
						if (this.fragment != null)
							openRequest = new Session.OpenRequest(fragment);
						// If both a fragment and an activity were set, the activity wins because
						// it is assigned second; if neither was set, no login starts.
						if (this.activity != null)
							openRequest = new Session.OpenRequest(activity);
						if (openRequest != null)
							currentSession.openForRead(openRequest);
					}
				}
			}
			if (radioTW.isChecked()) {
				Log.v("", "twitter");
				// The network check runs before anything else, so with no connection only an alert
				// is shown.
				cd = new ConnectionDetector(getContext());
				if (!cd.isConnectingToInternet()) {
					alert.showAlertDialog(getContext(),
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
				} else {
					// Check if twitter keys are set
					if (Dev_twitter.TWITTER_CONSUMER_KEY.trim().length() == 0
							|| Dev_twitter.TWITTER_CONSUMER_SECRET.trim().length() == 0) {
						alert.showAlertDialog(getContext(),
								"Twitter oAuth tokens",
								"Please set your twitter oauth tokens first!",
								false);
					} else {
						// The static preferences field must be assigned here, before
						// isTwitterLoggedInAlready and TwitterPostPic read it.
						mSharedPreferences = getContext().getSharedPreferences(
								"MyPref", 0);

						if (!isTwitterLoggedInAlready()) {
							Uri uri = null;
							if (this.fragment != null)
								uri = fragment.getActivity().getIntent()
										.getData();
							if (this.activity != null)
								uri = activity.getIntent().getData();
							// Handles the OAuth callback when the host activity was started with
							// the callback URI as its intent data.
							if (uri != null
									&& uri.toString()
											.startsWith(
													"oauth://www.bookshop.example")) {
								// oAuth verifier
								String verifier = uri
										.getQueryParameter("oauth_verifier");
								try {
									// Get the access token
									AccessToken accessToken = twitter
											.getOAuthAccessToken(requestToken,
													verifier);

									// Shared Preferences
									SharedPreferences.Editor e = mSharedPreferences.edit();

									// After getting access token, access token
									// secret
									// store them in application preferences
									e.putString("oauth_token",
											accessToken.getToken());
									e.putString(
											"oauth_token_secret",
											accessToken.getTokenSecret());
									// Store login status - true
									e.putBoolean(
											"isTwitterLogedIn",
											true);
									// The token, secret and login flag are saved together, so
									// isTwitterLoggedInAlready becomes true and the next post
									// takes the stored-token branch.
									e.commit(); // save changes

									Log.e("Twitter OAuth Token",
											"> received");

									// Getting user details from twitter
									// For now i am getting his name only
									long userID = accessToken.getUserId();
									User user = twitter.showUser(userID);
									String username = user.getName();
									Log.v("", "" + username);
								} catch (Exception e) {
									// Check log for login errors
									Log.e("Twitter Login Error",
											"> " + e.getMessage());
								}
							} else {
								// No stored login and no callback URI, so the in-app web login
								// starts instead.
								loginToTwitter();
							}
						} else {
							try {
								ConfigurationBuilder builder = new ConfigurationBuilder();
								builder.setOAuthConsumerKey(Dev_twitter.TWITTER_CONSUMER_KEY);
								builder.setOAuthConsumerSecret(Dev_twitter.TWITTER_CONSUMER_SECRET);
								// Access Token
								String access_token = mSharedPreferences
										.getString(
												"oauth_token",
												"");
								// Access Token Secret
								String access_token_secret = mSharedPreferences
										.getString(
												"oauth_token_secret",
												"");

								// Rebuilds the credentials from preferences. A missing key reads
								// as an empty string, and the resulting TwitterException from
								// showUser is caught below.
								AccessToken accessToken = new AccessToken(
										access_token, access_token_secret);
								Twitter twitter = new TwitterFactory(
										builder.build()).getInstance(accessToken);
								// Getting user details from twitter
								// For now i am getting his name only
								long userID = accessToken.getUserId();
								User user = twitter.showUser(userID);
								String username = user.getName();
								Log.v("", "" + username);

								String urlpage = "http://www.bookshop.example/ebook/"
										+ BID + "/";
								String msg = et_comment.getEditableText()
										.toString() + "\n" + Detail + " @"
										+ Name + " " + Surname + " " + "\n"
										+ urlpage;
								
								// filepath must have been set with setFilepath; TwitterPostPic
								// returns without posting if the file does not exist.
								File file = new File(filepath);
								TwitterPostPic(file, msg);
								
							} catch (TwitterException e) {
								Log.e("Twitter Login Error",
										"> " + e.getMessage());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} else {
			Log.e("A", "not check ");
			// Neither network is selected, so an alert asks the user to pick one and nothing is
			// posted.
			alertDialog = new AlertDialog.Builder(getContext()).create();
			alertDialog.setTitle(AppMain.getTag());
			alertDialog.setMessage("Please choose share option. Facebook/Twitter");
			alertDialog.setButton("dismiss",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	private static final int twitternumber = 100;
	/**
	 * Static, so the Twitter instance and request token from one login survive into another dialog
	 * that handles the callback URI.
	 */
	private static Twitter twitter;
	private static SharedPreferences mSharedPreferences;
	private ConnectionDetector cd;
	private static RequestToken requestToken;
	Dialog_WebViewTwitter Dtwitter;

	/*
	 * Function to login twitter
	 */
	private void loginToTwitter() {
		// Builds a client with only the consumer key and secret, gets a request token, and shows
		// the authorization page in Dialog_WebViewTwitter.
		if (!isTwitterLoggedInAlready()) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(Dev_twitter.TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(Dev_twitter.TWITTER_CONSUMER_SECRET);
			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			try {
				requestToken = twitter
						.getOAuthRequestToken("oauth://www.bookshop.example");
				this.Dtwitter = new Dialog_WebViewTwitter(getContext(),
						R.style.PauseDialog, requestToken.getAuthenticationURL());
				this.Dtwitter.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// The verifier is non-empty only if the web view completed authorization;
						// closing it without that saves nothing.
						if (Dtwitter.getVeritifer().length() > 0) {
							try {
								// Get the access token
								AccessToken accessToken = twitter
										.getOAuthAccessToken(requestToken,
												Dtwitter.getVeritifer());

								// Shared Preferences
								SharedPreferences.Editor e = mSharedPreferences.edit();

								// After getting access token, access token
								// secret
								// store them in application preferences
								e.putString("oauth_token",
										accessToken.getToken());
								e.putString("oauth_token_secret",
										accessToken.getTokenSecret());
								// Store login status - true
								e.putBoolean(
										"isTwitterLogedIn",
										true);
								// The login is stored here, but nothing is posted in this pass.
								e.commit(); // save changes

								Log.e("Twitter OAuth Token",
										"> received");

								// Getting user details from twitter
								// For now i am getting his name only
								long userID = accessToken.getUserId();
								User user = twitter.showUser(userID);
								String username = user.getName();
								Log.v("", "" + username);
								Toast.makeText(getContext(),
										"Welcome Twitter " + username,
										Toast.LENGTH_LONG).show();
								// That is why this second toast asks the user to post again.
								Toast.makeText(getContext(),
										"Please to try again ",
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								// Check log for login errors
								Log.e("Twitter Login Error",
										"> " + e.getMessage());
							}
						}
					}
				});
				this.Dtwitter.show();
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getContext(), "Already Logged into twitter",
					Toast.LENGTH_LONG).show();
		}
	}

	/*
	 * Twitter upload pic
	 */
	private void TwitterPostPic(final File file, final String msg) throws TwitterException, IOException {
		// A missing file ends the call silently: no progress dialog is shown and no message
		// appears.
		if (!file.exists())
			return;
		
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread and reads the saved access token and secret from the
				// static preferences, which CheckRadio assigned before calling here.
				String access_token = mSharedPreferences.getString("oauth_token", "");
				// Access Token Secret
				String access_token_secret = mSharedPreferences.getString("oauth_token_secret", "");

				Configuration conf = new ConfigurationBuilder()
						.setOAuthConsumerKey(Dev_twitter.TWITTER_CONSUMER_KEY)
						.setOAuthConsumerSecret(Dev_twitter.TWITTER_CONSUMER_SECRET)
						.setOAuthAccessToken(access_token)
						.setOAuthAccessTokenSecret(access_token_secret)
						.build();
				
				ImageUploadFactory factory = new ImageUploadFactory(conf);
				ImageUpload upload = factory.getInstance();
				String s = null;
				
				try {
					// upload returns the server's result string; on a TwitterException s stays
					// null, which onPostExecute treats as failure.
					s = upload.upload(file, msg);
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				
				return s;
			}

			@Override
			protected void onPostExecute(final String result) {
				// Any non-null result counts as success and closes the share dialog; null shows a
				// connection-error toast and leaves it open.
				if (result != null) {
					Log.v("", "result " + result);
					Toast.makeText(getContext(), "Post Twitter Success",
							Toast.LENGTH_LONG).show();
					dialog_ShareQuote.cancel();
				} else {
					Toast.makeText(
							getContext(),
							"Internet Connection Error Please connect to working Internet connection",
							Toast.LENGTH_LONG).show();
				}
				if (progressDialog != null)
					if (progressDialog.isShowing())
						progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
		// The progress dialog is shown right after execute(). onPostExecute is queued on this same
		// main thread, so it cannot run before this assignment and always finds the dialog to
		// dismiss.
		progressDialog = ProgressDialog.show(getContext(), "",
				"Loading..", true, true);
	}

	/**
	 * Check user already logged in your application using twitter Login flag is
	 * fetched from Shared Preferences
	 * */
	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		return mSharedPreferences.getBoolean("isTwitterLogedIn",
				false);
	}

	/**
	 * Returns false for a null context or a missing application id. An existing active session
	 * returns whether it is open; otherwise the result is whether a session could be opened from
	 * the token cache.
	 */
	private boolean initializeActiveSessionWithCachedToken(Context context) {
		if (context == null) {
			return false;
		}

		Session session = Session.getActiveSession();
		if (session != null) {
			return session.isOpened();
		}

		String applicationId = Utility.getMetadataApplicationId(context);
		if (applicationId == null) {
			return false;
		}

		// Returns null when no cached token exists, which gives false and sends CheckRadio into
		// the login branch.
		session = Session.openActiveSessionFromCache(context);

		return session != null;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// img_quote is set only if setDialogView got that far. The stored bitmap is what the
		// Facebook post uploads, while Twitter uses the file from setFilepath.
		img_quote.setImageBitmap(bitmap);
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
