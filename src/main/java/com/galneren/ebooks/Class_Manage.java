package com.galneren.ebooks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.util.Log;

import com.galneren.ebooks.model.Model_Ebooks_Detail;

/**
 * Files the app keeps: book details loaded in this run (detail/<bid>), so that a book opens at
 * once the second time.
 */
public class Class_Manage {

	private static File detailDir(Context context) {
		File dir = new File(context.getFilesDir(), "detail");
		dir.mkdirs();
		return dir;
	}

	/** Details are kept for one run: each start clears them. */
	public static void DeleteMOdelDetailFristApp(Context context) {
		for (File file : detailDir(context).listFiles()) {
			file.delete();
		}
	}

	/** The cached detail of bid, or null. */
	public static Model_Ebooks_Detail getModel_Detail(Context context, int bid) {
		File file = new File(detailDir(context), bid + ".detail");
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Model_Ebooks_Detail detail = (Model_Ebooks_Detail) in.readObject();
			in.close();
			return detail;
		} catch (Exception e) {
			Log.e("Class_Manage", e.toString());
			return null;
		}
	}

	public static boolean SaveModel_Detail(Context context, Model_Ebooks_Detail detail, int bid) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(detailDir(context), bid
					+ ".detail")));
			out.writeObject(detail);
			out.close();
			return true;
		} catch (Exception e) {
			Log.e("Class_Manage", e.toString());
			return false;
		}
	}
}
