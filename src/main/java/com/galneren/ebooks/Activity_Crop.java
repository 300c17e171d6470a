/*
 * Reads and writes the one file named by UriResultImageCrop. After a save, any screen that reads
 * that path gets the cropped part rather than the full page.
 */
package com.galneren.ebooks;

import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galneren.ebooks.model.UriResultImageCrop;

import it.sephiroth.android.library.imagezoom.ImageViewTouch_Crop;

/**
 * Shows the page to quote; the user marks the part to keep. Save writes that part over the page
 * image and returns RESULT_OK; Cancel returns without a quote.
 */
public class Activity_Crop extends Activity {
	private ImageViewTouch_Crop image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop);
		image = (ImageViewTouch_Crop) findViewById(R.id.crop_image);
		// The bitmap is decoded from the URI's path, so the URI must point to a file on disk.
		image.setImageBitmapReset(BitmapFactory.decodeFile(UriResultImageCrop.getUri().getPath()), true);
		findViewById(R.id.crop_btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The stream overwrites the page file in place. A failure while compressing or
					// writing reports RESULT_CANCELED, and the screen still closes.
					FileOutputStream out = new FileOutputStream(UriResultImageCrop.getUri().getPath());
					// Only the marked region is compressed, as JPEG at quality 90.
					image.getCropBitmap().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					setResult(RESULT_OK);
				} catch (Exception e) {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
		findViewById(R.id.crop_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
