/*
 * Edits the signed-in user's profile (nickname, school, province, profession, intro, gender and
 * avatar) and posts it to /user/modify_user_info. Fields start from SessionManager's cached user
 * data; province, profession and intro come back from picker activities through onActivityResult,
 * and gender comes from a two-item dialog. For the avatar, tapping the head clears selectedPhotos
 * and uploadedPhoto and opens PhotoPicker; once selectedPhotos holds a path, onResume uploads the
 * first one to /upload/user_pic and stores the result in uploadedPhoto. Saving validates lengths,
 * shows a spinner and sends the form, adding the uploaded avatar data when present; success
 * refetches user info and closes the page.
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
import com.app.meiyuan.util.PhotoPicker;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 *
 */
public class ModifyUserInfoActivity extends BaseActivity implements android.view.View.OnClickListener,PhotoPicker.PhotoHost
{

	private RelativeLayout iconLayout;
	
	ImageView headImage;

	EditText nickNameInput, schoolInput;

	TextView cityText, introText, professionText, phoneText, genderText,saveButton;

	private AlertDialog genderDialog;

	/**
	 * Dialog item index 0 or 1 maps directly to genderCode "0" or "1".
	 */
	private static String[] genderOptions = new String[] { "男", "女" };
	

	// 性别
	RelativeLayout genderLayout;

	/**
	 * Request codes let onActivityResult tell which picker returned; all three must stay distinct
	 * from each other and from PhotoPicker's codes.
	 */
	public static int REQUEST_CITY = 130;

	public static int REQUEST_PROFESSION = 140;

	public static int REQUEST_INTRO = 150;
	

	/**
	 * Values sent on save: provinceId and professionId start from cached user data and are
	 * replaced by picker results, while introContent is set only when the intro editor returns.
	 */
	String provinceId, professionId, genderCode, introContent;

	String phone;
	
	/**
	 * The uid from the intent is used only when SessionManager has no uid at save time.
	 */
	long uid = 0;
	
	//上传头像后返回的图片信息
	UserPhotoObject uploadedPhoto = null;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		getTracker().a("&cd", "个人信息");
		setContentView(R.layout.activity_modifyuserinfo);
		// Provisional default; fillUserInfo overwrites it from the cached genderid.
		genderCode = "0";// 先默认性别为男
		uid=getIntent().getLongExtra("uid", 0);
		phone=getIntent().getStringExtra("phone");
		initViews();
		fillUserInfo();
		// Restoring the picked paths after recreation lets onResume still upload a photo chosen
		// before the activity was destroyed.
		if (savedInstanceState != null) {
			selectedPhotos = (ArrayList<String>) savedInstanceState
					.getSerializable("photo");
			hasCheckedPhoto = savedInstanceState.getBoolean("has_check_photo");
		}
		photoPicker = new PhotoPicker(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo", selectedPhotos);
		outState.putBoolean("has_check_photo", hasCheckedPhoto);
	}
	
	/**
	 * A non-empty selectedPhotos with no upload result means a new pick, so it is uploaded behind
	 * a spinner; otherwise the head is only redrawn. After a successful upload uploadedPhoto is
	 * set, so later resumes do not upload the same file again.
	 */
	protected void onResume() {
		super.onResume();

		//处理图片
		boolean hasNewPhoto = selectedPhotos.size() > 0
				&& uploadedPhoto == null;
		
		if (hasNewPhoto) {
			uploadPhoto(new File(selectedPhotos.get(0)));
		} else {
			refreshPhotos();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (waitingDialog!=null) {
			waitingDialog.dismiss();
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// PhotoPicker sees every result first; the request-code checks below run independently of
		// it, and a null data (for example, a cancelled picker) skips them.
		photoPicker.handleActivityResult(requestCode, resultCode, data, true);
		
		hasCheckedPhoto = false;

		if (requestCode == REQUEST_CITY && data != null)
		{
			// The same serialized extra is read twice, once for the display name and once for the
			// id that is sent on save.
			cityText.setText(((ProvinceObject.Data) data.getSerializableExtra(ProvinceActivity.PROVINCE_DATA_KEY)).provincename);
			provinceId=((ProvinceObject.Data) data.getSerializableExtra(ProvinceActivity.PROVINCE_DATA_KEY)).provinceid;
		}
		if (requestCode == REQUEST_PROFESSION && data != null)
		{
			professionText.setText(((ProfessionObject.Data) data.getSerializableExtra(ProfessionActivity.PROFESSION_DATA_KEY)).professionname);
			professionId=((ProfessionObject.Data) data.getSerializableExtra(ProfessionActivity.PROFESSION_DATA_KEY)).professionid;
		}
		if (requestCode == REQUEST_INTRO && data != null)
		{
			// The intro is displayed as returned but stored trimmed for submission.
			introText.setText(data.getExtras().getString(IntroActivity.EXTRA_INTRO).toString());
			introContent=data.getExtras().getString(IntroActivity.EXTRA_INTRO).toString().trim();
		}
	}
	
	/**
	 * Shared with PhotoPicker through getPhotos; only index 0 is ever displayed or uploaded.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<String>();

	PhotoPicker photoPicker = null;
	
	@Override
	public List<String> getPhotos() {
		return selectedPhotos;
	}
	boolean hasCheckedPhoto = false;

	@Override
	public boolean refreshPhotos() {
		// The local file is shown only when a pick exists and its upload succeeded; otherwise the
		// cached avatar URL is used, or the default drawable when there is none.
		if (selectedPhotos.size() == 0 || uploadedPhoto == null) {
			UserInfoObject.UserInfoContent mUserInfo=SessionManager.getInstance().getUserData();
			if(mUserInfo!=null && !TextUtils.isEmpty(mUserInfo.avatar)){
				Picasso.with(this).load(Uri.parse(mUserInfo.avatar))
				.into(headImage);
			}else{
				headImage.setImageResource(R.drawable.user_default);
			}
			
		} else {
			Picasso.with(this)
					.load(Uri.parse("file://" + selectedPhotos.get(0)))
					.into(headImage);
		}
		
		return true;
	}
	
	ProgressDialog waitingDialog = null;
	

	private void initViews()
	{
		// Either choice sets both genderCode and the label, then closes the dialog with cancel.
		genderDialog = new AlertDialog.Builder(AppContext.getInstance().getContext()).setItems(genderOptions,new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case 0:
						genderCode = "0";
						genderText.setText("男");
						break;
					case 1:
						genderCode = "1";
						genderText.setText("女");
						break;
				}
				
				dialog.cancel();
			}
		}).create();
		
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("个人信息");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		findViewById(R.id.rl_input_city).setOnClickListener(this);
		findViewById(R.id.rl_input_ide).setOnClickListener(this);
		findViewById(R.id.rl_input_intro).setOnClickListener(this);

		
		iconLayout=(RelativeLayout) findViewById(R.id.ly_icon);
		iconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing both fields makes the next onResume treat whatever PhotoPicker adds as
				// a new photo to upload.
				selectedPhotos.clear();
				uploadedPhoto = null;
				photoPicker.showPhotoOptions(0);
			}
		});
		
		headImage = (ImageView) findViewById(R.id.iv_head);
		// Tapping the head clears the previous pick and upload result so the next pick is uploaded
		// again. Tapping iconLayout does the same.
		headImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedPhotos.clear();
				uploadedPhoto = null;
				photoPicker.showPhotoOptions(0);
			}
		});

		nickNameInput = (EditText) findViewById(R.id.et_input_nick_name);
		cityText = (TextView) findViewById(R.id.et_input_city);
		schoolInput = (EditText) findViewById(R.id.et_input_school);
		introText = (TextView) findViewById(R.id.et_input_intro);
		professionText = (TextView) findViewById(R.id.et_input_ide);
		phoneText = (TextView) findViewById(R.id.et_input_phone);
		genderLayout = (RelativeLayout) findViewById(R.id.rl_user_gender);
		saveButton = (TextView) findViewById(R.id.tv_titlebar_right);
		saveButton.setText("保存");
		saveButton.setTextColor(getResources().getColor(R.color.black));
		saveButton.setVisibility(View.VISIBLE);
		genderText = (TextView) findViewById(R.id.tv_user_gender);

		genderLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				genderDialog.show();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
		
	}

	private void fillUserInfo()
	{
		UserInfoObject.UserInfoContent mUserInfo=SessionManager.getInstance().getUserData();
		if (mUserInfo !=null) {
			nickNameInput.setText(mUserInfo.sname);
			cityText.setText(mUserInfo.city);
			schoolInput.setText(mUserInfo.school);
			introText.setText(mUserInfo.intro);
			phoneText.setText(!TextUtils.isEmpty(mUserInfo.umobile) ? mUserInfo.umobile : "");
			professionId=mUserInfo.professionid;
			provinceId=mUserInfo.provinceid;
			// Any genderid other than "0" or "1", including null, falls back to "0".
			if("0".equals(mUserInfo.genderid)) {
				genderText.setText("男");
				this.genderCode="0";
			} else if("1".equals(mUserInfo.genderid)) {
				genderText.setText("女");
				this.genderCode="1";
			} else {
				genderText.setText("男");
				this.genderCode="0";
			}
			
			// Replaces the profession id with its display name; if no entry matches,
			// professionText keeps its layout text.
			ArrayList<ProfessionObject.Data> prolist=ProfessionObject.getinstence();
			for (int i=0;i<prolist.size();i++) {
				if (prolist.get(i).professionid.equals(professionId)) {
					professionText.setText(prolist.get(i).professionname);
				}
			}
			
			// cityText first holds the raw cached city and is replaced by a province name only if
			// an entry in provlist matches provinceId after getdata() returns.
			ArrayList<ProvinceObject.Data> provlist=new ArrayList<ProvinceObject.Data>();
			new GetProvince(provlist).getdata();
			for (int i=0;i<provlist.size();i++) {
				if (provlist.get(i).provinceid.equals(provinceId)) {
					cityText.setText(provlist.get(i).provincename);
				}
			}
			
		} else {
			// Without cached user data, only the phone number passed in the intent is shown.
			phoneText.setText(!TextUtils.isEmpty(phone) ? phone : "");
		}
	}
	
	private void saveUserInfo() {
		String sname=nickNameInput.getText().toString().trim();
		// The nickname is required and limited to 16, and the school to 32, as measured by
		// StringUtils.isWithinLength; failing either check returns before any dialog or request.
		if (TextUtils.isEmpty(sname)) {
			Toaster.showToast("请填写昵称");
			return;
		}
		
		if(!StringUtils.isWithinLength(sname, 16)){
			Toaster.showToast("昵称不要超过16个字符");
			return;
		}
		
		String gender_la=genderCode;
		
		String city=provinceId;
		
		String school=schoolInput.getText().toString().trim();
		if(!StringUtils.isWithinLength(school, 32)){
			Toaster.showToast("学校名称不要超过32个字符");
			return;
		}
		
		//显示等待提示框
		if (waitingDialog!=null) {
			waitingDialog.dismiss();
		}
		waitingDialog=new ProgressDialog(this);
		waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitingDialog.setMessage("请稍候...");
		waitingDialog.show();
		
		
		
		long uid = this.uid;
		// A uid held by the session takes precedence over the one from the intent.
		String sUid = SessionManager.getInstance().getUid();
		if (!TextUtils.isEmpty(sUid)) {
			uid = Long.parseLong(sUid);
		}
		submitUserInfo(uid, sname, school, introContent,professionId, city, gender_la, uploadedPhoto,waitingDialog);
	}
	
	private void submitUserInfo(long uid, String sname,String school,String intro,String professionid,String provinceid,String gender,UserPhotoObject photoObject,final ProgressDialog progress) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";
		builder.path = "/user/modify_user_info";

		builder.putBodyParam("uid", uid+"");
		builder.putBodyParam("bw_token", SessionManager.getInstance().getSession());
		builder.putBodyParam("sname", sname);
		builder.putBodyParam("school", school);
		builder.putBodyParam("intro", intro);
		builder.putBodyParam("professionid", professionid);
		builder.putBodyParam("provinceid", provinceid);
		builder.putBodyParam("genderid", gender);
		// The avatar is sent only after an upload succeeded, as the JSON of the data returned by
		// /upload/user_pic.
		if(uploadedPhoto!=null){
			builder.putBodyParam("avatar", JSONObject.toJSONString(uploadedPhoto.data));
		}
		
		HttpRequests.post(builder,new JsonResponseHandler<BaseObject>() {

			@Override
			public void onData(BaseObject obj) {
				progress.dismiss();
				
				// The cached profile is refetched so that other screens read the new values.
				SessionManager.getInstance().fetchUserInfo();
				Toaster.showToast("修改用户资料成功");
				ModifyUserInfoActivity.this.finish();
			}

			@Override
			public void onError(BaseObject obj, String failedMessage,
					String response) {
				progress.dismiss();
				// errno 805 gets its own nickname toast; every other error goes to
				// JsonResponseHandler's default handling.
				if(obj!=null && obj.errno==805){
					Toaster.showToast("昵称已存在，请修改昵称后重试");
				}else{
					super.onError(obj, failedMessage, response);
				}
			}
		});
	}
	
	private void uploadPhoto(File photo) {
		if (waitingDialog!=null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog=new ProgressDialog(this);
		waitingDialog.setMessage("正在上传头像，请稍候...");
		waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waitingDialog.show();
		
		uploadAvatarRequest(photo);
	}
	
	private void uploadAvatarRequest(File photo) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";
		builder.path = "/upload/user_pic";

		builder.putQueryParam("uid", SessionManager.getInstance().getUid());
		builder.putQueryParam("token", SessionManager.getInstance().getSession());
		builder.putFile("file", photo);

		// Captures the dialog shown for this upload, so the callbacks dismiss that one even if
		// saveUserInfo has since replaced waitingDialog.
		final ProgressDialog uploadDialog = waitingDialog;
		HttpRequests.post(builder, new JsonResponseHandler<UserPhotoObject>() {

			@Override
			public void onData(UserPhotoObject obj) {
				uploadDialog.dismiss();
				
				// Storing the result makes refreshPhotos show the local file and makes the next
				// save include the avatar.
				uploadedPhoto = obj;
				
				refreshPhotos();
			}
			
			@Override
			public void onError(UserPhotoObject obj, String failedMessage, String response) {
				uploadDialog.dismiss();
				
				Toaster.showToast("上传头像失败，请重试");
				
				super.onError(obj, failedMessage, response);
			};
		});
	}
	

	/**
	 * Each row opens its picker for a result; the intro editor receives the current trimmed intro
	 * under the "intro" extra.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_input_city:
			{
				Intent intent = new Intent(this, ProvinceActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
				break;
			}
			case R.id.rl_input_ide:
			{
				Intent intent = new Intent(this, ProfessionActivity.class);
				startActivityForResult(intent, REQUEST_PROFESSION);
				break;
			}
			case R.id.rl_input_intro:
			{
				Intent intent = new Intent(this, IntroActivity.class);
				intent.putExtra("intro", introText.getText().toString().trim());
				startActivityForResult(intent, REQUEST_INTRO);
				break;
			}
		}
	}
}
