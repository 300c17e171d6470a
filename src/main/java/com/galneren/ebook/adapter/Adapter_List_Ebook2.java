/*
 * Binds a list of Model_Ebook2_0 supplied by the caller into book cells, with the same layout,
 * price rules and no-result handling as the grid adapter but no click handling. The list is kept
 * by reference, so getCount and getView read its current contents. The static top_ flag is shared
 * by every instance and is set through setTypeAdapterTop.
 */
package com.galneren.ebook.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galneren.ebook.control.Ebook_Detail;
import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_Comment_List;
import com.galneren.ebooks.model.Model_Ebook2_0;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.galneren.ebooks.utils.ImageDownloader_forCache;
import com.galneren.ebooks.utils.StaticUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Adapter_List_Ebook2 extends ArrayAdapter<String> implements
		Serializable {
	private static final long serialVersionUID = 1L;
	Context context;

	LayoutInflater inflater;

	ImageDownloader_forCache downloader_forCache;
	LruCache<String, byte[]> mMemoryCache;
	Ebook_Detail ebook_Detail;
	Model_Ebooks_Detail ebooks_Detail = null;
	ArrayList<Model_Comment_List> comment_Lists = null;
	AlertDialog alertDialog;
	ArrayList<Model_Ebook2_0> ebookList;
	int bid1 = 0, bid2 = 0, bid3 = 0;
	/**
	 * Static, so a value set through one instance holds for all of them, including instances
	 * created later.
	 */
	static boolean top_ = false;

	@SuppressLint("NewApi")
	public Adapter_List_Ebook2(Context context2, int textViewResourceId,
			ArrayList<Model_Ebook2_0> arrEbook2_0s) {
		super(context2, textViewResourceId);
		this.context = context2;
		this.ebookList = arrEbook2_0s;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloader_forCache = new ImageDownloader_forCache();

		final ActivityManager activityManager = (ActivityManager) context2
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();
		// With a memory class of 32 MB this is 1024 * 1024 * 32 / 8 = 4194304.
		final int cacheSize = 1024 * 1024 * memClass / 8;

		Log.v("onCreate", "memoryClass:" + Integer.toString(memClass));
		Log.v("onCreate", "1/8 of memoryClass" + (memClass / 8));
		mMemoryCache = new LruCache<String, byte[]>(cacheSize);

	}

	public static void setTypeAdapterTop(boolean b) {
		top_ = b;
	}

	@Override
	public int getCount() {
		// An empty list still yields one position, which getView fills with the no-result layout.
		return (ebookList.size() != 0) ? ebookList.size() : 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (ebookList.size() == 0) {

			// Only an untagged view can be a no-result cell, since book cells store their
			// ViewHolder as the tag.
			if (convertView == null || convertView.getTag() != null) {
				convertView = inflater.inflate(
						R.layout.search_item_ebook_noresult, null);
				TextView textnoresult = (TextView) convertView
						.findViewById(R.id.txt_noresult);

			}
		} else {

			// Reuses a recycled view only when it carries a ViewHolder; otherwise it inflates a
			// book cell and tags it.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_itemlist_ebook2,
						null);
				holder.imgcover = (ImageView) convertView
						.findViewById(R.id.img_ebookitem_cover);
				holder.imgshadow = (ImageView) convertView
						.findViewById(R.id.img_ebookitem_shadow);
				holder.FittxtName = (TextView) convertView
						.findViewById(R.id.autofitName);
				holder.FittxtDate = (TextView) convertView
						.findViewById(R.id.autofitDate);
				holder.TextPrice = (TextView) convertView
						.findViewById(R.id.TextPrice);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ebookitem_ratingBar1);
				holder.LayoutPic = convertView
						.findViewById(R.id.img_ebookitemRelative_imag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.FittxtName.setTypeface(StaticUtils.getTypeface(context,
					StaticUtils.Font.DroidSans));
			holder.FittxtDate.setTypeface(StaticUtils.getTypeface(context,
					StaticUtils.Font.DroidSans));
			holder.FittxtName.setText(ebookList.get(position).getName());
			holder.FittxtDate.setText(ebookList.get(position).getUpdateDateTime());
			String cover = ebookList.get(position).getCover();
			// The cover URL joins a fixed base, the book's BID and the cover file name from the
			// model.
			cover = "http://www.bookstore.example/covers/"
					+ ebookList.get(position).getBID() + "/" + cover;
			downloader_forCache.download(cover, holder.imgcover,
					holder.imgshadow);

			String getPriceTHB = ebookList.get(position).getPriceTHB();
			// "45.50" becomes "฿ 45". A price without a dot throws, and the catch shows it whole.
			try {
				getPriceTHB = "฿ "
						+ getPriceTHB.substring(0,
								getPriceTHB.lastIndexOf("."));
				holder.TextPrice.setVisibility(View.VISIBLE);
				holder.TextPrice.setText(getPriceTHB);
			} catch (Exception e) {
				// a price without a dot shows whole; no price counts as 0
				getPriceTHB = "฿ " + (getPriceTHB == null ? "0" : getPriceTHB);
				holder.TextPrice.setVisibility(View.VISIBLE);
				holder.TextPrice.setText(getPriceTHB);
			}
			// Covers "0.00", "0" and a null price alike: all end as "฿ 0", which hides the label
			// while keeping its space.
			if (getPriceTHB.equals("฿ 0")) {
				holder.TextPrice.setVisibility(View.INVISIBLE);
			}
			// Set on every bind, like the text fields, so a recycled cell never keeps the previous
			// book's values.
			holder.ratingBar.setRating(ebookList.get(position).getRating());

		}
		return convertView;
	}

	public static class ViewHolder {

		View LayoutPic;
		TextView FittxtName, FittxtDate, TextPrice;
		ImageView imgcover, imgshadow;
		RatingBar ratingBar;
	}

}
