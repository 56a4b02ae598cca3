/*
 * Strokes are recorded in view coordinates, each with its own Paint, so a colour change affects
 * only later strokes. strokes holds finished ones in order and undone holds those taken back; undo
 * and redo move the last entry between the two lists, and finishing a new stroke clears undone.
 * The stroke in progress lives in current until ACTION_UP moves it into strokes and tells the push
 * listener. onDraw paints the list and current over the image, while getDrawData maps the list
 * back onto the image's own pixels.
 */
package com.app.meiyuan.widgets.drawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * An ImageView the user draws on with a pen when drawing is on. Each finished stroke can be
 * undone and redone; getDrawData gives the image with the strokes on it.
 */
public class DrawView extends ImageView {

	public interface OnPushListener {
		/** A stroke was finished. */
		void onPush();
	}

	/**
	 * A path together with the paint fixed when it began.
	 */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	/**
	 * When false, touches are refused and go to the parent.
	 */
	private boolean shouldDraw = true;
	private int penColor = Color.RED;
	private final float penWidth;
	/**
	 * Previous touch point, used as the control point of each curve segment.
	 */
	private float lastX, lastY;
	private OnPushListener pushListener;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		penWidth = 3 * getResources().getDisplayMetrics().density;
	}

	public void setShouldDraw(boolean shouldDraw) {
		this.shouldDraw = shouldDraw;
	}

	public void setOnTuyuanPushListener(OnPushListener listener) {
		pushListener = listener;
	}

	public void setPenColor(int color) {
		penColor = color;
	}

	public boolean hasDrawing() {
		return !strokes.isEmpty();
	}

	/** Drops every stroke, for a new image. */
	public void resetCanvas() {
		strokes.clear();
		undone.clear();
		current = null;
		invalidate();
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			// The last finished stroke goes on top of undone, so redo restores strokes in the
			// reverse order of the undos.
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	/** The image at its own size with the strokes drawn on it. */
	public Bitmap getDrawData() {
		Drawable drawable = getDrawable();
		// Without a bitmap drawable the result has the view's size and holds only the strokes on
		// white; sizes are kept at least 1 because createBitmap rejects zero.
		boolean hasBitmap = drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
		int width = hasBitmap ? ((BitmapDrawable) drawable).getBitmap().getWidth() : getWidth();
		int height = hasBitmap ? ((BitmapDrawable) drawable).getBitmap().getHeight() : getHeight();
		Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		if (hasBitmap) {
			canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), 0, 0, null);
			// Strokes are in view coordinates; the canvas applies the padding shift to each point
			// first, although it is set last, and then the inverted image matrix, which lands the
			// point on the bitmap. If the matrix cannot be inverted, only the padding shift is
			// applied.
			Matrix toImage = new Matrix();
			if (getImageMatrix().invert(toImage)) {
				canvas.concat(toImage);
			}
			canvas.translate(-getPaddingLeft(), -getPaddingTop());
		}
		for (Stroke stroke : strokes) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Strokes are painted over whatever the ImageView drew, with the unfinished stroke last.
		super.onDraw(canvas);
		for (Stroke stroke : strokes) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
		if (current != null) {
			canvas.drawPath(current.path, current.paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!shouldDraw) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A fresh Paint for each stroke keeps the colour chosen now, whatever setPenColor sets
			// later.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(penWidth);
			paint.setColor(penColor);
			current = new Stroke(paint);
			current.path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null) {
				// Each segment curves through the previous point to the midpoint between it and
				// the new point, so the path trails the finger by half a segment.
				current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (current != null) {
				// The final lineTo reaches the true end point the smoothing left behind; a tap
				// with no moves becomes a zero-length line.
				current.path.lineTo(x, y);
				strokes.add(current);
				// A new stroke clears the redo history, so redo never restores strokes on top of a
				// different drawing.
				undone.clear();
				current = null;
				if (pushListener != null) {
					pushListener.onPush();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled stroke is discarded, not kept.
			current = null;
			break;
		default:
			break;
		}
		// Updated on every action, including DOWN, so the first move curves from the touch-down
		// point.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}
}
