package com.galneren.ebook.adapter;

import java.util.ArrayList;

import android.support.v4.app.FragmentActivity;

import com.galneren.ebooks.model.Model_Ebook2_0;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * A refreshed book list shown with the row cells (only the home screen's unused phone refresh
 * path shows it).
 */
public class Adapter_List_Ebook extends Adapter_List_Ebook2 {

	public Adapter_List_Ebook(FragmentActivity activity, int textViewResourceId, PList pList) {
		super(activity, textViewResourceId, books(pList));
	}

	private static ArrayList<Model_Ebook2_0> books(PList pList) {
		ArrayList<Model_Ebook2_0> books = new ArrayList<Model_Ebook2_0>();
		for (PListObject each : (Array) pList.getRootElement()) {
			books.add(new Model_Ebook2_0(each));
		}
		return books;
	}
}
