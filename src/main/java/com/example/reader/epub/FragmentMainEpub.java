/*
 * Runs a full-screen EPUB reader screen that shows a content fragment and a thumbnail fragment. On
 * a fresh start it registers both fragments in mapTabInfo and reads the book name from the "name"
 * intent extra. It then restores and loads that book's file list and adds both fragments. Static
 * fields (fragmentMain, the listener list, callEndInteface) let other classes toggle the menu,
 * register page listeners and learn the last page when the screen finishes.
 */
package com.example.reader.epub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.helper.VectorList;
import com.example.reader.epub.interface2.CallEndInteface;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;

import java.util.ArrayList;

public class FragmentMainEpub extends FragmentManage implements Constant {
	private static final long serialVersionUID = 1L;
	RelativeLayout layout_content, layout_menu;
	/**
	 * Set in onCreate; HideMenu, ShowMenu and MenuConf dereference it, so they may only run after
	 * onCreate.
	 */
	public static FragmentMainEpub fragmentMain;
	/**
	 * Tracks menu visibility for MenuConf; false means the menu is showing.
	 */
	private static boolean hide = false;
	/**
	 * Recreated on every onCreate, so listeners registered with an earlier instance are dropped.
	 */
	private static ArrayList<PageInterface> _pageInterface;
	private static String saveInstance = "onSaveInstanceState";
	Handler handler = new Handler();
	public static CallEndInteface callEndInteface;
	String Filename = null;
	/**
	 * One-based page number last reported through callEndInteface.
	 */
	public static int PAGEINDEX = 0;
	public static boolean EpubisQUOTE = false;
	public static int PAGE_QUOTE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_main);
		fragmentMain = this;
		layout_menu = (RelativeLayout) findViewById(R.id.id_relative_menu);
		// Created before the fragments are added below, so registrations made in their later
		// lifecycle callbacks land in this list.
		_pageInterface = new ArrayList<PageInterface>();
		// Only on a fresh start; when the activity is re-created with a saved bundle, nothing is
		// reloaded here.
		if (savedInstanceState == null) {

			// Both tags are registered together, so checking only Content keeps repeated launches
			// from adding entries twice.
			if (!mapTabInfo.containsKey(Content)) {
				TabInfo tabInfo = new TabInfo(Content, fragmantContent);
				mapTabInfo.put(tabInfo.tag, tabInfo);
				tabInfo = new TabInfo(Thumbnail, fragmantThumbnail);
				mapTabInfo.put(tabInfo.tag, tabInfo);
			}
			EpubisQUOTE = false;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				Filename = bundle.getString("name");
				FragmentTop.setTitleName(Filename);
				ManageEpub.setFilename(Filename);
				VectorList vl = ManageEpub.ResotoreVectorList(fragmentMain,
						Filename);
				// The fragments are added only when the restored list has content files; otherwise
				// both containers stay empty.
				if (vl.getListFileContent() != null) {
					ManageEpub.LoadConf(vl);
					SeclectPage(fragmentMain, Content);
					SeclectThumnailPage(fragmentMain, Thumbnail);
				}
			}
			// Puts a no-op listener at the head of the list.
			set_paInterface(new PageInterface() {

				@Override
				public void callPage(String mHeaderTitle, int position) {

				}
			});
		}
	}

	/**
	 * Kept in a static field, so one callback serves every later instance until it is replaced.
	 */
	public static void setOnEndListener(CallEndInteface calbackEnd) {
		callEndInteface = calbackEnd;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return false;

	}

	@Override
	public void finish() {
		super.finish();
		Log.i("", "Call isFinish");
		if (callEndInteface != null) {
			// Per-book preference file, the same name FragmentThumbnail reads; the stored value is
			// a zero-based page index.
			String PageFavorite = "BID_" + ManageEpub.getFilename() + "_page_lastindex_key";
			SharedPreferences sharedPref = getSharedPreferences(PageFavorite,
					Context.MODE_PRIVATE);
			String pa = sharedPref.getString("page_lastindex_key", "");
			if (pa.length() > 0) {
				// Converts to one-based, e.g. a stored "4" reports "5"; when nothing is stored,
				// "1" is reported.
				PAGEINDEX = Integer.parseInt(pa) + 1;
				callEndInteface.isEnd(String.valueOf(PAGEINDEX));
			} else
				callEndInteface.isEnd("1");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A result for request code 2 with RESULT_OK asks the callback to go to the quote;
			// every other code is ignored.
			case 2:
				if (callEndInteface != null) {
					callEndInteface.gotoQuote();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Adds the fragment registered for the given tag to the content container.
	 */

	public static void SeclectPage(FragmentActivity context, String tag) {
		// The fragment reference is cleared before the check, so each call instantiates the
		// registered class by name and adds a new instance under the tag.
		TabInfo newTab = mapTabInfo.get(tag);
		newTab.fragment = null;
		FragmentTransaction ft = context.getSupportFragmentManager()
				.beginTransaction();

		if (newTab != null) {
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(context,
						newTab.clss.getName());
				ft.add(R.id.fragmentContent, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
		}

		ft.commit();

	}

	/**
	 * Same steps as SeclectPage, but the fragment goes into the thumbnail container.
	 */
	public static void SeclectThumnailPage(FragmentActivity context, String tag) {
		TabInfo newTab = mapTabInfo.get(tag);
		newTab.fragment = null;
		FragmentTransaction ft = context.getSupportFragmentManager()
				.beginTransaction();

		if (newTab != null) {
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(context,
						newTab.clss.getName());
				ft.add(R.id.fragmentThumbnail, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
		}
		ft.commit();
	}

	/**
	 * Fragment Information
	 */
	public class TabInfo {
		public final String tag;
		/**
		 * Class that SeclectPage and SeclectThumnailPage instantiate by name.
		 */
		private final Class<?> clss;
		public Fragment fragment;

		TabInfo(String _tag, Class<?> _class) {
			tag = _tag;
			clss = _class;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy FragmentMain");
	}

	@Override
	public void onBackPressed() {
		// Ends the whole app process instead of only closing this screen.
		Process.killProcess(Process.myPid());
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d("", "Run onPause FragmentMain");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d("", "Run onSaveInstanceState FragmentMain");

		// Adds a marker entry to the saved bundle; on re-creation savedInstanceState is non-null,
		// so onCreate skips loading.
		outState.putString(saveInstance, saveInstance);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("", "Run onResume FragmentMain");
	}

	public static void HideMenu() {
		fragmentMain.layout_menu.setVisibility(View.INVISIBLE);
	}

	public static void ShowMenu() {
		fragmentMain.layout_menu.setVisibility(View.VISIBLE);
	}

	/**
	 * Each call flips visibility, starting from shown.
	 */
	public static void MenuConf() {
		if (hide == true) {
			ShowMenu();
			hide = false;
		} else {
			HideMenu();
			hide = true;
		}
	}

	/**
	 * Listeners called back (e.g. by the thumbnail strip) when the content page
	 * changes
	 */

	public static ArrayList<PageInterface> get_paInterface() {
		return _pageInterface;
	}

	/**
	 * Appends only; entries are never removed here, so every call to the listener list reaches
	 * each registered listener.
	 */
	public static void set_paInterface(PageInterface _pageInterface2) {
		FragmentMainEpub._pageInterface.add(_pageInterface2);
	}
}
