/*
 * Lets the user edit a short intro, or only view it, and hands the text back to the caller. The
 * starting text comes from the "intro" extra. A "from_whare_activity" value of 1 disables the
 * field and skips making the confirm button visible. Confirming sends back the trimmed text under
 * EXTRA_INTRO with result code 167.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;

public class IntroActivity extends BaseActivity {
    private TextView confirmButton;
    private int fromSource;
    private EditText introInput;
    /**
     * Result key that InformationActivity reads back in onActivityResult.
     */
    public static String EXTRA_INTRO = "intro_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTracker().a("&cd", "个人介绍");
        setContentView(R.layout.activity_intro);
        introInput = (EditText) findViewById(R.id.et_intro);
        if (getIntent().getStringExtra("intro") != null) {
            introInput.setText((getIntent().getStringExtra("intro")));
        }

        // Defaults to 0 when the extra is absent, which keeps the field editable.
        fromSource = getIntent().getIntExtra("from_whare_activity", 0);

        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("个人介绍");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntroActivity.this.finish();
            }
        });
        confirmButton = (TextView) findViewById(R.id.tv_titlebar_right);
        if (fromSource != 1) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            introInput.setEnabled(false);
            introInput.setFocusable(false);
            introInput.setFocusableInTouchMode(false);
        }
        confirmButton.setText("确定");
        confirmButton.setTextColor(getResources().getColor(R.color.color_black_333333));
        confirmButton.setTextSize(15);
        confirmButton.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text longer than 48 by isWithinLength shows a toast and keeps the screen open.
                if (StringUtils.isWithinLength(introInput.getText().toString().trim(), 48)) {
                    Intent intropintent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRA_INTRO, introInput.getText().toString().trim());

                    intropintent.putExtras(bundle);
                    // The incoming intent is reused as the result, so its own extras, including
                    // "intro", go back along with EXTRA_INTRO.
                    setResult(167, intropintent);
                    finish();
                } else {
                    Toaster.showToast("个人介绍不要超过48个字符");
                }
            }
        });
    }


}
