package com.galneren.ebook.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galneren.ebooks.model.Model_EBook_Shelf_List;

/**
 * The tablet bookshelf: pages of six books (three by two), in the order of the sort mode,
 * filtered by the search text.
 */
public class MyAdapterViewPager_BookShelf extends PagerAdapter {

	public enum Shelf {
		news
	}

	static final int PER_PAGE = 6;
	static Shelf eNumtype = Shelf.news;
	static String edittextsearch = "";

	public static void seteNumtype(Shelf type) {
		eNumtype = type;
	}

	public static void setEdittextsearch(String text) {
		edittextsearch = text;
	}

	private final Context context;
	private final List<Model_EBook_Shelf_List> books;
	private final AdapterView.OnItemClickListener onBook;

	/** books: as arranged; onBook is told the book tapped (the item is the book). */
	public MyAdapterViewPager_BookShelf(Context context, List<Model_EBook_Shelf_List> books,
			AdapterView.OnItemClickListener onBook) {
		this.context = context;
		this.books = books;
		this.onBook = onBook;
	}

	@Override
	public int getCount() {
		return (books.size() + PER_PAGE - 1) / PER_PAGE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView page = new GridView(context);
		page.setNumColumns(3);
		page.setAdapter(new Adapter_List_BookShelf(context,
				books.subList(position * PER_PAGE, Math.min(books.size(), (position + 1) * PER_PAGE))));
		page.setOnItemClickListener(onBook);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
