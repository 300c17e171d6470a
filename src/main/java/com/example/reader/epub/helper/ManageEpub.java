/*
 * Static helpers for the reader. They keep the current VectorList, the ObjectBase64 cache and a
 * file name in static fields shared by every caller. They also build the page HTML template from
 * assets, pick a bitmap subsample factor, and store a VectorList in the app cache directory as
 * Java-serialized bytes. NewVectorBase64 creates the cache and fills it with the template from
 * ReadFileHTMLpage. SaveVectorList and ResotoreVectorList write and read a file named by the book
 * id plus ".vector", through serializeObject and deserializeObject.
 */
package com.example.reader.epub.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class ManageEpub implements Serializable {
	/**
	 * Read and written only through getFilename and setFilename; it is null until set.
	 */
	private static String Filename;
	private static final long serialVersionUID = 1L;
	public static ObjectBase64 objectBase64 = null;
	public static VectorList vectorList = null;

	public static Vector<File> listFileContent;
	public static String PATH_EPUB = Environment.getExternalStorageDirectory()
			+ "/ebooks.in.th/epub/";
	public static String OEBPS = "OEBPS";
	public static String XHTML = "xhtml";

	public static void LoadConf(VectorList vl) {
		vectorList = vl;
	}

	public static void NewVectorBase64(Context context) {
		objectBase64 = new ObjectBase64(context);
		objectBase64.setHTMLPage(ReadFileHTMLpage(context));
	}

	/**
	 * Returns the power-of-two factor for BitmapFactory from options.outHeight and outWidth, which
	 * must already be filled in. Example: a 2000x1500 image with a 500x500 request gives halves
	 * 1000 and 750; at factor 2 the height becomes 500, which is not above 500, so 2 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within the requested size keeps factor 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	// Loads the page template from assets and inlines the jQuery source into it.
	static String ReadFileHTMLpage(Context context) {
		String htmlPage = null;
		try {
			final InputStream mInput = context.getAssets().open(
					"HTML/HtmlEbookPage.html");
			final BufferedInputStream is = new BufferedInputStream(mInput);
			// The buffer is sized by available() and then filled with a single read call.
			final byte[] buffer = new byte[is.available()];
			is.read(buffer, 0, buffer.length);
			is.close();
			htmlPage = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The jQuery step sits in finally, so it runs whether or not the template read
			// succeeded.
			try {
				final InputStream mInput = context.getAssets().open(
						"jQuery/jquery-1.11.1.min.js");
				final BufferedInputStream is = new BufferedInputStream(mInput);
				final byte[] buffer = new byte[is.available()];
				is.read(buffer, 0, buffer.length);
				is.close();
				final String jQueryRawSource = new String(buffer);
				htmlPage = htmlPage.replace("{{jQuery}}", jQueryRawSource);
			} catch (IOException e) {
				// If the script asset cannot be read, the placeholder is removed so no literal
				// {{jQuery}} text stays in the page.
				htmlPage = htmlPage.replace("{{jQuery}}", "");
			}
		}
		return htmlPage;
	}

	/**
	 * Returns the VectorList stored for book id bid, or a new empty VectorList when the cache file
	 * is missing or unreadable.
	 */
	public static VectorList ResotoreVectorList(Context context, String bid) {
		byte[] data = null;
		VectorList v = new VectorList();
		try {
			final File cacheFile = new File(context.getCacheDir(), bid
					+ ".vector");
			final FileInputStream fis = new FileInputStream(cacheFile);
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try {
				int n;
				// Copies the file into memory 4096 bytes at a time until read returns -1.
				do {
					n = fis.read(buf, 0, buf.length);
					if (n == -1)
						break;
					bos.write(buf, 0, n);
				} while (true);

				data = bos.toByteArray();
				fis.close();
				Log.v("", "GET File : - " + cacheFile.getPath());
			} catch (IOException e) {
			}

		} catch (FileNotFoundException e) {

		} finally {
			try {
				// When the file was missing or the read failed, data is still null, so
				// ByteArrayInputStream throws NullPointerException and the empty list is returned.
				v = (VectorList) ManageEpub.deserializeObject(data);
			} catch (NullPointerException e) {
				return v;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return v;
	}

	/**
	 * Serializes o into the cache directory under bid plus ".vector", replacing any existing file.
	 * Returns true only after write, flush and close all succeed, and false on IOException.
	 */
	public static boolean SaveVectorList(Context context, Object o, String bid) {
		boolean result = false;
		try {
			final File cacheFile = new File(context.getCacheDir(), bid
					+ ".vector");
			final FileOutputStream fos = new FileOutputStream(cacheFile);
			final byte[] data = ManageEpub.serializeObject(o);
			fos.write(data);
			fos.flush();
			fos.close();
			result = true;

			Log.v("", "Save Complete - " + cacheFile.getPath());
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Rebuilds an object from Java-serialized bytes; unlike serializeObject, it passes failures on
	 * to the caller.
	 */
	public static Object deserializeObject(byte[] b) throws IOException,
			ClassNotFoundException {
		Object object;
		ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(b));
		object = in.readObject();
		in.close();
		return object;
	}

	/**
	 * Returns the Java-serialized bytes of o, or null if any exception occurs, for example when o
	 * is not Serializable.
	 */
	public static byte[] serializeObject(Object o) {
		byte[] bs = null;
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			final ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			out.close();

			// Get the bytes of the serialized object
			bs = bos.toByteArray();
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return bs;
	}

	public static String getFilename() {
		return Filename;
	}

	public static void setFilename(String fname) {
		Filename = fname;
	}
}
