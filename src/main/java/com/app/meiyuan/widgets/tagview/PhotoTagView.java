/*
 * Renders one photo tag as a dot with a text label and an avatar, in one of four arrangements
 * chosen by the tag's side and by how close it is to the screen edge. onLayout picks the
 * arrangement from the dot's center and the view's edges and stores it in direction and
 * layoutState. Within this class only applyDirectionVisibility changes which children show, so
 * callers such as PhotoTagLayout call it after a layout pass. bindTag fills both copies of the
 * label and of the avatar, and getDotLoc reports the dot's screen position for tag coordinates.
 */
package com.app.meiyuan.widgets.tagview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.bean.Constants;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片标签显示
 */
public class PhotoTagView extends RelativeLayout{
    public enum PhotoTagDirection {
        Left, Left_Margin, Right, Right_Margin
    }

    public enum TagStatus {
        Normal, Edit
    }
    private ImageView dotImage;
    private TextView leftText;
    private TextView rightText;

    /**
     * Set by the constructor and recomputed on every layout pass.
     */
    private PhotoTagDirection direction = PhotoTagDirection.Left;
    private Context context;
    private RelativeLayout container;
    private InputMethodManager inputMethodManager;
    private View leftLeftView;
    private View leftRightView;
    private View rightLeftView;
    private View rightRightView;
    private CircularImageView rightAvatar;
    private CircularImageView leftAvatar;
    private int picWidth;
    private int dotWidth;
    private int spaceSize;
    private int marginSize;
    private final static int DEFAULT_WIDTH = 80;
    private final static int DEFAULT_HEIGHT = 50;
    /**
     * Last arrangement chosen: 0 Left, 1 Left_Margin, 2 Right, 3 Right_Margin; it keeps a margin
     * arrangement from being replaced by the plain one on the same side.
     */
    private int layoutState = 0;

    public PhotoTagView(Context context, PhotoTagDirection direction) {
        super(context);
        this.context = context;
        this.direction = direction;
        // Children are looked up first because initInputMethod calls applyDirectionVisibility,
        // which uses them.
        initViews();
        initInputMethod();

    }

    public PhotoTagDirection getDirection () {
        return direction;
    }

    protected void initViews() {
        // One layout holds both labels, both avatars and four spacer views;
        // applyDirectionVisibility hides the ones not in use.
        LayoutInflater.from(context).inflate(R.layout.item_image_tag, this, true);
        container=(RelativeLayout)findViewById(R.id.rl_img_tag);
        rightText = (TextView) findViewById(R.id.tv_tag_right);
        dotImage = (ImageView) findViewById(R.id.iv_tag_dot);
        leftText = (TextView) findViewById(R.id.tv_tag_left);
        rightAvatar = (CircularImageView)findViewById(R.id.iv_head_pic_right);
        leftAvatar = (CircularImageView)findViewById(R.id.iv_head_pic_left);
        leftLeftView = findViewById(R.id.left_left);
        leftRightView = findViewById(R.id.left_right);
        rightLeftView = findViewById(R.id.right_left);
        rightRightView = findViewById(R.id.right_right);

    }

    protected void initInputMethod() {
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        applyDirectionVisibility();
    }


    protected void loadDimensions() {
        spaceSize = getResources().getDimensionPixelSize(R.dimen.space_size);
        dotWidth = getResources().getDimensionPixelSize(R.dimen.dot_width);
        picWidth = getResources().getDimensionPixelSize(R.dimen.pic_width);
    }

    /**
     * Each arrangement shows one text, one avatar and two of the four spacer views: Left uses
     * leftText, rightAvatar, leftRightView and rightRightView, Right is its mirror, and the margin
     * arrangements pair each text with the avatar named for the same side.
     */
    public void applyDirectionVisibility() {
        switch(direction) {
            case Left:
                Log.e("==============================================","\u5de6\u4fa7\u7684\u6b63\u5e38\u663e\u793a");
                // Skipped while layoutState is 1, so a view last laid out as Left_Margin keeps
                // that arrangement.
                if(layoutState !=1){
                    leftText.setVisibility(View.VISIBLE);
                    rightAvatar.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.GONE);
                    leftAvatar.setVisibility(View.GONE);
                    leftLeftView.setVisibility(View.GONE);
                    leftRightView.setVisibility(View.VISIBLE);
                    rightLeftView.setVisibility(View.GONE);
                    rightRightView.setVisibility(View.VISIBLE);
                }
                break;
            case Right:
                Log.e("==============================================","\u53f3\u4fa7\u6807\u7b7e\u7684\u6b63\u5e38\u663e\u793a");
                // Likewise skipped while layoutState is 3.
                if(layoutState !=3) {
                    leftText.setVisibility(View.GONE);
                    rightAvatar.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    leftAvatar.setVisibility(View.VISIBLE);
                    leftLeftView.setVisibility(View.VISIBLE);
                    leftRightView.setVisibility(View.GONE);
                    rightLeftView.setVisibility(View.VISIBLE);
                    rightRightView.setVisibility(View.GONE);
                }
                break;
            case Left_Margin:
                Log.e("==============================================","\u5de6\u4fa7\u6807\u7b7e\u7684\u8fb9\u7f18\u663e\u793a");
                leftText.setVisibility(View.VISIBLE);
                rightAvatar.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
                leftAvatar.setVisibility(View.VISIBLE);
                leftLeftView.setVisibility(View.GONE);
                leftRightView.setVisibility(View.GONE);
                rightLeftView.setVisibility(View.VISIBLE);
                rightRightView.setVisibility(View.VISIBLE);
                break;
            case Right_Margin:
                Log.e("==============================================","\u53f3\u4fa7\u6807\u7b7e\u7684\u8fb9\u7f18\u663e\u793a");
                leftText.setVisibility(View.GONE);
                rightAvatar.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
                leftAvatar.setVisibility(View.GONE);
                leftLeftView.setVisibility(View.VISIBLE);
                leftRightView.setVisibility(View.VISIBLE);
                rightLeftView.setVisibility(View.GONE);
                rightRightView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int halfParentW = (int) (Constants.getScreenWidth()* 0.5);
        // The dot's center is taken as the view's left plus the dot's x offset plus half its
        // width, and it is compared with half the screen width.
        int center = (int) ( left + dotImage.getX() + dotImage.getWidth() * 0.5);
        // The tests run in order and later ones win, so the 20 px edge tests override the center
        // test; e.g. on a 1080 px screen, left 10 and center 200 first give Left and then
        // Left_Margin (state 1), and a later pass with left 50 and center 300 keeps Left_Margin
        // because the Left test is skipped in state 1.
        if (center <= halfParentW && layoutState !=1) {
            direction = PhotoTagDirection.Left;
            layoutState = 0;
        }
        if(left<=20){
            direction = PhotoTagDirection.Left_Margin;
            layoutState = 1;
        }
        // In state 3 a center right of the middle leaves Right_Margin in place, while moving into
        // the left half still switches to Left.
        if (center > halfParentW && layoutState !=3) {
            direction = PhotoTagDirection.Right;
            layoutState = 2;
        }
        if(right>=Constants.getScreenWidth()-20){
            direction = PhotoTagDirection.Right_Margin;
            layoutState = 3;
        }
    }

    public void setStatus(TagStatus status) {
        // The status currently has no visual effect.
        switch(status) {
            case Normal:
                break;
            case Edit:
                break;
            default:
                break;
        }
    }

    public int getViewWidth() {
        // Both sizes are 0 until the view has been laid out.
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public void bindTag(String tag, String avaterurl) {
        // Both copies of the label and the avatar are filled so switching arrangement needs no
        // rebinding.
        leftText.setText(tag);
        rightText.setText(tag);
        ImageLoader.getInstance().displayImage(avaterurl,leftAvatar);
        ImageLoader.getInstance().displayImage(avaterurl,rightAvatar);
    }

    public View getleftAvaterView(){
        return leftAvatar;
    }

    public View getrightAvaterView(){
        return rightAvatar;
    }

    public int[] getDotLoc(){
        // Top-left of the dot in screen coordinates; PhotoTagLayout adds half of dotWidth to get
        // its center.
        int[] loc = new int[2];
        dotImage.getLocationOnScreen(loc);
        return loc;
    }
}
