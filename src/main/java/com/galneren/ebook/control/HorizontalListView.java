package com.galneren.ebook.control;

import java.util.ArrayList;
import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out from left to right and scrolls sideways. Only the items in
 * sight are views; those that scroll out are kept for reuse (onMovedToScrap). A tap on an item
 * calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int firstPosition = 0;
	/** Left edge of the first item in sight, 0 or less. */
	private int firstLeft = 0;
	private final ArrayList<LinkedList<View>> scrap = new ArrayList<LinkedList<View>>();
	private final Scroller scroller;
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (firstPosition >= adapter.getCount()) {
				firstPosition = 0;
				firstLeft = 0;
			}
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				post(flingStep);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private int lastFlingX;
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollBy(scroller.getCurrX() - lastFlingX);
				lastFlingX = scroller.getCurrX();
				post(this);
			} else {
				lastFlingX = 0;
			}
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		scrap.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			for (int i = 0; i < adapter.getViewTypeCount(); i++) {
				scrap.add(new LinkedList<View>());
			}
		}
		firstPosition = 0;
		firstLeft = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Brings position to the left edge. */
	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		recycleAll();
		firstPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
		firstLeft = 0;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return firstPosition;
	}

	/** Moves the items left by dx pixels (right when negative), stopping at both ends. */
	public void scrollBy(int dx) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		firstLeft -= dx;
		fill();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		fill();
	}

	/** Lays the items in sight out again from firstPosition / firstLeft. */
	private void fill() {
		int count = adapter.getCount();
		// Items that left on the left side go to the scrap heap, and the first one moves on.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0
				&& firstPosition < count - 1) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			firstPosition++;
			recycle(getChildAt(0), firstPosition - 1);
		}
		// Room on the left is filled by the items before the first one.
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			View child = obtain(firstPosition, 0);
			firstLeft -= child.getMeasuredWidth();
		}
		if (firstPosition == 0 && firstLeft > 0) {
			firstLeft = 0;
		}
		int x = firstLeft;
		int i = 0;
		for (int position = firstPosition; position < count && x < getWidth(); position++, i++) {
			View child = i < getChildCount() ? getChildAt(i) : obtain(position, i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		while (getChildCount() > i) {
			recycle(getChildAt(i), firstPosition + i);
		}
		// At the right end the items are pulled back so that the last one ends at the edge.
		if (x < getWidth() && firstPosition + i == count && (firstPosition > 0 || firstLeft < 0)) {
			int gap = getWidth() - x;
			firstLeft += gap;
			if (firstLeft > 0 && firstPosition == 0) {
				firstLeft = 0;
			}
			if (gap > 0 && firstLeft <= 0) {
				fill();
			}
		}
	}

	private View obtain(int position, int index) {
		LinkedList<View> heap = scrap.get(adapter.getItemViewType(position) < 0 ? 0 : adapter.getItemViewType(position));
		View child = adapter.getView(position, heap.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		int height = getHeight() > 0 ? getHeight() : getMeasuredHeight();
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		return child;
	}

	private void recycle(View child, int position) {
		removeViewInLayout(child);
		if (position < adapter.getCount() && adapter.getItemViewType(position) >= 0) {
			scrap.get(adapter.getItemViewType(position)).add(child);
		}
		onMovedToScrap(child);
	}

	private void recycleAll() {
		while (getChildCount() > 0) {
			recycle(getChildAt(0), firstPosition);
		}
	}

	/** Called for each item view that scrolls out of sight. */
	protected void onMovedToScrap(View child) {
	}
}
