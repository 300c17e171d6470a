/*
 * Holds the image-page reader's state in static fields, so it lasts as long as the process and is
 * shared by every screen of that reader. LoadConf and setFilename store what the reader is given,
 * NewVectorBase64 builds the HTML template holder, and the remaining methods hand off to
 * ManageEpub's versions unchanged.
 */
package com.example.reader.epub.helper;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Vector;

/**
 * The image-page reader's state, kept apart from ManageEpub's so that the two readers do not
 * share it; the file and image helpers are ManageEpub's.
 */
public class ManageEBook {
	/**
	 * Null until setFilename is called.
	 */
	private static String Filename;
	public static ObjectBase64 objectBase64 = null;
	public static VectorList vectorList = null;
	public static Vector<File> listFileContent;

	public static void LoadConf(VectorList vl) {
		vectorList = vl;
	}

	/**
	 * Reads the HTML page template through ManageEpub and stores it in a new ObjectBase64,
	 * replacing any earlier one.
	 */
	public static void NewVectorBase64(Context context) {
		objectBase64 = new ObjectBase64(context);
		objectBase64.setHTMLPage(ManageEpub.ReadFileHTMLpage(context));
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		return ManageEpub.calculateInSampleSize(options, reqWidth, reqHeight);
	}

	public static VectorList ResotoreVectorList(Context context, String bid) {
		return ManageEpub.ResotoreVectorList(context, bid);
	}

	public static boolean SaveVectorList(Context context, Object o, String bid) {
		return ManageEpub.SaveVectorList(context, o, bid);
	}

	public static String getFilename() {
		return Filename;
	}

	public static void setFilename(String fname) {
		Filename = fname;
	}
}
