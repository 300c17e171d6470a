/*
 * Holds page objects in an in-memory LRU cache bounded by their raw bitmap length. It also holds a
 * page HTML template in a static field, so every instance shares it.
 */
package com.example.reader.epub.helper;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.galneren.ebooks.image2ebooks.EbooksPageFile;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class ObjectBase64 implements Serializable {

	private String lastKey = "";
	private LruCache<String, EbooksPageFile> mMemoryCache;
	private static String hTMLPage = "";
	private static final long serialVersionUID = 1L;

	public ObjectBase64(Context context) {
		// The limit is counted in the units sizeOf returns, so least recently used pages are
		// evicted once their summed raw bitmap lengths exceed it.
		final int cacheSize = 10 * 1024 * 1024;
		mMemoryCache = new LruCache<String, EbooksPageFile>(cacheSize) {
			@Override
			protected int sizeOf(String key, EbooksPageFile value) {
				// Entries are weighed by the length of their raw bitmap data.
				return value.getRawBitmapLength();
			}
		};
	}

	public void addBitmapToMemoryCache(String key,
			EbooksPageFile ebooksPageFile) {
		synchronized (mMemoryCache) {
			// An existing key is kept, not overwritten, and lastKey changes only when a new entry
			// is stored.
			if (getBitmapFromMemCache(key) == null) {
				lastKey = key;
				mMemoryCache.put(key, ebooksPageFile);
			}
		}
	}

	public EbooksPageFile getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public static String getHTMLPage() {
		return hTMLPage;
	}

	public void setHTMLPage(String hTMLPage) {
		// A null argument is caught and leaves the previous template in place.
		try {
			ObjectBase64.hTMLPage = new String(hTMLPage.getBytes("UTF-8"));
		} catch (NullPointerException | IndexOutOfBoundsException
				| UnsupportedEncodingException e) {
		}
	}
}
