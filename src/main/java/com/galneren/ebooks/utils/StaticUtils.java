package com.galneren.ebooks.utils;

import java.util.ArrayList;
import java.util.EnumMap;

import android.content.Context;
import android.graphics.Typeface;

import com.galneren.ebooks.model.Model_EBook_Shelf_List;

/**
 * Small app-wide helpers: the app fonts, the quote flag a push notification sets, the books of
 * the bookshelf, and URL-safe file names.
 */
public class StaticUtils {

	public enum Font {
		DroidSans, THSarabanNew, DB_Helvethaica_X_Med
	}

	private static final EnumMap<Font, Typeface> typefaces = new EnumMap<Font, Typeface>(Font.class);
	private static boolean backQuote = false;
	public static ArrayList<Model_EBook_Shelf_List> modelShelf = new ArrayList<Model_EBook_Shelf_List>();

	/** Loads assets/fonts/<name>.ttf once and keeps it. */
	public static Typeface getTypeface(Context context, Font font) {
		Typeface typeface = typefaces.get(font);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.name() + ".ttf");
			typefaces.put(font, typeface);
		}
		return typeface;
	}

	public static void setBackQuote(boolean quote) {
		backQuote = quote;
	}

	public static boolean isBackQuote() {
		return backQuote;
	}

	/** Starts the bookshelf's model list afresh. */
	public static void newModelShelf() {
		modelShelf = new ArrayList<Model_EBook_Shelf_List>();
	}

	/** Turns an HTML-escaped file name into one that can stand in a URL path. */
	public static String escapeHTML(String text) {
		return text.replace("&amp;", "&").replace(" ", "%20");
	}
}
