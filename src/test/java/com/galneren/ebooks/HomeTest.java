/*
 * Tests for the store home tab: the banner gallery, six category rows, the free filter, publisher
 * rows, refresh, phone and tablet search, and the analytics screen hit. Row and publisher
 * containers are found through the id arrays, and DetailTest's row helpers wait for each strip's
 * adapter before anything is asserted. Prices are checked by building cells through the adapter.
 * priceInAFreeBooksCell passes a cell built for a free book as convertView, so the test sees
 * whether a recycled cell's hidden price label is shown again. oneTaskAtATimeUntil steps the main
 * looper one due task at a time, so a test can act at an exact point between asynchronous loads.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;


import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.galneren.ebook.control.HorizontalListView;

/** The store home tab: banners, rows, type filter, publisher rows, refresh, search, analytics. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * ROWS is indexed from 0 while row numbers start at 1; row n is ROWS[n - 1].
	 */
	static final int[] ROWS = { R.id.ebook_relative_row1, R.id.ebook_relative_row2, R.id.ebook_relative_row3,
			R.id.ebook_relative_row4, R.id.ebook_relative_row5, R.id.ebook_relative_row6 };

	static String rowTitle(Activity tabs, int n) {
		// Each row container has one inflated child, and the category title lives inside it.
		return ((TextView) ((RelativeLayout) tabs.findViewById(ROWS[n - 1])).getChildAt(0).findViewById(
				R.id.ebook_layoutrow_txt_cate)).getText().toString();
	}

	/** The price label of each book of a strip. */
	static int countShownPrices(HorizontalListView strip) {
		ListAdapter adapter = strip.getAdapter();
		int shown = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View price = adapter.getView(i, null, strip).findViewById(R.id.TextPrice);
			// Free books hide their price label as INVISIBLE, so only visible labels count. A
			// strip where every book is free returns 0.
			if (price != null && price.getVisibility() == View.VISIBLE) {
				shown++;
			}
		}
		return shown;
	}

	/** The named book's price label, drawn into a cell recycled from a free book (its price comes without decimals). */
	static TextView priceInAFreeBooksCell(AdapterView<?> list, String name) {
		View free = null;
		int book = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View each = list.getAdapter().getView(i, null, list);
			// free keeps the last cell whose price is hidden, and book keeps the index of the last
			// cell whose name matches. The name has to be present, or book stays -1.
			free = each.findViewById(R.id.TextPrice).getVisibility() == View.INVISIBLE ? each : free;
			book = ((TextView) each.findViewById(R.id.autofitName)).getText().toString().equals(name) ? i : book;
		}
		// The named book is rebound into the free book's cell. For "Brand Stories" the label must
		// read "฿ 89" and be VISIBLE again.
		return (TextView) list.getAdapter().getView(book, free, list).findViewById(R.id.TextPrice);
	}

	@Test
	public void bannersComeFromTheNewsListAndMoveOn() {
		Activity_Tab tabs = PreloadTest.startApp();
		Gallery gallery = (Gallery) tabs.findViewById(R.id.ebook_gallery);
		Wait.until(() -> gallery.getAdapter() != null);
		// The news list supplies 3 banners, and the gallery starts on the first.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(0, gallery.getSelectedItemPosition());
		Wait.frames(7000);
		// After 7000 frames with no input, the gallery has moved on to the second banner by
		// itself.
		assertEquals(1, gallery.getSelectedItemPosition());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void theTabletArrowsTurnTheBanners() {
		Activity_Tab tabs = PreloadTest.startApp();
		Gallery gallery = (Gallery) tabs.findViewById(R.id.ebook_gallery);
		Wait.until(() -> gallery.getAdapter() != null);
		tabs.findViewById(R.id.ebook_imageView_next).performClick();
		Wait.frames(1000);
		assertEquals(1, gallery.getSelectedItemPosition());
		tabs.findViewById(R.id.ebook_imageView_previous).performClick();
		Wait.frames(1000);
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void sixTitledRowsOfBooks() {
		Activity_Tab tabs = PreloadTest.startApp();
		String[] titles = { "Romance", "Business", "Cooking", "Mystery", "Science", "Comics" };
		for (int n = 1; n <= 6; n++) {
			// homeRow waits for each row's adapter, so every title is read only after its books
			// have loaded.
			assertTrue(DetailTest.homeRow(tabs, n).getAdapter().getCount() > 0);
			assertEquals(titles[n - 1], rowTitle(tabs, n));
		}
		HorizontalListView business = DetailTest.homeRow(tabs, 2);
		View cell = business.getAdapter().getView(0, null, business);
		assertEquals("Brand Stories", ((TextView) cell.findViewById(R.id.autofitName)).getText().toString());
		TextView price = priceInAFreeBooksCell(business, "Brand Stories");
		assertEquals("฿ 89", price.getText().toString());
		assertEquals(View.VISIBLE, price.getVisibility());

		// back from another tab, each row is drawn at once from what it loaded
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab5");
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab1");
		tabs.getSupportFragmentManager().executePendingTransactions();
		for (int n = 1; n <= 6; n++) {
			assertEquals(titles[n - 1], rowTitle(tabs, n));
		}
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void theFreeFilterReloadsRowsAndPublishersWithFreeBooksOnly() {
		Activity_Tab tabs = PreloadTest.startApp();
		HorizontalListView before = DetailTest.homeRow(tabs, 2);
		assertTrue(countShownPrices(before) > 0);
		HorizontalListView publishersBefore = DetailTest.row(tabs, R.id.publisher_layoutrow_horizontallistview,
				R.id.ebook_relative_PublisherRow1);
		tabs.findViewById(R.id.ebook_btn_type_free).performClick();
		// Once pressed, the free button disables itself.
		assertTrue(!tabs.findViewById(R.id.ebook_btn_type_free).isEnabled());
		for (int n = 1; n <= 6; n++) {
			HorizontalListView strip = DetailTest.homeRow(tabs, n);
			// Each row must be a new strip object, compared here against row 2's old one, which
			// shows the rows were rebuilt.
			assertNotSame(before, strip);
			assertEquals(0, countShownPrices(strip));
		}
		assertNotSame(publishersBefore, DetailTest.row(tabs, R.id.publisher_layoutrow_horizontallistview,
				R.id.ebook_relative_PublisherRow1));
	}

	static final int[] PUBLISHER_ROWS = { R.id.ebook_relative_PublisherRow1, R.id.ebook_relative_PublisherRow2,
			R.id.ebook_relative_PublisherRow3 };

	/** Each publisher row shows a different publisher's logo, "Books from" it and a strip of its books. */
	static void assertThreePublishersEachWithItsOwnBooks(Activity tabs) {
		java.util.Set<String> shown = new java.util.HashSet<String>();
		for (int rowId : PUBLISHER_ROWS) {
			HorizontalListView strip = DetailTest.row(tabs, R.id.publisher_layoutrow_horizontallistview, rowId);
			RelativeLayout row = (RelativeLayout) tabs.findViewById(rowId);
			String name = ((TextView) row.findViewById(R.id.publisher_text_detail)).getText().toString()
					.replace("Books from ", "");
			// Set.add returns false for a name already seen, so two rows showing the same
			// publisher fail here.
			assertTrue(shown.add(name));
			assertTrue(strip.getAdapter().getCount() > 0);
			for (int i = 0; i < strip.getAdapter().getCount(); i++) {
				// Every book in the strip must belong to the publisher named on that row.
				assertEquals(name, ((com.galneren.ebooks.model.Model_Publisher_eBook) strip.getAdapter().getItem(i))
						.getPublisher());
			}
			android.widget.ImageView logo = (android.widget.ImageView) row.findViewById(R.id.publisher_image_logo);
			// The logo loads separately from the books, so its drawable is waited on.
			Wait.until(() -> logo.getDrawable() != null);
		}
		assertEquals(3, shown.size());
	}

	@Test
	public void threePublisherRowsShowThreePublishersEachWithItsOwnBooks() {
		assertThreePublishersEachWithItsOwnBooks(PreloadTest.startApp());
	}

	@Test
	public void theHomeShownAgainWhileAPublisherRowLoadsBuildsAllThree() throws Exception {
		Activity_Tab tabs = PreloadTest.startApp();
		tabs.findViewById(R.id.ebook_image_prefresh).performClick();
		// the refreshed rows load one after another; the tab is left and shown again once two are named
		oneTaskAtATimeUntil(() -> publishersNamed(tabs) == 0);
		oneTaskAtATimeUntil(() -> publishersNamed(tabs) == 2);
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab3");
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab1");
		assertThreePublishersEachWithItsOwnBooks(tabs);
	}

	/** Runs the main looper's tasks one at a time, as they fall due, until the condition holds. */
	static void oneTaskAtATimeUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The 60-second limit is measured on the wall clock, not the shadowed uptime clock.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// A task runs only once its scheduled time has been reached on the shadow uptime
			// clock.
			if (!main.isIdle() && main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
				main.runOneTask();
			} else {
				// Otherwise the fake clock moves on by one 16 ms frame, and the real 10 ms sleep
				// gives background threads time to post their results.
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
				Thread.sleep(10);
			}
		}
	}

	static int publishersNamed(Activity tabs) {
		int named = 0;
		for (int rowId : PUBLISHER_ROWS) {
			TextView text = (TextView) tabs.findViewById(rowId).findViewById(R.id.publisher_text_detail);
			// A row counts as named once its label text is not empty.
			named += text.getText().length() > 0 ? 1 : 0;
		}
		return named;
	}

	@Test
	public void refreshLoadsRowsAndPublishersAgain() {
		Activity_Tab tabs = PreloadTest.startApp();
		HorizontalListView row = DetailTest.homeRow(tabs, 1);
		tabs.findViewById(R.id.ebook_image_prefresh).performClick();
		HorizontalListView again = DetailTest.homeRow(tabs, 1);
		assertNotSame(row, again);
		// The reloaded row is a new strip with the same number of books.
		assertEquals(row.getAdapter().getCount(), again.getAdapter().getCount());
	}

	static void search(View panel, String word) {
		EditText edit = (EditText) panel.findViewById(R.id.search_edittext);
		edit.setText(word);
		// Sending IME_ACTION_SEARCH to the field starts the search just as the keyboard's search
		// key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static ListView results(View panel, int expected) {
		ListView list = (ListView) panel.findViewById(R.id.search_listview);
		// The adapter must already be set when this is called; the wait only follows its count.
		Wait.until(() -> list.getAdapter().getCount() == expected);
		return list;
	}

	@Test
	public void phoneSearchListsMatchesOpensOneAndGoesBack() {
		Activity_Tab tabs = PreloadTest.startApp();
		// The home fragment is captured before searching so its detached state can be checked
		// later.
		Fragment home = Activity_Tab.mLastTab.fragment;
		tabs.findViewById(R.id.ebook_image_psearch).performClick();
		Wait.frames(1000);
		Fragment searchFragment = tabs.getSupportFragmentManager().findFragmentByTag("search");
		// The search fragment, tagged "search", replaces home by detaching it, and HaveFragment
		// records that it is showing.
		assertTrue(searchFragment.isAdded() && home.isDetached());
		assertTrue(Fragment_Ebook.fragment_ebook.HaveFragment);
		View panel = searchFragment.getView();

		search(panel, "harbour");
		ListView list = results(panel, 2);
		// The first of the 2 "harbour" results opens the book detail.
		list.performItemClick(null, 0, 0);
		Wait.until(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		assertEquals(Activity_Detail.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent()
				.getClassName());

		search(panel, "zzz");
		list = results(panel, 1);
		// A search with no matches still gives one row, the no-result view, so the count is 1 and
		// not 0.
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.txt_noresult) != null);

		panel.findViewById(R.id.search_image_back).performClick();
		Wait.frames(100);
		// The back arrow detaches the search fragment, attaches home again and clears
		// HaveFragment.
		assertTrue(searchFragment.isDetached() && !home.isDetached());
		assertTrue(!Fragment_Ebook.fragment_ebook.HaveFragment);
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletSearchPanelOpensUnderTheBarClosesOnTheDimScreenAndKeepsResults() {
		Activity_Tab tabs = PreloadTest.startApp();
		LinearLayout container = (LinearLayout) tabs.findViewById(R.id.ebook_linear_fortabview);
		View dim = tabs.findViewById(R.id.ebook_rt_dummyscreen);
		tabs.findViewById(R.id.ebook_linear_head_search).performClick();
		Wait.frames(1000);
		// On the tablet the panel is added under the header bar as its only child, and the dim
		// screen is shown behind it.
		assertEquals(1, container.getChildCount());
		assertEquals(View.VISIBLE, dim.getVisibility());
		search(container.getChildAt(0), "harbour");
		ListView list = results(container.getChildAt(0), 2);

		dim.performClick();
		// Tapping the dim screen removes the panel and hides the dim view again.
		assertEquals(0, container.getChildCount());
		assertEquals(View.INVISIBLE, dim.getVisibility());

		tabs.findViewById(R.id.ebook_linear_head_search).performClick();
		Wait.frames(1000);
		ListView again = (ListView) container.getChildAt(0).findViewById(R.id.search_listview);
		// Reopening shows the same adapter instance, so the earlier results are kept.
		assertEquals(list.getAdapter(), again.getAdapter());
	}

	@Test
	public void theHomeTabSendsItsScreenHit() {
		PreloadTest.startApp();
		boolean sent = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
			// The screen hit is found in the "Analytics" log tag by its screen=EbookPage text.
			sent |= item.msg.contains("screen=EbookPage");
		}
		assertTrue(sent);
	}
}
