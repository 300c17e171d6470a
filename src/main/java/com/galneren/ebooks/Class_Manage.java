package com.galneren.ebooks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.util.Log;

import com.example.reader.epub.helper.FragmentManage;
import com.galneren.ebooks.model.Model_Ebooks_Detail;

/**
 * Files the app keeps: book details loaded in this run (detail/<bid>), so that a book opens at
 * once the second time; the shelf headers of opened books; the page images being quoted.
 */
public class Class_Manage {

	/** Where the image-page books' pages are (the bookshelf sets it to the reader's folder). */
	public static String CURRENT_EBOOKS_FILE_PATH = FragmentManage.Storage + FragmentManage.EBOOK_FILE;
	private static File cropDir;

	/** The shelf header of a book opened before, or null. */
	public static EbooksShelfHeaderFile LoadEbooksShelfHeaderFile(Context context, File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			EbooksShelfHeaderFile header = (EbooksShelfHeaderFile) in.readObject();
			in.close();
			return header;
		} catch (Exception e) {
			return null;
		}
	}

	public static void SaveEbooksObject(Context context, Object object, String fileName) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(),
					fileName)));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			Log.e("Class_Manage", e.toString());
		}
	}

	/** The folder of the page images being quoted. */
	public static File getCacheDirectoryForCrop(Context context) {
		cropDir = new File(context.getCacheDir(), "crop");
		cropDir.mkdirs();
		return cropDir;
	}

	public static void DeleteAllImageCropTemp() {
		if (cropDir != null && cropDir.listFiles() != null) {
			for (File file : cropDir.listFiles()) {
				file.delete();
			}
		}
	}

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
