/*
 * Creates an untitled address-picker dialog that uses the shared pause animation and records its
 * owning activity; init then inflates the address list layout and looks up its ListView.
 */
package com.galneren.ebook.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galneren.ebooks.R;

public class Dialog_PrintOnDeman_Address extends Dialog {
	ListView addressListView;
	Activity activityOwner;
	LinearLayout.LayoutParams params;
	Dialog_PrintOnDeman_Address dialog_PrintOnDeman_Address;

	public Dialog_PrintOnDeman_Address(Context context, String posturl,int pausedialog) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width minus 20 pixels, with wrapped height.
		params = new LinearLayout.LayoutParams(dm.widthPixels - 20,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Throws ClassCastException unless the context is an Activity.
		activityOwner = (Activity) context;
		dialog_PrintOnDeman_Address = this;
		init();
	}

	/**
	 * Inflates the layout before the lookup, since findViewById searches only the content set
	 * here.
	 */
	private void init() {
		setContentView(R.layout.dialog_address_list);
		addressListView = (ListView)findViewById(R.id.listView_Address);
	}
}
