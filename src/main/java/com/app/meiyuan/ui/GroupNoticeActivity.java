/*
 * Lets a group member read the group notice and, when the "isadmin" extra is 1 or 2, edit and
 * submit it. onCreate reads the launching intent's extras, fills the input, locks it for any other
 * level and sets up the title bar's right button. Tapping that button trims the text, checks the
 * 160 limit and hands it to submitNotice, which posts it to /team/team_edit. On errno 0,
 * submitCallback posts a RefreshEvent, returns the new text under "team_notice" with result code
 * 235 and closes the screen.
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

public class GroupNoticeActivity extends BaseActivity {

	TextView rightButton;
	/**
	 * Taken from the "isadmin" extra, with 0 when the extra is missing; only 1 and 2 unlock
	 * editing and the submit button.
	 */
	private int adminLevel;
	private String userId, teamId;
	/**
	 * Starts as the notice passed in, then is overwritten with the trimmed input on each tap;
	 * submitCallback returns this field, not the request parameter.
	 */
	private String  notice;
	/**
	 * The launching intent itself is reused as the result, so the caller gets back its original
	 * extras plus "team_notice".
	 */
	private Intent resultIntent;
	private EditText noticeInput;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notice);
		resultIntent = getIntent();
		userId = getIntent().getStringExtra("uid");
		teamId = getIntent().getStringExtra("teamid");
		notice = getIntent().getStringExtra("notice");
		adminLevel = getIntent().getIntExtra("isadmin", 0);
		TextView title = (TextView) findViewById(R.id.tv_titlebar_title);
		noticeInput = (EditText)findViewById(R.id.et_group_notic);
		if (!TextUtils.isEmpty(notice)){
			noticeInput.setText(notice);
		}

		// Every other level, including the default 0, gets a field that can neither take focus nor
		// be edited, so the passed notice is read-only.
		if (adminLevel != 1 && adminLevel != 2){
			noticeInput.setFocusable(false);
			noticeInput.setEnabled(false);
		}

		title.setText("小组公告");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
		// Only editors see the button; the click listener below is attached either way.
		if (adminLevel ==1 || adminLevel ==2){
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setTextColor(getResources().getColor(R.color.black));
			rightButton.setText("完成");
		}
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notice = noticeInput.getText().toString().trim();
				// StringUtils.isWithinLength does the counting; failing it shows a toast and sends
				// nothing.
				if (!StringUtils.isWithinLength(notice, 160)) {
					Toaster.showToast("小组公告不能超过160个字符~");
				} else
					submitNotice(notice);
			}
		});
	}

	private void submitNotice(String notice) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		params.path = "/team/team_edit";
		params.putBodyParam("teamid", teamId);
		params.putBodyParam("notice", notice);
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, submitCallback);
	}

	private AsyncHttpResponseHandler submitCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			Toast.makeText(AppContext.getInstance().getContext(), "修改失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// An empty body does nothing: no toast, and the screen stays open.
			if (!TextUtils.isEmpty(response)) {
				BaseObject editObject = null;
				// Parse errors are swallowed, which leaves editObject null and leads to the
				// failure toast below.
				try {
					editObject = JSONObject.parseObject(response, BaseObject.class);
				} catch (JSONException e) {
				}
				if (editObject == null) {
					Toaster.showToast("修改失败");
				} else if (editObject.errno != 0) {
					// A server-side error goes to the shared error handler, and the screen stays
					// open so the text can be fixed and resent.
					ErrorCodeHandler.handleErrorCode(editObject.errno);
				} else if (editObject.errno == 0) {
					// The refresh event is posted before the result is set and the screen
					// finishes, so other screens update even if the caller ignores the result.
					EventBus.getDefault().post(new RefreshEvent());
					Toaster.showToast("保存成功");
					Bundle result = new Bundle();
					result.putSerializable("team_notice", notice);
					resultIntent.putExtras(result);
					setResult(235, resultIntent);
					finish();
				}
			}
		}
	};
}
