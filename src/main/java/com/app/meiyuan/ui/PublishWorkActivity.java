/*
 * Lets a signed-in user compose and publish a work: up to nine photos, a two-level catalog,
 * optional tags and a text description, all sent to the server. Picked photos arrive through an
 * EventBus list event or the launching intent. They are compressed and rotated into the app's
 * external files directory on a background thread, then held in the static draft with an upload
 * state for each photo. Publishing checks the draft and uploads every photo still idle or failed.
 * It polls until all report uploaded or 15 seconds pass, then posts the description, the uploaded
 * image records, the catalog and the tags in one request. Catalog and tag choices come back as
 * events or activity results and are shown again on each resume.
 */
package com.app.meiyuan.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.CatalogFilterEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.StringListHolder;
import com.app.meiyuan.account.TagsEvent;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.CatalogObject;
import com.app.meiyuan.bean.ChosePhotoObject;
import com.app.meiyuan.bean.PubTweetObject;
import com.app.meiyuan.bean.UploadPhotoObject;
import com.app.meiyuan.bean.WebPhotoObject;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.ObjectCallback;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.tag.CatalogCache;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.CoinRewardDialog;
import com.app.meiyuan.util.AppLog;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.flowlayout.FlowLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * 主流程: 选择分类, 填写内容和图片, 上传图片, 发布作品
 * 图片上传分两步: 上传和提交, POST到/upload/tweet_pic上传成功后返回图片信息, POST到v1_2/thread
 * /tweet_new提交作品时将图片信息带上
 */
public class PublishWorkActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backButton;
    private TextView publishButton;
    private EditText contentEdit;
    private FlowLayout picturesContainer;
    private LayoutInflater inflater;

    private LinearLayout categoryLayout;
    private ImageView categoryIcon;
    private TextView categoryText;
    private LinearLayout tagLayout;
    private ImageView tagIcon;
    private TextView tagText;

    private ImageView deleteButton;

    /**
     * Request codes checked in onActivityResult to tell a catalog result from a tag result.
     */
    public static final int REQUEST_CATALOG = 103;
    public static final int REQUEST_TAGS = 104;

    /**
     * Upload lifecycle of one photo: IDLE after it is added or replaced, UPLOADING once its
     * request is sent, then UPLOADED or FAILED from UploadCallback. uploadPending resends only
     * IDLE and FAILED photos.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOADED = 2;
    public static final int STATUS_FAILED = 3;
   
    private int screenWidth, screenHeight;
    /**
     * Source paths of the current selection, in picker order. They are passed to the picker as its
     * preselection, and shortened in step with draft.photos when a tile is deleted.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Everything the publish request is built from. photos keeps display and upload order,
     * photoStates maps each photo to its upload state, and tags holds entries shaped like
     * prefix>>name.
     */
    static class PublishDraft {
        public ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        public HashMap<PhotoItem, UploadState> photoStates = new HashMap<PhotoItem, UploadState>();
        public String catalog = "";
        public String subCatalog = "";
        public ArrayList<String> tags = new ArrayList<String>();
    }

    /**
     * Static, so one draft outlives this activity instance; onCreate resets every field before a
     * new session.
     */
    public static PublishDraft draft = new PublishDraft();

    /**
     * 待发布的本地图片
     */
    static class PhotoItem {
        /**
         * PhotoItem does not override equals or hashCode, so photoStates lookups match by
         * instance. Code that changes a photo's file edits the same object, which keeps its state
         * entry reachable.
         */
        public String fileName = "";
        public String filePath = "";
    }

    static class UploadState {
        public int status = STATUS_IDLE;
        /**
         * The three image records returned by the upload endpoint. They are null until the upload
         * succeeds and are reset to null on failure.
         */
        public WebPhotoObject normalImage = null;
        public WebPhotoObject smallImage = null;
        public WebPhotoObject thumbImage = null;

        /**
         * Builds {n:{url,w,h}, s:{...}, t:{...}} for the imgs parameter. Every image field must be
         * set, or reading url throws NullPointerException; submitTweet calls it only after each
         * photo reached STATUS_UPLOADED.
         */
        public JSONObject toJson() {
            JSONObject result = new JSONObject();
            JSONObject nImage = new JSONObject();
            nImage.put("url", normalImage.url);
            nImage.put("w", normalImage.w);
            nImage.put("h", normalImage.h);
            result.put("n", nImage);
            JSONObject sImage = new JSONObject();
            sImage.put("url", smallImage.url);
            sImage.put("w", smallImage.w);
            sImage.put("h", smallImage.h);
            result.put("s", sImage);
            JSONObject tImage = new JSONObject();
            tImage.put("url", thumbImage.url);
            tImage.put("w", thumbImage.w);
            tImage.put("h", thumbImage.h);
            result.put("t", tImage);
            return result;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catalog and tag choices land in the draft through events or results while this activity
        // is paused, so both labels are redrawn on every resume.
        refreshViews();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any photo loading so the selection events handled below reach this
        // instance; onDestroy unregisters.
        EventBus.getDefault().register(this);
        getTracker().a("&cd", "发布作品");
        
        // 清除之前的草稿
        draft.photoStates.clear();
        draft.photos.clear();
        draft.subCatalog = "";
        draft.tags.clear();
        
        draft.catalog = "";
        setContentView(R.layout.activity_publish_work);

        inflater = LayoutInflater.from(this);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        picturesContainer = (FlowLayout) findViewById(R.id.pub_picture_add);
        View pictureView = inflater.inflate(R.layout.item_picture_layout, null);
        // Tiles are a quarter of the screen wide and a third of it tall, so a 1080-pixel-wide
        // screen gives 270 by 360. This first tile is only the add button and is replaced when
        // setTouchListener rebuilds the grid.
        RelativeLayout.LayoutParams pictureParams = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 3);
        pictureView.setLayoutParams(pictureParams);
        ImageView pictureImageView = (ImageView) pictureView.findViewById(R.id.item_picture_imv);
        pictureImageView.setImageResource(R.drawable.tianjiazhaopian);
        pictureImageView.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                openPicker();
            }
        });
        picturesContainer.addView(pictureView);

        initViews();

        // The reply only updates CatalogCache; nothing on this screen reads it directly.
        loadCatalog();

        // When the activity is started with an already picked list, that list is mirrored into the
        // application's selected-photo list. It is then handled exactly like a picker event, which
        // copies the photos in.
        ArrayList<String> picked = getIntent().getStringArrayListExtra("select_result");
        if (picked != null) {
            List<ChosePhotoObject> list = new ArrayList<ChosePhotoObject>();
            for (String path : picked) {
                list.add(new ChosePhotoObject(path, false));
            }
            BaseApplication.getInstance().setSelectedPhotos(list);
            onEventMainThread(new StringListHolder(picked));
        }
    }

    private void initViews() { // 初始化部件
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        titleText.setText("发布作品");

        publishButton = (TextView) findViewById(R.id.tv_titlebar_right);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setTextColor(getResources().getColor(R.color.black));
        publishButton.setText("发布");
        publishButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                publish();
            }
        });

        contentEdit = (EditText) findViewById(R.id.et_publish_content);

        categoryLayout = (LinearLayout) findViewById(R.id.ll_pub_category);
        categoryLayout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v) {
                openCatalogChooser();
            }

        });

        categoryIcon = (ImageView) findViewById(R.id.iv_pub_category);

        categoryText = (TextView) findViewById(R.id.tv_pub_category);

        tagLayout = (LinearLayout) findViewById(R.id.ll_pub_tag);
        // Hidden until at least one tag is chosen; refreshTagText toggles it.
        tagLayout.setVisibility(View.GONE);

        tagIcon = (ImageView) findViewById(R.id.iv_pub_tag);

        tagText = (TextView) findViewById(R.id.tv_pub_tag);

    }

    /**
     * Rebuilds the whole photo grid from the given draft: one tile per photo with a thumbnail
     * decoded to pub_work_image_size, then an add tile while fewer than nine photos are held. It
     * must run on the UI thread, which is why the background copy posts it.
     */
    public void setTouchListener(final PublishDraft status) {
    	
        picturesContainer.removeAllViews();
        int picIconSize = getResources().getDimensionPixelSize(R.dimen.pub_work_image_size);
        WindowManager systemService = (WindowManager) PublishWorkActivity.this.getSystemService(Context.WINDOW_SERVICE);
        for (int i = 0; i < status.photos.size(); i++) {
            View v = inflater.inflate(R.layout.item_picture_layout, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 3);
            v.setLayoutParams(params);
            deleteButton = (ImageView) v.findViewById(R.id.btn_delete_pic);
            if (i < status.photos.size()) {
                PhotoItem photo = status.photos.get(i);
                Bitmap icon = ImageBlurer.decodeBitmapSafely(photo.filePath, picIconSize, picIconSize);
                // Captured index used by the delete and preview handlers. It stays valid only
                // until the grid is rebuilt, which every delete does at once.
                final int x = i;// 得到图片的位置
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick( View v) {
                        // Removes the same position from the draft, its state entry, selectedPaths
                        // and the application's selected list so all four stay aligned. The redraw
                        // that follows gives later tiles new indexes and labels.
                        PhotoItem photo2 = status.photos.remove(x);
                    	status.photoStates.remove(photo2);
                        selectedPaths.remove(x);
                        List<ChosePhotoObject> getpList = BaseApplication.getInstance().getSelectedPhotos();
                        getpList.remove(x);
                        setTouchListener(status);// 重新获取，重置布局
                    }
                });

                ImageView pictureImageView = (ImageView) v.findViewById(R.id.item_picture_imv);
                pictureImageView.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick( View v) {
                        Intent in = new Intent();
                        in.setClass(PublishWorkActivity.this, PictureCorpActivity.class);
                        in.putExtra("from_where", 1); // 从发布草稿界面获得
                        in.putExtra("picIndex", x);// 得到图片的索引
                        in.putExtra("isPreview", 1); // 预览图片
                        PublishWorkActivity.this.startActivity(in);
                    }
                });

                // A photo whose bitmap fails to decode gets no tile but stays in the draft and is
                // still uploaded. Labels are 1-based, so index 0 reads 图 1.
                if (icon != null) {
                    pictureImageView.setImageBitmap(icon);
                    TextView picNum = (TextView) v.findViewById(R.id.item_picture_num);
                    picNum.setText("图 " + (x + 1));
                    picturesContainer.addView(v);
                }
            }
        }
        // Nine is the photo cap, the same as in addPhoto; at nine the add tile is left out.
        if (status.photos.size() < 9) {
            View v = inflater.inflate(R.layout.item_picture_layout, null);
            ImageView pictureImageView = (ImageView) v.findViewById(R.id.item_picture_imv);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 3);
            v.setLayoutParams(params);
            pictureImageView.setImageResource(R.drawable.tianjiazhaopian);
            
            pictureImageView.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v) {
                  openPicker();
                }
            });
            
            picturesContainer.addView(v);
        }
    }

    private void openPicker() { // 打开图片选择
        Intent intent = new Intent();
        intent.putExtra("from_where", 1); // 从发布草稿界面获得
        // The current selection goes along only when it has at least one path.
        if(selectedPaths != null && selectedPaths.size() > 0){
        	intent.putStringArrayListExtra("default_list", selectedPaths);
        }
        intent.setClass(PublishWorkActivity.this, PictureSelectorActivity.class);
        PublishWorkActivity.this.startActivity(intent);
    }

    private void openCatalogChooser() { // 打开分类选择
        Intent intent = new Intent(this, ChooseCatalogActivity.class);
        // Sends the current two levels, which are empty strings before any choice.
        intent.putExtra("top_catalog", draft.catalog);
        intent.putExtra("second_catalog", draft.subCatalog);
        intent.putExtra("choose_multi", false);
        startActivity(intent);
    }

   @SuppressWarnings("unchecked")
public void onEventMainThread( StringListHolder event) {
        // A new selection replaces the whole draft photo list rather than adding to it. All upload
        // states are dropped, so every photo is uploaded again on publish.
        draft.photoStates.clear();
        draft.photos.clear();
        picturesContainer.removeAllViews();
        selectedPaths = (ArrayList<String>) event.getList();
        // -1 tells copyPhotos to append every path instead of replacing one index.
        loadPhotos(selectedPaths, -1);
    }

    public void onEventMainThread( CatalogFilterEvent event) {
        String topCatalog = event.topCatalog;
        String secondCatalog = event.secondCatalog;
        // Tags are cleared whenever either level changes; choosing the same pair again keeps them.
        // The draft's strings start empty and are the receivers of equals, so a null event value
        // counts as a change.
        if (!draft.catalog.equals(topCatalog) || !draft.subCatalog.equals(secondCatalog)) {
            draft.catalog = topCatalog;
            draft.subCatalog = secondCatalog;
            draft.tags = new ArrayList<String>();
        }

    }

    public void onEventMainThread( TagsEvent event) {
        ArrayList<String> selectedTags = event.tags;
        // The event's list itself becomes draft.tags, replacing the previous selection.
        draft.tags = selectedTags;
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CATALOG) {// 接收Catalog返回的值
        	//一层分类加上二层分类 
            if (resultCode == RESULT_OK) {
                String topCatalog = data.getStringExtra("top_catalog");
                String secondCatalog = data.getStringExtra("second_catalog");

                if (!draft.catalog.equals(topCatalog) || !draft.subCatalog.equals(secondCatalog)) {     //确定分类   修改分类清空已选择的标签
                    draft.catalog = topCatalog;
                    draft.subCatalog = secondCatalog;
                    draft.tags = new ArrayList<String>();
                }
            }
        } else if (requestCode == REQUEST_TAGS) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> selectedTags = data.getStringArrayListExtra("tags");
                // The returned list replaces draft.tags entirely.
                draft.tags = selectedTags;
            }
        }
    }

    /**
     * Spinner shown while photos are copied. It is kept in a field so a new load or onDestroy can
     * dismiss it.
     */
    private ProgressDialog waitingDialog = null;

    /**
     * Shows a spinner, then copies and compresses the photos on a new thread so image work does
     * not hold up the UI thread. When copying ends, the thread dismisses the spinner through
     * runOnUiThread, after copyPhotos has posted the grid rebuild.
     */
    private void loadPhotos(final ArrayList<String> photoPaths, final int replaceIndex) {
        // update filePath,fileName. thumb
        if (waitingDialog != null) {
        	waitingDialog.dismiss();
        }
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }

        waitingDialog = new ProgressDialog( this);
        waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitingDialog.setMessage("正在读取图片");
        waitingDialog.show();

        new Thread( new Runnable() {
            @Override
            public void run() {
            	copyPhotos(photoPaths, replaceIndex);
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                    }
                });
            }

         
        }).start();

    }

    /**
     * Runs on the background thread. With replaceIndex -1, every path is copied and appended, up
     * to the nine-photo cap; otherwise only the path at that index is copied and written into the
     * existing PhotoItem.
     */
    private void copyPhotos( final ArrayList<String> photoPaths,  int replaceIndex) {
        try {
            if (replaceIndex == -1) {
                for (String photoFile : photoPaths) {
                	String copyPhotoPath = copyToAppDir(photoFile);
                    addPhoto(copyPhotoPath);
                }
            } else { // 编辑图片部分的操作
                String photoFile = photoPaths.get(replaceIndex); 
                String copyPhotoPath = copyToAppDir(photoFile);
                PhotoItem photo = draft.photos.get(replaceIndex); 
                photo.fileName = new File(copyPhotoPath).getName();
                photo.filePath = copyPhotoPath; 
                // The edited photo keeps its object but gets a fresh IDLE state, so its new file
                // is uploaded on the next publish.
                draft.photoStates.put(photo, new UploadState());
            }

            runOnUiThread( new Runnable() {

                @Override
                public void run() {
                	setTouchListener(draft);
                }
            });
        } catch ( final Exception e) {
            runOnUiThread( new Runnable() {

                @Override
                public void run() {
                    Toaster.showToast("加载图片时遇到错误，请重试...");
                    setTouchListener(draft);
                }
            });
        }
    }

    private void addPhoto( String path) {
        // Paths beyond the ninth are dropped without notice.
        if (draft.photos.size() < 9) {
            PhotoItem photo = new PhotoItem();
            photo.fileName = new File(path).getName();
            photo.filePath = path;
            draft.photos.add(photo);
            draft.photoStates.put(photo, new UploadState());
        }
    }

    /**
     * Writes a compressed copy, rotated by its EXIF orientation, into the photo folder of the
     * app's external files directory and returns its absolute path. A source named IMG.jpg whose
     * path hashes to 0x1a2b is copied as 1a2b_IMG.jpg; a negative hash gives eight hex digits.
     */
    private String copyToAppDir( String originalPath) {
        File file = new File(originalPath);
        String fileName = file.getName();
        File dir = getExternalFilesDir("photo");
        dir.mkdirs();
        // The copy name is prefixed with a hash of the source path, so two sources with the same
        // name in different folders get separate files here.
        File fullFile = new File(dir, Integer.toHexString(file.getAbsolutePath().hashCode()) + "_" + fileName);

        // 按照片的旋转角度写入应用目录
        int degree = ImageBlurer.getExifOrientation(file);
        ImageBlurer.compressPhoto(file, fullFile, degree);
        return fullFile.getAbsolutePath();
    }

    private void refreshViews() {
        refreshCatalogText();
        refreshTagText();
    }

    private void refreshCatalogText() {
        if (TextUtils.isEmpty(draft.catalog)) {
            categoryText.setText(R.string.choose_catalog);
        } else {
            categoryIcon.setImageResource(R.drawable.ic_fenlei);
            // Shows both levels joined by " > ", for example Sketch > Still life.
            categoryText.setText(draft.catalog + " > " + draft.subCatalog);
        }
    }

    private void refreshTagText() {
        if (draft.tags.size() == 0) {
            tagLayout.setVisibility(View.GONE);
            tagText.setText(R.string.choose_tag);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            tagIcon.setImageResource(R.drawable.ic_biaoqian);
            ArrayList<String> tagsDesp = new ArrayList<String>();
            for (String tag : draft.tags) {
                // Only entries of exactly two parts are shown, joined with spaces. An entry with
                // no >> or with two of them is skipped.
                String[] parts = tag.split(">>");
                if (parts.length == 2) {
                    tagsDesp.add(parts[1]); // display text
                }
            }
            String desp = TextUtils.join(" ", tagsDesp);
            tagText.setText(desp);
        }
    }

    private void publish() { // 上传发布的内容
        // Checks run in order: at least one photo, non-empty trimmed text, then the length limit
        // passed to isWithinLength.
        if (draft.photos.size() == 0) {
            Toaster.showToast("必须添加至少一张照片");
        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            Toaster.showToast("请填写作品简介");
        } else if (!StringUtils.isWithinLength(contentEdit.getText().toString().trim(), 240)) {
            Toaster.showToast("作品简介不能超过120个字");
        } else {
            startUpload();
        }
    }

    /**
     * Handles the reply to the final publish request. An empty body does nothing, and an
     * unparsable body or a non-zero errno shows a failure toast. errno 0 opens the new work's
     * detail page and closes this screen.
     */
    private AsyncHttpResponseHandler uploadHandler = new BaseTextResponseHandler() {
        @Override
        public void onSuccess( int statusCode,  Header[] headers,  String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
            	PubTweetObject bean = null;
				try {
					bean = JSONObject.parseObject(responseString, PubTweetObject.class);
				} catch (JSONException e) {
				}
                if (bean != null && bean.errno == 0) {
                    // 发帖事件
                    sendTrackingEvent(SessionManager.getInstance().getUid(), "广场", "发帖", bean.data.tid, null);
                	// addcoincount must be a numeric string, or parseInt throws. A positive count
                	// shows the coin dialog on the current activity; otherwise a toast appears and
                	// the application's selected photos are cleared.
                	if(Integer.parseInt(bean.data.addcoincount)>0){
                    	CoinRewardDialog.getInstance().show(AppContext.getInstance().getCurrentActivity(), null, "发布成功", "金币  +" + bean.data.addcoincount);
                	}
                	else{
                    	Toaster.showToast("发布成功");
                    	BaseApplication.getInstance().clearSelectedPhotos();
                	}
					//    发布作品  =====================>    跳到作品详情
                    Bundle BundleData = new Bundle();
                    BundleData.putString("uid", SessionManager.getInstance().getUid());
                    BundleData.putString("tid", bean.data.tid);
                    BundleData.putString("from_square_activity", "1");
                    // The poster's uid and the new thread id are passed, with from_square_activity
                    // set to the string 1.
                    startActivityForClass(WorkDetailActivity.class, BundleData);
                    finish();
                } else {
                    Toaster.showToast("作品发布失败");
                }
            }
        }

        @Override
        public void onFailure( int statusCode,  Header[] headers,  String responseString,  Throwable throwable) {
            Toast.makeText( PublishWorkActivity.this, "作品发布失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows a non-cancelable spinner and runs the upload wait on a new thread, because
     * waitForUploads blocks for up to 15 seconds. The spinner closes when that wait ends, whether
     * or not publishing goes on.
     */
    private void startUpload() {

        final ProgressDialog progressDialog = new ProgressDialog( this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在上传图片...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread( new Runnable() {

            @Override
            public void run() {
                waitForUploads(); // 上传
                runOnUiThread( new Runnable() { // 回到主线程关闭对话框

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();

    }

    /**
     * True when every draft photo is STATUS_UPLOADED, and also true for an empty draft, which
     * publish never lets through. Each photo needs a state entry, and addPhoto and copyPhotos
     * always create one.
     */
    private boolean allPhotosUploaded() {
        boolean result = true;
        for (PhotoItem photo : draft.photos) {
            UploadState state = draft.photoStates.get(photo);
            if (state.status != STATUS_UPLOADED) {
                result = false;
            }
        }
        return result;
    }

    private void waitForUploads() {
        // Uploads are started on the UI thread, while this background thread only watches their
        // states.
        runOnUiThread( new Runnable() {

            @Override
            public void run() {
                uploadPending();                 //在主线程之中启动上传程序
            }
        });

        long startTime = System.currentTimeMillis();
        boolean finished = false;

        // 最多等待15秒
        do {
            finished = allPhotosUploaded();
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - startTime;
            // Loops with no pause, rechecking states until all photos are uploaded or more than
            // 15000 ms (3 * 5 * 1000) have passed.
            if (finished || duration > 3 * 5 * 1000) {
                break;
            }
        } while (true);

        // On timeout no request is sent. Photos already uploaded keep their state, so a second tap
        // resends only those still idle or failed.
        if (finished) {
            runOnUiThread( new Runnable() { //提交

                @Override
                public void run() {
                    submitTweet();
                }

            });
        } else {
            runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    Toaster.showToast("提交照片失败，请重试");
                }
            });
        }
    }
    
    private void uploadPending() {
        for (PhotoItem photo : draft.photos) {
            UploadState state = draft.photoStates.get(photo);
            // UPLOADING and UPLOADED photos are skipped, so repeated publish taps do not resend
            // uploads already in flight or done.
            if (state.status == STATUS_IDLE || state.status == STATUS_FAILED) {
                uploadPhoto(photo);
            }
        }
    }

    private void uploadPhoto( PhotoItem photo) {
        // Marked before the request is queued so a later uploadPending call does not send the same
        // photo twice.
        draft.photoStates.get(photo).status = STATUS_UPLOADING;

        RequestParams req = new RequestParams();
        req.scheme = "https";
        req.authority = "api.artshare.example";
        req.path = "/upload/tweet_pic";
        req.putBodyParam("uid", SessionManager.getInstance().getUid());
        req.putBodyParam("token", SessionManager.getInstance().getSession());
        // Each photo goes up as a multipart body with uid and token. UploadCallback stores the
        // returned image records on this same PhotoItem.
        req.putFile("file", new File(photo.filePath));
        
        HttpRequests.post(req, new UploadCallback(photo));
    }

    /**
     * Runs on the UI thread once every photo is uploaded. The text fields go in the body, while
     * imgs, both catalog levels and tags go as query parameters; imgs lists each photo's n, s and
     * t records in draft order.
     */
    private void submitTweet() {
        String content = contentEdit.getText().toString().trim();

        RequestParams req = new RequestParams();
        req.scheme = "https";
        req.authority = "api.artshare.example";
        req.path = "v1_2/thread/tweet_new";
        req.putBodyParam("uid", SessionManager.getInstance().getUid());
        req.putBodyParam("token", SessionManager.getInstance().getSession());
        req.putBodyParam("type", "new");
        req.putBodyParam("content", content);

        JSONArray array = new JSONArray();
        for (PhotoItem photo : draft.photos) {
            UploadState state = draft.photoStates.get(photo);
            JSONObject json = state.toJson();
            array.add(json);
        }
        String jsonStr = array.toJSONString();

        req.putQueryParam("imgs", jsonStr);

        req.putQueryParam("f_catalog", draft.catalog);
        req.putQueryParam("s_catalog", draft.subCatalog);
        ArrayList<String> tagsDesp = new ArrayList<String>();
        // Sends the part after ">>" (the tag name) of each tag, comma separated. "a>>Sketch" sends "Sketch".
        for (String tag : draft.tags) {
            String[] parts = tag.split(">>");
            if (parts.length == 2) {
                tagsDesp.add(parts[1]); // tag name
            }
        }
        req.putQueryParam("tags", TextUtils.join(",", tagsDesp));
        HttpRequests.post(req, uploadHandler);
    }

    
    /**
     * Receives the reply to one photo upload and updates that photo's state.
     */
    private class UploadCallback extends BaseTextResponseHandler {
        PhotoItem photo = null;

        public UploadCallback(PhotoItem photo) {
            super();
            this.photo = photo;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // An HTTP failure for one photo marks every photo in the draft failed and clears their
            // images, so the next publish uploads all of them again.
            Set<PhotoItem> keyComponents = draft.photoStates.keySet();   //获取所有的图片
            Iterator<PhotoItem> itor = keyComponents.iterator();     //全部标记为上传失败
            while(itor.hasNext()){
            	PhotoItem key = itor.next();
            	draft.photoStates.get(key).status = STATUS_FAILED;
            	draft.photoStates.get(key).normalImage = null;
            	draft.photoStates.get(key).smallImage = null;
            	draft.photoStates.get(key).thumbImage = null;
            }

            AppLog.logDebug("commit pic failed: " + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            boolean hasSucceed = false;
            
            if (!TextUtils.isEmpty(responseString)) {
            	UploadPhotoObject object = null;
                // Any exception, from a bad body or a missing data or img field, is swallowed, and
                // the photo is marked failed below. status becomes UPLOADED only after all three
                // images are stored.
                try {
                	object = JSONObject.parseObject(responseString, UploadPhotoObject.class);
                	 UploadState state = draft.photoStates.get(photo);
                     state.normalImage = object.data.img.n;
                     state.smallImage = object.data.img.s;
                     state.thumbImage = object.data.img.t;
                     state.status = STATUS_UPLOADED;
                     hasSucceed = true;
                     AppLog.logDebug("commit pic succeed: " + photo.fileName);
				} catch (Exception e) {
				}
               

            }
            if (!hasSucceed) {
                UploadState state = draft.photoStates.get(photo);
                state.status = STATUS_FAILED;
                state.normalImage = null;
                state.smallImage = null;
                state.thumbImage = null;
            }
        }
    }

    /**
     * Fetches the catalog tree with the session token and caches it, writing the cache to file and
     * reading it back. Failures are ignored, leaving the cache as it was.
     */
    public void loadCatalog() {
        RequestParams req = new RequestParams();
        req.scheme = "https";
        req.authority = "api.artshare.example";
        req.path = "/catalog/get";
        req.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(req, new ObjectCallback<CatalogObject>() {

            @Override
            public void onSuccess(CatalogObject obj) {
                CatalogCache catalog = CatalogCache.getInstance();
                catalog.setCatalog(obj);
                catalog.saveToFile();
                catalog.loadFromFile();
            }

            @Override
            public void onFailure(CatalogObject obj, String failedMessage, String response) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses any spinner still showing from loadPhotos. The EventBus unregister below pairs
        // with the register in onCreate.
        if (waitingDialog != null) {
        	waitingDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
        
    }
    
}
