/*
 * Fetches quotes for one book and the current customer, and passes the parsed PList to registered
 * listeners. The constructor captures the customer id, count and book id. After listeners are
 * added, LoadEbooksMyQuoteAPI starts a fetch task whose callbacks store the result. Through a
 * Handler bound to the constructing thread, the callbacks also show a loading dialog and notify
 * the listeners.
 */
package com.galneren.ebook.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import java.util.ArrayList;

import plist.xml.PList;

public class ApiQuoteDetail {
    public AsyncTask_FetchAPI asyncTask_FetchAPI;
    private final ArrayList<Throw_IntefacePlist> intefacePlists = new ArrayList<>();
    private PList plist;
    private final android.os.Handler handler = new android.os.Handler();
    private ProgressDialog progressDialog = null;
    private final Context context;
    private String cid = "";
    private String count = "";
    private String bid = "";
    private boolean refresh = false;

    public ApiQuoteDetail(Context ctx, String num, String getBid) {
        this.context = ctx;
        // The CID is read once at construction, so requests keep using it even if the customer
        // detail changes later.
        this.cid = "" + Shared_Object.getCustomerDetail.getCID();
        this.count= num;
        this.bid = getBid;
    }

    public ApiQuoteDetail(Context ctx, String num, String getBid, boolean isRefreshPage) {
        this.context = ctx;
        this.cid = "" + Shared_Object.getCustomerDetail.getCID();
        this.count= num;
        this.bid = getBid;
        // True suppresses the loading dialog in onFetchStart, so listeners then receive a null
        // dialog.
        this.refresh = isRefreshPage;
    }
    public void setOnListener(Throw_IntefacePlist onPlist){
        this.intefacePlists.add(onPlist);
    }

    /**
     * Alias for LoadEbooksMyQuoteAPI; each call replaces asyncTask_FetchAPI with a new task.
     */
    public void refreshEbooksDetailAPI(){
        LoadEbooksMyQuoteAPI();
    }

    /**
     * load api
     */
    public void LoadEbooksMyQuoteAPI() {
            asyncTask_FetchAPI = new AsyncTask_FetchAPI();
            asyncTask_FetchAPI.setOnFetchListener(new OnFetchAPIListener() {
                public void onTimeOut(String apiUrl, int api_code) {

                }

                public void onFetchStart(String apiUrl, int api_code) {

                    if(!refresh) {
                        handler.post(new Runnable() {
                            public void run() {
                                // The dialog is created at most once per object; a later load
                                // reuses the old reference even if it was dismissed.
                                if (progressDialog == null) {
                                    progressDialog = ProgressDialog.show(context, "", "Loading..", true, true);
                                }
                            }
                        });
                    }
                }

                public void onFetchError(String apiUrl, int api_code, Exception e) {
                    // plist is not cleared, so after an error listeners get the previous result,
                    // or null on the first load.
                    Log.e("onFetchError", e.toString());
                }

                public void onFetchComplete(String apiUrl, int api_code, PList data) {
                    Log.w("LoadEbooksDetailAPI", "" + apiUrl);
                    // The URL built below contains getQuoteBook, which includes getQuote, so its
                    // data always passes this check.
                    if (apiUrl.contains("getQuote")) {
                        plist = data;
                    }
                }

                public void onAllTaskDone() {
                    handler.post(new Runnable() {
                        public void run() {
                            // Each listener gets the same plist and dialog on the handler's
                            // thread, and dismissing the dialog is left to them.
                            for (Throw_IntefacePlist each : intefacePlists) {
                                each.PList(plist, progressDialog);
                            }
                        }
                    });
                }
            });
            // Parameters are concatenated unencoded, e.g. count 5 and bid 42 give
            // total=5&bid=42&cid=..., so they must be URL-safe.
            asyncTask_FetchAPI.execute("https://api.readstore.example/quote/getQuoteBook.php?total="+count+"&bid="+bid+"&cid="+cid);
    }
    /**
     * Only the latest task can be cancelled; before any load this is a no-op.
     */
    public void cacelTask(){
        if(asyncTask_FetchAPI!=null){
            asyncTask_FetchAPI.cancel(true);
        }
    }
}
