package com.galneren.ebook.control;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galneren.ebook.adapter.Adapter_SearchList_Ebook;
import com.galneren.ebooks.R;

/**
 * The tablet's search panel: a search box and its results, put into the container under the
 * top bar with the dim screen behind it. A tap on the dim screen calls onClickSrceen; each new
 * results adapter is handed to onAdapter_SearchList so that the next opening shows it again.
 */
public abstract class View_SearchEbook {

	private final FragmentActivity activity;
	private final LinearLayout layout_fortabber;
	private final RelativeLayout dummyscreen;
	private final int bartopViewId;
	private Adapter_SearchList_Ebook adapter;

	public View_SearchEbook(FragmentActivity activity, LinearLayout layout_fortabber, RelativeLayout dummyscreen,
			int bartopViewId) {
		this.activity = activity;
		this.layout_fortabber = layout_fortabber;
		this.dummyscreen = dummyscreen;
		this.bartopViewId = bartopViewId;
	}

	public abstract void onClickSrceen(RelativeLayout dummyscreen, LinearLayout layout_fortabber,
			LinearLayout layout_search);

	public abstract void onAdapter_SearchList(Adapter_SearchList_Ebook adapter_SearchList);

	/** The results of an earlier search, or null for a fresh list. */
	public void setAdapter(Adapter_SearchList_Ebook adapter) {
		this.adapter = adapter;
	}

	/** Shows the panel with the given left, top and right margins. */
	public void initView(int left, int top, int right) {
		final LinearLayout layout_search = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.view_search_ebook, layout_fortabber, false);
		((LinearLayout.LayoutParams) layout_search.getLayoutParams()).setMargins(left, top, right, 0);
		RelativeLayout.LayoutParams below = (RelativeLayout.LayoutParams) layout_fortabber.getLayoutParams();
		below.addRule(RelativeLayout.BELOW, bartopViewId);
		layout_fortabber.setLayoutParams(below);
		layout_fortabber.addView(layout_search);
		dummyscreen.setVisibility(View.VISIBLE);
		dummyscreen.bringToFront();
		layout_fortabber.bringToFront();
		dummyscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSrceen(dummyscreen, layout_fortabber, layout_search);
			}
		});

		if (adapter == null) {
			adapter = new Adapter_SearchList_Ebook(activity);
			onAdapter_SearchList(adapter);
		}
		adapter.bind((ListView) layout_search.findViewById(R.id.search_listview),
				(EditText) layout_search.findViewById(R.id.search_edittext));
	}
}
