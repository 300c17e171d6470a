/*
 * Shows a quote feed in three tabs, each selected by one of three buttons, with a login dialog
 * shown first when no customer id is set. Selecting a tab clears the container, resets the page
 * size and fetches items through ApiMyQuote with a type code; the response callback builds a
 * pull-to-refresh list, or a grid with a search field for the btn_follow tab, and attaches it to
 * the container. The refresh and load-more handlers reuse the shared count and replace
 * listDataStores with the whole response. The myQuote, listDataStores, count, adapter and
 * refreshListView or gridView fields are shared by all tabs and callbacks, so only the most
 * recently built tab is live at any time. The bundle remembers the selected tab so that a
 * recreated view can restore it from data already loaded.
 */
package com.galneren.ebooks;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galneren.ebook.adapter.Adapter_RefreshList_MyQuote;
import com.galneren.ebook.adapter.Adapter_RefreshList_MyQuote.ShareQuote;
import com.galneren.ebook.control.ApiMyQuote;
import com.galneren.ebook.control.DialogLogin_Show;
import com.galneren.ebook.control.Dialog_ShareQuote;
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebooks.model.Model_QuoteDataStore;
import com.galneren.ebooks.utils.StaticUtils;
import com.galneren.ebooks.utils.StaticUtils.Font;

import java.util.ArrayList;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

public class Fragment_Quote extends Fragment {
	/**
	 * Log tag taken from the simple class name, used by the lifecycle log calls.
	 */
	static String tag = Fragment_Quote.class.getSimpleName();
	FragmentActivity myActivity;
	Handler handler = new Handler();
	/**
	 * Set to this in onCreate so anonymous listeners and the share dialogs can pass the fragment
	 * without writing Fragment_Quote.this.
	 */
	public Fragment_Quote fragment_Quote;
	AlertDialog alertDialog;

	
	/**
	 * Holds the most recent request. Each load replaces it, and every Retry button reruns
	 * LoadEbooksMyQuoteAPI on whatever instance this field holds when the button is pressed.
	 */
	public ApiMyQuote myQuote;
	private Adapter_RefreshList_MyQuote adapter_RefreshList_MyQuote;
	/**
	 * Items of the tab loaded last. Every successful response replaces it with a new list instead
	 * of appending, and the load-more check compares its size against count.
	 */
	private ArrayList<Model_QuoteDataStore> listDataStores;
	/**
	 * count is the number of items requested from ApiMyQuote. It starts at 12, grows by 12 per
	 * load-more, drops back by 12 when a failed load-more is cancelled, and returns to
	 * defaultcount on every tab switch.
	 */
	public int count = 12, defaultcount = 12;

	private Button btn_new, btn_follow, btn_myquote;

	/**
	 * Container for the active tab's inflated list or grid. switchTab empties it first, so a
	 * single tab view is attached at a time.
	 */
	private LinearLayout linear_listview;

	/**
	 * Bundle key under which switchTab records the id of the selected tab button.
	 */
	public static final String serial_select = "select";

	// listviewpull
	public PullToRefreshListView refreshListView;
	public LayoutInflater layoutInflater;
	/**
	 * Root of the layout inflated for the active tab: the list layout for the btn_new and
	 * btn_myquote tabs, or the grid layout with its search field for btn_follow.
	 */
	public View v_myquote;
	// gridviewpull
	public PullToRefreshGridView gridView;
	public EditText et_searchgv;
	/**
	 * In-memory bundle created in onCreate. It lives only as long as this fragment instance, so a
	 * remembered tab survives the view being rebuilt but not a new fragment.
	 */
	private Bundle bundle;
	DisplayMetrics displayMetrics;

	/**
	 * Type codes passed to ApiMyQuote: TypeN for the btn_new tab, TypeF for the btn_follow tab and
	 * TypeM for the btn_myquote tab.
	 */
	private final String TypeN = "N", TypeF = "F", TypeM = "M";

	/**
	 * Return value of the search field's editor action listener. It starts false, becomes true
	 * after the first action on non-empty text and is never reset here.
	 */
	private boolean check = false;

	public DialogLogin_Show dialogLogin_Show;

	/**
	 * Prepares the state that needs no view: the display metrics, the self-reference, an empty tab
	 * bundle and a login dialog that the back key cannot cancel.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(tag, "onCreate");

		displayMetrics = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		fragment_Quote = this;
		myActivity = getActivity();

		// Starts empty, so getInt(serial_select) returns 0 and the first call to setOnClickBtn
		// falls back to the btn_new tab.
		bundle = new Bundle();

		dialogLogin_Show = new DialogLogin_Show(myActivity, R.style.PauseDialog,fragment_Quote);
		dialogLogin_Show.setCancelable(false);
		// When the login dialog is cancelled, the tab buttons are wired only if the customer id
		// has become positive. Without a login they keep no listeners.
		dialogLogin_Show.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (Shared_Object.getCustomerDetail.getCID() > 0) {
					setOnClickBtn();
				}

			}
		});

	}

	/**
	 * Reports whether an opened Facebook session is available. An existing active session counts
	 * only if it is already opened. With no active session it tries to restore one from the token
	 * cache, but only when the app id metadata is present, and any non-null result counts as
	 * success. A null context gives false.
	 */
	private boolean initializeActiveSessionWithCachedToken(Context context) {
		boolean result = false;

		if (context != null) {
			Session session = Session.getActiveSession();

			if (session != null) {
				result = session.isOpened();
			} else {
				String applicationId = Utility
						.getMetadataApplicationId(context);
				if (applicationId != null) {
					session = Session.openActiveSessionFromCache(context);
					result = session != null;
				}
			}
		}
		return result;
	}

	/**
	 * Only inflates the layout. The views inside it are looked up later, in onActivityCreated,
	 * through the activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(tag, "onCreateView");

		View view = inflater.inflate(R.layout.activity_feedquote, container,
				false);
		return view;
	}

	/**
	 * Runs after the view exists, so setId can find the buttons. With a customer id of 0 or less
	 * the login dialog is shown and the buttons stay unwired until it is cancelled. Any exception
	 * here is swallowed, which leaves the screen without listeners.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(tag, "onActivityCreated");
		try {
			setId();
			if (Shared_Object.getCustomerDetail.getCID() <= 0) {
				dialogLogin_Show.show();
			} else {
				setOnClickBtn();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Looks the views up through the activity, not the fragment's own view, so it works only after
	 * this fragment's layout is attached to the activity window. All three tab buttons get the
	 * same typeface.
	 */
	private void setId() {
		btn_new = (Button) getActivity().findViewById(R.id.btn_quotenew);
		btn_follow = (Button) getActivity().findViewById(R.id.btn_quotefollow);
		btn_myquote = (Button) getActivity()
				.findViewById(R.id.btn_quotemyquote);

		btn_new.setTypeface(StaticUtils.getTypeface(myActivity,Font.THSarabanNew));
		btn_follow.setTypeface(StaticUtils.getTypeface(myActivity,Font.THSarabanNew));
		btn_myquote.setTypeface(StaticUtils.getTypeface(myActivity,Font.THSarabanNew));

		linear_listview = (LinearLayout) getActivity().findViewById(
				R.id.quote_linear_listview);
	}

	/**
	 * Called first by switchTab. It resets the page size to 12 and removes the previous tab's
	 * view, so each tab opens with one page.
	 */
	private void ClearListViewMyQuote() {
		count = defaultcount;
		linear_listview.removeAllViews();
	}

	/**
	 * Installs pull-to-refresh and load-more on refreshListView for the given type code. It must
	 * be called after refreshListView is assigned. Both handlers replace listDataStores with the
	 * full response and pass it to the adapter's Refresh, so each request returns the whole list
	 * up to count, not just the next page.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setListviewRefresh(final String type) {
		// HW acceleration
		try {
			// Forces a software layer on API 11 and later. Older releases skip the branch, and the
			// toast appears only if setLayerType throws.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				refreshListView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway",
					Toast.LENGTH_LONG).show();
		}

		// pull to refresh
		refreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Time of this refresh, shown by the pull-to-refresh header as its
						// last-updated label.
						String label = DateUtils.formatDateTime(myActivity
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						Log.i("before", listDataStores.size() + "");
						// Reloads with the current count. After two load-mores (count 36) a pull
						// refresh therefore requests 36 items again, not 12. The refresh and
						// load-more handlers use the four-argument constructor with a trailing
						// true.
						myQuote = new ApiMyQuote(myActivity, String.valueOf(count),type,true);
						myQuote.setOnListener(new Throw_IntefacePlist() {
							
							@Override
							public void StartLoadPList() {
							}
							
							@Override
							public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {

							}
							@Override
							public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment,ProgressDialog pd) {

							}
							@Override
							public void PList(PList resultPlist,ProgressDialog pd) {

								try {
									listDataStores = new ArrayList<Model_QuoteDataStore>();

									// A null resultPlist or root element throws
									// NullPointerException here, which the catch below turns into
									// a retry dialog. Other exceptions, such as a failed cast, are
									// not caught in this callback.
									for (PListObject plo : (Array) resultPlist.getRootElement()) {
										Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
										listDataStores.add(modelQuoteDataStore);
									}
									adapter_RefreshList_MyQuote.Refresh(listDataStores);
									// The refresh indicator closes 2000 ms after the adapter
									// update, not at once.
									refreshListView.postDelayed(new Runnable() {
														@Override
														public void run() {
															refreshListView.onRefreshComplete();
														}
													}, 2000);
									if(pd != null && pd.isShowing()){
										pd.dismiss();
									}

								} catch (NullPointerException e) {
									if(pd != null && pd.isShowing()){
										pd.dismiss();
									}
									alertDialog = new AlertDialog.Builder(myActivity).create();
									alertDialog.setTitle(AppMain.getTag());
									alertDialog.setMessage("WARNING: An error has ocurred. Please to try again ?");
									// Retry reruns the request held in myQuote, with the same
									// count and the same listener.
									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											System.gc();
											myQuote.LoadEbooksMyQuoteAPI();
										}

									});
									alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											System.gc();
											// Cancel leaves the adapter contents as they were and
											// only ends the refresh indicator.
											refreshListView.onRefreshComplete();
										}
									});
									alertDialog.show();

								}
							}
						});
						myQuote.LoadEbooksMyQuoteAPI();
					}
				});
		// pull to refresh (end)

		// last item in page
		refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Loads more only when the last response filled the page or was empty.
						// Example: count is 12 and 12 items arrived, so count becomes 24 and 24
						// items are requested. If that response holds 20 items, 20 is not 24, and
						// reaching the end again requests nothing.
						if (listDataStores.size() == count	|| listDataStores.size() == 0) {
							refreshListView.startLoadmore();
							// Raised before the request, so the next check compares the response
							// size with the larger page.
							count += 12;
							myQuote = new ApiMyQuote(myActivity,String.valueOf(count),type,true);
							myQuote.setOnListener(new Throw_IntefacePlist() {
								
								@Override
								public void PList(PList resultPlist,ProgressDialog pd) {
									try {
										listDataStores = new ArrayList<Model_QuoteDataStore>();

										for (PListObject plo : (Array) resultPlist.getRootElement()) {
											Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
											listDataStores.add(modelQuoteDataStore);
										}

										adapter_RefreshList_MyQuote.Refresh(listDataStores);
										refreshListView.postDelayed(new Runnable() {
															@Override
															public void run() {
																refreshListView.onRefreshComplete();
																// A load-more uses both indicators, so both are
																// ended after the same 2000 ms delay.
																refreshListView.CompleteLoadmore();
															}
														}, 2000);
										if(pd != null && pd.isShowing()){
											pd.dismiss();
										}

									} catch (NullPointerException e) {
										if(pd != null && pd.isShowing()){
											pd.dismiss();
										}
										alertDialog = new AlertDialog.Builder(myActivity).create();
										alertDialog.setTitle(AppMain.getTag());
										alertDialog.setMessage("WARNING: An error has ocurred. Please to try again ?");
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												System.gc();
												myQuote.LoadEbooksMyQuoteAPI();
											}
										});
										alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												System.gc();
												// Cancel undoes the increment, so count again
												// matches the page size that actually loaded and a
												// later end-of-list check can retry.
												count -= 12;
												refreshListView.CompleteLoadmore();
											}
										});
										alertDialog.show();
									}
								}

								
								@Override
								public void StartLoadPList() {
								}
								
								@Override
								public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {

								}
								@Override
								public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment,ProgressDialog pd) {

								}
							});
							myQuote.LoadEbooksMyQuoteAPI();
						}
					}
				});
		// last item in page (end)
	}

	/**
	 * Grid counterpart of setListviewRefresh, used for the btn_follow tab. It uses
	 * OnRefreshListener2 and reacts only to pulling down. Its load-more follows the same count
	 * rule as the list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setGridviewRefresh(final String type) {
		// HW acceleration
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				gridView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway",
					Toast.LENGTH_LONG).show();
		}

		// pull to refresh
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Toast.makeText(myActivity, "Pull Down!", Toast.LENGTH_SHORT)
						.show();

				// Reloads every item up to the current count, as the list's refresh does.
				myQuote = new ApiMyQuote(myActivity, String.valueOf(count),type,true);
				myQuote.setOnListener(new Throw_IntefacePlist() {
					
					@Override
					public void StartLoadPList() {
					}
					
					@Override
					public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
					}
					@Override
					public void PList_Detail_Comment(PList Plistdetail,PList Plistcomment, ProgressDialog pd) {
					}
					@Override
					public void PList(PList resultPlist,ProgressDialog pd) {
						// A bad response stops the refresh with a warning instead of the retry
						// dialog of the other handlers.
						if(pd != null && pd.isShowing()){
							pd.dismiss();
						}
						try {
							listDataStores = new ArrayList<Model_QuoteDataStore>();
							for (PListObject plo : (Array) resultPlist.getRootElement()) {
								Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
								listDataStores.add(modelQuoteDataStore);
							}
						} catch (NullPointerException e) {
							gridView.onRefreshComplete();
							Toast.makeText(myActivity, "WARNING: An error has occurred. Please to try again ", Toast.LENGTH_SHORT).show();
							return;
						}

						// Reached only after a successful parse, because the catch above returns.
						adapter_RefreshList_MyQuote.Refresh(listDataStores);
						gridView.postDelayed(new Runnable() {
											@Override
											public void run() {
												gridView.onRefreshComplete();
											}
										}, 2000);
					}
				});
				myQuote.LoadEbooksMyQuoteAPI();
			}

			// Pulling up does nothing here. More items come only through the last-item listener.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

			}
		});
		// pull to refresh (end)

		// last item in page
		gridView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Same rule as the list: fetch more only after a full page or an empty one,
				// raising count by 12 first.
				if (listDataStores.size() == count
						|| listDataStores.size() == 0) {
					gridView.startLoadmore();
					count += 12;
					myQuote = new ApiMyQuote(myActivity,
							String.valueOf(count),type,true);
					myQuote.setOnListener(new Throw_IntefacePlist() {
						
						@Override
						public void PList(PList resultPlist,ProgressDialog pd) {
							try {
								listDataStores = new ArrayList<Model_QuoteDataStore>();
								for (PListObject plo : (Array) resultPlist.getRootElement()) {
									Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
									listDataStores.add(modelQuoteDataStore);
								}

								adapter_RefreshList_MyQuote	.Refresh(listDataStores);
								gridView.postDelayed(new Runnable() {
													@Override
													public void run() {
														gridView.onRefreshComplete();
														gridView.CompleteLoadmore();
													}
												}, 2000);
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}

							} catch (NullPointerException e) {
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}
								alertDialog = new AlertDialog.Builder(	myActivity).create();
								alertDialog	.setTitle(AppMain.getTag());
								alertDialog	.setMessage("WARNING: An error has ocurred. Please to try again ?");
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
														System.gc();
														myQuote.LoadEbooksMyQuoteAPI();
													}
												});
								alertDialog	.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
														System.gc();
														// Undoes the increment after a cancelled load-more,
														// as in the list version.
														count -= 12;
														gridView.CompleteLoadmore();
													}
												});
								alertDialog.show();
							}
						}
						
						@Override
						public void StartLoadPList() {
						}
						
						@Override
						public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
						}
						@Override
						public void PList_Detail_Comment(PList Plistdetail,PList Plistcomment, ProgressDialog pd) {
						}
					});
					myQuote.LoadEbooksMyQuoteAPI();
				}
			}
		});
		// last item in page (end)
	}


	/**
	 * Builds the btn_myquote tab with type code M. With isclick true it fetches every time. With
	 * false it reuses listDataStores if it holds items, shows nothing if it is empty, and fetches
	 * only if it is null. The view, adapter and refresh handlers are created inside the response
	 * callback, so the container stays empty until data arrives. A NullPointerException raised
	 * directly in this method is swallowed by the outer catch.
	 */
	private void MyQuoteListView(boolean isclick) {
		try {
			if (isclick) {
				// Initial loads use the three-argument ApiMyQuote constructor.
				myQuote = new ApiMyQuote(myActivity, String.valueOf(count),	TypeM);
				myQuote.setOnListener(new Throw_IntefacePlist() {
					
					@Override
					public void StartLoadPList() {
					}
					
					@Override
					public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
					}
					@Override
					public void PList_Detail_Comment(PList Plistdetail,PList Plistcomment, ProgressDialog pd) {
					}
					
					@Override
					public void PList(PList resultPlist,ProgressDialog pd) {
						try {
							listDataStores = new ArrayList<Model_QuoteDataStore>();
							for (PListObject plo : (Array) resultPlist.getRootElement()) {
								Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
								listDataStores.add(modelQuoteDataStore);
							}

							// getActivity() must be non-null when the response arrives. Otherwise
							// the NullPointerException lands in the catch below and is treated
							// like a bad response.
							layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							v_myquote = layoutInflater.inflate(R.layout.layout_listview_myquote,null);
							refreshListView = (PullToRefreshListView) v_myquote	.findViewById(R.id.pullToRefreshListView_myquote);
							// Called after refreshListView is assigned, because it installs its
							// listeners on that field.
							setListviewRefresh(TypeM);
							// The fourth constructor argument is false for this tab and true for
							// the btn_new tab.
							adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(	myActivity,	0,listDataStores,false);
							// Share callback: a non-null bitmap opens Dialog_ShareQuote with this
							// fragment, the bitmap, its file path and the quote. A null bitmap
							// does nothing.
							adapter_RefreshList_MyQuote	.setOnLitenerShareEvent(new ShareQuote() {
												@Override
												public void onShareEventFb(	Bitmap bitmap,String filepath, Model_QuoteDataStore modelQuote) {
													Log.i("","setOnLitenerShareEvent ");
													if (bitmap != null) {
														Log.i("","onShareEventFb bitmap !=null Myquote");
														Dialog_ShareQuote quote = new Dialog_ShareQuote(myActivity,R.style.PauseDialog,modelQuote);
														quote.setFragment(fragment_Quote);
														quote.setBitmap(bitmap);
														quote.setFilepath(filepath);
														quote.show();
													}
												}
											});
							refreshListView	.setAdapter(adapter_RefreshList_MyQuote);
							// Attached only after the adapter is set. Because switchTab cleared
							// the container, this becomes its only child.
							linear_listview.addView(v_myquote);
							
							// The progress dialog comes from ApiMyQuote and may be null, so it is
							// checked before being dismissed.
							if(pd != null && pd.isShowing()){
								pd.dismiss();
							}

						} catch (NullPointerException e) {
							if(pd != null && pd.isShowing()){
								pd.dismiss();
							}
							alertDialog = new AlertDialog.Builder(myActivity).create();
							alertDialog.setTitle(AppMain.getTag());
							alertDialog.setMessage("WARNING: An error has ocurred. Please to try again ?");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													System.gc();
													myQuote.LoadEbooksMyQuoteAPI();
												}
											});
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
												// Cancel after a first load only closes the dialog
												// and leaves the container empty.
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													System.gc();
												}
											});
							alertDialog.show();

						}
					}
				});
				myQuote.LoadEbooksMyQuoteAPI();
			} else {
				// Restore path, taken when setOnClickBtn reopens a remembered tab. listDataStores
				// then holds that tab's last response, because switchTab stored the tab id before
				// loading it.
				if (listDataStores != null) {
					if (listDataStores.size() > 0) {
						layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v_myquote = layoutInflater.inflate(R.layout.layout_listview_myquote,null);
						refreshListView = (PullToRefreshListView) v_myquote	.findViewById(R.id.pullToRefreshListView_myquote);
						setListviewRefresh(TypeM);
						adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(myActivity, 0,listDataStores,false);
						adapter_RefreshList_MyQuote	.setOnLitenerShareEvent(new ShareQuote() {
											@Override
											public void onShareEventFb(	Bitmap bitmap, String filepath,	Model_QuoteDataStore modelQuote) {
												Log.i("", "setOnLitenerShareEvent ");
												if (bitmap != null) {
													Log.i("",	"onShareEventFb bitmap !=null Myquote");
													Dialog_ShareQuote quote = new Dialog_ShareQuote(myActivity,R.style.PauseDialog,	modelQuote);
													quote.setFragment(fragment_Quote);
													quote.setBitmap(bitmap);
													quote.setFilepath(filepath);
													quote.show();
												}
											}
										});

						refreshListView.setAdapter(adapter_RefreshList_MyQuote);
						linear_listview.addView(v_myquote);
					}
				} else {
					// A null list means nothing has loaded yet, so it fetches just as the isclick
					// path does.
					myQuote = new ApiMyQuote(myActivity, String.valueOf(count),	TypeM);
					myQuote.setOnListener(new Throw_IntefacePlist() {
						
						@Override
						public void StartLoadPList() {
						}
						
						@Override
						public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
						}
						@Override
						public void PList_Detail_Comment(PList Plistdetail,	PList Plistcomment, ProgressDialog pd) {
						}
						@Override
						public void PList(PList resultPlist,ProgressDialog pd) {
							try {
								listDataStores = new ArrayList<Model_QuoteDataStore>();
								for (PListObject plo : (Array) resultPlist.getRootElement()) {
									Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
									listDataStores.add(modelQuoteDataStore);
								}

								layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								v_myquote = layoutInflater.inflate(R.layout.layout_listview_myquote,null);
								refreshListView = (PullToRefreshListView) v_myquote	.findViewById(R.id.pullToRefreshListView_myquote);
								setListviewRefresh(TypeM);
								adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(	myActivity,	0,listDataStores,false);
								// In this fetch path the adapter gets no share listener.
								refreshListView	.setAdapter(adapter_RefreshList_MyQuote);
								linear_listview.addView(v_myquote);
								
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}

							} catch (NullPointerException e) {
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}
								alertDialog = new AlertDialog.Builder(myActivity).create();
								alertDialog.setTitle(AppMain.getTag());
								alertDialog.setMessage("WARNING: An error has ocurred. Please to try again ?");
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry",new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
														System.gc();
														myQuote.LoadEbooksMyQuoteAPI();
													}
												});
								alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
														System.gc();
													}
												});
								alertDialog.show();

							}
						}
					});
					myQuote.LoadEbooksMyQuoteAPI();
				}

			}
		} catch (NullPointerException nullPointerException) {
		}

	}

	/**
	 * Builds the btn_new tab with type code N. It follows the same three paths as MyQuoteListView:
	 * always fetch when clicked, reuse a non-empty listDataStores on restore, fetch when it is
	 * null. Only the adapter's fourth argument differs, which is true here.
	 */
	private void NewsQuoteListView(boolean isclick) {
		try {
			if (isclick) {
				myQuote = new ApiMyQuote(myActivity, String.valueOf(count),TypeN);
				myQuote.setOnListener(new Throw_IntefacePlist() {
					
					@Override
					public void StartLoadPList() {
					}
					
					@Override
					public void PList_TopPeriod(PList Plist1, PList Plist2,	ProgressDialog pd) {
					}
					@Override
					public void PList_Detail_Comment(PList Plistdetail,	PList Plistcomment, ProgressDialog pd) {
					}
					@Override
					public void PList(PList resultPlist,ProgressDialog pd) {
						try {
							listDataStores = new ArrayList<Model_QuoteDataStore>();
							for (PListObject plo : (Array) resultPlist.getRootElement()) {
								Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
								listDataStores.add(modelQuoteDataStore);
							}

							layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							v_myquote = layoutInflater	.inflate(R.layout.layout_listview_myquote, null);
							refreshListView = (PullToRefreshListView) v_myquote	.findViewById(R.id.pullToRefreshListView_myquote);
							setListviewRefresh(TypeN);
							// The fourth argument true is what sets this tab's adapter apart from
							// the btn_myquote one.
							adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(myActivity, 0,listDataStores, true);
							adapter_RefreshList_MyQuote	.setOnLitenerShareEvent(new ShareQuote() {

										@Override
										public void onShareEventFb(	Bitmap bitmap, String filepath, Model_QuoteDataStore modelQuote) {
											Log.i("", "setOnLitenerShareEvent ");
											if (bitmap != null) {
												Log.i("", "onShareEventFb bitmap !=null News");
												Dialog_ShareQuote quote = new Dialog_ShareQuote(myActivity,R.style.PauseDialog,modelQuote);
												quote.setFragment(fragment_Quote);
												quote.setBitmap(bitmap);
												quote.setFilepath(filepath);
												quote.show();
											}
										}
									});
							
							refreshListView	.setAdapter(adapter_RefreshList_MyQuote);
							linear_listview.addView(v_myquote);
							if(pd != null && pd.isShowing()){
								pd.dismiss();
							}

						} catch (NullPointerException e) {
							if(pd != null && pd.isShowing()){
								pd.dismiss();
							}
							alertDialog = new AlertDialog.Builder(	myActivity).create();
							alertDialog.setTitle(
										AppMain.getTag());
							alertDialog.setMessage(
										"WARNING: An error has ocurred. Please to try again ?");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													System.gc();
													myQuote.LoadEbooksMyQuoteAPI();
												}
											});
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													System.gc();
												}
											});
							alertDialog.show();
						}
					}
				});
				myQuote.LoadEbooksMyQuoteAPI();

			} else {
				// Restore from the list already loaded. An empty list attaches nothing.
				if (listDataStores != null) {
					if (listDataStores.size() > 0) {
						layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v_myquote = layoutInflater.inflate(	R.layout.layout_listview_myquote, null);
						refreshListView = (PullToRefreshListView) v_myquote	.findViewById(R.id.pullToRefreshListView_myquote);
						setListviewRefresh(TypeN);
						adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(	myActivity,0,listDataStores,true);
						adapter_RefreshList_MyQuote	.setOnLitenerShareEvent(new ShareQuote() {

										@Override
										public void onShareEventFb(	Bitmap bitmap, String filepath,	Model_QuoteDataStore modelQuote) {
											Log.i("", "setOnLitenerShareEvent ");
											if (bitmap != null) {
												Log.i("",	"onShareEventFb bitmap !=null News");
												Dialog_ShareQuote quote = new Dialog_ShareQuote(myActivity,	R.style.PauseDialog,modelQuote);
												quote.setFragment(fragment_Quote);
												quote.setBitmap(bitmap);
												quote.setFilepath(filepath);
												quote.show();
											}
										}
									});

						refreshListView.setAdapter(adapter_RefreshList_MyQuote);
						linear_listview.addView(v_myquote);

					}
				} else {
					// Nothing is loaded yet, so it fetches with the current count and type N.
					myQuote = new ApiMyQuote(myActivity, String.valueOf(count),TypeN);
					myQuote.setOnListener(new Throw_IntefacePlist() {
						
						@Override
						public void StartLoadPList() {
						}
						
						@Override
						public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
						}
						@Override
						public void PList_Detail_Comment(PList Plistdetail,	PList Plistcomment, ProgressDialog pd) {
						}
						@Override
						public void PList(PList resultPlist,ProgressDialog pd) {
							try {
								listDataStores = new ArrayList<Model_QuoteDataStore>();
								for (PListObject plo : (Array) resultPlist.getRootElement()) {
									Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
									listDataStores.add(modelQuoteDataStore);
								}

								layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								v_myquote = layoutInflater	.inflate(R.layout.layout_listview_myquote, null);
								refreshListView = (PullToRefreshListView) v_myquote	.findViewById(R.id.pullToRefreshListView_myquote);
								setListviewRefresh(TypeN);
								adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(	myActivity,	0,listDataStores, true);
								refreshListView	.setAdapter(adapter_RefreshList_MyQuote);
								linear_listview.addView(v_myquote);
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}

							} catch (NullPointerException e) {
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}
								alertDialog = new AlertDialog.Builder(	myActivity).create();
								alertDialog.setTitle(
										AppMain.getTag());
								alertDialog.setMessage(
										"WARNING: An error has ocurred. Please to try again ?");
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry",new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,	int which) {
														dialog.dismiss();
														System.gc();
														myQuote.LoadEbooksMyQuoteAPI();
													}
												});
								alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,	int which) {
														dialog.dismiss();
														System.gc();
													}
												});
								alertDialog.show();

							}
						}
					});
					myQuote.LoadEbooksMyQuoteAPI();
				}
			}
		} catch (NullPointerException nullPointerException) {
		}

	}

	/**
	 * Builds the btn_follow tab with type code F as a pull-to-refresh grid with a search field. It
	 * uses the same fetch, restore and null paths as the list tabs, and the adapter is created
	 * with the five-argument constructor.
	 */
	private void FollowQuoteListView(boolean isclick) {
		try {
			if (isclick) {
				myQuote = new ApiMyQuote(myActivity, String.valueOf(count),	TypeF);
				myQuote.setOnListener(new Throw_IntefacePlist() {
					
					@Override
					public void StartLoadPList() {
					}
					
					@Override
					public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
					}
					@Override
					public void PList_Detail_Comment(PList Plistdetail,	PList Plistcomment, ProgressDialog pd) {
					}
					@Override
					public void PList(PList resultPlist,ProgressDialog pd) {
						try {
							listDataStores = new ArrayList<Model_QuoteDataStore>();
							for (PListObject plo : (Array) resultPlist.getRootElement()) {
								Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(plo);
								listDataStores.add(modelQuoteDataStore);
							}

							layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							v_myquote = layoutInflater	.inflate(R.layout.layout_gridview_quote,null);
							gridView = (PullToRefreshGridView) v_myquote.findViewById(R.id.gridview_quote);
							setGridviewRefresh(TypeF);
							// The search listeners are installed before the adapter is created
							// below. Their handler, performClick, reads
							// adapter_RefreshList_MyQuote, so a search runs against this tab's
							// adapter only once that assignment has happened.
							et_searchgv = (EditText) v_myquote.findViewById(R.id.gridview_quote_search);
							et_searchgv	.setTypeface(StaticUtils.getTypeface(myActivity,Font.THSarabanNew));
							// Wires every search trigger of this field to performClick.
							setMethodDrwable(et_searchgv);
							adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(myActivity, 0, listDataStores, false,	true);
							gridView.setAdapter(adapter_RefreshList_MyQuote);
							linear_listview.addView(v_myquote);
							if(pd != null && pd.isShowing()){
								pd.dismiss();
							}

						} catch (NullPointerException e) {
							if(pd != null && pd.isShowing()){
								pd.dismiss();
							}
							alertDialog = new AlertDialog.Builder(	myActivity).create();
							alertDialog.setTitle(	AppMain.getTag());
							alertDialog.setMessage("WARNING: An error has ocurred. Please to try again ?");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													System.gc();
													myQuote	.LoadEbooksMyQuoteAPI();
												}
											});
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													dialog.dismiss();
													System.gc();
												}
											});
							alertDialog.show();
						}
					}
				});

				myQuote.LoadEbooksMyQuoteAPI();
			} else {
				if (listDataStores != null) {
					if (listDataStores.size() > 0) {
						layoutInflater = (LayoutInflater) getActivity()	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v_myquote = layoutInflater	.inflate(R.layout.layout_gridview_quote, null);
						gridView = (PullToRefreshGridView) v_myquote.findViewById(R.id.gridview_quote);
						// The grid restored from memory gets the same refresh handlers and search
						// field as one built from a fetch.
						setGridviewRefresh(TypeF);
						et_searchgv = (EditText) v_myquote.findViewById(R.id.gridview_quote_search);
						et_searchgv	.setTypeface(StaticUtils.getTypeface(myActivity,Font.THSarabanNew));
						setMethodDrwable(et_searchgv);
						adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(myActivity, 0, listDataStores, false, true);
						gridView.setAdapter(adapter_RefreshList_MyQuote);
						linear_listview.addView(v_myquote);

					}
				} else {
					// Nothing is loaded yet, so it fetches the follow-tab list with the current
					// count.
					myQuote = new ApiMyQuote(myActivity, String.valueOf(count),TypeF);
					myQuote.setOnListener(new Throw_IntefacePlist() {
						
						@Override
						public void StartLoadPList() {
						}
						
						@Override
						public void PList_TopPeriod(PList Plist1,PList Plist2, ProgressDialog pd) {
						}
						@Override
						public void PList_Detail_Comment(PList Plistdetail,	PList Plistcomment, ProgressDialog pd) {
						}
						@Override
						public void PList(PList resultPlist,ProgressDialog pd) {
							try {
								listDataStores = new ArrayList<Model_QuoteDataStore>();
								for (PListObject plo : (Array) resultPlist
										.getRootElement()) {
									Model_QuoteDataStore modelQuoteDataStore = new Model_QuoteDataStore(
											plo);
									listDataStores
											.add(modelQuoteDataStore);
								}

								layoutInflater = (LayoutInflater) getActivity()
										.getSystemService(
												Context.LAYOUT_INFLATER_SERVICE);
								v_myquote = layoutInflater
										.inflate(
												R.layout.layout_gridview_quote,
												null);
								gridView = (PullToRefreshGridView) v_myquote
										.findViewById(R.id.gridview_quote);
								setGridviewRefresh(TypeF);
								et_searchgv = (EditText) v_myquote
										.findViewById(R.id.gridview_quote_search);
								et_searchgv.setTypeface(StaticUtils
										.getTypeface(
												myActivity,
												Font.THSarabanNew));
								setMethodDrwable(et_searchgv);
								adapter_RefreshList_MyQuote = new Adapter_RefreshList_MyQuote(
										myActivity, 0, listDataStores,
										false, true);
								gridView.setAdapter(adapter_RefreshList_MyQuote);
								linear_listview.addView(v_myquote);
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}

							} catch (NullPointerException e) {
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}
								alertDialog = new AlertDialog.Builder(
										myActivity).create();
								alertDialog	.setTitle(AppMain.getTag());
								alertDialog
										.setMessage("WARNING: An error has ocurred. Please to try again ?");
								alertDialog
										.setButton(
												AlertDialog.BUTTON_POSITIVE,
												"Retry",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														System.gc();
														myQuote.LoadEbooksMyQuoteAPI();
													}
												});
								alertDialog
										.setButton(
												AlertDialog.BUTTON_NEGATIVE,
												"Cancel",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														System.gc();
													}
												});
								alertDialog.show();

							}

						}
					});

					myQuote.LoadEbooksMyQuoteAPI();

				}

			}
		} catch (NullPointerException nullPointerException) {
		}
	}

	/**
	 * Callback for a tap on a compound drawable of the search field. setMethodDrwable installs the
	 * only implementation, which runs the search.
	 */
	private interface DrawbleEvent {
		void ClickLeft();
	}

	/**
	 * The handler installed last. The touch listener ignores taps while it is null.
	 */
	private DrawbleEvent drawbleEvent;

	// EditText drawable click event
	public void setDrawbleEvent(DrawbleEvent drawBle) {
		// Replaces any earlier handler. Each call to setMethodDrwable installs a new one bound to
		// that call's EditText.
		drawbleEvent = drawBle;
	}

	/**
	 * Wires the grid's search field. A drawable tap, the IME search action or Enter, and every
	 * text change all call performClick with the current text.
	 */
	private void setMethodDrwable(final EditText et_search) {
		setDrawbleEvent(new DrawbleEvent() {

			@Override
			public void ClickLeft() {
				performClick(et_search.getText().toString());
				Log.v("", "ClickLeftClickLeft ");
			}
		});

		et_search.setInputType(InputType.TYPE_CLASS_TEXT);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search	.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// With empty text nothing is searched and check is returned
								// unchanged.
								if (v.getEditableText().toString().length() > 0) {
									// A key event that is not ACTION_DOWN, such as the key-up half
									// of Enter, returns check without searching again, so one
									// Enter press filters once.
									if (event != null&& event.getAction() != KeyEvent.ACTION_DOWN) {
										return check;
									} else if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
											performClick(	v.getEditableText().toString());
									}
									Log.v("","onEditorAction search ");
									check = true;
								}
								return check;
							}
						});

		// The drawables are read once, here, so any set on the field later are unseen by the touch
		// listener.
		final Drawable drawble[] = et_search
				.getCompoundDrawables();
		et_search.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				int actionX = (int) ev.getX();
				int actionY = (int) ev.getY();
				boolean wasInside = false;
				int x, y;
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					for (int i = 0; i < drawble.length; i++) {
						if (drawble[i] == null)
							continue;

						Rect bounds = drawble[i].getBounds();
						// Tap margin of 13 dp in pixels, rounded. At density 2.0 it is (int)(26 +
						// 0.5) = 26.
						final int tapArea = (int) (13 * getResources()
								.getDisplayMetrics().density + 0.5);

						// A touch outside the bounds is moved up and left by the margin. An axis
						// whose shifted value would be 0 or less keeps its original value, and y
						// is then lowered to x when x is smaller.
						if (!bounds.contains(actionX, actionY)) {
							// extend the tap area around the drawable
							x = actionX - tapArea;
							y = actionY - tapArea;

							// Example with margin 26: a touch at (100, 40) becomes (74, 14). A
							// touch at (30, 80) becomes x 4 and y 54, then y drops to 4, so (4, 4)
							// is tested.
							if (x <= 0)
								x = actionX;
							if (y <= 0)
								y = actionY;

							// Either top-left or bottom-right
							if (x < y)
								y = x;
						} else {
							x = actionX;
							y = actionY;
						}

						// Only the first drawable whose bounds contain the adjusted point fires.
						// The event is rewritten to ACTION_CANCEL once the handler has run.
						if (bounds.contains(x, y) && drawbleEvent != null) {
							drawbleEvent.ClickLeft();
							ev.setAction(MotionEvent.ACTION_CANCEL);

							wasInside = false;
							break;
						}
					}
				}
				// wasInside is never set to true, so the listener returns false on every path and
				// the EditText still handles the touch itself.
				return wasInside;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence str, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence str, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable et) {
				// Filters on every edit. Deleting back to empty text restores the full list.
				performClick(et.toString());
			}

		});

	}

	/**
	 * Filters the grid through the adapter's QuoteSortByName and logs each matching name. Only the
	 * grid's adapter is replaced here, not the field, so later searches still go through the
	 * adapter created with the tab.
	 */
	private void performClick(String str) {
		ArrayList<Model_QuoteDataStore> newlist = adapter_RefreshList_MyQuote
				.QuoteSortByName(str);
		for (Model_QuoteDataStore q : newlist) {
			Log.v("newlist", q.getName());
		}
		// Empty text shows a new adapter over the whole listDataStores. No match keeps the current
		// grid and shows a toast. Otherwise the grid shows only the matches.
		if (str.length() == 0) {
			gridView.setAdapter(new Adapter_RefreshList_MyQuote(myActivity, 0,
					listDataStores, false, true));
		} else if (newlist.size() == 0) {
			// The duration argument is 200, not one of Toast's LENGTH_ constants.
			Toast.makeText(myActivity, "WARNING: Not match", 200).show();

		} else {
			gridView.setAdapter(new Adapter_RefreshList_MyQuote(myActivity, 0,
					newlist, false, true));

		}

	}

	/**
	 * Click handler shared by the tab buttons. Each branch passes the clicked id to switchTab with
	 * isclick true, so tapping a tab always refetches it.
	 */
	private class onClickBtn implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (v.getId() == btn_new.getId()) {
				switchTab(v.getId(), true);
			}
			if (v.getId() == btn_follow.getId()) {
				switchTab(v.getId(), true);

			}
			if (v.getId() == btn_myquote.getId()) {
				switchTab(v.getId(), true);

			}
		}
	}

	/**
	 * Wires the tab buttons and opens a tab. If the bundle holds an id, as when the view is
	 * rebuilt on the same instance, that tab is restored with isclick false and reuses loaded
	 * data. Otherwise performClick on btn_new runs the click handler, which fetches.
	 */
	private void setOnClickBtn() {
		btn_new.setOnClickListener(new onClickBtn());
		btn_follow.setOnClickListener(new onClickBtn());
		btn_myquote.setOnClickListener(new onClickBtn());

		if (bundle.getInt(serial_select) != 0) {
			switchTab(bundle.getInt(serial_select), false);
		} else {
			btn_new.performClick();
		}

	}

	/**
	 * Empties the container and resets count, then for the matching button disables it so it
	 * cannot be tapped again, colours it white and the others green, records its id and builds
	 * that tab. The id is recorded before loading, which is what lets the restore path trust
	 * listDataStores.
	 */
	private void switchTab(final int id, boolean isclick) {
		ClearListViewMyQuote();
		if (id == btn_new.getId()) {
			btn_new.setEnabled(false);
			btn_follow.setEnabled(true);
			btn_myquote.setEnabled(true);

			btn_new.setTextColor(getResources().getColor(R.color.quote_white));
			btn_follow.setTextColor(getResources().getColor(R.color.quote_green));
			btn_myquote.setTextColor(getResources().getColor(R.color.quote_green));

			bundle.putInt(serial_select, id);

			NewsQuoteListView(isclick);
		}
		if (id == btn_follow.getId()) {
			btn_new.setEnabled(true);
			btn_follow.setEnabled(false);
			btn_myquote.setEnabled(true);

			btn_new.setTextColor(getResources().getColor(R.color.quote_green));
			btn_follow.setTextColor(getResources().getColor(R.color.quote_white));
			btn_myquote.setTextColor(getResources().getColor(R.color.quote_green));

			bundle.putInt(serial_select, id);

			FollowQuoteListView(isclick);

		}

		if (id == btn_myquote.getId()) {
			btn_new.setEnabled(true);
			btn_follow.setEnabled(true);
			btn_myquote.setEnabled(false);

			btn_new.setTextColor(getResources().getColor(R.color.quote_green));
			btn_follow.setTextColor(getResources().getColor(R.color.quote_green));
			btn_myquote.setTextColor(getResources().getColor(R.color.quote_white));

			bundle.putInt(serial_select, id);

			MyQuoteListView(isclick);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2013 only reads AppMain.isphone into a local. Every other code is first
		// forwarded to the active Facebook session.
		final int loginCheck = 2013;
		if (requestCode == loginCheck) {
			boolean isphone = AppMain.isphone;

		} else {
			Session.getActiveSession().onActivityResult(fragment_Quote,	requestCode, resultCode, data);
			try {
				// When a session is open or restored from cache, the current user is requested.
				// The callback logs the id and email and greets the user by first and last name in
				// a toast. Exceptions from this step are swallowed.
				if (initializeActiveSessionWithCachedToken(myActivity)) {
					Request.executeMeRequestAsync(Session.getActiveSession(),
							new GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										Log.w("", user.getId() + "");
										Log.w("", user.asMap().get("email") + "");

										Toast.makeText(
												myActivity,
												"Welcome "
														+ user.getFirstName()
														+ " "
														+ user.getLastName(),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			} catch (Exception exception) {
			}

		}

	}

	/**
	 * These lifecycle overrides only log the call and defer to the superclass.
	 */
	@Override
	public void onResume() {
		Log.e(tag, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.e(tag, "onPause");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.e(tag, "onDestroy");
		super.onDestroy();
	}
}
