/*
 * Shows a group's settings page built from the GroupInfoObject.Data passed in the intent: name,
 * notice, member count and up to six member avatars. Tapping the name or notice opens an editor
 * for result, and the returned text replaces the field on screen. The contacts row opens the
 * member list. Members who are not admins also get an exit button that posts to a team/out
 * endpoint and, on success, posts a RefreshEvent through EventBus and closes the page.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.RefreshEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.ContactsObject;
import com.app.meiyuan.bean.GroupInfoObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.github.siyamed.shapeimageview.mask.PorterCircularImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/*
 * 我的小组页面
 */

public class MyGroupActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameView, noticeView, headerView, contactsNumView;

	/**
	 * Copied from groupInfo in onCreate; teamId is sent by quitGroup and passed to the contacts
	 * screen.
	 */
	private String teamId, uid, notice, teamName;

	private GroupInfoObject.Data groupInfo;

	/**
	 * memberCount is the number of avatars drawn (0 to 6); avatarSize is the pixel edge of each
	 * avatar.
	 */
	private int fromWhere, memberCount, avatarSize;

	private RelativeLayout nameLayout;

	private ArrayList<ContactsObject.Data> members;

	private LinearLayout contactsLayout;

	private int screenWidth = Constants.getScreenWidth();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group);

		//得到从哪个界面打开的
		fromWhere = getIntent().getIntExtra("fromwhere", 0);
	
		// The "infoObject" extra must be present, since its fields are read straight away.
		groupInfo = (GroupInfoObject.Data) getIntent().getSerializableExtra("infoObject");

		uid = groupInfo.uid;
		teamId = groupInfo.teamid;
		teamName = groupInfo.teamname;
		notice = groupInfo.notice;

		members = groupInfo.members_list;
		// Splits the screen width into six avatar cells after removing seven gaps, one at each
		// edge and five between cells. Example: a 1080 px screen with 10 px gaps gives (1080 - 70)
		// / 6 = 168 px per avatar.
		avatarSize = (screenWidth - 7 * getResources().getDimensionPixelSize(R.dimen.space_size))/6 ;
		if (members == null) {
			memberCount = 0;
		} else {
			// Caps the row at six avatars: nine members draw 6, four members draw 4, and a null
			// list draws none.
			memberCount = members.size() >= 6 ? 6 : members.size();
		}

		TextView title = (TextView) findViewById(R.id.tv_titlebar_title);
		contactsNumView = (TextView) findViewById(R.id.tv_group_contacts_num);
		contactsNumView.setText(groupInfo.membercount);

		title.setText(TextUtils.isEmpty(groupInfo.teamname) ? "我的小组"
				: groupInfo.teamname);

		findViewById(R.id.rl_my_contacts).setOnClickListener(this);

		findViewById(R.id.rl_team_name).setOnClickListener(this);

		findViewById(R.id.exit_group).setOnClickListener(this);
		// isadmin values 1 and 2 hide the exit button; any other value shows it.
		if (groupInfo.isadmin == 1
				|| groupInfo.isadmin == 2) {
			findViewById(R.id.exit_group).setVisibility(View.GONE);
		} else {
			findViewById(R.id.exit_group).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.rl_team_notice).setOnClickListener(this);

		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyGroupActivity.this.finish();
					}
				});

		contactsLayout = (LinearLayout) findViewById(R.id.contacts_menber);

		nameView = (TextView) findViewById(R.id.tv_group_name);
		noticeView = (TextView) findViewById(R.id.tv_group_notice);

		nameView.setText(teamName);
		noticeView.setText(notice);

		// Each inflated item gets a square avatarSize by avatarSize image, so the six cells fit in
		// one row.
		for (int i = 0; i < memberCount; i++) {
			View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(
					R.layout.item_group_contancts, null);
			RelativeLayout rl_item_group = (RelativeLayout) view
					.findViewById(R.id.rl_item_group);
			PorterCircularImageView iv = (PorterCircularImageView) view
					.findViewById(R.id.iv_item_group_contacts);
			ImageLoader.displayImage(iv, members.get(i).avatar);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					avatarSize,avatarSize);
			iv.setLayoutParams(params);
			contactsLayout.addView(rl_item_group);
		}
	}

	// 退出小组接口
	private void quitGroup() {
		// Sends teamid and the session token as a POST body; a reply that parses to errno 0 counts
		// as success.
		RequestParams rParams = new RequestParams();
		rParams.scheme = "https";
		rParams.authority = "api.meiyuanbang.com";
		rParams.path = "/team/out";
		rParams.putBodyParam("teamid", teamId);
		rParams.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(rParams,
				new BaseTextResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						BaseObject mObject = null;
						try {
							mObject = JSONObject.parseObject(responseString,
									BaseObject.class);
						} catch (JSONException e) {
						}

						if (mObject != null && mObject.errno == 0) {
							// The RefreshEvent is posted before finishing so that subscribers
							// elsewhere can refresh their group data.
							EventBus.getDefault().post(new RefreshEvent(true));
							MyGroupActivity.this.finish();
						} else {
							// An unparseable reply or a non-zero errno both end here with the same
							// toast.
							Toast.makeText(MyGroupActivity.this, "退出小组失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					
						Log.e("--------------------------------", String.valueOf(responseString));
						Toast.makeText(MyGroupActivity.this, "退出小组失败", Toast.LENGTH_SHORT).show();
					
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Request codes 1 and 2 match the branches in onActivityResult.
		switch (v.getId()) {
		case R.id.rl_team_name:// 修改小组名称
			Intent intent1 = new Intent(AppContext.getInstance().getContext(),
					GroupNameActivity.class);
			// Passes the name as currently shown, which may already hold an earlier edit returned
			// from the editor.
			intent1.putExtra("teamname", nameView.getText().toString().trim());
			intent1.putExtra("uid", uid);
			intent1.putExtra("teamid", groupInfo.teamid);
			intent1.putExtra("isadmin", groupInfo.isadmin);
			startActivityForResult(intent1, 1);
			break;

		case R.id.rl_team_notice:// 修改小组公告
			Intent intent2 = new Intent(AppContext.getInstance().getContext(),
					GroupNoticeActivity.class);
			intent2.putExtra("uid", uid);
			intent2.putExtra("teamid", groupInfo.teamid);
			intent2.putExtra("notice", noticeView.getText().toString().trim());
			intent2.putExtra("isadmin", groupInfo.isadmin);
			startActivityForResult(intent2, 2);
			break;

		case R.id.rl_my_contacts:// 查看我的联系人
			Intent intent3 = new Intent(AppContext.getInstance().getContext(),
					GroupContactsActivity.class);
			intent3.putExtra("uid", uid);
			intent3.putExtra("team_id", teamId);
			intent3.putExtra("isadmin", groupInfo.isadmin);
			startActivity(intent3);
			break;

		case R.id.exit_group://退出小组
			quitGroup();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result is read whatever the resultCode is; only a null data intent is ignored. The
		// returned keys "team_name" and "team_notice" differ from the keys sent out.
		if (requestCode == 1) {
			if (data != null) {
				nameView.setText(data.getStringExtra("team_name"));
			}
		}

		if (requestCode == 2) {
			if (data != null) {
				noticeView.setText(data.getStringExtra("team_notice"));
			}
		}

	}

}
