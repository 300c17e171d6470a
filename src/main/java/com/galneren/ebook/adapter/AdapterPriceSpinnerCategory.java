/*
 * Lists the given price strings in the platform's plain spinner layouts.
 */
package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The price picker's entries (any price, free, paid).
 */
public class AdapterPriceSpinnerCategory extends ArrayAdapter<String> {

	public AdapterPriceSpinnerCategory(Context context, ArrayList<String> prices) {
		super(context, android.R.layout.simple_spinner_item, prices);
		// The open list uses the platform's drop-down row layout.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
