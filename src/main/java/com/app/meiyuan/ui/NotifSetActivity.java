/*
 * Lets the user view and change five notification switches kept on the server. onCreate wires the
 * title bar and switches, shows the waiting dialog and calls loadConfig, whose reply reaches
 * configHandler and then applyConfig to tick each switch. Pressing the title bar's right text
 * shows the dialog again, buildConfigJson turns the switches into a JSON string, and saveConfig
 * sends it, with updateHandler reporting the outcome. The two handlers share waitingDialog: each
 * request is preceded by show() and its handler dismisses the dialog.
 */
package com.app.meiyuan.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.ConfigObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.uisupport.widget.CheckSwitchButton;

import org.apache.http.Header;

public class NotifSetActivity extends BaseActivity implements OnClickListener {
	private ProgressDialog waitingDialog;

	private TextView titleView;
	private CheckSwitchButton commentSwitch;
	private CheckSwitchButton praiseSwitch;
	private CheckSwitchButton msgSwitch;
	private CheckSwitchButton sysMsgSwitch;
	private CheckSwitchButton friendSwitch;

	/**
	 * Receives the reply to loadConfig and dismisses the dialog first on every path, since
	 * onCreate showed it before the request.
	 */
	private AsyncHttpResponseHandler configHandler = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			waitingDialog.dismiss();
			Toast.makeText(getApplicationContext(), "获取失败。",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			waitingDialog.dismiss();

			// An empty body dismisses the dialog but shows no toast and leaves the switches as
			// laid out.
			if (!TextUtils.isEmpty(responseString)) {
				ConfigObject obj = null;
				// A JSONException is swallowed, so malformed text leaves obj null and ends in the
				// failure toast below, the same as a reply lacking data or config.
				try {
					obj = JSONObject.parseObject(responseString,
							ConfigObject.class);
				} catch (JSONException e) {
				}

				if (obj != null && obj.data != null && obj.data.config != null) {
					applyConfig(obj.data.config);
				} else {
					Toast.makeText(getApplicationContext(), "获取失败。",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Receives the reply to saveConfig; only a parsed reply whose errno is 0 counts as success,
	 * and unparseable text or any other errno gives the failure toast.
	 */
	private AsyncHttpResponseHandler updateHandler = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			waitingDialog.dismiss();
			Toast.makeText(getApplicationContext(), "设置失败。",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			waitingDialog.dismiss();

			if (!TextUtils.isEmpty(responseString)) {
				BaseObject obj = null;
				try {
					obj = JSONObject
							.parseObject(responseString, BaseObject.class);
				} catch (JSONException e) {
				}

				if (obj != null && obj.errno == 0) {
					Toast.makeText(getApplicationContext(), "设置成功。",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "设置失败。",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().set("&cd", "提醒与通知");
		setContentView(R.layout.activity_notif_set);

		if (waitingDialog == null) {
			waitingDialog = new ProgressDialog(NotifSetActivity.this);
		}

		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("提醒与通知");
		TextView rightview = (TextView) findViewById(R.id.tv_titlebar_right);
		rightview.setText("提交");
		rightview.setVisibility(View.VISIBLE);
		rightview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waitingDialog.show();
				saveConfig(buildConfigJson());
			}
		});
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		commentSwitch = (CheckSwitchButton) findViewById(R.id.csb_notif_comm);
		praiseSwitch = (CheckSwitchButton) findViewById(R.id.csb_notif_praise);
		msgSwitch = (CheckSwitchButton) findViewById(R.id.csb_notif_msg);
		sysMsgSwitch = (CheckSwitchButton) findViewById(R.id.csb_notif_sysmsg);
		friendSwitch = (CheckSwitchButton) findViewById(R.id.csb_notif_friend);

		// Shown before the fetch so configHandler has a dialog to dismiss; until the reply arrives
		// the switches keep their layout defaults.
		waitingDialog.show();
		loadConfig();
	}

	/**
	 * Only the value 1 checks a switch; 0 or any other number leaves it unchecked, and a null
	 * config changes nothing.
	 */
	private void applyConfig(ConfigObject.ConfigContent data) {
		if (data != null) {
			commentSwitch.setChecked(data.comment_notify == 1);
			praiseSwitch.setChecked(data.zan_notify == 1);
			msgSwitch.setChecked(data.pmsg_notify == 1);
			sysMsgSwitch.setChecked(data.sys_notify == 1);
			friendSwitch.setChecked(data.friend_notify == 1);
		}
	}

	/**
	 * Maps each switch to 1 when checked and 0 otherwise, for example comment_notify 1, zan_notify
	 * 0, pmsg_notify 1, sys_notify 1, friend_notify 0; the keys are the same ones applyConfig
	 * reads back.
	 */
	private String buildConfigJson() {
		JSONObject obj = new JSONObject();

		if (commentSwitch.isChecked()) {
			obj.put("comment_notify", 1);
		} else {
			obj.put("comment_notify", 0);
		}

		if (praiseSwitch.isChecked()) {
			obj.put("zan_notify", 1);
		} else {
			obj.put("zan_notify", 0);
		}

		if (msgSwitch.isChecked()) {
			obj.put("pmsg_notify", 1);
		} else {
			obj.put("pmsg_notify", 0);
		}

		if (sysMsgSwitch.isChecked()) {
			obj.put("sys_notify", 1);
		} else {
			obj.put("sys_notify", 0);
		}

		if (friendSwitch.isChecked()) {
			obj.put("friend_notify", 1);
		} else {
			obj.put("friend_notify", 0);
		}

		return obj.toJSONString();
	}

	/**
	 * Asks for the current settings of the logged-in uid with a GET; the reply goes to
	 * configHandler.
	 */
	private void loadConfig() {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app.example";
		builder.path = "/push/get_config";
		builder.putQueryParam("uid", SessionManager.getInstance().getUid());
		HttpRequests.get(builder, configHandler);
	}

	/**
	 * Sends the whole switch set as the config query parameter of a GET, so all five values go out
	 * on every submit, not only the changed ones.
	 */
	private void saveConfig(String config) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app.example";
		builder.path = "/push/update_config";
		builder.putQueryParam("uid", SessionManager.getInstance().getUid());
		builder.putQueryParam("config", config);
		HttpRequests.get(builder, updateHandler);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

}
