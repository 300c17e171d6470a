/*
 * Shows a dialog listing subscription series in a table, one row per series with its detail,
 * price, quota and a buy button. The constructor inflates the layout and builds every row at once.
 * A buy click is passed on, as that series' SLID, to the Subcrib listener set through
 * setSubCription. The dialog itself does no purchasing.
 */
package com.galneren.ebook.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galneren.ebooks.R;
import com.galneren.ebooks.model.Model_EBook_Series;
import com.galneren.ebooks.utils.StaticUtils;

import java.util.ArrayList;

public class Dialog_Subcription extends Dialog {
	ImageView img_close;
	TableLayout tableLayout;
	TextView txt_title1, txt_title2, txt_detailT, txt_priceT, txt_quotaT,txt_buyT;
	LinearLayout.LayoutParams param;
	Activity activityOwner;
	Dialog_Subcription dialog_Subcription;
	RelativeLayout layout;

	/**
	 * Read at click time rather than when the rows are built, so a listener set after construction
	 * still receives clicks.
	 */
	private Subcrib subcrib;
	public void setSubCription (Subcrib _subcrib) {
		subcrib = _subcrib;
	}

	ArrayList<Model_EBook_Series> arrBook_Series;

	public Dialog_Subcription(Context context, int theme,
			ArrayList<Model_EBook_Series> arrBook_Series) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The root layout is 20 px narrower than the screen, e.g. 720 px gives 700; init applies
		// it to the root.
		param = new LinearLayout.LayoutParams(dm.widthPixels - 20,LinearLayout.LayoutParams.WRAP_CONTENT);

		// The cast needs an Activity context; any other Context throws a ClassCastException here.
		// The activity is used as the inflater source for rows.
		activityOwner = (Activity) context;

		dialog_Subcription = this;
		this.arrBook_Series = arrBook_Series;
		init();
	}

	/**
	 * Inflates a separate row from tablerow_inflater for each series and fills it. The buy
	 * listener captures that row's series, so each button reports its own SLID.
	 */
	public TableRow NewTableRow(final Model_EBook_Series book_Series){
		TableRow tableRow = (TableRow)LayoutInflater.from(activityOwner).inflate(R.layout.tablerow_inflater, null);
		TextView t_detailR,t_priceR,t_quotaR;
		Button t_btn_buyR; 
		t_detailR = ((TextView)tableRow.findViewById(R.id.Subcription_txt_detailR));
		t_priceR =  ((TextView)tableRow.findViewById(R.id.Subcription_txt_priceR));
		t_quotaR =  ((TextView)tableRow.findViewById(R.id.Subcription_txt_quotaR));
		t_btn_buyR =  ((Button)tableRow.findViewById(R.id.Subcription_txt_buyR));

		t_detailR.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
		t_priceR.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
		t_quotaR.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
		t_btn_buyR.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
		
		t_detailR.setText(""+book_Series.getDetail());
		// The price is shown with a "THB " prefix, e.g. a price of 99 shows "THB 99".
		t_priceR.setText("THB "+book_Series.getPrice());
		t_quotaR.setText(""+book_Series.getQuota());
		t_btn_buyR.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener the click does nothing.
					if (subcrib != null) {
						subcrib.OnClickBySLID(book_Series.getSLID());		
					}
				}
			});
		return tableRow;
	}

	private void init() {
		// A NullPointerException from a missing view ends setup at that point; rows not yet added
		// and the close handler are then missing.
		try {
			setContentView(R.layout.dialog_subscription2);
			layout = (RelativeLayout) findViewById(R.id.RelativeLayout_Subcription);
			layout.setLayoutParams(param);
			layout.setPadding(20, 20, 20, 20);
			img_close = (ImageView) findViewById(R.id.Subcription_image_close);
			tableLayout = (TableLayout) findViewById(R.id.tableTLayout);

			txt_title1 = (TextView) findViewById(R.id.Subcription_txt_title1);
			txt_title2 = (TextView) findViewById(R.id.Subcription_txt_title2);
			txt_detailT = (TextView) findViewById(R.id.Subcription_txt_detailT);
			txt_priceT = (TextView) findViewById(R.id.Subcription_txt_priceT);
			txt_quotaT = (TextView) findViewById(R.id.Subcription_txt_quotaT);
			txt_buyT = (TextView) findViewById(R.id.Subcription_txt_buyT);

			txt_title1.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
			txt_title2.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
			txt_detailT.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
			txt_priceT.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
			txt_quotaT.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
			txt_buyT.setTypeface(StaticUtils.getTypeface(getContext() ,StaticUtils.Font.DroidSans));
			
			
			TableLayout.LayoutParams paramTable = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
			// Each row gets a 5 px top margin to separate it from the row above.
			paramTable.setMargins(0, 5, 0, 0);
			// An empty list leaves only the header row.
			for (Model_EBook_Series each : arrBook_Series) {
				tableLayout.addView(NewTableRow(each), paramTable);
			}

			img_close.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_Subcription.dismiss();
						}
					});
			
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Callback that receives the SLID of the series whose buy button was pressed.
	 */
	public interface Subcrib {
			void OnClickBySLID(String slid);	
	}
}
