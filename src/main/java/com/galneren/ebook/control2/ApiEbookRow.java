/*
 * Fetches one row of ebooks, chosen by row, count and type, as a PList and hands it to an
 * InterfaceApi listener. The constructor fixes the query values, with retina always "0".
 * executeEbookAPI builds the URL from them and runs an AsyncTask_FetchAPI whose callbacks store
 * the result in _plist and post onStart and onComplete through a Handler on the constructing
 * thread.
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

public class ApiEbookRow {

	public AsyncTask_FetchAPI asyncTask_FetchAPI;
	private final Handler handler = new Handler();
	private AlertDialog alertDialog;
	private InterfaceApi interfaceApi;
	String cid = "";
	String row = "";
	String count = "";
	String type = "";
	String did = "";
	String ratina = "";
	private PList _plist;
	private final Context context;
	/**
	 * The strings go into the query as given, e.g. row "2", count "10" and type "1" give
	 * row=2&count=10&type=1&retina=0.
	 */
	public ApiEbookRow(Context context, String row, String count, String type) {

		this.context = context;
		did = Shared_Object.getDeviceID(context);
		this.row = row;
		this.count = count;
		this.type = type;
		ratina = "0";
	}


	public void setOnCompleteInterface(InterfaceApi mInterface) {
		interfaceApi = mInterface;
	}

	/**
	 * Same as executeEbookAPI; each call reuses the constructor's row, count and type.
	 */
	public void refreshexecuteEbookAPI() {
		executeEbookAPI();
	}
	public void executeEbookAPI() {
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
						// A listener set after execute but before this runnable runs still gets
						// the call; a null listener is skipped.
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
				// An error clears _plist, so after a failed refresh onComplete gets null rather
				// than the previous result.
				_plist = plist;

			}

			@Override
			public void onAllTaskDone() {

				handler.post(new Runnable() {

					@Override
					public void run() {

						if (interfaceApi != null) {
							interfaceApi.onComplete(_plist);
						}
					}
				});

			}
		});
		asyncTask_FetchAPI.execute(new String[] { Ebook_Allapi
				.getAPI_EbookRow(row, count, type, ratina) });

	}

}
