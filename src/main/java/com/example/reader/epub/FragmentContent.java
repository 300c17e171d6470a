/*
 * Shows the book's content files in a shared ViewPager, restores the saved page, and tells every
 * registered PageInterface which page or page pair is on screen. onCreate takes the file list from
 * ManageEpub. onActivityCreated measures the screen, then setId builds the adapter, PageChangEvent
 * attaches the listener, and only then is the saved index applied. In landscape the listener moves
 * the pager off odd 1-based pages other than the cover so two files read as one spread, using the
 * static LAST_PAGE to tell forward from backward. In portrait it reports single pages and pauses
 * the pager's WebViews.
 */
package com.example.reader.epub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.reader.epub.adapter.AdapterPagerState;
import com.example.reader.epub.adapter.WebAppInterface;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.interface2.AudioInterface;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;
import com.example.reader.epub.widget.EpubMyViewPager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class FragmentContent extends Fragment implements Constant{

	/**
	 * Static, so every instance and viewPager() share the pager last found by setId; it is null
	 * until setId runs.
	 */
	private static EpubMyViewPager myViewPager;
	/**
	 * 1-based number of the last page settled on in landscape; onPageSelected compares a new odd
	 * page against it to decide whether the reader moved forward or backward.
	 */
	public static int LAST_PAGE = 1;
	private AdapterPagerState adapterPager;
	private Vector<File> vecterFileContent;
	/**
	 * 1-based number of the selected item. It is a field rather than a local, so a nested
	 * onPageSelected call started by setCurrentItem overwrites it.
	 */
	int pageindex = 0;
	String CURRENTPAGE = "currentPage";
	int screenWidth = 0;
	int screenHeight=0;
	int currentStats=0;
	boolean isCurrentpage=false;
	Handler handler = new Handler();
	SharedPreferences sharedPref;
	String parentFile;
	AsyncTask<Void, Void, String> asyncTask;
	DisplayMetrics dm;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A NullPointerException from either lookup leaves an empty file list and an empty parent
		// path, and the fragment carries on with those.
		try {
			vecterFileContent = ManageEpub.vectorList.getListFileContent();
			parentFile = ManageEpub.vectorList.getParentFile();
		} catch (NullPointerException e) {
			vecterFileContent = new Vector<File>();
			parentFile = "";
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content, container,
				false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("", "onActivityCreated FragmentContent");
		 // Landscape means width greater than height in pixels as measured here; these values are
		 // not updated anywhere else in this class.
		 dm = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
		 screenHeight=dm.heightPixels;
		
		// setId must run first, because it assigns myViewPager, which PageChangEvent and the lines
		// below dereference.
		setId();
		PageChangEvent();
		
		// Seeds LAST_PAGE from the pager's current item before the saved index is applied, so the
		// restore is compared against the page already shown.
		LAST_PAGE = myViewPager.getCurrentItem() + 1;
		// The preferences file name embeds the book's file name, so the index is stored per book
		// under the fixed key page_lastindex_key.
		String PageFavorite = "BID_" + ManageEpub.getFilename()
				+ "_page_lastindex_key";
		sharedPref = getActivity().getSharedPreferences(PageFavorite,
				Context.MODE_PRIVATE);
		String bookmark = sharedPref.getString("page_lastindex_key", "");
		// An empty value means nothing is saved and the pager stays put; a non-numeric value makes
		// parseInt throw NumberFormatException. The listener is already attached, so moving to a
		// different item here runs onPageSelected.
		if (bookmark.length() > 0) {
			myViewPager.setCurrentItem(Integer.parseInt(bookmark));

		} 
	}

	public void PageChangEvent() {
		Log.e("", "PageChangEvent FragmentContent");
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageSelected(int position)
			{
				String fname = "";
				String type="";
				pageindex = position + 1;
				// Two-page mode is chosen from the size measured in onActivityCreated, not from
				// the current configuration.
				if(screenWidth>screenHeight)
				{
					
					// An even page (odd position) opens a spread and becomes LAST_PAGE. It is
					// reported as a pair: position 3 gives page 4 and the label "4-5".
					if(pageindex%2==0)
					{
						LAST_PAGE = pageindex;
						if (FragmentMainEpub.get_paInterface().size() > 0) {
							type=vecterFileContent.get(position).getName();
							// The suffix is taken from the first dot, so a content file name with
							// no dot makes substring throw StringIndexOutOfBoundsException.
							type=type.substring(type.indexOf("."), type.length());
							if(position==0)
							{
								fname = "cover";
							}
							else
							{
								fname=pageindex+"-"+(pageindex+1);
								
							}
							
							// Every registered PageInterface gets the same label and the
							// zero-based item position.
							for (PageInterface pg : FragmentMainEpub
									.get_paInterface()) {
								pg.callPage(fname, position);
							}
						}
						
						
					}
					else
					{
						// Landing on an odd page while moving forward jumps one more item. For
						// position 4 that gives item 5 and the label "6-7", or just "6" when it is
						// the last file. The last file of an odd count has no next item, so it
						// steps back to the spread that holds it.
						if(pageindex > LAST_PAGE && position + 1 < vecterFileContent.size())
						{
							// setCurrentItem runs onPageSelected again for position+1 before
							// returning, and that call takes the even branch, setting pageindex
							// and LAST_PAGE to position+2.
							myViewPager.setCurrentItem(position+1);
							
							if (FragmentMainEpub.get_paInterface().size() > 0) {
								type=vecterFileContent.get(position).getName();
								type=type.substring(type.indexOf("."), type.length());
								if(position==0)
								{
									fname = "cover";
								}
								else if(position+2==vecterFileContent.size())
								{
									fname =""+(position+2);
								}
								
								else
								{
									fname = position +2+ "-" + (position+3);
								}
								
								
								for (PageInterface pg : FragmentMainEpub
										.get_paInterface()) {
									pg.callPage(fname, position+1);
								}
							}
						}
						
						else if (pageindex != LAST_PAGE && position > 0)
						{
							// Moving backward to an odd page, or forward onto the last file of an odd
							// count, steps back one item. For position 4 that gives item 3 and the
							// label "4-5". The cover at position 0 has no item before it.
							myViewPager.setCurrentItem(position-1);
							
							if (FragmentMainEpub.get_paInterface().size() > 0) {
								type=vecterFileContent.get(position).getName();
								type=type.substring(type.indexOf("."), type.length());
								if(position==0)
								{
									fname = "cover";
								}
								else
								{
									fname = position  + "-" + (position +1);
								}
								
								
								for (PageInterface pg : FragmentMainEpub
										.get_paInterface()) {
									pg.callPage(fname, position-1);
								}
							}
							
						}
						// pageindex now holds the even page that a jump above landed on.
						LAST_PAGE = pageindex;
				
						
						// Position 0 is never redirected, so the cover is reported here. For
						// example, swiping back from item 1 with LAST_PAGE 2 takes neither jump,
						// sets LAST_PAGE to 1 and sends "cover".
						if (FragmentMainEpub.get_paInterface().size() > 0) {
							type=vecterFileContent.get(position).getName();
							type=type.substring(type.indexOf("."), type.length());
							if(position==0)
							{
								fname = "cover";
								
								for (PageInterface pg : FragmentMainEpub
										.get_paInterface()) {
									pg.callPage(fname, position);
								}
							}
							
						}
					}
					
					
					
				}
				else
				{

						// Portrait shows one file per page: the label is "cover" at position 0 and
						// the 1-based number otherwise, so position 4 gives "5".
						if (FragmentMainEpub.get_paInterface().size() > 0) {
							
							type=vecterFileContent.get(position).getName();
							type=type.substring(type.indexOf("."), type.length());
							if(position==0)
							{
								
								fname = "cover";
								
							}
							else
							{
								fname = (position +1)+ ""; 
							}
							
							for (PageInterface pg : FragmentMainEpub
									.get_paInterface()) {
								pg.callPage(fname, position);
							}
						}
						

					// Searches only the nesting pager child FrameLayout, then RelativeLayout, then
					// WebView. Every WebView found is paused, including the one on the newly
					// selected page.
					for (int i = 0; i < myViewPager.getChildCount(); i++) {
						if (myViewPager.getChildAt(i) instanceof FrameLayout) {
							for (int j = 0; j < ((ViewGroup)myViewPager.getChildAt(i)).getChildCount(); j++) {
								if (((ViewGroup)myViewPager.getChildAt(i)).getChildAt(j) instanceof RelativeLayout) {
									
									ViewGroup vg = (ViewGroup)((ViewGroup)myViewPager.getChildAt(i)).getChildAt(j);

									for (int k = 0; k < vg.getChildCount(); k++) {
										if (vg.getChildAt(k) instanceof WebView)
										{
											WebView wv = (WebView) vg.getChildAt(k);
											
											 // WebView.onPause is found and called by reflection.
											 // Any failure is printed, and the walk moves on to
											 // the next view.
											 try {  
												 Class<?> c = Class.forName("android.webkit.WebView");
												 Method m = c.getMethod("onPause",(Class[])null);  
												 m.invoke(wv,(Object[])null);  
											    } catch (IllegalArgumentException e) {  
											        e.printStackTrace();  
											    } catch (IllegalAccessException e) {  
											        e.printStackTrace();  
											    } catch (InvocationTargetException e) {  
											        e.printStackTrace();  
											    } catch (NoSuchMethodException e) {  
											        e.printStackTrace();  
											    } catch (ClassNotFoundException e) {  
											        e.printStackTrace();  
											    }
											
										}
										
									}
								}
							}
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

	/**
	 * Needs R.id.myViewPager in the activity's view hierarchy, which is why it is called from
	 * onActivityCreated.
	 */
	public void setId() {
		myViewPager = (EpubMyViewPager) getActivity().findViewById(
				R.id.myViewPager);
		// The anonymous adapter's callbacks drive the pager: absIsZoom turns paging and swiping
		// off, and absNotZoom turns them back on.
		adapterPager = new AdapterPagerState(
				getActivity().getSupportFragmentManager(), getActivity(),
				vecterFileContent, parentFile) {
			@Override
			public void absNotZoom() {
				myViewPager.setPagingEnabled(true);
				myViewPager.setSwipeEnabled(true);

			}

			@Override
			public void absIsZoom() {
				myViewPager.setPagingEnabled(false);
				myViewPager.setSwipeEnabled(false);
			}
		};
		// What PauseAudio does depends on the orientation measured in onActivityCreated.
		adapterPager.setOnAudioInterface(new AudioInterface() {
			public void PauseAudio() 
			{

				 
				if(screenWidth>screenHeight)
				{
					

					// When WebAppInterface reports playback, a transient audio-focus request on
					// the music stream is made, with a listener that ignores focus changes, and
					// the flag is cleared. Taking focus asks other players holding it to pause or
					// duck.
					if(WebAppInterface.isPlay())
					  {

					    AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
					    AudioManager.OnAudioFocusChangeListener focuschange = new AudioManager.OnAudioFocusChangeListener() {
					        @Override
					        public void onAudioFocusChange(int arg0) {

					        }
					    };
					    audioManager.requestAudioFocus(focuschange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					    WebAppInterface.setPlay(false);
					  }
				}
				else
				{
					// In portrait the same FrameLayout, RelativeLayout, WebView walk as in
					// onPageSelected resumes every WebView instead of pausing it.
					for (int i = 0; i < myViewPager.getChildCount(); i++) {

						if (myViewPager.getChildAt(i) instanceof FrameLayout) {
							for (int j = 0; j < ((ViewGroup) myViewPager.getChildAt(i)).getChildCount(); j++) {
								if (((ViewGroup) myViewPager.getChildAt(i)).getChildAt(j) instanceof RelativeLayout)
								{
									
									ViewGroup vg = (ViewGroup)((ViewGroup) myViewPager.getChildAt(i)).getChildAt(j);
									
									for (int k = 0; k < vg.getChildCount(); k++) {
									
										if (vg.getChildAt(k) instanceof WebView)
										{
											WebView wv = (WebView) vg.getChildAt(k);
											
											 try {  
												 Class<?> c = Class.forName("android.webkit.WebView");
												 Method m = c.getMethod("onResume",(Class[])null);  
												 m.invoke(wv,(Object[])null);  
											    } catch (IllegalArgumentException e) {  
											        e.printStackTrace();  
											    } catch (IllegalAccessException e) {  
											        e.printStackTrace();  
											    } catch (InvocationTargetException e) {  
											        e.printStackTrace();  
											    } catch (NoSuchMethodException e) {  
											        e.printStackTrace();  
											    } catch (ClassNotFoundException e) {  
											        e.printStackTrace();  
											    }

											
										}
										
									}
								}

							}
						}
					}
				}
			}
		});
		myViewPager.setAdapter(adapterPager);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		
		// Pauses every WebView the same walk finds. myViewPager must already be set, since it is
		// not checked for null here.
		for (int i = 0; i < myViewPager.getChildCount(); i++) {
			if (myViewPager.getChildAt(i) instanceof FrameLayout) {
				for (int j = 0; j < ((ViewGroup)myViewPager.getChildAt(i)).getChildCount(); j++) {
					if (((ViewGroup)myViewPager.getChildAt(i)).getChildAt(j) instanceof RelativeLayout) {
						
						ViewGroup vg = (ViewGroup)((ViewGroup)myViewPager.getChildAt(i)).getChildAt(j);

						for (int k = 0; k < vg.getChildCount(); k++) {
							if (vg.getChildAt(k) instanceof WebView)
							{
								WebView wv = (WebView) vg.getChildAt(k);
								
								 try {  
									 Class<?> c = Class.forName("android.webkit.WebView");
									 Method m = c.getMethod("onPause",(Class[])null);  
									 m.invoke(wv,(Object[])null);  
								    } catch (IllegalArgumentException e) {  
								        e.printStackTrace();  
								    } catch (IllegalAccessException e) {  
								        e.printStackTrace();  
								    } catch (InvocationTargetException e) {  
								        e.printStackTrace();  
								    } catch (NoSuchMethodException e) {  
								        e.printStackTrace();  
								    } catch (ClassNotFoundException e) {  
								        e.printStackTrace();  
								    }
								
							}
							
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		Log.e("", "onDestroy FragmentContent");
		
	}

	/**
	 * Both branches return the static field, so this yields null until setId has run.
	 */
	public static EpubMyViewPager viewPager() {
		if (myViewPager != null) {
			return myViewPager;
		} else {
			return null;
		}
	}

}
