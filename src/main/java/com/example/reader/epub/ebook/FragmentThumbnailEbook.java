/*
 * Shows a horizontal strip of page thumbnails for the open book and keeps the highlighted
 * thumbnail and the scroll position in step with the page being read. onCreate takes the page
 * files and parent path from ManageEBook, and onActivityCreated sizes the strip, registers a page
 * callback, builds the static adapter and wires the click and scroll listeners. The scroll
 * listener records the pixel span of the visible items (stanBy to totalWidth). callPage compares
 * the new page's right edge against that span and against LAST_INDEX to choose between
 * setSelection and scrollBy. On first creation the highlight is restored from the saved last page,
 * or else from the book's pointer.
 */
package com.example.reader.epub.ebook;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.reader.epub.R;
import com.example.reader.epub.adapter.AdapterArrayThumnailEbook;
import com.example.reader.epub.helper.ManageEBook;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;
import com.example.reader.epub.widget.TwoWayView;

import java.io.File;
import java.util.Vector;

public class FragmentThumbnailEbook extends Fragment implements Constant {
	private TwoWayView myListView;
	private static AdapterArrayThumnailEbook arrayThumnail;
	public static int posti = 0;
	private Vector<File> vecterFileContent;
	private String parentFile;
	int LAST_INDEX = 0;
	int Width;
	int Height;
	DisplayMetrics dm;
	SharedPreferences sharedPref;
	int widthInside = 0;
	int totalWidth = 0;
	int stanBy = 0;
	int visibleCount = 0;
	boolean isback = false;
	int LAST_OFFSET = 0;

	public static AdapterArrayThumnailEbook getArrayThumnail() {
		return arrayThumnail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {

			// If vectorList is null the NullPointerException is caught, leaving an empty file list
			// and an empty parent path so the adapter still builds.
			vecterFileContent = ManageEBook.vectorList.getListFileContent();

			parentFile = ManageEBook.vectorList.getParentFile();
		}

		catch (NullPointerException e) {
			vecterFileContent = new Vector<File>();
			parentFile = "";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_thumbnail, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RelativeLayout thumnailRT = (RelativeLayout) getActivity()
				.findViewById(R.id.rt_ThumnailLayout);

		myListView = (TwoWayView) getActivity().findViewById(
				R.id.twoWayViewThumnnail);

		dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// Height is 14% of the longer screen side in either orientation, and Width is three
		// quarters of it; for a 1080x1920 display Height = 268 and Width = 201.
		if (dm.widthPixels > dm.heightPixels) {

			Height = dm.widthPixels * 14 / 100;
			Width = (int) (Height * 0.75);
		} else {

			Height = dm.heightPixels * 14 / 100;
			Width = (int) (Height * 0.75);

		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Height + 100);
		thumnailRT.setLayoutParams(params);

		FragmentMainEbook.set_paInterface(new PageInterface() {

			@Override
			public void callPage(String Path, final int pos) {
				// Show selected item with Highlight
				posti = pos;
				// The adapter is refreshed only when the page actually changes.
				if(LAST_INDEX != pos)
				{
					arrayThumnail.ChangeData();
					
				}
				if (dm.widthPixels > dm.heightPixels) {

					if (LAST_INDEX != pos) {
						// In landscape each item is counted as 2*Width wide, so widthInside is the
						// right edge of the page in pixels; with Width 201, pos 4 gives 5*402 =
						// 2010.
						widthInside = (pos + 1) * (Width * 2);
						if (LAST_INDEX > pos) { // moving left
							if (widthInside == stanBy
									|| widthInside == stanBy + Width * 2) {
								myListView.setSelection(pos);
								
							} else if (widthInside >= totalWidth
									&& widthInside >= totalWidth + Width * 2) {
								if ((widthInside > totalWidth
										|| widthInside > totalWidth + Width
												* 2)
										&& stanBy < widthInside) {

									myListView.setSelection(pos);
								}
							} else {
								if (stanBy > widthInside) {
									myListView.setSelection(pos);
									
								}
							}
						} else if (widthInside != totalWidth
								&& widthInside != totalWidth + Width * 2) {
							// moving right
							if (widthInside >= totalWidth
									&& widthInside >= totalWidth + Width * 2) {
								if ((widthInside > totalWidth
										|| widthInside > totalWidth + Width
												* 2)
										&& stanBy < widthInside) {

									myListView.setSelection(pos);
								}
							}
							else {
								if (stanBy > widthInside) {
									
									myListView.setSelection(pos);
								}

							}

						} else {

							
							// When the page's right edge sits exactly on the end of the visible
							// span, offset ends as -2*Width in either branch, and the list is
							// scrolled by that amount.
							int offset = widthInside % dm.widthPixels;

							 	if (widthInside > totalWidth) {
								offset = (-2 * Width);
							} else {
								offset = (-2 * Width);
							}
							Log.w("SAG", "submit offset = " + offset);

							myListView.scrollBy(offset);
						}

						
					}
				} else {
					// In portrait each item counts as one Width, so with Width 201, pos 4 gives a
					// right edge of 1005.
					widthInside = (pos + 1) * Width;
					// This is the index of the first visible item, derived from the left pixel
					// edge recorded by onScroll.
					int fristItem = stanBy / Width;
					if (LAST_INDEX > pos) { // moving left
						if (widthInside == stanBy
								|| widthInside == stanBy + Width) {
							myListView.setSelection(pos);
							
							isback = true;

						} else if (widthInside >= totalWidth
								&& widthInside >= totalWidth + Width) {
							if ((widthInside > totalWidth
									|| widthInside > totalWidth + Width)
									&& stanBy < widthInside) {

								myListView.setSelection(pos);

							}
						} else {
							if (stanBy > widthInside) {
								myListView.setSelection(pos);

							}

						}
					} else if (widthInside != totalWidth
							&& widthInside != totalWidth + Width) {
						// moving right
						if (widthInside >= totalWidth
								&& widthInside >= totalWidth + Width) {
							if ((widthInside > totalWidth
									|| widthInside > totalWidth + Width)
									&& stanBy < widthInside) {

								myListView.setSelection(pos);

							}
						}
						else {
							if (stanBy > widthInside) {
								myListView.setSelection(pos);

								
							}

						}

					} else {

						
						// The scroll amount starts as the screen space left after the page's right
						// edge and grows by one Width per item already scrolled off the left; on a
						// 1080-wide screen, pos 4 and fristItem 1 give 75 + 201 = 276.
						int offset = dm.widthPixels - widthInside;

						if (fristItem > 0) {

							Log.w("SAG", "fristItem " + fristItem);
							offset += (Width * (fristItem));
						}
						if (widthInside > totalWidth) {

							int start = -totalWidth + offset;
							int end = start + widthInside;
							if (Math.abs(offset) > Width) {
								offset -= end;
							}

						} else if (-(totalWidth % dm.widthPixels) != offset) {

							// A large correction is clamped to one item to the left, and a small
							// one is dropped.
							if (Math.abs(offset) > Width) {
								offset = -Width;
							} else {
								offset = 0;
							}

						}
						Log.w("SAG", "submit offset = " + offset);

						myListView.scrollBy(offset);
					}

				

				}
				// LAST_INDEX is updated only after positioning, so the direction tests above
				// compare against the previous page.
				if (LAST_INDEX != pos) {
					LAST_INDEX = pos;
					arrayThumnail.setHeightlight(pos);
				}

			}

		});

		// The adapter is kept in a static field so other classes can reach it through
		// getArrayThumnail.
		arrayThumnail = new AdapterArrayThumnailEbook(getActivity(), 0,
				vecterFileContent, parentFile, Height, Width);
		myListView.setAdapter(arrayThumnail);

		// Set action when user touch item
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Show content
				FragmentContentEbook.viewPager().setCurrentItem(position);
				// LAST_PAGE is stored 1-based while the pager position is 0-based.
				FragmentContentEbook.LAST_PAGE = position + 1;
				arrayThumnail.setHeightlight(position);

			}

		});

		myListView.setOnScrollListener(new TwoWayView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {

			}

			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				String mScrollMessage = "Scroll (first: " + firstVisibleItem
						+ ", count = " + visibleItemCount + ")";

				Log.w("", "onScroll " + mScrollMessage);

				// stanBy is the left pixel of the first visible item and totalWidth is the right
				// pixel of the last; in portrait with Width 201, first 3 and count 5, these are
				// 603 and 1608.
				if (dm.widthPixels > dm.heightPixels) {

					visibleCount = visibleItemCount;

					// startIndex
					stanBy = 2 * Width * 
							firstVisibleItem;
				
					int itemVisible = 2 * Width * visibleCount;

					totalWidth = stanBy + itemVisible;
				} else {

					visibleCount = visibleItemCount;

					// startIndex
					stanBy =   Width * firstVisibleItem
							;
			

					int itemVisible = (Width) * visibleCount;

					totalWidth = stanBy + itemVisible;
				}
				arrayThumnail.ChangeData();
			}
		});

		myListView.setRecyclerListener(new TwoWayView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				Log.d("", "View moved to scrap heap");
			}
		});

		// Only a fresh start restores the position; after an orientation change this is skipped.
		if(savedInstanceState == null) { // not orientation change
			
			// Get last viewed page index
			String PageFavorite = "BID_" + ManageEBook.getFilename().replace("/", " ") + "_page_lastindex_key";
			sharedPref = getActivity().getSharedPreferences(PageFavorite,
					getActivity().MODE_PRIVATE);
			String bookmark = sharedPref.getString("page_lastindex_key", "");
			if (bookmark.length() > 0) {
				arrayThumnail.setHeightlight(Integer.parseInt(bookmark));
				myListView.setSelection(Integer.parseInt(bookmark));
			}else{	
			// get pointer of the book
			int point = ManageEBook.vectorList == null ? 0 : Integer.parseInt(ManageEBook.vectorList.getPointer())-1;
			arrayThumnail.setHeightlight(point);
			myListView.setSelection(point);
			}
		}
	}
}
