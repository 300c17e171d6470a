/*
 * Keeps the current category id, type index and period index. Each setter stores one of them and
 * calls loadTop, which fetches "top50" with all three and re-binds the grid when the fetch is
 * done. The grid starts from AppMain.pList_default_top50. The picker buttons record in
 * Type_category which list to show, then hand the tab's place to Fragment_List, which is created
 * once and re-attached after that.
 */
package com.galneren.ebooks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.galneren.ebook.adapter.Adapter_Grid_Top;
import com.galneren.ebooks.event.OnFetchAPIListener;
import com.galneren.ebooks.utils.AsyncTask_FetchAPI;

import plist.xml.PList;

/**
 * The Top tab: the best-selling or most downloaded books of a category over a month, week or
 * day, in a grid. Each of the three buttons opens Fragment_CategoryList (Fragment_List) in the
 * tab's place to pick the category, the kind of top or the period; it comes back here.
 */
public class Fragment_Top extends Fragment {

	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	static Fragment_Top fragment_top;

	/**
	 * These arrays are indexed by type and period: type 1, period 0 and catid "5" send
	 * "type=D&period=M&catid=5&retina=0".
	 */
	static final String[] TYPES = { "B", "D" };
	static final String[] PERIODS = { "M", "W", "D" };

	/** Which list Fragment_List shows: 0 categories, 1 kinds of top, 2 periods. */
	int Type_category = 0;
	/**
	 * Set once the list fragment has taken the tab's place.
	 */
	boolean HaveFragment = false;
	Fragment Fragment_List;
	String name_category_btn, name_type_btn, name_period_btn;

	private String catid = "0";
	private int type = 0;
	private int period = 0;
	/**
	 * Starts from the default list; if that is null, the grid stays empty until a fetch completes.
	 */
	private PList pList_top = AppMain.pList_default_top50;
	private GridView gridView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment_top = this;
		// Labels are kept in fields because onCreateView reads them each time the view is rebuilt.
		name_category_btn = getString(R.string.allbook);
		name_type_btn = "Top Saler";
		name_period_btn = "Monthly";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_top, container, false);
		gridView = (GridView) view.findViewById(R.id.top_gridview);
		picker(view, R.id.top_btn_category, name_category_btn, 0);
		picker(view, R.id.top_btn_type, name_type_btn, 1);
		picker(view, R.id.top_btn_period, name_period_btn, 2);
		showTop();
		return view;
	}

	private void picker(View view, int id, String label, final int list) {
		Button button = (Button) view.findViewById(id);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type_category = list;
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
				ft.detach(Fragment_Top.this);
				// The first tap adds the list fragment under the tag "list"; later taps re-attach
				// the same instance.
				if (Fragment_List == null) {
					Fragment_List = new Fragment_CategoryList();
					ft.add(R.id.realtabcontent, Fragment_List, "list");
				} else {
					ft.attach(Fragment_List);
				}
				ft.commit();
				HaveFragment = true;
			}
		});
	}

	private void showTop() {
		// gridView is null before onCreateView; a fetch that finishes earlier only stores its
		// plist, which onCreateView then shows.
		if (pList_top != null && gridView != null) {
			gridView.setAdapter(new Adapter_Grid_Top(getActivity(), 0, pList_top));
		}
	}

	public void setTypeEbookForCategory_Api(String catid) {
		this.catid = catid;
		loadTop();
	}

	/** 0 Top Saler, 1 Top Download. */
	public void setTypeEbookFor_Api(int type) {
		// The index goes straight into TYPES or PERIODS, so a value out of range makes loadTop
		// throw ArrayIndexOutOfBoundsException.
		this.type = type;
		loadTop();
	}

	/** 0 Monthly, 1 Weekly, 2 Daily. */
	public void setTypeEbookForPeriod_Api(int period) {
		this.period = period;
		loadTop();
	}

	private void loadTop() {
		AsyncTask_FetchAPI fetch = new AsyncTask_FetchAPI();
		fetch.setOnFetchListener(new OnFetchAPIListener() {
			public void onFetchStart(String method, int taskID) {
			}

			public void onFetchError(String method, int taskID, Exception error) {
			}

			public void onTimeOut(String method, int taskID) {
			}

			public void onFetchComplete(String method, int taskID, PList result) {
				// A failed fetch leaves the previous plist in place, so onAllTaskDone re-binds the
				// old list.
				pList_top = result;
			}

			public void onAllTaskDone() {
				showTop();
			}
		});
		fetch.execute(AppMain.getAPIbyRefKey("top50", "type=" + TYPES[type] + "&period=" + PERIODS[period]
				+ "&catid=" + catid + "&retina=0"));
	}
}
