package com.example.reader.epub;

import android.content.Context;

import com.galneren.ebooks.image2ebooks.EbooksPageFile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Reads a page file (.ebooks) back into its EbooksPageFile.
 */
public class EpubSerialization {

	/**
	 * Returns null when the file is missing or is not a serialized page.
	 */
	public static EbooksPageFile deserializeEbooksAndStore(Context context, String filePath) {
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(
					new FileInputStream(filePath), 4096));
			try {
				return (EbooksPageFile) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
