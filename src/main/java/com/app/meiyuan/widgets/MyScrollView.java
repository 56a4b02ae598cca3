/*
 * A ScrollView that reports scroll offsets and scroll direction to two separate optional
 * listeners. Each touch event reports the current offset. After the finger lifts, a Handler
 * re-posts itself while the offset keeps changing, so fling positions keep arriving until
 * scrolling stops. onScrollChanged reports up or down only when the vertical change between calls
 * is more than 10 px.
 */
package com.app.meiyuan.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener scrollListener;
    /**
     * Shared by the touch handler and the Handler loop; the loop compares each new offset against
     * it.
     */
    private int lastScrollY;

    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    // 手指抬起后持续追踪惯性滚动，直到位置不再变化
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each pass compares the current offset with the last one, stores it and posts again
            // with zero delay if it moved. The loop ends on the first unchanged read, and the
            // listener still gets that final offset.
            int scrollY = getScrollY();
            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 0);
            }
            if(scrollListener != null){
                scrollListener.onScrolled(scrollY);
            }
        };
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scrollListener != null){
            // Refreshed on every touch event so that the loop started at ACTION_UP compares
            // against the latest offset.
            lastScrollY = this.getScrollY();
            scrollListener.onScrolled(lastScrollY);
        }
        switch(ev.getAction()){
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP starts the follow-up loop; other actions, ACTION_CANCEL included,
                // do not start it.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 0);
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;
    private static final int SCROLL_THRESHOLD = 10;
    private ScrollDirectionListener directionListener;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.e("ttttttttttttt", t + "");
        // A decrease of more than 10 reports DIRECTION_UP: going from 100 to 85 reports it, while
        // 100 to 95, or a change of exactly 10, reports nothing.
        if ((oldt > t) && (oldt - t > SCROLL_THRESHOLD)) {
            //上滑
            if (directionListener != null) {
                directionListener.onDirectionChanged(DIRECTION_UP);
            }
        } else if ((oldt < t) && ((t - oldt) > SCROLL_THRESHOLD)) {
            //下滑
            if (directionListener != null) {
                directionListener.onDirectionChanged(DIRECTION_DOWN);
            }
        }
    }

    public interface OnScrollListener{
        public void onScrolled(int scrollY);
    }

    /**
     * Sets the direction listener, which is separate from the offset listener set by
     * setOnScrollListener.
     */
    public void setScrollListener(ScrollDirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    public interface ScrollDirectionListener {
        void onDirectionChanged(int direction);
    }
}
