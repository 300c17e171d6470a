package com.example.reader.epub.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging can be turned off, for example while a page is zoomed, so that
 * panning the page does not turn it.
 */
public class EpubMyViewPager extends ViewPager {
	private boolean pagingEnabled = true;
	private boolean swipeEnabled = true;

	public EpubMyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether a drag over a page may be taken from the page to turn it. */
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	/** Whether the pager itself follows a drag. */
	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeEnabled && super.onTouchEvent(event);
	}
}
