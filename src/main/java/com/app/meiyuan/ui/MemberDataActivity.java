/*
 * Shows one team member's profile, passed in the launching intent, and lets the viewer remove that
 * member or switch their admin role through the team API. onCreate reads the team id, the hasAdmin
 * flag and the member object from the extras, then initViews finds the views before bindMemberData
 * fills them. The remove button posts to /team/del and, on errno 0, finishes with RESULT_OK.
 * Checking or unchecking the switch posts an add-admin or delete-admin request, and a failed or
 * rejected request flips the switch back through revertAdminSwitch.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.ContactsObject;
import com.app.meiyuan.bean.SetAdminObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.image.ImageHelper;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.uisupport.widget.CheckSwitchButton;

import org.apache.http.Header;

/**
 * 成员资料页
 *
 */
public class MemberDataActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private TextView setAdminText, adminBadge, nameText, introText,
			hasAdminText, removeButton;
	private ImageView verifiedIcon;
	private CircularImageView avatarView;
	private CheckSwitchButton notifySwitch;
	private LinearLayout introLayout;

	/**
	 * 群id
	 */
	private String teamId;
	/**
	 * 是否有管理员
	 */
	private boolean hasAdmin;

	/**
	 * Member shown on this page, taken from the "userinfo" extra; its isadmin value (0, 1 or 2)
	 * decides which controls and badge appear, and its uid is sent in both the remove and the
	 * admin requests.
	 */
	private ContactsObject.Data memberInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_data);
		teamId = getIntent().getStringExtra("teamid");
		hasAdmin = getIntent().getBooleanExtra("hasAdmin", false);
		memberInfo = (ContactsObject.Data) getIntent().getSerializableExtra("userinfo");
		// The extras must already be read here, because bindMemberData dereferences memberInfo and
		// reads hasAdmin.
		initViews();
		bindMemberData();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("成员资料");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		avatarView = (CircularImageView) findViewById(R.id.iv_member_data_header);
		nameText = (TextView) findViewById(R.id.tv_member_name);
		adminBadge = (TextView) findViewById(R.id.tv_admin);
		introText = (TextView) findViewById(R.id.tv_member_intro);
		hasAdminText = (TextView) findViewById(R.id.tv_has_admin);
		removeButton = (TextView) findViewById(R.id.tv_remove);
		setAdminText = (TextView) findViewById(R.id.tv_set_m);
		verifiedIcon = (ImageView) findViewById(R.id.iv_v);
		notifySwitch = (CheckSwitchButton) findViewById(R.id.csb_notif_comm);
		introLayout = (LinearLayout) findViewById(R.id.ll_member_intro);

		removeButton.setOnClickListener(this);
	}

	private void bindMemberData() {
		nameText.setText(memberInfo.sname);
		ImageHelper.loadImage(avatarView, memberInfo.avatar);
		introText.setText(memberInfo.intro);

		// A plain member (isadmin 0) in a team that already has an admin only gets the
		// hasAdminText line; the switch stays hidden with no listener, so no admin request can
		// start from this page.
		if (hasAdmin && memberInfo.isadmin == 0)
			hasAdminText.setVisibility(View.VISIBLE);

		// A plain member in a team without an admin gets an unchecked switch, so checking it calls
		// setAdmin(true).
		if (!hasAdmin && memberInfo.isadmin == 0) {
			notifySwitch.setVisibility(View.VISIBLE);
			notifySwitch.setOnCheckedChangeListener(this);

		}

		// For an admin (1) the switch starts checked; setChecked runs before the listener is
		// attached, so binding fires no request, and unchecking later calls setAdmin(false).
		if (memberInfo.isadmin == 1) {
			notifySwitch.setVisibility(View.VISIBLE);
			notifySwitch.setChecked(true);
			notifySwitch.setOnCheckedChangeListener(this);
		}
		// For isadmin 2 the remove button is hidden, and the switch also stays hidden because
		// neither branch above matches.
		if (memberInfo.isadmin == 2)
			removeButton.setVisibility(View.GONE);

		switch (memberInfo.isadmin) {
		case 0:
			adminBadge.setVisibility(View.GONE);
			break;
		case 1:
			adminBadge.setVisibility(View.VISIBLE);
			adminBadge.setText("管理员");
			adminBadge.setBackgroundResource(R.drawable.yuanjiao_shape_green);
			break;
		case 2:
			adminBadge.setVisibility(View.VISIBLE);
			adminBadge.setText("群主");
			adminBadge.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
			break;
		default:
			break;
		}
		// ukind 0 hides the verified icon and 1 shows it; any other value leaves the icon as the
		// layout defines it.
		switch (memberInfo.ukind) {
		case 0:
			verifiedIcon.setVisibility(View.GONE);
			break;
		case 1:
			verifiedIcon.setVisibility(View.VISIBLE);
		default:
			break;
		}

	}

	/**
	 * Posts the team id, the uid to delete and the session token; the outcome is handled only in
	 * removeCallback.
	 */
	private void removeMember(String deleteUid) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";
		builder.path = "/team/del";

		builder.putBodyParam("teamid", teamId);
		builder.putBodyParam("del_uid", deleteUid);
		builder.putBodyParam("token", SessionManager.getInstance().getSession());

		HttpRequests.post(builder, removeCallback);
	}

	/**
	 * The checked state picks the endpoint: true posts to add_admin_member and false to
	 * del_admin_member, always for memberInfo.uid.
	 */
	private void setAdmin(boolean isAddAdmin) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";

		if (isAddAdmin) {
			builder.path = "/team/add_admin_member";
		} else {
			builder.path = "/team/del_admin_member";

		}
		builder.putBodyParam("teamid", teamId);
		builder.putBodyParam("a_uid", memberInfo.uid);
		builder.putBodyParam("token", SessionManager.getInstance().getSession());

		HttpRequests.post(builder, setAdminCallback);

	}

	/**
	 * A parse error leaves delObject null, so an empty, malformed or non-zero-errno response is
	 * ignored silently and the page stays open.
	 */
	private AsyncHttpResponseHandler removeCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable t) {
			Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败。", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (!TextUtils.isEmpty(content)) {
				BaseObject delObject = null;
				try {
					delObject = JSONObject.parseObject(content,
							BaseObject.class);
				} catch (JSONException e) {
				}
				if (delObject != null && delObject.errno == 0) {
					MemberDataActivity.this.setResult(RESULT_OK);
					MemberDataActivity.this.finish();
				}
			}
		}
	};

	private AsyncHttpResponseHandler setAdminCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable t) {
			revertAdminSwitch();
			Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败。", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (!TextUtils.isEmpty(content)) {
				SetAdminObject object = null;
				try {
					object = JSONObject.parseObject(content,
							SetAdminObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					// The badge and label follow the isadmin value returned by the server, not the
					// switch position.
					if (object.data.isadmin == 0) {
						adminBadge.setVisibility(View.GONE);
						setAdminText.setText("设为管理员");
					} else {
						adminBadge.setVisibility(View.VISIBLE);
						setAdminText.setText("取消管理员");
					}
				} else {
					// A non-zero errno or an unparsable body undoes the switch flip the user made;
					// an empty body changes nothing.
					revertAdminSwitch();
				}
			}
		}
	};

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.tv_remove:
			removeMember(memberInfo.uid);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		setAdmin(isChecked);
	}

	/**
	 * The listener is detached around setChecked so that the reverting flip does not call
	 * onCheckedChanged and send the opposite request; for example, a failed promotion leaves the
	 * switch checked, and this unchecks it without any network call.
	 */
	private void revertAdminSwitch() {
		notifySwitch.setOnCheckedChangeListener(null);
		notifySwitch.setChecked(!notifySwitch.isChecked());
		notifySwitch.setOnCheckedChangeListener(this);
	}

}
