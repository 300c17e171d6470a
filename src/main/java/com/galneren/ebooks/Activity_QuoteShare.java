package com.galneren.ebooks;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.reader.epub.FragmentMainEpub;
import com.example.reader.epub.ebook.FragmentMainEbook;

/**
 * Shown once a quote is posted: back to the book ("reading"), or to the quote feed ("myquote"),
 * which closes the reader. The choice is left in a bundle that the reader launcher and the
 * bookshelf read.
 */
public class Activity_QuoteShare extends Activity {
	private static Bundle bundleQuote;

	public static Bundle getBundleQuote() {
		return bundleQuote;
	}

	public static void clearBundle() {
		bundleQuote = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quoteshare);
		findViewById(R.id.quoteshare_btn_reading).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("reading");
			}
		});
		findViewById(R.id.quoteshare_btn_myquote).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose("myquote");
				if (Page_Image_Slide.isEbook) {
					FragmentMainEbook.fragmentMain.finish();
				} else {
					FragmentMainEpub.fragmentMain.finish();
				}
			}
		});
	}

	private void choose(String choice) {
		bundleQuote = new Bundle();
		bundleQuote.putBoolean("quote", true);
		bundleQuote.putBoolean(choice, true);
		finish();
	}
}
