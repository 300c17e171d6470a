// Stand-in for Chris Banes' PullToRefresh library (not served by a registry): a vertical
// layout holding a header label, a list or grid, and a load-more footer. A drag down at the top
// of the list calls the refresh listener, a drag up at its end calls onPullUpToRefresh, and
// scrolling to the last item calls the last-item listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final TextView header;
	private final T refreshableView;
	private final ProgressBar footer;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemShown;
	private float downY;
	private final int pullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = new ProgressBar(context);
		footer.setVisibility(GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// The last-item listener fires here while scrolling, once each time the end comes
				// into view; the library fires it only when scrolling settles, and counts the
				// next-to-last item as reaching the end.
				boolean atEnd = total > 0 && first + visible >= total;
				if (atEnd && !lastItemShown && onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
				lastItemShown = atEnd;
			}
		});
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) refreshableView).setAdapter(adapter);
	}

	/**
	 * Both listener kinds are kept here and a pull down calls both, whereas the library's setters
	 * clear the other kind.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/** The header label stands in for the loading layout. */
	public PullToRefreshBase<T> getLoadingLayoutProxy() {
		return this;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setText(label);
	}

	public void onRefreshComplete() {
		header.setVisibility(GONE);
	}

	public void startLoadmore() {
		footer.setVisibility(VISIBLE);
	}

	public void CompleteLoadmore() {
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int direction = pullDirection(event);
			if (direction > 0) {
				header.setVisibility(VISIBLE);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(this);
				}
				if (onRefreshListener2 != null) {
					onRefreshListener2.onPullDownToRefresh(this);
				}
			} else if (direction < 0 && onRefreshListener2 != null) {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
		return true;
	}

	/** 1 for a pull down at the top, -1 for a pull up at the end, else 0. */
	private int pullDirection(MotionEvent event) {
		float dy = event.getY() - downY;
		int count = refreshableView.getChildCount();
		boolean atTop = count == 0 || refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
		boolean atEnd = count == 0 || refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1;
		if (dy > pullDistance && atTop) {
			return 1;
		}
		if (dy < -pullDistance && atEnd) {
			return -1;
		}
		return 0;
	}
}
