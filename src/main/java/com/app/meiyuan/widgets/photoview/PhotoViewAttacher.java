/*
 * Touch drives the ImageView's matrix through three matrices: baseMatrix fits the drawable into
 * the padded view, suppMatrix holds the user's zoom and pan, and drawMatrix combines the two and
 * is set on the view. Every gesture edits suppMatrix and then calls apply, which keeps the photo
 * in bounds and pushes the result to the view and the matrix listener. update rebuilds baseMatrix
 * and clears suppMatrix; it runs on construction, on setZoomable and whenever the view's size
 * changes. Building one for a PhotoView replaces that view's earlier attacher, carrying its matrix
 * listener over.
 */
package com.app.meiyuan.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom up to 3x, drag when zoomed, double tap to step the
 * zoom (1x, 1.75x, 3x), single tap on the photo reported to the tap listener. When the image
 * cannot move further sideways, the parent (a pager) gets the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place within the photo, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	/**
	 * Scale type restored when zoom is off; a view that was already MATRIX falls back to
	 * FIT_CENTER so it still shows fitted.
	 */
	private final ImageView.ScaleType fitType;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan in view pixels, applied after the fit; its x scale is the zoom level
	 * getScale reports, 1 meaning fitted.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused buffer that getDrawMatrix overwrites on each call, so callers must not hold on to it.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private boolean zoomable = true;
	private OnPhotoTapListener photoTapListener;
	OnMatrixChangedListener matrixListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		ImageView.ScaleType type = view.getScaleType();
		fitType = type == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.FIT_CENTER : type;
		if (view instanceof PhotoView) {
			PhotoView photoView = (PhotoView) view;
			if (photoView.attacher != null) {
				matrixListener = photoView.attacher.matrixListener;
				// The old attacher stops reacting to size changes; its touch listener is replaced
				// by the setOnTouchListener call below.
				view.removeOnLayoutChangeListener(photoView.attacher);
			}
			photoView.attacher = this;
		}
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning pauses while a pinch is running, so two fingers zoom without also
				// panning.
				if (!scaleDetector.isInProgress()) {
					drag(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Double tap steps 1, 1.75, 3, then back to 1, with a 0.01 margin so float drift
				// just below a step still counts as reaching it. Example: at 1.3 the target is
				// 1.75, a factor of about 1.35 centred on the tap.
				float target = scale < MID_SCALE - 0.01f ? MID_SCALE : scale < MAX_SCALE - 0.01f ? MAX_SCALE : 1f;
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps outside the photo, such as on the bars around it, are not reported.
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// The pinch factor is clamped so the zoom stays between 1 and 3: at zoom 2.5 a
				// factor of 1.5 is cut to 1.2.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		// Before the first layout the size is usually zero, leaving baseMatrix as identity until
		// onLayoutChange calls update again.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		update();
	}

	/** Fits the current drawable to the view again and drops any zoom. */
	public void update() {
		suppMatrix.reset();
		// With zoom off the view returns to its fitted scale type and apply is skipped, leaving
		// the drawn matrix alone.
		if (!zoomable) {
			imageView.setScaleType(fitType);
			return;
		}
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		Drawable drawable = imageView.getDrawable();
		int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// With no drawable, no intrinsic size or no laid-out area, baseMatrix stays identity.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
				|| width <= 0 || height <= 0) {
			baseMatrix.reset();
		} else {
			// CENTER scales uniformly to fit and centres: a 2000×1000 image in a 1000×1000 area
			// gets scale 0.5 and a 250-pixel top offset.
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!zoomable || imageView.getDrawable() == null) {
			// False leaves the touch to the view's own handling.
			return false;
		}
		ViewParent parent = v.getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// The parent is kept from taking the gesture at first; drag hands it back once the
			// photo cannot move further sideways.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of size refits the photo; a move at the same size keeps the zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void drag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		// The parent gets the gesture back when apply had to pull the photo back sideways or the
		// zoom is at most 1, and only for moves that are mostly horizontal.
		boolean stopped = apply() || getScale() <= 1f;
		ViewParent parent = imageView.getParent();
		if (stopped && parent != null && Math.abs(dx) >= Math.abs(dy)) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	private Matrix getDrawMatrix() {
		// The fit comes first and the user's transform after it, so zoom and pan work in view
		// pixels.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the photo on screen (centred on an axis where it is smaller than the view), shows the
	 * matrix and tells the listener. Returns whether it had to pull the photo back sideways.
	 */
	private boolean apply() {
		boolean pulledBack = false;
		RectF rect = getDisplayRect();
		if (rect != null) {
			int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
			int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
			// Corrections go into suppMatrix, so the clamp carries into later gestures.
			float dx = offset(rect.left, rect.right, width);
			float dy = offset(rect.top, rect.bottom, height);
			// Only a horizontal correction counts, since that decides when drag lets the parent
			// take the gesture.
			pulledBack = dx != 0;
			suppMatrix.postTranslate(dx, dy);
		}
		if (zoomable) {
			imageView.setImageMatrix(getDrawMatrix());
			if (matrixListener != null && rect != null) {
				// The rectangle is recomputed after the clamp, so the listener sees the final
				// position.
				matrixListener.onMatrixChanged(getDisplayRect());
			}
		}
		return pulledBack;
	}

	private static float offset(float start, float end, int size) {
		// Shift needed on one axis. A photo that fits is centred: start 100, end 500, size 1000
		// gives 600/2 - 100 = 200. A larger one has any edge gap closed: start 50 gives -50, and
		// end 900 on size 1000 gives 100.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
