/*
 * Robolectric tests that drive the epub shelf and reader through their views and check files on
 * disk, pager positions and the HTML each page loads. Downloads and extraction run on background
 * threads, so the tests poll with Wait.until or let frames pass with Wait.frames before asserting.
 * The helpers open the reader from the intent the shelf starts, and read the HTML a pager page
 * last loaded into its WebView. Several checks read static state of the reader classes
 * (FragmentContent.viewPager(), WebAppInterface.isPlay(), the thumbnail highlight), so they see
 * whichever reader was set up last.
 */
package com.example.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import com.example.reader.epub.adapter.AdapterArrayThumnail;
import com.example.reader.epub.adapter.WebAppInterface;
import com.example.reader.epub.helper.DecompressZip;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.interface2.CallEndInteface;
import com.example.reader.epub.widget.EpubMyViewPager;
import com.example.reader.epub.widget.TextProgressBar;
import com.example.reader.epub.widget.TwoWayView;
import com.galneren.ebooks.Wait;

/** The epub reader and its own shelf, which fetches playboy3.epub from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

	/** Taps the cover until the reader is started, and starts it. */
	static ActivityController<FragmentMainEpub> open() {
		// On a first run the tap has to download and extract the book before the reader is
		// started, hence the wait for the started intent.
		final Activity_Shelf shelf = Robolectric.setupActivity(Activity_Shelf.class);
		shelf.findViewById(R.id.img_loading).performClick();
		Wait.until(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(FragmentMainEpub.class, shadowOf(shelf).getNextStartedActivity()).setup();
	}

	static String shown(final EpubMyViewPager pager, final int position) {
		// instantiateItem gives the fragment the adapter holds for that position, creating it if
		// needed; its WebView is then polled until page HTML has been loaded.
		Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
		final WebView web = (WebView) page.getView().findViewById(R.id.WebView1);
		Wait.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	static String title(FragmentMainEpub reader) {
		return ((TextView) reader.findViewById(R.id.id_textView_name)).getText().toString();
	}

	/**
	 * Real time has to pass for the download thread to go on or stop; the interrupt is rethrown
	 * unchecked so callers need no throws clause.
	 */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void shelfDownloadsPausesResumesUnzipsAndOpens() {
		final Activity_Shelf shelf = Robolectric.setupActivity(Activity_Shelf.class);
		final TextProgressBar progress = (TextProgressBar) shelf.findViewById(R.id.progressBar_loading);
		View cover = shelf.findViewById(R.id.img_loading);
		cover.performClick();
		// Waiting for non-zero progress makes sure the second tap pauses a download that is
		// already running.
		Wait.until(() -> progress.getProgress() > 0);
		cover.performClick();
		// Sleeping and then running frames lets any progress update still in flight be posted
		// before the value is read; the same pair below shows that nothing moved while paused.
		sleep(300);
		Wait.frames(100);
		final int paused = progress.getProgress();
		sleep(300);
		Wait.frames(100);
		// A value under 100 shows the pause took effect before the download ended.
		assertTrue(paused < 100);
		assertEquals(paused, progress.getProgress());

		// The third tap resumes; the reader is started only after download and extraction, so the
		// extraction dialog is the latest one shown.
		cover.performClick();
		Wait.until(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		ProgressDialog extract = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Extract File ", shadowOf(extract).getMessage().toString());
		Intent reader = shadowOf(shelf).getNextStartedActivity();
		assertEquals(FragmentMainEpub.class.getName(), reader.getComponent().getClassName());
		assertEquals("playboy3", reader.getStringExtra("name"));
		// Afterwards the pages sit under the files dir, the page list is in the cache dir as
		// <name>.vector, and the partial download in the epub cache dir is gone.
		assertTrue(new File(shelf.getFilesDir(), "playboy3/OEBPS/image/ebooks_1_page_4.ebooks").isFile());
		assertTrue(new File(shelf.getCacheDir(), "playboy3.vector").isFile());
		assertFalse(new File(FragmentManage.getCacheDirectoryForEpub(shelf), "playboy3").exists());

		// with the book on disk a tap opens it at once
		cover.performClick();
		// No wait is needed here: with the book already extracted, the tap starts the reader at
		// once.
		assertNotNull(shadowOf(shelf).getNextStartedActivity());
	}

	@Test
	public void interruptedDownloadResumesFromTheBytesOnDisk() {
		ActivityController<Activity_Shelf> first = Robolectric.buildActivity(Activity_Shelf.class).setup();
		final TextProgressBar progress = (TextProgressBar) first.get().findViewById(R.id.progressBar_loading);
		first.get().findViewById(R.id.img_loading).performClick();
		// More than 20 percent ensures the download has written bytes before the activity is torn
		// down.
		Wait.until(() -> progress.getProgress() > 20);
		first.pause().stop().destroy();
		final File partial = new File(FragmentManage.getCacheDirectoryForEpub(first.get()), "playboy3");
		// Waiting for the wake lock to be released lets the download thread finish with the file
		// before its length is read.
		Wait.until(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		final long onDisk = partial.length();
		assertTrue(onDisk > 0);
		// an extraction that broke off left the book's folder without its page list
		new File(first.get().getFilesDir(), "playboy3/OEBPS").mkdirs();

		// The new shelf finds the folder without a page list, so instead of opening the book it
		// resumes the download from the bytes already on disk.
		final Activity_Shelf again = Robolectric.setupActivity(Activity_Shelf.class);
		final TextProgressBar progress2 = (TextProgressBar) again.findViewById(R.id.progressBar_loading);
		again.findViewById(R.id.img_loading).performClick();
		Wait.until(() -> progress2.getProgress() > 0);
		// the first percentage already counts the bytes that were on disk
		assertTrue(progress2.getProgress() >= 20);
		// The reader starts only after the resumed download and extraction complete, so the page
		// file checked next exists by then.
		Wait.until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertTrue(new File(again.getFilesDir(), "playboy3/OEBPS/page4.xhtml").isFile());
	}

	/**
	 * Runs DecompressZip on an in-memory archive and reports whether onExtractComplete was called;
	 * the one-element array lets the anonymous listener set a result the method can return.
	 */
	static boolean extracts(Context context, byte[] archive, String name) {
		final boolean[] complete = { false };
		final DecompressZip unzip = new DecompressZip(context, new ByteArrayInputStream(archive),
				new File(context.getFilesDir(), name) + "/", archive.length, name);
		unzip.setOnLoadEpub(new DecompressZip.ProgressLoad() {
			public void onLoad(int percent) {
			}

			public void onExtractComplete(String filepath) {
				complete[0] = true;
			}
		});
		unzip.execute();
		// The task runs off the test thread, so its status is polled until it has finished.
		Wait.until(() -> unzip.getStatus() == AsyncTask.Status.FINISHED);
		return complete[0];
	}

	@Test
	public void aBrokenOffOrPagelessArchiveIsNotKeptAsABook() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Four hundred lines per page make the archive long enough that keeping three quarters of
		// it cuts into the second entry and drops the zip's central directory at the end.
		for (String page : new String[] { "cover", "page2" }) {
			zip.putNextEntry(new ZipEntry("OEBPS/" + page + ".xhtml"));
			for (int i = 0; i < 400; i++) {
				zip.write(("<p>" + page + " line " + i + "</p>\n").getBytes("UTF-8"));
			}
		}
		zip.close();
		byte[] whole = bytes.toByteArray();
		// Integer arithmetic truncates the length: a 1000-byte archive, for example, is cut to 750
		// bytes, so the stream ends mid-entry.
		assertFalse(extracts(context, Arrays.copyOf(whole, whole.length * 3 / 4), "broken"));
		// A broken archive must leave neither a page list nor a partly written page.
		assertFalse(new File(context.getCacheDir(), "broken.vector").exists());
		assertFalse(new File(context.getFilesDir(), "broken/OEBPS/page2.xhtml").exists());

		bytes.reset();
		zip = new ZipOutputStream(bytes);
		// This is a well-formed archive whose only entry is the mimetype, so it has no pages,
		// which also counts as a failure.
		zip.putNextEntry(new ZipEntry("mimetype"));
		zip.write("application/epub+zip".getBytes("UTF-8"));
		zip.close();
		assertFalse(extracts(context, bytes.toByteArray(), "pageless"));
	}

	@Test
	public void pagesShowLinksAudioAndVideoAndALinkTurnsThePage() {
		FragmentMainEpub reader = open().get();
		EpubMyViewPager pager = FragmentContent.viewPager();
		// The book has four pages; AndroidLink on the cover takes a 1-based page number, so "3"
		// turns the pager to index 2 and the title ends with 3.
		assertEquals(4, pager.getAdapter().getCount());
		String cover = shown(pager, 0);
		assertTrue(cover.contains("onClick=\"AndroidLink('3')\""));
		assertTrue(cover.contains("data:image/jpeg;base64,"));
		assertTrue(cover.contains("function aud_play_pause()"));

		Fragment page1 = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
		// The page's JavaScript calls go through the object registered under the name Android, so
		// calling Link on it directly acts as a tap on the link.
		WebAppInterface android = (WebAppInterface) shadowOf((WebView) page1.getView().findViewById(R.id.WebView1))
				.getJavascriptInterface("Android");
		android.Link("3");
		Wait.frames(100);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(title(reader).endsWith("\n3"));

		assertTrue(shown(pager, 1).contains("<audio id=\"sound\""));
		pager.setCurrentItem(3);
		Wait.frames(100);
		assertTrue(shown(pager, 3).contains("<video id=\"sound\""));
		// canPlay sets the interface's static playing flag that isPlay reads.
		android.canPlay();
		assertTrue(WebAppInterface.isPlay());
	}

	/** The coords of the first area after an image of the given width and height, scaled from 768x1024. */
	static String scaled(String html, int left, int top, int right, int bottom) {
		// Reads the first width/height pair in the HTML. The scale factors are 768 and 1024
		// divided by those numbers, and each coordinate is divided by its factor and truncated; an
		// image 384 wide, for example, gives a factor of 2, so left 80 becomes 40.
		Matcher size = Pattern.compile("width=\"(\\d+)\" height=\"(\\d+)\"").matcher(html);
		assertTrue(size.find());
		float width = 768f / Integer.parseInt(size.group(1));
		float height = 1024f / Integer.parseInt(size.group(2));
		return (int) (left / width) + "," + (int) (top / height) + "," + (int) (right / width) + ","
				+ (int) (bottom / height);
	}

	static String coords(String html) {
		// Returns only the first coords attribute, which belongs to the page's first area.
		Matcher coords = Pattern.compile("coords=\"([^\"]*)\"").matcher(html);
		assertTrue(coords.find());
		return coords.group(1);
	}

	@Test
	public void landscapeShowsTheSpreadAndPagesBackFromTheSavedPage() {
		// With landscape qualifiers, each pager position after the cover shows two book pages.
		RuntimeEnvironment.setQualifiers("land");
		ActivityController<FragmentMainEpub> first = open();
		FragmentMainEpub reader = first.get();
		EpubMyViewPager pager = FragmentContent.viewPager();
		String cover = shown(pager, 0);
		assertEquals(scaled(cover, 80, 800, 668, 900), coords(cover));
		pager.setCurrentItem(1);
		Wait.frames(100);
		// Position 1 shows book pages 2 and 3, hence the title range 2-3 and two embedded images
		// below.
		assertTrue(title(reader).endsWith("\n2-3"));
		String spread = shown(pager, 1);
		assertEquals(2, spread.split("data:image/jpeg;base64,").length - 1);
		// the left page's audio area runs from x 30, y 300 to the right edge;
		// the right page's video has its own player
		assertEquals(scaled(spread, 30, 300, 768, 600), coords(spread));
		assertTrue(spread.contains("<video id=\"sound2\"") && spread.contains("onclick=\"aud_play_pause2()\""));

		pager.setCurrentItem(3);
		Wait.frames(100);
		first.pause().stop().destroy();
		Robolectric.buildActivity(FragmentMainEpub.class, first.getIntent()).setup();
		pager = FragmentContent.viewPager();
		// The rebuilt reader starts at the position saved when the first one was destroyed.
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(2);
		Wait.frames(100);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void thumbnailTapJumpsAndTheStripFollows() {
		FragmentMainEpub reader = open().get();
		TwoWayView strip = (TwoWayView) reader.findViewById(R.id.twoWayViewThumnnail);
		EpubMyViewPager pager = FragmentContent.viewPager();
		// Clicking item 3 moves the pager and the highlight at once; a pager move updates the
		// highlight only after frames have run.
		strip.performItemClick(null, 3, 3);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(3, AdapterArrayThumnail.getHeightlight());
		pager.setCurrentItem(1);
		Wait.frames(100);
		assertEquals(1, AdapterArrayThumnail.getHeightlight());
	}

	@Test
	public void topBarArrowsBookmarkQuoteAndTheSavedPage() {
		final String[] told = new String[2];
		ActivityController<FragmentMainEpub> first = open();
		// The listener is static on the reader class; told[0] receives the page reported on
		// leaving and told[1] the page being quoted.
		FragmentMainEpub.setOnEndListener(new CallEndInteface() {
			public void isEnd(String pageindex) {
				told[0] = pageindex;
			}

			public void isQuote(String pageindex) {
				told[1] = pageindex;
			}

			public void gotoQuote() {
			}
		});
		FragmentMainEpub reader = first.get();
		assertTrue(title(reader).startsWith("playboy3\n"));
		// The top bar fragment's view is as tall as the paddingHeadEpb dimension.
		assertEquals(reader.getResources().getDimensionPixelSize(R.dimen.paddingHeadEpb),
				reader.getSupportFragmentManager().findFragmentById(R.id.fragmentTop).getView().getHeight());
		// Right, right, left from index 0 leaves index 1, which is page 2 in the title.
		reader.findViewById(R.id.id_imageView_sRight).performClick();
		reader.findViewById(R.id.id_imageView_sRight).performClick();
		reader.findViewById(R.id.id_imageView_sLeft).performClick();
		Wait.frames(100);
		assertEquals(1, FragmentContent.viewPager().getCurrentItem());
		assertTrue(title(reader).endsWith("\n2"));
		// The bookmark is set on page 2, and the quote button then reports that page to the
		// listener.
		reader.findViewById(R.id.id_img_bookmark).performClick();
		reader.findViewById(R.id.id_img_quote_green).performClick();
		assertEquals("2", told[1]);
		// Back reports the current page as the end page.
		reader.findViewById(R.id.id_img_back).performClick();
		assertEquals("2", told[0]);
		first.pause().stop().destroy();

		ActivityController<FragmentMainEpub> second = Robolectric.buildActivity(FragmentMainEpub.class,
				first.getIntent()).setup();
		// The second reader restores index 1, and after frames run its bookmark shows red because
		// the bookmark on page 2 was saved.
		assertEquals(1, FragmentContent.viewPager().getCurrentItem());
		View bookmark = second.get().findViewById(R.id.id_img_bookmark);
		Wait.frames(100);
		assertEquals(R.drawable.ebook_bookmark_red, shadowOf(bookmark.getBackground()).getCreatedFromResId());

		// turned and rebuilt, the reader still reports the book's saved page
		told[0] = null;
		// recreate tears the activity down and builds it again; back must still report page 2.
		second.recreate();
		second.get().findViewById(R.id.id_img_back).performClick();
		assertEquals("2", told[0]);
	}
}
