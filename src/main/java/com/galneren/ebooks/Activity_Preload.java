/*
 * Runs the app's startup screen. It resets shared shelf and search state, records the screen size
 * class, and writes the signing certificate's hash to a file. A background task then checks
 * connectivity. When online, AsyncTask_FetchAPI loads seven API lists into AppMain fields, and
 * once all are done the activity moves on and re-sends any saved last-page URLs. When offline, it
 * sets offline mode and moves on directly. Either way, Call_ActivityTab opens Activity_Tab after a
 * delay, and a customer id above zero also triggers GCM registration.
 */
package com.galneren.ebooks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.internal.SessionTracker;
import com.facebook.internal.Utility;
import com.google.android.gcm.GCMRegistrar;
import com.galneren.ebook.adapter.Adapter_List_BookShelf;
import com.galneren.ebook.adapter.MyAdapterViewPager_BookShelf;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebook.control.SaveLastPageObject;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;
import com.galneren.ebooks.model.Model_Notification;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;
import com.galneren.ebooks.utils.RegisIdApp;
import com.galneren.ebooks.utils.StaticUtils;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import plist.xml.PList;

@SuppressLint("NewApi")
public class Activity_Preload extends Activity {

	private TextView txt_version;

	/**
	 * Created only in AsyncTaskOnline.onPostExecute on the online path, so it stays null offline.
	 */
	AsyncTask_FetchAPI fetchAPI;

	/**
	 * Built while the activity is created on the main thread, so runnables posted by
	 * Call_ActivityTab run there.
	 */
	Handler handler = new Handler();

	// Google project id
	private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	private static final String TAG = Activity_Preload.class.getSimpleName();
	/**
	 * Filled by registerClient from GCMRegistrar; an empty string means GCM has no stored id for
	 * this device.
	 */
	private String regId = "";

	// Status updates
	private final String registrationStatus = "Not yet registered";
	/**
	 * Carried across recreation by onSaveInstanceState and onRestoreInstanceState under the key
	 * "BroadcastMessage".
	 */
	private String broadcastMessage = "No broadcast message";

	/**
	 * Built only when the customer id is above zero, holding the single action
	 * "GCM_RECEIVED_ACTION".
	 */
	IntentFilter gcmFilter;

	SessionTracker sessionTracker;
	Session userInfoSession;

	/**
	 * Returns true only when a Facebook session is open. An existing active session decides the
	 * result, even a closed one. Without one, a cached session is opened only if the manifest
	 * metadata has an application id, and the result is true whenever that open returns a session.
	 */
	private boolean initializeActiveSessionWithCachedToken(Context context) {
		if (context == null) {
			return false;
		}

		Session session = Session.getActiveSession();
		if (session != null) {
			return session.isOpened();
		}

		String applicationId = Utility.getMetadataApplicationId(context);
		if (applicationId == null) {
			return false;
		}
		session = Session.openActiveSessionFromCache(context);
		return (session != null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// Cleared on every launch and set again only when the launching intent's "model" extra is
		// a quote notification.
		StaticUtils.setBackQuote(false);
		// intent
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			// The cast expects a Model_Notification or null under "model"; any other type throws
			// ClassCastException.
			Model_Notification notication = (Model_Notification) bundle
					.get("model");
			if (notication != null) {
				if (notication.isQuote()) {

					StaticUtils.setBackQuote(true);
				}
			}
		}

		// check screen resolution
		ImageView imgdefault = (ImageView) findViewById(R.id.imageView_default);

		// Each layout variant holds a different image id, so whichever view is found shows which
		// resource layout was loaded; the result is only logged.
		if (imgdefault != null) {
			Log.i("", "phone");
		}

		ImageView imgdelarge = (ImageView) findViewById(R.id.imageView_large);

		if (imgdelarge != null) {
			Log.i("", "large");
		}

		ImageView imgdesw600 = (ImageView) findViewById(R.id.imageView_sw600);

		if (imgdesw600 != null) {
			Log.i("", "sw600");
		}

		ImageView imgdesw800 = (ImageView) findViewById(R.id.imageView_sw800);

		if (imgdesw800 != null) {
			Log.i("", "sw800");
		}

		txt_version = (TextView) findViewById(R.id.main_version_ebooks);
		// When the package lookup fails, the exception is printed and the label keeps its layout
		// text.
		try {
			txt_version.setText("version : "
					+ getApplication()
							.getPackageManager()
							.getPackageInfo(getApplication().getPackageName(),
									0).versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Shared_Object.loadConfigData(this);
		Class_Manage.DeleteMOdelDetailFristApp(this);

		// Puts shared static navigation state back to its start: news shelf on tablet and phone
		// adapters, empty search, no cached default shelf list or ebook fragment.
		AppMain.isGotoshelf = false;
		MyAdapterViewPager_BookShelf.seteNumtype(MyAdapterViewPager_BookShelf.Shelf.news);
		Adapter_List_BookShelf
				.seteNumtypePhone(Adapter_List_BookShelf.ShelfPhone.news);
		MyAdapterViewPager_BookShelf.setEdittextsearch("");

		AppMain.pList_default_ebookshelf = null;
		Fragment_Ebook.fragment_ebook = null;
		StaticUtils.newModelShelf();

		// Masking screenLayout leaves only the size bucket. For example, a SIZE_LARGE bucket sets
		// AppMain to Large. An undefined bucket matches no branch and leaves AppMain's screen size
		// unchanged.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			Log.v("screen size", "Large screen");
			AppMain.setScreen(AppMain.ScreenSize.Large);
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			Log.v("screen size", "Normal sized screen");
			AppMain.setScreen(AppMain.ScreenSize.Normal);

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Log.v("screen size", "Small sized screen");
			AppMain.setScreen(AppMain.ScreenSize.Small);
		}

		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			Log.v("screen size", "XLarge sized screen");
			AppMain.setScreen(AppMain.ScreenSize.XLarge);
		}

		else {
			Log.v("screen size",
					"Screen size is neither large, normal or small");

		}

		// check key hash
		PackageInfo info;
		try {
			// For each signing certificate, a SHA-1 digest is Base64-encoded (DEFAULT appends a
			// newline), logged and written to signature.txt. The file sits under external storage
			// when mounted, otherwise under the cache dir. Each pass overwrites the file, so the
			// last signature remains.
			info = getPackageManager().getPackageInfo("com.galneren.ebooks",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);

				String root = "";
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard, "data/ebooks.example/signature");
					root = dir.getAbsolutePath();
				} else {
					root = getCacheDir().getAbsolutePath();
				}
				File rootCache = new File(root);
				if (!rootCache.exists()) {
					rootCache.mkdirs();

				}

				// A write failure is swallowed, so startup continues without the file.
				try {
					Log.e("KeyHash", "signature :" + sign);

					File sgnFile = new File(rootCache, "signature.txt");
					File newFile = new File(sgnFile.getPath());
					FileWriter f = new FileWriter(newFile);

					f.write(sign);

					f.flush();
					f.close();
				} catch (Exception e) {
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		int version_code = android.os.Build.VERSION.SDK_INT;
		// Only on API 12 and above does permitAll lift StrictMode thread checks, letting
		// main-thread disk and network calls run without penalty.
		if (version_code > 11) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The connectivity check runs off the main thread; onPostExecute picks the online or
		// offline path.
		AsyncTaskOnline taskOnline = new AsyncTaskOnline();
		taskOnline.execute();

		// gcm

		if (Shared_Object.getCustomerDetail.getCID() > 0) {
			gcmFilter = new IntentFilter();
			gcmFilter
					.addAction("GCM_RECEIVED_ACTION");
			// check push
			registerClient();
		}

	}

	/*
	 * method to register client
	 */
	public void registerClient() {
		// Any exception, including a failed device or manifest check, is printed and startup goes
		// on. Without a stored id, registration is requested and the id is read again right after
		// the request.
		try {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// Get GCM registration id
			regId = GCMRegistrar.getRegistrationId(this);

			// Check if regid already presents
			if (regId.equals("")) {

				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, PROJECT_ID);
				sendRegistrationToServer(GCMRegistrar.getRegistrationId(this));

			} else {
				// Device is already registered on GCM
				sendRegistrationToServer(regId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * method to send registration id to the web service
	 */
	private void sendRegistrationToServer(final String regid) {

		RegisIdApp.sendRegistrationToServer(regid);
	}

	/*
	 * Save broadcast message
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("BroadcastMessage", broadcastMessage);
	}

	/*
	 * Restore broadcast message
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		broadcastMessage = savedInstanceState.getString("BroadcastMessage");
	}

	@Override
	public void onDestroy() {
		// GCMRegistrar.onDestroy runs before super to release GCMRegistrar state held for this
		// context.
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}

	/* Go to Tab Activity */

	public void Call_ActivityTab() {

		// Waits 1500 ms, then starts Activity_Tab. finish() removes this screen, so Back from the
		// tab cannot return to it. It is reached from onAllTaskDone or from the offline branch.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent intents = new Intent(Activity_Preload.this,
						Activity_Tab.class);
				startActivity(intents);
				finish();
			}
		}, 1500);// milliseconds
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// exit application when press back button

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back ends the whole process instead of only this activity. Other keys return false
			// so default handling applies.
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				Log.e("", "Close APP");
				int pids = android.os.Process.myPid();
				android.os.Process.killProcess(pids);

				Runtime r = Runtime.getRuntime();
				r.gc();
				System.gc();

				return true;
			}
		}
		return false;
	}

	private class AsyncTaskOnline extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Counts completed last-page uploads from 1 and is shared by all their callbacks. For
		 * example, with 3 saved URLs the callbacks see 1, 2 and 3, and the third deletes the saved
		 * pages.
		 */
		int index = 1;

		@Override
		protected Boolean doInBackground(Void... params) {

			return Shared_Object.checkInternetConnection(Activity_Preload.this);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Shared_Object.isOfflineMode = false;

				fetchAPI = new AsyncTask_FetchAPI();
				// Timeouts and errors are ignored, so a list that fails keeps whatever value its
				// AppMain field already had.
				fetchAPI.setOnFetchListener(new OnFetchAPIListener() {

					@Override
					public void onTimeOut(String apiURL, int currentIndex) {

					}

					@Override
					public void onFetchStart(String apiURL, int currentIndex) {
						Log.e("", "onFetchStart " + apiURL);
					}

					@Override
					public void onFetchError(String apiURL, int currentIndex,
							Exception e) {

					}

					@Override
					public void onFetchComplete(String apiURL,
							int currentIndex, PList result) {
						Log.i("", "onFetchComplete " + apiURL);

						// Each finished URL is routed by substring match to its AppMain field. For
						// example, a URL holding "top50" fills pList_default_top50.
						if (apiURL.contains("news-list2")) {
							AppMain.pList_news = result;
						}

						if (apiURL.contains("ebooks-list")) {
							AppMain.pList_default_ebook = result;
						}

						if (apiURL.contains("categories")) {
							AppMain.pList_categories = result;
						}

						if (apiURL.contains("publishers-list")) {
							AppMain.pList_default_publisher = result;
						}

						if (apiURL.contains("ebooks-publisher-list")) {
							AppMain.pList_default_publisher_tap = result;
						}

						if (apiURL.contains("top100")) {
							AppMain.pList_default_top = result;
						}

						if (apiURL.contains("top50")) {
							AppMain.pList_default_top50 = result;
						}

					}

					@Override
					public void onAllTaskDone() {
						// Schedules the tab screen first, so the saved-page uploads below run
						// alongside the 1.5 s delay without holding it up.
						Call_ActivityTab();
						final ArrayList<String> listurl = SaveLastPageObject
								.getArrayLastLoad(Activity_Preload.this);
						// A null list means nothing was saved and no upload starts.
						if (listurl != null) {
							for (final String item : listurl) {
								LoadAPIResultString apiResultString = new LoadAPIResultString();
								apiResultString
										.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {

											@Override
											public void complateResult(
													String result) {

												Log.v("saveLastPage",
														"saveLastPage index= "
																+ index);

												// delete the saved pages once the last one has been sent
												if (listurl.size() == index) {
													// Deletes only on the callback whose count equals
													// the list size, that is, after as many completions
													// as there were URLs.
													SaveLastPageObject
															.DeleteSavePage(Activity_Preload.this);
												}

												index++;
											}
										});
								apiResultString.execute(item);
							}
						}

					}
				});

				// Seven requests run through one task; onAllTaskDone fires only after all of them
				// are processed.
				fetchAPI.execute(
						AppMain.getAPIbyRefKey("news-list2",
								"retina=0"),
						AppMain.getAPIbyRefKey("categories",
								"catid=0"),
						AppMain.getAPIbyRefKey("ebooks-list",
								"type=N&count=64&retina=0&catid=0"),
						AppMain.getAPIbyRefKey("publishers-list",
								"type=U&short=&page=&count=80"),
						AppMain.getAPIbyRefKey(
								"ebooks-publisher-list",
								"type=U&page=&count=80&CID="),
						AppMain.getAPIbyRefKey("top100",
								"type=B&period=M&catid=0&retina=0"),
						AppMain.getAPIbyRefKey("top50",
								"type=B&period=M&catid=0&retina=0"));
			} else {
				// Sets offline mode before Activity_Tab starts, and no API lists are fetched.
				Shared_Object.isOfflineMode = true;
				SaveLastPageObject.CreateArrayList(Activity_Preload.this);
				Call_ActivityTab();
			}

			super.onPostExecute(result);
		}

	}

}
