/*
 * A ScrollView that, once scrolled to its top or bottom, lets the drag pull its content further
 * with a damped stretch and springs it back on release. Each move calls layout directly, shifting
 * the single child by a third of the finger distance and a header ImageView by a sixth.
 * originalRect holds the child's rest bounds while it is displaced. setImageView must be called
 * before the first touch, because every gesture reads that image.
 */
package com.app.meiyuan.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private Rect originalRect = new Rect(); // 用于记录正常的布局位置

    /**
     * False until the first move after a reset, so that move, whose lastY is stale, counts as 0.
     */
    private boolean moved = false; // 是否移动了布局

    private ImageView imageView;

    private float lastY; // 上一次触摸的Y坐标

    /**
     * The rest position of the image is taken on ACTION_DOWN; the current pair tracks its
     * displaced edges during a pull.
     */
    private int imageTop; // 原控件图片的上边和下边
    private int imageBottom;
    private int currentImageTop;
    private int currentImageBottom;

    private View scrollChild; // 孩子

    /**
     * Set when updatePullState finds the view at an edge; only ACTION_UP clears it.
     */
    private boolean canPull = false;

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            scrollChild = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != scrollChild) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:

            imageTop = imageView.getTop();
            imageBottom = imageView.getBottom();
            currentImageTop = imageTop;
            currentImageBottom = imageBottom;

            break;

        case MotionEvent.ACTION_UP:
            // 手指离开后恢复图片
            canPull = false;
            if (hasOffset()) {
                resetWithAnimation();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            final float preY = lastY;
            final float nowY = ev.getY();
            // A 30 px downward move shifts the child by 10 px and the image by 5 px. Integer
            // division drops moves under 3 px for the child and under 6 px for the image.
            int deltaY = (int) (nowY - preY);

            if (!moved) {
                deltaY = 0; // 首次移动不计偏移
            }
            // 上推且图片已回到原位时不再处理
            if (deltaY < 0 && currentImageTop <= imageTop) {
                break;
            }
            updatePullState();
            if (canPull) {
                // The rest bounds are captured once, on the first displaced move; an empty rect
                // means nothing is displaced.
                if (originalRect.isEmpty()) {
                    originalRect.set(scrollChild.getLeft(), scrollChild.getTop(),
                            scrollChild.getRight(), scrollChild.getBottom());
                }
                scrollChild.layout(scrollChild.getLeft(), scrollChild.getTop() + deltaY / 3,
                        scrollChild.getRight(), scrollChild.getBottom() + deltaY / 3);

                // 按滑动比例移动图片
                currentImageTop = currentImageTop + deltaY / 6;
                currentImageBottom = currentImageBottom + deltaY / 6;
                imageView.layout(imageView.getLeft(), currentImageTop, imageView.getRight(),
                        currentImageBottom);

            }

            moved = true;
            lastY = nowY;
            break;

        default:
            break;
        }

    }

    /**
     * 回缩动画
     */
    public void resetWithAnimation() {

        // 图片
        final TranslateAnimation taa = new TranslateAnimation(0, 0, currentImageTop - imageTop,
                0);
        taa.setDuration(200);
        imageView.startAnimation(taa);
        // The image is laid out at rest at once while the 200 ms animation draws it sliding back
        // from its offset.
        imageView.layout(imageView.getLeft(), imageTop, imageView.getRight(), imageBottom);

        final TranslateAnimation ta = new TranslateAnimation(0, 0, scrollChild.getTop(),
                originalRect.top);
        ta.setDuration(200);
        scrollChild.startAnimation(ta);
        scrollChild
                .layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);

        // Clearing the rect makes hasOffset false, and resetting moved makes the next drag start
        // from zero.
        originalRect.setEmpty();
        moved = false;
        lastY = 0;
    }

    /**
     * 子view的位置是否已偏移
     */
    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断是否可以上拉滑动（滑动到底部） 下拉滑动（滑动到顶部）
     */
    public void updatePullState() {
        // offset is the largest scrollY: a 2000 px child in an 800 px view gives 1200, so only a
        // scrollY of 0 or 1200 enables pulling.
        int offset = scrollChild.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            canPull = true;
        }

    }
}
