/*
 * An ImageView that centres its drawable and lets the user pinch-zoom it between 0.3x and 3x about
 * the view's centre. The image is drawn through a Matrix: onSizeChanged resets it to a centring
 * translation, and the scale detector posts clamped scale steps onto it. scale keeps the total
 * zoom so each step can be clamped against the limits. onTouchEvent passes every event to both
 * detectors.
 */
package com.app.meiyuan.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    private static final String LOG_TAG = "GestureImageView";

    private static final float MAX_SCALE = 3.0f;  // 最大可放大的倍数
    private static final float MIN_SCALE = 0.3f;  // 最小可缩小的倍数

    private Matrix matrix;

    private float scale = 1.0f;

    private ScaleGestureDetector scaleDetector;

    private GestureDetectorCompat gestureDetector;

    private int pivotX;  // 缩放中心x值
    private int pivotY;  // 缩放中心y值

    private int touchSlop;

    private float lastTouchX;
    private float lastTouchY;

    private float downX;
    private float downY;

    public GestureImageView(Context context) {
        super(context);
        initGestures(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    private void initGestures(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Clamps the running zoom, then applies only the ratio that reaches the clamped
                // value. At 2.5x, a factor of 1.5 would give 3.75, so scale becomes 3.0 and the
                // matrix is scaled by 1.2.
                float newScale = Math.max(MIN_SCALE, Math.min(scale * scaleFactor, MAX_SCALE));
                scaleFactor = newScale / scale;
                scale = newScale;
                matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
                setImageMatrix(matrix);

                return true;
            }
        });

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            // Returning true on down marks the press as handled, so the view goes on receiving the
            // rest of the gesture.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                matrix.postScale(1.0f, 1.0f, pivotX, pivotY);
                setImageMatrix(matrix);

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A drawable must already be set here. Its intrinsic size centres it: a 1080 px wide view
        // and an 800 px image give a left offset of 140. Any zoom is discarded and the pivot moves
        // to the new centre.
        if (w != oldw || h != oldh) {
            int cx = (w - getDrawable().getIntrinsicWidth()) / 2;
            int cy = (h - getDrawable().getIntrinsicHeight()) / 2;
            matrix.setTranslate(cx, cy);
            scale = 1.0f;
            setImageMatrix(matrix);

            pivotX = w / 2;
            pivotY = h / 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the || so it sees every event even when the scale
        // detector consumed it; ImageView's own handling runs only when neither did.
        if (gestureDetector.onTouchEvent(event) || retValue) {
            retValue = true;
        }

        return retValue || super.onTouchEvent(event);
    }
}
