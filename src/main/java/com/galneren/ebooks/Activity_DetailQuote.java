/*
 * Reuses the whole detail screen from Activity_Detail and adds the book's quote list. The list is
 * loaded by book id once the parent has set ebooks_Detail.
 */
package com.galneren.ebooks;

import java.util.ArrayList;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galneren.ebook.control.ApiQuoteDetail;
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebooks.model.Model_QuoteDataStore;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * A book's detail page opened from a quote: the same page, with the book's quotes below it.
 */
public class Activity_DetailQuote extends Activity_Detail {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: it sets the layout that holds detail_list_quote and fills ebooks_Detail,
		// and both are used below.
		super.onCreate(savedInstanceState);
		final ListView quotes = (ListView) findViewById(R.id.detail_list_quote);
		quotes.setVisibility(View.VISIBLE);
		// The book id is sent as a string, taken from the model the parent loaded.
		ApiQuoteDetail quoteDetail = new ApiQuoteDetail(this, "12", String.valueOf(ebooks_Detail.getBID()));
		quoteDetail.setOnListener(new Throw_IntefacePlist() {
			@Override
			public void StartLoadPList() {
			}

			@Override
			public void PList(PList resultPlist, ProgressDialog progressDialog) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ArrayList<String> rows = new ArrayList<String>();
				// A failed load still sets an adapter, an empty one, so the list shows no rows and
				// no error.
				if (resultPlist != null) {
					for (PListObject each : (Array) resultPlist.getRootElement()) {
						Model_QuoteDataStore quote = new Model_QuoteDataStore(each);
						// Each row is the quote text, a line break, then "@" with the writer's
						// name and surname, e.g. "Great line\n@First Last".
						rows.add(quote.getDetail() + "\n@" + quote.getName() + " " + quote.getSurname());
					}
				}
				quotes.setAdapter(new ArrayAdapter<String>(Activity_DetailQuote.this,
						android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment, ProgressDialog pd) {
			}

			@Override
			public void PList_TopPeriod(PList Plist1, PList Plist2, ProgressDialog pd) {
			}
		});
		quoteDetail.LoadEbooksMyQuoteAPI();
	}
}
