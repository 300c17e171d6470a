/*
 * Reports a device registration ID to a remote save-device endpoint, pairing it with the current
 * customer's CID in a GET query; the response is only logged, so callers get no success or failure
 * signal.
 */
package com.galneren.ebooks.utils;

import android.util.Log;

import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;

public class RegisIdApp {
	public static void sendRegistrationToServer(String regisID) {

		// Prefixing an empty string turns the CID into text whatever its type.
		final String cid = "" + Shared_Object.getCustomerDetail.getCID();
		LoadAPIResultString loadAPIResultString = new LoadAPIResultString();
		loadAPIResultString
				.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {

					@Override
					public void complateResult(String _jsonObject) {
						Log.i("", "result " + _jsonObject);
					}
				});
		Log.e("", "http://api.bookshop.example/quote/save-device.php?cid=" + cid
				+ "&regisid=" + regisID);
		// The query is built by plain concatenation, so a CID of 42 and ID abc give
		// cid=42&regisid=abc.
		loadAPIResultString
				.execute("http://api.bookshop.example/quote/save-device.php?cid="
						+ cid + "&regisid=" + regisID);
	}
}
