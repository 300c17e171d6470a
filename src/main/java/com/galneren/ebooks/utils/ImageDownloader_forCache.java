/*
 * Loads an image into an ImageView from a memory cache when it can, and otherwise fetches it on
 * the shared thread pool, optionally writing the fetched bytes to a cache file. download tags the
 * view with its URL before anything else. The task decodes the image on its worker thread.
 * onPostExecute then runs on the UI thread, caches the bitmap and shows it only if the view's tag
 * still holds that URL, so a reused view never gets an older image. The cache is static, so every
 * instance shares it.
 */
package com.galneren.ebooks.utils;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galneren.ebook.control.LoadAPIResultString;

/**
 * Loads images into ImageViews off the UI thread, keeping them in a memory cache. With saveFile
 * the bytes are also kept on disk as images_cache/<url.hashCode()>, the file the quote share
 * reads.
 */
public class ImageDownloader_forCache {

	/**
	 * The budget is an eighth of the heap's maximum, counted in bytes because sizeOf returns
	 * bytes; a 64 MB heap, for example, leaves 8 MB for bitmaps.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public void download(String url, ImageView imageView) {
		download(url, imageView, null, false);
	}

	public void download(String url, ImageView imageView, ImageView shadow) {
		download(url, imageView, shadow, false);
	}

	/**
	 * The shadow view is hidden until the image is shown.
	 */
	public void download(String url, ImageView imageView, ImageView shadow, boolean saveFile) {
		// The tag is set first so that a task still running for an earlier URL on this view sees
		// the mismatch and leaves the view alone.
		imageView.setTag(url);
		Bitmap cached = memoryCache.get(url);
		// A cached bitmap is used unless the caller wants the file and the file is missing; in
		// that case the image is fetched again so the file gets written.
		if (cached != null && !(saveFile && !getCacheFile(imageView.getContext(), url).exists())) {
			show(imageView, shadow, cached);
			return;
		}
		imageView.setImageBitmap(null);
		if (shadow != null) {
			shadow.setVisibility(View.INVISIBLE);
		}
		// The pool executor lets several images load at once rather than one after another.
		new LoadImage(url, imageView, shadow, saveFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void show(ImageView imageView, ImageView shadow, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		if (shadow != null) {
			shadow.setVisibility(View.VISIBLE);
		}
	}

	static File getCacheFile(Context context, String url) {
		File cacheDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "data/ebooks.in.th/images_cache");
		} else {
			cacheDir = context.getCacheDir();
		}
		cacheDir.mkdirs();
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	private static class LoadImage extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ImageView imageView;
		private final ImageView shadow;
		private final boolean saveFile;

		LoadImage(String url, ImageView imageView, ImageView shadow, boolean saveFile) {
			this.url = url;
			this.imageView = imageView;
			this.shadow = shadow;
			this.saveFile = saveFile;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				byte[] bytes = LoadAPIResultString.httpGetBytes(url);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap != null && saveFile) {
					// Only bytes that decoded to a bitmap are written, so a failed download leaves
					// no file.
					FileOutputStream file = new FileOutputStream(getCacheFile(imageView.getContext(), url));
					file.write(bytes);
					file.close();
				}
				return bitmap;
			} catch (Exception e) {
				Log.e("ImageDownloader", url + " " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			memoryCache.put(url, bitmap);
			// The bitmap is cached even when the view has moved on to another URL.
			if (url.equals(imageView.getTag())) {
				show(imageView, shadow, bitmap);
			}
		}
	}
}
