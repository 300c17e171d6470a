/*
 * Signs in to Facebook with the email permission and a forced login dialog. On success it requests
 * the "me" profile on a new thread and logs the account id. Errors, cancellation and failed
 * requests or parsing are ignored.
 */
package com.galneren.ebooks;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivityFB extends Activity {

	Facebook facebook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The app id is read from a string resource.
		facebook = new Facebook(getString(R.string.app_id));
		facebook.authorize(this, new String[] { "email" }, Facebook.FORCE_DIALOG_AUTH,
				new Facebook.DialogListener() {

					public void onComplete(Bundle values) {
						// the request goes over the network, so it runs off the main thread
						new Thread(new Runnable() {
							public void run() {
								try {
									String FacebookData = facebook.request("me");
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(FacebookData);
										// The "id" field of the profile JSON; if it is missing,
										// the JSONException is ignored and nothing is logged.
										String FacebookID = jsonObject.get("id").toString();
										Log.e(AppMain.getTag(),"Dialog_Login - Login With Facebook ID ["+ FacebookID + "]");
									} catch (JSONException e) {
									}
								} catch (MalformedURLException e) {
								} catch (IOException e) {
								}
							}
						}).start();
					}

					public void onFacebookError(FacebookError e) {
					}

					public void onError(DialogError e) {
					}

					public void onCancel() {
					}
				});
	}

}
