/*
 * Hosts photo tags over a picture and turns raw touches into selection, dragging, delete
 * confirmation and new-point events. A gesture starts by picking the first child whose bounds
 * contain the down point. It then drags that tag if the logged-in user owns it. It ends either as
 * a tap, which opens a delete dialog, or, when no tag was hit, as a PointEvent posted on EventBus.
 * addTag builds a PhotoTagView whose side and margins depend on where the tag x falls across the
 * screen width, and records it in editTagViews, which the delete path keeps in step with the
 * children. The selection fields are shared by the three touch phases and only meaningful between
 * a down and the following up.
 */
package com.app.meiyuan.widgets.tagview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.ImageItem;
import com.app.meiyuan.account.DeleteViewEvent;
import com.app.meiyuan.account.PointEvent;
import com.app.meiyuan.account.SessionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PhotoTagLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Pixel distance below which, on both axes, a down/up pair counts as a tap rather than a drag.
     */
    private final static int TOUCH_SLOP = 5;
    /**
     * Point of the last ACTION_DOWN; drags are measured from it and PointEvent reports it.
     */
    int downX = 0, downY = 0;
    /**
     * Tag hit by the current gesture, or null; cleared on every down and every up.
     */
    private View selectedView;
    /**
     * Tag whose delete dialog was opened last; the next down sets it back to Normal and clears it.
     */
    private View editingView;
    /**
     * Position of selectedView when the gesture began, added to the finger offset while dragging.
     */
    int selectedLeft = 0;
    int selectedTop = 0;
    private int picWidth;
    private int dotWidth;
    private int marginWidth;
    public boolean dotMode;
    /**
     * Static, so the last lift point is shared by every instance and readable without a reference
     * to one.
     */
    public static int lastUpX;
    public static int lastUpY;
    /**
     * Tags added through addTag; an entry is removed here when its tag is deleted through the
     * dialog.
     */
    private ArrayList<PhotoTagView> editTagViews = new ArrayList<PhotoTagView>();

    public PhotoTagLayout(Context context) {
        super(context, null);
        initDimens();
    }

    public PhotoTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    private void initDimens() {
        // The layout listens to its own touches, and onTouch returns true, so it receives every
        // move and up of a gesture it saw begin.
        setOnTouchListener(this);
        picWidth = getResources().getDimensionPixelSize(R.dimen.pic_width);
        dotWidth = getResources().getDimensionPixelSize(R.dimen.dot_width);
        marginWidth = getResources().getDimensionPixelSize(R.dimen.margin_width);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedView = null;
                if (editingView != null) {
                    ((PhotoTagView) editingView).setStatus(PhotoTagView.TagStatus.Normal);
                    editingView = null;
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                // The hit test also brings the found tag to the front.
                if (findTagAt(downX, downY)) {
                    selectedLeft = selectedView.getLeft();
                    selectedTop = selectedView.getTop();

                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                moveSelectedTag(moveX, moveY);

                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                lastUpX = upX;
                lastUpY = upY;
                // A tap means the finger moved less than TOUCH_SLOP on both axes, e.g. down at
                // (100,100) and up at (103,96) opens the dialog, while up at (106,100) does not.
                if ((selectedView != null) && (Math.abs((upX - downX)) < TOUCH_SLOP)
                        && (Math.abs((upY - downY)) < TOUCH_SLOP)) {
                    ((PhotoTagView) selectedView).setStatus(PhotoTagView.TagStatus.Edit);
                    editingView = selectedView;
                    new AlertDialog.Builder(AppContext.getInstance().getContext()).setTitle("\u5220\u9664\u6807\u7b7e").setMessage("\u786e\u5b9a\u5220\u9664\u5417\uff1f")
                            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button reads editingView at click time, posts
                                    // it to EventBus, then drops it from the list and from the
                                    // layout.
                                    EventBus.getDefault().post(new DeleteViewEvent(editingView));
                                    editTagViews.remove(editingView);
                                    removeView(editingView);
                                }
                            }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();

                }
                // After any gesture on a tag, the arrangement its onLayout chose during the drag
                // is applied to its children.
                if (selectedView != null) {
                    ImageItem.TagInfos tagInfos = (ImageItem.TagInfos) ((PhotoTagView) selectedView).getTag();
                    selectedView.setTag(tagInfos);
                    ((PhotoTagView) selectedView).applyDirectionVisibility();

                }
                // Only touches that hit no tag post a PointEvent, and it carries the down point
                // rather than the up point.
                if (selectedView == null) {
                    EventBus.getDefault().post(new PointEvent(downX, downY));
                }
                selectedView = null;

                break;
            default:
                break;
        }

        return true;
    }

    public void addTag(boolean isDotLoad, int tagx, int tagy, ImageItem.TagInfos tagInfos) {
        // dotMode records the argument even when the dot case adds no view.
        dotMode = isDotLoad;
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsize));
        View tagView = null;
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Text width uses at most the first 13 characters, e.g. a 20-character label is measured
        // as its first 13.
        int textlength = 0;
        // With W the screen width and E = 2*marginWidth + dotWidth + picWidth, the tests below
        // choose Right for W/2 <= tagx < W-E, Right_Margin for tagx >= W-E, Left for E < tagx <
        // W/2 and Left_Margin for tagx <= E; together they cover every tagx, and where ranges
        // overlap the later test wins.
        if (!isDotLoad) {
            if (tagInfos.tagcontent.length() < 14) {
                textlength = (int) mTextPaint.measureText(tagInfos.tagcontent);
            } else {
                textlength = (int) mTextPaint.measureText(tagInfos.tagcontent.substring(0, 13));
            }
            // 右边起始位置
            if (tagx >= (0.5 * Constants.getScreenWidth()) && (tagx < Constants.getScreenWidth() - 2 * marginWidth - dotWidth - picWidth)) {
                tagView = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Right);
                ((PhotoTagView) tagView).bindTag(tagInfos.tagcontent, tagInfos.avatar);
                // With W=1080, marginWidth 10, dotWidth 20, picWidth 60 and a 200 px text, tagx
                // 900 is Right and leftMargin = 900-200-20-10-10 = 660.
                tagParams.leftMargin = tagx - textlength - 20 - marginWidth - dotWidth / 2;
            }
            // 右边边缘位置
            if (tagx >= (Constants.getScreenWidth() - 2 * marginWidth - dotWidth - picWidth)) {
                tagView = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Right_Margin);
                ((PhotoTagView) tagView).bindTag(tagInfos.tagcontent, tagInfos.avatar);
                // Also subtracts picWidth and a second marginWidth; with the same values, tagx
                // 1000 gives 1000-200-20-20-10-60 = 690.
                tagParams.leftMargin = tagx - textlength - 20 - 2 * marginWidth - dotWidth / 2 - picWidth;
            }
            // 左边起始位置
            if (tagx < (0.5 * Constants.getScreenWidth()) && tagx > dotWidth + marginWidth * 2 + picWidth) {
                tagView = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Left);
                ((PhotoTagView) tagView).bindTag(tagInfos.tagcontent, tagInfos.avatar);
                // The text width is not subtracted here; e.g. tagx 300 gives 300-10-20-60 = 210.
                tagParams.leftMargin = tagx - dotWidth / 2 - 2 * marginWidth - picWidth;
            }
            // 左边边缘位置
            if (tagx <= (dotWidth + marginWidth * 2 + picWidth)) {
                tagView = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Left_Margin);
                ((PhotoTagView) tagView).bindTag(tagInfos.tagcontent, tagInfos.avatar);
                // Only half the dot is subtracted, e.g. tagx 80 gives 70.
                tagParams.leftMargin = tagx - dotWidth / 2;
            }

            tagView.setTag(tagInfos);
            // Centers the tag on tagy by half of picWidth, then clamps; before the new view's
            // first layout getViewHeight is 0, so the lower clamp only caps topMargin at the
            // layout height.
            tagParams.topMargin = tagy - picWidth / 2;
            if (tagParams.topMargin < 0) {
                tagParams.topMargin = 0;
            } else if ((tagParams.topMargin + ((PhotoTagView) tagView).getViewHeight()) > this.getHeight()) {
                tagParams.topMargin = this.getHeight() - ((PhotoTagView) tagView).getViewHeight();
            }
            // The view is added to the layout and to editTagViews together, keeping the two in
            // step.
            addView(tagView, tagParams);
            editTagViews.add((PhotoTagView) tagView);
        }
    }

    private void moveSelectedTag(int moveX, int moveY) {
        if (selectedView != null) {
            // Dragging needs a logged-in user who owns the tag, matched by uid; a tag with no
            // TagInfos never moves.
            if (SessionManager.getInstance().getUid() == null) {
                return;
            }
            ImageItem.TagInfos tagInfos = (ImageItem.TagInfos) selectedView.getTag();
            if (tagInfos != null) {
                if (tagInfos.uid.equals(SessionManager.getInstance().getUid())) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Margins follow the finger from the gesture start, e.g. selectedLeft 200,
                    // downX 100 and moveX 130 give 230.
                    layoutParams.leftMargin = moveX - downX + selectedLeft;
                    layoutParams.topMargin = moveY - downY + selectedTop;
                    // Each axis is checked on its own: if the tag would leave the layout on that
                    // axis it keeps its current position there, while the other axis still moves.
                    if ((layoutParams.leftMargin < 0) || ((layoutParams.leftMargin + selectedView.getWidth()) > this.getWidth())) {
                        layoutParams.leftMargin = selectedView.getLeft();
                    }
                    if ((layoutParams.topMargin < 0) || ((layoutParams.topMargin + selectedView.getHeight()) > this.getHeight())) {
                        layoutParams.topMargin = selectedView.getTop();
                    }
                    selectedView.setLayoutParams(layoutParams);
                    // The stored point is the dot's center in screen coordinates; setLayoutParams
                    // only requests a layout, so getDotLoc reflects the last completed layout
                    // pass.
                    tagInfos.tagx = ((PhotoTagView)(selectedView)).getDotLoc()[0] + dotWidth / 2;
                    tagInfos.tagy =  ((PhotoTagView)(selectedView)).getDotLoc()[1]  + dotWidth / 2;
                }
            }

        }
    }

    private boolean findTagAt(int x, int y) {
        boolean found = false;
        View child;
        // Children are scanned from index 0, so where tags overlap the one lowest in drawing order
        // wins; bringToFront then moves it to the end of the child list.
        for (int i = 0; i < this.getChildCount(); i++) {
            child = this.getChildAt(i);
            int left = (int) child.getX();
            int top = (int) child.getY();
            int right = child.getRight();
            int bottom = child.getBottom();
            Rect r = new Rect(left, top, right, bottom);
            if (r.contains(x, y)) {
                selectedView = child;
                selectedView.bringToFront();
                found = true;
                break;
            }
        }
        if (!found) {
            selectedView = null;
        }
        return found;
    }

    public ArrayList<PhotoTagView> getEditTagViews() {
        // Returns the live list, not a copy.
        return editTagViews;
    }
}
