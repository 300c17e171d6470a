package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the page to quote, fitted to the view; a drag marks the part to keep (drawn as a frame),
 * which getCropBitmap cuts out of the page. With no part marked the whole page is kept.
 */
public class ImageViewTouch_Crop extends ImageView {
	private Bitmap bitmap;
	private final RectF mark = new RectF();
	private final Paint frame = new Paint();

	public ImageViewTouch_Crop(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(3);
		frame.setColor(Color.GREEN);
	}

	/** Shows the bitmap; reset also forgets the part marked before. */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		this.bitmap = bitmap;
		if (reset || bitmap == null) {
			mark.setEmpty();
		}
		setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mark.set(event.getX(), event.getY(), event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			mark.right = event.getX();
			mark.bottom = event.getY();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF shown = new RectF(mark);
		shown.sort();
		canvas.drawRect(shown, frame);
	}

	/** The marked part of the page, in the page's own pixels. */
	public Bitmap getCropBitmap() {
		RectF part = new RectF(mark);
		part.sort();
		Matrix toBitmap = new Matrix();
		getImageMatrix().invert(toBitmap);
		toBitmap.mapRect(part);
		part.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (part.width() < 1 || part.height() < 1) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, (int) part.left, (int) part.top, (int) part.width(), (int) part.height());
	}
}
