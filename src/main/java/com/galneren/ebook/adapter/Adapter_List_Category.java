/*
 * Fills a category row with the name and detail of the category at its position, inflating a row
 * layout only when no recycled row is handed in.
 */
package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_Categories;

/**
 * The Top tab's category picker rows: each category's name and detail.
 */
public class Adapter_List_Category extends ArrayAdapter<Model_Categories> {

	public Adapter_List_Category(Context context, ArrayList<Model_Categories> categories) {
		// No resource is given because getView inflates its own row layout.
		super(context, 0, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the list without attaching, so the list's layout parameters apply.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_list_item, parent, false);
		}
		// A recycled row gets its text overwritten, so a reused row shows only the current
		// category.
		Model_Categories category = getItem(position);
		((TextView) convertView.findViewById(R.id.category_item_txt_name)).setText(category.getName());
		((TextView) convertView.findViewById(R.id.category_item_txt_detail)).setText(category.getDetail());
		return convertView;
	}
}
