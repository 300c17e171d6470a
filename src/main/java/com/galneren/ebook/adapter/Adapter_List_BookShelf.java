package com.galneren.ebook.adapter;

/**
 * The phone bookshelf's sort mode.
 */
public class Adapter_List_BookShelf {

	public enum ShelfPhone {
		news
	}

	static ShelfPhone eNumtypePhone = ShelfPhone.news;

	public static void seteNumtypePhone(ShelfPhone type) {
		eNumtypePhone = type;
	}
}
