package com.example.reader.epub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galneren.ebook.control.HorizontalListView;

/**
 * The readers' horizontal thumbnail strip: a HorizontalListView that tells a listener which items
 * are in sight whenever that changes, and which item views go to the scrap heap.
 */
public class TwoWayView extends HorizontalListView {

	public interface OnScrollListener {
		void onScrollStateChanged(TwoWayView view, int scrollState);

		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public interface RecyclerListener {
		void onMovedToScrapHeap(View view);
	}

	private OnScrollListener scrollListener;
	private RecyclerListener recyclerListener;
	private String lastReported = "";

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setRecyclerListener(RecyclerListener listener) {
		recyclerListener = listener;
	}

	@Override
	public void scrollBy(int dx) {
		super.scrollBy(dx);
		reportScroll();
	}

	/** Told after the layout pass, so that a listener may change the data. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		post(new Runnable() {
			@Override
			public void run() {
				reportScroll();
			}
		});
	}

	@Override
	protected void onMovedToScrap(View child) {
		if (recyclerListener != null) {
			recyclerListener.onMovedToScrapHeap(child);
		}
	}

	private void reportScroll() {
		if (scrollListener == null || getAdapter() == null) {
			return;
		}
		String range = getFirstVisiblePosition() + "/" + getChildCount() + "/" + getAdapter().getCount();
		if (!range.equals(lastReported)) {
			lastReported = range;
			scrollListener.onScroll(this, getFirstVisiblePosition(), getChildCount(), getAdapter().getCount());
		}
	}
}
