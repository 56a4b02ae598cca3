/*
 * Lets a signed-in user change their password. onClick checks the old, new and repeated entries
 * when the OK button is pressed, and changePassword posts the encoded old and new values with the
 * session token. resetHandler then reads the JSON reply. On errno 0 it logs the session out, asks
 * HomeActivity to open tab 0 and closes this screen, so the user has to sign in again with the new
 * password.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.PasswordEncoder;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;

import org.apache.http.Header;

public class RePasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button okButton;
	private EditText newPasswordEdit;
	private EditText renewPasswordEdit;
	private EditText oldPasswordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getTracker().a("&cd", "修改密码");
		
		setContentView(R.layout.activity_repassword);
		newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
		renewPasswordEdit = (EditText) findViewById(R.id.et_renew_password);
		oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
		findViewById(R.id.btn_ok).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_titlebar_title)).setText("修改密码");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The checks run in a fixed order and each failure stops at its own message through break, so
	 * the user sees one problem at a time. The confirmation field is read only after the new
	 * password passes both length checks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String oldpwd = oldPasswordEdit.getText().toString().trim();
			if(TextUtils.isEmpty(oldpwd)){
				com.umeng.socialize.facebook.controller.a.a_2.a(this, "请输入原密码");
				break;
			}
			String newpwd = newPasswordEdit.getText().toString().trim();
			if(TextUtils.isEmpty(newpwd)){
				com.umeng.socialize.facebook.controller.a.a_2.a(this, "请输入新密码");
				break;
			}
			// Both values are trimmed before this comparison, so "abcd1234 " and "abcd1234" count
			// as the same password.
			if(oldpwd.equals(newpwd)){
				com.umeng.socialize.facebook.controller.a.a_2.a(this, "新密码与原密码不能相同");
				break;
			}
			// Length is measured with StringUtils.getLength rather than String.length, and the
			// accepted range is 8 to 16 inclusive by that measure.
			if (StringUtils.getLength(newpwd) < 8) {
				Toaster.showToast("密码长度最小不能少于8个字符");
				break;
			}
			if (StringUtils.getLength(newpwd) > 16) {
				Toaster.showToast("密码长度最多不能多于16个字符");
				break;
			}
			String renewpwd = renewPasswordEdit.getText().toString().trim();
			if(TextUtils.isEmpty(renewpwd)){
				com.umeng.socialize.facebook.controller.a.a_2.a(this, "请再次输入新密码");
				break;
			}
			if(!newpwd.equals(renewpwd)){
				com.umeng.socialize.facebook.controller.a.a_2.a(this, "两次输入密码不同");
				break;
			}
			
			changePassword(oldpwd,newpwd);
			break;

		default:
			break;
		}

	}

	/**
	 * Both passwords go through PasswordEncoder before they are put in the body, and the session
	 * token identifies whose password is being changed.
	 */
	private void changePassword(String oldpwd, String newpwd) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app-server.example";
		builder.path = "/user/reset_pass";
		builder.putBodyParam("token", SessionManager.getInstance().getSession());
		builder.putBodyParam("oldpwd", PasswordEncoder.encode(oldpwd));
		builder.putBodyParam("newpwd", PasswordEncoder.encode(newpwd));
		
		HttpRequests.post(builder,resetHandler);
	}
	
	/**
	 * errno 0 means success and 802 means a wrong old password. 802 is checked on both the success
	 * and the failure path, so it is reported whatever HTTP status carries it. Any other errno
	 * gives no feedback here.
	 */
	private AsyncHttpResponseHandler resetHandler = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
				String paramString) {
			BaseObject obj = JSONObject.parseObject(paramString, BaseObject.class);
			// A reply that does not parse into a BaseObject is dropped without any message.
			if(obj == null){
				return;
			}
			if(obj.errno == 0){
				Toaster.showToast("密码修改成功");
				// Logout runs before finish, so the activity is still a valid context for the
				// call; the pending tab is set before this screen closes.
				SessionManager.getInstance().logout(RePasswordActivity.this);
				HomeActivity.setPendingTab(0);
				finish();
			}else if(obj.errno == 802){
				Toaster.showToast("原密码输入错误");
			}
		}
		
		@Override
		public void onFailure(int paramInt, Header[] paramArrayOfHeader,
				String paramString, Throwable paramThrowable) {
			BaseObject obj = JSONObject.parseObject(paramString, BaseObject.class);
			if(obj != null && obj.errno == 802){
				Toaster.showToast("原密码输入错误");
			}
		}
	};

}
