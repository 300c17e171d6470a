/*
 * Callback that receives a decoded page bitmap together with a string.
 */
package com.example.reader.epub.interface2;

import android.graphics.Bitmap;

public interface DecodeBitmap {
	public void save2Bitmap(Bitmap bPage, String string);
}
