/*
 * Shows a tablet grid of ebooks that the user narrows with category, subcategory and price
 * spinners, and pages through with pull-to-refresh. On tablets, onActivityCreated binds the views,
 * fills the spinners and starts a first load chosen by Shared_Object.SeeAllRow. Every loader is a
 * Category_EbookOfFragment or Refresh_Ebook whose Throw_IntefacePlist.PList callback hands the
 * result to setViewPager, which parses it into Model_Ebook2_0 items and installs the grid adapter.
 * The shared field LoadMoretype ("C", "S" or "P", set by the three touch listeners) decides both
 * how setViewPager parses a result and how a pull-up loads more. On phones only onCreate's setup
 * and the list and search paths in the animation listener apply.
 */
package com.galneren.ebooks;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.galneren.ebook.adapter.AdapterGridView;
import com.galneren.ebook.adapter.AdapterPriceSpinnerCategory;
import com.galneren.ebook.adapter.AdapterSpinnerCategory;
import com.galneren.ebook.adapter.AdapterSubSpinnerCategory;
import com.galneren.ebook.adapter.Adapter_List_Ebook;
import com.galneren.ebook.adapter.Adapter_SearchList_Ebook;
import com.galneren.ebook.control.Category_Ebook;
import com.galneren.ebook.control.Category_EbookOfFragment;
import com.galneren.ebook.control.Category_SubCate;
import com.galneren.ebook.control.MyViewPager;
import com.galneren.ebook.control.Refresh_Ebook;
import com.galneren.ebook.control.SaveLastUrl;
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebook.control.View_SearchEbook;
import com.galneren.ebooks.model.Model_Banner;
import com.galneren.ebooks.model.Model_Categories;
import com.galneren.ebooks.model.Model_Ebook2_0;

import java.util.ArrayList;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

public class Fragment_CategoryTab extends Fragment {

	private GridView ebook_myGridView;
	private Gallery gallery;
	private MyViewPager myViewPager;
	private ImageView img_previous;
	private ImageView img_next;
	private RelativeLayout rt_head;
	private RelativeLayout rt_bartop;
	private int pageGallery = 0;
	/**
	 * Posts the delayed grid-adapter swap in setViewPager; onDestroyView also removes the gallery
	 * runnables from it.
	 */
	private final Handler handler = new Handler();
	private Animation fade_in;

	private LinearLayout linear_customforTabview;
	private RelativeLayout rt_dummyscreen;

	private ArrayList<Model_Banner> arrayBanners_banner;

	private LinearLayout linear_refresh;
	private LinearLayout linear_search;
	private LinearLayout linear_setting;

	private TextView txt_refresh;
	private TextView txt_search;
	private TextView txt_setting;

	private ImageView image_refresh;
	private ImageView image_search;
	private ImageView image_setting;
	public ProgressDialog progressDialog;
	private Category_EbookOfFragment category_Ebook;
	Category_SubCate category_SubCate;
	private Category_EbookOfFragment subcategory_Ebook;
	private Category_EbookOfFragment pricecategory_Ebook;
	private View_SearchEbook view_SearchEbook;
	private Adapter_SearchList_Ebook adapter_SearchList;

	/**
	 * Set only in onCreate on phones, so other classes can reach the live instance; it stays null
	 * on tablets.
	 */
	public static Fragment_CategoryTab fragment_categoryTab;
	/**
	 * Replaced with a fresh SaveLastUrl on every onCreate, whichever device branch runs.
	 */
	public static SaveLastUrl lastUrl = null;
	private final int scrollDelay = 5000;
	private Refresh_Ebook refresh_Ebook;

	public static String tag = "Fragment_Ebook";
	public FragmentActivity myActivity;

	private final ArrayList<PList> arpListsEbook = new ArrayList<PList>();

	// Categories
	private GridView mGridView;
	/**
	 * Bound in setId; mGridView is the grid it wraps, and it is the view that actually receives
	 * mAdapter.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private ArrayAdapter<String> mAdapter;

	// Category
	Bundle bundle;
	private Button btn_category;
	private Button btn_subcategory;
	private Button btn_type_price;
	private Spinner spinner_category;
	private Spinner spinner_subcategory;
	private Spinner spinner_pricecate;
	private AlertDialog alertDialog;
	private ArrayList<Model_Categories> arr_Categories;
	private ArrayList<Model_Categories> arr_SubCategories;

	private ImageView img_search;
	ArrayList<String> arr_Price = new ArrayList<String>();

	/**
	 * String form of the item count last asked for; a category pull-up rewrites it with the grown
	 * loadmore value.
	 */
	private String count = "";
	public static String bundle_ebook_type_phone = "bundle_ebook_type_phone";
	int cid;

	/**
	 * Page size: each load or pull-up step adds this many items (40).
	 */
	int SetCountLoadMore = 40;
	/**
	 * Running total of items requested or shown; setViewPager resets it to SetCountLoadMore and
	 * each pull-up grows it by the same amount.
	 */
	int loadmore = 64;
	/**
	 * "C" after the category button, "S" after the subcategory button, "P" after the price button;
	 * read by setViewPager and getdata to choose between server paging and local paging.
	 */
	String LoadMoretype = "C";
	Button pbtn_new;
	Button pbtn_hot;
	Button pbtn_free;
	Button pbtn_sales;
	ImageView picon_refresh;
	ImageView picon_search;
	ListView plistview;

	String Ebooktype = "N";

	/**
	 * Passed as the type argument to category loads; empty unless changed elsewhere.
	 */
	public String type_ebook = "";

	/**
	 * "0" is the synthetic all-books entry; with it the subcategory spinner is emptied and
	 * pressing the subcategory button shows a warning.
	 */
	public String catid = "0";

	/**
	 * Empty until a subcategory is chosen or a SeeAllRow preset sets it, so setTextSubCategory
	 * matches nothing before then.
	 */
	public String scatid = "";
	public static String serial_category = "serial_category";
	public static String serial_type = "serial_type";
	Button[] btn_array = { pbtn_new, pbtn_hot, pbtn_free, pbtn_sales };
	String[] str_type = { "N", "R", "F", "P" };

	public Fragment frag_search = null;
	/**
	 * Becomes true once the phone search fragment has been added or re-attached.
	 */
	public boolean HaveFragment = false;
	/**
	 * Latest page delivered by a category pull-up; the callback stores it right before starting
	 * getdata, which reads it.
	 */
	PList PlistLoadMore;
	Adapter_List_Ebook adapter_List_Ebook;
	PList PlistSubCategory;
	/**
	 * Full parsed result for "S" and "P" loads; getdata reveals more of it without a new request.
	 */
	ArrayList<Model_Ebook2_0> subcatlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(tag, "onCreate");

		// On phones this instance is published through the static fragment_categoryTab; every
		// branch replaces the static lastUrl.
		if (AppMain.isphone) {
			Log.e(tag, "onCreate isphone");
			// The activity is captured once here, after the fragment is attached, and is used by
			// every later loader, toast and dialog.
			bundle = new Bundle();
			myActivity = getActivity();
			lastUrl = new SaveLastUrl();
			fragment_categoryTab = this;
			HaveFragment = false;
		} else {
			bundle = new Bundle();
			myActivity = getActivity();
			lastUrl = new SaveLastUrl();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(tag, "onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activity_category, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(tag, "onActivityCreated");

		// All tablet setup happens here; on phones nothing is bound in this method.
		if (!AppMain.isphone) {
			// tab
			setId();
			setSpinnerAdapter();
			setSpinnerPriceAdapter();
			// SeeAllRow picks a preset: "1" and "4" open a fixed subcategory under catid "1" with
			// local paging ("S"), "2", "3", "5" and "6" load a fixed catid with a first page of
			// 40, and any other value shows the default plist.
			if (Shared_Object.SeeAllRow.equals("1")) {
				Shared_Object.CheckSeeAll = "yes";
				Shared_Object.CheckSub = "sub";
				scatid = "41";
				catid = "1";
				// Each preset also reloads the subcategory spinner for catid and relabels the
				// buttons, which relies on arr_Categories filled by setSpinnerAdapter above.
				loadApiSubCate(myActivity, scatid,
						Category_Ebook.Page.SUBCATEGORY_FRAGMENT);
				loadApiSpinerSubCate(catid);
				LoadMoretype = "S";
				setTextCategory();

			} else if (Shared_Object.SeeAllRow.equals("2")) {

				Shared_Object.CheckSeeAll = "yes";
				catid = "8";
				count = String.valueOf(SetCountLoadMore);
				loadApiCategory(catid, type_ebook, count, "no",
						Category_Ebook.Page.EBOOK_FRAGMENT);
				loadApiSpinerSubCate(catid);
				setTextCategory();

			} else if (Shared_Object.SeeAllRow.equals("3")) {
				Shared_Object.CheckSeeAll = "yes";
				catid = "5";
				count = String.valueOf(SetCountLoadMore);
				loadApiCategory(catid, type_ebook, count, "no",
						Category_Ebook.Page.EBOOK_FRAGMENT);
				loadApiSpinerSubCate(catid);
				setTextCategory();

			} else if (Shared_Object.SeeAllRow.equals("4")) {
				Shared_Object.CheckSeeAll = "yes";
				Shared_Object.CheckSub = "sub";
				scatid = "72";
				catid = "1";
				loadApiSubCate(myActivity, scatid,
						Category_Ebook.Page.SUBCATEGORY_FRAGMENT);
				LoadMoretype = "S";
				loadApiSpinerSubCate(catid);
				setTextCategory();

			} else if (Shared_Object.SeeAllRow.equals("5")) {
				Shared_Object.CheckSeeAll = "yes";
				catid = "6";
				count = String.valueOf(SetCountLoadMore);
				loadApiCategory(catid, type_ebook, count, "no",
						Category_Ebook.Page.EBOOK_FRAGMENT);
				loadApiSpinerSubCate(catid);
				setTextCategory();

			} else if (Shared_Object.SeeAllRow.equals("6")) {
				Shared_Object.CheckSeeAll = "yes";
				catid = "3";
				count = String.valueOf(SetCountLoadMore);
				loadApiCategory(catid, type_ebook, count, "no",
						Category_Ebook.Page.EBOOK_FRAGMENT);
				loadApiSpinerSubCate(catid);
				setTextCategory();
			} else {

				catid = "0";
				// LoadMoretype is still "C" here, so the whole default plist is parsed; there is
				// no loader dialog to dismiss.
				setViewPager(AppMain.pList_default_ebook, null);

			}

		}
	}

	@SuppressLint("NewApi")
	private void setListView(PList plist, final ProgressDialog dialog) {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				plistview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			Toast.makeText(myActivity,
					"Older OS, No HW acceleration anyway", Toast.LENGTH_LONG)
					.show();
		}
		try {
			Log.i(tag, "plist " + plist.toString());
			adapter_List_Ebook = null;
			adapter_List_Ebook = new Adapter_List_Ebook(myActivity, 0, plist);
			plistview.setAdapter(adapter_List_Ebook);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		} catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error",
					Toast.LENGTH_LONG).show();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@SuppressLint("NewApi")
	private void setViewPager(PList plistCate, final ProgressDialog dialog) {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
			}

		} catch (Exception e) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway", Toast.LENGTH_LONG).show();
		}
		// ebook2_0s backs the new adapter and is captured by the pull-up listener; getdata refills
		// this same list in place so notifyDataSetChanged shows the change.
		ArrayList<Model_Ebook2_0> ebook2_0s = new ArrayList<Model_Ebook2_0>();
		subcatlist=new ArrayList<Model_Ebook2_0>();
		try {
			// "C" keeps every element; "S" and "P" parse all into subcatlist and show only the
			// first page, e.g. 95 items show 40 and 12 items show all 12.
			if (LoadMoretype.equals("C")) {
				for (PListObject modelbook : (Array) plistCate.getRootElement()) {
					ebook2_0s.add(new Model_Ebook2_0(modelbook));
				}
			} else if (LoadMoretype.equals("S") || LoadMoretype.equals("P")) {
				for (PListObject modelsubbook : (Array) plistCate
						.getRootElement()) {
					subcatlist.add(new Model_Ebook2_0(modelsubbook));
				}
				for (int i = 0; i < (SetCountLoadMore>subcatlist.size()?subcatlist.size():SetCountLoadMore); i++) {
					ebook2_0s.add(subcatlist.get(i));
				}
			}

		} catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error",
					Toast.LENGTH_LONG).show();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Paging restarts from the first page for each fresh result.
		loadmore=SetCountLoadMore;
		mAdapter = new AdapterGridView(getActivity(),0,ebook2_0s);
		// Replaces any earlier listener, so the pull-up always works on the list built in this
		// call.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pull-down reloads nothing; GetRefresh only waits and then closes the
						// refresh indicator.
						new GetRefresh().execute();
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						if (LoadMoretype.equals("C")) {
							// Category paging asks the server again for a larger total: loadmore
							// goes 40 to 80 on the first pull, then 120, and count is updated to
							// match.
							category_Ebook = new Category_EbookOfFragment(myActivity, catid,type_ebook, count="" + (loadmore += SetCountLoadMore),"pagecategory",Category_Ebook.Page.EBOOK_FRAGMENT);
							category_Ebook.setOnListener(new Throw_IntefacePlist() {

								@Override
								public void PList(PList resultPlist,final ProgressDialog pd) {
									PlistLoadMore=resultPlist;
									 // The new page replaces the list contents in getdata rather
									 // than being appended.
									 new getdata(ebook2_0s).execute();


								}

								@Override
								public void PList_Detail_Comment(PList Plist1,PList Plist2, ProgressDialog pd) {

								}

								@Override
								public void StartLoadPList() {

								}

								@Override
								public void PList_TopPeriod(PList Plist1,
										PList Plist2, ProgressDialog pd) {

								}

							});
							category_Ebook.LoadCategoryAPI();
						} else if (LoadMoretype.equals("S") || LoadMoretype.equals("P") ) {

							// Subcategory and price results are already held in subcatlist, so no
							// request is needed.
							new getdata(ebook2_0s).execute();
						}

					}
				});
		try {
			// The adapter is installed 50 ms later on the handler; the loader's dialog and
			// alertDialog are closed only after that.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mGridView.setAdapter(mAdapter);
					if (dialog != null && dialog.isShowing()&&mGridView!=null) {
						dialog.dismiss();
					}
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}

			}, 50);

		} catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error",
					Toast.LENGTH_LONG).show();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * Waits off the UI thread, then on the UI thread rebuilds the list it was given and finishes
	 * the pull-to-refresh gesture.
	 */
	public class getdata extends AsyncTask<Void, Void, ArrayList<Model_Ebook2_0>> {
		ArrayList<Model_Ebook2_0> ebook2_0s;

		public getdata(ArrayList<Model_Ebook2_0> ebook2_0s) {
			this.ebook2_0s = ebook2_0s;
		}

		@Override
		protected ArrayList<Model_Ebook2_0> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return ebook2_0s;
		}

		@Override
		protected void onPostExecute(ArrayList<Model_Ebook2_0> ebook2_0s) {
			// Cleared first so the list ends up holding exactly the new set, not the old items
			// plus new ones.
			ebook2_0s.clear();
			// "C" copies all of PlistLoadMore, which the load callback stored just before starting
			// this task.
			if (LoadMoretype.equals("C")) {
				for (PListObject modelbook : (Array) PlistLoadMore
						.getRootElement()) {
					ebook2_0s.add(new Model_Ebook2_0(
							modelbook));
				}
			} else if (LoadMoretype.equals("S") || LoadMoretype.equals("P")) {
				// Local paging: with 95 cached items, loadmore goes from 40 to 80 and 80 are
				// shown; the next pull gives 120, capped at 95.
				loadmore+=SetCountLoadMore;
			for (int i = 0; i < (loadmore>subcatlist.size()?subcatlist.size():loadmore); i++) {
				ebook2_0s.add(subcatlist.get(i));
			}
			}
			// The adapter sees the refilled list; onRefreshComplete then hides the pull indicator.
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshGridView.onRefreshComplete();
			super.onPostExecute(ebook2_0s);
		}
	}

	/**
	 * Looks every view up through the activity, so it only works once the fragment's layout is in
	 * the activity hierarchy, as in onActivityCreated.
	 */
	private void setId() {
		rt_head = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_rt_head);
		rt_bartop = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_rt_bartop);
		gallery = (Gallery) getActivity().findViewById(R.id.ebook_gallery);
		img_previous = (ImageView) getActivity().findViewById(
				R.id.ebook_imageView_previous);
		img_next = (ImageView) getActivity().findViewById(
				R.id.ebook_imageView_next);
		ebook_myGridView = (GridView) getActivity().findViewById(
				R.id.ebook_myGridView);

		mPullRefreshGridView = (PullToRefreshGridView) getActivity()
				.findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();

		rt_dummyscreen = (RelativeLayout) getActivity().findViewById( R.id.ebook_rt_dummyscreen);
		linear_customforTabview = (LinearLayout) getActivity().findViewById( R.id.ebook_linear_fortabview);

		linear_refresh = (LinearLayout) getActivity().findViewById(R.id.ebook_linear_head_refresh);
		linear_search = (LinearLayout) getActivity().findViewById(R.id.ebook_linear_head_search);

		image_refresh = (ImageView) getActivity().findViewById( R.id.ebook_img_refreshs);
		image_search = (ImageView) getActivity().findViewById( R.id.ebook_img_search);

		btn_category = (Button) getActivity().findViewById(
				R.id.ebook_btn_type_category);
		btn_subcategory = (Button) getActivity().findViewById(
				R.id.ebook_btn_type_subcategory);
		btn_type_price = (Button) getActivity().findViewById(
				R.id.ebook_btn_type_pricecate);

		spinner_category = (Spinner) getActivity().findViewById(
				R.id.cat_spinner_category);
		spinner_subcategory = (Spinner) getActivity().findViewById(
				R.id.cat_spinner_subcategory);
		spinner_pricecate = (Spinner) getActivity().findViewById(
				R.id.cat_spinner_pricecate);

		// set Action

		linear_refresh.setOnClickListener(new OnClickControl());
		linear_search.setOnClickListener(new OnClickControl());

		// Touch listeners rather than click listeners, because each button highlights itself on
		// press and opens its spinner on release.
		btn_category.setOnTouchListener(new onTouchBtnAlertView());
		btn_subcategory.setOnTouchListener(new onTouchBtnAlertViewS());
		btn_type_price.setOnTouchListener(new onTouchBtnAlertViewP());

		// One shared animation serves both header items; each click gives it a new listener,
		// replacing the previous one.
		fade_in = AnimationUtils.loadAnimation(myActivity, R.anim.fadein);

	}

	/**
	 * Tablet only: starts the fade on the refresh or search header, and the real action runs when
	 * the fade ends in onAnimationLitener.
	 */
	private class OnClickControl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!AppMain.isphone) {
				if (v.getId() == linear_refresh.getId()) {
					v.startAnimation(fade_in);
					fade_in.setAnimationListener(new onAnimationLitener(v
							.getId()));
				}
				if (v.getId() == linear_search.getId()) {
					v.startAnimation(fade_in);
					fade_in.setAnimationListener(new onAnimationLitener(v
							.getId()));
				}

			}

		}
	}

	/**
	 * Remembers which view was clicked and, when the fade finishes, runs the refresh or search
	 * action for that id.
	 */
	private class onAnimationLitener implements Animation.AnimationListener {

		int id = 0;

		public onAnimationLitener(int id) {
			this.id = id;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Phone branch: refresh feeds plistview through setListView; search swaps the current
			// tab fragment for the search fragment.
			if (AppMain.isphone) {
				if (id == picon_refresh.getId()) {

					refresh_Ebook = new Refresh_Ebook(myActivity);
					refresh_Ebook.setOnListener(new Throw_IntefacePlist() {

						@Override
						public void PList(PList resultPlist,
								ProgressDialog dialog) {
							setListView(resultPlist, dialog);
						}

						@Override
						public void PList_TopPeriod(PList Plist1, PList Plist2,
								ProgressDialog pd) {

						}

						@Override
						public void PList_Detail_Comment(PList Plist1, PList Plist2,
								ProgressDialog pd) {

						}

						@Override
						public void StartLoadPList() {

						}
					});
					refresh_Ebook.LoadRefreshAPI();
				}
				if (id == picon_search.getId()) {
					{
						Log.i(tag, "phone search");

						if (Activity_Tab.mLastTab != null) {
							FragmentTransaction ft = myActivity
									.getSupportFragmentManager()
									.beginTransaction();
							if (Activity_Tab.mLastTab.fragment != null) {
								ft.detach(Activity_Tab.mLastTab.fragment);
							}
							// The search fragment is built once with the shared bundle, which
							// carries the category name, and is re-attached on later searches.
							if (frag_search == null) {

								frag_search = Fragment.instantiate(
										myActivity, Fragment_Search.class
												.getName(), bundle);
								ft.add(R.id.realtabcontent, frag_search,
										"search");
								HaveFragment = true;
							} else {
								ft.attach(frag_search);
								HaveFragment = true;
							}
							// executePendingTransactions makes the detach and add or attach take
							// effect immediately.
							ft.commit();
							myActivity.getSupportFragmentManager()
									.executePendingTransactions();
						}

					}
				}
			} else {
				// Tablet branch: refresh reloads the grid; search opens a View_SearchEbook panel
				// over the tab bar.
				if (id == linear_refresh.getId()) {
					refreshPage();
				}
				if (id == linear_search.getId()) {

					view_SearchEbook = new View_SearchEbook(myActivity,
							linear_customforTabview, rt_dummyscreen,
							rt_bartop.getId()) {

						@Override
						public void onClickSrceen(RelativeLayout dummyscreen,
								LinearLayout layout_fortabber,
								LinearLayout layout_search) {
							// Closing the panel removes the search layout from the tab bar
							// container and hides the dummy screen behind it.
							for (int i = 0; i < layout_fortabber
									.getChildCount(); i++) {
								if (layout_fortabber.getChildAt(i).equals(
										layout_search)) {
									layout_fortabber.removeViewAt(i);
									dummyscreen.setVisibility(View.INVISIBLE);
								}
							}
						}

						@Override
						public void onAdapter_SearchList(
								Adapter_SearchList_Ebook adapter_SearchList) {

							// The search list adapter is kept on the fragment, so the next panel
							// opening reuses it through getAdapter_SearchList; it is null the
							// first time.
							setAdapter_SearchList(adapter_SearchList);
						}

					};
					view_SearchEbook.setAdapter(getAdapter_SearchList());
					view_SearchEbook.initView(0, 0, 0);
				}
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * Refresh results go through setViewPager, so they are parsed according to the current
		 * LoadMoretype.
		 */
		private void refreshPage() {

			refresh_Ebook = new Refresh_Ebook(myActivity);
			refresh_Ebook.setOnListener(new Throw_IntefacePlist() {

				@Override
				public void PList(PList resultPlist, ProgressDialog dialog) {
					setViewPager(resultPlist, dialog);
				}

				@Override
				public void PList_TopPeriod(PList Plist1, PList Plist2,
						ProgressDialog pd) {

				}

				@Override
				public void PList_Detail_Comment(PList Plist1, PList Plist2,
						ProgressDialog pd) {

				}

				@Override
				public void StartLoadPList() {

				}

			});
			refresh_Ebook.LoadRefreshAPI();
		}
	}

	private void setSpinnerAdapter() {
		// Position i in the category spinner maps to arr_Categories.get(i); entry 0 is a synthetic
		// all-books row with catID 0 and the rest come from AppMain.pList_categories.
		try {
			arr_Categories = new ArrayList<Model_Categories>();

			Model_Categories model_allbook = new Model_Categories();
			model_allbook.setCatID(0);
			model_allbook.setSCatID(0);
			model_allbook.setName(getString(R.string.allbook));
			model_allbook.setDetail(getString(R.string.allbook_detail));
			model_allbook.setPictureURL("default");
			arr_Categories.add(model_allbook);

			for (PListObject each : (Array) AppMain.pList_categories
					.getRootElement()) {
				arr_Categories.add(new Model_Categories(each));
			}
			spinner_category.setAdapter(new AdapterSpinnerCategory(myActivity,
					arr_Categories));

		} catch (NullPointerException e) {
		}
	}

	public Adapter_SearchList_Ebook getAdapter_SearchList() {
		return adapter_SearchList;
	}

	public void setAdapter_SearchList(
			Adapter_SearchList_Ebook adapter_SearchList) {
		this.adapter_SearchList = adapter_SearchList;
	}

	private void setSpinnerSubAdapter(PList resultplist) {
		// Same layout as the category list, with a header row whose SCatID is 0; for catid "0" the
		// list is emptied, so the spinner shows nothing.
		try {
			arr_SubCategories = new ArrayList<Model_Categories>();

			Model_Categories model_allbook = new Model_Categories();
			model_allbook.setCatID(0);
			model_allbook.setSCatID(0);
			model_allbook.setName(getString(R.string.sub_category));
			model_allbook.setPictureURL("default");
			arr_SubCategories.add(model_allbook);

			for (PListObject each : (Array) resultplist.getRootElement()) {
				arr_SubCategories.add(new Model_Categories(each));
			}

			if (catid.equals("0")) {
				arr_SubCategories.clear();
			}

			spinner_subcategory.setAdapter(new AdapterSubSpinnerCategory(
					myActivity, arr_SubCategories));

		} catch (NullPointerException e) {
		}
	}

	// price
	private void setSpinnerPriceAdapter() {
		// Three fixed rows, so the spinner position passed to the price loader is 0 for the
		// header, 1 for free and 2 for paid.
		arr_Price.clear();
		arr_Price.add(getString(R.string.price));
		arr_Price.add(getString(R.string.catfree));
		arr_Price.add(getString(R.string.paid));

		spinner_pricecate.setAdapter(new AdapterPriceSpinnerCategory(
				myActivity, arr_Price));

	}

	private interface EventToText {

	}

	/**
	 * Finds the category whose catID text equals catid, puts its name on the category button,
	 * resets the other two labels and stores the name in the bundle later given to the search
	 * fragment; with no match nothing changes.
	 */
	public void setTextCategory() {
		for (Model_Categories each : arr_Categories) {
			if (String.valueOf(each.getCatID()).equals(catid)) {
				btn_category.setText(each.getName());
				btn_subcategory.setText(getString(R.string.sub_category));
				btn_type_price.setText(getString(R.string.price));
				bundle.putString(serial_category, each.getName());
			}
		}
	}

	/**
	 * Same lookup by scatid over the subcategory list; the price label is reset and the
	 * subcategory name goes into the bundle.
	 */
	public void setTextSubCategory() {

		for (Model_Categories each : arr_SubCategories) {
			if (scatid.equals(String.valueOf(each.getSCatID()))) {
				btn_type_price.setText(getString(R.string.price));
				btn_subcategory.setText(each.getName());
				bundle.putString(serial_category, each.getName());
			}
		}
	}

	/**
	 * One listener class serves all three spinners and dispatches on the parent's id; a fresh
	 * instance is attached on each button's ACTION_DOWN.
	 */
	private class OnSelectSpinner implements AdapterView.OnItemSelectedListener,
			EventToText {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.getId() == spinner_category.getId()) {

				// Choosing a category reloads both the subcategory spinner and the first 40 grid
				// items for that category.
				catid = String
						.valueOf(arr_Categories.get(position).getCatID());
				setTextCategory();
				loadApiSpinerSubCate(String.valueOf(arr_Categories
						.get(position).getCatID()));
				loadApiCategory(catid, type_ebook, SetCountLoadMore + "",
						"pagecategory", Category_Ebook.Page.EBOOK_FRAGMENT);
			}

			if (parent.getId() == spinner_subcategory.getId()) {

				scatid = String.valueOf(arr_SubCategories.get(position)
						.getSCatID());

				// The header row only sets scatid to "0"; nothing is loaded for it.
				if (arr_SubCategories.get(position).getSCatID() != 0) {
					setTextSubCategory();
					loadApiSubCate(myActivity, scatid,
							Category_Ebook.Page.SUBCATEGORY_FRAGMENT);
				}

			}

			if (parent.getId() == spinner_pricecate.getId()) {
				// cid keeps the chosen price row for the label; the request uses the current catid
				// and scatid together with that position.
				cid = position;
				setTextPriceCategory();

				pricecategory_Ebook = new Category_EbookOfFragment(myActivity,
						catid, scatid, position, 0,
						Category_Ebook.Page.PRICECATEGORY_FRAGMENT);
				pricecategory_Ebook.setOnListener(new Throw_IntefacePlist() {

					@Override
					public void PList(PList resultPlist, ProgressDialog dialog) {
						setViewPager(resultPlist, dialog);
					}

					@Override
					public void PList_TopPeriod(PList Plist1, PList Plist2,
							ProgressDialog pd) {

					}

					@Override
					public void PList_Detail_Comment(PList Plist1, PList Plist2,
							ProgressDialog pd) {

					}

					@Override
					public void StartLoadPList() {

					}

				});
				pricecategory_Ebook.LoadCategoryAPI();

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

		public void setTextPriceCategory() {
			// cid is a price spinner position, so it stays within the three rows of arr_Price.
			btn_type_price.setText(arr_Price.get(cid).toString());
			bundle.putString(serial_category,
					arr_Categories.get(cid).toString());
		}

	}

	/**
	 * ACTION_DOWN attaches the selection listener and highlights the category button; ACTION_UP
	 * opens the spinner and switches paging to "C". Down and up are consumed, while other actions
	 * return false.
	 */
	private class onTouchBtnAlertView implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean eat = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == btn_category.getId()) {
					spinner_category
							.setOnItemSelectedListener(new OnSelectSpinner());
					btn_category.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
					btn_subcategory.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_price.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_category.setPressed(true);
					btn_subcategory.setPressed(false);
					btn_type_price.setPressed(false);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == btn_category.getId()) {
					spinner_category.performClick();
					btn_category.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_category.setPressed(false);
					LoadMoretype = "C";

				}

			} else {
				eat = false;
			}
			return eat;
		}
	}

	private class onTouchBtnAlertViewS implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean eat = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == btn_subcategory.getId()) {
					spinner_subcategory
							.setOnItemSelectedListener(new OnSelectSpinner());
					btn_category.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_subcategory.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
					btn_type_price.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_category.setPressed(false);
					btn_subcategory.setPressed(true);
					btn_type_price.setPressed(false);
					// With no category chosen the warning is shown, but the release still opens
					// the subcategory spinner, which is empty for catid "0".
					if (catid.equals("0") || catid.equals("")) {
						AlertDialog alerwarning = new AlertDialog.Builder(
								myActivity).create();
						alerwarning.setTitle("warning");
						alerwarning.setMessage("กรุณาเลือก หมวดหลักก่อน");
						alerwarning.setIcon(android.R.drawable.ic_dialog_alert);

						alerwarning.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						alerwarning.show();
					}

				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == btn_subcategory.getId()) {
					spinner_subcategory.performClick();
					btn_subcategory.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_subcategory.setPressed(false);
					LoadMoretype = "S";
				}

			} else {
				eat = false;
			}
			return eat;
		}

	}

	/**
	 * Same pattern for the price button; release opens the price spinner and switches paging to
	 * "P".
	 */
	private class onTouchBtnAlertViewP implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean eat = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == btn_type_price.getId()) {
					spinner_pricecate
							.setOnItemSelectedListener(new OnSelectSpinner());
					btn_category.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_subcategory.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_price.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
					btn_category.setPressed(false);
					btn_subcategory.setPressed(false);
					btn_type_price.setPressed(true);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == btn_type_price.getId()) {
					spinner_pricecate.performClick();
					btn_type_price.setPressed(false);
					btn_type_price.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					LoadMoretype = "P";
				}

			} else {
				eat = false;
			}
			return eat;
		}

	}

	/**
	 * Only waits two seconds and then ends the pull-down indicator; no data is loaded.
	 */
	private class GetRefresh extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshGridView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	/**
	 * Builds a category loader, routes its PList callback to setViewPager and starts it; the other
	 * callbacks do nothing.
	 */
	public void loadApiCategory(String catid, String type, String count,
			String cat, Category_Ebook.Page ebookFragment) {
		category_Ebook = new Category_EbookOfFragment(myActivity, catid, type,
				count, cat, ebookFragment);
		category_Ebook.setOnListener(new Throw_IntefacePlist() {

			@Override
			public void PList(PList resultPlist, ProgressDialog dialog) {
				setViewPager(resultPlist, dialog);
			}

			@Override
			public void PList_TopPeriod(PList Plist1, PList Plist2,
					ProgressDialog pd) {

			}

			@Override
			public void PList_Detail_Comment(PList Plist1, PList Plist2,
					ProgressDialog pd) {

			}

			@Override
			public void StartLoadPList() {

			}

		});
		category_Ebook.LoadCategoryAPI();
	}

	/**
	 * Loads one subcategory by scatid and renders the result through setViewPager.
	 */
	public void loadApiSubCate(FragmentActivity activity, String scatid,
			Category_Ebook.Page subcategoryFragment) {
		subcategory_Ebook = new Category_EbookOfFragment(activity, scatid,
				Category_Ebook.Page.SUBCATEGORY_FRAGMENT);
		subcategory_Ebook.setOnListener(new Throw_IntefacePlist() {

			@Override
			public void PList(PList resultPlist, ProgressDialog dialog) {
				setViewPager(resultPlist, dialog);
			}

			@Override
			public void PList_TopPeriod(PList Plist1, PList Plist2,
					ProgressDialog pd) {

			}

			@Override
			public void PList_Detail_Comment(PList Plist1, PList Plist2,
					ProgressDialog pd) {

			}

			@Override
			public void StartLoadPList() {

			}

		});
		subcategory_Ebook.LoadCategoryAPI();
	}

	/**
	 * Fetches the subcategories of catid; the result refills the subcategory spinner and relabels
	 * its button from the current scatid.
	 */
	public void loadApiSpinerSubCate(String catid) {
		subcategory_Ebook = new Category_EbookOfFragment(myActivity, catid,
				Category_Ebook.Page.SUBCATEROGY_SPINNER);
		subcategory_Ebook.setOnListener(new Throw_IntefacePlist() {

			@Override
			public void PList(PList resultPlist, ProgressDialog dialog) {
				setSpinnerSubAdapter(resultPlist);
				setSpinnerSubAdapter(resultPlist);
				setTextSubCategory();
			}

			@Override
			public void PList_TopPeriod(PList Plist1, PList Plist2,
					ProgressDialog pd) {

			}

			@Override
			public void PList_Detail_Comment(PList Plist1, PList Plist2,
					ProgressDialog pd) {

			}

			@Override
			public void StartLoadPList() {

			}
		});
		subcategory_Ebook.LoadCategoryAPI();
	}

	@Override
	public void onPause() {
		Log.e(tag, "onPause");
		System.gc();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		Log.e(tag, "onDestroyView");
		// On tablets the gallery runnables are removed so none runs after the view is gone.
		if (!AppMain.isphone) {
			handler.removeCallbacks(runnableNext);
			handler.removeCallbacks(runnablePrevious);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Log.e(tag, "onResume");
		super.onResume();
	}

	/**
	 * Flings the gallery with a leftward speed of 2.5 screen widths, e.g. -2000 on an 800 px wide
	 * display; a NullPointerException when there is no activity or gallery is ignored.
	 */
	Runnable runnableNext = new Runnable() {
		@Override
		public void run() {
			try {
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				int width = metrics.widthPixels;
				gallery.onFling(null, null, -2.5f * width, 0f);
			} catch (NullPointerException e) {
			}
		}
	};

	/**
	 * Flings the gallery the other way with speed 1000 per item, e.g. 12000 for 12 items.
	 */
	Runnable runnablePrevious = new Runnable() {
		@Override
		public void run() {
			try {
				gallery.onFling(null, null, gallery.getCount() * 1000, 0f);
			} catch (NullPointerException e) {
			}
		}
	};

}
