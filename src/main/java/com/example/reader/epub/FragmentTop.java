/*
 * Runs the epub reader's top bar: it builds the title line and two per-book preference files from
 * ManageEpub.getFilename(), then registers a PageInterface with FragmentMainEpub that the pager
 * calls on each page change. That callback rewrites the title's second line, records the page
 * position in _path, stores it as the last index and recolours the bookmark icon. The bookmark
 * button and showBookmark both read the bookmark file under a key built from _path, so a bookmark
 * holds only for the position that was in sight when it was set.
 */
package com.example.reader.epub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.interface2.PageInterface;

/**
 * The epub reader's top bar: book title and page, bookmark toggle, back and quote buttons. The
 * page in sight is saved on every page change, so that the book opens there next time.
 */
public class FragmentTop extends Fragment {
	/**
	 * Static, so every FragmentTop shows the title set last by setTitleName; it is read when the
	 * view is built and on each page change.
	 */
	static String NAME = "";
	private ImageButton img_bookmark;
	private TextView tv_name;
	String PageFavorite, PageBookMark;
	/**
	 * The page position as text, taken from the pos of the last callPage; it is both the suffix
	 * and the value of a bookmark entry.
	 */
	String _path = null;
	String Key = "outState";

	public static void setTitleName(String name) {
		NAME = name;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that after recreation the title shows this position rather than "cover", and
		// the bookmark state matches it.
		outState.putString(Key, _path);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_top, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		img_bookmark = (ImageButton) getActivity().findViewById(R.id.id_img_bookmark);
		tv_name = (TextView) getActivity().findViewById(R.id.id_textView_name);
		getActivity().findViewById(R.id.progressBarLoadBook).setVisibility(View.GONE);
		getActivity().findViewById(R.id.txt_progress).setVisibility(View.GONE);
		// Both preference file names carry the current file name, so each book keeps its own last
		// page and bookmarks; ManageEpub's file name must be set before this runs.
		PageFavorite = "BID_" + ManageEpub.getFilename() + "_page_lastindex_key";
		PageBookMark = "BID_" + ManageEpub.getFilename() + "_page_bookmark_key";

		img_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPref = getActivity().getSharedPreferences(PageBookMark, Context.MODE_PRIVATE);
				// Toggles the entry: it is removed when it already holds the current position, and
				// written otherwise.
				if (sharedPref.getString("page_bookmark_key" + _path, "").equals(_path)) {
					sharedPref.edit().remove("page_bookmark_key" + _path).commit();
				} else {
					sharedPref.edit().putString("page_bookmark_key" + _path, _path).commit();
				}
				showBookmark();
			}
		});

		getActivity().findViewById(R.id.id_img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		getActivity().findViewById(R.id.id_img_quote_green).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the quote is made from the one-based page in sight
				FragmentMainEpub.PAGE_QUOTE = FragmentContent.viewPager().getCurrentItem() + 1;
				FragmentMainEpub.EpubisQUOTE = true;
				if (FragmentMainEpub.callEndInteface != null) {
					// The listener gets the same one-based page, as text.
					FragmentMainEpub.callEndInteface.isQuote(String.valueOf(FragmentMainEpub.PAGE_QUOTE));
				}
			}
		});

		// Only a saved, non-null position restores the title; otherwise the book is taken to open
		// on the cover.
		if (savedInstanceState != null && savedInstanceState.getString(Key) != null) {
			_path = savedInstanceState.getString(Key);
			tv_name.setText(NAME + "\n" + _path);
		} else {
			tv_name.setText(NAME + "\n cover");
		}

		// For example, pos 4 sets _path to "4", stores "4" under page_lastindex_key, and looks for
		// the entry page_bookmark_key4 holding "4".
		FragmentMainEpub.set_paInterface(new PageInterface() {
			@Override
			public void callPage(String Path, int pos) {
				tv_name.setText(NAME + "\n" + Path);
				_path = String.valueOf(pos);
				getActivity().getSharedPreferences(PageFavorite, Context.MODE_PRIVATE).edit()
						.putString("page_lastindex_key", _path).commit();
				showBookmark();
			}
		});
	}

	private void showBookmark() {
		SharedPreferences sharedPref = getActivity().getSharedPreferences(PageBookMark, Context.MODE_PRIVATE);
		// Red only when the entry for this position holds this position, the same test the toggle
		// uses.
		img_bookmark.setBackgroundResource(sharedPref.getString("page_bookmark_key" + _path, "").equals(_path)
				? R.drawable.ebook_bookmark_red : R.drawable.ebook_bookmark_gray);
	}
}
