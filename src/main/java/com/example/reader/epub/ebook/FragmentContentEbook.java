/*
 * Shows the book's page files in a shared view pager and reports each page change to the listeners
 * held by FragmentMainEbook. onCreate takes the file list and folder from ManageEBook.
 * onActivityCreated then measures the screen, builds the adapter, attaches the page listener and
 * restores the start page, so setId must run before PageChangEvent and before the pager is read.
 * In landscape the listener pairs pages into two-page spreads by stepping the pager by one item;
 * in portrait it reports single pages. The pager is held statically so the adapter's zoom
 * callbacks and other classes reach it through viewPager().
 */
package com.example.reader.epub.ebook;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.reader.epub.R;
import com.example.reader.epub.adapter.AdapterPagerStateEbook;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;
import com.example.reader.epub.widget.EpubMyViewPager;

import java.io.File;
import java.util.Vector;

public class FragmentContentEbook extends Fragment implements Constant {
	/**
	 * Static so the adapter's zoom callbacks and viewPager() can reach it; it holds whatever pager
	 * the last setId call found.
	 */
	private static EpubMyViewPager myViewPager;
	/**
	 * 1-based number of the page last selected in the landscape odd-page branch; the new page is
	 * compared against it to tell a forward move from a backward one.
	 */
	public static int LAST_PAGE = 1;
	private AdapterPagerStateEbook adapterPager;
	private Vector<File> vecterFileContent;
	String parentFile;
	/**
	 * 1-based number of the page just selected (position + 1).
	 */
	int pageindex = 0;
	String CURRENTPAGE = "currentPage";
	int screenWidth = 0;
	int screenHeight = 0;
	SharedPreferences sharedPref;
	int currentStats = 0;
	AsyncTask<Void, Void, String> asyncTask;
	boolean isCurrentpage = false;
	DisplayMetrics dm;
	Handler handler = new Handler();

	public FragmentContentEbook() {
	}

  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ManageEBook.vectorList may be null before a book is loaded; the catch leaves an empty
		// list and an empty folder name so the adapter still gets non-null data.
		try {
			vecterFileContent = ManageEBook.vectorList.getListFileContent();
			parentFile = ManageEBook.vectorList.getParentFile();
		} catch (NullPointerException e) {
			vecterFileContent = new Vector<File>();
			parentFile = "";
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_content, container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("", "onActivityCreated FragmentContentEbook");

		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels; 
		screenHeight = dm.heightPixels;

		// Order matters: setId finds the pager and sets its adapter before the listener is
		// attached and before getCurrentItem or setCurrentItem is called.
		setId();
		PageChangEvent();
		LAST_PAGE = myViewPager.getCurrentItem() + 1;
		
		// The preference file name is built from the book's file name with slashes turned into
		// spaces; FragmentMainEbook.finish builds the same name to read the same saved page.
		String PageFavorite = "BID_" + ManageEBook.getFilename().replace("/", " ")+"_page_" + "lastindex_key";
		sharedPref = getActivity().getSharedPreferences(PageFavorite, 0);

		// The saved value is a 0-based pager position stored as text; an empty string means none
		// was saved.
		String bookmark = sharedPref.getString("page_lastindex_key", "");
		if (bookmark.length() > 0) {
			myViewPager.setCurrentItem(Integer.parseInt(bookmark));
		} else {
			// No saved page: start at the book's pointer
			int point = Integer.parseInt(ManageEBook.vectorList.getPointer())-1;
			// The pointer is 1-based, so a pointer of "3" opens position 2.
			myViewPager.setCurrentItem(point);
		}
	}

	public void PageChangEvent() {

		Log.e("", "PageChangEvent FragmentContentEbook");

		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageSelected(int position) {
				pageindex = position + 1;
				// Change page if screen is landscape
				if (screenWidth > screenHeight) {
					// Landscape with an even page number (odd position): the pager is left where
					// it is and only reports the spread that starts at this page, e.g. position 3
					// gives pageindex 4 and the label "4-5".
					if (pageindex % 2 == 0 ){
						if(FragmentMainEbook.get_paInterface().size()>0){
							String filename =  vecterFileContent.get(position).getName();
							String fileend = filename.substring(filename.indexOf("."),filename.length());
						
							/* cover mode big page */
							String page="";
							if(position==0){
								page = "cover";
							}else{
								page = (position+1)+"-"+(pageindex+1);
							}		
							for(PageInterface each : FragmentMainEbook.get_paInterface()){
								each.callPage(page,position);
							}
						}
						
					} else {
						// Odd page reached moving forward: the pager steps one item further and
						// reports the next spread, e.g. position 2 in a 10-file book reports "4-5"
						// at index 3; if only the last file follows, the label is that single page
						// number.
						if (pageindex > LAST_PAGE) {
							myViewPager.setCurrentItem(position + 1);
							if(FragmentMainEbook.get_paInterface().size()>0){
								String filename =  vecterFileContent.get(position).getName();
								String fileend = filename.substring(filename.indexOf("."),filename.length());
								String page="";
								if(position==0){
									page = "cover";
								}else if( (position+2)  == vecterFileContent.size() ){
									page = (position+2)+"";
								}else{
									page = (position+2)+"-"+(position+3);
								}		
								for(PageInterface each : FragmentMainEbook.get_paInterface()){
									each.callPage(page,(position+1));
								}
							}
							
						} else if (pageindex < LAST_PAGE) {
							// Odd page reached moving backward: the pager steps back one item to
							// show the previous spread, e.g. position 4 reports "4-5" at index 3.
							myViewPager.setCurrentItem(position - 1);
							if(FragmentMainEbook.get_paInterface().size()>0){
								String filename =  vecterFileContent.get(position).getName();
								String fileend = filename.substring(filename.indexOf("."),filename.length());
								String page="";
								if(position==0){
									page = "cover";
								}else{
									page = position+"-"+(position+1);
								}		
								for(PageInterface each : FragmentMainEbook.get_paInterface()){
									each.callPage(page,(position - 1));
								}
							}
						}
						// Set only in the odd branch, after any step, so it holds the odd page
						// number the user landed on before the jump.
						LAST_PAGE = pageindex;
						if(FragmentMainEbook.get_paInterface().size()>0){
							String filename =  vecterFileContent.get(position).getName();
							String fileend = filename.substring(filename.indexOf("."),filename.length());
							String page="";
							// Position 0 is the cover, which is reported on its own at index 0.
							if(position==0){
								page = "cover";
								for(PageInterface each : FragmentMainEbook.get_paInterface()){
									each.callPage(page,position);
								}
							}
						}
					}
				}else{
					// Portrait reports one page per item: "cover" for position 0, otherwise the
					// 1-based page number.
					if(FragmentMainEbook.get_paInterface().size()>0){
						String filename =  vecterFileContent.get(position).getName();
						String fileend = filename.substring(filename.indexOf("."),filename.length());
						
						/* cover mode big page */
						String page="";
						if(position==0){
							page = "cover";
						}else{
							page = ""+(position+1);
						}		
						for(PageInterface each : FragmentMainEbook.get_paInterface()){
							each.callPage(page,position);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void setId() {
		myViewPager = (EpubMyViewPager) getActivity().findViewById(
				R.id.myViewPager);
		// The adapter's zoom callbacks lock the pager while a page is zoomed, turning both paging
		// and swiping off, and unlock it when the zoom ends.
		adapterPager = new AdapterPagerStateEbook(getActivity()
				.getSupportFragmentManager(), getActivity(),
				vecterFileContent, parentFile) {

			// Re-enable paging and swiping when not zoomed
			@Override
			public void absNotZoom() {
				FragmentContentEbook.myViewPager.setPagingEnabled(true);
				FragmentContentEbook.myViewPager.setSwipeEnabled(true);

			}

			@Override
			public void absIsZoom() {
				FragmentContentEbook.myViewPager.setPagingEnabled(false);
				FragmentContentEbook.myViewPager.setSwipeEnabled(false);
			}
		};
		myViewPager.setAdapter(adapterPager);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy FragmentContentEbook");
	}

	/**
	 * Returns the static pager; it is null until setId has run.
	 */
	public static EpubMyViewPager viewPager() {
		return myViewPager;
	}
}
