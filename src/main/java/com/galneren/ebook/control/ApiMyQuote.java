/*
 * Fetches a customer's quote list from a remote endpoint and passes the parsed PList to registered
 * listeners. The constructor captures the customer id, count and content type. Callers add
 * listeners with setOnListener and then call LoadEbooksMyQuoteAPI. The fetch task reports start,
 * error, result and completion through callbacks, and a Handler posts the dialog and listener work
 * back to the thread that built the object.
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

public class ApiMyQuote {
    public AsyncTask_FetchAPI asyncTask_FetchAPI;
    private final ArrayList<Throw_IntefacePlist> intefacePlists = new ArrayList<>();
    private PList plist;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the object must be created
     * on a thread that has a Looper; every post below runs there.
     */
    private final android.os.Handler handler = new android.os.Handler();
    /**
     * Created when a fetch starts, but stays null in refresh mode, and listeners then receive that
     * null.
     */
    private ProgressDialog progressDialog = null;
    private final Context context;
    private String cid = "";
    private String count = "";
    private String type = "";
    private boolean refresh = false;

    public ApiMyQuote(Context ctx, String num, String contentType) {
        this.context = ctx;
        // The CID is read once here, so a later change to the customer detail does not reach this
        // object's requests.
        this.cid = "" + Shared_Object.getCustomerDetail.getCID();
        this.count= num;
        this.type = contentType;
    }

    public ApiMyQuote(Context ctx, String num, String contentType, boolean isRefreshPage) {
        this.context = ctx;
        this.cid = "" + Shared_Object.getCustomerDetail.getCID();
        this.count= num;
        this.type = contentType;
        // True skips the loading dialog in onFetchStart.
        this.refresh = isRefreshPage;
    }
    /**
     * Listeners accumulate, so adding the same one twice gives it two callbacks per load.
     */
    public void setOnListener(Throw_IntefacePlist onPlist){
        this.intefacePlists.add(onPlist);
    }

    public void refreshEbooksDetailAPI(){
        LoadEbooksMyQuoteAPI();
    }

    /**
     * load api
     */
    public void LoadEbooksMyQuoteAPI() {
            // Each call overwrites the field with a new task, so cacelTask reaches only the most
            // recent one.
            asyncTask_FetchAPI = new AsyncTask_FetchAPI();
            asyncTask_FetchAPI.setOnFetchListener(new OnFetchAPIListener() {
                public void onTimeOut(String apiUrl, int api_code) {

                }

                public void onFetchStart(String apiUrl, int api_code) {

                    if(!refresh) {
                        handler.post(new Runnable() {
                            public void run() {
                                // The check keeps repeated loads on this object from opening a
                                // second dialog while the first one still shows.
                                if (progressDialog == null || !progressDialog.isShowing()) {
                                    progressDialog = ProgressDialog.show(context, "", "Loading..", true, true);
                                }
                            }
                        });
                    }
                }

                public void onFetchError(String apiUrl, int api_code, Exception e) {
                    Log.e("onFetchError", e.toString());
                    // Clearing the result makes listeners get null after a failed fetch instead of
                    // data from an earlier load.
                    plist = null;
                }

                public void onFetchComplete(String apiUrl, int api_code, PList data) {
                    Log.w("LoadEbooksDetailAPI", "" + apiUrl);
                    // Only responses from a getQuote URL are kept, and the URL built below always
                    // matches.
                    if (apiUrl.contains("getQuote")) {
                        plist = data;
                    }
                }

                public void onAllTaskDone() {
                    // Listeners run on the handler's thread, and each gets the same plist and
                    // dialog; this class never dismisses the dialog, so that is left to them.
                    handler.post(new Runnable() {
                        public void run() {
                            for (Throw_IntefacePlist each : intefacePlists) {
                                each.PList(plist, progressDialog);
                            }
                        }
                    });
                }
            });
            // Values are joined without URL encoding, e.g. count 10, cid 7 and type book give
            // total=10&cid=7&type=book, so they must hold only URL-safe characters.
            asyncTask_FetchAPI.execute("https://api.readstore.example/quote/getQuote.php?total="+count+"&cid="+cid+"&type="+type);
    }
    /**
     * Cancels only the last started task; if none has started, it does nothing.
     */
    public void cacelTask(){
        if(asyncTask_FetchAPI!=null){
            asyncTask_FetchAPI.cancel(true);
        }
    }
}
