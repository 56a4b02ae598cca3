/*
 * Lets a team admin rename the team. The current name from the launching intent fills the input.
 * Admins (isadmin 1 or 2) get a save button, while others see a disabled field. Saving checks the
 * trimmed name against a 32-character limit and posts it. On success it broadcasts a RefreshEvent
 * so listening lists reload, then returns the new name to the caller with result code 234.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.RefreshEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class GroupNameActivity extends BaseActivity {

	private String teamId;
	private String uid;
	private String teamName;
	private EditText nameInput;
	private TextView saveButton;
	private int isAdmin;
	private Intent resultIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_name);

		// The launching intent is reused as the result, so the caller gets back its own extras
		// plus team_name.
		resultIntent = getIntent();
		teamId = getIntent().getStringExtra("teamid");
		uid = getIntent().getStringExtra("uid");
		teamName = getIntent().getStringExtra("teamname");
		isAdmin = getIntent().getIntExtra("isadmin", 0);
		TextView title = (TextView) findViewById(R.id.tv_titlebar_title);
		saveButton = (TextView) findViewById(R.id.tv_titlebar_right);
		nameInput = (EditText) findViewById(R.id.et_group_name);
		nameInput.setText(teamName);
		title.setHint("小组名称");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		if (isAdmin == 1 || isAdmin == 2) {
			saveButton.setVisibility(View.VISIBLE);
			saveButton.setText("保存");
		}else {
			nameInput.setFocusable(false);
			nameInput.setEnabled(false);
			saveButton.setVisibility(View.GONE);
		}
		//保存
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// teamName is updated before the request so the success handler returns the name
				// that was actually sent.
				teamName = nameInput.getText().toString().trim();
				// A name longer than 32 characters after trimming is rejected locally and no
				// request is made.
				if(!StringUtils.isWithinLength(teamName, 32)){
					Toaster.showToast("小组名称不能超过32个字符");
				}else{
					saveTeamName(teamName);
				}
			}
		});
	}
	/**
	 * 修改小组名称
	 */
	private void saveTeamName(String teamname) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/team/team_edit";
		params.addBodyParam("teamid", teamId);
		params.addBodyParam("teamname", teamname);
		params.addBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, saveCallback);
	}
	
	private AsyncHttpResponseHandler saveCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			Toast.makeText(
					AppContext.getInstance().getContext(),
					"获取数据失败。", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (!TextUtils.isEmpty(content)) {
				BaseObject res = null;
				try {
					res = JSONObject.parseObject(content,
							BaseObject.class);
				} catch (JSONException e) {
				}
				// An empty body does nothing, while an unparsable body shows the failure toast.
				if (res == null) {
					Toaster.showToast("获取数据失败");
				} else {
					if (res.errno != 0) {
						ErrorCodeHandler.handleErrorCode(res.errno);
					} else if (res.errno == 0) {
						// RefreshEvent makes subscribers such as the team list clear and reload
						// from the first page.
						EventBus.getDefault().post(new RefreshEvent());
						Toaster.showToast("保存成功");
						Bundle bundle = new Bundle();  
				        bundle.putSerializable("team_name", teamName);  
				        resultIntent.putExtras(bundle);
						// The caller must check for 234 rather than RESULT_OK before reading the
						// new name from the team_name extra.
						setResult(234,resultIntent);
						finish();
					}
				}
			}
		}
	};
}
