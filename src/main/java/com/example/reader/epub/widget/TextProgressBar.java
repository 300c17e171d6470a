/*
 * Draws its text over the usual bar: setText stores the text and asks for a redraw, and onDraw
 * centres it with a paint set up once in the constructor.
 */
package com.example.reader.epub.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that writes a text (the percentage) in its middle.
 */
public class TextProgressBar extends ProgressBar {
	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		// The size scales with screen density, so on a density of 2 the text is 24 pixels high.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Shares its lock with onDraw.
	 */
	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Centres the text's bounds; with a 40-pixel-high bar and 16-pixel-high text the baseline
		// is at 28, using integer division.
		canvas.drawText(text, (getWidth() - bounds.width()) / 2, (getHeight() + bounds.height()) / 2, textPaint);
	}
}
