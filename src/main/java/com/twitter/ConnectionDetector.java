package com.twitter;

import android.content.Context;

import com.galneren.ebooks.Shared_Object;

/**
 * Tells whether the device has a working network connection.
 */
public class ConnectionDetector {
	private final Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		return Shared_Object.checkInternetConnection(context);
	}
}
