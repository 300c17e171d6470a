/*
 * Inflates a reader library layout and an app layout under Robolectric and checks that views found
 * by id have the expected widget types. It also checks that the library's R gives fragment_top the
 * same number as the app's generated R.
 */
package com.galneren.ebooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceNumberingTest {

	/**
	 * The FrameLayout parent supplies layout params for the root view, and attachToRoot false
	 * returns the inflated view on its own.
	 */
	private View inflate(int layout) {
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout,
				new FrameLayout(RuntimeEnvironment.getApplication()), false);
	}

	@Test
	public void readerLayoutInflatesByItsOwnNumbers() {
		View row = inflate(com.example.reader.epub.R.layout.list_thumnail);
		assertTrue(row.findViewById(com.example.reader.epub.R.id.myImage_thumnail1) instanceof ImageView);
		assertTrue(row.findViewById(com.example.reader.epub.R.id.txt_pageindex) instanceof TextView);
		// Both R classes must give the shared layout the same number, or code that uses either id
		// would inflate different resources.
		assertEquals(com.example.reader.epub.R.layout.fragment_top, R.layout.fragment_top);
	}

	@Test
	public void appLayoutInflatesThroughGeneratedR() {
		View splash = inflate(R.layout.activity_main);
		assertTrue(splash.findViewById(R.id.main_version_ebooks) instanceof TextView);
	}
}
