/*
 * Tests for the book detail screen reached from the home rows: its buy button, subscription
 * dialog, print-on-demand dialog, the quote-based detail and the publisher page. Helpers wait for
 * a home strip's adapter, tap a cell and capture the intent it would start. Robolectric then
 * builds the target activity from that exact intent, so each screen gets the extras the app really
 * sends. Buy results are read from the latest alert dialog's message. signIn stores a customer
 * parsed from a one-key plist so later buy attempts run signed in, and StubState exposes the stub
 * server's shelves so a test can check what a purchase added.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.galneren.ebook.control.HorizontalListView;
import com.galneren.ebooks.model.Model_Customer_Detail;
import com.galneren.ebooks.model.Model_Ebooks_Detail;

import plist.xml.PListXMLHandler;
import plist.xml.PListXMLParser;

/** Book detail, buying, subscription, print on demand, the quote detail and the publisher page. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** The strip of home row n (1-6), once its books have arrived. */
	static HorizontalListView row(Activity tabs, int row, int rowsId) {
		// Every home row uses the same strip id, so the strip is searched inside the single child
		// of the chosen row container rather than across the whole activity.
		final HorizontalListView strip = (HorizontalListView) ((RelativeLayout) tabs.findViewById(rowsId))
				.getChildAt(0).findViewById(row);
		// The adapter is set only once the row's books have arrived.
		Wait.until(() -> strip.getAdapter() != null);
		return strip;
	}

	static HorizontalListView homeRow(Activity tabs, int n) {
		int[] rows = { R.id.ebook_relative_row1, R.id.ebook_relative_row2, R.id.ebook_relative_row3,
				R.id.ebook_relative_row4, R.id.ebook_relative_row5, R.id.ebook_relative_row6 };
		// n is 1-based, so n=4 reads rows[3], the fourth row; an n outside 1 to 6 throws
		// ArrayIndexOutOfBoundsException.
		return row(tabs, R.id.ebook_layoutrow_horizontallistview, rows[n - 1]);
	}

	/** Taps a cell of a strip and returns the intent that it starts from the activity. */
	static Intent tap(final Activity activity, HorizontalListView strip, int position) {
		// A null view is passed because only the position matters to the item-click listener.
		strip.performItemClick(null, position, 0);
		// Peeking in the wait leaves the intent queued. getNextStartedActivity then removes it, so
		// a second tap in the same test sees only its own intent.
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the book at a position of a home row as a tap does. */
	static Activity_Detail openFromRow(Activity tabs, int row, int position) {
		Intent intent = tap(tabs, homeRow(tabs, row), position);
		// setup() takes the activity through create, start and resume, so its views are filled
		// before the caller reads them.
		return Robolectric.buildActivity(Activity_Detail.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String alertAfter(Runnable click) {
		// The reset comes first so a dialog from an earlier step can't satisfy the wait below.
		ShadowAlertDialog.reset();
		click.run();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void signIn(int cid) throws Exception {
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		// For cid 5 the root dict maps CID to the string "5", which is all Model_Customer_Detail
		// is given here.
		parser.parse("<plist><dict><key>CID</key><string>" + cid + "</string></dict></plist>");
		Shared_Object.saveCustomerDetail(RuntimeEnvironment.getApplication(),
				new Model_Customer_Detail(parser.getHandler().getPlist().getRootElement()));
	}

	@Test
	public void aTapOnAHomeBookOpensItsDetailAndTheSecondTapUsesTheCache() {
		Activity_Tab tabs = PreloadTest.startApp();
		Intent first = tap(tabs, homeRow(tabs, 2), 3);
		// The tapped book travels as a serialized model; position 3 of row 2 is book id 3.
		Model_Ebooks_Detail book = (Model_Ebooks_Detail) first.getSerializableExtra("model");
		assertEquals(3, book.getBID());
		assertNull(first.getStringExtra("DeserializeObject"));
		Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, first).setup().get();
		assertEquals("The Red Ledger", text(detail, R.id.detail_txt_name));
		assertEquals("Lantern House", text(detail, R.id.detail_txt_publisher));
		assertEquals("THB 99.00", text(detail, R.id.detail_txt_price));

		// The first tap carried no DeserializeObject extra, while the repeat tap carries "1"
		// because the detail fetched for book 3 is now cached.
		Intent second = tap(tabs, homeRow(tabs, 2), 3);
		assertEquals("1", second.getStringExtra("DeserializeObject"));
	}

	@Test
	public void aPaidBookIsNotBoughtAndAFreeOneGoesOnTheShelf() throws Exception {
		signIn(5);
		// Row 2 position 0 is a paid book, and the stub refuses the payment for signed-in customer
		// 5.
		final Activity_Detail paid = openFromRow(PreloadTest.startApp(), 2, 0);
		assertEquals("Not bought: the payment was not made.",
				alertAfter(() -> paid.findViewById(R.id.detail_btn_buy).performClick()));

		final Activity_Detail free = openFromRow(PreloadTest.startApp(), 3, 2);
		assertEquals("THB 0.00", text(free, R.id.detail_txt_price));
		assertEquals("The book is on your bookshelf.",
				alertAfter(() -> free.findViewById(R.id.detail_btn_buy).performClick()));
		Model_Ebooks_Detail book = (Model_Ebooks_Detail) free.getIntent().getSerializableExtra("model");
		// Shelves are keyed by customer id as a string and hold book ids as strings, so the free
		// book's BID must appear under "5".
		assertTrue(Arrays.asList((Object[]) StubState.section("shelves").get("5")).contains(String.valueOf(book.getBID())));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void theSubscriptionListsTheSeriesAndBuysARow() throws Exception {
		// Row 1 (Romance, newest first) has book 1, which is in series 7 and has a printed edition, second.
		final Activity_Detail detail = openFromRow(PreloadTest.startApp(), 1, 1);
		detail.findViewById(R.id.detail_btn_subscription).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		final Dialog series = ShadowDialog.getLatestDialog();
		TableLayout table = (TableLayout) series.findViewById(R.id.tableTLayout);
		// One header row plus the 3 books of the series.
		assertEquals(1 + 3, table.getChildCount());
		assertEquals("THB 99.00", ((TextView) table.getChildAt(1).findViewById(R.id.Subcription_txt_priceR))
				.getText().toString());
		View buy = table.getChildAt(1).findViewById(R.id.Subcription_txt_buyR);
		int[] at = new int[2];
		buy.getLocationOnScreen(at);
		// The buy cell must have a width, and its right edge (screen x plus width) must not pass
		// the display width, so it is not pushed off screen.
		assertTrue(buy.getWidth() > 0 && at[0] + buy.getWidth() <= detail.getResources().getDisplayMetrics().widthPixels);
		// signIn has not run yet in this test, so buying must ask the user to log in.
		assertEquals("Not bought: please log in first.",
				alertAfter(() -> table.getChildAt(1).findViewById(R.id.Subcription_txt_buyR).performClick()));

		signIn(5);
		// The shelf is copied before the failed payment so the assertion below can show that
		// nothing was added.
		Object shelf = Arrays.asList((Object[]) StubState.section("shelves").get("5"));
		assertEquals("Not bought: the payment was not made.",
				alertAfter(() -> table.getChildAt(1).findViewById(R.id.Subcription_txt_buyR).performClick()));
		assertEquals(shelf, Arrays.asList((Object[]) StubState.section("shelves").get("5")));
	}

	@Test
	public void aFailedSeriesRequestAsksToRetry() throws Exception {
		final Activity_Detail detail = openFromRow(PreloadTest.startApp(), 1, 1);
		// Only the series request fails. The outage is lifted in finally, before Retry is pressed,
		// so the retried request succeeds.
		QuoteFeedTest.server("stub/outage?name=ebooks-series.ashx");
		try {
			assertEquals("WARNING: An error has occurred. Please to try again ?",
					alertAfter(() -> detail.findViewById(R.id.detail_btn_subscription).performClick()));
		} finally {
			QuoteFeedTest.server("stub/outage?name=");
		}
		// The positive button is the retry, and a dialog holding the series table must then
		// appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tableTLayout) != null);
	}

	@Test
	public void printOnDemandShowsThePrintedAndBundlePricesAndBuys() {
		final Activity_Detail detail = openFromRow(PreloadTest.startApp(), 1, 1);
		detail.findViewById(R.id.detail_btn_print).performClick();
		final Dialog print = ShadowDialog.getLatestDialog();
		// The printed copy costs THB 300.0 and the bundle costs THB 380.0, and the bundle's buy
		// link is shown.
		assertEquals("THB 300.0", ((TextView) print.findViewById(R.id.PrintONDeman_txt_price1)).getText().toString());
		assertEquals("THB 380.0", ((TextView) print.findViewById(R.id.PrintONDeman_txt_price2)).getText().toString());
		assertEquals(View.VISIBLE, print.findViewById(R.id.PrintONDeman_txt_buy2).getVisibility());
		assertEquals("Not bought: please log in first.",
				alertAfter(() -> print.findViewById(R.id.PrintONDeman_txt_buy1).performClick()));

		// Row 2 position 3 has neither a printed edition nor a series, so both buttons are hidden.
		final Activity_Detail noPrint = openFromRow(PreloadTest.startApp(), 2, 3);
		assertEquals(View.GONE, noPrint.findViewById(R.id.detail_btn_print).getVisibility());
		assertEquals(View.GONE, noPrint.findViewById(R.id.detail_btn_subscription).getVisibility());
	}

	@Test
	public void theDetailCacheLastsOneRun() {
		Activity_Tab tabs = PreloadTest.startApp();
		tap(tabs, homeRow(tabs, 2), 3);
		// The tap in the line above cached book 3's detail, and starting the app again must empty
		// that cache.
		assertNotNull(Class_Manage.getModel_Detail(tabs, 3));
		PreloadTest.startApp();
		assertNull(Class_Manage.getModel_Detail(tabs, 3));
	}

	@Test
	public void theDetailFromAQuoteListsTheBooksQuotesAndBuys() {
		Activity_Tab tabs = PreloadTest.startApp();
		Intent intent = new Intent(tabs, Activity_DetailQuote.class);
		// The extras from a real row tap are copied onto an intent aimed at the quote detail, so
		// it gets the same book model.
		intent.putExtras(tap(tabs, homeRow(tabs, 1), 1));
		final Activity_DetailQuote detail = Robolectric.buildActivity(Activity_DetailQuote.class, intent).setup().get();
		final ListView quotes = (ListView) detail.findViewById(R.id.detail_list_quote);
		Wait.until(() -> quotes.getAdapter() != null);
		assertEquals(2, quotes.getAdapter().getCount());
		// The book has 2 quotes, and the first one's text begins "Morning comes".
		assertTrue(quotes.getAdapter().getItem(0).toString().startsWith("Morning comes"));
		assertEquals("Not bought: please log in first.",
				alertAfter(() -> detail.findViewById(R.id.detail_btn_buy).performClick()));
	}

	@Test
	public void aPublisherLogoOpensItsPageWhoseBooksOpenTheirDetail() {
		Activity_Tab tabs = PreloadTest.startApp();
		final HorizontalListView strip = row(tabs, R.id.publisher_layoutrow_horizontallistview,
				R.id.ebook_relative_PublisherRow1);
		assertTrue(strip.getAdapter().getCount() > 0);
		RelativeLayout row = (RelativeLayout) tabs.findViewById(R.id.ebook_relative_PublisherRow1);
		String name = ((TextView) row.findViewById(R.id.publisher_text_detail)).getText().toString();
		row.findViewById(R.id.publisher_image_logo).performClick();
		Wait.until(() -> shadowOf(tabs).peekNextStartedActivity() != null);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		ActivityDetail_Publisher page = Robolectric.buildActivity(ActivityDetail_Publisher.class, intent).setup().get();
		assertEquals(name, "Books from " + text(page, R.id.publisher_detail_txt_name));
		GridView books = (GridView) page.findViewById(R.id.publisher_detail_grid);
		assertTrue(books.getAdapter().getCount() > 0);
		// A cell built through the adapter, with a null convertView, must start the detail
		// activity when clicked.
		View cell = books.getAdapter().getView(0, null, books);
		cell.performClick();
		Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(Activity_Detail.class.getName(), shadowOf(page).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
