/*
 * Tests of the quote tab, reached through PreloadTest.startApp and then a switch to Tab3. The
 * helpers wait for list rows, find a row by its quote text, count adapter items and fake a pull
 * gesture. server sends a GET through the app's own LoadAPIResultString.httpGet to change
 * server-side state, such as switching a named outage on or off or toggling a like or a follow.
 * Each change sits in a try with a finally that sends the undoing call, so later tests start from
 * the same data. Counts follow the paging: the New list shows 12 rows first and 15 once more are
 * loaded.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.facebook.Session;
import com.galneren.ebook.control.DialogLogin_Show;
import com.galneren.ebook.control.Dialog_ShareQuote;
import com.galneren.ebook.control.Dialog_ViewCommentQuote;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The quote feed, as the tab screen's quote tab. The stand-in server has 15 quotes (authors 5, 6, 7). */
@RunWith(RobolectricTestRunner.class)
public class QuoteFeedTest {

	static Activity_Tab quoteTab() {
		Activity_Tab tabs = PreloadTest.startApp();
		// Tab3 is the quote tab; 50 frames let its fragment and first request get under way.
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab3");
		Wait.frames(50);
		return tabs;
	}

	/** The list of the New or My Quote tab, once it holds rows. */
	static PullToRefreshListView list(final Activity_Tab tabs) {
		// New and My Quote use the same view id, so this serves both; it waits for the view to
		// exist and also to hold a child row.
		Wait.until(() -> tabs.findViewById(R.id.pullToRefreshListView_myquote) != null
				&& ((PullToRefreshListView) tabs.findViewById(R.id.pullToRefreshListView_myquote)).getRefreshableView().getChildCount() > 0);
		return (PullToRefreshListView) tabs.findViewById(R.id.pullToRefreshListView_myquote);
	}

	/**
	 * Counts adapter items, so rows scrolled out of sight are included, unlike getChildCount.
	 */
	static int rows(PullToRefreshBase<?> list) {
		return list.getRefreshableView().getAdapter().getCount();
	}

	/** The row of the first quote whose text contains the words, scrolled into sight. */
	static View row(PullToRefreshListView list, String words) {
		// Only visible children are searched; after each miss the selection moves one row down and
		// 32 frames let the list lay out further rows. After view.getCount() steps with no match
		// it fails.
		ListView view = list.getRefreshableView();
		for (int position = 0; position < view.getCount(); position++) {
			for (int i = 0; i < view.getChildCount(); i++) {
				if (text(view.getChildAt(i), R.id.itemQuote_text_Commentquote).contains(words)) {
					return view.getChildAt(i);
				}
			}
			view.setSelection(position + 1);
			Wait.frames(32);
		}
		throw new AssertionError("no row with " + words);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void pull(PullToRefreshBase<?> list, float dy) {
		// Down at y=100 and up 100 ms later at y=100+dy, both with the same down time; dy=200 ends
		// the gesture 200 px lower.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** The pull's header shows while a refresh runs. */
	static boolean refreshing(PullToRefreshBase<?> list) {
		// Child 0 of a PullToRefreshBase is its header, so its visibility tells whether a refresh
		// is still showing.
		return list.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	static void server(String call) throws Exception {
		// The call is appended to the server root; the same call twice undoes a toggle, which the
		// finally blocks rely on.
		LoadAPIResultString.httpGet("http://api.quotes-app.example/" + call);
	}

	@Test
	public void loginRefusesAWrongPasswordThenOpensTheNewTab() {
		final Activity_Tab tabs = quoteTab();
		// With no customer signed in, opening the quote tab shows the login dialog.
		final DialogLogin_Show login = (DialogLogin_Show) ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		((EditText) login.findViewById(R.id.login_edittext_email)).setText("reader@example.com");
		((EditText) login.findViewById(R.id.login_edittext_password)).setText("wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		final TextView message = (TextView) login.findViewById(R.id.login_txt_message);
		// The login request answers later, so the test waits for the message text before reading
		// it.
		Wait.until(() -> message.getText().length() > 0);
		assertEquals("Wrong email or password.", message.getText().toString());

		((EditText) login.findViewById(R.id.login_edittext_password)).setText("secret");
		login.findViewById(R.id.login_btn_login).performClick();
		Wait.until(() -> !login.isShowing());
		assertEquals(5, Shared_Object.getCustomerDetail.getCID());
		assertEquals(12, rows(list(tabs)));
		// The New button is disabled while its own tab is showing.
		assertFalse(tabs.findViewById(R.id.btn_quotenew).isEnabled());
		// Reloading the saved config keeps CID 5, so the sign-in was stored and not only held in
		// memory.
		Shared_Object.loadConfigData(tabs);
		assertEquals(5, Shared_Object.getCustomerDetail.getCID());
	}

	@Test
	public void facebookLoginSignsInAndWelcomes() {
		// The Facebook session is static; clearing it makes the button go through a fresh sign-in.
		Session.setActiveSession(null);
		final Activity_Tab tabs = quoteTab();
		final DialogLogin_Show login = (DialogLogin_Show) ShadowDialog.getLatestDialog();
		login.findViewById(R.id.login_btn_facebook).performClick();
		Wait.until(() -> !login.isShowing());
		// Only checks that the Facebook customer gets a CID above 7.
		assertTrue(Shared_Object.getCustomerDetail.getCID() > 7);
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Welcome Facebook User"));
		list(tabs);
	}

	@Test
	public void tabsPullToRefreshLoadMoreAndRetry() throws Exception {
		DetailTest.signIn(5);
		Activity_Tab tabs = quoteTab();
		final PullToRefreshListView news = list(tabs);
		assertEquals(12, rows(news));
		// the list is at its end: the next 12 are asked for
		news.getRefreshableView().setSelection(11);
		// The second page brings the 3 remaining quotes: 12 + 3 = 15.
		Wait.until(() -> rows(news) == 15);

		tabs.findViewById(R.id.btn_quotemyquote).performClick();
		final PullToRefreshListView mine = list(tabs);
		assertEquals(1, rows(mine));
		assertEquals("Mali Reader", text(mine.getRefreshableView().getChildAt(0), R.id.itemQuote_txt_username));

		// Switches on an outage for getQuote.php, so the pulls below fail.
		server("stub/outage?name=getQuote.php");
		try {
			// Cleared so that the wait sees the alert from this pull, not an older one.
			ShadowAlertDialog.reset();
			Wait.frames(2100);
			pull(mine, 200);
			Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// Cancel ends the pull
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Wait.frames(100);
			assertFalse(refreshing(mine));
			ShadowAlertDialog.reset();
			// A second failing pull gives a fresh alert, whose retry button is used once the
			// outage is off.
			pull(mine, 200);
			Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			// An empty name switches the outage off before the retry.
			server("stub/outage?name=");
		}
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WARNING: An error has ocurred. Please to try again ?", shadowOf(failed).getMessage().toString());
		// The like is added before the retry, so the reloaded first row shows "1 like"; the
		// finally removes it again.
		server("quote/like.php?qid=5&cid=7");
		try {
			failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Wait.until(() -> text(mine.getRefreshableView().getChildAt(0), R.id.itemQuote_text_countlike).startsWith("1 like"));
		} finally {
			server("quote/like.php?qid=5&cid=7");
		}

		tabs.findViewById(R.id.btn_quotefollow).performClick();
		Wait.until(() -> tabs.findViewById(R.id.gridview_quote) != null);
		// Switching to Follow enables New and disables Follow itself.
		assertTrue(tabs.findViewById(R.id.btn_quotenew).isEnabled());
		assertFalse(tabs.findViewById(R.id.btn_quotefollow).isEnabled());
	}

	@Test
	public void rowShowsTimeBookAuthorTextCountsAndImages() throws Exception {
		DetailTest.signIn(5);
		// The list is fetched while quote 14 has a like from customer 6; after the finally removes
		// it on the server, the loaded row still shows "1 like this.".
		server("quote/like.php?qid=14&cid=6");
		PullToRefreshListView news;
		try {
			news = list(quoteTab());
		} finally {
			server("quote/like.php?qid=14&cid=6");
		}
		final View first = news.getRefreshableView().getChildAt(0);
		assertEquals(": Travel light, remember heavily.", text(first, R.id.itemQuote_text_Commentquote));
		assertEquals("Ploy Poet", text(first, R.id.itemQuote_txt_username));
		assertTrue(text(first, R.id.itemQuote_txt_time).endsWith("days ago"));
		assertEquals("Wild Things", text(first, R.id.itemQuote_txt_bookname));
		// A quote with no likes hides its like count.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.itemQuote_text_countlike).getVisibility());
		Wait.until(() -> ((ImageView) first.findViewById(R.id.itemQuote_image_quote)).getDrawable() != null
				&& ((ImageView) first.findViewById(R.id.itemQuote_image_user)).getDrawable() != null);
		View liked = row(news, "Silence is the longest chapter");
		assertEquals("1 like this.", text(liked, R.id.itemQuote_text_countlike));
		assertEquals(View.VISIBLE, liked.findViewById(R.id.itemQuote_text_countlike).getVisibility());
	}

	@Test
	public void likeAndFollowAreKeptByTheServerAndTheFollowGridSearches() throws Exception {
		DetailTest.signIn(5);
		Activity_Tab tabs = quoteTab();
		final PullToRefreshListView news = list(tabs);
		final ImageView like = (ImageView) row(news, "Silence is the longest").findViewById(R.id.itemQuote_image_iconlike);
		like.performClick();
		// A like click adds one like and swaps the icon to btn_activeqlike; a second click removes
		// it, and the count hides again.
		Wait.until(() -> text(row(news, "Silence is the longest"), R.id.itemQuote_text_countlike).equals("1 like this."));
		assertEquals(R.drawable.btn_activeqlike, shadowOf(((ImageView) row(news, "Silence is the longest")
				.findViewById(R.id.itemQuote_image_iconlike)).getDrawable()).getCreatedFromResId());
		row(news, "Silence is the longest").findViewById(R.id.itemQuote_image_iconlike).performClick();
		Wait.until(() -> row(news, "Silence is the longest").findViewById(R.id.itemQuote_text_countlike).getVisibility() == View.INVISIBLE);

		// following Niran Writer (6) marks every quote of theirs and fills the Follow tab
		row(news, "Silence is the longest").findViewById(R.id.itemQuote_image_follow).performClick();
		try {
			// A quote by the same author gets the active follow icon too, without being clicked.
			Wait.until(() -> shadowOf(((ImageView) row(news, "The stars do not hurry").findViewById(R.id.itemQuote_image_follow))
					.getDrawable()).getCreatedFromResId() == R.drawable.active_follow_buttons);
			tabs.findViewById(R.id.btn_quotefollow).performClick();
			final Activity_Tab screen = tabs;
			Wait.until(() -> screen.findViewById(R.id.gridview_quote) != null
					&& rows((PullToRefreshGridView) screen.findViewById(R.id.gridview_quote)) == 7);
			final PullToRefreshGridView grid = (PullToRefreshGridView) tabs.findViewById(R.id.gridview_quote);
			EditText search = (EditText) tabs.findViewById(R.id.gridview_quote_search);
			// "TEA" narrows the grid to 1 row; "niran" in lower case matches all 7, so the match
			// ignores case and covers the author name.
			search.setText("TEA");
			assertEquals(1, rows(grid));
			search.setText("niran");
			assertEquals(7, rows(grid));
			// A search with no match shows a toast and leaves all 7 rows shown.
			search.setText("nothing like this");
			assertEquals("WARNING: Not match", ShadowToast.getTextOfLatestToast());
			assertEquals(7, rows(grid));
		} finally {
			// Sends the same follow call again to undo the follow.
			server("quote/follow.php?cid=5&fcid=6");
		}
	}

	@Test
	public void commentsAreListedAndANewOneCounts() throws Exception {
		DetailTest.signIn(7);
		final PullToRefreshListView news = list(quoteTab());
		row(news, "Travel light").findViewById(R.id.itemQuote_image_iconComment).performClick();
		final Dialog_ViewCommentQuote comments = (Dialog_ViewCommentQuote) ShadowDialog.getLatestDialog();
		final ListView shown = (ListView) comments.findViewById(R.id.comment_listview);
		((EditText) comments.findViewById(R.id.comment_edittext)).setText("Packed my bags");
		comments.findViewById(R.id.comment_btn_post).performClick();
		// The new comment shows as the list's only item once the post returns.
		Wait.until(() -> shown.getAdapter().getCount() == 1);
		assertTrue(comments.NewComment());
		comments.findViewById(R.id.comment_btn_close).performClick();
		// Closing the dialog updates the row's comment count to "1 Comment.".
		Wait.until(() -> text(row(news, "Travel light"), R.id.itemQuote_text_countComent).equals("1 Comment."));
	}

	@Test
	public void theFollowGridRefreshesFromNoResultToQuotesAndBack() throws Exception {
		DetailTest.signIn(7);
		final Activity_Tab tabs = quoteTab();
		list(tabs);
		tabs.findViewById(R.id.btn_quotefollow).performClick();
		Wait.until(() -> tabs.findViewById(R.id.gridview_quote) != null);
		final PullToRefreshGridView grid = (PullToRefreshGridView) tabs.findViewById(R.id.gridview_quote);
		// With nothing followed, the grid holds one child: the no-result view.
		Wait.until(() -> grid.getRefreshableView().getChildCount() == 1);
		assertTrue(grid.getRefreshableView().getChildAt(0).findViewById(R.id.txt_noresult) != null);
		server("quote/follow.php?cid=7&fcid=6");
		try {
			pull(grid, 200);
			Wait.until(() -> rows(grid) == 7 && grid.getRefreshableView().getChildAt(0).findViewById(R.id.txt_noresult) == null);
		} finally {
			// unfollows with the row icon's own call: the grid has no follow icon, and a tab switch builds a new grid
			server("quote/follow.php?cid=7&fcid=6");
		}
		// After the unfollow, a fresh pull goes back to the single no-result child.
		pull(grid, 200);
		Wait.until(() -> rows(grid) == 1 && grid.getRefreshableView().getChildAt(0).findViewById(R.id.txt_noresult) != null);

		// a pull that gets no answer stops with a warning
		server("stub/outage?name=getQuote.php");
		try {
			Wait.frames(2100);
			pull(grid, 200);
			Wait.until(() -> "WARNING: An error has occurred. Please to try again ".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server("stub/outage?name=");
		}
		assertFalse(refreshing(grid));
	}

	@Test
	public void aQuoteImageOpensItsBook() throws Exception {
		DetailTest.signIn(5);
		Activity_Tab tabs = quoteTab();
		row(list(tabs), "Travel light").findViewById(R.id.itemQuote_image_quote).performClick();
		Wait.until(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Activity_DetailQuote.class.getName(), detail.getComponent().getClassName());
		// The intent carries the quote's book as a Model_Ebooks_Detail; this quote's book has BID
		// 22.
		assertEquals(22, ((Model_Ebooks_Detail) detail.getSerializableExtra("model")).getBID());
	}

	@Test
	public void theShareIconOpensTheShareDialog() throws Exception {
		DetailTest.signIn(5);
		final PullToRefreshListView news = list(quoteTab());
		Wait.until(() -> ((ImageView) row(news, "Travel light").findViewById(R.id.itemQuote_image_quote)).getDrawable() != null);
		row(news, "Travel light").findViewById(R.id.itemQuote_image_iconShareFB).performClick();
		Dialog_ShareQuote share = (Dialog_ShareQuote) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The share text is the row's quote text without its leading colon, then " @" and the
		// author: ": Travel light, remember heavily." becomes " Travel light, remember heavily.
		// @Ploy Poet".
		assertEquals(" Travel light, remember heavily. @Ploy Poet",
				((TextView) share.findViewById(R.id.dialogshare_txtdetail)).getText().toString());
	}
}
