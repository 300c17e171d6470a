/*
 * Shows category models in a spinner by name: both the closed view and the drop-down rows come
 * from the platform's single-text layouts, and their text is then replaced with the category's
 * name.
 */
package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galneren.ebooks.model.Model_Categories;

/**
 * The category picker's entries, shown by name.
 */
public class AdapterSpinnerCategory extends ArrayAdapter<Model_Categories> {

	public AdapterSpinnerCategory(Context context, ArrayList<Model_Categories> categories) {
		super(context, android.R.layout.simple_spinner_item, categories);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view ArrayAdapter builds would show the item's toString text; named replaces it.
		return named(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return named(super.getDropDownView(position, convertView, parent), position);
	}

	private View named(View view, int position) {
		((TextView) view).setText(getItem(position).getName());
		return view;
	}
}
