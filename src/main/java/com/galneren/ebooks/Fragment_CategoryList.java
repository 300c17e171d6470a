/*
 * Shows a picker list whose rows depend on the shared Fragment_Top.fragment_top.Type_category
 * value: 0 lists categories parsed from a plist, 1 lists the two top types and 2 lists the three
 * time periods. Tapping a row writes the chosen value and its label back into that shared
 * Fragment_Top instance, then runs the same fragment swap as the back image. That swap detaches
 * Fragment_List and reattaches the last tab's fragment. Setup runs only in onActivityCreated and
 * only when AppMain.isphone is true. setId must run first, because onClickInterface and
 * setCategoryList both use the views it looks up.
 */
package com.galneren.ebooks;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galneren.ebook.adapter.Adapter_List_Category;
import com.galneren.ebooks.model.Model_Categories;

import java.util.ArrayList;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

public class Fragment_CategoryList extends Fragment {
	/* --GUI-- */
	ImageView img_back;
	ListView catlist;
	public static String tag = "Fragment_CategoryList";
	/**
	 * Row positions are passed straight to setTypeEbookFor_Api and index this array for the button
	 * label, so the order of entries is part of the contract.
	 */
	String[] Type_top = new String[] { "Top Saler", "Top Download" };
	/**
	 * Same rule as Type_top: position 0, 1 or 2 goes to setTypeEbookForPeriod_Api and picks the
	 * period label.
	 */
	String[] Type_Date = new String[] { "Monthly", "Weekly", "Daily" };
	FragmentActivity myActivity;
	Adapter_List_Category adapter_list_category;//adapter for cat list
	/**
	 * Index 0 always holds the synthetic all-books entry, so a list position maps directly to an
	 * index here in category mode.
	 */
	ArrayList<Model_Categories> arr_Categories;
	/**
	 * Holds the most recently tapped category ID as text, for example "0" after tapping the
	 * all-books row.
	 */
	String catid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(tag, "onCreate");
		// Kept for the Toasts and the support fragment manager used later in the click handlers.
		myActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rooView = inflater.inflate(R.layout.activity_category_list,
				container, false);
		return rooView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(tag, "onActivityCreate");
		// When this is false nothing is set up, so catlist and img_back stay null and no click
		// handlers are installed.
		if (AppMain.isphone) {
			setId();
			onClickInterface();
			setCategoryList(AppMain.pList_categories, null);
		}
	}

	/**
	 * Forces software rendering on the list on API 11 and above, where setLayerType exists.
	 */
	private void setTypeList() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				catlist.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception err) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the category model list, picks an adapter by mode and installs the row click handler.
	 * pDialog is used only to dismiss a progress dialog on a parse failure, and the caller here
	 * passes null.
	 */
	private void setCategoryList(PList pList_categories, ProgressDialog pDialog) {
		arr_Categories = new ArrayList<Model_Categories>();
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				catlist.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception err) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway",
					Toast.LENGTH_LONG).show();
		}
		try {
			arr_Categories = new ArrayList<Model_Categories>();
			// The leading all-books entry has category and subcategory ID 0 and picture URL
			// "default", so selecting it sends catid "0".
			Model_Categories model_allbook = new Model_Categories();
			model_allbook.setCatID(0);
			model_allbook.setSCatID(0);
			model_allbook.setName(getString(R.string.allbook));
			model_allbook.setDetail(getString(R.string.allbook_detail));
			model_allbook.setPictureURL("default");
			arr_Categories.add(model_allbook);
			// A null plist or root element throws NullPointerException, which the catch below
			// turns into a Toast, and then no click listener is set.
			Array root = (Array) pList_categories.getRootElement();
			for (PListObject p : root) {
				arr_Categories.add(new Model_Categories(p));
			}
			// Any mode value other than 0, 1 or 2 leaves the list's previous adapter in place.
			switch (Fragment_Top.fragment_top.Type_category) {
			case 0:
				adapter_list_category = null;
				adapter_list_category = new Adapter_List_Category(myActivity,
						arr_Categories);
				catlist.setAdapter(adapter_list_category);
				break;
			case 1:
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
						myActivity, android.R.layout.simple_list_item_1,
						Type_top);
				catlist.setAdapter(arrayAdapter);
				break;
			case 2:
				ArrayAdapter<String> arrayAdapterr = new ArrayAdapter<String>(
						myActivity, android.R.layout.simple_list_item_1,
						Type_Date);
				catlist.setAdapter(arrayAdapterr);
				break;
			}
			
		
		// The mode is read again at tap time, not when the listener is set. For example, in mode 1
		// tapping the second row passes 1 and sets the label to "Top Download".
		catlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (Fragment_Top.fragment_top.Type_category) {
				case 0:
					catid = String.valueOf(arr_Categories.get(position)
							.getCatID());
					Fragment_Top.fragment_top
							.setTypeEbookForCategory_Api(catid);
					Fragment_Top.fragment_top.name_category_btn = arr_Categories
							.get(position).getName();
					break;
				case 1:
					Fragment_Top.fragment_top.setTypeEbookFor_Api(position);
					Fragment_Top.fragment_top.name_type_btn = Type_top[position];
					break;
				case 2:
					Fragment_Top.fragment_top.setTypeEbookForPeriod_Api(position);
					Fragment_Top.fragment_top.name_period_btn = Type_Date[position];
					break;
				}
				// Runs after every mode, but the swap only happens when the tab and HaveFragment
				// conditions inside it hold.
				backFragmentTop();
				Log.e(tag, position + "");
			}
		});}
		catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error",
					Toast.LENGTH_LONG).show();
			// Dismisses the dialog only when one was passed in and it is still on screen.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();

			}

		}
	}

	private void onClickInterface() {
		// The back image runs the same guarded swap as backFragmentTop, without changing any
		// selection.
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Activity_Tab.mLastTab.tag.equals("Tab4")
						&& Fragment_Top.fragment_top.HaveFragment) {
					// Code Switch Fragment
					FragmentTransaction ft = myActivity
							.getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right);
					if (Fragment_Top.fragment_top.Fragment_List != null) {
						ft.detach(Fragment_Top.fragment_top.Fragment_List);
					}
					if (Activity_Tab.mLastTab.fragment != null) {
						ft.attach(Activity_Tab.mLastTab.fragment);
					}
					ft.commit();
					// Forces the commit to run now, so the fragments have already switched before
					// HaveFragment is cleared.
					myActivity.getSupportFragmentManager()
							.executePendingTransactions();
					Fragment_Top.fragment_top.HaveFragment = false;
					// End Switch Fragment
				}

			}
		});
	}

	/**
	 * Swaps back only when the last tab's tag is "Tab4" and Fragment_Top reports a fragment is
	 * shown. Fragment_List is detached and the tab's own fragment reattached, each only if
	 * non-null.
	 */
	private void backFragmentTop() {
		if (Activity_Tab.mLastTab.tag.equals("Tab4")
				&& Fragment_Top.fragment_top.HaveFragment) {
			// Code Switch Fragment
			FragmentTransaction ft = myActivity.getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			if (Fragment_Top.fragment_top.Fragment_List != null) {
				ft.detach(Fragment_Top.fragment_top.Fragment_List);
			}
			if (Activity_Tab.mLastTab.fragment != null) {
				ft.attach(Activity_Tab.mLastTab.fragment);
			}
			ft.commit();
			myActivity.getSupportFragmentManager().executePendingTransactions();
			Fragment_Top.fragment_top.HaveFragment = false;
			// End Switch Fragment
		}
	}

	/**
	 * Looks the views up through the activity rather than the inflated root, so they must be in
	 * the activity's view hierarchy by onActivityCreated.
	 */
	private void setId() {
		img_back = (ImageView) getActivity().findViewById(R.id.top_image_back);
		catlist = (ListView) getActivity().findViewById(
				R.id.listview_top_category);
	}

	@Override
	public void onResume() {
		Log.e(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.e(tag, "onDestroy");
		super.onDestroy();
	}

	/**
	 * The lifecycle overrides only log and defer to the superclass.
	 */
	@Override
	public void onPause() {
		Log.e(tag, "onPause");
		super.onPause();
	}

}
