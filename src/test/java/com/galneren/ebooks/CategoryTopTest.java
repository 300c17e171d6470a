/*
 * Robolectric tests that drive the tablet category grid and the phone Top tab with real touches
 * and clicks, then check the books and button labels that result. Static helpers find the grid
 * inside the pull-to-refresh wrapper, wait for its adapter to reach an expected count, switch the
 * shared tab host by tag, and press a picker button before selecting an entry of its spinner. The
 * Top-tab helpers open a picker list fragment and click one of its rows. Because the grids fill
 * asynchronously, the tests wait on adapter counts or first names before asserting. Tests marked
 * xlarge get the tablet layout; the Top-tab tests run with the default layout.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/** The tablet's category tab and the phone's Top tab. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTopTest {

	static GridView categoryGrid(Activity tabs) {
		// The pull-to-refresh widget only wraps the grid; getRefreshableView returns the inner
		// GridView that actually holds the adapter.
		return ((PullToRefreshGridView) tabs.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	static GridView gridOf(Activity tabs, int count) {
		GridView grid = categoryGrid(tabs);
		// The null check comes first because the adapter is attached only once the books have
		// loaded. For example, gridOf(tabs, 24) returns only when all 24 preloaded books are in
		// the adapter.
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	static Activity_Tab categoryTab() {
		Activity_Tab tabs = PreloadTest.startApp();
		// Switching through the shared tab host makes the category fragment and its grid exist
		// before any lookup.
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab2");
		return tabs;
	}

	/** Presses a picker button as a finger does, then picks an entry of its spinner. */
	static void pick(Activity tabs, int button, int spinner, int position) {
		// The picker is driven by raw touch events rather than performClick. The subcategory test
		// below shows that ACTION_DOWN alone is enough to trigger it.
		View v = tabs.findViewById(button);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		// Running frames lets whatever the touch scheduled finish before the spinner's selection
		// changes.
		Wait.frames(100);
		((Spinner) tabs.findViewById(spinner)).setSelection(position);
		// Frames run again so the reload started by the new selection can get under way before the
		// caller waits on the grid.
		Wait.frames(100);
	}

	static String name(GridView grid, int position) {
		// Passing a null convertView builds a fresh cell, so the name is read whether or not that
		// position is on screen.
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.autofitName)).getText().toString();
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void theCategoryTabShowsThePreloadedBooksWhoseCellsOpenTheirDetail() {
		Activity_Tab tabs = categoryTab();
		GridView grid = gridOf(tabs, 24);
		grid.getAdapter().getView(0, null, grid).performClick();
		// peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then takes
		// it off the queue.
		Wait.until(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		assertEquals(Activity_Detail.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void categorySubcategoryAndPricePickersFilterTheGrid() {
		Activity_Tab tabs = categoryTab();
		gridOf(tabs, 24);
		// Entry 1 of the category spinner is Novels, which narrows the grid from 24 books to 4.
		pick(tabs, R.id.ebook_btn_type_category, R.id.cat_spinner_category, 1);
		gridOf(tabs, 4);
		assertEquals("Novels", ((Button) tabs.findViewById(R.id.ebook_btn_type_category)).getText().toString());

		Spinner subs = (Spinner) tabs.findViewById(R.id.cat_spinner_subcategory);
		// The subcategory spinner gets its 3 entries only after a category has been chosen, so
		// selecting before this wait could pick an entry that doesn't exist yet.
		Wait.until(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 3);
		pick(tabs, R.id.ebook_btn_type_subcategory, R.id.cat_spinner_subcategory, 2);
		// Subcategory entry 2 is Mystery, which leaves 2 books with "The Last Letter" first.
		assertEquals("The Last Letter", name(gridOf(tabs, 2), 0));
		assertEquals("Mystery", ((Button) tabs.findViewById(R.id.ebook_btn_type_subcategory)).getText().toString());

		// Price entry 1 is Free, and none of the remaining Mystery novels is free, so the grid
		// empties.
		pick(tabs, R.id.ebook_btn_type_pricecate, R.id.cat_spinner_pricecate, 1);
		gridOf(tabs, 0);
		assertEquals("Free", ((Button) tabs.findViewById(R.id.ebook_btn_type_pricecate)).getText().toString());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void askingForASubcategoryFirstWarns() {
		Activity_Tab tabs = categoryTab();
		gridOf(tabs, 24);
		// With no category picked yet, a bare touch-down on the subcategory button must raise an
		// alert titled "warning" instead of a spinner.
		tabs.findViewById(R.id.ebook_btn_type_subcategory).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals("warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void seeAllOnAHomeRowOpensTheCategoryTabOnThatRow() {
		Activity_Tab tabs = PreloadTest.startApp();
		DetailTest.homeRow(tabs, 4);
		((RelativeLayout) tabs.findViewById(R.id.ebook_relative_row4)).findViewById(R.id.txt_see_all).performClick();
		assertEquals("Tab2", Activity_Tab.mLastTab.tag);
		// Home row 4 is Mystery, so the grid holds the same 2 books that the picker test reaches
		// with Novels and Mystery.
		GridView grid = gridOf(tabs, 2);
		assertEquals("The Last Letter", name(grid, 0));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void theCategoryTabSearchesAndRefreshes() {
		Activity_Tab tabs = categoryTab();
		gridOf(tabs, 24);
		pick(tabs, R.id.ebook_btn_type_category, R.id.cat_spinner_category, 3);
		gridOf(tabs, 4);
		// Refresh drops the category filter, which is why the grid goes back to all 24 books.
		tabs.findViewById(R.id.ebook_linear_head_refresh).performClick();
		Wait.frames(1000);
		gridOf(tabs, 24);

		tabs.findViewById(R.id.ebook_linear_head_search).performClick();
		Wait.frames(1000);
		android.widget.LinearLayout container = (android.widget.LinearLayout) tabs.findViewById(
				R.id.ebook_linear_fortabview);
		// On the tablet the search panel is the first child of the header container, the same
		// place HomeTest's tablet search uses.
		HomeTest.search(container.getChildAt(0), "harbour");
		HomeTest.results(container.getChildAt(0), 2);
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void whenTheSplashCouldNotLoadTheBooksPullingUpLoadsThem() throws Exception {
		// Clearing the preloaded list forces the tab to fetch the books itself, and the outage
		// stub makes that fetch fail, leaving the grid empty.
		AppMain.pList_default_ebook = null;
		QuoteFeedTest.server("stub/outage?name=ebooks-list.ashx");
		Activity_Tab tabs;
		try {
			tabs = categoryTab();
		} finally {
			// This runs in finally so the outage covers only start-up, even if starting throws.
			QuoteFeedTest.server("stub/outage?name=");
		}
		gridOf(tabs, 0);
		PullToRefreshGridView pull = (PullToRefreshGridView) tabs.findViewById(R.id.pull_refresh_grid);
		// Dragging from y=400 up to y=100 and releasing is an upward pull, which the grid answers
		// by loading the books again.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
		Wait.until(() -> {
			// Each poll lets 500 frames run first, giving the reload's network and main-thread
			// steps time to finish between checks.
			Wait.frames(500);
			return categoryGrid(tabs).getAdapter().getCount() == 24;
		});
	}

	static Fragment topTab(Activity_Tab tabs) {
		// Tab4 is the Top tab, and mLastTab.fragment is the fragment the host is showing.
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab4");
		return Activity_Tab.mLastTab.fragment;
	}

	static GridView topGrid(Fragment top, String first) {
		Wait.until(() -> {
			// The grid is looked up again on every poll because detaching a support Fragment
			// destroys its view and reattaching it creates a new one, and the pickers detach this
			// fragment.
			GridView grid = (GridView) top.getView().findViewById(R.id.top_gridview);
			return grid.getAdapter() != null && name(grid, 0).equals(first);
		});
		return (GridView) top.getView().findViewById(R.id.top_gridview);
	}

	static void pickTop(Activity_Tab tabs, Fragment top, int button, int row) {
		// executePendingTransactions commits the picker fragment at once so its list view can be
		// found straight away.
		top.getView().findViewById(button).performClick();
		tabs.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) tabs.findViewById(R.id.listview_top_category);
		list.performItemClick(null, row, 0);
	}

	@Test
	public void theTopTabsPickersChangeTheTopList() {
		Activity_Tab tabs = PreloadTest.startApp();
		Fragment top = topTab(tabs);
		GridView grid = topGrid(top, "Market Winds");
		assertEquals(24, grid.getAdapter().getCount());
		// This checks that a paid book drawn into a recycled free-book cell shows its whole-baht
		// price and makes the label visible again.
		TextView price = HomeTest.priceInAFreeBooksCell(grid, "Brand Stories");
		assertEquals("฿ 89", price.getText().toString());
		assertEquals(View.VISIBLE, price.getVisibility());

		pickTop(tabs, top, R.id.top_btn_type, 1);
		// Picking a row must attach the Top fragment again.
		assertTrue(!top.isDetached());
		assertEquals("Top Download", ((Button) top.getView().findViewById(R.id.top_btn_type)).getText().toString());
		topGrid(top, "Cells and Seas");

		pickTop(tabs, top, R.id.top_btn_period, 1);
		assertEquals("Weekly", ((Button) top.getView().findViewById(R.id.top_btn_period)).getText().toString());
		topGrid(top, "Ink and Panels");

		pickTop(tabs, top, R.id.top_btn_category, 2);
		assertEquals("Business", ((Button) top.getView().findViewById(R.id.top_btn_category)).getText().toString());
		topGrid(top, "Money Matters");
	}

	@Test
	public void thePickersBackArrowReturnsToTheTopList() {
		Activity_Tab tabs = PreloadTest.startApp();
		Fragment top = topTab(tabs);
		top.getView().findViewById(R.id.top_btn_category).performClick();
		tabs.getSupportFragmentManager().executePendingTransactions();
		ListAdapter categories = ((ListView) tabs.findViewById(R.id.listview_top_category)).getAdapter();
		// The category picker lists 7 entries, and the Top fragment stays detached while the
		// picker is shown.
		assertEquals(7, categories.getCount());
		assertTrue(top.isDetached());
		tabs.findViewById(R.id.top_image_back).performClick();
		assertTrue(!top.isDetached());
	}
}
