/*
 * ImageView that scales its drawable to cover the whole frame while keeping the aspect ratio,
 * centres it horizontally and pins it to the top, so any overflow is cropped from the bottom and
 * the sides. The scale matrix is recalculated each time the frame is set.
 */
package com.app.meiyuan.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureScaleType();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureScaleType();
    }

    public TopCropImageView(Context context) {
        super(context);
        configureScaleType();
    }

    private void configureScaleType() {
        // MATRIX is the type left in effect, so the matrix built in setFrame is the one used for
        // drawing.
        setScaleType(ScaleType.CENTER_CROP);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        float frameWidth = r - l;
        float frameHeight = b - t;
        float originalImageWidth = 0;
        float originalImageHeight = 0;
        if (getDrawable() != null) {
            originalImageWidth = getDrawable().getIntrinsicWidth();
            originalImageHeight = getDrawable().getIntrinsicHeight();
        }
        float usedScaleFactor = 1;
        // Example: a 400x300 frame and a 200x200 image give factors 2 and 1.5; the larger factor,
        // 2, makes the image 400x400, so dx = 0 and the bottom 100 pixels are cropped.
        if ((frameWidth > originalImageWidth) || (frameHeight > originalImageHeight)) {
            // Image is smaller than available space, scale it up
            // retaining the aspect ratio
            float fitHorizontallyScaleFactor = frameWidth / originalImageWidth;
            float fitVerticallyScaleFactor = frameHeight / originalImageHeight;
            usedScaleFactor = Math.max(fitHorizontallyScaleFactor, fitVerticallyScaleFactor);
        }

        float newImageWidth = originalImageWidth * usedScaleFactor;
        float newImageHeight = originalImageHeight * usedScaleFactor;
        Matrix matrix = getImageMatrix();
        matrix.setScale(usedScaleFactor, usedScaleFactor, 0, 0);
        float dx = (frameWidth - newImageWidth) / 2;
        // A vertical offset of 0 keeps the image's top edge at the top of the frame.
        float dy = 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
