/*
 * Confirmation screen shown after a work is submitted: the right title-bar button closes it, and
 * the goto_gro view opens MyCorrectionActivity2 in its place.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;

public class WorkSubmitOKActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView,rightButton,gotoGroView;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worksubmitok);

	    rightButton = (TextView)findViewById(R.id.tv_titlebar_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.iv_titlebar_back);
		// The back arrow is hidden, so the right button and goto_gro are the on-screen ways to
		// leave.
		backButton.setVisibility(View.GONE);
		titleView = (TextView)findViewById(R.id.tv_titlebar_title);
		titleView.setText("发布成功");
		gotoGroView = (TextView)findViewById(R.id.goto_gro);
		gotoGroView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Both handled views share this listener, so the view id decides the action; any other id
		// does nothing.
		switch (v.getId()) {

		case R.id.tv_titlebar_right:
			finish();
			break;
		case R.id.goto_gro:
			Intent intent = new Intent();
			intent.setClass(WorkSubmitOKActivity.this, MyCorrectionActivity2.class);
			startActivity(intent);
			// Finishing after the launch means pressing back from MyCorrectionActivity2 does not
			// return to this screen.
			finish();
			break;
		default:
			break;
		}
	}
}
