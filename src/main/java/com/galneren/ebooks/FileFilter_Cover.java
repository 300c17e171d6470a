/*
 * Accepts only file names that start with "cover_", ignoring letter case.
 */
package com.galneren.ebooks;

import java.io.File;
import java.io.FilenameFilter;

public class FileFilter_Cover implements FilenameFilter {

	public boolean accept(File dir, String name) {
		return (name.toLowerCase().startsWith("cover_"));
	}
}
