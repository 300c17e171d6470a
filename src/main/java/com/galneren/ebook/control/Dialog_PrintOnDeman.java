/*
 * Builds a purchase dialog for a printed copy of a book, optionally bundled with the e-book, from
 * one Model_Ebooks_Detail. The constructor sizes the content to the screen width and records the
 * owning activity, then init fills the views. Both purchase rows are hidden when the real-book
 * flag is the text NULL. Otherwise row one is shown, and row two is shown only when the with-e
 * flag parses as true. Buy buttons are wired to an OnClickBuy inner class of the owning activity,
 * and the close icon dismisses the dialog.
 */
package com.galneren.ebook.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneren.ebooks.Activity_Detail;
import com.galneren.ebooks.Activity_DetailQuote;
import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_Ebooks_Detail;
import com.galneren.ebooks.utils.StaticUtils;

public class Dialog_PrintOnDeman extends Dialog{

	Button btn_buy1, btn_buy2;
	ImageView img_close;
	RelativeLayout layout;
	/**
	 * Self-reference so the anonymous close listener can dismiss this dialog.
	 */
	Dialog_PrintOnDeman dialog_PrintOnDeman;
	TextView txt_title1,txt_title2,txt_detailT,txt_priceT,txt_buyT,
				txt_detail1,txt_detail2,txt_price1,txt_price2;
	LinearLayout.LayoutParams param;
	/**
	 * Decides which activity's OnClickBuy handles the buy buttons.
	 */
	Activity activityOwner;
	Model_Ebooks_Detail ebooks_Detail;
	
	public Dialog_PrintOnDeman(Context context, int theme, Model_Ebooks_Detail ebooks_Detail) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width leaves 20 pixels of the screen uncovered and the height wraps the content;
		// init applies this to the root layout.
		param = new LinearLayout.LayoutParams(dm.widthPixels - 20,
		 LinearLayout.LayoutParams.WRAP_CONTENT);
		// Throws ClassCastException unless the context is an Activity.
		activityOwner = (Activity) context;
		dialog_PrintOnDeman = this;
		this.ebooks_Detail = ebooks_Detail;
		init();
	}

	private void init(){
		// Any NullPointerException, such as one from a missing view or a null flag string, stops
		// setup at that point without an error; views after it keep their layout defaults, and the
		// close listener is never set.
		try {
			setContentView(R.layout.dialog_printondeman);
			layout = (RelativeLayout)findViewById(R.id.RelativeLayout_PrintONDeman);
			layout.setLayoutParams(param);
			layout.setPadding(20, 20, 20, 20);
			
			
			img_close = (ImageView) findViewById(R.id.PrintONDeman_image_close);
			
			txt_title1 = (TextView) findViewById(R.id.PrintONDeman_txt_title1);
			txt_title2 = (TextView) findViewById(R.id.PrintONDeman_txt_title2);
			txt_detailT = (TextView) findViewById(R.id.PrintONDeman_txt_detailT);
			txt_priceT = (TextView) findViewById(R.id.PrintONDeman_txt_priceT);
			txt_buyT = (TextView) findViewById(R.id.PrintONDeman_txt_buyT);
			
			txt_detail1 = (TextView) findViewById(R.id.PrintONDeman_txt_detail1);
			txt_detail2 = (TextView) findViewById(R.id.PrintONDeman_txt_detail2);
			txt_price1 = (TextView) findViewById(R.id.PrintONDeman_txt_price1);
			txt_price2 = (TextView) findViewById(R.id.PrintONDeman_txt_price2);
			
			btn_buy1 = (Button) findViewById(R.id.PrintONDeman_txt_buy1);
			btn_buy2 = (Button) findViewById(R.id.PrintONDeman_txt_buy2);
			
			txt_detail1.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_detail2.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_price1.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_price2.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			btn_buy1.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			btn_buy2.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_detailT.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_priceT.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_buyT.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_title1.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			txt_title2.setTypeface(StaticUtils.getTypeface(getContext(),StaticUtils.Font.DroidSans));
			
			// Compared with the literal text NULL, not with a null reference.
			if(ebooks_Detail.getRealBookFlag().equals("NULL")){
				btn_buy1.setVisibility(View.GONE);
				txt_detail1.setVisibility(View.GONE);
				txt_price1.setVisibility(View.GONE);
				btn_buy2.setVisibility(View.GONE);
				txt_detail2.setVisibility(View.GONE);
				txt_price2.setVisibility(View.GONE);
			}else{
				float thb1;
				// A zero our-price falls back to the list price: with our price 0 and list price
				// 350 the row shows "THB 350.0", since a float is concatenated with one decimal.
				if(ebooks_Detail.getRealOurPrice() == 0){
					thb1 = ebooks_Detail.getRealListPrice();
				}else{
					thb1 = ebooks_Detail.getRealOurPrice();
				}
				btn_buy1.setVisibility(View.VISIBLE);
				txt_detail1.setVisibility(View.VISIBLE);
				txt_price1.setVisibility(View.VISIBLE);
				txt_price1.setText("THB "+thb1);
				// If the owner is neither activity type, the button gets no click listener.
				if( activityOwner instanceof Activity_Detail ){
					btn_buy1.setOnClickListener(
							((Activity_Detail)activityOwner).new OnClickBuy(
									ebooks_Detail.getBID(), ebooks_Detail.getSLID()));
				}
				if( activityOwner instanceof Activity_DetailQuote ){
					btn_buy1.setOnClickListener(
							((Activity_DetailQuote)activityOwner).new OnClickBuy(
									ebooks_Detail.getBID(), ebooks_Detail.getSLID()));
				}
				// Boolean.parseBoolean returns true only for the text true in any letter case, so
				// any other value hides row two.
				if(Boolean.parseBoolean(ebooks_Detail.getRealWithEFlag())){
					float thb2;
					// The choice of bundled price is keyed on the print-only our-price, the same
					// test as row one, not on the bundled our-price.
					if(ebooks_Detail.getRealOurPrice() == 0){
						thb2 = ebooks_Detail.getRealWithEListPrice();
					}else{
						thb2 = ebooks_Detail.getRealWithEOurPrice();
					}
					btn_buy2.setVisibility(View.VISIBLE);
					txt_detail2.setVisibility(View.VISIBLE);
					txt_price2.setVisibility(View.VISIBLE);
					txt_price2.setText("THB "+thb2);
					// Both buttons pass the same BID and SLID to OnClickBuy.
					if(activityOwner instanceof Activity_Detail){
						btn_buy2.setOnClickListener(
								((Activity_Detail)activityOwner).new OnClickBuy(
										ebooks_Detail.getBID(), ebooks_Detail.getSLID()));
					}
					if(activityOwner instanceof Activity_DetailQuote){
						btn_buy2.setOnClickListener(
								((Activity_DetailQuote)activityOwner).new OnClickBuy(
										ebooks_Detail.getBID(), ebooks_Detail.getSLID()));
					}
				}else{
					btn_buy2.setVisibility(View.GONE);
					txt_detail2.setVisibility(View.GONE);
					txt_price2.setVisibility(View.GONE);
				}
			}
			
			img_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_PrintOnDeman.dismiss();
				}
			});
		} catch (NullPointerException e) {
		}
	}
}
