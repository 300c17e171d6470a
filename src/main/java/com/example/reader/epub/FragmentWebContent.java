/*
 * Builds one pager page: onCreateView sets up a WebView with JavaScript, pinch zoom and an
 * "Android" bridge, then asks loadPage to decode the page file or files on a background task. The
 * decode result comes back through HandlePageHtml, which loads the HTML into the WebView or just
 * hides the spinner on failure. Scale changes are compared with the first scale seen and reported
 * to the TouchWebView listener, and single taps go to MenuConf. Subclasses replace loadPage and
 * MenuConf, and can read loaded to learn whether the page is showing yet.
 */
package com.example.reader.epub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.reader.epub.adapter.WebAppInterface;
import com.example.reader.epub.helper.HTMLPageDecode;
import com.example.reader.epub.helper.HandlePageHtml;

import java.io.File;

/**
 * One page of the epub pager: the page (or, in landscape, the spread that starts on it) decoded
 * by HTMLPageDecode and shown in a WebView. A tap shows or hides the menu; zooming in stops the
 * pager from turning the page.
 */
public class FragmentWebContent extends Fragment {
	/**
	 * Zero-based pager position of this page.
	 */
	public static final String ARG_OBJECT = "object";
	/**
	 * Number of pages in the book; a spread never starts on the last page.
	 */
	public static final String ARG_SiZEARRAY = "sizearray";
	/**
	 * The book's folder on disk; page files and the HTML base URL are built from it.
	 */
	public static final String ARG_PARENTFILE = "parentfile";
	public static final String ARG_NAMEFILE = "namefile";

	/**
	 * Told once per view creation, just before the page starts loading.
	 */
	public interface iniInterface {
		void iniCreate();
	}

	public interface TouchWebView {
		void notZoom();

		void isZoom();
	}

	iniInterface iniListener;
	TouchWebView touchListener;
	protected WebView webView;
	ProgressBar progressBar;
	/**
	 * Zero means no baseline yet; the first scale change stores the scale it left as the unzoomed
	 * baseline.
	 */
	float firstScale = 0;
	/**
	 * Set only once decoded HTML has been loaded.
	 */
	protected boolean loaded = false;

	public void setIniInterfaceListener(iniInterface listener) {
		iniListener = listener;
	}

	public void setTouchListener(TouchWebView listener) {
		touchListener = listener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_page, container, false);
		webView = (WebView) view.findViewById(R.id.WebView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBarWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				// For example, a first change from 1.0 to 1.5 stores 1.0 and reports isZoom; a
				// later change back to 1.0 reports notZoom.
				if (firstScale == 0) {
					firstScale = oldScale;
				}
				if (touchListener != null) {
					if (newScale > firstScale) {
						touchListener.isZoom();
					} else {
						touchListener.notZoom();
					}
				}
			}
		});
		final GestureDetector tap = new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						MenuConf();
						// Returns false so that the tap is not consumed here.
						return false;
					}
				});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tap.onTouchEvent(event);
				// The detector only watches; returning false leaves the WebView to scroll and zoom
				// with the same touches.
				return false;
			}
		});
		final String parentFile = getArguments().getString(ARG_PARENTFILE);
		HandlePageHtml handlePageHtml = new HandlePageHtml();
		handlePageHtml.setOnDecodeHTML(new HandlePageHtml.onBase64HTML() {
			@Override
			public void CompleteHTML(String HTML) {
				// The folder with a trailing slash is the base, so relative image and style paths
				// in the HTML resolve inside the book's folder.
				webView.loadDataWithBaseURL("file://" + parentFile + "/", HTML, "text/html", "UTF-8", null);
				loaded = true;
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void ErrorDecodeHtml(File Filename) {
				// The page stays blank and loaded stays false.
				progressBar.setVisibility(View.GONE);
			}
		});
		if (iniListener != null) {
			iniListener.iniCreate();
		}
		// Converts the zero-based position to a one-based page: position 0 is page 1, the cover.
		loadPage(handlePageHtml, parentFile, getArguments().getInt(ARG_OBJECT) + 1);
		return view;
	}

	/** In landscape an even page is shown with the next one; page 1, the cover, is shown alone. */
	protected boolean withNextPage(int page) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1920×1080 screen in a 10-page book pairs page 4 with 5, shows page 3
		// alone, and shows page 10 alone because it is not below 10.
		return dm.widthPixels > dm.heightPixels && page % 2 == 0 && page < getArguments().getInt(ARG_SiZEARRAY);
	}

	protected void MenuConf() {
		FragmentMainEpub.MenuConf();
	}

	protected void loadPage(HandlePageHtml handlePageHtml, String parentFile, int page) {
		// Page 4 in folder F is read from F/image/ebooks_1_page_4.ebooks.
		String image = parentFile + "/image/ebooks_1_page_";
		HTMLPageDecode decode = new HTMLPageDecode(getActivity(),
				getArguments().getString(ARG_NAMEFILE), parentFile, handlePageHtml);
		if (withNextPage(page)) {
			decode.execute(image + page + ".ebooks", image + (page + 1) + ".ebooks");
		} else {
			decode.execute(image + page + ".ebooks");
		}
	}
}
