package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * The home screen's book pages, one per book of the list (only its unused refresh path uses it).
 */
public class MyAdapterViewPager_Book extends PagerAdapter {

	private final ArrayList<PListObject> books = new ArrayList<PListObject>();

	public MyAdapterViewPager_Book(FragmentActivity activity, PList pList) {
		for (PListObject each : (Array) pList.getRootElement()) {
			books.add(each);
		}
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
