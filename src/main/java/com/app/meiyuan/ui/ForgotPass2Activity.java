/*
 * Second step of a password reset: takes the phone number and captcha passed in the intent, checks
 * that the two password entries match, and posts them with the encoded password. Success and the
 * back button both post a ClearEvent on EventBus. This screen and ForgotPassActivity both handle
 * that event by finishing, which closes the whole reset flow. Registration in onCreate is paired
 * with unregistering in onDestroy.
 */
package com.app.meiyuan.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.ClearEvent;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.PasswordEncoder;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

public class ForgotPass2Activity extends Activity{
    TextView finishButton;
    private TextView titleView;
    EditText newPassInput;
    EditText repeatPassInput;
    ProgressDialog progressDialog;

    String phone = "";
    String captcha = "";
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass2);
        EventBus.getDefault().register(this);
        initViews();

        // Both extras come from ForgotPassActivity after the captcha has been verified; a missing
        // extra leaves the field null.
        phone = getIntent().getStringExtra("phone");
        captcha = getIntent().getStringExtra("captcha");
    }

    protected void onPause() {
        // The dialog exists only after a reset request starts, so it is checked for null before
        // dismissing.
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        super.onPause();
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void initViews() {
        titleView = (TextView)this.findViewById(R.id.tv_titlebar_title);
        titleView.setText("设置新密码");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the event instead of finishing directly, so the earlier screen of the flow
                // closes too.
                EventBus.getDefault().post(new ClearEvent());
            }
        });
         newPassInput = (EditText)this.findViewById(R.id.et_input_pass);
         repeatPassInput = (EditText)this.findViewById(R.id.et_input_pass_repeat);
        finishButton = (TextView)findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    public void onEventMainThread(ClearEvent event) {
        finish();
    }

    private void submitPassword() {
        // Both entries are trimmed, so leading and trailing spaces never count toward the password
        // or the comparison.
        String pass = newPassInput.getText().toString().trim();
        String passRepeat = repeatPassInput.getText().toString().trim();
        // An empty password is rejected before the two entries are compared.
        if(TextUtils.isEmpty(pass)) {
            Toaster.showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if(!pass.equals(passRepeat)) {
            Toaster.showToast("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u8bd5");
        } else {
            this.resetPassword(pass);
        }
    }

    private void resetPassword(String pass) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.example";
        builder.path = "/user/rewrite_pass";
        builder.putBodyParam("umobile", phone);
        builder.putBodyParam("captcha", captcha);
        // Only the encoded form of the password is sent; the phone and captcha go as given.
        builder.putBodyParam("password", PasswordEncoder.encode(pass));

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(0);
        progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
        progressDialog.show();

        HttpRequests.post(builder, new JsonResponseHandler<BaseObject>() {
            public void onData(BaseObject data) {
                progressDialog.dismiss();
               // Closes both reset screens through their ClearEvent handlers.
               EventBus.getDefault().post(new ClearEvent());
            }

            @Override
            public void onError(BaseObject data, String err, String frm) {
                // Dismisses the dialog before delegating so it does not stay up after an error.
                progressDialog.dismiss();
                super.onError(data, err, frm);
            }
        });
    }
}
