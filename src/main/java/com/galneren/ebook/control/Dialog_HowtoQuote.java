/*
 * Shows a two-step how-to dialog made of a row of two page dots and two stacked images. Touching
 * the first image slides the second in from the right, moves the highlight to the second dot and
 * raises that image and the dot row above the rest. Touching the second image, or pressing back,
 * cancels the dialog. The window feature is requested before init, because init calls
 * setContentView.
 */
package com.galneren.ebook.control;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galneren.ebooks.R;
import com.galneren.ebooks.utils.ImageDownloader_forCache;

public class Dialog_HowtoQuote extends Dialog {

	/**
	 * Self-reference used by the touch listener and onKeyDown to cancel this dialog.
	 */
	Dialog_HowtoQuote howtoQuote;
	LinearLayout layout_dotpage;
	RelativeLayout dialog_howto_rt_main;
	ImageDownloader_forCache downloader_forCache;
	ImageView image1, image2;
	/**
	 * Loaded once in the constructor and replayed on each touch of the first image.
	 */
	Animation animationsilde;

	public Dialog_HowtoQuote(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		howtoQuote = this;
		animationsilde = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_howtoquote);
		// A NullPointerException from any missing view ends setup here without an error, leaving
		// later fields such as image1 unset.
		try {
			dialog_howto_rt_main = (RelativeLayout) findViewById(R.id.dialog_howto_rt_main);
			layout_dotpage = (LinearLayout) findViewById(R.id.pagedot_li_main);
			// The dots must exist before setHeighlight(0) looks them up by index.
			setImage_slide(2);
			setHeighlight(0);
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The margin is read from a string resource, parsed as an int and subtracted from both
			// width and height: on a 1080x1920 screen with a value of 40, the main layout becomes
			// 1040x1880.
			int matginright = Integer.parseInt(getContext().getResources()
					.getString(R.string.dialog_marginright));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dm.widthPixels
					- matginright, dm.heightPixels - matginright);
			dialog_howto_rt_main.setLayoutParams(param);
			image1 = (ImageView) findViewById(R.id.howtoimageView1);
			image2 = (ImageView) findViewById(R.id.howtoimageView2);
			image1.setOnTouchListener(new onTouchImage());
			image2.setOnTouchListener(new onTouchImage());

		} catch (NullPointerException e) {
		}
	}

	public void setImage_slide(int size) {
		for (int i = 0; i < size; i++) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(R.drawable.dot_page);
			layout_dotpage.addView(view);
		}
	}

	/**
	 * The dot at position is disabled to mark the current page and every other dot is enabled; a
	 * position of zero or below also disables the first dot, so -1 marks page one.
	 */
	public void setHeighlight(int position) {
		for (int i = 0; i < layout_dotpage.getChildCount(); i++) {
			if (position == i) {
				layout_dotpage.getChildAt(i).setEnabled(false);
			} else {
				layout_dotpage.getChildAt(i).setEnabled(true);
			}
		}
		if (position <= 0) {
			layout_dotpage.getChildAt(0).setEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				howtoQuote.cancel();
				break;
			}
		}
		// Returning false reports the key as unhandled, even after a back press has cancelled the
		// dialog.
		return false;
	}

	private class onTouchImage implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is acted on, and returning false leaves the touch unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(v.getId() == image1.getId()){
					image2.startAnimation(animationsilde);
					setHeighlight(1);
					image2.bringToFront();
					layout_dotpage.bringToFront();
				}
				if(v.getId() == image2.getId()){
					howtoQuote.cancel();
				}
			}
			return false;
		}
	}
}
