/*
 * Fills a grid of book cells from a plist whose root is an array. The constructor turns each
 * element into a Model_Ebook2_0 once, and getView binds the name, update date, cover, price and
 * rating. With an empty list the grid still reports one cell and shows a no-result layout in it.
 * Tapping a cell or its cover opens Activity_Detail. A detail model stored earlier by Class_Manage
 * is used when present; otherwise Ebook_Detail loads one, which is saved and then shown, and a
 * load that ends in a NullPointerException offers Retry or Cancel. The Context must be an
 * Activity, because both paths cast it to start the transition animation.
 */
package com.galneren.ebook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebooks.Activity_Detail;
import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.Class_Manage;
import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_Ebook2_0;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.galneren.ebooks.utils.ImageDownloader_forCache;
import com.galneren.ebooks.utils.StaticUtils;

import java.io.Serializable;
import java.util.ArrayList;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

public class Adapter_Grid_Top extends ArrayAdapter<String> implements Serializable {
	private static final long serialVersionUID = 1L;
	Context context;
	/**
	 * Built once in the constructor, so later changes to plist are not reflected in the grid.
	 */
	ArrayList<Model_Ebook2_0> Model_top_grid = new ArrayList<Model_Ebook2_0>();
	PList plist;
	LayoutInflater inflater;
	ImageDownloader_forCache downloader_forCache;
	LruCache<String, byte[]> mMemoryCache;

	public Adapter_Grid_Top(Context context, int textViewResourceId,
			PList plistTop) {
		super(context, textViewResourceId);
		this.context = context;
		this.plist = plistTop;
		// getRootElement is cast to Array, so a plist whose root is not an array throws
		// ClassCastException here.
		for (PListObject _plist : (Array) plist.getRootElement()) {
			Model_Ebook2_0 m_eb2_0 = new Model_Ebook2_0(_plist);
			Model_top_grid.add(m_eb2_0);
		}
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloader_forCache = new ImageDownloader_forCache();
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final int memClass = activityManager.getMemoryClass();
		// memoryClass is in megabytes, so a class of 64 gives 1024 * 1024 * 64 / 8 = 8388608, one
		// eighth of it in bytes.
		final int cacheSize = 1024 * 1024 * memClass / 8;

		Log.v("onCreate", "memoryClass:" + Integer.toString(memClass));
		Log.v("onCreate", "1/8 of memoryClass" + (memClass / 8));
		mMemoryCache = new LruCache<String, byte[]>(cacheSize);

	}

	@Override
	public int getCount() {
		// Reports one cell when the list is empty, so the grid has a position in which to show the
		// no-result layout.
		return (Model_top_grid.size() != 0) ? Model_top_grid.size() : 1;
	}

	@Override
	public long getItemId(int position) {
		// Every position has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// In the empty case a recycled book cell is not reused; the no-result cell is inflated.
		if (Model_top_grid.size() == 0) {

			// Book cells carry a ViewHolder tag and the no-result cell has none, so only an
			// untagged view is reused here.
			if (convertView == null || convertView.getTag() != null) {
				convertView = inflater.inflate(
						R.layout.search_item_ebook_noresult, null);
				TextView textnoresult = (TextView) convertView
						.findViewById(R.id.txt_noresult);

			}
		} else {

			// A missing or untagged view (the no-result cell) is replaced with a fresh book cell,
			// and its holder is stored as the tag.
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
			holder.FittxtName.setText(Model_top_grid.get(position).getName());
			holder.FittxtDate.setText(Model_top_grid.get(position)
					.getUpdateDateTime());
			String cover = Model_top_grid.get(position).getCover();
			// The cover value from the model is used as a file name under a folder named by the
			// book's BID.
			cover = "http://www.bookstore.example/covers/"
					+ Model_top_grid.get(position).getBID() + "/" + cover;
			downloader_forCache.download(cover, holder.imgcover,
					holder.imgshadow);

			String getPriceTHB = Model_top_grid.get(position).getPriceTHB();
			// Drops everything from the last dot, e.g. "120.00" becomes "฿ 120". With no dot,
			// lastIndexOf gives -1, substring throws, and the catch shows the price whole.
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
			// Both "0.00" and a null price end as "฿ 0", and so does "0" through the catch; these
			// books keep the label's space but hide it.
			if (getPriceTHB.equals("฿ 0")) {
				holder.TextPrice.setVisibility(View.INVISIBLE);
			}
			holder.ratingBar.setRating(Model_top_grid.get(position).getRating());
			// Display only: the bar cannot be changed by touch.
			holder.ratingBar.setEnabled(false);
			holder.imgcover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// A new listener on each bind holds the model at this position, so a recycled cell
			// opens the book it now shows and not the one it was built for.
			OnClickToDetail detail = new OnClickToDetail();

			detail.newInstant(Model_top_grid.get(position));
			convertView.setOnClickListener(detail);
			holder.imgcover.setOnClickListener(detail);
		}
		return convertView;
	}

	public static class ViewHolder {

		View LayoutPic;
		TextView FittxtName, FittxtDate, TextPrice;
		ImageView imgcover, imgshadow;
		RatingBar ratingBar;
	}

	/**
	 * Opens the detail screen for the model given to newInstant, which must be called before any
	 * click.
	 */
	public class OnClickToDetail implements View.OnClickListener {

		Ebook_Detail ebook_DetailApi;
		Model_Ebooks_Detail ebooks_Detail = null;
		Model_Ebook2_0 model_EbookList;
		AlertDialog alertDialog;

		public void newInstant(Model_Ebook2_0 object) {
			model_EbookList = object;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {

			Log.d("Click", "sfwefwefwef");

			Model_Ebooks_Detail DSebooks_Detail = Class_Manage
					.getModel_Detail(context, model_EbookList.getBID());
			if (DSebooks_Detail != null) {
				Log.v("OnClickToDetailEbook", "DeserializeObject Success"
						+ model_EbookList.getBID());
				Intent in_detail = new Intent(context, Activity_Detail.class);
				in_detail.putExtra("model", DSebooks_Detail);
				// Marks the model as read from storage; the freshly loaded path below leaves this
				// extra out.
				in_detail.putExtra("DeserializeObject", "1");
				in_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The cast that follows requires context to be an Activity; any other Context type
				// throws ClassCastException.
				context.startActivity(in_detail);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				ebook_DetailApi = new Ebook_Detail(context,
						String.valueOf(model_EbookList.getBID()));
				// The listener is set before LoadEbooksDetailAPI runs below, so the result reaches
				// it; only the PList callback acts.
				ebook_DetailApi.setOnListener(new Throw_IntefacePlist() {

					@Override
					public void StartLoadPList() {

					}

					@Override
					public void PList_Detail_Comment(PList Plistdetail,
							PList Plistcomment, ProgressDialog pd) {

					}

					@Override
					public void PList_TopPeriod(PList plistFirst,
							PList plistSecond, ProgressDialog pd) {

					}

					@Override
					public void PList(PList resultPlist, ProgressDialog pd) {
						try {
							// Each element overwrites ebooks_Detail, so the last entry of the root
							// array wins. An empty array keeps its earlier value, null at first,
							// and a null result or null detail throws NullPointerException into
							// the catch.
							for (PListObject _plist : (Array) resultPlist
									.getRootElement()) {
								ebooks_Detail = new Model_Ebooks_Detail(
										_plist);
							}
							ebooks_Detail.setDateTime();
							// The save result only decides the log line; the detail screen opens
							// either way.
							if (Class_Manage.SaveModel_Detail(context,
									ebooks_Detail, ebooks_Detail.getBID())) {
								Log.v("OnClickToDetailEbook",
										"SerializeObject Success"
												+ ebooks_Detail.getBID());
							}
							Intent in_detail = new Intent(context,
									Activity_Detail.class);
							in_detail.putExtra("model", ebooks_Detail);
							in_detail
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(in_detail);
							((Activity) context).overridePendingTransition(
									R.anim.slide_in_right, R.anim.slide_out_left);
							// The progress dialog comes from Ebook_Detail and may be null, so it
							// is dismissed only if it is present and showing.
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
						} catch (NullPointerException e) {
							// error
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							alertDialog = new AlertDialog.Builder(context)
									.create();
							alertDialog.setTitle(AppMain.getTag());
							alertDialog
									.setMessage("WARNING: An error has ocurred. Please to try again ?");
							alertDialog.setButton(
									AlertDialog.BUTTON_POSITIVE, "Retry",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Shows the progress dialog again and reruns the load
											// on the same Ebook_Detail. Its listener is still this
											// callback, so a success or another failure comes back
											// here.
											pd.show();
											dialog.dismiss();
											System.gc();
											ebook_DetailApi
													.LoadEbooksDetailAPI();
										}
									});
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											System.gc();
										}
									});
							alertDialog.show();
						}
					}
				});
				ebook_DetailApi.LoadEbooksDetailAPI();
			}

		}
	}

}
