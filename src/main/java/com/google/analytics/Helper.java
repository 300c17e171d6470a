/*
 * Sends Google Analytics hits: a screen view under a given screen name, or an event in the UI
 * category with the given action.
 */
package com.google.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galneren.ebooks.R;

public class Helper {
	/**
	 * Every call replaces this with a new tracker built from the global_tracker configuration.
	 */
	private static Tracker tracker;

	public static void pushOpenScreenEvent(Context context, String screen) {
		// Get tracker.
		tracker = GoogleAnalytics.getInstance(context).newTracker(
				R.xml.global_tracker);
		// Set screen name.
		tracker.setScreenName(screen);
		// Send a screen view.
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void pushbtnClickedEvent(Context context, String clickE) {
		// Get tracker.
		tracker = GoogleAnalytics.getInstance(context).newTracker(
				R.xml.global_tracker);
		// Send the event
		tracker.send(new HitBuilders.EventBuilder().setCategory("UI")
				.setAction(clickE).build());
	}
}
