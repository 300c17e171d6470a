package com.example.reader.epub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The epub reader's arrow to the previous page (FragmentSlideRight: to the next one). In
 * landscape the pager's own listener moves on to the spread.
 */
public class FragmentSlideLeft extends Fragment {
	int layout = R.layout.fragment_sleft;
	int step = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(layout, container, false);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FragmentContent.viewPager() != null) {
					FragmentContent.viewPager().setCurrentItem(FragmentContent.viewPager().getCurrentItem() + step);
				}
			}
		});
		return view;
	}
}
