/*
 * Loads a single book's detail from the store's "ebooks-detail" API and opens Activity_Detail with
 * it. openDetail() is the usual entry point. It first checks the detail cache and opens the screen
 * from there when it can. Otherwise it creates a loader, registers a listener and starts the load.
 * The listener reads the book from the result's root array, stamps and caches it, and then starts
 * the screen. It offers Retry and Cancel when no book came back.
 */
package com.galneren.ebook.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galneren.ebooks.Activity_Detail;
import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.Class_Manage;
import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.model.Model_Ebooks_Detail;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * Loads one book's detail (a root array holding the book's dict) for Activity_Detail.
 */
public class Ebook_Detail extends ApiPList_Loader {

	private final String bid;

	public Ebook_Detail(Context context, String bid) {
		// True shows a progress dialog, so the dialog handed to the listener is not null.
		super(context, true);
		this.bid = bid;
	}

	public void LoadEbooksDetailAPI() {
		// The request carries the book id and the stored customer's CID.
		load(AppMain.getAPIbyRefKey("ebooks-detail", "bid=" + bid + "&cid="
				+ Shared_Object.getCustomerDetail.getCID()));
	}

	/**
	 * Opens Activity_Detail for BID as the store's taps do: from the detail cache when it is
	 * there, else loaded, stamped and cached first; Retry / Cancel when the load fails.
	 */
	public static void openDetail(final Activity activity, int BID) {
		Model_Ebooks_Detail cached = Class_Manage.getModel_Detail(activity, BID);
		if (cached != null) {
			Intent intent = new Intent(activity, Activity_Detail.class);
			intent.putExtra("model", cached);
			// This extra is set only on the cached path and marks the model as one read back from
			// the cache.
			intent.putExtra("DeserializeObject", "1");
			// CLEAR_TOP reuses an existing Activity_Detail in the task, closing any activities
			// above it, rather than stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			return;
		}
		final Ebook_Detail detailApi = new Ebook_Detail(activity, String.valueOf(BID));
		detailApi.setOnListener(new Throw_IntefacePlist() {
			public void StartLoadPList() {
			}

			public void PList(PList resultPlist, final ProgressDialog progressDialog) {
				// The dialog is dismissed first, so it is gone on both the error and the success
				// path.
				progressDialog.dismiss();
				Model_Ebooks_Detail detail = null;
				if (resultPlist != null) {
					// Each dict in the array replaces the previous one, so the last dict wins. An
					// empty array leaves detail null and leads to the error dialog.
					for (PListObject each : (Array) resultPlist.getRootElement()) {
						detail = new Model_Ebooks_Detail(each);
					}
				}
				if (detail == null) {
					AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle(AppMain.getTag());
					alertDialog.setMessage("WARNING: An error has occurred. Please to try again ?");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Retry reuses this loader and its listener, so the progress dialog
							// shows again and the same handling runs on the new result.
							detailApi.LoadEbooksDetailAPI();
						}
					});
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					return;
				}
				// The detail is stamped before it is cached, so the saved copy carries the time it
				// was loaded.
				detail.setDateTime();
				Class_Manage.SaveModel_Detail(activity, detail, detail.getBID());
				Intent intent = new Intent(activity, Activity_Detail.class);
				intent.putExtra("model", detail);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}

			public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment, ProgressDialog pd) {
			}

			public void PList_TopPeriod(PList Plist1, PList Plist2, ProgressDialog pd) {
			}
		});
		detailApi.LoadEbooksDetailAPI();
	}

	@Override
	protected void deliver(Throw_IntefacePlist listener, PList[] results, ProgressDialog progressDialog) {
		// Only one URL is loaded, so the answer is always in results[0].
		listener.PList(results[0], progressDialog);
	}
}
