/*
 * Shows one photo of a work with its saved tags laid over it, and lets the signed-in user place
 * new text tags and upload them. onCreate reads the work and photo index from the intent, binds
 * the views, loads the image, builds the bottom input dialog and lays out the saved tags. A
 * PointEvent from EventBus marks the tapped point and opens the dialog. Submitting text adds a tag
 * through PhotoTagLayout and records it in tagInfoList, and the commit button sends the layout's
 * tags as JSON. The static PhotoTagLayout.lastUpX/lastUpY carry the tap position from the event
 * handler to the submit step.
 */
package com.app.meiyuan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.DeleteViewEvent;
import com.app.meiyuan.account.PointEvent;
import com.app.meiyuan.account.RidEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.ImageItem;
import com.app.meiyuan.bean.WorksDetailObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.ImageOptions;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.tagview.PhotoTagLayout;
import com.app.meiyuan.widgets.tagview.PhotoTagView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * @Description 标签Activity
 */
public class TagImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Deserialized from the "image_tag" extra; the entry of data.content.imgs at photoIndex
     * supplies the saved tags and the resource id, and content supplies the tid.
     */
    private WorksDetailObject worksDetail;
    private PhotoTagLayout tagLayout;
    private ImageView editImage;
    private RelativeLayout contentLayout;
    private TextView submitButton;
    private int tagMaxCount;
    private EditText tagEditText;
    private LinearLayout controlBar;
    private ImageView commitButton, cancelButton;
    /**
     * Index used for both the imgs list of worksDetail and the ImageCache drawables/urls lists, so
     * all of them must line up for the same photo.
     */
    private int photoIndex;
    /**
     * Tags added in this session and not yet uploaded; drives commit-button visibility, the cancel
     * confirmation and the per-user limit in canAddTag.
     */
    private ArrayList<ImageItem.TagInfos> tagInfoList;
    private int screenHeight;
    /**
     * Views built by showTags for tags already saved on the server.
     */
    private ArrayList<PhotoTagView> tagViews;
    private TextView dialogText;
    Dialog tagDialog;
    /**
     * Saved tag view the user last tapped to delete; read later by deleteHandler once the server
     * confirms.
     */
    View selectedTagView = null;
    /**
     * Dot shown at the tapped point while the input dialog is open; replaced on each tap and
     * removed when text is submitted.
     */
    View pendingMarker = null;
    /**
     * Pixel sizes from dimension resources that showTags uses to choose a tag direction and its
     * horizontal offset.
     */
    private int picWidth, dotWidth, marginWidth;
    /**
     * Reused buffer for the upload body; cleared on each commit before it is refilled.
     */
    private JSONArray tagJson = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers only
        // run while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_tag_image);
        tagViews = new ArrayList<PhotoTagView>();
        tagInfoList = new ArrayList<ImageItem.TagInfos>();
        picWidth = getResources().getDimensionPixelSize(R.dimen.pic_width);
        dotWidth = getResources().getDimensionPixelSize(R.dimen.dot_width);
        marginWidth = getResources().getDimensionPixelSize(R.dimen.margin_width);
        // Order matters: readIntent sets worksDetail and photoIndex for loadImage and showTags,
        // initViews binds contentLayout before showTags adds views, and initDialog builds
        // tagDialog before any PointEvent can show it.
        readIntent();
        initViews();
        loadImage();
        initDialog();

        showTags(worksDetail);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles a tap on the photo by placing a marker dot at the event's coordinates. The
     * coordinates go into the static lastUpX/lastUpY so the tv_submit branch of onClick can read
     * them after the user types.
     */
    public void onEventMainThread(PointEvent event) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int x = event.coordinateX;
        int y = event.coordinateY;
        PhotoTagLayout.lastUpX = x;
        PhotoTagLayout.lastUpY = y;
        params.leftMargin = x;
        params.topMargin = y;
        // Only one pending marker exists at a time, so any earlier one is dropped before the new
        // one is made.
        if (pendingMarker != null) {
			contentLayout.removeView(pendingMarker);
		}
        pendingMarker=new ImageView(AppContext.getInstance().getContext());
        ((ImageView) pendingMarker).setImageDrawable(getResources().getDrawable(R.drawable.tag_yuan));
        // 校正
        if (params.topMargin < 0) {
            params.topMargin = 0;
        } else {
            if (params.topMargin + pendingMarker.getMeasuredHeight() > Constants
                    .getScreenHeight()) {
                params.topMargin = Constants
                        .getScreenHeight() - pendingMarker.getMeasuredHeight();
            }
        }

        // The marker is added and the dialog shown only when the limit allows; otherwise canAddTag
        // shows a toast, but lastUpX/lastUpY have already been overwritten.
        if (canAddTag(worksDetail)) {
            contentLayout.addView(pendingMarker, params);
            showTagDialog(tagDialog);
            // Hides the hint text that initViews made visible, once the first tag dialog opens.
            dialogText.setVisibility(View.GONE);
        }


    }


    /**
     * Drops the unsaved TagInfos whose equals matches the deleted view's tag, and hides the commit
     * button once no unsaved tags remain.
     */
    public void onEventMainThread(DeleteViewEvent event) {
        PhotoTagView delview = (PhotoTagView) event.delView;
        int index = 0;
        for (int i = 0; i < tagInfoList.size(); i++) {
			if (tagInfoList.get(i).equals((ImageItem.TagInfos) delview.getTag())) {
				index = i;
			}
		}
        tagInfoList.remove(index);
        if (tagInfoList.size() == 0) {
            commitButton.setVisibility(View.GONE);
		}

    }
    
    /**
     * Builds the bottom input dialog once; the same instance is shown again for every tap, and its
     * submit button goes to the tv_submit branch of onClick.
     */
    private void initDialog(){
    	tagDialog = new Dialog(AppContext.getInstance().getContext(),
                R.style.MyDialogStyleBottom);
        View layout = LayoutInflater.from(this).inflate(
                R.layout.dialog_tag_edit, null);
        tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tagDialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton = (TextView) layout.findViewById(R.id.tv_submit);
        tagEditText = (EditText) layout.findViewById(R.id.et_tag_text);
        tagEditText.findFocus();
        submitButton.setOnClickListener(this);
        // Pinned to the bottom-left corner; showTagDialog later widens it to the full screen
        // width.
        tagDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
    }

    /**
     * Shows the cached drawable at once, then lets ImageLoader replace it with the image loaded
     * from the matching url.
     */
    private void loadImage() {
        editImage.setImageDrawable(ImageCache.getInstance().drawables
                .get(photoIndex));
        ImageLoader.getInstance().displayImage(ImageCache.getInstance().urls.get(photoIndex), editImage,
                ImageOptions.createDefaultOptions());
    }

    private void initViews() {
        editImage = (ImageView) findViewById(R.id.iv_tag_edit_image);
        contentLayout = (RelativeLayout) findViewById(R.id.my_content_view);
        tagLayout = (PhotoTagLayout) findViewById(R.id.ptl_tag_photo);
        controlBar = (LinearLayout) findViewById(R.id.ll_crtl_btn);

        cancelButton = (ImageView) findViewById(R.id.iv_tag_cancle);
        cancelButton.setOnClickListener(this);
        commitButton = (ImageView) findViewById(R.id.iv_tag_commit);
        commitButton.setOnClickListener(this);
        dialogText = (TextView) findViewById(R.id.dialog_text);
        dialogText.setVisibility(View.VISIBLE);
    }

    private void readIntent() {
        worksDetail = (WorksDetailObject) getIntent().getSerializableExtra("image_tag");
        // Bundle.getInt returns 0 when "photo_index" is absent, so the first photo is used by
        // default.
        photoIndex = getIntent().getExtras().getInt("photo_index");
        screenHeight = Constants.getScreenHeight();
    }

    /**
     * Shows the dialog, then stretches it to the screen width with dimAmount 0 so the photo behind
     * it is not darkened.
     */
    private void showTagDialog(Dialog dialog) {
        dialog.show();

        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = Constants.getScreenWidth();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
        // 延迟弹出软键盘
        Timer timer = new Timer();
        // A new Timer is created on every show. The 200 ms delay gives the dialog's window time to
        // appear before focus and the keyboard are requested on the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        focusInput();
                    }
                });
            }
        }, 200);
    }

    /**
     * Places a PhotoTagView for each saved tag of the current photo. A tag's position was recorded
     * against a totalw × totalh screen, so it is rescaled to this screen; for example, tagx 540
     * with totalw 1080 on a 720-pixel-wide screen gives x = 360.
     */
    private void showTags(WorksDetailObject worksDetailObject) {
        // Makes views from an earlier call visible again; onCreate calls this once, while the list
        // is still empty.
        if (tagViews.size() > 0) {
            for (int i = 0; i < tagViews.size(); i++) {
                tagViews.get(i).setVisibility(View.VISIBLE);
            }
        }

        ArrayList<ImageItem.TagInfos> taginfos = worksDetailObject.data.content.imgs.get(photoIndex).taginfos;
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textsize));
        for (ImageItem.TagInfos tagInfo : taginfos) {
            int textlength;
            // Label width is measured on at most the first 13 characters, so longer labels are
            // placed as if 13 characters long.
            if (tagInfo.tagcontent.length() < 14) {
                textlength = (int) mTextPaint.measureText(tagInfo.tagcontent);
            } else {
                textlength = (int) mTextPaint.measureText(tagInfo.tagcontent.substring(0, 13));
            }
            double x = tagInfo.tagx / (double) (tagInfo.totalw) * Constants.getScreenWidth();
            double y = tagInfo.tagy / (double) (tagInfo.totalh) * Constants.getScreenHeight();
            PhotoTagView view = null;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 超过屏幕中心的右边显示左向标签
            if (x >= Constants.getScreenWidth() * 0.5 && x < Constants.getScreenWidth() - marginWidth * 2 - dotWidth - picWidth) {
                view = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Right);
                view.bindTag(tagInfo.tagcontent, tagInfo.avatar);
                // A right-facing tag's label lies left of the point, so the view starts left of x
                // by the label width plus a fixed 20 and the dot and margin sizes.
                params.leftMargin = (int) x - textlength - 20 - marginWidth - dotWidth / 2;
            }
            // 靠近右边界显示在左侧
            if (x >= Constants.getScreenWidth() - marginWidth * 2 - dotWidth - picWidth) {
                view = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Right_Margin);
                view.bindTag(tagInfo.tagcontent, tagInfo.avatar);
                params.leftMargin = (int) x - textlength - 20 - marginWidth * 2 - dotWidth / 2 - picWidth;
            }
            // 超过屏幕中心的左边显示右向标签
            if (x < Constants.getScreenWidth() * 0.5 && x > dotWidth + marginWidth * 2 + picWidth) {
                view = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Left);
                view.bindTag(tagInfo.tagcontent, tagInfo.avatar);
                params.leftMargin = (int) x - dotWidth / 2 - marginWidth * 2 - picWidth;
            }
            // 靠近左边界显示在右侧
            if (x <= dotWidth + marginWidth * 2 + picWidth) {
                view = new PhotoTagView(AppContext.getInstance().getContext(), PhotoTagView.PhotoTagDirection.Left_Margin);
                view.bindTag(tagInfo.tagcontent, tagInfo.avatar);
                // Near the left edge, the view starts only half a dot left of x, so the label
                // extends to the right.
                params.leftMargin = (int) x - dotWidth / 2;
            }
            // Shifts the view up by half of picWidth, then clamps it to the range 0 to screen
            // height − 100.
            params.topMargin = (int) y - picWidth / 2;
            // 校正
            if (params.topMargin < 0) {
                params.topMargin = 0;
            } else {
                if (params.topMargin + 100 > Constants
                        .getScreenHeight()) {
                    params.topMargin = Constants
                            .getScreenHeight() - 100;
                }
            }
            // The TagInfos is stored on the view so the delete dialog and deleteHandler can
            // recover its tagid and remove it from worksDetail.
            view.setTag(tagInfo);
            contentLayout.addView(view, params);
            // Only tags whose uid equals the signed-in user's uid get a delete handler; other
            // users' tags do not react to clicks.
            if (((ImageItem.TagInfos)view.getTag()).uid.equals(SessionManager.getInstance().getUid())) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Kept in a field because deleteHandler runs later, after the network
                        // reply.
                        selectedTagView = v;
                        new AlertDialog.Builder(AppContext.getInstance().getContext())
                                .setTitle("删除标签")
                                .setMessage("确定删除吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only a server request here; the view and its data are
                                        // removed in deleteHandler on success.
                                        deleteTag(((ImageItem.TagInfos)v.getTag()).tagid);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    }
                });
            }
            tagViews.add(view);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Asks for confirmation only when unsaved tags exist; the positive button just closes the
        // dialog, and the negative one leaves with the slide-out animation.
        case R.id.iv_tag_cancle:
            if (tagInfoList.size() > 0) {
                new AlertDialog.Builder(AppContext.getInstance().getContext())
                        .setTitle("点评尚未保存")
                        .setMessage("是否退出？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.nothing_out,
                                R.anim.slide_top_out);
                    }
                }).show();
            } else {
                finish();
                overridePendingTransition(R.anim.nothing_out,
                        R.anim.slide_top_out);
            }
            break;
        case R.id.iv_tag_commit:

            // This local list shadows the tagViews field; it holds the tags added in
            // PhotoTagLayout, each expected to carry a TagInfos as its view tag.
            ArrayList<PhotoTagView> tagViews = tagLayout.getEditTagViews();
            // Cleared first so a second press of commit does not send the earlier entries twice.
            tagJson.clear();
            for (int i = 0; i < tagViews.size(); i++) {
                ImageItem.TagInfos tagInfos = (ImageItem.TagInfos)tagViews.get(i).getTag();
                JSONObject object=new JSONObject();
                object.put("tagcontent", tagInfos.tagcontent);
                object.put("totalh",tagInfos.totalh);
                object.put("totalw",tagInfos.totalw);
                object.put("tagx",tagInfos.tagx);
                object.put("tagy",tagInfos.tagy);
                tagJson.add(object);
            }
            uploadTags();
            break;
        case R.id.tv_submit:
            // Blank input does nothing and leaves the dialog open.
            if (!TextUtils.isEmpty(tagEditText.getText())) {
                ImageItem.TagInfos tagInfo = new ImageItem.TagInfos();
                tagInfo.rid = worksDetail.data.content.imgs.get(photoIndex).resource_id;;

                tagInfo.avatar = SessionManager.getInstance().getUserData().avatar;

                tagInfo.tagcontent = tagEditText.getText().toString();
                // The position is the last tap in screen pixels, and totalw/totalh record the
                // screen size at that moment so showTags can rescale it on other screens.
                tagInfo.tagx = PhotoTagLayout.lastUpX;
                tagInfo.tagy = PhotoTagLayout.lastUpY;
                tagInfo.totalh =  Constants.getScreenHeight();
                tagInfo.totalw =  Constants.getScreenWidth();
                tagInfo.uid = SessionManager.getInstance().getUid();
                tagInfo.ukind = SessionManager.getInstance().getUserData().ukind;
                tagInfo.ukind_verify = SessionManager.getInstance().getUserData().ukind_verify;

                // The dialog is closed and the temporary dot removed before the real tag is added
                // at the same point.
                tagDialog.dismiss();

                contentLayout.removeView(pendingMarker);

                tagLayout.addTag(false, PhotoTagLayout.lastUpX,
                        PhotoTagLayout.lastUpY, tagInfo);
                commitButton.setVisibility(View.VISIBLE);
                tagInfoList.add(tagInfo);
                // Clears the text so the next dialog starts empty.
                tagEditText.setText(null);

                setGuideLayoutRes(R.layout.guid_img_tag);
                showGuideIfNeeded();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Called from the delayed timer on the UI thread; asks for focus on the dialog's text field
     * and then requests the soft keyboard.
     */
    public void focusInput() {
        if (tagEditText != null) {
            tagEditText.setFocusable(true);  
            tagEditText.setFocusableInTouchMode(true);  
            tagEditText.requestFocus(); 
            InputMethodManager inputManager = 
                      (InputMethodManager)tagEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
            inputManager.showSoftInput(tagEditText, 0); 
        }
    }

    /**
     * Sends the whole tagJson array as one string, together with the photo's resource id, the
     * work's tid and the session token, with the reply handled by uploadHandler. tagJson must be
     * filled first, as the commit branch of onClick does.
     */
    private void uploadTags(){
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.tagapp.example";
        builder.path = "tag/upload";
        builder.putBodyParam("tags", tagJson.toJSONString());
        builder.putBodyParam("rid",  worksDetail.data.content.imgs.get(photoIndex).resource_id);
        builder.putBodyParam("tid", worksDetail.data.content.tid);
        builder.putBodyParam("token", SessionManager.getInstance().getSession());
        HttpRequests.post(builder, uploadHandler);
    }

    /**
     * Asks the server to delete one tag by id for this work; deleteHandler updates the screen only
     * after a success reply.
     */
    private void deleteTag(String tagid){
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.tagapp.example";
        builder.path = "/tag/del";
        builder.putBodyParam("tagid", tagid);
        builder.putBodyParam("tid", worksDetail.data.content.tid);
        builder.putBodyParam("token", SessionManager.getInstance().getSession());
        HttpRequests.post(builder, deleteHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen without the confirmation that the cancel button shows for
        // unsaved tags.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.nothing_out,
                    R.anim.slide_top_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty body is ignored, a body that cannot be parsed ends in a toast, and a nonzero errno
     * goes to ErrorCodeHandler. On errno 0 a RidEvent is posted with the photo's resource id and
     * the screen closes with a fade.
     */
    private AsyncHttpResponseHandler uploadHandler = new BaseTextResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                BaseObject editObject = null;
                try {
                    // A parse error is swallowed, leaving editObject null so the toast branch
                    // below handles it.
                    editObject = JSONObject.parseObject(responseString, BaseObject.class);
                } catch (JSONException e) {}

                if (editObject == null) {
                    Toaster.showToast("获取数据失败");
                } else {
                    // 错误码处理
                    if (editObject.errno != 0) {
                        ErrorCodeHandler.handleErrorCode(editObject.errno);

                    } else {
                        if (editObject.errno == 0) {
                            EventBus.getDefault().post(new RidEvent(worksDetail.data.content.imgs.get(photoIndex).resource_id));
                            Toaster.showToast("点评成功");
                            finish();
                            overridePendingTransition(0,
                                    android.R.anim.fade_out);
                        }
                    }
                }

            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2,
                              Throwable arg3) {
            // Transport or HTTP failure only shows a toast; the unsaved tags stay on screen so
            // commit can be pressed again.
            Toast.makeText(AppContext.getInstance().getContext(),
                    "获取数据失败。", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Uses the same parsing and errno rules as uploadHandler, but on success it removes the
     * deleted tag from both the layout and the data.
     */
    private AsyncHttpResponseHandler deleteHandler = new BaseTextResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                BaseObject editObject = null;
                try {
                    editObject = JSONObject.parseObject(responseString, BaseObject.class);
                } catch (JSONException e) {}

                if (editObject == null) {
                    Toaster.showToast("获取数据失败");
                } else {
                    if (editObject.errno != 0) {
                        ErrorCodeHandler.handleErrorCode(editObject.errno);
                        ;
                    } else {
                        if (editObject.errno == 0) {
                            contentLayout.removeView(selectedTagView);
                            // Removing the TagInfos from the work's tag list means canAddTag no
                            // longer counts it against the user's limit.
                            worksDetail.data.content.imgs.get(photoIndex).taginfos.remove(selectedTagView.getTag());
                            // The RidEvent with this photo's resource id is posted for other
                            // EventBus subscribers.
                            EventBus.getDefault().post(new RidEvent(worksDetail.data.content.imgs.get(photoIndex).resource_id));
                            Toaster.showToast("删除成功");
                        }
                    }
                }

            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2,
                              Throwable arg3) {
            Toast.makeText(AppContext.getInstance().getContext(),
                    "获取数据失败。", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Enforces at most three tags per user per photo, counting saved tags with the user's uid plus
     * unsaved ones in tagInfoList. Example: with 2 saved own tags and 1 unsaved, the second match
     * gives 1 + 2 = 3 and returns false; with 1 saved and 1 unsaved, the loop reaches only 2 and
     * the final check, 1 < 3, returns true.
     */
    private boolean canAddTag(WorksDetailObject worksDetail){
        ArrayList<ImageItem.TagInfos> tagInfos = worksDetail.data.content.imgs.get(photoIndex).taginfos;
        int count = 0;
        for (int i = 0; i < tagInfos.size(); i++) {
            if (tagInfos.get(i).uid.equals(SessionManager.getInstance().getUid())) {
                count++;
                if (tagInfoList.size() + count >= 3) {
                    Toaster.showToast("每图您最多可点评3条");
                    return false;
                }
            }
        }
        // Covers the case where no saved tag belongs to the user, so the loop never checks the
        // unsaved count alone.
        if (tagInfoList.size() >= 3) {
            Toaster.showToast("每图您最多可点评3条");
            return  false;
        }
        return true;
    }

}
