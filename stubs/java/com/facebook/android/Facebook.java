// Stand-in for the Facebook Android SDK 3.x's old Facebook class (a sign-in service, not
// rebuilt): authorize opens a session through the stand-in login at once; request sends a Graph
// GET with that session's token.
package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private Session session;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		session = new Session.Builder(activity).setApplicationId(appId).build();
		session.openForRead(new Session.OpenRequest(activity));
		Session.setActiveSession(session);
		listener.onComplete(new Bundle());
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		Response response = new Request(session, graphPath, null, HttpMethod.GET, null).executeAndWait();
		if (response.getError() != null) {
			throw new IOException(response.getError());
		}
		return response.getRawResponse();
	}
}
