/*
 * Base class for the plist loaders: load() fetches the given URLs in one background task, and a
 * subclass's deliver() passes the results on to each registered listener. Each result lands in an
 * array slot matching its URL's index. Any slot whose fetch never completes stays null. When the
 * loader was built with showProgress, one progress dialog is created on the first load and shown
 * again on later loads. That same dialog goes to each listener, which dismisses it. Without
 * showProgress the dialog handed over is null.
 */
package com.galneren.ebook.control;

import java.util.ArrayList;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import plist.xml.PList;

/**
 * Shared part of the plist loaders: fetches their URLs under a progress dialog and hands the
 * results (null where a fetch failed) and the dialog to every listener on the UI thread.
 */
public abstract class ApiPList_Loader {

	protected final Context context;
	private final ArrayList<Throw_IntefacePlist> intefacePlists = new ArrayList<Throw_IntefacePlist>();
	private ProgressDialog progressDialog;
	private final boolean showProgress;

	protected ApiPList_Loader(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	/**
	 * Listeners are only ever added, so one registered twice is told twice.
	 */
	public void setOnListener(Throw_IntefacePlist onPlist) {
		intefacePlists.add(onPlist);
	}

	protected void load(String... urls) {
		// Slot i holds the answer for urls[i], because onFetchComplete writes at the index it is
		// given.
		final PList[] results = new PList[urls.length];
		if (showProgress) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, "", "Loading..", true, true);
			} else if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		// Listeners hear StartLoadPList before the task starts.
		for (Throw_IntefacePlist each : intefacePlists) {
			each.StartLoadPList();
		}
		AsyncTask_FetchAPI task = new AsyncTask_FetchAPI();
		task.setOnFetchListener(new OnFetchAPIListener() {
			public void onFetchStart(String apiURL, int index) {
			}

			public void onFetchError(String apiURL, int index, Exception e) {
				Log.e("onFetchError", apiURL + " " + e);
			}

			public void onTimeOut(String apiURL, int index) {
			}

			public void onFetchComplete(String apiURL, int index, PList result) {
				results[index] = result;
			}

			public void onAllTaskDone() {
				for (Throw_IntefacePlist each : intefacePlists) {
					// Each listener gets the same results array and the same dialog.
					deliver(each, results, progressDialog);
				}
			}
		});
		task.execute(urls);
	}

	protected abstract void deliver(Throw_IntefacePlist listener, PList[] results, ProgressDialog progressDialog);
}
