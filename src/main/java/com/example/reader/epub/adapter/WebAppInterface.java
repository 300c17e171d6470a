/*
 * Exposes calls to JavaScript in a WebView. Link moves the pager returned by
 * FragmentContent.viewPager(), and canPlay and canPause set a static play flag and show a toast.
 * play and playPage are static, so all instances and other code share one state.
 */
package com.example.reader.epub.adapter;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.example.reader.epub.FragmentContent;

// JavaScript interface exposed to the web content
public class WebAppInterface {
	Context mContext;
	/**
	 * Created in the constructor, so it posts to the Looper of the thread that builds this object.
	 */
	Handler handler = new Handler();
	
	private static boolean play = false;
	private static String playPage = null;
	
	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		mContext = c;
	}

	/** Jump to the given page number from the web page */
	@JavascriptInterface
	public void Link(final String page) {
			try {
				   // WebView calls JavascriptInterface methods on a background thread, so the
				   // pager change is posted to the Handler's thread.
				   handler.post(new Runnable() { public void run() {
						try {
							// Page numbers from the web page are 1-based: "5" selects item 4 and
							// sets LAST_PAGE to 5. A non-numeric value throws and is swallowed.
							FragmentContent.viewPager().setCurrentItem(Integer.parseInt(page) - 1);
							FragmentContent.LAST_PAGE = Integer.parseInt(page);
						} catch (Exception e) {
						}
				   }});
			} catch (Exception e) {
			}
	}
	
	@JavascriptInterface
	public void canPlay() {
		setPlay(true);
		Toast.makeText(mContext, "Play", Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public void canPause() {
		setPlay(false);
		Toast.makeText(mContext, "Pause", Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public void canStop() {
		// Unlike canPause, this leaves the play flag unchanged.
		Toast.makeText(mContext, "Stop", Toast.LENGTH_SHORT).show();
	}

	public static boolean isPlay() {
		return play;
	}

	public static void setPlay(boolean play) {
		WebAppInterface.play = play;
	}

	public static void setPlayPage(String playPage) {
		WebAppInterface.playPage = playPage;
	}
	
	public static String getPage() {
		return playPage;
	} 
	
	
}
