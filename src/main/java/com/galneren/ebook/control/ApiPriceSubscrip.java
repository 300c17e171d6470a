/*
 * Fetches data for a book id and series id from the endpoint registered under the ebooks-series
 * key, and passes the parsed PList to registered listeners. Callers add listeners first, then call
 * LoadPriceSubscripAPI or its refresh alias, which creates a new fetch task each time. The task's
 * callbacks store the result, and a Handler bound to the constructing thread shows a loading
 * dialog and notifies every listener.
 */
package com.galneren.ebook.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import java.util.ArrayList;

import plist.xml.PList;

public class ApiPriceSubscrip {
    public AsyncTask_FetchAPI asyncTask_FetchAPI;
    private final ArrayList<Throw_IntefacePlist> intefacePlists = new ArrayList<>();
    private PList plist;
    private final android.os.Handler handler = new android.os.Handler();
    private ProgressDialog progressDialog = null;
    private final Context context;
    private String cid = "";
    private String BID = "";
    private String SRID = "";
    private boolean refresh = false;

    public ApiPriceSubscrip(Context ctx , String bid , String srid) {
        this.context = ctx;
        this.cid = "" + Shared_Object.getCustomerDetail.getCID();
        this.BID = bid;
        this.SRID = srid;
    }

    public void setOnListener(Throw_IntefacePlist onPlist){
        this.intefacePlists.add(onPlist);
    }

    /**
     * Same as LoadPriceSubscripAPI, so each call starts a fresh task.
     */
    public void refreshPriceSubscripAPI(){
        LoadPriceSubscripAPI();
    }

    /**
     * load api
     */
    public void LoadPriceSubscripAPI() {
        asyncTask_FetchAPI = new AsyncTask_FetchAPI();
        asyncTask_FetchAPI.setOnFetchListener(new OnFetchAPIListener() {
            public void onTimeOut(String apiUrl, int api_code) {

            }

            public void onFetchStart(String apiUrl, int api_code) {

                    handler.post(new Runnable() {
                        public void run() {
                            // A dialog is created only once per object; later loads reuse the
                            // stored reference even after it was dismissed, so no new dialog
                            // appears.
                            if(progressDialog==null) {
                                progressDialog = ProgressDialog.show(context, "", "Loading..", true, true);
                            }
                        }
                    });

            }

            public void onFetchError(String apiUrl, int api_code, Exception e) {
                // plist is left unchanged here, so after an error listeners receive the result of
                // the last successful fetch, or null if there was none.
                Log.e("onFetchError", e.toString());
            }

            public void onFetchComplete(String apiUrl, int api_code, PList data) {
                Log.w("onFetchComplete", "" + apiUrl);
                    if(apiUrl.contains("")) {
                        plist = data;
                    }
            }

            public void onAllTaskDone() {

                // Posting runs every listener on the handler's thread with the stored plist and
                // the dialog, which this class never dismisses.
                handler.post(new Runnable() {
                    public void run() {
                        for(Throw_IntefacePlist each : intefacePlists){
                            each.PList(plist, progressDialog);
                        }
                    }
                });
            }
        });
        // bid and srid form a raw query such as bid=12&srid=3, and AppMain.getAPIbyRefKey turns it
        // together with the key into the URL the task runs.
        asyncTask_FetchAPI.execute(AppMain.getAPIbyRefKey("ebooks-series","bid="+BID+"&srid="+SRID));

    }
    /**
     * Cancels only the most recent task; if no load has started, it does nothing.
     */
    public void cacelTask(){
        if(asyncTask_FetchAPI!=null){
            asyncTask_FetchAPI.cancel(true);
        }
    }
}
