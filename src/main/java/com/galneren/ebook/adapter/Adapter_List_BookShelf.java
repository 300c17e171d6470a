package com.galneren.ebook.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_EBook_Shelf_List;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

/**
 * The phone bookshelf: a row per book (cover, title, author, page last read), in the order of the
 * sort mode, filtered by the search text.
 */
public class Adapter_List_BookShelf extends ArrayAdapter<Model_EBook_Shelf_List> {

	public enum ShelfPhone {
		news
	}

	static ShelfPhone eNumtypePhone = ShelfPhone.news;
	private final ImageDownloader_forCache downloader = new ImageDownloader_forCache();

	public static void seteNumtypePhone(ShelfPhone type) {
		eNumtypePhone = type;
	}

	public Adapter_List_BookShelf(Context context, List<Model_EBook_Shelf_List> books) {
		super(context, 0, books);
	}

	/**
	 * The books whose title or author holds the search text, in the phone's or the tablet's sort
	 * mode: "news" puts the book added last first.
	 */
	public static List<Model_EBook_Shelf_List> arrange(List<Model_EBook_Shelf_List> books, boolean phone) {
		List<Model_EBook_Shelf_List> shown = new ArrayList<Model_EBook_Shelf_List>();
		String search = MyAdapterViewPager_BookShelf.edittextsearch.toLowerCase();
		for (Model_EBook_Shelf_List book : books) {
			if ((book.getName() + " " + book.getAuthor()).toLowerCase().contains(search)) {
				shown.add(book);
			}
		}
		if (phone ? eNumtypePhone == ShelfPhone.news : MyAdapterViewPager_BookShelf.eNumtype == MyAdapterViewPager_BookShelf.Shelf.news) {
			Collections.reverse(shown);
		}
		return shown;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_row, parent, false);
		}
		Model_EBook_Shelf_List book = getItem(position);
		((TextView) convertView.findViewById(R.id.bookshelf_txt_name)).setText(book.getName());
		((TextView) convertView.findViewById(R.id.bookshelf_txt_author)).setText(book.getAuthor());
		((TextView) convertView.findViewById(R.id.bookshelf_txt_page)).setText("Page " + book.getPointer() + " / "
				+ book.getPages());
		downloader.download("http://www.bookstore.example/covers/" + book.getBID() + "/" + book.getCover(),
				(ImageView) convertView.findViewById(R.id.bookshelf_image_cover));
		return convertView;
	}
}
