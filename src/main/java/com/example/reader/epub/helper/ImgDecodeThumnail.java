package com.example.reader.epub.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.example.reader.epub.EpubSerialization;
import com.galneren.ebooks.image2ebooks.EbooksPageFile;

/**
 * Shows a page file (.ebooks) as a small thumbnail, decoded off the main thread. A file that is
 * missing or not yet whole leaves the image empty; it is tried again the next time it is asked.
 */
public class ImgDecodeThumnail {
	private static final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(64);
	private final Context context;

	public ImgDecodeThumnail(Context context) {
		this.context = context;
	}

	public void setImgDecodeThumnail(final ImageView imageView, final String filePath) {
		imageView.setTag(filePath);
		imageView.setImageBitmap(thumbnails.get(filePath));
		if (thumbnails.get(filePath) != null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				EbooksPageFile page = EpubSerialization.deserializeEbooksAndStore(context, filePath);
				if (page == null) {
					return null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(page.getRawBitmap(), 0, page.getRawBitmapLength(), options);
				options.inSampleSize = ManageEpub.calculateInSampleSize(options, 150, 200);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeByteArray(page.getRawBitmap(), 0, page.getRawBitmapLength(), options);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					thumbnails.put(filePath, bitmap);
					// a recycled row may show another page by now
					if (filePath.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
