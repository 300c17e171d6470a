package com.galneren.ebook.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.galneren.ebooks.AppMain;

import plist.xml.PList;

/**
 * Loads the default ebook list again (the list the splash keeps in AppMain.pList_default_ebook).
 */
public class Refresh_Ebook extends ApiPList_Loader {

	public Refresh_Ebook(Context context) {
		super(context, true);
	}

	public void LoadRefreshAPI() {
		load(AppMain.getAPIbyRefKey("ebooks-list", "type=N&count=64&retina=0&catid=0"));
	}

	@Override
	protected void deliver(Throw_IntefacePlist listener, PList[] results, ProgressDialog progressDialog) {
		listener.PList(results[0], progressDialog);
	}
}
