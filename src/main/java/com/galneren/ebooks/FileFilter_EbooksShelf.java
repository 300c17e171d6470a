package com.galneren.ebooks;

import java.io.File;
import java.io.FileFilter;

public class FileFilter_EbooksShelf implements FileFilter {
	
	/**
	 * Accepts files ending in ".galneren" in any letter case.
	 */
	public boolean accept(File file) {
		String suffix = ".galneren";
		return file.getName().toLowerCase().endsWith(suffix);

	}

}
