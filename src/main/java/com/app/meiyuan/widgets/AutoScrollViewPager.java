/*
 * A ViewPager that turns pages on a timer and, when cycle is on, wraps from one end to the other.
 * startAutoScroll posts a delayed message to ScrollHandler, which moves one page and posts the
 * next message, so the loop runs until stopAutoScroll removes the pending message. Reflection
 * swaps the pager's internal scroller for one with a scalable duration, with separate factors for
 * timed and swiped page changes. dispatchTouchEvent pauses the timer while a finger is down and
 * applies the border mode when a drag goes past either end.
 */
package com.app.meiyuan.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 
 * ViewPager实现自动翻页，循环翻页，定时翻页
 * 
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_SCROLL_DURATION = 1500;
    public static final int DIRECTION_LEFT = 0;

    public static final int DIRECTION_RIGHT = 1;

    public static final int BORDER_MODE_NONE = 0;

    public static final int BORDER_MODE_TO_START = 1;

    public static final int BORDER_MODE_TO_END = 2;

    public static final int BORDER_MODE_DEFAULT = BORDER_MODE_NONE;

    private Handler handler;

    /**
     * Delay in milliseconds between timed page changes; a new value takes effect at the next
     * scheduling.
     */
    private long interval = 2000;

    private int direction = DIRECTION_RIGHT;

    private boolean cycle = true;

    private boolean stopScrollWhenTouch = true;

    private int slideBorderMode = BORDER_MODE_DEFAULT;

    private boolean borderAnimation = true;

    private double autoScrollFactor = 1;

    private double swipeScrollFactor = 1;
    /**
     * True between startAutoScroll and stopAutoScroll; a press pauses scrolling only while this is
     * set.
     */
    private boolean autoScrolling = false;

    /**
     * Set when a press paused auto-scroll, so the matching release or cancel restarts it, while a
     * press on a stopped pager restarts nothing.
     */
    private boolean resumeAfterTouch = false;

    private float currentX = 0;
    private float downX = 0;

    private CustomDurationScroller scroller = null;

    public AutoScrollViewPager(Context paramContext) {
        super(paramContext);
        initHandler();
    }

    public AutoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initHandler();
    }

    private void initHandler() {
        this.handler = new ScrollHandler();
        initScroller();
    }

    /**
     * The first page change waits one full interval; startAutoScrollDelayed chooses its own first
     * delay.
     */
    public void startAutoScroll() {
        autoScrolling = true;
        scheduleNext(interval);
    }

    public void startAutoScrollDelayed(int delayTimeInMills) {
        autoScrolling = true;
        scheduleNext(delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(0);
    }

    public void setSwipeScrollDurationFactor(double scrollFactor) {
        swipeScrollFactor = scrollFactor;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollFactor = scrollFactor;
    }

    /**
     * Removing pending messages first keeps at most one tick queued, so repeated start calls do
     * not speed up paging.
     */
    private void scheduleNext(long delayTimeInMills) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    /**
     * Puts a CustomDurationScroller using ViewPager's own interpolator in place of the private
     * mScroller. If a field lookup fails, the exception is printed and scroller stays null.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new CustomDurationScroller(getContext(), (Interpolator) interpolatorField
                    .get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps past an end wrap only when cycle is true, and borderAnimation decides whether that
     * jump animates. With 4 pages moving right from page 3, the index 4 equals the count, so page
     * 0 is shown. With 0 or 1 pages nothing moves.
     */
    public void scrollToNextPage() {
        PagerAdapter localPagerAdapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount = 0;
        if (localPagerAdapter != null) {
            totalCount = localPagerAdapter.getCount();
        }
        if (totalCount <= 1) {
            return;
        }
        if (direction == DIRECTION_LEFT) {
            currentItem--;
        } else {
            currentItem++;
        }
        if (currentItem < 0) {
            if (cycle) {
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (currentItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(currentItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        if (stopScrollWhenTouch) {
            // A press during auto-scroll pauses it and remembers to restart on release or cancel.
            if ((action == MotionEvent.ACTION_DOWN) && autoScrolling) {
                resumeAfterTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && resumeAfterTouch) {
                resumeAfterTouch = false;
                startAutoScroll();
            }
        }

        // Handle borderMode
        if (slideBorderMode == BORDER_MODE_TO_END || slideBorderMode == BORDER_MODE_TO_START) {
            // downX is recorded only on ACTION_DOWN, so the checks below compare the current
            // finger position with the press point.
            currentX = ev.getX();

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = currentX;
            }

            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();

            // if swiping past the first or the last page
            if ((currentItem == 0 && downX <= currentX)
                    || (currentItem == pageCount - 1 && downX >= currentX)) {

                // TO_END hands the gesture to the parent at an edge. TO_START jumps to the mirror
                // page pageCount - currentItem - 1 (with 5 pages, page 0 goes to 4 and page 4 to
                // 0) and keeps the gesture in the pager.
                if (slideBorderMode == BORDER_MODE_TO_END) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        setCurrentItem(pageCount - currentItem - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                return super.dispatchTouchEvent(ev);
            }
        }

        // Away from the edges, or in mode NONE, the parent is always asked not to intercept, so an
        // enclosing scroller cannot take horizontal drags.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private class ScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // set auto scroll duration
                scroller.setScrollDurationFactor(autoScrollFactor);
                // The auto factor applies only to this page change, and the swipe factor is
                // restored right after, so user swipes keep their own speed.
                scrollToNextPage();
                // set swipe duration
                scroller.setScrollDurationFactor(swipeScrollFactor);
                scheduleNext(interval);
                break;

            default:
                break;
            }
        }
    }

    /**
     * 得到两次切page的时间间隔
     */
    public long getInterval() {
        return interval;
    }

    /**
     * 设置两次切page的时间间隔
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 得到切page的方向
     */
    public int getDirection() {
        // Any value other than DIRECTION_LEFT is reported as DIRECTION_RIGHT, which is also how
        // scrollToNextPage treats it.
        return (direction == DIRECTION_LEFT) ? DIRECTION_LEFT : DIRECTION_RIGHT;
    }

    /**
     * 设置切page的方向
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * 是否循环切page
     */
    public boolean isCycle() {
        return cycle;
    }

    /**
     * 设置是否循环切page
     */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /**
     * 用户触屏后是否停止自动切page
     */
    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    /**
     * 设置用户触屏后是否停止自动切page
     */
    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * 得到当滑动到边界时ViewPager的处理模式
     */
    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    /**
     * 设置当滑动到边界时ViewPager的处理模式
     */
    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * 是否有边界动画
     */
    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    /**
     * 设置是否有边界动画
     */
    public void setBorderAnimation(boolean flag) {
        this.borderAnimation = flag;
    }
}
