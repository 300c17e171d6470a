/*
 * Builds the search list and field through Adapter_SearchList_Ebook. The back image detaches this
 * fragment and re-attaches Activity_Tab.mLastTab's fragment in one transaction, then clears
 * Fragment_Ebook's HaveFragment flag.
 */
package com.galneren.ebooks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galneren.ebook.adapter.Adapter_SearchList_Ebook;

/**
 * The phone's search screen, shown in place of the home tab. Back puts the tab's own fragment
 * back.
 */
public class Fragment_Search extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		new Adapter_SearchList_Ebook(getActivity()).bind((ListView) view.findViewById(R.id.search_listview),
				(EditText) view.findViewById(R.id.search_edittext));
		view.findViewById(R.id.search_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.detach(Fragment_Search.this);
				// mLastTab must still hold the tab's fragment at this point, since it is
				// re-attached in place of this one.
				ft.attach(Activity_Tab.mLastTab.fragment);
				ft.commit();
				// The static fragment_ebook instance must exist by now, or this line throws
				// NullPointerException.
				Fragment_Ebook.fragment_ebook.HaveFragment = false;
			}
		});
		return view;
	}
}
