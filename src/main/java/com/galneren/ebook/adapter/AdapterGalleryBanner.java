/*
 * Turns each banner item into a full-size image view in a gallery, loading its picture by name
 * through a cache-backed downloader.
 */
package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ArrayAdapter;

import com.galneren.ebooks.model.Model_Banner;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

/**
 * The home screen's banner pictures, one per news item.
 */
public class AdapterGalleryBanner extends ArrayAdapter<Model_Banner> {

	/**
	 * One downloader per adapter, shared by all its banners.
	 */
	private final ImageDownloader_forCache downloader_forCache = new ImageDownloader_forCache();

	public AdapterGalleryBanner(Context context, ArrayList<Model_Banner> banners, int textViewResourceId) {
		super(context, textViewResourceId, banners);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only a new one gets its scale type and size.
		ImageView banner = (ImageView) convertView;
		if (banner == null) {
			banner = new ImageView(getContext());
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			// Sized to the whole gallery, so each banner fills it.
			banner.setLayoutParams(new Gallery.LayoutParams(parent.getWidth(), parent.getHeight()));
		}
		Model_Banner item = getItem(position);
		// Gives each banner a description from its title.
		banner.setContentDescription(item.getTitle());
		// The picture is looked up by the item's image name under the news image path and shown in
		// this view.
		downloader_forCache.download("http://media.library-app.example/news/" + item.getImage(), banner);
		return banner;
	}
}
