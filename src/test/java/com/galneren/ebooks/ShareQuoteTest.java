package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.Session;
import com.galneren.ebook.control.Dialog_ShareQuote;
import com.galneren.ebook.control.Dialog_WebViewTwitter;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebooks.model.Model_QuoteDataStore;
import com.galneren.ebooks.utils.ImageDownloader_forCache;
import com.twitter.Dev_twitter;

import plist.type.Dict;
import plist.xml.PListXMLHandler;
import plist.xml.PListXMLParser;

/** Sharing a quote of the stand-in quote server, the dialog started as Fragment_Quote's share icon starts it. */
@RunWith(RobolectricTestRunner.class)
public class ShareQuoteTest {

	/**
	 * Each call fetches and parses again, so a test compares the dialog against a fresh copy of
	 * the same quote.
	 */
	static Model_QuoteDataStore quote() throws Exception {
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		parser.parse(LoadAPIResultString.httpGet("https://api.readstore.example/quote/getQuoteBook.php?total=10&bid=1&cid=5"));
		// The plist root must be an array whose first element is a Dict; an empty array throws
		// NoSuchElementException and any other shape throws ClassCastException.
		return new Model_QuoteDataStore((Dict) ((plist.type.Array) parser.getHandler().getPlist().getRootElement()).iterator().next());
	}

	/** The quote's large image is cached as a row caches it; the dialog gets it, its file and the fragment. */
	static Dialog_ShareQuote open(String comment) throws Exception {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		Fragment fragment = new Fragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "quote").commit();
		// commit only queues the transaction; running it here adds the fragment to the activity
		// before the dialog is given it.
		host.getSupportFragmentManager().executePendingTransactions();
		Model_QuoteDataStore quote = quote();
		final ImageView row = new ImageView(host);
		new ImageDownloader_forCache().download(quote.getDomainImageLarge(), row, null, true);
		// with no SD card mounted the image cache is the app's cache folder
		final File cached = new File(host.getCacheDir(), String.valueOf(quote.getDomainImageLarge().hashCode()));
		// The download runs in the background, so this waits until both the cache file and the
		// row's drawable are filled before the file is decoded below.
		Wait.until(() -> cached.length() > 0 && row.getDrawable() != null);
		Dialog_ShareQuote dialog = new Dialog_ShareQuote(host, R.style.PauseDialog, quote);
		dialog.setFragment(fragment);
		dialog.setBitmap(BitmapFactory.decodeFile(cached.getPath()));
		dialog.setFilepath(cached.getPath());
		dialog.show();
		((EditText) dialog.findViewById(R.id.dialogshare_edittextcm)).setText(comment);
		return dialog;
	}

	/**
	 * Checking one RadioButton unchecks the other in the dialog, as the first test shows, so the
	 * click posts to the chosen network only.
	 */
	static void post(Dialog dialog, int radio) {
		((RadioButton) dialog.findViewById(radio)).setChecked(true);
		dialog.findViewById(R.id.dialogshare__btn_post).performClick();
	}

	/**
	 * The index is the entry count taken before posting, so the entry this post added is read. For
	 * example, with 3 entries before, index 3 gives the fourth entry, or null if the server still
	 * has only 3.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> kept(String name, int index) {
		Object[] all = (Object[]) StubState.get().get(name).toJavaObject();
		return index < all.length ? (Map<String, Object>) all[index] : null;
	}

	static int count(String name) {
		return ((Object[]) StubState.get().get(name).toJavaObject()).length;
	}

	@Test
	public void dialogShowsTheQuoteImageTextAndChoice() throws Exception {
		Dialog_ShareQuote dialog = open("");
		Model_QuoteDataStore quote = quote();
		assertTrue(dialog.isShowing());
		assertTrue(((ImageView) dialog.findViewById(R.id.dialogshare_imageQuote)).getDrawable() != null);
		// The expected text is a leading space, the detail, " @", the name, a space and the
		// surname.
		assertEquals(" " + quote.getDetail() + " @" + quote.getName() + " " + quote.getSurname(),
				((TextView) dialog.findViewById(R.id.dialogshare_txtdetail)).getText().toString());
		RadioButton facebook = (RadioButton) dialog.findViewById(R.id.dialogshare_radioFB);
		RadioButton twitter = (RadioButton) dialog.findViewById(R.id.dialogshare_radioTW);
		assertTrue(facebook.isChecked());
		twitter.setChecked(true);
		assertFalse(facebook.isChecked());
	}

	@Test
	public void facebookLogsInFirstThenPostsThePhotoWithTheMessage() throws Exception {
		// Clearing the active session forces the first post to log in instead of uploading.
		Session.setActiveSession(null);
		final Dialog_ShareQuote dialog = open("Worth reading");
		int before = count("facebook photos");
		post(dialog, R.id.dialogshare_radioFB);
		assertTrue(Session.getActiveSession().isOpened());
		// The first click only opens the session, so the server's photo count must be unchanged.
		assertEquals(before, count("facebook photos"));

		post(dialog, R.id.dialogshare_radioFB);
		Wait.until(() -> !dialog.isShowing());
		assertEquals("Posted Facebook Success", ShadowToast.getTextOfLatestToast());
		Map<String, Object> photo = kept("facebook photos", before);
		Model_QuoteDataStore quote = quote();
		// The message is the typed comment, a newline, the quote line, then " \n" and the book URL
		// built from the quote's BID.
		assertEquals("Worth reading\n" + quote.getDetail() + " @" + quote.getName() + " " + quote.getSurname()
				+ " \nhttp://www.bookshop.example/ebook/" + quote.getBID() + "/", photo.get("message"));
		assertTrue((Integer) photo.get("picture bytes") > 0);
	}

	@Test
	public void twitterSignsInThroughOAuthThenUploadsWithoutTheDialog() throws Exception {
		final Dialog_ShareQuote dialog = open("Tweet this");
		post(dialog, R.id.dialogshare_radioTW);
		// With no Twitter login saved, posting opens the sign-in WebView dialog instead of
		// uploading.
		Dialog_WebViewTwitter signIn = (Dialog_WebViewTwitter) ShadowDialog.getLatestDialog();
		WebView web = find(signIn.getWindow().getDecorView());
		// the page at the authentication URL sends the browser back to the app's callback
		HttpURLConnection approve = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are turned off so the 302 and its Location header, the app's callback URL, can
		// be read and handed to the WebViewClient as the WebView would.
		approve.setInstanceFollowRedirects(false);
		assertEquals(302, approve.getResponseCode());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.getHeaderField("Location")));
		assertFalse(signIn.isShowing());
		assertTrue(signIn.getVeritifer().length() > 0);
		final android.content.SharedPreferences prefs = dialog.getContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// The token exchange runs after the sign-in dialog closes, so the test waits for the saved
		// login flag.
		Wait.until(() -> prefs.getBoolean("isTwitterLogedIn", false));
		assertTrue(prefs.getString("oauth_token", "").startsWith("7001-"));

		int before = count("tweets");
		post(dialog, R.id.dialogshare_radioTW);
		// With the login saved, the second post must not open the sign-in dialog again.
		assertFalse(ShadowDialog.getLatestDialog() instanceof Dialog_WebViewTwitter);
		Wait.until(() -> !dialog.isShowing());
		assertEquals("Post Twitter Success", ShadowToast.getTextOfLatestToast());
		Map<String, Object> tweet = kept("tweets", before);
		assertTrue(((String) tweet.get("text")).startsWith("Tweet this\n"));
		assertTrue((Integer) tweet.get("media bytes") > 0);
	}

	@Test
	public void twitterWithoutNetworkOrKeysShowsTheAlert() throws Exception {
		Dialog_ShareQuote dialog = open("");
		ConnectivityManager connectivity = (ConnectivityManager) dialog.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, which must give the connection alert before
		// any Twitter key check.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		post(dialog, R.id.dialogshare_radioTW);
		assertEquals("Please connect to working Internet connection",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(connectivity).setDefaultNetworkActive(true);
		// A connected Wi-Fi network is put back so that the second post gets past the connection
		// check and reaches the key check.
		shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		String key = Dev_twitter.TWITTER_CONSUMER_KEY;
		// The consumer key is a static shared by all tests, so the finally block restores it even
		// if the post throws.
		Dev_twitter.TWITTER_CONSUMER_KEY = " ";
		try {
			post(dialog, R.id.dialogshare_radioTW);
		} finally {
			Dev_twitter.TWITTER_CONSUMER_KEY = key;
		}
		assertEquals("Please set your twitter oauth tokens first!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void testScreenLogsInToFacebookAndLogsTheId() {
		// Clearing the log keeps lines from earlier tests from satisfying the wait.
		ShadowLog.clear();
		Robolectric.setupActivity(TestActivityFB.class);
		Wait.until(() -> {
			boolean logged = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppMain.getTag())) {
				// The pattern requires a nine-digit id starting with 1 in brackets, such as
				// "[123456789]".
				logged |= item.msg.matches("Dialog_Login - Login With Facebook ID \\[1\\d{8}\\]");
			}
			return logged;
		});
	}

	/**
	 * Searches depth-first in child order and returns the first WebView found, or null if the tree
	 * holds none.
	 */
	static WebView find(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
