/*
 * Fetches the banner list as a PList and hands it to one InterfaceApi listener. executeBannerAPI
 * starts an AsyncTask_FetchAPI on a single URL from Ebook_Allapi. Its fetch callbacks record the
 * latest result in _plist, and onStart and onComplete are posted through a Handler so they run on
 * the thread that built this object.
 */
package com.galneren.ebook.control2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import plist.xml.PList;

public class ApiBanner {


	public AsyncTask_FetchAPI asyncTask_FetchAPI;
	/**
	 * Made with no Looper argument, so it binds to the constructing thread's Looper, which that
	 * thread must therefore have.
	 */
	private final Handler handler = new Handler();
	private AlertDialog alertDialog;
	private InterfaceApi interfaceApi;
	String cid = "";
	String did = "";
	private PList _plist;
	private final Context context;
	public ApiBanner(Context context) {

		this.context = context;
		cid = Shared_Object.getCustomerDetail.getCID()
				+ "";
		did = Shared_Object.getDeviceID(context);

	}
	public void setOnCompleteInterface(InterfaceApi mInterface) {
		interfaceApi = mInterface;
	}

	public void refreshexecuteBannerAPI() {
		executeBannerAPI();
	}
	public void executeBannerAPI() {
		// Each call builds a new task and replaces the public field, so a refresh never reuses the
		// previous task; _plist is shared by all of them.
		asyncTask_FetchAPI = new AsyncTask_FetchAPI();
		asyncTask_FetchAPI.setOnFetchListener(new OnFetchAPIListener() {

			@Override
			public void onTimeOut(String apiURL, int index) {
			}

			@Override
			public void onFetchStart(String apiURL, int index) {
				Log.e("onFetchStart", apiURL);

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (interfaceApi != null) {
							interfaceApi.onStart();
						}
					}
				});
			}

			@Override
			public void onFetchError(String apiURL, int index, Exception e) {
				_plist = null;
			}

			@Override
			public void onFetchComplete(String apiURL, int index, PList plist) {
				Log.i("onFetchComplete", "" + apiURL);
				// Only the last completed response is kept; an error clears it, and onComplete then
				// gets null.
				_plist = plist;

			}

			@Override
			public void onAllTaskDone() {

				handler.post(new Runnable() {

					@Override
					public void run() {

						if (interfaceApi != null) {
							// Reads _plist when this runnable runs, not when onAllTaskDone fires,
							// so it sees whatever the fetch callbacks last stored.
							interfaceApi.onComplete(_plist);
						}
					}
				});

			}
		});
		// The retina value is passed as the literal "0", so the request never varies with cid or
		// did.
		asyncTask_FetchAPI.execute(new String[] { Ebook_Allapi
				.getAPI_Banner("0") });

	}

}
