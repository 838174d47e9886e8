/*
 * Keeps one Matrix that every gesture adds to. Pinch scaling goes through the
 * ScaleGestureDetector, and single-finger drags go through onTouchEvent. Each touch event records
 * the finger position, which the next move uses as its starting point.
 */
package com.torravia.wotingche;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a floor map that can be zoomed with two fingers and moved with one.
 */
public class ZoomImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ZoomImageView(Context context) {
		super(context);
		// MATRIX scale type is what makes setImageMatrix take effect instead of the fit the view
		// would apply.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// postScale about the pinch focus compounds with earlier steps, so the zoom
				// accumulates over the gesture and across gestures.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Dragging moves the image only with one finger and no pinch running, so the two gestures
		// do not fight over the matrix.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// The finger left after a pinch carries on from where it is.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// Recorded on every event, including the first touch, so the next move's delta starts from
		// here.
		lastX = event.getX(index);
		lastY = event.getY(index);
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}
}
