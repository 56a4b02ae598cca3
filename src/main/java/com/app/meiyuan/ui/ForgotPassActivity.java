/*
 * First step of a password reset: the user enters a phone number, asks for an SMS code and submits
 * both for verification. Text watchers style and wire the send-code and next buttons as their
 * fields gain text. A 60-second SendCodeTimer blocks repeat sends, and whether it is null tells
 * the phone watcher if the button may be clickable. A verified code opens ForgotPass2Activity with
 * the phone and captcha, and a ClearEvent posted from there finishes this screen.
 */
package com.app.meiyuan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.ClearEvent;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.PhoneUtils;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPassActivity extends BaseActivity{
    ImageView logoView;
    EditText phoneInput;
    EditText codeInput;

    Button sendCodeButton;
    TextView nextButton;
    ProgressDialog progressDialog;
    private TextView titleView;

    /**
     * Non-null only while a countdown runs; onFinish sets it back to null.
     */
    ForgotPassActivity.SendCodeTimer sendCodeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        getTracker().a("&cd", "\u5fd8\u8bb0\u5bc6\u7801");
        EventBus.getDefault().register(this);
        initViews();
    }

    protected void onPause() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        super.onPause();
    }

    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after the screen is gone.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void initViews() {
        titleView = (TextView)this.findViewById(R.id.tv_titlebar_title);
        titleView.setText("忘记密码");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneInput = (EditText)this.findViewById(R.id.et_input_phone);
        sendCodeButton = (Button)this.findViewById(R.id.btn_send_code);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-blank phone text enables the button; the 11-digit check happens only on
                // click.
                if(!"".equals(phoneInput.getText().toString().trim())) {
                    sendCodeButton.setBackgroundResource(R.color.color_black_333333);
                    sendCodeButton.setFocusable(true);
                    // Setting a click listener makes the view clickable, so the setClickable call
                    // below must come after it to keep the button blocked during a countdown.
                    sendCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCode();
                        }
                    });
                    sendCodeButton.setClickable(sendCodeTimer == null);
                } else {
                    // Only the look and focus change here; the listener set earlier stays in
                    // place.
                    sendCodeButton.setBackgroundResource(R.color.color_c9c9c9);
                    sendCodeButton.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeInput = (EditText)this.findViewById(R.id.et_input_code);
        nextButton = (TextView)this.findViewById(R.id.btn_next);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits to the code field call this; phone edits do not refresh the next
                // button.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Styles the next button white when either field is blank, otherwise black with the submit
     * listener attached. A listener attached earlier stays after a field is cleared, which is why
     * submitPhone checks both fields again.
     */
    private void updateNextButton() {
        if("".equals(this.phoneInput.getText().toString().trim()) || "".equals(this.codeInput.getText().toString().trim())) {
            this.nextButton.setBackgroundResource(R.drawable.yuanjiao_shape_white);
            this.nextButton.setFocusable(false);
            return;
        }

        this.nextButton.setBackgroundResource(R.drawable.yuanjiao_shape_black);
        this.nextButton.setFocusable(true);
        this.nextButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });
    }

    public void onEventMainThread(ClearEvent event) {
        finish();
    }

    private void sendCode() {
        String phone = this.phoneInput.getText().toString().trim();
        // Requires exactly 11 digits before the countdown or the request starts.
        if(!this.isPhoneValid(phone)) {
            Toaster.showToast("\u7535\u8bdd\u53f7\u7801\u4e0d\u7b26\u5408\u683c\u5f0f\u8981\u6c42");
        } else {
            // The countdown and the disabled state start before the request, so repeated taps
            // cannot ask for a second code while it is in flight.
            this.sendCodeTimer = new ForgotPassActivity.SendCodeTimer(60001L, 1000L);
            this.sendCodeTimer.start();
            this.sendCodeButton.setBackgroundResource(R.color.color_c9c9c9);
            this.sendCodeButton.setClickable(false);
            this.requestSmsCode(phone);
        }
    }

    private boolean isPhoneValid(String phone) {
        // matches() needs the whole string to be digits: 10 digits, or 11 digits with a space
        // inside, both fail; surrounding spaces were already trimmed.
        Pattern pattern = Pattern.compile("\\d{11}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void requestSmsCode(String phone) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.example";
        builder.path = "/sms/send";
        // Sent as query parameters on a GET, with type set to forget.
        builder.putQueryParam("umobile", phone);
        builder.putQueryParam("type", "forget");
        HttpRequests.get(builder, new JsonResponseHandler<BaseObject>() {
            public void onData(BaseObject data) {
                Toaster.showToast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c\u8bf7\u67e5\u6536");
            }
        });
    }

    private void submitPhone() {
        final String phone = this.phoneInput.getText().toString().trim();
        // Uses PhoneUtils.isMobileNumber, a different check from the isPhoneValid used before
        // sending the code.
        if(!PhoneUtils.isMobileNumber(phone)) {
            Toaster.showToast("\u7535\u8bdd\u53f7\u7801\u4e0d\u7b26\u5408\u683c\u5f0f\u8981\u6c42");
        } else {
            final String code = this.codeInput.getText().toString().trim();
            if(TextUtils.isEmpty(code)) {
                Toaster.showToast("\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }

            this.verifyForgotPass(phone, code);
        }
    }

    private void verifyForgotPass(final String phone, final String captcha) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.example";
        builder.path = "/user/verify_forgot_pass";
        builder.putQueryParam("umobile", phone);
        builder.putQueryParam("captcha", captcha);

        // The dialog is dismissed in both callbacks and in onPause.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
        this.progressDialog.show();

        HttpRequests.get(builder, new JsonResponseHandler<BaseObject>() {
            public void onData(BaseObject data) {
                progressDialog.dismiss();
                Intent intent = new Intent(ForgotPassActivity.this, ForgotPass2Activity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("captcha", captcha);
                // This screen stays open under the next one and closes when that screen posts a
                // ClearEvent.
                startActivity(intent);
            }

            public void onError(BaseObject data, String err, String frm) {
                progressDialog.dismiss();
                // Without a parsed body the default handling applies; with one, errno 807 gets its
                // own toast and every other errno falls back to the default.
                if(data == null) {
                    super.onError(data, err, frm);
                } else {
                    switch(data.errno) {
                      case 807:
                             Toaster.showToast("\u7528\u6237\u624b\u673a\u53f7\u4e0d\u5b58\u5728");
                             break;
                        default:
                            super.onError(data, err, frm);
                    }
                }
            }
        });
    }

    /**
     * Counts down the resend wait on the send-code button and re-enables the button when the wait
     * ends.
     */
    public class SendCodeTimer extends CountDownTimer{

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the field lets the phone watcher make the button clickable again on the
            // next edit.
            sendCodeTimer = null;
            sendCodeButton.setBackgroundResource(R.color.color_black_333333);
            sendCodeButton.setText("\u91cd\u65b0\u53d1\u9001");
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds are floored, so the first tick, at about 60001 ms, shows 60.
            sendCodeButton.setText("\u91cd\u65b0\u53d1\u9001(" + millisUntilFinished / 1000L + ")");
        }
    }
}
