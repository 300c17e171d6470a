/*
 * Binds each book of a shared list to a grid cell with name, update date, price, rating and a
 * cover, and opens the book's detail on tap. The count comes straight from the list it was handed,
 * not from the ArrayAdapter's own items.
 */
package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galneren.ebook.control.Ebook_Detail;
import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_Ebook2_0;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

/**
 * The category grid's books. It shows the list it was given, as that list changes, and a tap on
 * a book opens its detail.
 */
public class AdapterGridView extends ArrayAdapter<String> {

	private final Activity activity;
	/**
	 * Kept by reference, so changes made to the caller's list show on the next redraw.
	 */
	private final ArrayList<Model_Ebook2_0> books;
	private final ImageDownloader_forCache downloader_forCache = new ImageDownloader_forCache();

	public AdapterGridView(Activity activity, int textViewResourceId, ArrayList<Model_Ebook2_0> books) {
		super(activity, textViewResourceId);
		this.activity = activity;
		this.books = books;
	}

	@Override
	public int getCount() {
		// Counts the books list rather than the adapter's own, empty item list.
		return books.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the grid without attaching, so the grid's layout parameters apply.
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_itemlist_ebook2, parent, false);
		}
		final Model_Ebook2_0 book = books.get(position);
		((TextView) convertView.findViewById(R.id.autofitName)).setText(book.getName());
		((TextView) convertView.findViewById(R.id.autofitDate)).setText(book.getUpdateDateTime());
		((TextView) convertView.findViewById(R.id.TextPrice)).setText("฿ " + book.getPriceTHB());
		((RatingBar) convertView.findViewById(R.id.ebookitem_ratingBar1)).setRating(book.getRating());
		// The cover path is built from the book's BID and cover name, and the downloader fills
		// both the cover and its shadow.
		downloader_forCache.download("http://www.bookstore.example/covers/" + book.getBID() + "/" + book.getCover(),
				(ImageView) convertView.findViewById(R.id.img_ebookitem_cover),
				(ImageView) convertView.findViewById(R.id.img_ebookitem_shadow));
		// Set again on every bind because cells are reused; the captured book makes a tap open the
		// book now in this cell.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ebook_Detail.openDetail(activity, book.getBID());
			}
		});
		return convertView;
	}
}
