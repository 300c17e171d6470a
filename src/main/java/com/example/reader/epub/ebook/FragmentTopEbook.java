/*
 * Runs the reader's top bar, showing the book title with the current page, a back button, a
 * bookmark toggle and a quote button. Static fields also expose the progress widgets. Static
 * setters store the title and download data before the fragment is shown. The page callback stores
 * the page index in _path, saves it as the book's last viewed page, and colours the bookmark
 * button from a second preference file that the bookmark click toggles. _path is kept in the
 * instance state, so the title survives an orientation change.
 */
package com.example.reader.epub.ebook;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.reader.epub.R;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;

import java.io.File;
import java.util.Vector;

public class FragmentTopEbook extends Fragment implements Constant {
	/**
	 * The title is static, so setTitleName must run before onActivityCreated for it to appear.
	 */
	static String NAME = "";
	private static Vector<File> VECTERFILE;
	private ImageButton img_back;
	private ImageButton img_bookmark;
	private ImageButton img_quote_green_Crop;
	public static ProgressBar progressBarLoadBook;
	public static TextView txt_progress;
	private TextView tv_name;
	public static RelativeLayout relativeLayoutProgress;
	SharedPreferences sharedPref;
	DisplayMetrics metrics;
	String PageFavorite, PageBookMark;
	private static String PARENTFILE;
	private static int count;

	Handler handler = new Handler();
	int Status = 0;

	String _path = null;

	String Key = "outState";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	public static void setProgressBar(Vector<File> vecterFileContent,
			String parentFile, int countDownload) {
		VECTERFILE = vecterFileContent;
		PARENTFILE = parentFile;
		count = countDownload;
	}

	public static void setTitleName(String name) {

		NAME = name;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// _path stays null until the first page callback, and a null value restores the title as
		// the cover.
		outState.putString(Key, _path);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_top, container, false);

		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		img_back = (ImageButton) getActivity().findViewById(R.id.id_img_back);
		img_bookmark = (ImageButton) getActivity().findViewById(
				R.id.id_img_bookmark);
		tv_name = (TextView) getActivity()
				.findViewById(R.id.id_textView_name);
		progressBarLoadBook = (ProgressBar) getActivity().findViewById(
				R.id.progressBarLoadBook);
		progressBarLoadBook.setVisibility(View.GONE);
		txt_progress = (TextView) getActivity().findViewById(R.id.txt_progress);
		txt_progress.setVisibility(View.GONE);
		relativeLayoutProgress = (RelativeLayout) getActivity().findViewById(
				R.id.layout_progress);
		img_quote_green_Crop = (ImageButton) getActivity().findViewById(
				R.id.id_img_quote_green);
		img_quote_green_Crop.setVisibility(View.VISIBLE);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Each book gets two preference files, one for its last viewed page and one for its
		// bookmarks, both keyed by its filename with slashes replaced by spaces.
		PageFavorite = "BID_" + ManageEBook.getFilename().replace("/", " ") + "_page_lastindex_key";
		PageBookMark = "BID_" + ManageEBook.getFilename().replace("/", " ") + "_page_bookmark_key";
		sharedPref = getActivity().getSharedPreferences(PageFavorite,
				getActivity().MODE_PRIVATE);

		img_bookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharedPref = getActivity().getSharedPreferences(PageBookMark,
						getActivity().MODE_PRIVATE);
				// A page is bookmarked when the key "page_bookmark_key" plus the page index holds
				// that same index as its value, so a click removes the entry when it matches and
				// writes it otherwise.
				String bookmark = sharedPref.getString("page_bookmark_key"+_path, "");

				if (bookmark.equals(_path)) {
					img_bookmark.setBackgroundResource(R.drawable.ebook_bookmark_gray);
					SharedPreferences.Editor editor;
					editor = sharedPref.edit();
					editor.remove("page_bookmark_key" + _path);
					editor.commit();

				} else {
					sharedPref = getActivity().getSharedPreferences(
							PageBookMark, getActivity().MODE_PRIVATE);
					SharedPreferences.Editor editor;
					editor = sharedPref.edit();
					editor.putString("page_bookmark_key" + _path, _path);
					editor.commit();
					img_bookmark.setBackgroundResource(R.drawable.ebook_bookmark_red);
				}

			}

		});

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});

		img_quote_green_Crop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The page stays 0 when _path is null or not numeric, because the parse exception
				// is swallowed.
				int page = 0;
				try {
					page = Integer.parseInt(_path);
				} catch (Exception e) {
				}
				FragmentMainEbook.PAGE_QUOTE = page;
				FragmentMainEbook.isQUOTE = true;
				// Because isQUOTE was just set, this block runs and PAGE_QUOTE becomes 1-based;
				// with _path "4", "5" is sent.
				if (FragmentMainEbook.isQUOTE) {
					FragmentMainEbook.PAGE_QUOTE++;
					FragmentMainEbook.callEndInteface.isQuote(String
							.valueOf(FragmentMainEbook.PAGE_QUOTE));
				}

			}

		});
		tv_name.setTextColor(Color.WHITE);

		// load orientation
		if (savedInstanceState != null) {
			_path = savedInstanceState.getString(Key);
			if (_path == null) {
				tv_name.setText(NAME + "\n cover");
			} else {
				tv_name.setText(NAME + "\n" + _path);
			}
		} // load orientation
		else {
			tv_name.setText(NAME + "\n cover");
		}

		FragmentMainEbook.set_paInterface(new PageInterface() {

			@Override
			public void callPage(String Path, int pos) {
				// The title shows the Path text passed in, while _path stores the numeric position
				// used for the preference keys.
				tv_name.setText(NAME + "\n" + Path);
				_path = String.valueOf(pos);
				

				// save last viewed page
				sharedPref = getActivity().getSharedPreferences(PageFavorite,
						getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor;
				editor = sharedPref.edit();
				// commit writes synchronously, so the thumbnail strip reads the latest page on its
				// next fresh start.
				editor.putString("page_lastindex_key", _path);
				editor.commit();

				// image bookmark
				sharedPref = getActivity().getSharedPreferences(PageBookMark,
						getActivity().MODE_PRIVATE);
				// The bookmark icon is red only when this page's bookmark entry exists, which
				// keeps it in step with the toggle above.
				String bookmark = sharedPref.getString("page_bookmark_key"+_path, "");
				if (bookmark.equals(_path)) {
					img_bookmark.setBackgroundResource(R.drawable.ebook_bookmark_red);

				} else {
					img_bookmark.setBackgroundResource(R.drawable.ebook_bookmark_gray);

				}

			}

		});

	}

	public static void updateStatus(final Boolean state, final int Status,
			final String txtStatus) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (Status <= 100) {
					if (state) {

					}

				}

			}
		};

		new Thread(runnable).run();

	}

}
