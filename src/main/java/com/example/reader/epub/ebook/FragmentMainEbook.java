/*
 * Hosts the e-book reader screen. onCreate sets a fullscreen layout, adds the content and
 * thumbnail fragments, queues downloads for each page file missing on disk and runs them on a
 * thread pool while updating FragmentTopEbook's progress. State is shared through statics: the
 * instance in fragmentMain, the PageInterface list that FragmentContentEbook notifies on page
 * changes, and the end callback, so these are only valid after onCreate has run. On finish the
 * download is cancelled and the saved page is passed to the end callback as a 1-based number.
 */
package com.example.reader.epub.ebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.reader.epub.R;
import com.example.reader.epub.download.DownloadEbookPageFile;
import com.example.reader.epub.download.DownloadTask;
import com.example.reader.epub.helper.FragmentManage;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.interface2.CallEndInteface;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class FragmentMainEbook extends FragmentManage implements Constant {

	private static final long serialVersionUID = 1L;
	/**
	 * Listeners notified on page change; onCreate replaces it with a fresh list, and it is null
	 * before the first onCreate.
	 */
	private static ArrayList<PageInterface> _pageInterface;
	public static FragmentMainEbook fragmentMain;
	public static CallEndInteface callEndInteface;
	private static String saveInstance = "onSaveInstanceState";
	RelativeLayout layout_menu;
	Handler handler = new Handler();
	public static int PAGE_QUOTE = 0;
	public static boolean isQUOTE = false;
	public static int PAGEINDEX = 0;
	DownloadTask downloadTask;
	RelativeLayout layout_content;
	int filebook;
	/**
	 * Download count at which the thumbnails are next refreshed; it is raised by 5 after each
	 * refresh.
	 */
	public int pagecount=5;
	/**
	 * Number of download-complete callbacks received so far.
	 */
	public int countDownload=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_main_ebook);
		fragmentMain = this;
		layout_menu = (RelativeLayout) findViewById(R.id.id_relative_menu);
		// Created here, before the block below adds the dummy listener, because set_paInterface
		// appends to this list.
		_pageInterface = new ArrayList<PageInterface>();

		
	

		// When the activity is restored from saved state, the fragment setup, dummy listener and
		// downloads below are all skipped.
		if (savedInstanceState == null) {
			if (!mapTabInfoEbook.containsKey(Content)) {
				TabInfo tabInfo = null;
				TabInfo tabInfo2 = null;

				tabInfo = new TabInfo(ContentEbook, fragmantContentEbook);
				mapTabInfoEbook.put(tabInfo.tag, tabInfo);

				tabInfo2 = new TabInfo(ThumbnailEbook, fragmantThumbnailEbook);
				mapTabInfoEbook.put(tabInfo2.tag, tabInfo2);
			}
			isQUOTE = false;
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				FragmentTopEbook.setTitleName(bundle
						.getString("name"));
				// Both fragments are added only when the launching intent carries extras.
				SeclectPage(fragmentMain, ContentEbook);
				SeclectThumnailPage(fragmentMain, ThumbnailEbook);
		
			}

			// add Dummy PageInterface
			set_paInterface(new PageInterface() {
				// Dummy
				@Override
				public void callPage(String page, int pageIndex) {
				}
			});
			
			DownloadEbookPageFile.setFileCache();
			DownloadEbookPageFile.setTargetURL();
	
		Vector<File> vecterFileContent = ManageEBook.vectorList .getListFileContent();
		String parentFile = ManageEBook.vectorList.getParentFile();

		String cid = ManageEBook.vectorList.getCid();
		String bid = ManageEBook.vectorList.getBid();
		
		// Queues a target file and a page URL for each page file not yet on disk; the p parameter
		// is the 1-based page number, so file index 0 asks for p=1.
		for (int i = 0; i < vecterFileContent.size(); i++) {
			int page = i+1;
			String currentURLString = "http://api.reader-host.example/android-get-page.php";
			currentURLString += "?cid="+cid+"&bid="+bid+"&p="+page;
			File targetFile = new File(parentFile+"/"+vecterFileContent.get(i).getName());
			if(!targetFile.exists()){
				DownloadEbookPageFile.chkTargetFile(targetFile);
				DownloadEbookPageFile.chkTargetURL(currentURLString);
			}
		}
		
		Log.e("", "DownloadEbookPageFile.TargetURL. size- " + DownloadEbookPageFile.TargetURL.size());
		// filebook counts the entries already in the book folder; when it equals the page count,
		// the progress views are marked complete at once.
		File file = new File(parentFile);
		filebook = file.list().length;
		if(filebook==vecterFileContent.size()){
			FragmentTopEbook.progressBarLoadBook = (ProgressBar)findViewById(R.id.progressBarLoadBook);
			FragmentTopEbook.txt_progress = (TextView)findViewById(R.id.txt_progress);
			FragmentTopEbook.updateStatus(true, filebook, filebook+"");
		}
		
		
		downloadTask = new DownloadTask();
		downloadTask.setADownloadListener(new DownloadTask.AdownloadPageInterface() {
			
			@Override
			public void downloadError() {
				
			}
			
			@Override
			public void downloadComplete() {
		
				// The check runs before countDownload is incremented, so with pagecount starting
				// at 5 the thumbnails refresh on the 6th, 11th, 16th completion and so on; the
				// refresh is posted through this activity's handler.
				if( countDownload==pagecount ){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(FragmentThumbnailEbook.getArrayThumnail() != null)
								FragmentThumbnailEbook.getArrayThumnail().ChangeData();
						}
					});
					pagecount+=5;
					Log.i("Pagecount", ""+pagecount);
				}
				FragmentTopEbook.setProgressBar(vecterFileContent,parentFile,countDownload);
				countDownload++;
				// Percent uses integer division plus 1, then adds the share already on disk. For
				// example, with 20 pages and 10 present, after the 3rd callback 3*100/20=15, plus
				// 1 is 16, plus 10*100/20=50 gives 66.
				int percent = countDownload*100/vecterFileContent.size();
				int valueProgress=0;
				percent+=1;
				if(filebook>0){
					valueProgress=percent+(filebook*100/vecterFileContent.size());
				}else{
					valueProgress=percent;
				}
				FragmentTopEbook.updateStatus(false, valueProgress, valueProgress+"");
				Log.e("","%- "+valueProgress);
				Log.e("","countDownload- "+countDownload);
				
			}
		});
		// Only the URLs queued in DownloadEbookPageFile.TargetURL are fetched, and they run on the
		// shared thread pool executor.
		String[] array = new String[DownloadEbookPageFile.TargetURL.size()];
		DownloadEbookPageFile.TargetURL.toArray(array);
		downloadTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,array);
			
		}

	}

	// Event Interface callback open quote
	public static void setOnEndListener(CallEndInteface callEndInteface1) {

		// Static, so the callback outlives this activity; finish and onActivityResult call it only
		// when it is set.
		callEndInteface = callEndInteface1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key, back included, so no key is marked as handled here.
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		Log.i("", "Call isFinish");
		// Stop download if running
		if(downloadTask != null)
			downloadTask.cancel(true);
		
		// Reads the same preference file that FragmentContentEbook restores from; the saved
		// 0-based position is sent as a 1-based page, so "4" becomes "5", and "1" is sent when
		// nothing was saved.
		if (callEndInteface != null) {
			// Read saved page
			String PgaeFavorite = "BID_"+ManageEBook.getFilename().replace("/", " ")+"_page_"+"lastindex_key";
			SharedPreferences sharedPref = getSharedPreferences(PgaeFavorite, Context.MODE_PRIVATE);

			String bookmark = sharedPref.getString("page_lastindex_key", "");
			if (bookmark.length() > 0) {
				PAGEINDEX = Integer.parseInt(bookmark) + 1;
				callEndInteface.isEnd(String.valueOf(PAGEINDEX));
			} else {
				callEndInteface.isEnd("1");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 2 with RESULT_OK asks the end callback to open the quote screen.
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

	public static void SeclectPage(FragmentActivity context, String tag) {
		// get current Fragment
		TabInfo newTab = mapTabInfoEbook.get(tag);
		// The cached fragment is cleared first, so each call instantiates a new fragment from the
		// tab's class name and adds it to fragmentContent under the tab's tag.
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

	public static void SeclectThumnailPage(FragmentActivity context, String tag) {
		// get current Fragment
		TabInfo newTab = mapTabInfoEbook.get(tag);
		// Works like SeclectPage, but adds the new fragment into the fragmentThumbnail container.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy FragmentMain");
	}

	@Override
	public void onBackPressed() {
		// The process is killed before super runs, so this path ends the whole app rather than
		// just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("", "Run onPause FragmentMain");
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("", "Run onSaveInstanceState FragmentMain");
		outState.putString(saveInstance, saveInstance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("", "Run onResume FragmentMain");
	};

	/**
	 * Tracks the menu state for MenuConf; it starts false, so the first MenuConf call hides the
	 * menu.
	 */
	private static boolean hide = false;

	public static void HideMenu() {
		// Uses the static fragmentMain, so it requires onCreate to have run.
		fragmentMain.layout_menu.setVisibility(RelativeLayout.INVISIBLE);
	}

	public static void ShowMenu() {
		fragmentMain.layout_menu.setVisibility(RelativeLayout.VISIBLE);
	}

	public static void MenuConf() {
		if (hide) {
			ShowMenu();
			hide = false;
		} else {
			HideMenu();
			hide = true;
		}
	}

	// inner class

	public class TabInfo {
		/**
		 * Holds a fragment's tag, the class used to instantiate it by name, and the last fragment
		 * created for it.
		 */
		public final String tag;
		private final Class<?> clss;
		public Fragment fragment;

		TabInfo(String _tag, Class<?> _class) {
			tag = _tag;
			clss = _class;
		}
	}

	public static ArrayList<PageInterface> get_paInterface() {
		return _pageInterface;
	}

	public static void set_paInterface(PageInterface _paInterface) {
		// Appends rather than replaces; each added listener stays until the next onCreate makes a
		// new list.
		_pageInterface.add(_paInterface);
	}

}
