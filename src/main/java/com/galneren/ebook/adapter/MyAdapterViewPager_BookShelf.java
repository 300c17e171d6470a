package com.galneren.ebook.adapter;

/**
 * The tablet bookshelf's sort mode and search text.
 */
public class MyAdapterViewPager_BookShelf {

	public enum Shelf {
		news
	}

	static Shelf eNumtype = Shelf.news;
	static String edittextsearch = "";

	public static void seteNumtype(Shelf type) {
		eNumtype = type;
	}

	public static void setEdittextsearch(String text) {
		edittextsearch = text;
	}
}
