/*
 * Keeps one Matrix as the image transform. fit resets it to a centered fit, pinches and double
 * taps post scales onto it, and zoomed records whether it has left the fit. Every touch goes to
 * both detectors and is always consumed.
 */
package com.fenvozo.tongzhu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view; a pinch zooms it, a double tap zooms to 2x at the tap and
 * back, a single tap is a click.
 */
public class ZoomImageView extends ImageView {
	Matrix matrix = new Matrix();
	boolean zoomed;
	ScaleGestureDetector scaleDetector;
	GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						// Each pinch step is posted onto the current matrix, so steps multiply; no
						// minimum or maximum zoom is applied.
						matrix.postScale(d.getScaleFactor(), d.getScaleFactor(),
								d.getFocusX(), d.getFocusY());
						setImageMatrix(matrix);
						zoomed = true;
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return performClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// A double tap after any zoom, a pinch included, returns to the fit.
						if (zoomed) {
							fit();
						} else {
							// Scales about the tap point, so the spot under the finger stays in
							// place.
							matrix.postScale(2, 2, e.getX(), e.getY());
							setImageMatrix(matrix);
							zoomed = true;
						}
						return true;
					}
				});
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
		fit();
	}

	private void fit() {
		zoomed = false;
		Drawable d = getDrawable();
		// Before layout the width is 0 and nothing can be fitted; onSizeChanged calls fit again
		// once the size is known. zoomed is cleared either way.
		if (d == null || getWidth() == 0) {
			return;
		}
		// A 400x300 image in an 800x800 view scales by min(2, 2.67) = 2 to 800x600 and moves down
		// (800-600)/2 = 100 px.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view, which both detectors
		// need.
		return true;
	}
}
