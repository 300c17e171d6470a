package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.content.Context;

import com.galneren.ebooks.model.Model_Categories;

/**
 * The subcategory picker's entries, shown by name as the category picker's are.
 */
public class AdapterSubSpinnerCategory extends AdapterSpinnerCategory {

	public AdapterSubSpinnerCategory(Context context, ArrayList<Model_Categories> subCategories) {
		super(context, subCategories);
	}
}
