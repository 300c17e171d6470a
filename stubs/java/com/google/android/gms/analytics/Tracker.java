// Stand-in for Google Analytics: a tracker that logs each hit with tag "Analytics".
package com.google.android.gms.analytics;

import java.util.Map;

import android.util.Log;

public class Tracker {

	private final String config;
	private String screenName;

	Tracker(String config) {
		this.config = config;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", config + " screen=" + screenName + " " + hit);
	}
}
