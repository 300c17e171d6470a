package com.galneren.ebooks.image2ebooks;

import java.io.Serializable;

/**
 * One page of a book: the page image as the server made it. A .ebooks file is this object
 * written with Java serialization.
 */
public class EbooksPageFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte[] rawBitmap;

	public EbooksPageFile(byte[] rawBitmap) {
		this.rawBitmap = rawBitmap;
	}

	public byte[] getRawBitmap() {
		return rawBitmap;
	}

	public int getRawBitmapLength() {
		return rawBitmap.length;
	}
}
