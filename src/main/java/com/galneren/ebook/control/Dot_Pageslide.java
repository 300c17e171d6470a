package com.galneren.ebook.control;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots with the current page's dot marked (only the home screen's unused refresh
 * path shows it).
 */
public class Dot_Pageslide {

	private final FragmentActivity activity;
	private LinearLayout dots;

	public Dot_Pageslide(FragmentActivity activity) {
		this.activity = activity;
	}

	public View setImage_slide(int count) {
		dots = new LinearLayout(activity);
		for (int i = 0; i < count; i++) {
			View dot = new View(activity);
			dots.addView(dot, new LinearLayout.LayoutParams(12, 12));
		}
		return dots;
	}

	public void setHeighlight(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}
}
