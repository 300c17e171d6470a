/*
 * Robolectric tests of the bookshelf tab and the path from a tapped book to the readers, the quote
 * screens and the server. The helpers sign in customer 5 and start the app through other test
 * classes, then wait for the list to fill. Each activity start is followed by hand: the tab starts
 * the launcher for a result, the launcher starts a reader, and results are fed back with
 * receiveResult. Some checked values are static, such as Page_Image_Slide.isEbook and
 * Shared_Object.isOfflineMode; the one test that sets the offline flag resets it in a finally
 * block.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.reader.epub.FragmentContent;
import com.example.reader.epub.FragmentMainEpub;
import com.example.reader.epub.ebook.FragmentContentEbook;
import com.example.reader.epub.ebook.FragmentMainEbook;
import com.galneren.ebook.control.Dialog_HowtoQuote;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebook.control.SaveLastPageObject;
import com.galneren.ebooks.model.Model_EBook_Shelf_List;
import com.galneren.ebooks.model.UriResultImageCrop;
import com.galneren.ebooks.utils.HowtoQuote;

/** The bookshelf tab of customer 5: "Morning Tide" (image pages, 5) and "Quiet Harbour" (epub, 4). */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	static Activity_Tab shelfTab() throws Exception {
		// Signing in before the app starts makes the shelf tab, Tab5, load that customer's books.
		DetailTest.signIn(5);
		Activity_Tab tabs = PreloadTest.startApp();
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab5");
		Wait.frames(50);
		return tabs;
	}

	static ListView books(final Activity_Tab tabs) {
		// The adapter can be set before any data arrives, so the wait also requires a non-empty
		// count.
		Wait.until(() -> ((ListView) tabs.findViewById(R.id.bookshelf_list)).getAdapter() != null
				&& ((ListView) tabs.findViewById(R.id.bookshelf_list)).getAdapter().getCount() > 0);
		return (ListView) tabs.findViewById(R.id.bookshelf_list);
	}

	static String row(ListView list, int position, int id) {
		// Builds a fresh row view for the position and reads one of its text fields.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Forgets the activities started for result before (the list is the whole app's). */
	static void drain(Activity activity) {
		// Each call removes one recorded start, and the loop runs until none is left, so the next
		// start read is the tap's.
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
		}
	}

	/** Taps the book and returns the launcher's intent. */
	static Intent open(final Activity_Tab tabs, String name) {
		ListView list = books(tabs);
		drain(tabs);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Model_EBook_Shelf_List) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, 0);
			}
		}
		// The tap starts the launcher for a result on the tab activity; the wait covers any delay
		// before that start.
		Wait.until(() -> shadowOf(tabs).peekNextStartedActivityForResult() != null);
		return shadowOf(tabs).getNextStartedActivityForResult().intent;
	}

	/** The launcher started with the intent; it starts the reader (the how-to dialog seen before). */
	static ActivityController<Page_Image_Slide> launcher(Intent intent) {
		// Setting the first-run flag keeps the how-to dialog from showing, so the launcher goes
		// straight to the reader.
		RuntimeEnvironment.getApplication().getSharedPreferences(HowtoQuote.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(HowtoQuote.fristApp, true).commit();
		return Robolectric.buildActivity(Page_Image_Slide.class, intent).setup();
	}

	static FragmentMainEbook ebookReader(Activity launcher) {
		return Robolectric.buildActivity(FragmentMainEbook.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	@Test
	public void shelfListsTheSignedInCustomersBooksNewestFirstAndSearches() throws Exception {
		Activity_Tab tabs = PreloadTest.startApp();
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab5");
		final ListView empty = (ListView) tabs.findViewById(R.id.bookshelf_list);
		Wait.until(() -> empty.getAdapter() != null);
		// Before sign-in the list is empty; switching to Tab3 brings up the login dialog used
		// next.
		assertEquals(0, empty.getAdapter().getCount());
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab3");
		Wait.frames(50);
		final Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.login_edittext_email)).setText("reader@example.com");
		((EditText) login.findViewById(R.id.login_edittext_password)).setText("secret");
		login.findViewById(R.id.login_btn_login).performClick();
		Wait.until(() -> !login.isShowing());
		Shared_Object.mainTabHost.setCurrentTabByTag("Tab5");
		ListView list = books(tabs);
		// Newest first: the epub book is row 0, and the image book, at page 1 of 5, is row 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Quiet Harbour", row(list, 0, R.id.bookshelf_txt_name));
		assertEquals("Page 1 / 5", row(list, 1, R.id.bookshelf_txt_page));
		((EditText) tabs.findViewById(R.id.bookshelf_search)).setText("tide");
		list = books(tabs);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Morning Tide", row(list, 0, R.id.bookshelf_txt_name));
		((EditText) tabs.findViewById(R.id.bookshelf_search)).setText("");
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsPagesOfBooks() throws Exception {
		Activity_Tab tabs = shelfTab();
		final ViewPager pages = (ViewPager) tabs.findViewById(R.id.bookshelf_pager);
		// On an xlarge screen the shelf shows a pager of grids and hides the list; both books fit
		// on one grid page.
		Wait.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1 && pages.getChildCount() == 1);
		assertEquals(2, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
		assertEquals(View.GONE, tabs.findViewById(R.id.bookshelf_list).getVisibility());
	}

	@Test
	public void openingABookWritesItsHeaderShowsTheHowToOnceAndOpensTheReader() throws Exception {
		Activity_Tab tabs = shelfTab();
		Intent intent = open(tabs, "Morning Tide");
		// Book id 1 is the image book, and the tap sets the static isEbook flag to match.
		assertEquals(1, intent.getIntExtra("bid", 0));
		assertTrue(Page_Image_Slide.isEbook);
		// Clearing the preferences makes this a first run, so the launcher shows the how-to
		// dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences(HowtoQuote.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		Page_Image_Slide launcher = Robolectric.buildActivity(Page_Image_Slide.class, intent).setup().get();
		// The launcher writes ebooks_<bid>.galneren into the files dir as it starts.
		assertTrue(new File(launcher.getFilesDir(), "ebooks_1.galneren").isFile());
		Dialog_HowtoQuote howTo = (Dialog_HowtoQuote) ShadowDialog.getLatestDialog();
		long now = SystemClock.uptimeMillis();
		// Touching both how-to images in turn closes the dialog.
		howTo.findViewById(R.id.howtoimageView1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		howTo.findViewById(R.id.howtoimageView2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Wait.frames(50);
		assertFalse(howTo.isShowing());
		FragmentMainEbook reader = ebookReader(launcher);
		assertEquals(5, FragmentContentEbook.viewPager().getAdapter().getCount());
		// Once the dialog closes, the first-run flag is stored so it does not show again.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(HowtoQuote.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(HowtoQuote.fristApp, false));
		assertNotNull(reader);
	}

	@Test
	public void anEpubBookIsFetchedUnzippedAndShown() throws Exception {
		Activity_Tab tabs = shelfTab();
		Intent intent = open(tabs, "Quiet Harbour");
		assertFalse(Page_Image_Slide.isEbook);
		Page_Image_Slide launcher = launcher(intent).get();
		Intent epub = shadowOf(launcher).getNextStartedActivity();
		// The epub name is the book name with "epub" appended and no separator.
		assertEquals("Quiet Harbourepub", epub.getStringExtra("name"));
		Robolectric.buildActivity(FragmentMainEpub.class, epub).setup();
		assertEquals(4, FragmentContent.viewPager().getAdapter().getCount());
	}

	@Test
	public void theLastPageGoesToTheServerOrIsQueuedOffline() throws Exception {
		Activity_Tab tabs = shelfTab();
		Intent intent = open(tabs, "Morning Tide");
		Page_Image_Slide launcher = launcher(intent).get();
		FragmentMainEbook reader = ebookReader(launcher);
		// Index 4 is the last of the 5 pages, so back sends pointer 5; the recorded pointers are
		// polled under the key 5/1.
		FragmentContentEbook.viewPager().setCurrentItem(4);
		Wait.frames(50);
		reader.findViewById(com.example.reader.epub.R.id.id_img_back).performClick();
		assertTrue(launcher.isFinishing());
		Wait.until(() -> "5".equals(StubState.section("pointers").get("5/1")));
		// The launcher's result is passed back to the tab by hand, after which row 1 reads page 5
		// of 5.
		shadowOf(tabs).receiveResult(intent, shadowOf(launcher).getResultCode(), shadowOf(launcher).getResultIntent());
		ListView list = books(tabs);
		assertEquals("Page 5 / 5", row(list, 1, R.id.bookshelf_txt_page));

		// offline the same is queued for the next start
		Shared_Object.isOfflineMode = true;
		// The finally block keeps the offline flag from leaking into later tests even if the
		// reader fails.
		try {
			Page_Image_Slide again = launcher(intent).get();
			ebookReader(again);
			FragmentContentEbook.viewPager().setCurrentItem(2);
			Wait.frames(50);
			// Finishing the reader through its static reference ends the reading; offline, pointer
			// 3 for index 2 is queued as a URL instead of being sent.
			FragmentMainEbook.fragmentMain.finish();
		} finally {
			Shared_Object.isOfflineMode = false;
		}
		assertEquals("http://api.bookshelf.example/update-bookshelf-pointer.ashx?bid=1&cid=5&pointer=3",
				SaveLastPageObject.getArrayLastLoad(tabs).get(0));
		// Puts the server's pointer back to 1 so later tests find the book at its first page.
		LoadAPIResultString.httpGet("http://api.bookshelf.example/update-bookshelf-pointer.ashx?bid=1&cid=5&pointer=1");
	}

	@Test
	public void quotingAPageCropsPostsAndGoesBackToReading() throws Exception {
		Activity_Tab tabs = shelfTab();
		Page_Image_Slide launcher = launcher(open(tabs, "Morning Tide")).get();
		final FragmentMainEbook reader = ebookReader(launcher);
		final File page2 = new File(Class_Manage.CURRENT_EBOOKS_FILE_PATH + "/1/ebooks_1_page_2.ebooks");
		// Page 2's file is awaited before the pager turns to it and the page is quoted.
		Wait.until(() -> page2.length() > 0);
		FragmentContentEbook.viewPager().setCurrentItem(1);
		Wait.frames(50);
		drain(reader);
		reader.findViewById(com.example.reader.epub.R.id.id_img_quote_green).performClick();
		Wait.until(() -> shadowOf(reader).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(reader).getNextStartedActivityForResult().intent;
		assertEquals("1", crop.getStringExtra("bid"));

		// the crop screen keeps the part marked
		ActivityController<Activity_Crop> cropping = Robolectric.buildActivity(Activity_Crop.class, crop).setup();
		View image = cropping.get().findViewById(R.id.crop_image);
		long now = SystemClock.uptimeMillis();
		// A drag from 100,100 to 200,180 marks the part to keep; the saved crop is then checked to
		// be under 120 pixels wide.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 180, 0));
		cropping.get().findViewById(R.id.crop_btn_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropping.get()).getResultCode());
		assertTrue(BitmapFactory.decodeFile(UriResultImageCrop.getUri().getPath()).getWidth() < 120);

		// RESULT_OK from the crop screen makes the launcher start the quote screen.
		shadowOf(reader).receiveResult(crop, Activity.RESULT_OK, null);
		Intent quoteScreen = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Activity_Quote.class.getName(), quoteScreen.getComponent().getClassName());
		final Activity_Quote quote = Robolectric.buildActivity(Activity_Quote.class, quoteScreen).setup().get();
		quote.findViewById(R.id.quote_btn_post).performClick();
		// Posting with empty text only shows a toast and posts nothing.
		assertEquals("Please write your quote first.", ShadowToast.getTextOfLatestToast());
		((EditText) quote.findViewById(R.id.quote_text)).setText("first quote");
		quote.findViewById(R.id.quote_btn_post).performClick();
		try {
			Wait.until(() -> quote.isFinishing());
			// The posted quote is read back from customer 5's quote list, and the reset in finally
			// clears what the post stored on the server.
			assertTrue(LoadAPIResultString.httpGet("https://api.readstore.example/quote/getQuote.php?total=12&cid=5&type=M")
					.contains("first quote"));
		} finally {
			LoadAPIResultString.httpGet("http://api.bookshop.example/stub/reset");
		}

		Activity_QuoteShare share = Robolectric.buildActivity(Activity_QuoteShare.class,
				shadowOf(quote).getNextStartedActivity()).setup().get();
		share.findViewById(R.id.quoteshare_btn_reading).performClick();
		// The reading button puts reading=true into the quote bundle and leaves the reader open.
		assertTrue(Activity_QuoteShare.getBundleQuote().getBoolean("reading"));
		assertFalse(reader.isFinishing());
	}
}
