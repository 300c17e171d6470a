package com.galneren.ebooks;

import android.net.Uri;

import plist.xml.PList;

/**
 * App-wide state: the screen class, the store lists the splash preloads and the API addresses.
 */
public class AppMain {

	public enum ScreenSize {
		Small, Normal, Large, XLarge
	}

	/** Every list API sits on this host as <refKey>.ashx. */
	static final String API_HOST = "http://data.library-app.example/";

	public static boolean isphone = false;
	public static boolean isGotoshelf = false;

	public static PList pList_news;
	public static PList pList_default_ebook;
	public static PList pList_categories;
	public static PList pList_default_publisher;
	public static PList pList_default_publisher_tap;
	public static PList pList_default_top;
	public static PList pList_default_top50;
	public static PList pList_default_ebookshelf;
	public static PList pList_default_publisher_ebook;
	public static Uri uri_imageCrop;

	public static String getTag() {
		return "Ebooks";
	}

	/** Small and normal screens are phones; large and xlarge are tablets. */
	public static void setScreen(ScreenSize size) {
		isphone = size == ScreenSize.Small || size == ScreenSize.Normal;
	}

	/** The GET URL of the list named refKey; the key stays in the URL, which callers match on. */
	public static String getAPIbyRefKey(String refKey, String query) {
		return API_HOST + refKey + ".ashx?" + query;
	}
}
