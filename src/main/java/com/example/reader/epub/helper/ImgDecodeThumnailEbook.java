package com.example.reader.epub.helper;

import android.content.Context;

/**
 * The image-page reader's thumbnails; decoded as the epub reader's are.
 */
public class ImgDecodeThumnailEbook extends ImgDecodeThumnail {

	public ImgDecodeThumnailEbook(Context context) {
		super(context);
	}
}
