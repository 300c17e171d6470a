/*
 * Backs a list or grid of quote entries held in the shared dataStores list. getView binds each
 * entry either as a single image cell (grid mode) or as a full row with counts, user data and
 * buttons, and shows one "no result" row when the list is empty. The row buttons run HTTP calls
 * through LoadAPIResultString. When a call answers "1", the matching entries in dataStores are
 * changed in place and notifyDataSetChanged redraws them. Share decodes a cached large image and
 * hands it to the ShareQuote listener, and tapping a quote image opens the detail activity from a
 * stored model or from a freshly loaded plist.
 */
package com.galneren.ebook.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galneren.ebook.control.Dialog_ViewCommentQuote;
import com.galneren.ebook.control.Ebook_Detail;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebook.control.Quote_ConfigData;
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebooks.Activity_DetailQuote;
import com.galneren.ebooks.AppMain;
import com.galneren.ebooks.Class_Manage;
import com.galneren.ebooks.R;
import com.galneren.ebooks.Shared_Object;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.galneren.ebooks.model.Model_QuoteDataStore;
import com.galneren.ebooks.utils.ImageDownloader_forCache;
import com.galneren.ebooks.utils.StaticUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * Item views are built from dataStores, not from the ArrayAdapter's own items, so getCount and
 * getView are overridden to read that list directly.
 */
public class Adapter_RefreshList_MyQuote extends ArrayAdapter<String>
		implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the dialog most recently opened by a Comment listener, so its cancel callback can ask
	 * whether a comment was added.
	 */
	Dialog_ViewCommentQuote commentQuote;
	/**
	 * Replaced wholesale by Refresh and mutated in place by the Like, ClickFollow and Comment
	 * handlers; the caller's list is the same object, so it sees those changes.
	 */
	private ArrayList<Model_QuoteDataStore> dataStores;
	LayoutInflater inflater;
	Context context;
	/**
	 * Square size applied to every quote image: full screen width in list mode, a third of it in
	 * grid mode.
	 */
	RelativeLayout.LayoutParams param;
	/**
	 * Created by both constructors with a capacity of one eighth of the device memory class
	 * expressed in bytes.
	 */
	LruCache<String, byte[]> mMemoryCache;
	DisplayMetrics dm;
	private ShareQuote shareQuote;
	/**
	 * When true, list rows show a follow toggle for quotes written by other customers.
	 */
	boolean showfollow = false;
	/**
	 * Set only by the five-argument constructor; it picks the grid cell layout in getView.
	 */
	boolean StyleGridView = false;
	

	/**
	 * List-mode constructor. The context is cast to Activity to read the display metrics, so it
	 * must be an Activity. On a 1080 px wide screen each quote image becomes 1080×1080.
	 */
	public Adapter_RefreshList_MyQuote(Context Mycontext, int textViewResourceId,
			ArrayList<Model_QuoteDataStore> Modelebooks,boolean Showfollow) {
		super(Mycontext, textViewResourceId);
		this.context = Mycontext;
		this.dataStores = Modelebooks;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showfollow = Showfollow;
		downloader_forCache = new ImageDownloader_forCache();
		dm = new DisplayMetrics();
		((Activity) Mycontext).getWindow().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		param = new RelativeLayout.LayoutParams(dm.widthPixels,dm.widthPixels);
		
		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		final ActivityManager am = ((ActivityManager) Mycontext
				.getSystemService(Context.ACTIVITY_SERVICE));
		final int memoryClass = am.getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memoryClass / 8;
		Log.v("onCreate", "memoryClass:" + Integer.toString(memoryClass));
		Log.v("onCreate", "1/8 of memoryClass" + memoryClass / 8);
		mMemoryCache = new LruCache<String, byte[]>(cacheSize);
	}
	/**
	 * Grid-mode constructor. It matches the list constructor except that images are a third of the
	 * screen width, using integer division (1080 px gives 360×360, and 1081 px also gives 360).
	 */
	public Adapter_RefreshList_MyQuote(Context Mycontext, int textViewResourceId,
			ArrayList<Model_QuoteDataStore> Modelebooks,boolean Showfollow,boolean style) {
		super(Mycontext, textViewResourceId);
		this.context = Mycontext;
		this.dataStores = Modelebooks;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		showfollow = Showfollow;
		StyleGridView = style;
		downloader_forCache = new ImageDownloader_forCache();
		dm = new DisplayMetrics();
		((Activity) Mycontext).getWindow().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		param = new RelativeLayout.LayoutParams(dm.widthPixels/3,dm.widthPixels/3);
		
		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		final ActivityManager am = ((ActivityManager) Mycontext
				.getSystemService(Context.ACTIVITY_SERVICE));
		final int memoryClass = am.getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memoryClass / 8;
		Log.v("onCreate", "memoryClass:" + Integer.toString(memoryClass));
		Log.v("onCreate", "1/8 of memoryClass" + memoryClass / 8);
		mMemoryCache = new LruCache<String, byte[]>(cacheSize);
	}
	/**
	 * Without a listener, Share clicks still decode the cached image but then do nothing with it.
	 */
	public void setOnLitenerShareEvent(ShareQuote eventShare) {
		shareQuote = eventShare;
	}

	/**
	 * Reports one row for an empty list so getView can draw the single "no result" view in
	 * position 0.
	 */
	@Override
	public int getCount() {
		if (dataStores.size() > 0) {
			return dataStores.size();
		} else {
			return 1;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Stores the given list by reference rather than copying it, so later in-place edits by the
	 * click handlers act on the caller's list.
	 */
	public void Refresh(ArrayList<Model_QuoteDataStore> QuoteDataStores) {
		this.dataStores = QuoteDataStores;
		notifyDataSetChanged();
	}

	public ArrayList<Model_QuoteDataStore> QuoteSortByName(String KeyNameSort) {
		ArrayList<Model_QuoteDataStore> modelebooks = new ArrayList<Model_QuoteDataStore>();
		if (KeyNameSort.length() != 0) {
			for (Model_QuoteDataStore ModelQuote : dataStores) {
				String subject = (ModelQuote.getName().toLowerCase()) + " "
						+ ModelQuote.getSurname().toLowerCase() + " "
						+ ModelQuote.getBookName().toLowerCase()+ " "
						+ ModelQuote.getDetail().toLowerCase();
				String keyword = KeyNameSort.toLowerCase();
				if (subject.contains(keyword)) {
					modelebooks.add(ModelQuote);
				}
			}
		} else {
			modelebooks = new ArrayList<Model_QuoteDataStore>();
		}
		return modelebooks;
	}

	/**
	 * A view's tag tells the two kinds of row apart. Data rows carry a ViewHolder or
	 * ViewHolderGridView tag, and the "no result" row has none, so a recycled view is reused only
	 * when its kind matches what this call needs.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		ViewHolderGridView viewHolderGrid;
		if (dataStores.size() == 0) {
			// Inflates a fresh "no result" view when there is nothing to recycle or the recycled
			// view was a data row (tagged). An untagged view is already a "no result" view and is
			// returned as is.
			if (convertView == null || convertView.getTag() != null) {
				convertView = inflater.inflate(
						R.layout.search_item_ebook_noresult, null);
				TextView txtName = ((TextView) convertView
						.findViewById(R.id.txt_noresult));
				txtName.setTypeface(StaticUtils.getTypeface(context,
						StaticUtils.Font.DB_Helvethaica_X_Med));
			}
		} else {
			
			if(StyleGridView){
				
				// A null tag means either nothing to recycle or a recycled "no result" view, and
				// both need the grid cell inflated. Mode is fixed per adapter, so a tagged view
				// here is always a ViewHolderGridView.
				if (convertView == null || convertView.getTag() == null) {
					
					
					viewHolderGrid = new ViewHolderGridView();
					convertView = inflater.inflate(R.layout.layout_gridview_item_myquote, null);
					viewHolderGrid.imageQuote = ((ImageButton) convertView.findViewById(R.id.itemQuote_image_quote_gridview));
					
					convertView.setTag(viewHolderGrid);
				} else {
					viewHolderGrid = (ViewHolderGridView) convertView.getTag();
				}
				
                viewHolderGrid.imageQuote.setLayoutParams(param);
				String full_path  = dataStores.get(position).getDomainImageSmall();
				
				// Grid cells show only the small image; the click listener is rebuilt on every
				// bind so a recycled cell opens the entry now at this position.
				downloader_forCache.download(full_path, viewHolderGrid.imageQuote, null,true);
				OnClickToDetail toDetail = new OnClickToDetail();
				// Parses BID with Integer.parseInt, so a non-numeric BID throws
				// NumberFormatException during binding.
				toDetail.newInstant(dataStores.get(position).getBID());
				viewHolderGrid.imageQuote.setOnClickListener(toDetail);
			}else{
				
				if (convertView == null || convertView.getTag() == null) {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.layout_listview_item_myquote, null);
					viewHolder.txtTimeLastDate = ((TextView) convertView.findViewById(R.id.itemQuote_txt_time));
					viewHolder.txtNamebook = ((TextView) convertView.findViewById(R.id.itemQuote_txt_bookname));
					viewHolder.txtUsername = ((TextView) convertView.findViewById(R.id.itemQuote_txt_username));
					viewHolder.txtCountlike = ((TextView) convertView.findViewById(R.id.itemQuote_text_countlike));
					viewHolder.imageQuote = ((ImageButton) convertView.findViewById(R.id.itemQuote_image_quote));
					viewHolder.imageprofile  = ((ImageButton) convertView.findViewById(R.id.itemQuote_image_user));
					viewHolder.image_follow  = ((ImageView) convertView.findViewById(R.id.itemQuote_image_follow));
					viewHolder.linearAnima   = ((LinearLayout) convertView.findViewById(R.id.itemQuote_Linear_follow));
					viewHolder.imagelike     = ((ImageView) convertView.findViewById(R.id.itemQuote_image_iconlike));
				    viewHolder.imagecomment  = ((ImageView) convertView.findViewById(R.id.itemQuote_image_iconComment));
				    viewHolder.imageshareFB  = ((ImageView) convertView.findViewById(R.id.itemQuote_image_iconShareFB));
				    viewHolder.itemQuoteimageView1Emply1  = ((ImageView) convertView.findViewById(R.id.itemQuoteimageView1Emply));
				    viewHolder.itemQuoteimageView1Emply2  = ((ImageView) convertView.findViewById(R.id.itemQuoteimageView1Emplycomment));
				    viewHolder.txtComment = ((TextView) convertView.findViewById(R.id.itemQuote_text_Commentquote));
				    viewHolder.txtCountComment = ((TextView) convertView.findViewById(R.id.itemQuote_text_countComent));
				    viewHolder.txtquoteuser	   = ((TextView) convertView	.findViewById(R.id.itemQuote_text_nameuser));
				    viewHolder.imageprofile.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Starts hidden; the showfollow block below decides its visibility on every
					// bind.
					viewHolder.image_follow.setVisibility(View.INVISIBLE);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Typefaces are set again on every bind, including on recycled rows.
				viewHolder.txtNamebook.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				viewHolder.txtUsername.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				viewHolder.txtTimeLastDate.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				viewHolder.txtCountlike.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				viewHolder.txtCountComment.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				viewHolder.txtComment.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				viewHolder.txtquoteuser.setTypeface(StaticUtils.getTypeface(context,StaticUtils.Font.THSarabanNew));
				
				// KK is the 0–11 hour and "a" the AM/PM marker, read with the default locale, so a
				// stored value such as "02:30 PM" must use that locale's marker. A value that
				// fails to parse leaves the time text empty instead of keeping text from a
				// recycled row.
				final String pattern = "MM/dd/yy KK:mm a";
				final SimpleDateFormat formatter = new SimpleDateFormat(pattern);
				try {
					String strdate = dataStores.get(position).getDatetime();
					Date date1 = formatter.parse(strdate);
				    String FriendlyTime = Quote_ConfigData.getFriendlyTime(date1);
				    viewHolder.txtTimeLastDate.setText(FriendlyTime + "");
				} catch (ParseException e) {
					e.printStackTrace();
					viewHolder.txtTimeLastDate.setText("");
				}
				
				viewHolder.txtNamebook.setText(dataStores.get(position).getBookName() + "");
				String username   = dataStores.get(position).getName() + " " + dataStores.get(position).getSurname();
				viewHolder.txtUsername.setText(username + "");
				
				viewHolder.txtquoteuser.setText(username + "");
				// An empty detail shows " - "; otherwise the detail is shown after ": ".
				if(dataStores.get(position).getDetail().length()<=0){
					viewHolder.txtComment.setText(" - ");
				}else{
					viewHolder.txtComment.setText(": "+dataStores.get(position).getDetail());
				}
				viewHolder.imageQuote.setLayoutParams(param);
				// A count of "0" or empty hides the label and its icon. The text is still set, so
				// a count such as "5" shows "5 like this." with both made visible again.
				if (dataStores.get(position).getQLike().equals("0")
						|| dataStores.get(position).getQLike().length() <= 0) {
					viewHolder.txtCountlike.setText(dataStores.get(position).getQLike() + " like this.");
					viewHolder.txtCountlike.setVisibility(View.INVISIBLE);
					viewHolder.itemQuoteimageView1Emply1.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.txtCountlike.setText(dataStores.get(position).getQLike() + " like this.");
					viewHolder.txtCountlike.setVisibility(View.VISIBLE);
					viewHolder.itemQuoteimageView1Emply1.setVisibility(View.VISIBLE);
				}
				// Same rule as the like count: "0" or empty hides the comment count and its icon,
				// otherwise for example "3 Comment." is shown.
				if (dataStores.get(position).getQComment().equals("0")
						|| dataStores.get(position).getQComment().length() <= 0) {
					viewHolder.txtCountComment.setText(dataStores.get(position).getQComment()+ " Comment.");
					viewHolder.txtCountComment.setVisibility(View.INVISIBLE);
					viewHolder.itemQuoteimageView1Emply2.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.txtCountComment.setText(dataStores.get(position).getQComment()+ " Comment.");
					viewHolder.txtCountComment.setVisibility(View.VISIBLE);
					viewHolder.itemQuoteimageView1Emply2.setVisibility(View.VISIBLE);
				}
				
				// The like icon reflects this customer's status: "0" or empty shows the inactive
				// icon, any other value the active one.
				if (dataStores.get(position).getLikeStatus().equals("0")
						|| dataStores.get(position).getLikeStatus().length() <= 0) {
					viewHolder.imagelike.setImageResource(R.drawable.btn_qlike);
				} else {
					viewHolder.imagelike.setImageResource(R.drawable.btn_activeqlike);
				}
				// New listeners are created on every bind and capture the model at this position,
				// so a recycled row never acts on the entry it showed before.
				viewHolder.imageshareFB.setOnClickListener(new Share(dataStores.get(position),TypeShare.Fb));
				viewHolder.imagelike.setOnClickListener(new Like(dataStores.get(position)));
				viewHolder.imagecomment.setOnClickListener(new Comment(dataStores.get(position)));
				
				
				// Entries whose getFacebookID() is longer than one character load their own
				// profile image; all others load a fixed placeholder image.
				if(dataStores.get(position).getFacebookID().length()>1){
					String urlprofile = dataStores.get(position).getURLProfile();
					downloader_forCache.download(urlprofile, viewHolder.imageprofile, null,true);
				}else{
					String urlprofile = "http://www.quotes-app.example/images/no_avt.jpg";
					downloader_forCache.download(urlprofile, viewHolder.imageprofile, null,true);
				}

				// Share later looks for a cached file named by the hashCode of this same
				// large-image URL.
				String full_path  = dataStores.get(position).getDomainImageLarge();
				downloader_forCache.download(full_path, viewHolder.imageQuote, null,true);
				// With showfollow on, the toggle stays hidden on the current customer's own
				// quotes, found by comparing CIDs as strings. For other quotes, a Status of "0"
				// shows the inactive button and any other value the active one.
				if (showfollow) {
					if (dataStores.get(position).getCID()
							.equals(Shared_Object.getCustomerDetail.getCID() + ""+ "")) {
						viewHolder.image_follow.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.image_follow.setVisibility(View.VISIBLE);
						if (dataStores.get(position).getStatus().equals("0")) {
							viewHolder.image_follow.setImageResource(R.drawable.inactive_follow_buttons);
						} else {
							viewHolder.image_follow
									.setImageResource(R.drawable.active_follow_buttons);
						}
						viewHolder.image_follow
								.setOnClickListener(new ClickFollow(
										dataStores.get(position)));
					}

				} else {
					viewHolder.image_follow.setVisibility(View.INVISIBLE);
				}
				OnClickToDetail toDetail = new OnClickToDetail();
				toDetail.newInstant(dataStores.get(position).getBID());
				viewHolder.imageQuote.setOnClickListener(toDetail);
			}
			
		}
		return convertView;
	}

	/**
	 * Toggles the current customer's like on one quote through the like endpoint. The customer CID
	 * is read when the listener is built, which happens at bind time.
	 */
	public class Like implements View.OnClickListener {
		private final Model_QuoteDataStore model_QuoteData;
		private String cid = "";
		Animation fade;

		public Like(Model_QuoteDataStore QuoteData) {
			cid = Shared_Object.getCustomerDetail.getCID() + "";
			model_QuoteData = QuoteData;
			fade = AnimationUtils.loadAnimation(context, R.anim.fadein);
		}

		@Override
		public void onClick(final View v) {
			// The fade runs at once on click, before the server answers.
			v.startAnimation(fade);
			LoadAPIResultString apiResultString = new LoadAPIResultString();
			apiResultString.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {
						@Override
						public void complateResult(String result) {
							// A null result shows a warning toast. A non-null result other than
							// "1" changes nothing.
							if(result != null){	
								if (result.equals("1")) {
									// The direction is chosen from the captured model's status
									// before the update. For example, status "0" with 4 likes
									// becomes status "1" with 5 likes. Every entry sharing the QID
									// is updated, and a non-numeric count makes Integer.parseInt
									// throw.
									if (model_QuoteData.getLikeStatus().equals("0")|| model_QuoteData.getLikeStatus().length() <= 0) {
										((ImageView) v).setImageResource(R.drawable.btn_activeqlike);
										for (int i = 0; i < dataStores.size(); i++) {
											if (dataStores.get(i).getQID().equals(model_QuoteData.getQID())) {
												int like = Integer.parseInt(dataStores.get(i).getQLike()) + 1;
												dataStores.get(i).setLikeStatus("1");
												dataStores.get(i).setQLike(like + "");
											}
										}
										notifyDataSetChanged();
									} else {
										((ImageView) v).setImageResource(R.drawable.btn_qlike);
										for (int i = 0; i < dataStores.size(); i++) {
											if (dataStores.get(i).getQID().equals(model_QuoteData.getQID())) {
												int dotlike = Integer.parseInt(dataStores.get(i).getQLike()) - 1;
												dataStores.get(i).setLikeStatus("0");
												dataStores.get(i).setQLike(dotlike + "");
											}
										}
										notifyDataSetChanged();
									}
								}
							}else {
								Toast.makeText(context, "WARNING: An error has occurred. Please to try again ", Toast.LENGTH_SHORT).show();
								
							}
						}
					});
			apiResultString.execute("http://api.quotes-app.example/quote/like.php?qid="
					+ model_QuoteData.getQID() + "&cid=" + cid);
		}

	}

	/**
	 * Toggles following of a quote's author through the follow endpoint, sending the current
	 * customer's CID and the author's CID.
	 */
	public class ClickFollow implements View.OnClickListener {
		private final Model_QuoteDataStore model_QuoteData;
		private String cid = "";

		public ClickFollow(Model_QuoteDataStore QuoteData) {
			cid = Shared_Object.getCustomerDetail.getCID() + "";
			model_QuoteData = QuoteData;
		}

		@Override
		public void onClick(final View v) {
			LoadAPIResultString apiResultString = new LoadAPIResultString();
			apiResultString.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {
						@Override
						public void complateResult(String result) {

							if(result != null){	
								if (result.equals("1")) {
									// Status is updated on every entry whose CID matches the
									// author, so all of that author's quotes redraw with the same
									// follow icon. A null result gives a toast, and a non-"1"
									// result changes nothing.
									if (model_QuoteData.getStatus().equals("0")) {
										((ImageView) v).setImageResource(R.drawable.active_follow_buttons);
										for (int i = 0; i < dataStores.size(); i++) {
											if (dataStores.get(i).getCID()
													.equals(model_QuoteData.getCID())) {
												dataStores.get(i).setStatus("1");
											}
										}
										
										notifyDataSetChanged();
									} else {
										((ImageView) v).setImageResource(R.drawable.inactive_follow_buttons);
										for (int i = 0; i < dataStores.size(); i++) {
											if (dataStores.get(i).getCID()
													.equals(model_QuoteData.getCID())) {
												dataStores.get(i).setStatus("0");
											}
										}
										notifyDataSetChanged();
									}
								}
							}else {
								Toast.makeText(context, "WARNING: An error has occurred. Please to try again ?", Toast.LENGTH_SHORT).show();
								
							}
						}
					});
			apiResultString.execute("http://api.quotes-app.example/quote/follow.php?cid=" + cid + "&fcid="
					+ model_QuoteData.getCID() + "");
		}
	}

	/**
	 * Opens the comment dialog for one quote, identified by the QID captured at bind time.
	 */
	public class Comment implements View.OnClickListener {
		private final Model_QuoteDataStore model_QuoteData;
		private String qid = "";
		Animation fade;

		public Comment(Model_QuoteDataStore QuoteData) {
			qid = QuoteData.getQID() + "";
			model_QuoteData = QuoteData;
			fade = AnimationUtils.loadAnimation(context, R.anim.fadein);
		}

		@Override
		public void onClick(View v) {
			v.startAnimation(fade);
			commentQuote = new Dialog_ViewCommentQuote(context,
					R.style.PauseDialog, qid);
			// The count changes only through the cancel listener, so it is raised only when the
			// dialog is cancelled and reports a new comment. For example, a count of "2" becomes
			// "3"; a non-numeric count makes parseInt throw.
			commentQuote.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					if(commentQuote.NewComment()){
						int inc = Integer.parseInt(model_QuoteData.getQComment())+1;
						model_QuoteData.setQComment(String.valueOf(inc));
						notifyDataSetChanged();
					}
				}
			});
			commentQuote.show();
		}

	}
	

	/**
	 * Shares a quote by decoding the locally cached copy of its large image rather than
	 * downloading it again.
	 */
	public class Share implements View.OnClickListener {
		private final Model_QuoteDataStore model_QuoteData;
		private final TypeShare typeShare;
		private Bitmap bitmap;
		private File fname;
		private String filename;
		Animation fade;

		public Share(Model_QuoteDataStore QuoteData, TypeShare Type) {
			model_QuoteData = QuoteData;
			typeShare = Type;
			fade = AnimationUtils.loadAnimation(context, R.anim.fadein);
		}

		@Override
		public void onClick(final View v) {
			v.startAnimation(fade);
			
			// The file name is the decimal hashCode of the large-image URL, which can be negative,
			// resolved inside getCacheDirectory.
			filename = String.valueOf(model_QuoteData.getDomainImageLarge().hashCode());
			fname = getDirectory(context, filename);

			try {
				bitmap = BitmapdecodeByteArray(fname.getPath());
				// A missing or undecodable file leaves bitmap null and shows a toast. With a
				// bitmap but no listener registered, the click does nothing further.
				if (bitmap != null) {
					if (shareQuote != null) {
						int[] pos = new int[2];
						// The screen position is only logged; it is not passed to the listener.
						v.getLocationOnScreen(pos);
						Log.i("", "X " + pos[0]);
						Log.i("", "Y " + pos[1]);
						shareQuote.onShareEventFb(bitmap,
								fname.getPath(), model_QuoteData);
					}
				} else {
					Toast.makeText(context, "WARNING: An error has occurred. Please to try again ", Toast.LENGTH_SHORT).show();
					
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * Selects the share action; Share is built with Fb in getView.
	 */
	private enum TypeShare {
		Fb, Tw
	}

	/**
	 * Implemented by the screen that owns the adapter and registered through
	 * setOnLitenerShareEvent; it receives the decoded bitmap, the cached file path and the quote.
	 */
	public interface ShareQuote {
		public void onShareEventFb(Bitmap bitmap, String urllocal,
				final Model_QuoteDataStore modelQuote);
	};

	/**
	 * Caches the row's child views and is stored as the view tag, so recycled rows skip the
	 * findViewById calls.
	 */
	public static class ViewHolder {

		public TextView txtCountlike = null;
		public TextView txtComment = null;
		public TextView txtCountComment = null;
		public TextView txtNamebook = null;
		public TextView txtUsername = null;
		public TextView txtTimeLastDate = null;
		public TextView txtquoteuser = null;
		public ImageButton imageQuote = null;
		public ImageButton imageprofile = null;
		public ImageView image_follow = null;
		public ImageView itemQuoteimageView1Emply1 = null;
		public ImageView itemQuoteimageView1Emply2 = null;
		public ImageView imagelike = null;
		public ImageView imagecomment = null;
		public ImageView imageshareFB = null;
		public ImageView imageshareTW = null;
		public LinearLayout linearAnima = null;

	}
	
	/**
	 * Holder for grid cells, which contain only the quote image.
	 */
	public static class ViewHolderGridView {

		public ImageButton imageQuote = null;
	}

	/**
	 * Opens the detail screen for a book id. newInstant must run before a click; otherwise bid
	 * stays 0.
	 */
	private class OnClickToDetail implements View.OnClickListener {
		int bid;
		Model_Ebooks_Detail ebooks_Detail;
		Ebook_Detail ebook_DetailApi = null;
		AlertDialog alertDialog;
		public void newInstant(String Bid) {
			this.bid = Integer.parseInt(Bid);
		}
		@Override
		public void onClick(View v) {
			// A model already saved by Class_Manage is opened directly with the extra
			// "DeserializeObject" set to "1". Otherwise the detail is fetched, and the activity is
			// started from the PList callback without that extra.
			Model_Ebooks_Detail DSebooks_Detail = Class_Manage.getModel_Detail(context, bid);
			if (DSebooks_Detail != null) {
				Log.v("OnClickToDetailEbook","DeserializeObject Success" + bid);
				Intent intent = new Intent(context, Activity_DetailQuote.class);
				intent.putExtra("model", (Serializable) DSebooks_Detail);
				intent.putExtra("DeserializeObject","1");
				// FLAG_ACTIVITY_CLEAR_TOP lets an existing detail activity in the task be brought
				// forward with the activities above it cleared, instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				ebook_DetailApi = new Ebook_Detail(context, String.valueOf(bid));
				ebook_DetailApi.setOnListener(new Throw_IntefacePlist() {
					@Override
					public void StartLoadPList() {
					}
					@Override
					public void PList(PList resultPlist,
							final ProgressDialog pd) {
						try {
							// Each element of the root array overwrites the field, so only the
							// last element becomes the model.
							for (PListObject each : (Array) resultPlist
									.getRootElement()) {
								ebooks_Detail = new Model_Ebooks_Detail(each);
							}
							// When the field is still null, for example after an empty root array,
							// this call throws NullPointerException and control goes to the retry
							// dialog below.
							ebooks_Detail.setDateTime();
							// A successful save lets the next click on the same book take the
							// stored-model path without a network load.
							if (Class_Manage.SaveModel_Detail(context,ebooks_Detail, bid)) {
								Log.v("OnClickToDetailEbook","SerializeObject Success" + bid);
							}
							Intent intent = new Intent(context,Activity_DetailQuote.class);
							intent.putExtra("model", (Serializable) ebooks_Detail);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
							    
							// The progress dialog is dismissed only after the activity start has
							// been requested.
							if (pd != null && pd.isShowing()) {pd.dismiss();}
												
							} catch (NullPointerException e) {
							if (pd != null && pd.isShowing()) {pd.dismiss();}
							alertDialog = new AlertDialog.Builder(context).create();	
							alertDialog.setTitle(AppMain.getTag());
							alertDialog.setMessage("WARNING: An error has occurred. Please to try again ?");
							alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									pd.show();
									dialog.dismiss();
									System.gc();
									ebook_DetailApi.LoadEbooksDetailAPI();
								}
							});
							alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									System.gc();
								}
							});
							alertDialog.show();
						}
						
					}
					
					@Override
					public void PList_Detail_Comment(PList arg0, PList arg1,
							ProgressDialog arg2) {
						
					}
					
					@Override
					public void PList_TopPeriod(PList Plist1, PList Plist2,
							ProgressDialog pd) {
						
					}  
				});
				ebook_DetailApi.LoadEbooksDetailAPI();
    }
        }

	}
	
	/**
	 * Resolves the name inside the cache directory without checking whether the file exists.
	 */
	private static File getDirectory(Context context, String fname) {
		File fcache  = new File(getCacheDirectory(context), fname);

		return fcache;
	}

	/**
	 * Uses a fixed sub-path under external storage when it is mounted, otherwise the app's
	 * internal cache directory. The directory is created if missing, and the result of mkdirs is
	 * not checked.
	 */
	private static File getCacheDirectory(Context context) {

		File cacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File sdDir = Environment.getExternalStorageDirectory();
			cacheDir = new File(sdDir, "data/ebooks.in.th/images_cache");
		} else
			cacheDir = context.getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir;
	}
	ImageDownloader_forCache downloader_forCache;
	/**
	 * Returns null when the file does not exist, and also when BitmapFactory cannot decode the
	 * bytes, since decodeByteArray returns null then. Stream errors are thrown to the caller.
	 */
	private Bitmap BitmapdecodeByteArray(String path) throws Exception,
			FileNotFoundException {
		File file = new File(path);
		Bitmap bitmap;
		if (file.exists()) {
			Log.i("", "isfile " + file.getPath());
			BitmapFactory.Options option = new BitmapFactory.Options();
			// ARGB_8888 with a sample size of 1 decodes at full resolution and 4 bytes per pixel;
			// a 1080×1080 image takes about 4.7 MB.
			option.inPreferredConfig = Bitmap.Config.ARGB_8888;
			option.inDither = false;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inTempStorage = new byte[4 * 1024];
			option.inSampleSize = 1;
			BufferedInputStream buf = new BufferedInputStream(
					new FileInputStream(path), new byte[4 * 1024].length);
			// The whole file is read into one array sized from available() with a single read
			// call; the 4 KiB figure above only sets the stream's buffer size.
			byte[] bMapArray = new byte[buf.available()];
			buf.read(bMapArray);
			bitmap = BitmapFactory.decodeByteArray(bMapArray, 0,
					bMapArray.length, option);
			if (buf != null) {
				buf.close();
			}
		} else {
			bitmap = null;
			Log.w("", "File Not Found" + file.getPath());
		}
		return bitmap;
	}
}
