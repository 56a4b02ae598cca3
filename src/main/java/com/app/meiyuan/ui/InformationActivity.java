/*
 * Collects and submits the signed-in user's profile: nickname, gender, province, profession,
 * school, intro and avatar. Fields are prefilled from the session's user data, or only the phone
 * line from the intent's phone when there is none. Province, profession and intro come back from
 * picker screens through onActivityResult. An avatar path picked into photoPaths is uploaded in
 * onResume, and the returned UserPhotoObject is kept in photoObject and sent with the profile on
 * save. A successful save refetches the session user info, runs normalLogin with the intent's
 * phone, and finishes the activity.
 */
package com.app.meiyuan.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.GetProvince;
import com.app.meiyuan.bean.ProfessionObject;
import com.app.meiyuan.bean.ProvinceObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.bean.UserPhotoObject;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.util.CoinRewardDialog;
import com.app.meiyuan.util.PasswordEncoder;
import com.app.meiyuan.util.PhotoPicker;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PhotoHost by exposing photoPaths through getPhotos and redrawing the avatar in
 * refreshPhotos.
 */
public class InformationActivity extends BaseActivity implements OnClickListener, PhotoPicker.PhotoHost {

    ImageView avatarView;
    EditText nickNameInput;
    TextView cityView;
    EditText schoolInput;
    TextView introView;
    TextView professionView;
    TextView phoneView;
    /**
     * Gender id sent as genderid; every assignment in this class sets it to "0" or "1".
     */
    String gender;
    TextView genderView;
    RelativeLayout genderLayout;
    private AlertDialog genderDialog;
    /**
     * Province id sent on save; starts as the session value and is replaced by a ProvinceActivity
     * result.
     */
    String provinceId;
    String professionId;
    /**
     * Intro sent on save; starts as the session intro and becomes the trimmed IntroActivity
     * result.
     */
    String introText;
    TextView saveButton;
    /**
     * Request codes that onActivityResult uses to tell the three picker screens apart.
     */
    public static int REQUEST_CODE_CITY = 130;
    public static int REQUEST_CODE_PROFESSION = 140;
    public static int REQUEST_CODE_INTRO = 150;
    /**
     * Dialog labels; index 0 maps to gender "0" and index 1 to "1" in the dialog's click handler.
     */
    private static String[] GENDER_LABELS = new String[]{"男", "女"};
    String phone;


    /**
     * Intent-supplied uid, used on save only when the session has no uid string.
     */
    long uid = 0L;

    /**
     * Server response from the last successful avatar upload; null means the picked photo is not
     * uploaded yet, which is what onResume tests.
     */
    UserPhotoObject photoObject = null;
    ProgressDialog waitingDialog = null;

    /**
     * Kept across recreation through the saved state and cleared on every activity result.
     */
    boolean photoChecked = false;

    /**
     * Local file paths of the picked avatar; only element 0 is ever read.
     */
    ArrayList<String> photoPaths = new ArrayList<String>();

    PhotoPicker photoPicker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens, even though the nickname field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        getTracker().a("&cd", "个人信息");
        setContentView(R.layout.activity_information);
        gender="0";
        uid = getIntent().getLongExtra("uid", 0L);
        phone = getIntent().getStringExtra("phone");
        // initViews must run first, because fillUserInfo writes into the views it looks up; a
        // session nickname then replaces the masked-phone default.
        initViews();
        fillUserInfo();
        // photoObject is not saved, so after recreation it is null, and a restored non-empty path
        // list makes onResume upload that photo again.
        if (savedInstanceState != null) {
            photoPaths = (ArrayList<String>) savedInstanceState.getSerializable("photo");
            photoChecked = savedInstanceState.getBoolean("has_check_photo");
        }
        photoPicker = new PhotoPicker(this);

    }
    @Override
    protected void onResume() {
        super.onResume();

        boolean hasNewPhoto = false;
        // Example: after a pick, photoPaths holds one path and photoObject is null, so the upload
        // starts; after it succeeds, photoObject is set and later resumes only redraw.
        if (photoPaths.size() > 0 && photoObject == null) {
            hasNewPhoto = true;
        }

        if (hasNewPhoto) {
            startPhotoUpload(new File(photoPaths.get(0)));
        } else {
            refreshPhotos();
        }
    }
    @Override
    protected void onDestroy() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photo", photoPaths);
        outState.putBoolean("has_check_photo", photoChecked);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Every result goes to the picker first; the branches below act only on a matching request
        // code with non-null data.
        photoPicker.handleActivityResult(request, result, data, true);
        photoChecked = false;

        if (request == REQUEST_CODE_CITY && data != null) {
            // The province name is shown and its id is kept for the save request.
            cityView.setText(((ProvinceObject.Data) data.getSerializableExtra(ProvinceActivity.PROVINCE_DATA_KEY)).provincename);
            provinceId = ((ProvinceObject.Data) data.getSerializableExtra(ProvinceActivity.PROVINCE_DATA_KEY)).provinceid;
        }
        if (request == REQUEST_CODE_PROFESSION && data != null) {
            professionView.setText(((ProfessionObject.Data) data.getSerializableExtra(ProfessionActivity.PROFESSION_DATA_KEY)).professionname);
            professionId = ((ProfessionObject.Data) data.getSerializableExtra(ProfessionActivity.PROFESSION_DATA_KEY)).professionid;
        }
        if (request == REQUEST_CODE_INTRO && data != null) {
            // The display keeps the text as returned, while introText stores the trimmed copy that
            // is submitted.
            introView.setText(data.getExtras().getString(IntroActivity.EXTRA_INTRO).toString());
            introText = data.getExtras().getString(IntroActivity.EXTRA_INTRO).toString().trim();
        }
    }

    @Override
    public List<String> getPhotos() {
        // Returns the live list, not a copy, so changes made through it land in photoPaths.
        return photoPaths;
    }

    @Override
    public boolean refreshPhotos() {
        // Until a picked photo has also been uploaded, the session avatar is shown, or the default
        // drawable when it is empty; only after upload does the local file show.
        if (photoPaths.size() == 0 || photoObject == null) {
            UserInfoObject.UserInfoContent userObject = SessionManager.getInstance().getUserData();
            if (userObject != null && !TextUtils.isEmpty(userObject.avatar)) {
                Picasso.with(this).load(Uri.parse(userObject.avatar)).into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.user_default);
            }
        } else {
            Picasso.with(this).load(Uri.parse("file://" + photoPaths.get(0))).into(avatarView);
        }
        return true;
    }

    private void initViews() {
        // Built once against the current activity reported by AppContext rather than against this
        // instance.
        genderDialog = new AlertDialog.Builder(AppContext.getInstance().getCurrentActivity())
                .setItems(GENDER_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                gender = "0";
                                genderView.setText("男");
                                break;

                            case 1:
                                gender = "1";
                                genderView.setText("女");
                                break;

                            default:
                                break;
                        }
                        // Both known items and any other index close the dialog; only 0 and 1
                        // change gender.
                        dialog.cancel();
                    }
                }).create();

         TextView titlebartitle=((TextView) findViewById(R.id.tv_titlebar_title));
        titlebartitle.setText("个人信息");
        View backImageView = findViewById(R.id.iv_titlebar_back);
        // The title bar's back arrow is hidden on this screen.
        backImageView.setVisibility(View.GONE);
        findViewById(R.id.rl_input_city).setOnClickListener(this);
        findViewById(R.id.rl_input_ide).setOnClickListener(this);
        findViewById(R.id.rl_input_intro).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_head);

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both before picking makes the next pick count as new in onResume; if
                // nothing is picked, refreshPhotos falls back to the session avatar.
                photoPaths.clear();
                photoObject = null;
                photoPicker.showPhotoOptions(0);
            }
        });

        nickNameInput = (EditText) findViewById(R.id.et_input_nick_name);
        // Default nickname: the phone number with its middle digits masked
        String phonestr = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
        // The prefix length is length minus (length − 3), which is 3; for "12345678901" this gives
        // "123" + "****" + "8901". phone must be non-null with at least 7 characters.
        nickNameInput.setText(phonestr);
        cityView = (TextView) findViewById(R.id.et_input_city);
        schoolInput = (EditText) findViewById(R.id.et_input_school);
        introView = (TextView) findViewById(R.id.et_input_intro);
        professionView = (TextView) findViewById(R.id.et_input_ide);
        phoneView = (TextView) findViewById(R.id.et_input_phone);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_user_gender);


        TextView titlebarright = (TextView) findViewById(R.id.tv_titlebar_right);
        saveButton = titlebarright;
        // The shared title bar's right text view is reused as the save button.
        saveButton.setTextColor(getResources().getColor(R.color.black));
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setPadding(0, 0, 30, 0);


        genderView = (TextView) findViewById(R.id.tv_user_gender);
        genderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.show();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
    }

    private void fillUserInfo() {
        // All fields are copied from the session user data; with none, only the phone line is
        // filled.
        UserInfoObject.UserInfoContent infoContent = SessionManager.getInstance().getUserData();
        if (infoContent != null) {
            nickNameInput.setText(infoContent.sname);
            cityView.setText(infoContent.city);
            schoolInput.setText(infoContent.school);
            introView.setText(infoContent.intro);
            introText = infoContent.intro;
            phoneView.setText(TextUtils.isEmpty(infoContent.umobile) ? "" : infoContent.umobile);
            professionId = infoContent.professionid;
            provinceId = infoContent.provinceid;
            //0 男
            if ("0".equals(infoContent.genderid)) {
                genderView.setText("男");
                gender = "0";
            } else if ("1".equals(infoContent.genderid)) {
                genderView.setText("女");
                gender = "1";
            } else {
                genderView.setText("男");
                gender = "0";
            }
            // Professions are matched by id; the last match wins, and with no match professionView
            // keeps its previous text.
            ArrayList<ProfessionObject.Data> prolist = ProfessionObject.getinstence();
            for (int item = 0; item < prolist.size(); ++item) {
                if (prolist.get(item).professionid.equals(professionId)) {
                    professionView.setText(prolist.get(item).professionname);
                }
            }
            ArrayList<ProvinceObject.Data> provlist = new ArrayList<>();
            GetProvince getProvince = new GetProvince(provlist);
            // The loop sees only the entries getdata has put into provlist by the time it returns;
            // with none, cityView keeps the session city text.
            getProvince.getdata();
            for (int item = 0; item < provlist.size(); ++item) {
                if (provlist.get(item).provinceid.equals(provinceId)) {
                    cityView.setText(provlist.get(item).provincename);
                }
            }
        } else
            phoneView.setText(TextUtils.isEmpty(phone) ? "" : phone);
    }

    private void saveUserInfo() {
        String nickName = nickNameInput.getText().toString().trim();
        // Both length checks run before the progress dialog is created, so an early return leaves
        // no dialog on screen.
        if (!StringUtils.isWithinLength(nickName, 16)) {
            Toaster.showToast("昵称不要超过16个字符");
            return;
        }
        String genderLa = gender;
        String city = provinceId;
        String school_name = schoolInput.getText().toString().trim();
        if (!StringUtils.isWithinLength(school_name, 32)) {
            Toaster.showToast("学校名称不要超过32个字符");
            return;
        }

        // A previous dialog is dismissed before being replaced, so waitingDialog always refers to
        // the one shown.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitingDialog.setMessage("请稍候...");
        waitingDialog.show();

        long uid = this.uid;
        // A non-empty session uid overrides the intent's uid.
        String uidstr = SessionManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uidstr)) {
            uid = Long.parseLong(uidstr);
        }
        // introText starts from the session intro and is replaced by the intro screen's result.
        submitUserInfo(uid, nickName, school_name, introText, professionId, city, genderLa, photoObject, waitingDialog);
    }

    /**
     * Sends every profile field as a body parameter to the profile endpoint, authenticated by the
     * session token; progress is dismissed on both success and error.
     */
    private void submitUserInfo(long uid, String sname, String school, String intro,
                                String professionid, String provinceid, String gender,
                                UserPhotoObject photoObject, final ProgressDialog progress) {
        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.sketchboard.example";
        params.path = "/user/modify_user_info";
        params.putBodyParam("uid", "" + uid);
        params.putBodyParam("bw_token", SessionManager.getInstance().getSession());
        params.putBodyParam("sname", sname);
        params.putBodyParam("school", school);
        params.putBodyParam("intro", intro);
        params.putBodyParam("professionid", professionid);
        params.putBodyParam("provinceid", provinceid);
        params.putBodyParam("genderid", gender);


         // The avatar is sent only after a successful upload, as the JSON of the upload response's
         // data.
         if (photoObject != null) {
           params.putBodyParam("avatar", JSONObject.toJSONString(photoObject.data));
         }
        HttpRequests.post(params, new JsonResponseHandler<BaseObject>() {
            @Override
            public void onData(BaseObject obj) {
                progress.dismiss();
                // The session user data is refetched so it reflects the saved profile.
                SessionManager.getInstance().fetchUserInfo();
                Toaster.showToast("完善用户资料成功");
                // Logs in again with the intent's phone; that callback also calls finish on this
                // activity.
                normalLogin(phone,sessionKey);
                finish();
            }

            @Override
            public void onError(BaseObject obj, String failedMessage, String response) {
                progress.dismiss();
                // Error 805 gets its own nickname-taken message; every other error, or a missing
                // body, goes to the base handler.
                if (obj != null
                        && obj.errno == 805) {
                    Toaster.showToast("昵称已存在，请修改昵称后重试");
                } else {
                    super.onError(obj, failedMessage, response);
                }
            }
        });
    }

    /**
     * Shows a fresh upload dialog and then posts the file; the dialog is dismissed by the upload
     * callback.
     */
    private void startPhotoUpload(File photo) {
        // An open dialog is replaced, so waitingDialog always refers to the one on screen, which
        // onDestroy dismisses.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage("正在上传头像，请稍候...");
        waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitingDialog.show();

        uploadPhotoFile(photo);

    }

    private void uploadPhotoFile(File photo) {
        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.sketchboard.example";
        params.path = "/upload/user_pic";
        // Captured in a final local so the callback dismisses this upload's dialog even if
        // waitingDialog is later replaced.
        final ProgressDialog uploadDialog = waitingDialog;
        // uid and token travel as query parameters and the image as the multipart "file" field.
        params.putQueryParam("uid", SessionManager.getInstance().getUid());
        params.putQueryParam("token", SessionManager.getInstance().getSession());

        params.putFile("file", photo);
        HttpRequests.post(params, new JsonResponseHandler<UserPhotoObject>() {
            @Override
            public void onData(UserPhotoObject obj) {
                uploadDialog.dismiss();
                // Setting photoObject stops the next onResume from uploading the same path again
                // and lets refreshPhotos show the local file.
                photoObject = obj;
                refreshPhotos();
            }

            @Override
            public void onError(UserPhotoObject obj, String failedMessage, String response) {
                // photoObject stays null and photoPaths keeps the path, so the next onResume tries
                // the upload again.
                uploadDialog.dismiss();
                Toaster.showToast("上传头像失败，请重试");
                super.onError(obj, failedMessage, response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row opens its picker for a result; the matching request code routes the answer in
        // onActivityResult.
        switch (v.getId()) {
            case R.id.rl_input_city:
                Intent cityintent = new Intent(InformationActivity.this, ProvinceActivity.class);
                startActivityForResult(cityintent, REQUEST_CODE_CITY);
                break;
            case R.id.rl_input_ide:
                Intent professionintent = new Intent(InformationActivity.this, ProfessionActivity.class);
                startActivityForResult(professionintent, InformationActivity.REQUEST_CODE_PROFESSION);
                break;
            case R.id.rl_input_intro:
                Intent introintent = new Intent(InformationActivity.this, IntroActivity.class);
                // Passes the current trimmed intro under "intro", which IntroActivity uses to
                // prefill its field.
                introintent.putExtra("intro", introView.getText().toString().trim());
                startActivityForResult(introintent, REQUEST_CODE_INTRO);
                break;
            default:
                break;
        }
    }
    /**
     * Logs in by phone and encoded password; on success it stores the new session and user data,
     * binds push, tracks the login and closes the screen.
     */
    private void normalLogin(String userName, String pwd){
        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.sketchboard.example";
        params.path = "/user/normal_login";
        params.putQueryParam("umobile", userName);
        params.putQueryParam("password", PasswordEncoder.encode(pwd));

        HttpRequests.get(params, new JsonResponseHandler<UserInfoObject>() {
            @Override
            public void onData(UserInfoObject obj) {

                // The token and uid from the login replace the stored session before push binding,
                // which runs after it.
                SessionManager.getInstance().saveSession(InformationActivity.this, obj.data.token, obj.data.uid);
                SessionManager.getInstance().saveUserData(obj.data);
                PushManager.getInstance().sendBindRequest();

                sendTrackingEvent(obj.data.uid, "登录", "登录成功", "" + obj.data.uid, null);
                // addcoincount is parsed as an int; a positive count shows the coin reward dialog
                // instead of the plain toast.
                if (Integer.parseInt(obj.data.addcoincount) > 0) {
                    CoinRewardDialog.getInstance().show(AppContext.getInstance().getCurrentActivity(), null, "登录成功", "金币  +" + obj.data.addcoincount);
                } else {
                    Toaster.showToast("登录成功");
                }
                InformationActivity.this.finish();
            }

            @Override
            public void onError(UserInfoObject obj, String failedMessage, String response) {
                // With no parsed body the base handler reports the failure; 802 and 807 get
                // specific messages, and any other code goes to the base handler.
                if (obj == null) {
                    super.onError(obj, failedMessage, response);
                } else {
                    switch (obj.errno) {
                        case 802:
                            Toaster.showToast("密码错误，请重新输入");
                            break;
                        case 807:
                            Toaster.showToast("手机号不存在");
                            break;
                        default:
                            super.onError(obj, failedMessage, response);
                    }
                }
            }
        });
    }

}
