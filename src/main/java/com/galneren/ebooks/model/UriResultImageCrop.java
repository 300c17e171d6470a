package com.galneren.ebooks.model;

import android.net.Uri;

/**
 * The image of the page being quoted, handed from the reader to the crop screen and the quote
 * screen.
 */
public class UriResultImageCrop {
	private static Uri uri;

	public static Uri getUri() {
		return uri;
	}

	public static void setUri(Uri result) {
		uri = result;
	}
}
