/*
 * Shows one book from the "model" extra and wires three purchase paths. Buy sends the book's own
 * sale item at once. Subscription first loads the series prices, lists them in Dialog_Subcription
 * and buys the chosen SLID through the same OnClickBuy. Print opens Dialog_PrintOnDeman with the
 * book. The two optional buttons are shown or hidden by values in the model.
 */
package com.galneren.ebooks;

import java.util.ArrayList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneren.ebook.control.ApiPriceSubscrip;
import com.galneren.ebook.control.Dialog_PrintOnDeman;
import com.galneren.ebook.control.Dialog_Subcription;
import com.galneren.ebook.control.LoadAPIResultString;
import com.galneren.ebook.control.Throw_IntefacePlist;
import com.galneren.ebooks.event.OnLoadResultFromHttpGet;
import com.galneren.ebooks.model.Model_EBook_Series;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

import plist.type.Array;
import plist.xml.PList;
import plist.xml.PListObject;

/**
 * A book's detail page with its buy, subscription and print-on-demand buttons. The book comes as
 * the "model" extra; "DeserializeObject" is "1" when it came from the detail cache.
 */
public class Activity_Detail extends Activity {

	/**
	 * Set in onCreate and read later by the click handlers and by Activity_DetailQuote, which
	 * relies on it being set once super.onCreate returns.
	 */
	protected Model_Ebooks_Detail ebooks_Detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		ebooks_Detail = (Model_Ebooks_Detail) getIntent().getSerializableExtra("model");

		new ImageDownloader_forCache().download("http://www.bookstore.example/covers/" + ebooks_Detail.getBID()
				+ "/" + ebooks_Detail.getCover(), (ImageView) findViewById(R.id.detail_img_cover));
		((TextView) findViewById(R.id.detail_txt_name)).setText(ebooks_Detail.getName());
		((TextView) findViewById(R.id.detail_txt_author)).setText(ebooks_Detail.getAuthor());
		((TextView) findViewById(R.id.detail_txt_publisher)).setText(ebooks_Detail.getPublisher());
		((TextView) findViewById(R.id.detail_txt_price)).setText("THB " + ebooks_Detail.getPriceTHB());
		((TextView) findViewById(R.id.detail_txt_detail)).setText(ebooks_Detail.getDetail());

		// Here the sale item comes from the model; the subscription path reuses OnClickBuy with a
		// SLID the user picked instead.
		findViewById(R.id.detail_btn_buy).setOnClickListener(new OnClickBuy(ebooks_Detail.getBID(), ebooks_Detail.getSLID()));

		Button subscription = (Button) findViewById(R.id.detail_btn_subscription);
		// An SRID of "0" hides the button; any other value shows it and is later sent with the
		// price request. getSRID() must not return null here.
		subscription.setVisibility(ebooks_Detail.getSRID().equals("0") ? View.GONE : View.VISIBLE);
		subscription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubscription();
			}
		});

		Button print = (Button) findViewById(R.id.detail_btn_print);
		// The print button is hidden only for the exact text "NULL", not for an empty string.
		print.setVisibility(ebooks_Detail.getRealBookFlag().equals("NULL") ? View.GONE : View.VISIBLE);
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Dialog_PrintOnDeman(Activity_Detail.this, R.style.PauseDialog, ebooks_Detail).show();
			}
		});
	}

	/**
	 * Loads the price list for this book and its SRID. The listener can run more than once, since
	 * Retry reloads with the same listener.
	 */
	private void showSubscription() {
		final ApiPriceSubscrip priceSubscrip = new ApiPriceSubscrip(this, String.valueOf(ebooks_Detail.getBID()),
				ebooks_Detail.getSRID());
		priceSubscrip.setOnListener(new Throw_IntefacePlist() {
			@Override
			public void StartLoadPList() {
			}

			@Override
			public void PList(PList resultPlist, final ProgressDialog progressDialog) {
				// The loader's dialog is closed first, so neither the error alert nor the series
				// dialog opens on top of it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (resultPlist == null) {
					AlertDialog alertDialog = new AlertDialog.Builder(Activity_Detail.this).create();
					alertDialog.setTitle(AppMain.getTag());
					alertDialog.setMessage("WARNING: An error has occurred. Please to try again ?");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Retry shows the same progress dialog again before reloading, and the
							// next result comes back to this same callback.
							progressDialog.show();
							dialog.dismiss();
							priceSubscrip.LoadPriceSubscripAPI();
						}
					});
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					return;
				}
				ArrayList<Model_EBook_Series> series = new ArrayList<Model_EBook_Series>();
				// The root must be a plist Array; each element becomes one series row, in array
				// order.
				for (PListObject each : (Array) resultPlist.getRootElement()) {
					series.add(new Model_EBook_Series(each));
				}
				Dialog_Subcription dialog = new Dialog_Subcription(Activity_Detail.this, R.style.PauseDialog, series);
				dialog.setSubCription(new Dialog_Subcription.Subcrib() {
					@Override
					public void OnClickBySLID(String slid) {
						// onClick never reads its View, so null can be passed. This buys the
						// chosen SLID of the same book.
						new OnClickBuy(ebooks_Detail.getBID(), slid).onClick(null);
					}
				});
				dialog.show();
			}

			@Override
			public void PList_Detail_Comment(PList Plistdetail, PList Plistcomment, ProgressDialog pd) {
			}

			@Override
			public void PList_TopPeriod(PList Plist1, PList Plist2, ProgressDialog pd) {
			}
		});
		priceSubscrip.LoadPriceSubscripAPI();
	}

	/**
	 * Asks the store to buy the sale item SLID of book BID for the signed-in customer and shows
	 * the store's answer.
	 */
	public class OnClickBuy implements View.OnClickListener {

		private final int BID;
		private final String SLID;

		public OnClickBuy(int BID, String SLID) {
			this.BID = BID;
			this.SLID = SLID;
		}

		@Override
		public void onClick(View v) {
			LoadAPIResultString buy = new LoadAPIResultString();
			buy.setOnLoadResultMethodGet(new OnLoadResultFromHttpGet() {
				@Override
				public void complateResult(String result) {
					AlertDialog alertDialog = new AlertDialog.Builder(Activity_Detail.this).create();
					alertDialog.setTitle(AppMain.getTag());
					// LoadAPIResultString passes null for a failed request or a non-2xx status,
					// and null becomes this warning. Any body, even an error text from the store,
					// is shown as it is.
					alertDialog.setMessage(result != null ? result
							: "WARNING: An error has occurred. Please to try again ");
					alertDialog.show();
				}
			});
			// For BID 42, SLID "7" and customer 100, the URL ends in
			// ebooks-buy.ashx?bid=42&slid=7&cid=100. The SLID is not URL-encoded.
			buy.execute(AppMain.getAPIbyRefKey("ebooks-buy", "bid=" + BID + "&slid=" + SLID + "&cid="
					+ Shared_Object.getCustomerDetail.getCID()));
		}
	}
}
