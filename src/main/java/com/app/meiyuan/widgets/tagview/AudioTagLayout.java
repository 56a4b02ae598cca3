/*
 * Hosts AudioTagView children that can be added, dragged and clicked. addTagView places each new
 * tag just after the last existing one and switches to a right-pointing tag once that point passes
 * half the layout width. Touches are handled only while shouldTag is true: on down, a hit test
 * picks the tag under the finger; on move, that tag is dragged within bounds; on up, a movement
 * under 10px on both axes counts as a click. Only the (Context, AttributeSet) constructor
 * registers the touch listener and loads the dimensions. downX and downY serve as the drag origin
 * and are also read and written through getTagx/setTagx and getTagy/setTagy.
 */
package com.app.meiyuan.widgets.tagview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class AudioTagLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * 是否允许标记
     */
    private boolean shouldTag = false;
    /**
     * Touch-down point: used as the drag origin, for the click-distance test, and by the
     * getTagx/getTagy accessors.
     */
    private int downY;
    private int downX;

    int tagWidth;
    int tagMargin;
    int tagHeight;
    /**
     * 记录最后一个标记的最右侧的数据，根据这个数据来决定标记的左右显示
     */
    private int lastTagRight = 0;
    /**
     * 记录标记的 top 属性值
     */
    private int tagTop = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Left and top of the touched tag at touch-down; moveTag adds the finger's movement to these.
     */
    private int offsetX;
    private int offsetY;
    private View touchedTag;

    public interface OnAudioTagClickListener {
        void onTagClick(AudioTagView view);
    }

    /**
     * 点击音频文件播放的回调接口
     */
    public OnAudioTagClickListener clickListener;

    public AudioTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initDimensions();
    }

    public AudioTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioTagLayout(Context context) {
        super(context);
    }

    /**
     * 只有在允许标记时才处理触摸事件：按下时查找标记，移动时拖动标记，抬起时判断是否为点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while tagging is off lets the touch pass on. Returning true otherwise
        // consumes the gesture, so MOVE and UP events keep arriving.
        if (!shouldTag) {
            return false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // On a miss, findTouchedTag sets touchedTag to null, so the following moves
                    // and the up event are ignored.
                    if (findTouchedTag(downX, downY)) {
                        offsetX = touchedTag.getLeft();
                        offsetY = touchedTag.getTop();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    // Touch down at (100,100) and up at (105,108) is a click, since both deltas
                    // are under 10. Up at (115,100) is not a click. A drag that ends back near its
                    // start also counts as a click.
                    if (touchedTag != null && Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                        if (clickListener != null) {
                            clickListener.onTagClick((AudioTagView) touchedTag);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTag((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return true;
        }
    }

    public boolean isShouldTag() {
        return shouldTag;
    }

    public void setShouldTag(boolean shouldTag) {
        this.shouldTag = shouldTag;
    }

    private void initDimensions() {
        tagWidth = getResources().getDimensionPixelSize(R.dimen.correction_tag_width);
        tagMargin = getResources().getDimensionPixelSize(R.dimen.correction_tag_margin);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.correction_tag_hight);
    }

    /**
     * Only the last AudioTagView in child order counts. With width 1000 and a last tag at x=300
     * with width 250, lastTagRight is 550, which is over 500, so a Right tag is added at 550 -
     * tagWidth. Below half width, a Left tag is added at lastTagRight + tagHeight/2. With no tags,
     * the value kept from the previous call is used.
     */
    public View addTagView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View view;

        int longth = getChildCount();
        ArrayList<AudioTagView> viewStatus = new ArrayList<AudioTagView>();
        viewStatus.clear();

        for (int i = 0; i < longth; i++) {
            View tagview = getChildAt(i);
            if (tagview instanceof AudioTagView) {
                viewStatus.add((AudioTagView) tagview);
            }
        }

        if (viewStatus.size() > 0) {
            float f = viewStatus.get(viewStatus.size() - 1).getX();
            lastTagRight = (int) (f + viewStatus.get(viewStatus.size() - 1).getWidth());
        }


        if (lastTagRight > this.getWidth() * 0.5) {
            params.leftMargin = lastTagRight - tagWidth;     //动态计算水平margin值
            view = new AudioTagView(getContext(), AudioTagView.AudioTagDirection.Right, false);
        } else {
            params.leftMargin = lastTagRight + tagHeight / 2;
            view = new AudioTagView(getContext(), AudioTagView.AudioTagDirection.Left, true);
        }
        // The top is clamped into [0, height - tag view height], so the new tag starts fully
        // inside vertically.
        params.topMargin = tagTop;
        if (params.topMargin < 0) {
            params.topMargin = 0;
        } else if (params.topMargin + AudioTagView.getViewHeight() > getHeight()) {
            params.topMargin = getHeight() - AudioTagView.getViewHeight();
        }
        this.addView(view, params);
        return view;
    }

    /**
     * New margin = finger position - down point + start offset. For example, offsetX 200, downX
     * 250 and moveX 300 give 250. Dragging is allowed only when SessionManager reports a non-null
     * uid.
     */
    private void moveTag(int moveX, int moveY) {   //拖动选中的标记，并限制在父容器范围内
        if (touchedTag != null && SessionManager.getInstance().getUid() != null) {
            // Fresh params replace the tag's old ones, so its position comes only from these two
            // margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = moveX - downX + offsetX;
            params.topMargin = moveY - downY + offsetY;
            // Each axis is checked on its own. A move that would leave the bounds keeps that
            // axis's current position, so the tag stops short of the edge instead of sliding along
            // it.
            if (params.leftMargin < 0 || params.leftMargin + touchedTag.getWidth() > getWidth()) {
                params.leftMargin = touchedTag.getLeft();
            }

            if (params.topMargin < 0 || params.topMargin + touchedTag.getHeight() > getHeight()) {
                params.topMargin = touchedTag.getTop();
            }

            Log.e("params", "params.leftMargin" + params.leftMargin + "params.topMargin" + params.topMargin);
            touchedTag.setLayoutParams(params);

        }
    }

    /**
     * 判断触摸点是否落在某个标记上，并记录该标记
     */
    private boolean findTouchedTag(int dwonX, int dwonY) {
        // Children are checked in order and the first AudioTagView that contains the point wins.
        // getX and getY include any translation, while getRight and getBottom are layout edges.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = (int) child.getX();
            int y = (int) child.getY();
            int r = child.getRight();
            int n = child.getBottom();
            // Rect.contains leaves out the right and bottom edges, so a point exactly on them is a
            // miss.
            Rect rect = new Rect(x, y, r, n);
            boolean contains = rect.contains(dwonX, dwonY);
            if (contains && child instanceof AudioTagView) {
                touchedTag = child;
                Log.e("contains", "contains");
                return true;
            }
        }
        touchedTag = null;
        return false;
    }

    public void removeTagView(final AudioTagView view) {
        removeView(view);
    }

    public void setOnAudioTagClickListener(OnAudioTagClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns the last touch-down X, not the position of any tag.
     */
    public int getTagx() {
        return downX;
    }

    public void setTagx(int tagx) {
        this.downX = tagx;
    }

    public int getTagy() {
        return downY;
    }

    public void setTagy(int tagy) {
        this.downY = tagy;
    }

}
