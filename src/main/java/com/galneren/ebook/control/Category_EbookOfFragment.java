package com.galneren.ebook.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.galneren.ebooks.AppMain;

import plist.xml.PList;

/**
 * Loads the books of a category, of a subcategory or of a category by price, or the
 * subcategories of a category, as its Page says.
 */
public class Category_EbookOfFragment extends ApiPList_Loader {

	private final String query;
	private final Category_Ebook.Page page;

	/** The books of catid of the given type, count of them; mode "no" loads without a dialog. */
	public Category_EbookOfFragment(Context context, String catid, String type, String count, String mode,
			Category_Ebook.Page page) {
		super(context, !mode.equals("no"));
		this.query = "catid=" + catid + "&type=" + type + "&count=" + count;
		this.page = page;
	}

	/** The books of subcategory id, or (SUBCATEROGY_SPINNER) the subcategories of category id. */
	public Category_EbookOfFragment(Context context, String id, Category_Ebook.Page page) {
		super(context, true);
		this.query = (page == Category_Ebook.Page.SUBCATEROGY_SPINNER ? "catid=" : "scatid=") + id;
		this.page = page;
	}

	/** The books of catid / scatid at a price: 0 any, 1 free, 2 paid; from the given page on. */
	public Category_EbookOfFragment(Context context, String catid, String scatid, int price, int pageIndex,
			Category_Ebook.Page page) {
		super(context, true);
		this.query = "catid=" + catid + "&scatid=" + scatid + "&price=" + price + "&page=" + pageIndex;
		this.page = page;
	}

	public void LoadCategoryAPI() {
		String refKey = page == Category_Ebook.Page.SUBCATEROGY_SPINNER ? "subcategories" : "ebooks-list";
		load(AppMain.getAPIbyRefKey(refKey, query));
	}

	@Override
	protected void deliver(Throw_IntefacePlist listener, PList[] results, ProgressDialog progressDialog) {
		listener.PList(results[0], progressDialog);
	}
}
