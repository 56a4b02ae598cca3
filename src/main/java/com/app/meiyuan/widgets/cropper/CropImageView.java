/*
 * The crop window is kept in bitmap pixels, so it maps straight to getCroppedImage and is
 * unaffected by view resizes. Drawing and touch convert between the two spaces: viewRect maps a
 * rectangle into view pixels through the image matrix plus padding, and finger movement is divided
 * by the matrix scale before it changes the window. A new bitmap, a rotation, or a change of
 * aspect ratio or fixed flag all go through resetCrop, so the window is recentred and any user
 * adjustment is lost. ACTION_DOWN picks what is dragged, ACTION_MOVE applies it, and ACTION_UP or
 * ACTION_CANCEL ends it.
 */
package com.app.meiyuan.widgets.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.app.meiyuan.image.ImageUtils;

import java.io.File;

/**
 * Shows a photo fitted to the view with a crop window over it. The window is moved by dragging
 * inside it and resized by dragging a corner, keeping the aspect ratio when it is fixed. The photo
 * can be turned in steps of 90 degrees.
 */
public class CropImageView extends ImageView {

	private static final int MAX_SIDE = 2048;
	/**
	 * Smallest width and height, in bitmap pixels, that moveCorner clamps a corner drag to before
	 * any fixed ratio is applied.
	 */
	private static final float MIN_CROP = 40;

	private Bitmap bitmap;
	/** The crop window in bitmap pixels. */
	private final RectF crop = new RectF();
	private boolean overlayShown = true;
	private int guidelines = 1;
	private int aspectX = 1, aspectY = 1;
	private boolean fixedAspectRatio;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint guidePaint = new Paint();
	private final Paint maskPaint = new Paint();
	/**
	 * How near, in view pixels, a touch must land to a window corner to grab it: 24 dp.
	 */
	private final float touchRadius;
	/** -1 nothing, 0 to 3 a corner (left-top, right-top, right-bottom, left-bottom), 4 the window. */
	private int dragging = -1;
	/**
	 * Previous touch point in view pixels; each move is measured from it.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_CENTER keeps the image matrix a uniform scale plus offset, which viewScale relies on
		// when it reads only the x scale.
		setScaleType(ScaleType.FIT_CENTER);
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(0xAAFFFFFF);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeWidth(1);
		guidePaint.setColor(0xAAFFFFFF);
		maskPaint.setColor(0xB0000000);
		touchRadius = 24 * density;
	}

	public void setImage(String path) {
		// The rotation read from the file is applied while decoding, so the window is placed on
		// the upright photo; a null decode leaves the current image and window unchanged.
		Bitmap decoded = ImageUtils.decodeRotated(path, MAX_SIDE, ImageUtils.getRotation(new File(path)));
		if (decoded != null) {
			setImageBitmap(decoded);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Every new bitmap, including each rotated one, ends in resetCrop, so the user's window
		// adjustment is dropped.
		bitmap = bm;
		super.setImageBitmap(bm);
		resetCrop();
	}

	public void showCropOverlay() {
		overlayShown = true;
		invalidate();
	}

	public void hideCropOverlay() {
		overlayShown = false;
		invalidate();
	}

	/** 0 never, 1 while the window is touched, 2 always. */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		// The ratio only reshapes the window while fixedAspectRatio is on, but the window is
		// recentred either way.
		resetCrop();
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetCrop();
	}

	public void rotateImage(int degrees) {
		if (bitmap != null) {
			setImageBitmap(ImageUtils.rotate(bitmap, degrees));
		}
	}

	/** The whole photo as it is now, turned as rotateImage left it. */
	public Bitmap getRoateImage() {
		return bitmap;
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		// The window is rounded to whole pixels and clamped to the bitmap. Example: on a 1000×800
		// bitmap, crop left 50.4 and right 950.6 give left 50 and width min(950, round(900.2)) =
		// 900.
		int left = Math.max(0, Math.round(crop.left));
		int top = Math.max(0, Math.round(crop.top));
		int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
		int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
		// A window with no area after clamping gives back the whole bitmap itself.
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/** Centres the largest window of the aspect ratio that fits in 90% of the photo. */
	private void resetCrop() {
		if (bitmap == null) {
			return;
		}
		// Start from 90% of each side, then shrink one side to match the ratio. Example: 1000×600
		// at 4:3 gives 900×540; 900·3 > 540·4, so width becomes 540·4/3 = 720, placed at left 140,
		// top 30.
		float width = bitmap.getWidth() * 0.9f, height = bitmap.getHeight() * 0.9f;
		// A zero or negative ratio part skips the reshaping, leaving the plain 90% window.
		if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
			if (width * aspectY > height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
		}
		float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
		crop.set(left, top, left + width, top + height);
		invalidate();
	}

	/**
	 * The image matrix places the drawable inside the content area, so padding is added after
	 * mapping to reach view coordinates.
	 */
	private RectF viewRect(RectF bitmapRect) {
		RectF rect = new RectF(bitmapRect);
		getImageMatrix().mapRect(rect);
		rect.offset(getPaddingLeft(), getPaddingTop());
		return rect;
	}

	/**
	 * A zero or negative scale falls back to 1, so the division in onTouchEvent never divides by
	 * zero.
	 */
	private float viewScale() {
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!overlayShown || bitmap == null) {
			return;
		}
		// The mask is four bands in view space: top and bottom span the full photo width, left and
		// right only the window's height, so no area is darkened twice.
		RectF photo = viewRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		RectF window = viewRect(crop);
		canvas.drawRect(photo.left, photo.top, photo.right, window.top, maskPaint);
		canvas.drawRect(photo.left, window.bottom, photo.right, photo.bottom, maskPaint);
		canvas.drawRect(photo.left, window.top, window.left, window.bottom, maskPaint);
		canvas.drawRect(window.right, window.top, photo.right, window.bottom, maskPaint);
		canvas.drawRect(window, borderPaint);
		// Mode 2 always draws the thirds; mode 1 draws them only while a corner or the window is
		// being dragged.
		if (guidelines == 2 || (guidelines == 1 && dragging >= 0)) {
			for (int i = 1; i < 3; i++) {
				float x = window.left + window.width() * i / 3, y = window.top + window.height() * i / 3;
				canvas.drawLine(x, window.top, x, window.bottom, guidePaint);
				canvas.drawLine(window.left, y, window.right, y, guidePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!overlayShown || bitmap == null) {
			// With the overlay hidden or no bitmap, touches get plain ImageView handling.
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF window = viewRect(crop);
			float[][] corners = { { window.left, window.top }, { window.right, window.top },
					{ window.right, window.bottom }, { window.left, window.bottom } };
			// Inside the window starts a move, then any corner within touchRadius overrides it,
			// the last such corner winning, so a corner can also be grabbed from just outside the
			// window.
			dragging = window.contains(x, y) ? 4 : -1;
			for (int i = 0; i < 4; i++) {
				if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) {
					dragging = i;
				}
			}
			lastX = x;
			lastY = y;
			invalidate();
			// Returning false when nothing is hit means this view receives no further events of
			// that gesture.
			return dragging >= 0;
		case MotionEvent.ACTION_MOVE:
			if (dragging >= 0) {
				float scale = viewScale();
				// View pixels become bitmap pixels: at scale 0.5 a 30-pixel finger move shifts the
				// window 60 bitmap pixels.
				float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
				if (dragging == 4) {
					moveWindow(dx, dy);
				} else {
					moveCorner(dragging, dx, dy);
				}
				// The reference point moves with every event, so each delta covers only the latest
				// step.
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending the drag hides mode-1 guidelines on the next draw.
			dragging = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void moveWindow(float dx, float dy) {
		// Each delta is clamped so the window stays inside the bitmap: with left 10 and right 990
		// on a 1000-wide bitmap, dx is held to between -10 and 10.
		dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
		dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
		crop.offset(dx, dy);
	}

	/** Moves one corner while the opposite corner stays, within the photo and not below MIN_CROP. */
	private void moveCorner(int corner, float dx, float dy) {
		// The corner owns the right and bottom sides when these flags are set; the opposite sides
		// are the anchor, and the room to grow runs from the anchor to the bitmap edge.
		boolean right = corner == 1 || corner == 2, bottom = corner == 2 || corner == 3;
		float anchorX = right ? crop.left : crop.right, anchorY = bottom ? crop.top : crop.bottom;
		float maxWidth = right ? bitmap.getWidth() - anchorX : anchorX;
		float maxHeight = bottom ? bitmap.getHeight() - anchorY : anchorY;
		// Moving a left or top corner outward is a negative delta, hence the sign flip.
		float width = crop.width() + (right ? dx : -dx);
		float height = crop.height() + (bottom ? dy : -dy);
		width = Math.max(MIN_CROP, Math.min(width, maxWidth));
		height = Math.max(MIN_CROP, Math.min(height, maxHeight));
		// Under a fixed ratio width leads and height follows; if that height passes the room left,
		// height is capped and width is derived from it. Example: 1:1, width 500, maxHeight 300
		// gives 300×300.
		if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
			height = width * aspectY / aspectX;
			if (height > maxHeight) {
				height = maxHeight;
				width = height * aspectX / aspectY;
			}
		}
		// The window is rebuilt from the anchor, so the opposite corner stays where it was.
		crop.left = right ? anchorX : anchorX - width;
		crop.right = right ? anchorX + width : anchorX;
		crop.top = bottom ? anchorY : anchorY - height;
		crop.bottom = bottom ? anchorY + height : anchorY;
	}
}
