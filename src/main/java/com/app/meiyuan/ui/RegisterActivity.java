/*
 * Registers a new account by phone number. Typing a phone number enables the send-code button.
 * requestSmsCode then checks the number's format, locks the button behind a 60-second
 * SendCodeTimer and requests an SMS code with a GET. When phone, code and password are all
 * non-empty the register button becomes active, and submitRegister checks the password length,
 * shows a progress dialog and has register POST the form. On success it opens InformationActivity
 * with the new uid and phone. The screen also closes on any LoginEvent or UserInfoEvent received
 * while it is subscribed to EventBus, from onCreate to onDestroy.
 */
package com.app.meiyuan.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.LoginEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.UserInfoEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.RegisterObject;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.PasswordEncoder;
import com.app.meiyuan.util.PhoneUtils;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity {

	EditText phoneEdit;
	EditText codeEdit;
	EditText passEdit;
	Button sendCodeButton;
	TextView registerButton;
	private ProgressDialog progressDialog;
	private TextView titleView;
	private CheckBox lookPassCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getTracker().a("&cd", "注册");
		
		setContentView(R.layout.activity_register);
		initViews();
		// Paired with the unregister call in onDestroy; without that call the bus would keep
		// delivering events to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed on pause so it is not left showing over a window that is going
		// away.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown stops onTick and onFinish from updating the button after the
		// activity is destroyed.
		if (sendCodeTimer != null) {
			sendCodeTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Both handlers only close the screen; EventBus invokes onEventMainThread methods on the UI
	 * thread.
	 */
	public void onEventMainThread(UserInfoEvent event) {
		finish();
	}

	public void onEventMainThread(LoginEvent event) {
		finish();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("注册");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		phoneEdit = (EditText) findViewById(R.id.et_input_phone);
		sendCodeButton = (Button) findViewById(R.id.btn_send_code);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Each change that leaves non-empty text installs a fresh click listener.
				// Clickability follows sendCodeTimer, so typing during a countdown does not unlock
				// the button. The empty branch changes only colour and focus, leaving the listener
				// and clickable state as they were.
				if (!"".equals(phoneEdit.getText().toString().trim())) {
					sendCodeButton.setBackgroundResource(R.color.color_black_333333);
					sendCodeButton.setFocusable(true);
					sendCodeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requestSmsCode();
						}
					});
					sendCodeButton.setClickable(sendCodeTimer == null);
				} else {
					sendCodeButton.setBackgroundResource(R.color.color_a9a9a9);
					sendCodeButton.setFocusable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		codeEdit = (EditText) findViewById(R.id.et_input_code);
		passEdit = (EditText) findViewById(R.id.et_input_pass);
		registerButton = (TextView) findViewById(R.id.btn_register);
		// One watcher serves both the code and the password fields. Edits to the phone field do
		// not call updatePassButtonState, so the register button is re-evaluated only when code or
		// password text changes.
		TextWatcher passWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updatePassButtonState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		passEdit.addTextChangedListener(passWatcher);
		codeEdit.addTextChangedListener(passWatcher);
		
		lookPassCheckBox = (CheckBox) findViewById(R.id.look_pass);
		lookPassCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lookPassCheckBox.isChecked()) {
					// Switching the input type toggles between plain and masked text, and the
					// cursor is placed back at the end of the text after each switch.
					passEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = passEdit.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = passEdit.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	private void updatePassButtonState() {
		// All three trimmed fields must be non-empty. As with the send button, the other branch
		// leaves any listener already set in place.
		if (!"".equals(phoneEdit.getText().toString().trim())
				&& !"".equals(passEdit.getText().toString().trim())
				&& !"".equals(codeEdit.getText().toString().trim())) {
			registerButton.setBackgroundResource(R.drawable.yuanjiao_shape_black);
			registerButton.setFocusable(true);
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitRegister();
				}
			});
		} else {
			registerButton.setBackgroundResource(R.drawable.yuanjiao_shape_white);
			registerButton.setFocusable(false);
		}
	}

	/**
	 * An inner, non-static class, so it can update sendCodeButton and clear the enclosing
	 * sendCodeTimer field.
	 */
	public class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing the field makes the sendCodeTimer == null test in the phone watcher allow
			// clicks again.
			sendCodeTimer = null;
			sendCodeButton.setBackgroundResource(R.color.color_black_333333);
			sendCodeButton.setText("重新发送");
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45,500 ms remaining shows "重新发送(45)".
			sendCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	private SendCodeTimer sendCodeTimer;

	private void requestSmsCode() {
		String phone = phoneEdit.getText().toString();
		// The number is not trimmed here, unlike the non-empty check that enabled the button, so
		// surrounding spaces reach isMobileNumber.
		if (!PhoneUtils.isMobileNumber(phone)) {
			Toaster.showToast("电话号码不符合格式要求");
			return;
		}
		// With 60001 ms and 1000 ms ticks, the first label reads 60 and the count falls by one
		// each second.
		sendCodeTimer = new SendCodeTimer(60001L, 1000L);
		sendCodeTimer.start();
		sendCodeButton.setBackgroundResource(R.color.color_a9a9a9);
		sendCodeButton.setClickable(false);
		// The countdown and button lock start before the request and do not depend on its outcome;
		// onData only shows a confirmation toast.
		sendSmsCode(phone);
	}

	private void sendSmsCode(final String phone) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app-server.example";
		builder.path = "/sms/send";
		builder.putQueryParam("umobile", phone);
		builder.putQueryParam("type", "reg");
		HttpRequests.get(builder, new JsonResponseHandler<BaseObject>() {

			@Override
			public void onData(BaseObject obj) {
				Toaster.showToast("验证码已发送，请查收");
			}
		});
	}

	private void submitRegister() {
		// Phone and password are used exactly as typed, without trimming, and must fall in the
		// same 8–16 range as on the change-password screen.
		sessionId = phoneEdit.getText().toString();
		String code = codeEdit.getText().toString();
		sessionKey = passEdit.getText().toString();
		if (StringUtils.getLength(sessionKey) < 8) {
			Toaster.showToast("密码长度最小不能少于8个字符");
			return;
		}
		if (StringUtils.getLength(sessionKey) > 16) {
			Toaster.showToast("密码长度最多不能多于16个字符");
			return;
		}
		// A new dialog is made on each submit; it is dismissed in both result callbacks of
		// register and in onPause.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍候...");
		progressDialog.show();
		register(sessionId, code, sessionKey);
	}

	private void register(final String phone, String code, String pass) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app-server.example";
		builder.path = "/user/register";
		// Besides the new account's phone, encoded password and captcha, the body carries the
		// current uid and session token from SessionManager.
		builder.putBodyParam("uid", SessionManager.getInstance().getUid());
		builder.putBodyParam("token", SessionManager.getInstance().getSession());
		builder.putBodyParam("umobile", phone);
		builder.putBodyParam("password", PasswordEncoder.encode(pass));
		builder.putBodyParam("captcha", code);
		HttpRequests.post(builder, new JsonResponseHandler<RegisterObject>() {
			@Override
			public void onData(RegisterObject obj) {
				// On success the new uid and the phone number are passed to InformationActivity as
				// a Bundle, and finish keeps Back from returning to this form.
				progressDialog.dismiss();
				Toaster.showToast("注册成功");
				
				sendTrackingEvent(obj.data.uid+"", "注册", "新用户注册成功", null, null);
				
				Bundle bundle = new Bundle();
				bundle.putLong("uid", obj.data.uid);
				bundle.putString("phone", phone);
				startActivityForClass(InformationActivity.class, bundle);
				finish();
			}

			@Override
			public void onError(RegisterObject obj, String failedMessage, String response) {
				progressDialog.dismiss();
				// A reply that could not be parsed falls back to JsonResponseHandler's default
				// handling. errno 803 reports an existing user, and every other code also uses the
				// default handling.
				if (obj == null) {
					super.onError(obj, failedMessage, response);
				} else {
					switch (obj.errno) {
					case 803:
						Toaster.showToast("用户已存在");
						break;
					default:
						super.onError(obj, failedMessage, response);
						break;
					}
				}
			}
		});
	}
}
