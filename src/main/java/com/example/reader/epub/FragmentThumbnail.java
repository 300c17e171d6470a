/*
 * Shows a horizontal strip of page thumbnails under the reader and keeps it aligned with the
 * current page. onCreate takes the page files from ManageEpub.vectorList. onActivityCreated sizes
 * the strip from the screen and registers a page listener with FragmentMainEpub. That listener
 * highlights the current thumbnail and scrolls the strip, using the stanBy and totalWidth figures
 * that the scroll listener keeps updating. Tapping a thumbnail moves the content pager, and on a
 * fresh start the saved page is highlighted.
 */
package com.example.reader.epub;

import android.content.Context;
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

import com.example.reader.epub.adapter.AdapterArrayThumnail;
import com.example.reader.epub.helper.ManageEpub;
import com.example.reader.epub.interface2.Constant;
import com.example.reader.epub.interface2.PageInterface;
import com.example.reader.epub.widget.TwoWayView;

import java.io.File;
import java.util.Vector;

public class FragmentThumbnail extends Fragment implements Constant  {
	private TwoWayView myListView;
	/**
	 * Last highlighted position; comparing it with the incoming position tells the listener
	 * whether the reader moved back or forward.
	 */
	int LAST_INDEX = 0;
	int widthInside = 0;
	/**
	 * Pixel estimates built in onScroll from item counts, assuming every item has the same width.
	 * stanBy is the left edge of the first visible item and totalWidth the right edge of the last.
	 */
	int totalWidth = 0, stanBy = 0;
	int visibleCount = 0;
	boolean isback = false;
	int LAST_OFFSET = 0;
	private AdapterArrayThumnail arrayThumnail;
	private String parentFile;
	private Vector<File> vecterFileContent;
	SharedPreferences sharedPref;
	DisplayMetrics dm;
	int Height, Width;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If vectorList or its data is null, the adapter falls back to an empty vector and an
		// empty parent path.
		try {
			vecterFileContent = ManageEpub.vectorList.getListFileContent();
			parentFile = ManageEpub.vectorList.getParentFile();
		} catch (NullPointerException ex) {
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
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Set height of Bottom Thumbnail
		if (dm.widthPixels > dm.heightPixels) {
			Height = dm.widthPixels * 14 / 100;
			Width = (int) (Height * 0.75);
		} else {
			Height = dm.heightPixels * 14 / 100;
			Width = (int) (Height * 0.75);
		}
		// The strip is as wide as its parent and 100 px taller than one thumbnail.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Height + 100);
		thumnailRT.setLayoutParams(params);
		FragmentMainEpub.set_paInterface(new PageInterface() {

			@Override
			public void callPage(String mHeaderTitle, int position) {
				// Refreshes the adapter only when the page actually changed.
				if (LAST_INDEX != position) {
					arrayThumnail.ChangeData();
				}
				if (dm.widthPixels > dm.heightPixels) {
					// Get information to draw Thumnnail at Landscape
					if (LAST_INDEX != position) {
						// In landscape each item counts as Width*2 px; widthInside is the right
						// edge of the item at this position, e.g. position 3 with Width 201 gives
						// 4*402 = 1608.
						widthInside = (position + 1) * (Width * 2);
						// Moving back, the item is selected when its edge meets the first visible
						// edge (or one item after it), or lies left of it.
						if (LAST_INDEX > position) {
							if (widthInside == stanBy
									|| widthInside == (stanBy + Width * 2)) {
								myListView.setSelection(position);
							} else if (widthInside >= totalWidth
									&& widthInside >= (totalWidth + Width * 2)) {

								if (widthInside > totalWidth
										|| widthInside > (totalWidth + Width * 2)) {
									if (stanBy < widthInside) {
										myListView.setSelection(position);
									}
								}

							} else if (stanBy > widthInside) {
								myListView.setSelection(position);
							}
						} else {
							// Moving forward, when the item's edge lands on the visible right edge
							// or one item past it, the strip scrolls by one landscape item width.
							if (widthInside == totalWidth
									|| widthInside == (totalWidth + Width * 2)) {
								int mod = (widthInside % dm.widthPixels);
								int offset = widthInside > totalWidth ? -(Width * 2)
										: -(Width * 2);
								Log.w("SAG", "submit offset = " + offset);
								myListView.scrollBy(offset);
							} else if (widthInside >= totalWidth
									&& widthInside >= (totalWidth + Width * 2)) {

								if (widthInside > totalWidth
										|| widthInside > (totalWidth + Width * 2)) {
									if (stanBy < widthInside) {
										myListView.setSelection(position);
									}
								}

							} else if (stanBy > widthInside) {
								myListView.setSelection(position);
							}
						}
					}
				} else {
					// Get information to draw Thumnnail at Portrait
					widthInside = (position + 1) * Width;
					// Index of the first visible item, derived from stanBy.
					int fristItem = stanBy / Width;
					if (LAST_INDEX > position) {
						if (widthInside == stanBy
								|| widthInside == (stanBy + Width)) {
							myListView.setSelection(position);
							isback = true;
						} else if (widthInside >= totalWidth
								&& widthInside >= (totalWidth + Width)) {

							if (widthInside > totalWidth
									|| widthInside > (totalWidth + Width)) {
								if (stanBy < widthInside) {
									myListView.setSelection(position);
								}
							}

						} else if (stanBy > widthInside) {
							myListView.setSelection(position);
						}
					} else {
						if (widthInside == totalWidth
								|| widthInside == (totalWidth + Width)) {
							// Worked example at screen width 1080 and Width 201, with stanBy 0 and
							// totalWidth 1206. Position 5 gives widthInside 1206, so offset is
							// -126; remainDis is -(1206 % 1080) = -126, the same, so the strip
							// scrolls by -126.
							int offset = dm.widthPixels - widthInside;
							if (fristItem > 0) {
								Log.w("SAG", "fristItem " + fristItem);
								offset += Width * fristItem;
							}
							// Worked example for position 6 with the same figures: widthInside
							// 1407 and offset -327. Then maxoffset is -1533 and realoffset is
							// -126; |offset| exceeds 201, so offset becomes -201, exactly one
							// item.
							if (widthInside > totalWidth) {
								int maxoffset = -totalWidth + offset;
								int realoffset = maxoffset + widthInside;
								if (Math.abs(offset) > Width)
									offset -= realoffset;
							} else {
								int remainDis = -(totalWidth % dm.widthPixels);
								if (remainDis != offset) {
									offset = Math.abs(offset) > Width ? -Width
											: 0;
								}
							}
							Log.w("SAG", "submit offset = " + offset);
							myListView.scrollBy(offset);
						} else if (widthInside >= totalWidth
								&& widthInside >= (totalWidth + Width)) {

							if (widthInside > totalWidth
									|| widthInside > (totalWidth + Width)) {
								if (stanBy < widthInside) {
									myListView.setSelection(position);
								}
							}

						} else if (stanBy > widthInside) {
							myListView.setSelection(position);
						}
					}
				}
				// The highlight moves only after scrolling, and the stored position becomes the
				// reference for the next call.
				if (LAST_INDEX != position) {
					LAST_INDEX = position;
					arrayThumnail.setHeightlight(LAST_INDEX);
				}

			}
		});
		arrayThumnail = new AdapterArrayThumnail(getActivity(), 0,
				vecterFileContent, parentFile, Height, Width);
		myListView.setAdapter(arrayThumnail);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View child,
					int position, long id) {
				// Keeps the content pager and FragmentContent.LAST_PAGE (one-based) in step with
				// the tapped zero-based position.
				FragmentContent.viewPager().setCurrentItem(position);
				FragmentContent.LAST_PAGE = (position + 1);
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
				// Example in portrait with Width 201: first visible item 2 and count 6 give stanBy
				// 402 and totalWidth 402+1206 = 1608.
				if (dm.widthPixels > dm.heightPixels) {
					visibleCount = visibleItemCount;
					stanBy = (Width * 2) * firstVisibleItem;
					int VisibleWidth = visibleCount * (Width * 2);
					totalWidth = (stanBy + VisibleWidth);
				} else {
					visibleCount = visibleItemCount;
					stanBy = Width * firstVisibleItem;
					int VisibleWidth = visibleCount * (Width);
					totalWidth = (stanBy + VisibleWidth);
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
		// Reads the same per-book preference that FragmentMainEpub.finish reads, and uses the
		// zero-based stored index directly as the adapter position.
		if (savedInstanceState == null) {
			String PageFavorite = "BID_" + ManageEpub.getFilename() + "_page_lastindex_key";
			sharedPref = getActivity().getSharedPreferences(PageFavorite,
					Context.MODE_PRIVATE);
			String pa = sharedPref.getString("page_lastindex_key", "");
			if (pa.length() > 0) {
				arrayThumnail.setHeightlight(Integer.parseInt(pa));
				myListView.setSelection(Integer.parseInt(pa));
			}

		}
	}

}
