package com.galneren.ebook.control;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import android.content.Context;
import android.util.Log;

import com.galneren.ebooks.model.ModelSaveUrl;

/**
 * The queue of reading-position URLs saved while offline, kept in a file until the next online
 * start sends them.
 */
public class SaveLastPageObject {

	static final String FILE_NAME = "save_last_page";

	protected static ArrayList<String> ArrayUrlsave = new ArrayList<String>();

	/** The saved queue, or null when nothing is queued. */
	@SuppressWarnings("unchecked")
	public static ArrayList<String> getArrayLastLoad(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			ArrayList<String> list = (ArrayList<String>) in.readObject();
			in.close();
			return list;
		} catch (Exception e) {
			Log.e("SaveLastPageObject", e.toString());
			return null;
		}
	}

	public static void DeleteSavePage(Context context) {
		new File(context.getFilesDir(), FILE_NAME).delete();
		ArrayUrlsave = new ArrayList<String>();
	}

	/** Picks up the saved queue so that new offline positions join it. */
	public static void CreateArrayList(Context context) {
		ArrayList<String> saved = getArrayLastLoad(context);
		ArrayUrlsave = saved == null ? new ArrayList<String>() : saved;
	}

	public static void SaveModel(Context context, ModelSaveUrl model) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(
					context.getFilesDir(), FILE_NAME)));
			out.writeObject(model.getArrayRe());
			out.close();
		} catch (Exception e) {
			Log.e("SaveLastPageObject", e.toString());
		}
	}
}
