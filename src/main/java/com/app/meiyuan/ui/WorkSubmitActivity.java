/*
 * Runs the screen where a user asks a teacher to correct one drawing: pick a photo, write a
 * description, choose a catalog and a teacher, then submit. The photo choice and the catalog
 * choice come back through EventBus events, which update the static submitStatus. The teacher
 * comes from the intent extras, the recommended-teacher grid or a result from the teacher picker.
 * Picked photos are copied with their rotation applied on a background thread and shown as
 * thumbnails in pictureContainer. Submitting first uploads the photo; the upload callback stores
 * the returned rid and then posts the correction request, whose success opens the confirmation
 * screen and closes this one.
 */
package com.app.meiyuan.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.CatalogFilterEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.StringListHolder;
import com.app.meiyuan.adapter.TuijianAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.ChosePhotoObject;
import com.app.meiyuan.bean.CorrectCatalogObject;
import com.app.meiyuan.bean.PubTweetObject;
import com.app.meiyuan.bean.TuijianTeacherObject;
import com.app.meiyuan.bean.UploadPhotoObject;
import com.app.meiyuan.bean.WebPhotoObject;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.tag.CorrectCatalogCache;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.AppLog;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.flowlayout.FlowLayout;
import com.github.siyamed.shapeimageview.CircularImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 发布画作的activity
 *
 */
public class WorkSubmitActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Sent as the from_where extra to the picture selector and to the preview screen.
     */
    public final static int SOURCE_PICKER = 0;

    /**
     * Values of UploadState.status. A fresh UploadState holds 0, meaning the photo has not been
     * sent yet, and uploadPendingPhotos treats 0 like FAILED.
     */
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_CAMERA = 3;
    public static final int TYPE_CROP = 4;
    /**
     * Request code for the teacher picker; onActivityResult matches it to read the chosen teacher.
     */
    public static final int REQUEST_CHOOSE_TEACHER = 5;
    public static final int REQUEST_CAPTURE = 100;
    public static final int REQUEST_EDIT_PHOTO = 101;
    public static final int REQUEST_CHOOSE_CATALOG = 103;

    /**
     * Mutable draft of the submission, shared through the static field: the chosen photos in
     * display order, their upload states and the two catalog names.
     */
    static class SubmitStatus {

        public ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
        /**
         * Keyed by PhotoItem, which keeps Object's identity equals and hashCode, so a photo's
         * fields can be rewritten in place without losing its entry.
         */
        public HashMap<PhotoItem, UploadState> uploadStates = new HashMap<PhotoItem, UploadState>();
        /**
         * Starts as an empty string rather than null, so the equals checks in the catalog handlers
         * and the isEmpty checks in validateAndSubmit work before any catalog is picked.
         */
        public String topCatalog = "";
        public String secondCatalog = "";
        /**
         * Replaced with a new empty list whenever either catalog name changes.
         */
        public ArrayList<String> pendingList = new ArrayList<String>();
    }

    /**
     * Static, so it outlives this activity and is shared by every instance; onCreate replaces it.
     */
    public static SubmitStatus submitStatus = new SubmitStatus();

    private RelativeLayout catalogLayout, teacherLayout;// 选择分类布局

    private EditText introEdit; // 描述 编辑

    private TextView catalogText, teacherNameView;// 选择分类

    private ImageView backButton; //头部标题栏左侧按钮

    private TextView titleText, submitText;//头部标题栏文字显示
    
    private CircularImageView teacherAvatarView; //老师头像
    private ImageView verifiedIcon, redIcon;//v红花icon

    private GridView teacherGrid; //推荐老师

    /**
     * Holds one tile per shown photo, or the single add-picture tile when there is none.
     */
    private FlowLayout pictureContainer;
    private LayoutInflater inflater;
    /**
     * Points at whichever delete button showPhotos inflated last; each tile wires its own
     * listener.
     */
    private ImageView deleteButton;
    ProgressDialog waitingDialog = null;
    ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * Paths last delivered by the picture selector, passed back to it as default_list.
     */
    private ArrayList<String> defaultPaths = new ArrayList<String>();//用于显示默认上次添加过的图片
    private TuijianAdapter teacherAdapter;
    /**
     * Grid position last checked in the recommended-teacher grid, so onActivityResult can uncheck
     * it when a teacher is picked elsewhere.
     */
    private int selectedTeacherIndex;
    private TuijianTeacherObject teacherList;//推荐老师对象
    /**
     * Must be non-empty before validateAndSubmit will upload; it is set from the extras, a grid
     * tap or the teacher picker.
     */
    private String teacherId;//被批改老师id
    private String teacherName;//老师名字
    private String teacherAvatar;//老师头像
    private int teacherV;//老师v
    /**
     * Bit flags; only the lowest bit is read, to show the red-flower icon.
     */
    private int teacherRed;//老师红花
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything can post and unregistered in onDestroy; the two
        // onEventMainThread methods receive the photo list and the catalog choice.
        EventBus.getDefault().register(this);
        // Cleared because submitStatus is static and would otherwise carry the previous screen's
        // photo and catalog into this one.
        submitStatus = new SubmitStatus();

        setContentView(R.layout.activity_work_submit);
        
        // Extras are optional; without them the teacher fields stay null and zero, so the name
        // view shows its fallback label and neither icon is shown.
        Bundle extras = getIntent().getExtras();
        if (extras!=null) {
        	teacherId = extras.getString("teacher_id");
        	teacherName = extras.getString("teacher_name");
        	teacherAvatar= extras.getString("teacher_avater");
        	teacherRed = extras.getInt("teacher_red");
        	teacherV = extras.getInt("teacher_v");
        }
        
        inflater = LayoutInflater.from(this);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The add-picture tile is built here by hand so the container has something to tap before
        // any photo exists; showPhotos later rebuilds the same tile whenever the photo list is
        // empty.
        pictureContainer = (FlowLayout) findViewById(R.id.pub_picture_add);
        View childView = inflater.inflate(R.layout.item_picture_layout,
                null);
        LayoutParams lps = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        childView.setLayoutParams(lps);
        final ImageView imageButton = (ImageView) childView
                .findViewById(R.id.item_picture_imv);

        TextView tv = (TextView) childView.findViewById(R.id.item_picture_num);
        tv.setVisibility(View.GONE);
        imageButton.setImageResource(R.drawable.tianjiazhaopian);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openPictureSelector();
            }
        });
        pictureContainer.addView(childView);

        initViews();
        // Both requests run without waiting; their callbacks fill the catalog cache and the
        // teacher grid when the replies arrive.
        loadCatalog();
        loadTeacherRecommend();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The catalog chooser is started without a result, and its CatalogFilterEvent only updates
        // submitStatus, so the label is redrawn here when this screen comes back into view.
        refreshCatalogText();
    }

    /**
     * 初始化布局组件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.tv_titlebar_title);
        titleText.setText("求改画");

        submitText = (TextView) findViewById(R.id.tv_titlebar_right);
        submitText.setVisibility(View.VISIBLE);
        submitText.setTextColor(getResources().getColor(R.color.color_black_333333));
        submitText.setText("提交");
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        deleteButton = (ImageView) findViewById(R.id.btn_delete_pic);

        teacherLayout = (RelativeLayout) findViewById(R.id.ly_chose_teacher);
        teacherLayout.setOnClickListener(this);

        catalogLayout = (RelativeLayout) findViewById(R.id.ly_chose_fenlei);
        catalogLayout.setOnClickListener(this);
        catalogText = (TextView) findViewById(R.id.fenlei_1);

        introEdit = (EditText) findViewById(R.id.pic_intro);
        
        //被批改老师头像
		teacherNameView = (TextView) findViewById(R.id.teacher_name);
		// Falls back to the generic label when no teacher name came in the extras, whether it is
		// missing or empty.
		if (!"".equals(teacherName)&&teacherName!=null) {
			teacherNameView.setText(teacherName);
		}else{
			teacherNameView.setText("更多老师");
		}
		
		teacherAvatarView = (CircularImageView) findViewById(R.id.teacher_avatar);
		ImageLoader.display(teacherAvatarView,teacherAvatar);
		verifiedIcon = (ImageView) findViewById(R.id.teacher_v);
		
		if (teacherV == 1) {
			verifiedIcon.setVisibility(View.VISIBLE);
		} else {
			verifiedIcon.setVisibility(View.GONE);
		}
		
		redIcon = (ImageView) findViewById(R.id.teacher_red);
		// Bit test: a flag of 3 has bit 0 set and shows the icon, while 2 does not.
		if ((teacherRed&1)==1) {
			redIcon.setVisibility(View.VISIBLE);
		}else{
			redIcon.setVisibility(View.GONE);
		}
		
		teacherGrid = (GridView) findViewById(R.id.teacher_grid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击选择分类

            case R.id.ly_chose_fenlei: {
				
            	Intent i = new Intent(WorkSubmitActivity.this,ChooseCorrectFenlei.class);
                // Current choices are passed so the chooser can preselect them; the answer comes
                // back as a CatalogFilterEvent, not as an activity result.
                i.putExtra("top_catalog", submitStatus.topCatalog);
                i.putExtra("second_catalog", submitStatus.secondCatalog);
                i.putExtra("choose_multi", false);
                startActivity(i);
                break;
            }
            //点击更多老师
            case R.id.ly_chose_teacher: {
            	Intent i = new Intent(WorkSubmitActivity.this,ChoseRedTeacherActivity.class);
            	// The picked teacher arrives in onActivityResult under REQUEST_CHOOSE_TEACHER.
            	startActivityForResult(i, REQUEST_CHOOSE_TEACHER);
            	break;
            }
            default:
                break;
        }
    }

    /**
     * Rebuilds pictureContainer from status.photos: each photo gets a tile with a thumbnail, a
     * delete button and a tap to preview, and an empty list gets the add-picture tile instead. For
     * example, with one photo there is one thumbnail tile and no add tile; deleting it leaves zero
     * photos, so the add tile returns. It touches views, so it must run on the UI thread.
     */
    public void showPhotos(final SubmitStatus status) {
        final Resources resources = getResources();
        // Old tiles are cleared first, so calling this again after a change never duplicates them.
        pictureContainer.removeAllViews();
        int imageSize = resources.getDimensionPixelSize(R.dimen.pub_work_image_size);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        for (int i = 0; i < status.photos.size(); i++) {
            View childView = inflater.inflate(R.layout.item_picture_layout,
                    null);
            LayoutParams lps = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            TextView tv = (TextView) childView.findViewById(R.id.item_picture_num);
            tv.setVisibility(View.GONE);

            childView.setLayoutParams(lps);
            deleteButton = (ImageView) childView.findViewById(R.id.btn_delete_pic);
            if (i < status.photos.size()) {
                final PhotoItem photoObject = status.photos.get(i);
                // The thumbnail is decoded to the square size from resources; a photo whose
                // thumbnail comes back null gets no tile, though it stays in status.photos.
                Bitmap bitmap = ImageBlurer.loadThumbnail(photoObject.filePath, imageSize, imageSize);
                deleteButton.setVisibility(View.VISIBLE);

                final SubmitStatus statusRef = status;
                // Copied into a final local so the listeners capture this tile's position.
                final int index = i;

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same position is removed from status.photos, defaultPaths and the
                        // application's selected photo list, the upload state is dropped, and the
                        // grid is redrawn from the shortened list.
                        PhotoItem photoObject = statusRef.photos.remove(index);
                        statusRef.uploadStates.remove(photoObject);
                        defaultPaths.remove(index);
                        List<ChosePhotoObject> selectedPhotos = BaseApplication.getInstance().getSelectedPhotos();
                        selectedPhotos.remove(index);
                        showPhotos(statusRef);
                    }
                });

                ImageView iv = (ImageView) childView.findViewById(R.id.item_picture_imv);
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(WorkSubmitActivity.this, PictureCorpActivity.class);
                        intent.putExtra("from_where", SOURCE_PICKER);
                        // Only the position and flags go with the intent; no file path is sent.
                        intent.putExtra("picIndex", index);
                        intent.putExtra("isPreview", 1);
                        startActivity(intent);
                    }
                });
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                    pictureContainer.addView(childView);
                }
            }
        }

        // An empty list brings back the add tile that opens the selector.
        if (status.photos.size() < 1) {
            View childView = inflater.inflate(R.layout.item_picture_layout, null);
            final ImageView imageButton = (ImageView) childView
                    .findViewById(R.id.item_picture_imv);
            TextView tv = (TextView) childView.findViewById(R.id.item_picture_num);
            tv.setVisibility(View.GONE);
            LayoutParams lps = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            childView.setLayoutParams(lps);

            imageButton.setImageResource(R.drawable.tianjiazhaopian);
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPictureSelector();
                }
            });
            pictureContainer.addView(childView);
        }
    }

    private void openPictureSelector() {
        Intent intent = new Intent();
        intent.putExtra("from_where", SOURCE_PICKER);
        // The selector is limited to one picture, matching addPhoto, which keeps at most one
        // photo.
        intent.putExtra("max_select_count", 1);
        if (defaultPaths.size() > 0 || defaultPaths != null) {
            intent.putStringArrayListExtra("default_list", defaultPaths);

        }
        intent.setClass(WorkSubmitActivity.this, PictureSelectorActivity.class);
        startActivity(intent);
    }

    /**
     * Receives the selector's chosen paths. The old photos and upload states are cleared first, so
     * a new pick replaces the current photo instead of adding to it, and loadPhotos then appends
     * from scratch with replaceIndex -1.
     */
    public void onEventMainThread(StringListHolder event) {
        submitStatus.uploadStates.clear();
        submitStatus.photos.clear();
        pictureContainer.removeAllViews();

        defaultPaths = (ArrayList<String>) event.getList();
        loadPhotos(defaultPaths, -1);
    }

    /**
     * Catalog choice from the chooser. The stored names are overwritten only when one of them
     * differs, and pendingList is reset at that point; the label is redrawn later by onResume.
     */
    public void onEventMainThread(CatalogFilterEvent event) {
        String topCatalog = event.topCatalog;
        String secondCatalog = event.secondCatalog;

        if (!submitStatus.topCatalog.equals(topCatalog) || !submitStatus.secondCatalog.equals(secondCatalog)) {
            submitStatus.topCatalog = topCatalog;
            submitStatus.secondCatalog = secondCatalog;
            submitStatus.pendingList = new ArrayList<String>();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The teacher branch does not check resultCode; any returned intent is taken as a choice.
        if (requestCode == REQUEST_CHOOSE_TEACHER) {
			if (data != null) {
				// 上个视去掉选中状态
				if (teacherList != null && teacherList.data != null && teacherAdapter != null
						&& selectedTeacherIndex < teacherList.data.size()) {
					teacherList.data.get(selectedTeacherIndex).isChecked = false;
					teacherAdapter.notifyDataSetChanged();
				}
				// Only the id is stored in a field; the name, avatar and icons go straight to the
				// views.
				teacherId = data.getStringExtra("teacherid");
				teacherNameView.setText(data.getStringExtra("teachername"));
                ImageLoader.display(teacherAvatarView,data.getStringExtra("teacher_avater"));
                if (data.getIntExtra("teacher_v", 0) == 1) {
        			verifiedIcon.setVisibility(View.VISIBLE);
        		} else {
        			verifiedIcon.setVisibility(View.GONE);
        		}
				
				if ((data.getIntExtra("teacher_red", 0)&1)==1) {
					redIcon.setVisibility(View.VISIBLE);
				}else{
					redIcon.setVisibility(View.GONE);
				}
			}
        	
        }else if(requestCode == REQUEST_CHOOSE_CATALOG){
        	// Same update as the CatalogFilterEvent handler, for a catalog choice delivered as an
        	// activity result.
        	if (resultCode == RESULT_OK) {
    			String topCatalog = data.getStringExtra("top_catalog");
                String secondCatalog = data.getStringExtra("second_catalog");

                if (!submitStatus.topCatalog.equals(topCatalog) || !submitStatus.secondCatalog.equals(secondCatalog)) {
                    submitStatus.topCatalog = topCatalog;
                    submitStatus.secondCatalog = secondCatalog;
                    submitStatus.pendingList = new ArrayList<String>();
                }
    		}
        }
    }

    /**
     * One picked photo: the file name and absolute path of its rotated copy.
     */
    class PhotoItem {
        public String fileName = "";
        public String filePath = "";
    }

    /**
     * Upload progress for one photo; webPhoto is filled from the server reply only when the upload
     * succeeds.
     */
    class UploadState {
        public int status = 0;
        public WebPhotoObject webPhoto = null;

        /**
         * Wraps the uploaded image as an object under key n holding url, w and h. webPhoto must be
         * non-null, so this only works after a successful upload.
         */
        public JSONObject toJson() {
            JSONObject ret = new JSONObject();
            JSONObject bigJson = new JSONObject();
            bigJson.put("url", webPhoto.url);
            bigJson.put("w", webPhoto.w);
            bigJson.put("h", webPhoto.h);
            ret.put("n", bigJson);
            return ret;
        }
    }

    /**
     * Shows a non-cancelable spinner while processPhotos runs on a new thread. processPhotos posts
     * showPhotos to the UI thread before this Runnable posts the dismiss, so the grid is redrawn
     * before the dialog closes. The dismiss is posted even when processing fails, because
     * processPhotos catches its own exceptions.
     */
    private void loadPhotos(final ArrayList<String> photoPaths, final int replaceIndex) {
        // Any dialog from an earlier load is closed before the new one replaces the reference.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitingDialog.setCancelable(false);
        waitingDialog
                .setMessage("正在读取图片");
        waitingDialog.show();
        new Thread(new Runnable() {
            public void run() {
                processPhotos(photoPaths, replaceIndex);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs off the UI thread. A replaceIndex of -1 copies and appends every path, subject to the
     * one-photo cap in addPhoto. Any other index copies only the first path and rewrites that
     * existing item in place, giving it a fresh UploadState so it is uploaded again.
     */
    private void processPhotos(ArrayList<String> photoPaths, int replaceIndex) {
        try {
            if (replaceIndex == -1) {
                for (String path : photoPaths) {
                    String copyPath = copyRotatedPhoto(path);
                    addPhoto(copyPath);
                }
            } else {
                String path = photoPaths.get(0);
                String copyPath = copyRotatedPhoto(path);
                PhotoItem photoObject = submitStatus.photos.get(replaceIndex);
                photoObject.fileName = new File(copyPath).getName();
                photoObject.filePath = copyPath;
                submitStatus.uploadStates.put(photoObject, new UploadState());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPhotos(submitStatus);
                }
            });
        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toaster.showToast("加载图片时遇到错误，请重试...");
                }
            });
        }
    }

    /**
     * Adds only while the list is empty, so at most one photo is kept; later paths from the same
     * pick are copied but dropped.
     */
    private void addPhoto(String path) {

        if (submitStatus.photos.size() < 1) {
            PhotoItem photoObject = new PhotoItem();
            photoObject.fileName = new File(path).getName();
            photoObject.filePath = path;
            WorkSubmitActivity.submitStatus.photos.add(photoObject);
            submitStatus.uploadStates.put(photoObject, new UploadState());
        }

    }

    /**
     * Writes a copy of the image into the app's external files folder named photo, under the same
     * file name and turned by the angle ImageBlurer reads from the source, then returns the copy's
     * path. Two sources with the same file name map to the same copy.
     */
    private String copyRotatedPhoto(String path) {
        File file = new File(path);
        String fileName = file.getName();

        File dest = getExternalFilesDir("photo");
        dest.mkdirs();
        File destFile = new File(dest, fileName);
        int angle = ImageBlurer.readRotation(file);
        ImageBlurer.rotateImage(file, destFile, angle);
        return destFile.getAbsolutePath();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a photo is present, the
     * description is within the length limit, the description is non-empty, a catalog is set, then
     * a teacher is set. The catalog check passes when either the top or the second name is set.
     */
    private void validateAndSubmit() {
        if (WorkSubmitActivity.this.submitStatus.photos.size() == 0) {
            Toaster.showToast("请选择图片");
        } else {
            String content = introEdit.getText().toString().trim();
            // 240 is the limit passed to StringUtils.isWithinLength; how it counts characters is
            // decided there.
            if (!StringUtils.isWithinLength(content, 240)) {
                Toaster.showToast("描述不能超过120个字");
            } else if (TextUtils.isEmpty(content)) {
                Toaster.showToast("作品描述不能为空");
            } else if (TextUtils.isEmpty(WorkSubmitActivity.this.submitStatus.topCatalog) &&
                    TextUtils.isEmpty(WorkSubmitActivity.this.submitStatus.secondCatalog)) {
                Toaster.showToast("请选择分类");
            } else if (WorkSubmitActivity.this.submitStatus.photos.size() != 0 && !TextUtils.isEmpty(content)) {
            	if (!TextUtils.isEmpty(teacherId)) {
                		// The progress dialog stays up until an upload or submit callback
                		// dismisses it.
                		showProgressDialog();
                        uploadPendingPhotos();
				}else{
					Toaster.showToast("请选择批改老师");
				}
            }
        }
    }

    private void uploadPendingPhotos() {
        // With one photo there is one pass; a photo already marked SUCCESS calls submitWork
        // directly with the stored sourcePicRid.
        Iterator<PhotoItem> itor = WorkSubmitActivity.this.submitStatus.photos.iterator();
        while (itor.hasNext()) {
            PhotoItem photo = itor.next();
            UploadState state = submitStatus.uploadStates.get(photo);
            // New (0) and FAILED photos are sent and an uploaded one is submitted again. UPLOADING is
            // skipped, so pressing submit while a request is in flight does not send the same file twice.
            if (state.status == WorkSubmitActivity.STATUS_SUCCESS) {
                submitWork();
            } else if (state.status == WorkSubmitActivity.STATUS_UPLOADING) {
                continue;
            } else if (state.status == WorkSubmitActivity.STATUS_FAILED ||
                    state.status == 0) {
                uploadPhoto(photo);
            }
        }
    }

    private void uploadPhoto(final PhotoItem photo) {
        // Marked UPLOADING before the request goes out, so a second submit tap in the meantime
        // skips this photo.
        WorkSubmitActivity.this.submitStatus.uploadStates.get(photo).status = WorkSubmitActivity.STATUS_UPLOADING;
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.service.example";
        builder.path = "/v1_2/correct/upload_pic";
        builder.putBodyParam("token", SessionManager.getInstance().getSession());
        // Sent as a file part together with the session token; the reply is handled by an
        // UploadCallback bound to this photo.
        builder.putFile("img_file", new File(photo.filePath));
        HttpRequests.post(builder, new UploadCallback(photo));
    }

    /**
     * Posts the correction request. The description is read from the text box again at send time,
     * and the picture is named by sourcePicRid from the last successful upload rather than by
     * file.
     */
    private void submitWork() {
        String content = introEdit.getText().toString().trim();
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.service.example";
        builder.path = "/v1_2/correct/submit";
        builder.putBodyParam("token", SessionManager.getInstance().getSession());
        builder.putBodyParam("content", content);
        builder.putBodyParam("teacheruid", teacherId);
        builder.putBodyParam("source_pic_rid", sourcePicRid);
        builder.putBodyParam("f_catalog", submitStatus.topCatalog);
        builder.putBodyParam("s_catalog", submitStatus.secondCatalog);
        HttpRequests.post(builder, submitCallback);
    }

    /**
     * Handles the reply to one photo upload and moves that photo's UploadState to SUCCESS or
     * FAILED.
     */
    private class UploadCallback extends BaseTextResponseHandler {

        PhotoItem photo = null;

        public UploadCallback(PhotoItem photoObject) {
            photo = photoObject;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            // A failed request marks every photo FAILED, not only this one, so the next submit
            // uploads all of them again.
            for (PhotoItem key : submitStatus.uploadStates.keySet()) {
                submitStatus.uploadStates.get(key).status = WorkSubmitActivity.STATUS_FAILED;
                submitStatus.uploadStates.get(key).webPhoto = null;
            }
            AppLog.logDebug("commit pic failed: " + content);
            dismissProgressDialog();
            Toast.makeText(WorkSubmitActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
        }

        /**
         * A reply that parses and carries the image counts as success. The returned rid then chains
         * straight into submitWork, and an empty rid only shows a toast.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            boolean hasSucceed = false;
            if (!TextUtils.isEmpty(content)) {
                try {
                    UploadPhotoObject uploadPhoto = JSONObject.parseObject(content, UploadPhotoObject.class);
                    if (uploadPhoto == null || uploadPhoto.data == null || uploadPhoto.data.img == null) {
                        throw new JSONException("no data");
                    }
                    hasSucceed = true;
                    UploadState state = submitStatus.uploadStates.get(photo);
                    state.status = STATUS_SUCCESS;
                    state.webPhoto = uploadPhoto.data.img.n;

                    // Kept in a field because submitWork reads it, both now and on a later submit
                    // that finds this photo already SUCCESS.
                    sourcePicRid = uploadPhoto.data.rid;
                    if (!"".equals(sourcePicRid)) {
                    	submitWork();
					}else{
						Toaster.showToast("图片上传失败");
					}
                    
                } catch (JSONException e) {
                    // do nothing
                }
            }

            // A missing body, a JSON parse error or a reply without the image lands here and marks
            // this photo FAILED so it is retried on the next submit.
            if (!hasSucceed) {
                dismissProgressDialog();
                UploadState state = submitStatus.uploadStates.get(photo);
                state.status = STATUS_FAILED;
                state.webPhoto = null;
            }

        }
    }
    /**
     * rid of the last uploaded picture; null until an upload succeeds.
     */
    private String sourcePicRid;//图片返回的rid
    /**
     * Final step of the submit chain. A reply with errno 0 and an empty message opens the
     * confirmation screen and closes this one; a non-empty message is only shown, and the user
     * stays here.
     */
    private AsyncHttpResponseHandler submitCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
        	dismissProgressDialog();
            Toast.makeText(WorkSubmitActivity.this, "批改请求提交失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // The dialog is closed before any check, so every outcome below leaves it dismissed.
            dismissProgressDialog();

            if (TextUtils.isEmpty(content)) {
                return;
            }

            PubTweetObject obj = null;
            try {
                obj = JSONObject.parseObject(content, PubTweetObject.class);
            } catch (JSONException e) {
                // do nothing
            }
            // A parse error leaves obj null, so it gets the same toast as a server error code.
            if (obj == null || obj.errno != 0) {
            	Toaster.showToast("批改请求提交失败");
                return;
            }
            //提示内容
            if (!"".equals(obj.data.message)) {
            	Toaster.showToast(obj.data.message);
			}else{
				//跳转
				startActivityForClass(WorkSubmitOKActivity.class);
				finish();
			}

        }
    };

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the activity window, and unregistering
        // pairs with the register call in onCreate.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the catalog tree with the session token as a query parameter; catalogCallback stores
     * it.
     */
    public void loadCatalog() {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.service.example";
        builder.path = "/v2_0_1/correct/catalogget";
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(builder, catalogCallback);
    }

    private AsyncHttpResponseHandler catalogCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (TextUtils.isEmpty(responseString))
                return;
            CorrectCatalogObject catalog = null;
            try {
                catalog = JSONObject.parseObject(responseString, CorrectCatalogObject.class);
            } catch (JSONException e) {
                // do nothing
            }
            if (catalog == null) {
            	Toaster.showToast("获取数据失败");
                return;
            }
            // A non-zero errno goes to the shared error handler instead of a toast.
            if (catalog.errno != 0) {
                ErrorCodeHandler.handleErrorCode(catalog.errno);
                return;
            }

            // The reply is set on the shared CorrectCatalogCache, saved to its file, and then
            // loaded back from that file.
            if (catalog.data != null) {
                CorrectCatalogCache cache = CorrectCatalogCache.getInstance();
                cache.setCorrectCatalog(catalog);
                cache.saveToFile();
                cache.loadFromFile();
            }
        }
    };
    
	/**
	 * Only the top name decides visibility; when it is set, the label shows the top and second
	 * names separated by three spaces.
	 */
	private void refreshCatalogText() {
		if (!TextUtils.isEmpty(submitStatus.topCatalog)) {
			catalogText.setVisibility(View.VISIBLE);
			catalogText.setText(submitStatus.topCatalog + "   "
					+ submitStatus.secondCatalog);
		} else {
			catalogText.setVisibility(View.GONE);
		}
	}
    /**
     * Asks for 4 recommended teachers in the request body; teacherCallback fills the grid.
     */
    private void loadTeacherRecommend(){
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";
		builder.path = "/v2_0_1/correct/teacherrecommend";
		builder.putBodyParam("token", SessionManager.getInstance().getSession());
		builder.putBodyParam("num", "4");
		HttpRequests.post(builder, teacherCallback);
	}

	private AsyncHttpResponseHandler teacherCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			Toaster.showToast("获取推荐老师数据失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (TextUtils.isEmpty(responseString))
				return;
			try {
				// teacherList is also read by onActivityResult and by the item click listener, so
				// it is assigned here before errno is checked.
				teacherList = JSONObject.parseObject(responseString, TuijianTeacherObject.class);
			} catch (JSONException e) {
				//do nothing
			}
			if (teacherList == null) {
				Toaster.showToast("获取推荐老师数据失败");
				return;
			}
			if (teacherList.errno != 0) {
				ErrorCodeHandler.handleErrorCode(teacherList.errno);
				return;
			}

			if (teacherList.data != null) {
				// 推荐老师
				teacherAdapter = new TuijianAdapter(teacherList.data);
				teacherGrid.setAdapter(teacherAdapter);
				teacherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 选中状态改变
						teacherList.data.get(position).isChecked = true;
						selectedTeacherIndex = position;
						for (int i = 0; i < teacherList.data.size(); i++) {
							if (i != position) {
								teacherList.data.get(i).isChecked = false;
							}
						}
						teacherAdapter.notifyDataSetChanged();
						// A grid tap sets the same teacher field and views as the picker result;
						// ukind 1 shows the verified icon, and bit 0 of featureflag shows the red
						// one.
						teacherId = teacherList.data.get(position).uid;
						teacherNameView.setText(teacherList.data.get(position).sname);
						ImageLoader.display(teacherAvatarView,teacherList.data.get(position).avatar);
						if (teacherList.data.get(position).ukind == 1) {
							verifiedIcon.setVisibility(View.VISIBLE);
						} else {
							verifiedIcon.setVisibility(View.GONE);
						}
						if ((teacherList.data.get(position).featureflag&1)==1) {
							redIcon.setVisibility(View.VISIBLE);
						}else{
							redIcon.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	};

}
