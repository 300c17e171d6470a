/*
 * Robolectric tests of the image-page reader for book 15473. Its shelf builds or restores the page
 * list, the reader fetches missing page files and shows them as base64 images, and a whole-book
 * download fills in the rest; paging, thumbnails, bookmarks and touch handling are also checked.
 * Page files are named ebooks_15473_page_<n>.ebooks in the folder held by the static
 * ManageEBook.vectorList, which the shelf tap sets, so pageFile works only after open. Because
 * fetching runs in the background, most checks poll with Wait.until.
 */
package com.example.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.example.reader.epub.adapter.AdapterArrayThumnailEbook;
import com.example.reader.epub.ebook.FragmentContentEbook;
import com.example.reader.epub.ebook.FragmentMainEbook;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.helper.VectorList;
import com.example.reader.epub.widget.EpubMyViewPager;
import com.example.reader.epub.widget.TwoWayView;
import com.galneren.ebooks.Wait;

/** The image-page reader, opened from its own shelf (book 15473; the stand-in server has 12 pages). */
@RunWith(RobolectricTestRunner.class)
public class ImagePageReaderTest {

	/** Taps the shelf's cover and starts the reader it opens. */
	static ActivityController<FragmentMainEbook> open() {
		// Unlike the epub shelf, this shelf has started the reader by the time the tap returns, so
		// no wait comes before reading the intent.
		Activity_ShelfEbook shelf = Robolectric.setupActivity(Activity_ShelfEbook.class);
		shelf.findViewById(R.id.img_loading).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		return Robolectric.buildActivity(FragmentMainEbook.class, intent).setup();
	}

	static File pageFile(int page) {
		// Page numbers are 1-based, so pager index 9 shows page 10.
		return new File(ManageEBook.vectorList.getParentFile(), "ebooks_15473_page_" + page + ".ebooks");
	}

	/** What the page at a pager position shows, once it is there. */
	static String shown(final EpubMyViewPager pager, final int position) {
		final Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
		final WebView web = (WebView) page.getView().findViewById(R.id.WebView1);
		Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String title(FragmentMainEbook reader) {
		return ((TextView) reader.findViewById(R.id.id_textView_name)).getText().toString();
	}

	@Test
	public void shelfBuildsThePageListAndOpensTheReader() {
		Activity_ShelfEbook shelf = Robolectric.setupActivity(Activity_ShelfEbook.class);
		shelf.findViewById(R.id.img_loading).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertEquals(FragmentMainEbook.class.getName(), intent.getComponent().getClassName());
		VectorList saved = ManageEBook.ResotoreVectorList(shelf, "15473");
		// The list holds 722 entries although everyPageWritten checks only pages 1 to 12; entry 9
		// is page 10, which the saved pointer also names.
		assertEquals(722, saved.getListFileContent().size());
		assertEquals("ebooks_15473_page_10.ebooks", saved.getListFileContent().get(9).getName());
		assertEquals("10", saved.getPointer());
		// The parent folder is the book id under the ebook cache directory.
		assertEquals(new File(FragmentManage.getCacheDirectoryForEbook(shelf), "15473").getPath(), saved.getParentFile());

		// the second tap restores the saved list
		ManageEBook.LoadConf(null);
		shelf.findViewById(R.id.img_loading).performClick();
		assertEquals("182670", ManageEBook.vectorList.getCid());
		assertNotNull(shadowOf(shelf).getNextStartedActivity());
	}

	@Test
	public void missingPageIsFetchedAndShown() {
		FragmentMainEbook reader = open().get();
		EpubMyViewPager pager = FragmentContentEbook.viewPager();
		// The reader opens at the saved pointer 10, which is index 9; that page's file was
		// missing, so it is fetched and is non-empty once the page is shown.
		assertEquals(9, pager.getCurrentItem());
		assertTrue(shown(pager, 9).contains("<img src=\"data:image/jpeg;base64,"));
		assertTrue(pageFile(10).length() > 0);
		assertTrue(title(reader).endsWith("\n10"));
	}

	@Test
	public void theWholeBookDownloadReachingTheShownPageKeepsItsFile() {
		open();
		shown(FragmentContentEbook.viewPager(), 9);
		// The assertion inside the condition runs on every poll, so page 10's file must stay
		// non-empty the whole time the whole-book download writes the other pages.
		Wait.until(() -> {
			assertTrue(pageFile(10).length() > 0);
			return everyPageWritten();
		});
	}

	@Test
	public void aPageFetchedByBothDownloadsAtOnceIsShown() {
		// Destroying the first reader and waiting for every page lets its download finish;
		// deleting page 10 then leaves the second open's page fetch and its whole-book download
		// both going after the same file.
		open().pause().stop().destroy();
		Wait.until(ImagePageReaderTest::everyPageWritten);
		assertTrue(pageFile(10).delete());
		open();
		assertTrue(shown(FragmentContentEbook.viewPager(), 9).contains("<img src=\"data:image/jpeg;base64,"));
		Wait.until(() -> pageFile(10).length() > 0);
	}

	@Test
	public void landscapeShowsTwoPages() {
		RuntimeEnvironment.setQualifiers("land");
		FragmentMainEbook reader = open().get();
		// Pages 4 and 5 must be on disk before position 3 is shown, since in landscape that
		// position holds those two pages.
		Wait.until(() -> pageFile(4).exists() && pageFile(5).exists());
		EpubMyViewPager pager = FragmentContentEbook.viewPager();
		pager.setCurrentItem(3);
		Wait.frames(100);
		String html = shown(pager, 3);
		// The number of pieces after a split, minus one, counts the img tags with that id: two
		// here.
		assertEquals(2, html.split("<img id=\"image\"").length - 1);
		assertTrue(title(reader).endsWith("\n4-5"));
	}

	static boolean everyPageWritten() {
		// A page counts as written only when its file is non-empty; a missing file also has length
		// 0.
		for (int page = 1; page <= 12; page++) {
			if (pageFile(page).length() == 0) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void everyMissingPageIsDownloadedAndTheThumbnailsFill() {
		final FragmentMainEbook reader = open().get();
		Wait.until(ImagePageReaderTest::everyPageWritten);
		// No file is made past page 12.
		assertFalse(pageFile(13).exists());
		final TwoWayView strip = (TwoWayView) reader.findViewById(R.id.twoWayViewThumnnail);
		// Scrolling to the start makes child 0 the first thumbnail, whose image is then polled
		// for.
		strip.setSelection(0);
		Wait.until(() -> {
			View first = strip.getChildAt(0);
			return first != null && ((ImageView) first.findViewById(R.id.myImage_thumnail1)).getDrawable() != null;
		});
	}

	@Test
	public void thumbnailStripMarksAndFollowsThePage() {
		FragmentMainEbook reader = open().get();
		TwoWayView strip = (TwoWayView) reader.findViewById(R.id.twoWayViewThumnnail);
		EpubMyViewPager pager = FragmentContentEbook.viewPager();
		// The highlight starts on the opening index, 9.
		assertEquals(9, AdapterArrayThumnailEbook.getHeightlight());

		strip.performItemClick(null, 2, 2);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, AdapterArrayThumnailEbook.getHeightlight());

		pager.setCurrentItem(6);
		Wait.frames(100);
		assertEquals(6, AdapterArrayThumnailEbook.getHeightlight());
	}

	@Test
	public void bookmarkAndLastPageStayWhenTheBookIsOpenedAgain() {
		ActivityController<FragmentMainEbook> first = open();
		// The bookmark is set on index 2, and back finishes the reader.
		FragmentContentEbook.viewPager().setCurrentItem(2);
		first.get().findViewById(R.id.id_img_bookmark).performClick();
		first.get().findViewById(R.id.id_img_back).performClick();
		assertTrue(first.get().isFinishing());
		first.pause().stop().destroy();

		FragmentMainEbook again = open().get();
		assertEquals(2, FragmentContentEbook.viewPager().getCurrentItem());
		// Index 2 is page 3.
		assertTrue(title(again).endsWith("\n3"));
		View bookmark = again.findViewById(R.id.id_img_bookmark);
		assertEquals(R.drawable.ebook_bookmark_red, shadowOf(bookmark.getBackground()).getCreatedFromResId());
		bookmark.performClick();
		// A second tap clears the bookmark and turns it gray.
		assertEquals(R.drawable.ebook_bookmark_gray, shadowOf(bookmark.getBackground()).getCreatedFromResId());
	}

	@Test
	public void tapTogglesTheMenuAndZoomStopsPaging() {
		FragmentMainEbook reader = open().get();
		EpubMyViewPager pager = FragmentContentEbook.viewPager();
		shown(pager, 9);
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 9);
		WebView web = (WebView) page.getView().findViewById(R.id.WebView1);
		View menu = reader.findViewById(R.id.id_relative_menu);

		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart make a tap, which hides the menu; the pair 500 ms later
		// shows it again.
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(View.INVISIBLE, menu.getVisibility());
		web.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_DOWN, 50, 50, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now + 550, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(reader.getResources().getDimensionPixelSize(R.dimen.paddingHeadEpb),
				reader.getSupportFragmentManager().findFragmentById(R.id.fragmentTop).getView().getHeight());

		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0);
		// After a scale change from 1 to 2 the pager refuses touches; a change back to 1 lets it
		// page again.
		shadowOf(web).getWebViewClient().onScaleChanged(web, 1f, 2f);
		assertFalse(pager.onTouchEvent(down));
		shadowOf(web).getWebViewClient().onScaleChanged(web, 2f, 1f);
		assertTrue(pager.onTouchEvent(down));
	}
}
