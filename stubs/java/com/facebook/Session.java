// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt). A session is
// opened on the device by the stand-in login: it keeps a token in the app's preferences, which
// openActiveSessionFromCache finds again.
package com.facebook;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class Session {

	static final String PREFS = "com.facebook.stub";
	static final int LOGIN_REQUEST = 0xface;
	private static Session activeSession;

	private final Context context;
	private String accessToken;

	Session(Context context, String accessToken) {
		this.context = context.getApplicationContext();
		this.accessToken = accessToken;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** The session of the last login, or null when nobody logged in. */
	public static Session openActiveSessionFromCache(Context context) {
		String token = prefs(context).getString("token", null);
		if (token == null) {
			return null;
		}
		activeSession = new Session(context, token);
		return activeSession;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	String getAccessToken() {
		return accessToken;
	}

	/**
	 * The stand-in login opens the session at once, with no dialog; as the real login activity
	 * does, it then hands its result to the fragment that asked.
	 */
	public void openForRead(final OpenRequest request) {
		accessToken = "stub-" + UUID.randomUUID();
		prefs(context).edit().putString("token", accessToken).commit();
		if (request.fragment != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					request.fragment.onActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, null);
				}
			});
		}
	}

	public boolean onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
		return isOpened();
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(context, null);
		}
	}

	public static class OpenRequest {
		final Fragment fragment;

		public OpenRequest(Fragment fragment) {
			this.fragment = fragment;
		}

		public OpenRequest(Activity activity) {
			this.fragment = null;
		}
	}
}
