/*
 * Builds two list URLs from one publisher id and loads them in one call. The deliver step passes
 * the two results to the listener's two-plist callback: results[0] as the first plist and
 * results[1] as the second.
 */
package com.galneren.ebook.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.galneren.ebooks.AppMain;

import plist.xml.PList;

/**
 * Loads a publisher's detail and its books, handed on together through PList_Detail_Comment.
 */
public class Publisher_Detail extends ApiPList_Loader {

	private final String cid;

	public Publisher_Detail(Context context, String cid) {
		super(context, true);
		this.cid = cid;
	}

	/**
	 * For cid 5 the two addresses end in publisher-detail.ashx?cid=5 and
	 * publisher-ebooks.ashx?cid=5.
	 */
	public void LoadEbooksDetailAPI() {
		load(AppMain.getAPIbyRefKey("publisher-detail", "cid=" + cid),
				AppMain.getAPIbyRefKey("publisher-ebooks", "cid=" + cid));
	}

	@Override
	protected void deliver(Throw_IntefacePlist listener, PList[] results, ProgressDialog progressDialog) {
		listener.PList_Detail_Comment(results[0], results[1], progressDialog);
	}
}
