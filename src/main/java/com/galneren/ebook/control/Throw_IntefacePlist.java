package com.galneren.ebook.control;

import android.app.ProgressDialog;

import plist.xml.PList;

/**
 * Callbacks of the plist loaders; each hands on the progress dialog it showed so the listener can
 * close it.
 */
public interface Throw_IntefacePlist {

	public void StartLoadPList();

	public void PList(PList resultPlist, ProgressDialog progressDialog);

	public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment, ProgressDialog pd);

	public void PList_TopPeriod(PList Plist1, PList Plist2, ProgressDialog pd);
}
