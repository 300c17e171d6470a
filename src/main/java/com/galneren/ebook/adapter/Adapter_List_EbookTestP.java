/*
 * Binds each publisher book to the book cell layout: the publisher name goes in the name field,
 * and the cover is fetched by BID and cover name through a cache-backed downloader.
 */
package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_Publisher_eBook;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

/**
 * A publisher row's book strip: each book's cover and publisher.
 */
public class Adapter_List_EbookTestP extends ArrayAdapter<Model_Publisher_eBook> {

	/**
	 * One downloader for every cell of this strip.
	 */
	private final ImageDownloader_forCache downloader_forCache = new ImageDownloader_forCache();

	public Adapter_List_EbookTestP(Context context, int textViewResourceId, ArrayList<Model_Publisher_eBook> books) {
		super(context, textViewResourceId, books);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated; a reused one keeps its layout and gets new text and
		// images.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_itemlist_ebook2, null);
		}
		Model_Publisher_eBook book = getItem(position);
		((TextView) convertView.findViewById(R.id.autofitName)).setText(book.getPublisher());
		// The cover path is built from the book's BID and cover name, and both the cover and its
		// shadow views are passed to the downloader.
		downloader_forCache.download("http://www.bookstore.example/covers/" + book.getBID() + "/" + book.getCover(),
				(ImageView) convertView.findViewById(R.id.img_ebookitem_cover),
				(ImageView) convertView.findViewById(R.id.img_ebookitem_shadow));
		return convertView;
	}
}
