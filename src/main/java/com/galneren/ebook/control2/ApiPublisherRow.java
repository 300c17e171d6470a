/*
 * Fetches a publisher row as a PList for a caller-given cid and type and passes it to an
 * InterfaceApi listener. executePublisherAPI runs an AsyncTask_FetchAPI on one URL; its callbacks
 * keep the result in _plist, and onStart and onComplete are posted through a Handler bound to the
 * constructing thread.
 */
package com.galneren.ebook.control2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import plist.xml.PList;

public class ApiPublisherRow {

	public AsyncTask_FetchAPI asyncTask_FetchAPI;
	private final Handler handler = new Handler();
	private AlertDialog alertDialog;
	private InterfaceApi interfaceApi;
	String cid = "";
	String type = "";
	String ratina = "";
	private PList _plist;
	private final Context context;

	public ApiPublisherRow(Context context, String cid, String type) {

		this.context = context;
		this.cid = cid;
		this.type = type;
		// Retina is fixed at "0", so only type and cid change the request.
		ratina = "0";
	}
	
	
	public void setOnCompleteInterface(InterfaceApi mInterface) {
		interfaceApi = mInterface;
	}

	public void RfexecutePublisherAPI() {
		executePublisherAPI();
	}

	public void executePublisherAPI() {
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
				// Kept until onAllTaskDone; a failed fetch leaves null.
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
		// Arguments follow getAPI_PublisherRow's order of type, retina, cid, e.g. type "1" and cid
		// "5" give type=1&retina=0&cid=5.
		asyncTask_FetchAPI.execute(new String[] { Ebook_Allapi
				.getAPI_PublisherRow(type, ratina, cid) });
		
	}

}
