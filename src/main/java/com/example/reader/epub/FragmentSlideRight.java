package com.example.reader.epub;

/**
 * The epub reader's arrow to the next page.
 */
public class FragmentSlideRight extends FragmentSlideLeft {

	public FragmentSlideRight() {
		layout = R.layout.fragment_sright;
		step = 1;
	}
}
