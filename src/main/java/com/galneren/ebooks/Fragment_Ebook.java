/*
 * Builds an ebook storefront screen inside a support Fragment: an auto-scrolling banner Gallery,
 * six horizontal ebook rows and three publisher rows, each row filled by its own asynchronous API
 * callback. Phone and tablet share the row builders AddLayoutRow and AddLayoutPublisherRow but
 * wire different header controls, chosen by AppMain.isphone. Ebook row responses are cached in
 * arpListsEbook so rebuilt rows can reuse them, while publisher responses are collected in
 * arpListsPublisher. The type buttons and refresh go through ClearNAtItemRow, which empties both
 * lists and requests every row again with the current type code. Tapping a book goes through
 * ClickDetil, tapping a publisher logo through OnClickToPublisher, and search runs only when the
 * shared fade_in animation ends, in onAnimationLitener.
 */
package com.galneren.ebooks;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.Helper;
import com.galneren.ebook.adapter.AdapterGalleryBanner;
import com.galneren.ebook.adapter.Adapter_List_Ebook;
import com.galneren.ebook.adapter.Adapter_List_Ebook2;
import com.galneren.ebook.adapter.Adapter_List_EbookTestP;
import com.galneren.ebook.adapter.Adapter_SearchList_Ebook;
import com.galneren.ebook.adapter.MyAdapterViewPager_Book;
import com.galneren.ebook.control.Category_EbookOfFragment;
import com.galneren.ebook.control.Dot_Pageslide;
import com.galneren.ebook.control.Ebook_Detail;
import com.galneren.ebook.control.HorizontalListView;
import com.galneren.ebook.control.MyViewPager;
import com.galneren.ebook.control.Publisher_Detail;
import com.galneren.ebook.control.Refresh_Ebook;
import com.galneren.ebook.control.SaveLastUrl;
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebook.control.View_SearchEbook;
import com.galneren.ebook.control.View_Setting;
import com.galneren.ebook.control.View_TypeEbook;
import com.galneren.ebook.control2.ApiBanner;
import com.galneren.ebook.control2.ApiEbookRow;
import com.galneren.ebook.control2.ApiPublisherRow;
import com.galneren.ebook.control2.InterfaceApi;
import com.galneren.ebook.control2.PublisherHelper;
import com.galneren.ebooks.model.Model_Banner;
import com.galneren.ebooks.model.Model_Categories;
import com.galneren.ebooks.model.Model_Ebook2_0;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.galneren.ebooks.model.Model_Publisher2_0;
import com.galneren.ebooks.model.Model_Publisher_Detail;
import com.galneren.ebooks.model.Model_Publisher_eBook;
import com.galneren.ebooks.utils.StaticUtils;

import java.util.ArrayList;
import java.util.Map;

import plist.type.Array;
import plist.type.Dict;
import plist.xml.PList;
import plist.xml.PListObject;

public class Fragment_Ebook extends Fragment {

	/**
	 * Taken from getActivity() in onCreate and used for dialogs, resources and intents; it stays
	 * null until onCreate has run.
	 */
	public FragmentActivity myActivity;
	private Gallery gallery;
	private TextView txt_setting, txt_refresh, txt_search;
	private ImageView img_search;
	private LinearLayout linear_setting, linear_refresh, linear_search,
			linear_customforTabview, linear_dotpage;
	private RelativeLayout rt_head, rt_bartop, ebook_row1, ebook_row2,ebook_row3, ebook_row4, ebook_row5, ebook_row6, rt_dummyscreen;
	private RelativeLayout publisher_row1,publisher_row2,publisher_row3;
	private MyViewPager myViewPager ;
	private MyAdapterViewPager_Book adapterViewPager_Book;
	private ImageView image_refresh, image_search, image_setting,img_next,img_previous;
	private Button btn_category, btn_type_new, btn_type_rec, btn_type_free,
			btn_type_sales;
	public static String tag = "Fragment_Ebook";
	private View_Setting view_Setting;
	private Spinner spinner_category;
	/**
	 * One-based position of the selected banner, set in onItemSelected and 0 until the first
	 * selection; it is compared with gallery.getCount() to choose between moving forward and
	 * rewinding.
	 */
	private int pageGallery = 0;
	/**
	 * Runs the banner auto-scroll runnables and the delayed ViewPager setup on the looper of the
	 * thread that constructs the fragment.
	 */
	private final Handler handler = new Handler();
	/**
	 * Delay in milliseconds before the banner moves on, so each banner stays about five seconds.
	 */
	private final int scrollDelay = 5000;
	private Dot_Pageslide dot_Pageslide;
	public ProgressDialog progressDialog = null;
	private AlertDialog alertDialog;
	/**
	 * Row plists for the six ebook rows, indexed by row number minus one; a null entry marks a row
	 * whose response has not arrived.
	 */
	private final ArrayList<PList> arpListsEbook = new ArrayList<PList>();
	/**
	 * Publisher plists in the order their responses arrive, not by row; AddLayoutPublisherRow and
	 * the LoadBalancePublisher chain both append to it.
	 */
	private final ArrayList<PList> arpListsPublisher = new ArrayList<PList>();
	public Adapter_List_Ebook2 viewHolder = null;
	Model_Ebooks_Detail ebooks_Detail = null;
	private ArrayList<Model_Categories> arr_Categories;
	
	//Api Row
	private final String row1 = "1", row2 = "2", row3 = "3", row4 = "4",row5 = "5", row6 = "6", count = "25";
	String Ebooktype = "N";
	//Api BANNER,Ebook
	private ApiBanner apiBanner;
	private ApiEbookRow apiEbookRow;
	//Api Publisher
	private final String PublisherCIDDefault = "0", PublisherType = "R";
	private ApiPublisherRow apiPublisherRow;
	/**
	 * Type code sent with every ebook row request; it starts empty and is set from str_type by
	 * setTypeEbookFor_Api.
	 */
	public String type_ebook = "", catid = "";
	
	private Animation fade_in;
	
	Ebook_Detail ebook_DetailApi;
	/**
	 * One helper per publisher row in the order the rows were added, so index 0 belongs to
	 * publisher_row1; it has to be emptied whenever the rows are rebuilt.
	 */
	ArrayList<PublisherHelper> arrPublisherHelpers;
	/**
	 * Bundle keys: serial_type holds the selected type button as typenew, typerecommend, free or
	 * sales, and bundle_ebook_type_phone holds a button id read on phone.
	 */
	public static String serial_type = "serial_type",
			serial_category = "serial_category",
			bundle_ebook_type_phone = "bundle_ebook_type_phone";
	/**
	 * Created fresh in onCreate, so the saved type survives view recreation but not a new fragment
	 * instance; it is also handed to the phone search fragment as its arguments.
	 */
	Bundle bundle;
	private Category_EbookOfFragment category_Ebook;
	/**
	 * Replaced with a new SaveLastUrl every time onCreate runs, in either layout.
	 */
	public static SaveLastUrl lastUrl = null;
	private Adapter_SearchList_Ebook adapter_SearchList;
	private View_SearchEbook view_SearchEbook;
	
	private View_TypeEbook view_TypeEbook;
	private Refresh_Ebook refresh_Ebook;
	ListView plistview;
	Adapter_List_Ebook adapter_List_Ebook;
	/**
	 * Type codes by button order: index 0 for new, 1 for recommended, 2 for free, 3 for sales, as
	 * onClickBtnAlertView passes them.
	 */
	String[] str_type = new String[] { "N", "R", "F", "P" };
	
	Button pbtn_new, pbtn_hot, pbtn_free, pbtn_sales;
	Button[] btn_array = new Button[] { pbtn_new, pbtn_hot, pbtn_free, pbtn_sales };
	ImageView  picon_refresh,picon_search;
	
	/**
	 * Phone search fragment, created on the first search and reattached afterwards; HaveFragment
	 * becomes true once it has been added or attached.
	 */
	public Fragment frag_search = null;
	public boolean HaveFragment = false;
	/**
	 * Set only on phone, in onCreate, to the latest instance.
	 */
	public static Fragment_Ebook fragment_ebook;

	// banner auto-scroll: fling forward one page
	Runnable runnableNext = new Runnable() {
		// The fling speed scales with screen width: a 1080 pixel phone screen gives -3240 and a
		// 1280 pixel tablet screen gives -3200, and a negative x velocity moves the gallery toward
		// later items.
		public void run() {
			// The catch drops the NullPointerException raised when getActivity() returns null
			// after the fragment is detached, or when gallery was never found, so a late post does
			// nothing.
			try {

				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;
				
				if (AppMain.isphone) {
					gallery.onFling(null, null, width * -3f, 0);							
				}else{
					gallery.onFling(null, null, width * -2.5f, 0);							
				}
			} catch (NullPointerException e) {

			}
		}
	};

	// banner auto-scroll: fling back to the first page
	Runnable runnablePrevious = new Runnable() {
		// The rewind velocity grows with the number of banners so the fling can travel back across
		// all of them: five banners give 8500 on phone and 5000 on tablet.
		public void run() {
			try {
				if (AppMain.isphone) {
					gallery.onFling(null, null, 1700 * gallery.getCount(), 0);							
				}else{
					gallery.onFling(null, null, 1000 * gallery.getCount(),	0);							
				}
			} catch (NullPointerException e) {

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e(tag, "onCreate");
		if (AppMain.isphone) {	
			Log.e(tag, "onCreate isphone");
			bundle = new Bundle();
			myActivity = getActivity();
			lastUrl = new SaveLastUrl();
			
			fragment_ebook = this;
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

		// Cleared on every view creation; the see-all link in a row sets it to that row's number.
		Shared_Object.SeeAllRow = "";
		View view = inflater.inflate(R.layout.activity_ebook, container, false);
		// myActivity was set in onCreate, which runs before onCreateView.
		Helper.pushOpenScreenEvent(myActivity, "EbookPage");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(tag, "onActivityCreated");
		if (AppMain.isphone) {
			/**
			 * For Screen_Phone
			 */
			
			setId_Phone();
			// getInt returns 0 for a missing key, so setDefaultEnableType runs only once a nonzero
			// button id has been stored under bundle_ebook_type_phone.
			if (bundle.getInt(bundle_ebook_type_phone) != 0) {
				setDefaultEnableType(bundle.getInt(bundle_ebook_type_phone));
			}

			// arrayBanners_banner is non-null only after setBannerGallery has run for this
			// instance, so a recreated view rebuilds the gallery from AppMain.pList_news without
			// calling the banner API again.
			if (arrayBanners_banner == null) {
				Banner();
			} else {
				setBannerGallery();
			}

		} else {
			/**
			 * For Screen_Tablet
			 */
			
			setId();

			if (arrayBanners_banner == null) {
				Banner();
			} else {
				setBannerGallery();
			}

			// setOnclick uses img_previous and img_next, which only setId assigns, so it is called
			// only in the tablet branch.
			setOnclick();

			// Restores the highlighted type button from the bundle, with the values that
			// onClickBtnAlertView stores.
			if (bundle.getString(serial_type) != null) {

				if (bundle.getString(serial_type).equals("typenew")) {

					btn_type_new.setEnabled(false);
					btn_type_rec.setEnabled(true);
					btn_type_free.setEnabled(true);
					btn_type_sales.setEnabled(true);

					btn_type_new.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
					btn_type_rec.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_free.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_sales.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
				}

				if (bundle.getString(serial_type).equals("typerecommend")) {

					btn_type_new.setEnabled(true);
					btn_type_rec.setEnabled(false);
					btn_type_free.setEnabled(true);
					btn_type_sales.setEnabled(true);

					btn_type_new.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_rec.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
					btn_type_free.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_sales.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
				}

				if (bundle.getString(serial_type).equals("free")) {

					btn_type_new.setEnabled(true);
					btn_type_rec.setEnabled(true);
					btn_type_free.setEnabled(false);
					btn_type_sales.setEnabled(true);

					btn_type_new.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_rec.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_free.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
					btn_type_sales.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
				}

				if (bundle.getString(serial_type).equals("sales")) {

					btn_type_new.setEnabled(true);
					btn_type_rec.setEnabled(true);
					btn_type_free.setEnabled(true);
					btn_type_sales.setEnabled(false);

					btn_type_new.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_rec.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_free.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_green));
					btn_type_sales.setTextColor(myActivity.getResources()
							.getColor(R.color.quote_white));
				}

			}
		}
	}

	@SuppressLint("NewApi")
	private void setListView(PList plist1, ProgressDialog progressDialog) {
		try {

			// setLayerType exists from API 11, hence the version check and the NewApi suppression;
			// the list is drawn with a software layer.
			if (Build.VERSION.SDK_INT >= 11) {
				plistview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway",
					Toast.LENGTH_LONG).show();
		}
		try {
			// A null plist1 throws here, before any adapter is set, and the catch turns it into a
			// parse error toast.
			Log.i(tag, "plist " + plist1.toString());
			adapter_List_Ebook = null;
			adapter_List_Ebook = new Adapter_List_Ebook(myActivity, 0, plist1);
			plistview.setAdapter(adapter_List_Ebook);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		} catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error", Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}			
		}
	}
	/**
	 * Phone setup: rows are built in order 1 to 6 and publisher rows in order 1 to 3, and
	 * arrPublisherHelpers must be new and arpListsPublisher empty before the publisher rows,
	 * because each row appends its helper and finds it again by its row number.
	 */
	private void setId_Phone() {

		ebook_row1 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_row1);
		ebook_row2 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_row2);
		ebook_row3 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_row3);
		ebook_row4 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_row4);
		ebook_row5 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_row5);
		ebook_row6 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_row6);

		AddLayoutRow(ebook_row1,row1);
		AddLayoutRow(ebook_row2,row2);
		AddLayoutRow(ebook_row3,row3);
		AddLayoutRow(ebook_row4,row4);
		AddLayoutRow(ebook_row5,row5);
		AddLayoutRow(ebook_row6,row6);
		
		//PublisherRow
		publisher_row1 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_PublisherRow1);
		publisher_row2 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_PublisherRow2);
		publisher_row3 = (RelativeLayout) getActivity().findViewById(
				R.id.ebook_relative_PublisherRow3);
		
		arrPublisherHelpers = new ArrayList<PublisherHelper>();
		arpListsPublisher.clear();
		
		AddLayoutPublisherRow(publisher_row1,row1);
		AddLayoutPublisherRow(publisher_row2,row2);
		AddLayoutPublisherRow(publisher_row3,row3);

		gallery = (Gallery) getActivity().findViewById(R.id.ebook_gallery);

		// Button
		picon_refresh = (ImageView) getActivity().findViewById(R.id.ebook_image_prefresh);
		picon_search = (ImageView) getActivity().findViewById(R.id.ebook_image_psearch);
		fade_in = AnimationUtils.loadAnimation(myActivity, R.anim.fadein);

		
		// The refresh icon gets RefreshALL, which rebuilds the rows directly, while the search
		// icon gets OnClickControl, which defers its work to the animation listener.
		picon_refresh.setOnClickListener(new RefreshALL());
		picon_search.setOnClickListener(new OnClickControl());
		
		// link btn
		btn_type_new = (Button) getActivity().findViewById(R.id.ebook_btn_type_new);
		btn_type_rec = (Button) getActivity().findViewById(R.id.ebook_btn_type_recommended);
		btn_type_free = (Button) getActivity().findViewById(R.id.ebook_btn_type_free);
		btn_type_sales = (Button) getActivity().findViewById(R.id.ebook_btn_type_sales);
		
		btn_type_new.setOnClickListener(new onClickBtnAlertView());
		btn_type_rec.setOnClickListener(new onClickBtnAlertView());
		btn_type_free.setOnClickListener(new onClickBtnAlertView());
		btn_type_sales.setOnClickListener(new onClickBtnAlertView());
		// The new button starts disabled, marking it as the selected type.
		btn_type_new.setEnabled(false);

	}

	/**
	 * Enables all four phone type buttons, then disables the one whose view id equals id; an id
	 * that matches none leaves all four enabled.
	 */
	private void setDefaultEnableType(int id) {

		pbtn_new.setEnabled(true);
		pbtn_hot.setEnabled(true);
		pbtn_free.setEnabled(true);
		pbtn_sales.setEnabled(true);

		if (id == pbtn_new.getId()) {
			pbtn_new.setEnabled(false);
		}
		if (id == pbtn_hot.getId()) {
			pbtn_hot.setEnabled(false);
		}
		if (id == pbtn_free.getId()) {
			pbtn_free.setEnabled(false);
		}
		if (id == pbtn_sales.getId()) {
			pbtn_sales.setEnabled(false);
		}
	}

	@SuppressLint("NewApi")
	private void setViewPager(PList pList, ProgressDialog progressDialog) {
		
		try {
			
			if (Build.VERSION.SDK_INT >= 11) {
				myViewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

		} catch (Exception e) {
			Toast.makeText(myActivity, "Older OS, No HW acceleration anyway",
					Toast.LENGTH_LONG).show();
		}

		try {
			// Old pages are removed before the new adapter is made so nothing of the previous
			// result stays in the pager.
			myViewPager.removeAllViews();
			adapterViewPager_Book = null;
			adapterViewPager_Book = new MyAdapterViewPager_Book(myActivity, pList);

			// Runs on the handler after the alert below has been shown, and dismisses it together
			// with the progress dialog once the pager has its adapter.
			handler.postDelayed(new Runnable() {
				public void run() {
					removeViewDotPage();
					dot_Pageslide = new Dot_Pageslide(myActivity);
					// One dot per page; removeViewDotPage first drops the dots of an earlier
					// refresh so they don't pile up in linear_dotpage.
					linear_dotpage.addView(dot_Pageslide.setImage_slide(adapterViewPager_Book.getCount()));
					myViewPager.setAdapter(adapterViewPager_Book);
					// Highlights the page the pager opens on; the listener then moves the
					// highlight on every page change.
					dot_Pageslide.setHeighlight(myViewPager.getCurrentItem());
					myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							dot_Pageslide.setHeighlight(position);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});

					if (progressDialog != null) {
						if (progressDialog.isShowing()&& adapterViewPager_Book !=null) {
							progressDialog.dismiss();
						}
					}
					// The field is read when the runnable runs, so this dismisses whichever dialog
					// alertDialog refers to at that moment, normally the one created below.
					if (alertDialog != null) {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}

				}
			}, 50);
			
			// Shown synchronously right after the post, so it is on screen before the 50 ms
			// runnable dismisses it.
			alertDialog = new AlertDialog.Builder(myActivity).create();
			TextView msg = new TextView(myActivity);
			msg.setText("Please Wait... Loading");
			msg.setPadding(10, 10, 10, 10);
			msg.setGravity(Gravity.CENTER);
			alertDialog.setView(msg);
			alertDialog.show();
			
		} catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error", Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}
	}
	
	private void removeViewDotPage() {
		if (linear_dotpage.getChildCount() > 0) {
			linear_dotpage.removeAllViews();
		}
	}

	/**
	 * Starts the banner request; its completion ignores the returned plist and builds the gallery
	 * from AppMain.pList_news through setBannerGallery.
	 */
	private void Banner() {
		
		apiBanner = new ApiBanner(myActivity);
		apiBanner.setOnCompleteInterface(new InterfaceApi() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(PList _pList) {
				Log.i("", "Banner  - Complete");
				setBannerGallery();
			}
		});
		
		apiBanner.executeBannerAPI();
		
		
	}

	/**
	 * Banners currently shown; null until the first setBannerGallery, which lets onActivityCreated
	 * skip the banner API on later views.
	 */
	private ArrayList<Model_Banner> arrayBanners_banner;

	/**
	 * Rebuilds the banner list from the root array of AppMain.pList_news, one Model_Banner per
	 * entry, and attaches a new adapter. Selection drives the auto-scroll loop: each selection
	 * cancels any pending scroll and schedules the next one, and the fling that scroll performs
	 * selects another item, which schedules again.
	 */
	private void setBannerGallery() {

		try {
			
			arrayBanners_banner = new ArrayList<Model_Banner>();
			// The root must be an Array; a null AppMain.pList_news or root lands in the catch,
			// which only shows a toast and leaves the gallery as it was.
			for (PListObject each : (Array) AppMain.pList_news.getRootElement()) {
				arrayBanners_banner.add(new Model_Banner(each));
			}		

			gallery.setAdapter(new AdapterGalleryBanner(myActivity,arrayBanners_banner, 0));
			gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapter, View v, int i, long l) {

					// remove all callback
					handler.removeCallbacks(runnableNext);
					handler.removeCallbacks(runnablePrevious);

					// Example with four banners: selecting index 2 gives pageGallery 3, below 4,
					// so runnableNext is posted; selecting index 3 gives 4, equal to the count, so
					// runnablePrevious rewinds to the start after five seconds.
					pageGallery = i + 1;
					if (pageGallery == gallery.getCount()) {
						// go to page 1
						handler.postDelayed(runnablePrevious, scrollDelay);
					} else {
						// next page
						handler.postDelayed(runnableNext, scrollDelay);
					}
				}

				public void onNothingSelected(AdapterView<?> adapterview) {
				}
			});
			
		} catch (NullPointerException e) {
			Toast.makeText(myActivity, "WARINNG: Parse Error", Toast.LENGTH_LONG).show();
		}		
	}
	
	
	/**
	 * Tablet setup: builds the ebook and publisher rows as setId_Phone does, then looks up the
	 * header, gallery arrows, search overlay parts and type buttons. fade_in is loaded first
	 * because RefreshALL and OnClickControl start it on click.
	 */
	private void setId() {

		/**
		 * for Main
		 */
		fade_in = AnimationUtils.loadAnimation(myActivity, R.anim.fadein);

		ebook_row1 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_row1);
		ebook_row2 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_row2);
		ebook_row3 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_row3);
		ebook_row4 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_row4);
		ebook_row5 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_row5);
		ebook_row6 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_row6);
		
		AddLayoutRow(ebook_row1,row1);
		AddLayoutRow(ebook_row2,row2);
		AddLayoutRow(ebook_row3,row3);
		AddLayoutRow(ebook_row4,row4);
		AddLayoutRow(ebook_row5,row5);
		AddLayoutRow(ebook_row6,row6);

		publisher_row1 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_PublisherRow1);
		publisher_row2 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_PublisherRow2);
		publisher_row3 = (RelativeLayout) getActivity().findViewById(R.id.ebook_relative_PublisherRow3);
		
		arrPublisherHelpers = new ArrayList<PublisherHelper>();
		arpListsPublisher.clear();
		
		AddLayoutPublisherRow(publisher_row1,row1);
		AddLayoutPublisherRow(publisher_row2,row2);
		AddLayoutPublisherRow(publisher_row3,row3);
		
		

		/**
		 * For Layout Constance
		 */
		rt_bartop = (RelativeLayout) getActivity().findViewById(R.id.ebook_rt_bartop);
		gallery = (Gallery) getActivity().findViewById(R.id.ebook_gallery);
		img_previous = (ImageView) getActivity().findViewById(R.id.ebook_imageView_previous);
		img_next= (ImageView) getActivity().findViewById(R.id.ebook_imageView_next);
		rt_dummyscreen = (RelativeLayout) getActivity().findViewById(R.id.ebook_rt_dummyscreen);
		linear_customforTabview = (LinearLayout) getActivity().findViewById(R.id.ebook_linear_fortabview);
		linear_refresh = (LinearLayout) getActivity().findViewById(R.id.ebook_linear_head_refresh);
		linear_search = (LinearLayout) getActivity().findViewById(R.id.ebook_linear_head_search);
		image_refresh = (ImageView) getActivity().findViewById(R.id.ebook_img_refreshs);
		image_search = (ImageView) getActivity().findViewById(R.id.ebook_img_search);
		
		// link btn
		btn_type_new = (Button) getActivity().findViewById(R.id.ebook_btn_type_new);
		btn_type_rec = (Button) getActivity().findViewById(R.id.ebook_btn_type_recommended);
		btn_type_free = (Button) getActivity().findViewById(R.id.ebook_btn_type_free);
		btn_type_sales = (Button) getActivity().findViewById(R.id.ebook_btn_type_sales);

		// The refresh area gets RefreshALL and the search area OnClickControl, so only search
		// waits for the end of the fade animation.
		linear_refresh.setOnClickListener(new RefreshALL());
		linear_search.setOnClickListener(new OnClickControl());
		btn_type_new.setOnClickListener(new onClickBtnAlertView());
		btn_type_rec.setOnClickListener(new onClickBtnAlertView());
		btn_type_free.setOnClickListener(new onClickBtnAlertView());
		btn_type_sales.setOnClickListener(new onClickBtnAlertView());
		btn_type_new.setEnabled(false);

	}
	
	/**
	 * Inflates one publisher row into publisher_Row and appends its PublisherHelper, so the
	 * helper's index is the number of rows added since arrPublisherHelpers was last emptied; Row
	 * must agree with that order, since the callback reads helper Row minus one. Each call issues
	 * its own ApiPublisherRow request with PublisherCIDDefault and PublisherType.
	 */
	public void AddLayoutPublisherRow(RelativeLayout publisher_Row,final String Row) {
		
			LinearLayout layoutRow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.publisher_layoutrow, null);
			ImageView image_logo = (ImageView) layoutRow.findViewById(R.id.publisher_image_logo);
			final LinearLayout layout_logo_publisher = (LinearLayout) layoutRow.findViewById(R.id.ebook_publisher_layout_logo);
			TextView txt_pubdetail = (TextView) layoutRow.findViewById(R.id.publisher_text_detail);
			final HorizontalListView PlistView = (HorizontalListView) layoutRow.findViewById(R.id.publisher_layoutrow_horizontallistview);
		
			txt_pubdetail.setTypeface(StaticUtils.getTypeface(myActivity, StaticUtils.Font.DroidSans));
			
			((RelativeLayout) publisher_Row).addView(layoutRow);
		
			
			arrPublisherHelpers.add(new PublisherHelper(image_logo,txt_pubdetail,PlistView,layout_logo_publisher));

			// Every caller empties arpListsPublisher before it builds the three rows, so neither
			// check below matches and each row requests its own publisher.
			if (arpListsPublisher.size() == 2) {
				for (PList ePlist : arpListsPublisher) {
					if (ePlist != null) {
						setPublisher(Row);
						return;
					}
				}
			}
			if (arpListsPublisher.size() == 2) {
				// Row strings are one-based, so row "1" reads cached plist index 0.
				setApdaterHL(PlistView, arpListsPublisher.get(Integer.parseInt(Row) - 1), Row);
			} else {
				// apiPublisherRow keeps only the latest request; each callback works from the
				// final locals it captured, not from this field.
				apiPublisherRow = new ApiPublisherRow(getActivity(), PublisherCIDDefault, PublisherType);
				apiPublisherRow.setOnCompleteInterface(new InterfaceApi() {
				
					@Override
					public void onStart() {
					}
				
					@Override
					public void onComplete(PList _pList) {
						Log.i("", "Complete - RowList" + Row);
						try {
							ArrayList<Model_Publisher_eBook> ebook2_0s = new ArrayList<Model_Publisher_eBook>();
							// For each publisher entry the row's logo, text and click target are
							// set from that entry, so with several entries the last one wins,
							// while the books under every entry's PublisherBook key are gathered
							// into one list.
							for (PListObject each : (Array) _pList.getRootElement()) {
								Dict dict;
								dict = (Dict) each;
								Map<String, PListObject> map = dict.getConfigMap();
								arrPublisherHelpers.get(Integer.parseInt(Row) - 1).setImageLogo(new Model_Publisher2_0(each));
								arrPublisherHelpers.get(Integer.parseInt(Row) - 1).setTextDetail(new Model_Publisher2_0(each));
								// A new listener per entry carries that entry's CID; newInstant
								// must run before any click, since onClick reads the stored CID.
								OnClickToPublisher clickPublisher = new OnClickToPublisher();
								clickPublisher.newInstant(new Model_Publisher2_0(each).getCID());
								layout_logo_publisher.setOnClickListener(clickPublisher);
								image_logo.setOnClickListener(clickPublisher);
								PList booklist = new PList();
								booklist.setRootElement(map.get("PublisherBook"));
								for (PListObject modelbook : (Array) booklist.getRootElement()) {
									ebook2_0s.add(new Model_Publisher_eBook(modelbook));
								}
							}
						
							// The tapped position indexes ebook2_0s, the same list the adapter was
							// built from, so a tap yields that book's BID.
							PlistView.setAdapter(new Adapter_List_EbookTestP(getActivity(), 0, ebook2_0s));
							PlistView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									ClickDetil(ebook2_0s.get(position).getBID());
								}
							});
						} catch (NullPointerException e) {
							Log.e("NullPointerException", "setApdaterPL row " + Row);
						}
						
						// Appended even when parsing threw above; the callers empty the list
						// before the rows are built again.
						arpListsPublisher.add(_pList);
					}
				});
				apiPublisherRow.executePublisherAPI();

			}
		}
	
	/**
	 * Reapplies logo and text to helper row minus one from the cached plist at the same index; row
	 * "2" reads arpListsPublisher.get(1), so at least that many responses must already be cached.
	 */
	private void setPublisher(String row) {
		Log.e("setPublisher", "setPublisher" + row);
		for (PListObject each : (Array) arpListsPublisher.get(Integer.parseInt(row) - 1).getRootElement()) {
			arrPublisherHelpers.get(Integer.parseInt(row) - 1).setImageLogo(new Model_Publisher2_0(each));
			arrPublisherHelpers.get(Integer.parseInt(row) - 1).setTextDetail(new Model_Publisher2_0(each));
		}
	}
	
	/**
	 * Chain of three publisher loads. Each entry of this response fills helper 0 and then starts
	 * LoadNextPublisher with the CID read from that entry.
	 */
	public void LoadBalancePublisher() {
		Log.e("LoadBalancePublisher", "LoadBalancePublisher");
		// arrPublisherHelpers must already hold three helpers, as AddLayoutPublisherRow sets up;
		// with fewer, get() throws IndexOutOfBoundsException, which the NullPointerException catch
		// does not cover.
		apiPublisherRow = new ApiPublisherRow(myActivity, PublisherCIDDefault, PublisherType);
		apiPublisherRow.setOnCompleteInterface(new InterfaceApi() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(PList _pList) {
				Dict dict;
				try {
					for (PListObject each : (Array) _pList.getRootElement()) {
						arrPublisherHelpers.get(0).setImageLogo(new Model_Publisher2_0(each));
						arrPublisherHelpers.get(0).setTextDetail(new Model_Publisher2_0(each));
						dict = (Dict) each;
						Map<String, PListObject> map = dict.getConfigMap();
						// A missing CID key makes toString() throw, which skips the add below and
						// stops the chain at this stage.
						LoadNextPublisher(map.get("CID").toString());
					}
					// Appended only after every entry was handled, so a response that throws part
					// way is never cached.
					arpListsPublisher.add(_pList);
				} catch (NullPointerException e) {
					Log.e("NullPointerException", "LoadBalancePublisher");
				}

			}
		});
		apiPublisherRow.executePublisherAPI();
	}

	/**
	 * Second stage: loads the publisher named by publisherCID, fills helper 1 from each entry and
	 * passes each entry's CID on to LoadNextPublisher2, so an array of two entries starts two
	 * third-stage requests.
	 */
	public void LoadNextPublisher(final String publisherCID) {
		
		apiPublisherRow = new ApiPublisherRow(myActivity, publisherCID, PublisherType);
		apiPublisherRow.setOnCompleteInterface(new InterfaceApi() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(PList _pList) {
				Dict dict;
				try {
					for (PListObject each : (Array) _pList.getRootElement()) {
						arrPublisherHelpers.get(1).setImageLogo(new Model_Publisher2_0(each));
						arrPublisherHelpers.get(1).setTextDetail(new Model_Publisher2_0(each));
						dict = (Dict) each;
						Map<String, PListObject> map = dict.getConfigMap();
						LoadNextPublisher2(map.get("CID").toString());
					}
					arpListsPublisher.add(_pList);
				} catch (NullPointerException e) {
					Log.e("NullPointerException", "LoadNextPublisher");
				}
				
			}
		});
		apiPublisherRow.executePublisherAPI();
	
	}

	/**
	 * Last stage of the chain: it starts no further request, and its plist is appended only if
	 * every entry parsed.
	 */
	public void LoadNextPublisher2(String publisherCID) {
		
		apiPublisherRow = new ApiPublisherRow(myActivity, publisherCID, PublisherType);
		apiPublisherRow.setOnCompleteInterface(new InterfaceApi() {
			
			@Override
			public void onStart() {}
			
			@Override
			public void onComplete(PList _pList) {
				try {
					for (PListObject each : (Array) _pList.getRootElement()) {
						// The third stage fills the third row.
						arrPublisherHelpers.get(2).setImageLogo(new Model_Publisher2_0(each));
						arrPublisherHelpers.get(2).setTextDetail(new Model_Publisher2_0(each));

					}
					arpListsPublisher.add(_pList);
				} catch (NullPointerException e) {
					Log.e("NullPointerException", "LoadNextPublisher");
				}
			}
		});
		apiPublisherRow.executePublisherAPI();
	
	}
	
	/**
	 * Inflates one ebook row into ebook_relativeRow and fills it either from arpListsEbook or from
	 * a new ApiEbookRow request with this row's id, count and the current type_ebook. The see-all
	 * link sets Shared_Object.SeeAllRow to this row and, on tablet, switches the main tab host to
	 * Tab2; on phone the link is hidden.
	 */
	public void AddLayoutRow(RelativeLayout ebook_relativeRow, final String row) {

		LinearLayout layoutRow = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ebook_layoutrow, null);
		TextView see_all = (TextView) layoutRow.findViewById(R.id.txt_see_all);
		if (AppMain.isphone) {
			see_all.setVisibility(View.GONE);			
		}
		final TextView RowCate = (TextView)layoutRow.findViewById(R.id.ebook_layoutrow_txt_cate);
		final HorizontalListView HlistView = (HorizontalListView) layoutRow.findViewById(R.id.ebook_layoutrow_horizontallistview);
		
		RowCate.setTypeface(StaticUtils.getTypeface(getActivity(), StaticUtils.Font.DroidSans));
		((RelativeLayout) ebook_relativeRow).addView(layoutRow);

		see_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Shared_Object.SeeAllRow = row;
				if (!AppMain.isphone) {
					Shared_Object.mainTabHost.setCurrentTabByTag("Tab2");
				}
				
			}
		});
		
		// Cached row data is used once all six rows have stored their plists.
		if (arpListsEbook.size() == 6 && !arpListsEbook.contains(null)) {
			setCateName(RowCate, arpListsEbook.get(Integer.parseInt(row) - 1), row);
			setApdaterHL(HlistView, arpListsEbook.get(Integer.parseInt(row) - 1), row);
		} else {
			// type_ebook is read when the request is made, so rows built after a type change ask
			// for the new type.
			apiEbookRow = new ApiEbookRow(getActivity(), row, count, type_ebook);
			apiEbookRow.setOnCompleteInterface(new InterfaceApi() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(PList _pList) {
					Log.i("", "Complete - RowList" + row);

					setApdaterHL(HlistView, _pList, row);
					setCateName(RowCate, _pList, row);
					// The plist is kept at its row's index, whatever order the responses come in.
					while (arpListsEbook.size() < 6) {
						arpListsEbook.add(null);
					}
					// Example: with row "4" answering first on an empty list, the loop adds six
					// nulls and index 3 takes the plist, giving [null, null, null, P4, null,
					// null]; the cache check in AddLayoutRow stays false until the other five
					// arrive.
					arpListsEbook.set(Integer.parseInt(row) - 1, _pList);
				}
			});
			apiEbookRow.executeEbookAPI();
		};
	}
	
	/**
	 * Replaces the whole content area, android.R.id.content, with a new Fragment_CategoryTab;
	 * commit schedules the transaction rather than running it at once.
	 */
	public void replaceFragment(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		Fragment_CategoryTab fm_category = new Fragment_CategoryTab();
	    transaction.replace(android.R.id.content, fm_category);
	    transaction.commit();
	}

	/**
	 * Sets the label from each entry's CatagoryName in turn, so the last entry decides; a null
	 * plist or missing key is caught and logged, leaving whatever text was set before.
	 */
	private void setCateName(TextView RowCate, PList _pList, String row) {
		try {
			for (PListObject each : (Array) _pList.getRootElement()) {
				Dict dict = (Dict) each;
				Map<String, PListObject> map = dict.getConfigMap();
				RowCate.setText(map.get("CatagoryName").toString());
			}
		} catch (NullPointerException e) {
			Log.e("NullPointerException", "setCateName row " + row);
		}
	}
	
	/**
	 * Flattens the BookList arrays of every entry, in entry order, into one list and gives the row
	 * a new Adapter_List_Ebook2 over it. A null plist or missing BookList throws before
	 * setAdapter, so the row keeps its previous adapter and only a log line is written.
	 */
	private void setApdaterHL(HorizontalListView HlistView, PList _pList, String row) {
		try {
			final ArrayList<Model_Ebook2_0> ebook2_0s = new ArrayList<Model_Ebook2_0>();
			for (PListObject each : (Array) _pList.getRootElement()) {
				Dict dict = (Dict) each;
				Map<String, PListObject> map = dict.getConfigMap();
				PList booklist = new PList();
				booklist.setRootElement(map.get("BookList"));			
				for (PListObject modelbook : (Array) booklist.getRootElement()) {
					ebook2_0s.add(new Model_Ebook2_0(modelbook));
				}
			}

			HlistView.setAdapter(new Adapter_List_Ebook2(getActivity(), 0, ebook2_0s));
			// The listener captures this call's list, so each row resolves positions against its
			// own books.
			HlistView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					ClickDetil(ebook2_0s.get(position).getBID());
				}
			});
		} catch (NullPointerException e) {
			Log.e("NullPointerException", "setApdaterHL row " + row);
		}
	}

	/**
	 * Opens the detail screen for a book. A model already stored by Class_Manage goes straight to
	 * Activity_Detail, marked with the DeserializeObject extra; otherwise Ebook_Detail loads it,
	 * the result is stamped with setDateTime and saved for the next tap, and then opened.
	 */
	public void ClickDetil(int BID) {
		
		Model_Ebooks_Detail DSebooks_Detail = Class_Manage.getModel_Detail(getActivity(), BID);
		if (DSebooks_Detail != null) {
			Log.v("OnClickToDetailEbook", "DeserializeObject Success" + BID);
			Intent intent = new Intent(myActivity, Activity_Detail.class);
			intent.putExtra("model", DSebooks_Detail);
			intent.putExtra("DeserializeObject", "1");
			// FLAG_ACTIVITY_CLEAR_TOP makes an Activity_Detail already in the task receive the
			// intent, closing the activities above it, instead of another one being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);					
		} else {
			// Kept in a field so the Retry button can run the same loader again.
			ebook_DetailApi = new Ebook_Detail(myActivity,String.valueOf(BID));
			ebook_DetailApi.setOnListener(new Throw_IntefacePlist() {
				
				@Override
				public void StartLoadPList(){
				}
				
				@Override
				public void PList_TopPeriod(PList Plist1, PList Plist2, ProgressDialog pd) {}
				
				@Override
				public void PList_Detail_Comment(PList Plistdetail,PList Plistcomment, ProgressDialog pd) {}
				
				@Override
				public void PList(PList resultPlist, ProgressDialog progressDialog) {
					
					try {
						
						// Only the last element of the result array is kept. An empty array leaves
						// ebooks_Detail null, which leads to the retry dialog.
						ebooks_Detail = null;
						for (PListObject each : (Array) resultPlist.getRootElement()) {
							ebooks_Detail = new Model_Ebooks_Detail(each);
						}				
						ebooks_Detail.setDateTime();
						// The save result only decides the log line; the detail opens either way.
						if (Class_Manage.SaveModel_Detail(myActivity,ebooks_Detail, ebooks_Detail.getBID())) {
							Log.v("OnClickToDetailEbook", "SerializeObject Success"+ ebooks_Detail.getBID());
						}
						Intent intent = new Intent(myActivity, Activity_Detail.class);
						intent.putExtra("model", ebooks_Detail);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myActivity.startActivity(intent);
						myActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}

					}catch (NullPointerException e) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						
						// Reuses the fragment's alertDialog field, replacing the reference to any
						// dialog it held.
						alertDialog = new AlertDialog.Builder(myActivity).create();
						alertDialog.setTitle(AppMain.getTag());
						alertDialog.setMessage("WARNING: An error has occurred. Please to try again ?");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Retry reshows the progress dialog and reruns the loader that
								// ebook_DetailApi holds when the button is pressed; its listener
								// is this one unless ClickDetil has run again since.
								progressDialog.show();
								dialog.dismiss();
								System.gc();
								ebook_DetailApi.LoadEbooksDetailAPI();
							}
						});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								System.gc();
							}
						});
						alertDialog.show();
					}
					

				}
			});
			ebook_DetailApi.LoadEbooksDetailAPI();
		}
	}

	/**
	 * Tablet arrow buttons fling the banner gallery by 2.5 screen widths, positive to go back and
	 * negative to go forward.
	 */
	private void setOnclick() {

		img_previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;
				gallery.onFling(null, null, width * 2.5f, 0);

			}
		});

		img_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int width = metrics.widthPixels;
				// pageGallery is one-based, so on the last of five banners it is 5 and the next
				// arrow does nothing; before any selection it is 0 and the fling runs.
				if (pageGallery < gallery.getCount() ) {	
					gallery.onFling(null, null, width * -2.5f, 0);
				}

			}
		});

	}

	
	/**
	 * Maps a button index to its code in str_type and rebuilds every row; an index outside 0 to 3
	 * keeps the current code but still rebuilds.
	 */
	private void setTypeEbookFor_Api(int type) {
		switch (type) {
		case 0:
			type_ebook = str_type[0];
			break;
		case 1:
			type_ebook = str_type[1];
			break;
		case 2:
			type_ebook = str_type[2];
			break;
		case 3:
			type_ebook = str_type[3];
			break;
		default:
			break;
		}
		ClearNAtItemRow();
	}
	
	/**
	 * Empties both caches and removes the old row views before adding new ones, so the cache check
	 * in AddLayoutRow fails and every row requests data again. The publisher helpers are cleared
	 * too, so the new rows get indices 0 to 2 for rows 1 to 3.
	 */
	private void ClearNAtItemRow() {
		
		arpListsEbook.clear();
		
		// Old views must go first because AddLayoutRow adds its inflated row to the container
		// rather than replacing what is there.
		ebook_row1.removeAllViews();
		ebook_row2.removeAllViews();
		ebook_row3.removeAllViews();
		ebook_row4.removeAllViews();
		ebook_row5.removeAllViews();
		ebook_row6.removeAllViews();
		AddLayoutRow(ebook_row1,row1);
		AddLayoutRow(ebook_row2,row2);
		AddLayoutRow(ebook_row3,row3);
		AddLayoutRow(ebook_row4,row4);
		AddLayoutRow(ebook_row5,row5);
		AddLayoutRow(ebook_row6,row6);
		
		//PublisherRow
		arrPublisherHelpers.clear();
		arpListsPublisher.clear();
		
		publisher_row1.removeAllViews();
		publisher_row2.removeAllViews();
		publisher_row3.removeAllViews();
		
		AddLayoutPublisherRow(publisher_row1,row1);
		AddLayoutPublisherRow(publisher_row2,row2);
		AddLayoutPublisherRow(publisher_row3,row3);
	}
	
	/**
	 * Fades the tapped control, asks the banner API to refresh once Banner has created it, and
	 * rebuilds all rows.
	 */
	private class RefreshALL implements OnClickListener{

		@Override
		public void onClick(View v) {
			v.startAnimation(fade_in);
			if (apiBanner != null) {
				apiBanner.refreshexecuteBannerAPI();
			}
			
			ClearNAtItemRow();
		}
		
	}
	
	/**
	 * Only starts fade_in on the tapped control and attaches an onAnimationLitener with its id;
	 * the work happens when the animation ends. fade_in is shared, so each tap replaces the
	 * listener and the latest tap's id decides.
	 */
	private class OnClickControl implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (AppMain.isphone) {
				if (v.getId() == picon_refresh.getId()) {
					v.startAnimation(fade_in);
					fade_in.setAnimationListener(new onAnimationLitener(v.getId()));
				}
				if (v.getId() == picon_search.getId()) {
					v.startAnimation(fade_in);
					fade_in.setAnimationListener(new onAnimationLitener(v.getId()));
				}
			}else{
				if (v.getId() == linear_search.getId()) {
					v.startAnimation(fade_in);
					fade_in.setAnimationListener(new onAnimationLitener(v.getId()));
				}
			}

		}
	}
	
	/**
	 * Carries the tapped control's id into onAnimationEnd, which picks the action by comparing it
	 * with the phone or tablet views.
	 */
	private class onAnimationLitener implements AnimationListener {

		int id = 0;

		public onAnimationLitener(int id) {
			this.id = id;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			if (AppMain.isphone) {
				if (id == picon_refresh.getId()) {
					refresh_Ebook = new Refresh_Ebook(myActivity);
					refresh_Ebook.setOnListener(new Throw_IntefacePlist() {

						@Override
						public void StartLoadPList() {
						}

						@Override
						public void PList(PList resultPlist, ProgressDialog progressDialog) {
							setListView(resultPlist, progressDialog);
						}

						@Override
						public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment, ProgressDialog pd) {}

						@Override
						public void PList_TopPeriod(PList Plist1, PList Plist2,ProgressDialog pd) {}
					});
					refresh_Ebook.LoadRefreshAPI();

				}
				// Phone search swaps the current tab's fragment for the search fragment in
				// R.id.realtabcontent, creating it with bundle as arguments on first use and
				// reattaching it afterwards; nothing happens while Activity_Tab.mLastTab is null.
				if (id == picon_search.getId()) {
					
					Log.i(tag, "phone search");
					if (Activity_Tab.mLastTab != null) {
						
						FragmentTransaction ft = myActivity.getSupportFragmentManager().beginTransaction();
						 if (	Activity_Tab.mLastTab.fragment != null) {
							 ft.detach(Activity_Tab.mLastTab.fragment);
						 }
						 if (frag_search == null) {
							 
							 frag_search = Fragment.instantiate(myActivity, Fragment_Search.class.getName(), bundle);
							 
							 ft.add(R.id.realtabcontent, frag_search,"search");
							 HaveFragment = true;
						 }else {
							 ft.attach(frag_search);
							 HaveFragment = true;
						}
						ft.commit();
						 
						 // Runs the committed transaction now instead of on a later pass of the
						 // main thread.
						 myActivity.getSupportFragmentManager().executePendingTransactions();
					}
				}
			} else {
				
				if (id == linear_refresh.getId()) {
					refresh_Ebook = new Refresh_Ebook(myActivity);
					refresh_Ebook.setOnListener(new Throw_IntefacePlist() {

						@Override
						public void StartLoadPList() {
						}

						@Override
						public void PList(PList resultPlist, ProgressDialog progressDialog) {
							setViewPager(resultPlist, progressDialog);
						}

						@Override
						public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment,ProgressDialog pd) {}

						@Override
						public void PList_TopPeriod(PList Plist1, PList Plist2,ProgressDialog pd) {}
					});
					refresh_Ebook.LoadRefreshAPI();

				}
				if (id == linear_search.getId()) {
					// Tablet search overlay. onClickSrceen removes the search layout from the tab
					// bar container and hides the dummy screen, and onAdapter_SearchList stores
					// the search adapter here so the next overlay is handed it back.
					view_SearchEbook = new View_SearchEbook(
							myActivity,
							linear_customforTabview,
							rt_dummyscreen,
							rt_bartop.getId()) {
						@Override
						public void onClickSrceen(RelativeLayout dummyscreen,LinearLayout layout_fortabber,LinearLayout layout_search) {
							for (int i = 0; i < layout_fortabber.getChildCount(); i++) {
								if (layout_fortabber.getChildAt(i).equals(layout_search)) {
									layout_fortabber.removeViewAt(i);
									dummyscreen.setVisibility(View.INVISIBLE);
								}
							}
						}

						@Override
						public void onAdapter_SearchList(Adapter_SearchList_Ebook adapter_SearchList) {
							Fragment_Ebook.this.setAdapter_SearchList(adapter_SearchList);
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
	}

	/**
	 * Listener bound to one publisher CID through newInstant. A tap loads that publisher's detail
	 * and book list with Publisher_Detail and opens ActivityDetail_Publisher with the last detail
	 * entry; a failure dismisses the progress dialog and offers a retry.
	 */
	public class OnClickToPublisher implements OnClickListener {

		String model_PublisherCID;
		/**
		 * Shadows the fragment's alertDialog, so this listener's retry dialog stays apart from the
		 * one setViewPager and ClickDetil use.
		 */
		AlertDialog alertDialog;
		Publisher_Detail publisher_Detail;
		Model_Publisher_Detail model_Publisher_Detail;

		public void newInstant(String model_PublisherCID) {
			this.model_PublisherCID = model_PublisherCID;
		}

		@Override
		public void onClick(View v) {
			
			Log.i("OnClickToDetail", "PublisherBID " + model_PublisherCID);
			publisher_Detail = new Publisher_Detail(myActivity, model_PublisherCID);
			publisher_Detail.setOnListener(new Throw_IntefacePlist() {
				
				@Override
				public void StartLoadPList() {}
				
				@Override
				public void PList_TopPeriod(PList Plist1, PList Plist2, ProgressDialog pd) {}
				
				@Override
				public void PList_Detail_Comment(PList plist_Publisherdetail, PList plist_PublisherEbook, ProgressDialog progressDialog) {
					try {
						for (PListObject each : (Array) plist_Publisherdetail.getRootElement()) {
							model_Publisher_Detail = new Model_Publisher_Detail(each);
						}
						// The assignment runs once per element, so an empty book array leaves
						// AppMain.pList_default_publisher_ebook as it was, and a non-empty one
						// stores the whole plist.
						for (PListObject object : (Array) plist_PublisherEbook.getRootElement()) {
							AppMain.pList_default_publisher_ebook = plist_PublisherEbook;
						}
						Intent intent = new Intent(myActivity, ActivityDetail_Publisher.class);
						intent.putExtra("model", model_Publisher_Detail);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						myActivity.startActivity(intent);
						myActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}				
					}catch (NullPointerException e) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						alertDialog = new AlertDialog.Builder(myActivity).create();
						alertDialog.setTitle(AppMain.getTag());
						alertDialog.setMessage("WARNING: An error has ocurred. Please to try again ?");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// publisher_Detail belongs to this listener, so Retry reloads the
								// same publisher.
								progressDialog.show();
								dialog.dismiss();
								System.gc();
								publisher_Detail.LoadEbooksDetailAPI();
							}
						});
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								System.gc();
							}
						});
						alertDialog.show();
					}
					
				}

				@Override
				public void PList(PList resultPlist, ProgressDialog pd) {}


			});
			publisher_Detail.LoadEbooksDetailAPI();

		}
	};
	/**
	 * Highlights the tapped type button in white and the rest in green, disables it so it can't be
	 * tapped again, stores its name under serial_type for onActivityCreated to restore, and
	 * rebuilds the rows with the matching code.
	 */
	private class onClickBtnAlertView implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == btn_type_new.getId()) {
				btn_type_new.setTextColor(myActivity.getResources().getColor(R.color.quote_white));
				btn_type_rec.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_free.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_sales.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_new.setEnabled(false);
				btn_type_rec.setEnabled(true);
				btn_type_free.setEnabled(true);
				btn_type_sales.setEnabled(true);
				bundle.putString(serial_type, "typenew");
				setTypeEbookFor_Api(0);
			}

			if (v.getId() == btn_type_rec.getId()) {
				btn_type_new.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_rec.setTextColor(myActivity.getResources().getColor(R.color.quote_white));
				btn_type_free.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_sales.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_new.setEnabled(true);
				btn_type_rec.setEnabled(false);
				btn_type_free.setEnabled(true);
				btn_type_sales.setEnabled(true);
				bundle.putString(serial_type, "typerecommend");
				type_ebook = "R";
				setTypeEbookFor_Api(1);
			}

			if (v.getId() == btn_type_free.getId()) {
				btn_type_new.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_rec.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_free.setTextColor(myActivity.getResources().getColor(R.color.quote_white));
				btn_type_sales.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_new.setEnabled(true);
				btn_type_rec.setEnabled(true);
				btn_type_free.setEnabled(false);
				btn_type_sales.setEnabled(true);
				bundle.putString(serial_type, "free");
				setTypeEbookFor_Api(2);
			}

			if (v.getId() == btn_type_sales.getId()) {
				btn_type_new.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_rec.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_free.setTextColor(myActivity.getResources().getColor(R.color.quote_green));
				btn_type_sales.setTextColor(myActivity.getResources().getColor(R.color.quote_white));
				btn_type_new.setEnabled(true);
				btn_type_rec.setEnabled(true);
				btn_type_free.setEnabled(true);
				btn_type_sales.setEnabled(false);
				bundle.putString(serial_type, "sales");
				setTypeEbookFor_Api(3);
			}

		}
	}

	@Override
	public void onPause() {
		Log.e(tag, "onPause");
		// System.gc only asks the runtime for a collection; it does not force one.
		System.gc();

		super.onPause();

	}
	
	@Override
	public void onDestroyView() {
		Log.e(tag, "onDestroyView");
		// On tablet the pending banner scrolls are removed so no fling runs after the view is
		// destroyed.
		if (!AppMain.isphone) {
			handler.removeCallbacks(runnableNext);
			handler.removeCallbacks(runnablePrevious);
		}
		
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		Log.e(tag, "onResume");
		// On tablet every resume clears the publisher state and rebuilds the three rows, so each
		// return to this screen requests the publishers again. On first display this follows setId
		// in onActivityCreated, which already built them, so that first set is replaced;
		// publisher_row1 to 3 must already be assigned.
		if (!AppMain.isphone) {
			arrPublisherHelpers.clear();
			arpListsPublisher.clear();
			
			publisher_row1.removeAllViews();
			publisher_row2.removeAllViews();
			publisher_row3.removeAllViews();
			
			AddLayoutPublisherRow(publisher_row1,row1);
			AddLayoutPublisherRow(publisher_row2,row2);
			AddLayoutPublisherRow(publisher_row3,row3);
		}
		super.onResume();
	}

	public Adapter_SearchList_Ebook getAdapter_SearchList() {
		return adapter_SearchList;
	}

	/**
	 * Called back from the tablet search overlay so the adapter outlives each overlay.
	 */
	public void setAdapter_SearchList(Adapter_SearchList_Ebook adapter_SearchList) {
		this.adapter_SearchList = adapter_SearchList;
	}
}
