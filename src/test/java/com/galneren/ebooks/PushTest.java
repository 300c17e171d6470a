/*
 * Tests that drive GCMIntentService directly with RECEIVE and REGISTRATION intents, then read back
 * the notification it posts under id 104. deliver builds a fresh service for each intent and idles
 * every looper so the service finishes its work before the checks. A notification's content intent
 * is then run through PreloadTest.startApp, and openTabs reports which tab the tab screen shows.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.galneren.ebooks.model.Model_Notification;
import com.galneren.ebooks.utils.StaticUtils;
import com.google.android.gcm.GCMBaseIntentService;

/** Push messages and registration through GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Hands an intent to the service as the GCM receiver does, and lets its worker run it. */
	static void deliver(Intent intent) {
		// A new service is created for each delivery, so no state from an earlier delivery is kept
		// in the instance.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onStartCommand(intent, 0, 1);
		// Every looper is idled, not only the main one, because the worker that handles the intent
		// runs on its own looper.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	/**
	 * The extra's key selects the format: "message" carries plain text and "message2" carries a
	 * plist.
	 */
	static Intent message(String key, String value) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtra(key, value);
		return intent;
	}

	static Notification shown() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Returns null when nothing was posted under 104, which the no-plist test relies on.
		return shadowOf(manager).getNotification(104);
	}

	/**
	 * One dict in an array; its Title "Ploy" becomes the ticker "New notification :Ploy" and Quote
	 * true sets the model's quote flag.
	 */
	static final String QUOTE_PUSH = "<plist><array><dict><key>Quote</key><true/><key>Title</key><string>Ploy</string>"
			+ "<key>Message</key><string>Ploy quoted your book</string></dict></array></plist>";

	@Test
	public void aQuotePushIsShownAndItsTapOpensTheSplashWithTheQuoteFlag() {
		deliver(message("message2", QUOTE_PUSH));
		Notification notification = shown();
		assertEquals("New notification :Ploy", notification.tickerText.toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Activity_Preload.class.getName(), tap.getComponent().getClassName());
		assertTrue(((Model_Notification) tap.getSerializableExtra("model")).isQuote());

		// The back-quote flag is static, so it is cleared first; the tap opening Tab3 must be what
		// sets it.
		StaticUtils.setBackQuote(false);
		assertEquals("Tab3", openTabs(tap));
		assertTrue(StaticUtils.isBackQuote());
	}

	/** Follows a notification's tap to the tab screen; the tab on show. */
	static String openTabs(Intent tap) {
		PreloadTest.startApp(tap);
		return Activity_Tab.mLastTab.tag;
	}

	@Test
	public void aPlainPushIsShownAsItIs() {
		deliver(message("message", "New books this week"));
		Notification notification = shown();
		assertEquals("New notification :New books this week", notification.tickerText.toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// Plain text is used both for the ticker and, unchanged, as the tap intent's "msg" extra.
		assertEquals("New books this week", tap.getStringExtra("msg"));
		assertEquals("Tab1", openTabs(tap));
		// Without the quote flag, the tap opens the default Tab1 and leaves back-quote false.
		assertFalse(StaticUtils.isBackQuote());
	}

	@Test
	public void aMessage2ThatIsNoPlistOrAnEmptyListShowsNothing() {
		// Text that is not a plist and a plist with an empty array both end with no notification
		// under id 104.
		deliver(message("message2", "not a plist"));
		assertNull(shown());
		deliver(message("message2", "<plist><array></array></plist>"));
		assertNull(shown());
	}

	@Test
	public void aNewRegistrationIdReachesTheServer() throws Exception {
		// A signed-in customer 7 is needed so the new registration id has a customer to be stored
		// against.
		DetailTest.signIn(7);
		Intent registration = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		registration.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "stub-first-start");
		deliver(registration);
		Wait.until(() -> "stub-first-start".equals(StubState.section("devices").get("7")));
	}
}
