/*
 * Lets a user sign in either with a mobile number and password or through QQ, Weixin or Weibo
 * authorisation, and closes itself once a session is stored. Edits to either input go through
 * textWatcher into updateLoginButton, whose click handler leads to attemptLogin and then login, a
 * GET request. The social buttons go through LoginHelper and then thirdPartyLogin, a POST. Both
 * success paths save the token, uid and user data in SessionManager, report any coin reward and
 * finish. Between onCreate and onDestroy the activity is also registered on EventBus, so a
 * LoginEvent or UserInfoEvent posted elsewhere finishes it.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.LoginEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.UserInfoEvent;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.SocialLoginInfo;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.util.CoinRewardDialog;
import com.app.meiyuan.util.LoginHelper;
import com.app.meiyuan.util.PasswordEncoder;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	
	EditText userInput, passInput;

	TextView loginButton;
	TextView forgotPassView;
	TextView registerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getTracker().a("&cd", "登录");
		initViews();
		// Pairs with the unregister in onDestroy; EventBus keeps a reference to each registered
		// subscriber until it is unregistered.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread when a UserInfoEvent is posted; the screen closes
	 * whatever the event holds.
	 */
	public void onEventMainThread(UserInfoEvent event) {
		finish();
	}
	
	/**
	 * Same for a LoginEvent, so either event type dismisses this screen.
	 */
	public void onEventMainThread(LoginEvent event) {
		finish();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("登录");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		forgotPassView = (TextView) findViewById(R.id.tv_forgot_pass);
		forgotPassView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openForgotPassword();
			}
		});
		
		registerView = (TextView) findViewById(R.id.tv_register);
		registerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegister();
			}
		});
		
		// The three social rows share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.ll_login_qq).setOnClickListener(this);
		findViewById(R.id.ll_login_weibo).setOnClickListener(this);
		findViewById(R.id.ll_login_weixin).setOnClickListener(this);
		
		userInput = (EditText) findViewById(R.id.et_input_user);
		passInput = (EditText) findViewById(R.id.et_input_pass);
		loginButton = (TextView) findViewById(R.id.btn_login);

		// One watcher serves both fields, so a change in either one re-evaluates the button
		// against both values.
		userInput.addTextChangedListener(textWatcher);
		passInput.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Uses trimmed text, so input made only of spaces counts as empty. With both fields filled,
	 * the button turns black, becomes focusable and gets a click listener that calls attemptLogin.
	 * With either field empty, it goes back to the white background and loses focus.
	 */
	private void updateLoginButton() {
		if ("".equals(userInput.getText().toString().trim()) || "".equals(passInput.getText().toString().trim())) {
			loginButton.setBackgroundResource(R.drawable.yuanjiao_shape_white);
			loginButton.setFocusable(false);
		} else {
			loginButton.setBackgroundResource(R.drawable.yuanjiao_shape_black);
			loginButton.setFocusable(true);
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					attemptLogin();
				}
			});
		}
	}

	/**
	 * Repeats the emptiness check because the click listener stays on the button after a field is
	 * cleared. Empty input only shows a toast and sends nothing.
	 */
	private void attemptLogin() {
		String user = userInput.getText().toString().trim();
		String pass = passInput.getText().toString().trim();

		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass)) {
			Toaster.showToast("用户名或者密码不能为空");
		} else {
			 login(user, pass);
		}
	}
	
	/**
	 * The mobile number goes under "umobile" and the password, passed through
	 * PasswordEncoder.encode, under "password". Both values arrive already trimmed by
	 * attemptLogin.
	 */
	private void login(String user, String pass) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.example";
		builder.path = "/user/normal_login";
		builder.putQueryParam("umobile", user);
		builder.putQueryParam("password", PasswordEncoder.encode(pass));
		HttpRequests.get(builder, new JsonResponseHandler<UserInfoObject>() {
			@Override
			public void onData(UserInfoObject obj) {
				// The session is stored before the user data and the push bind request, and the
				// activity finishes only after all three.
				SessionManager.getInstance().saveSession(LoginActivity.this, obj.data.token, obj.data.uid);
				SessionManager.getInstance().saveUserData(obj.data);
				PushManager.getInstance().sendBindRequest();
				sendTrackingEvent(obj.data.uid,"登录","登录成功",obj.data.uid+"",null);
				// addcoincount arrives as a string. A value above zero, for example "5", shows the
				// reward dialog with "金币  +5", while zero shows a plain toast. A non-numeric value
				// makes parseInt throw.
				if(Integer.parseInt(obj.data.addcoincount)>0){
					CoinRewardDialog.getInstance().show(AppContext.getInstance().getCurrentContext(),null,"登录成功","金币  +"+obj.data.addcoincount);
				}else{
					Toaster.showToast("登录成功");
				}
				LoginActivity.this.finish();
			}
			@Override
			public void onError(UserInfoObject obj, String failedMessage, String response) {
				// Without a parsed body there is no errno to check, so the base handler's default
				// handling runs.
				if(obj == null){
					super.onError(obj, failedMessage, response);
					return;
				}
				// Only errno 802 (wrong password) and 807 (unknown mobile number) get their own
				// messages; every other code falls back to the base handler.
				switch (obj.errno) {
				case 802:
					Toaster.showToast("密码错误，请重新输入");
					break;
				case 807:
					Toaster.showToast("手机号不存在");
					break;
				default:
					super.onError(obj, failedMessage, response);
					break;
				}
			}
		});
	}
	
	/**
	 * The login screen finishes after launching the next one, so going back from that screen does
	 * not return here.
	 */
	private void openForgotPassword() {
		startActivityForClass(ForgotPassActivity.class);
		finish();
	}

	private void openRegister() {
		startActivityForClass(RegisterActivity.class);
		finish();
	}
	
	/**
	 * Assigned by a field initializer, which runs when the activity is constructed, so it is
	 * already set when initViews attaches it even though it is declared lower down.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateLoginButton();
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Each social row starts its own LoginHelper flow. All three listeners react the same way:
	 * they toast the result and, on success, pass the SocialLoginInfo to thirdPartyLogin.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_login_qq:
			LoginHelper.getInstance().loginWithQq(this, new LoginHelper.LoginListener() {
				@Override
				public void onSuccess(SocialLoginInfo value, String socialType) {
					Toaster.showToast("授权成功");
					thirdPartyLogin(value);
				}
				
				@Override
				public void onFailure(Exception e, String socialType) {
					Toaster.showToast("授权失败");
				}
			});
			break;
		case R.id.ll_login_weixin:
			LoginHelper.getInstance().loginWithWeixin(this, new LoginHelper.LoginListener() {
				@Override
				public void onSuccess(SocialLoginInfo value, String socialType) {
					Toaster.showToast("授权成功");
					thirdPartyLogin(value);
				}
				
				@Override
				public void onFailure(Exception e, String socialType) {
					Toaster.showToast("授权失败");
				}
			});
			break;
		case R.id.ll_login_weibo:
			LoginHelper.getInstance().loginWithSina(this, new LoginHelper.LoginListener() {
				@Override
				public void onSuccess(SocialLoginInfo value, String socialType) {
					Toaster.showToast("授权成功");
					thirdPartyLogin(value);
				}
				
				@Override
				public void onFailure(Exception e, String socialType) {
					Toaster.showToast("授权失败");
				}
			});
			break;
		}
	}
	
	/**
	 * Sends the provider's profile image, screen name, id and oauth_type as body parameters;
	 * unionid is added only when oauth_type is "weixin".
	 */
	private void thirdPartyLogin(SocialLoginInfo info) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.example";
		builder.path = "/user/third_part_login";
		builder.putBodyParam("avatar", info.profile_image_url);
		builder.putBodyParam("sname", info.screen_name);
		builder.putBodyParam("oauth_key", info.id);
		builder.putBodyParam("oauth_type", info.oauth_type);
		if ("weixin".equals(info.oauth_type)) {
			builder.putBodyParam("unionid", info.unionid);
		}
		HttpRequests.post(builder, new JsonResponseHandler<UserInfoObject>() {
			@Override
			public void onData(UserInfoObject obj) {
				SessionManager.getInstance().saveSession(LoginActivity.this, obj.data.token, obj.data.uid);
				SessionManager.getInstance().saveUserData(obj.data);
				// Same coin-reward rule as the password login: a count above zero opens the
				// dialog, otherwise a toast is shown.
				if(Integer.parseInt(obj.data.addcoincount)>0){
					CoinRewardDialog.getInstance().show(AppContext.getInstance().getCurrentContext(),null,"登录成功","金币  +"+obj.data.addcoincount);
				}else{
					Toaster.showToast("登录成功");
				}
				LoginActivity.this.finish();
			}
			@Override
			public void onError(UserInfoObject obj, String failedMessage, String response) {
				// The base handler runs first and a generic failure toast follows, for every
				// error, including one with no parsed body.
				super.onError(obj, failedMessage, response);
				Toaster.showToast("登录失败");
			}
		});
	}

}
