/*
 * Robolectric tests of the start path: the splash activity loads its lists, replays queued reading
 * positions, registers for push and starts the tab screen. launch signs the package, sets up the
 * splash and idles frames until the splash has started another activity, then returns that intent.
 * startApp feeds that intent into a new Activity_Tab and records the screen, so the next call can
 * stop its banner gallery first. The checks read static state left in AppMain and Shared_Object,
 * and what StubState records under "pointers" and "devices". These fields are static and outlive
 * one test, so some tests reset the values they depend on before launching.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.galneren.ebook.control.SaveLastPageObject;
import com.galneren.ebooks.model.ModelSaveUrl;
import com.galneren.ebooks.model.Model_Customer_Detail;

import plist.xml.PListXMLHandler;
import plist.xml.PListXMLParser;

/** The start: splash, preload, replay of queued positions, push registration, tab screen. */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {

	/** Launches the splash and follows it to the intent it starts. */
	static Intent launch(ActivityController<Activity_Preload> controller) {
		// Signing comes before setup, so the package already has a signature when the splash's
		// lifecycle runs.
		signPackage();
		final Activity_Preload splash = controller.setup().get();
		// Each poll first idles 100 frames so the splash's delayed work can go on; peek leaves the
		// intent queued for the get below.
		Wait.until(() -> {
			Wait.frames(100);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call would
		// not return it again.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** An installed app is signed; Robolectric's package of the app is not, so it gets a signature. */
	static void signPackage() {
		Context context = RuntimeEnvironment.getApplication();
		// The signature is set on the package info that the shadow package manager holds for this
		// package name, not on a copy.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
	}

	/**
	 * Static, so it outlives one startApp call; startApp clears it before adding, so it holds at
	 * most the screen from the latest call.
	 */
	private static final java.util.List<Activity_Tab> started = new java.util.ArrayList<Activity_Tab>();

	/**
	 * Starts the app and returns its tab screen. The banners of a tab screen started before in
	 * the same test are stopped and taken off the screen first: a Gallery fling reads the clock,
	 * which stands still while Robolectric idles, so an old fling would never end.
	 */
	static Activity_Tab startApp() {
		// A null intent builds the splash as a plain launch with no notification extras.
		return startApp(null);
	}

	/** Starts the app as the given intent (a notification's tap) starts it. */
	static Activity_Tab startApp(Intent tap) {
		for (Activity_Tab old : started) {
			android.widget.Gallery gallery = (android.widget.Gallery) old.findViewById(R.id.ebook_gallery);
			if (gallery != null) {
				// A down event at time 0 and position (0, 0) goes to Gallery.onDown, which stops a
				// fling that is still running before the view is detached.
				gallery.onDown(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
				((android.view.ViewGroup) gallery.getParent()).removeView(gallery);
			}
		}
		started.clear();
		// The tap intent, or null, becomes the splash's own intent; whatever intent the splash
		// starts becomes the tab screen's intent, so extras the splash passes on reach
		// Activity_Tab.
		Intent next = launch(Robolectric.buildActivity(Activity_Preload.class, tap));
		Activity_Tab tabs = Robolectric.buildActivity(Activity_Tab.class, next).setup().get();
		started.add(tabs);
		return tabs;
	}

	@Test
	public void launchOnlinePreloadsTheListsAndOpensTheTabs() {
		ActivityController<Activity_Preload> controller = Robolectric.buildActivity(Activity_Preload.class);
		Intent next = launch(controller);
		// The version line is read from the splash itself, not from the tab screen.
		TextView version = (TextView) controller.get().findViewById(R.id.main_version_ebooks);
		assertEquals("version : 1.0", version.getText().toString());
		assertEquals(Activity_Tab.class.getName(), next.getComponent().getClassName());
		// With the default network present, the splash stays online and fills all seven lists
		// checked below.
		assertFalse(Shared_Object.isOfflineMode);
		assertTrue(AppMain.isphone);
		assertNotNull(AppMain.pList_news);
		assertNotNull(AppMain.pList_categories);
		assertNotNull(AppMain.pList_default_ebook);
		assertNotNull(AppMain.pList_default_publisher);
		assertNotNull(AppMain.pList_default_publisher_tap);
		assertNotNull(AppMain.pList_default_top);
		assertNotNull(AppMain.pList_default_top50);

		// Built directly rather than through startApp, so this screen is not added to the started
		// list.
		Activity_Tab tabs = Robolectric.buildActivity(Activity_Tab.class, next).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		assertEquals(host, Shared_Object.mainTabHost);
		// mLastTab is static; on a fresh start it is Tab1, which holds Fragment_Ebook.
		assertEquals("Tab1", Activity_Tab.mLastTab.tag);
		assertTrue(Activity_Tab.mLastTab.fragment instanceof Fragment_Ebook);
	}

	/**
	 * The xlarge qualifier gives Robolectric a tablet-sized configuration, and the splash then
	 * clears isphone.
	 */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "xlarge")
	public void aTabletIsNoPhone() {
		launch(Robolectric.buildActivity(Activity_Preload.class));
		assertFalse(AppMain.isphone);
	}

	@Test
	public void launchOfflineGoesStraightToTheTabs() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With no active network info, the splash treats the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		// pList_news is static and an earlier test may have filled it; clearing it first lets the
		// assertNull below show that an offline start loads nothing.
		AppMain.pList_news = null;
		Intent next = launch(Robolectric.buildActivity(Activity_Preload.class));
		assertEquals(Activity_Tab.class.getName(), next.getComponent().getClassName());
		assertTrue(Shared_Object.isOfflineMode);
		assertNull(AppMain.pList_news);
	}

	@Test
	public void positionsQueuedOfflineAreSentAtTheNextOnlineStart() {
		Context context = RuntimeEnvironment.getApplication();
		// The queue is created first so the two SaveModel calls have a list to add to.
		SaveLastPageObject.CreateArrayList(context);
		String first = "http://api.bookshelf.example/update-bookshelf-pointer.ashx?bid=11&cid=5&pointer=4";
		String second = "http://api.bookshelf.example/update-bookshelf-pointer.ashx?bid=12&cid=5&pointer=9";
		SaveLastPageObject.SaveModel(context, new ModelSaveUrl(first, "11"));
		SaveLastPageObject.SaveModel(context, new ModelSaveUrl(second, "12"));
		assertEquals(2, SaveLastPageObject.getArrayLastLoad(context).size());

		launch(Robolectric.buildActivity(Activity_Preload.class));
		// The queue reads back as null once the splash has sent every queued URL.
		Wait.until(() -> SaveLastPageObject.getArrayLastLoad(context) == null);
		// Keys are "cid/bid": the first URL has bid=11, cid=5 and pointer=4, so "5/11" maps to
		// "4"; the second gives "5/12" mapped to "9".
		assertEquals("4", StubState.section("pointers").get("5/11"));
		assertEquals("9", StubState.section("pointers").get("5/12"));
	}

	@Test
	public void aSavedCustomerRegistersForPush() throws Exception {
		// The customer is built from a parsed plist dict whose CID is 6, then saved through
		// Shared_Object.
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		parser.parse("<plist><dict><key>CID</key><string>6</string></dict></plist>");
		Shared_Object.saveCustomerDetail(RuntimeEnvironment.getApplication(),
				new Model_Customer_Detail(parser.getHandler().getPlist().getRootElement()));
		// The in-memory customer is replaced by an empty one, so a CID of 6 after launch shows the
		// splash reloaded the saved one.
		Shared_Object.getCustomerDetail = new Model_Customer_Detail();

		launch(Robolectric.buildActivity(Activity_Preload.class));
		assertEquals(6, Shared_Object.getCustomerDetail.getCID());
		String regId = com.google.android.gcm.GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
		assertTrue(regId.startsWith("stub-"));
		// Registration with the server can finish after launch returns, so the test waits until
		// StubState maps customer "6" to this registration id.
		Wait.until(() -> regId.equals(StubState.section("devices").get("6")));
	}
}
