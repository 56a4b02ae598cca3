/*
 * Shows a tabbed screen whose tabs come from the server. onCreate sets up the views and tab
 * colours, reads the title and both type ids from the launching Intent, then requests the sub-type
 * list. The shared responseHandler parses the reply and fills tabTitles and fragments in step, one
 * fragment per sub-type. It then hands both, with the pager, to the tab layout. initViews must run
 * before initTabs, and the ids must be read before requestSubTypes, because each later step reads
 * fields that the earlier one sets.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.MoreDrawingObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.fragment.MoreDrawingListFragment;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.HackyViewPager;
import com.flyco.tablayout.SlidingSubTabLayout;
import com.flyco.tablayout.a.b;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 频道二级分类画廊页面
 * 
 */
public class MoreFollowDrawingActivity extends BaseActivity {

	private SlidingSubTabLayout tabLayout;// 滑动tab标签控件
	private HackyViewPager viewPager;// ViewPager控件
	private ImageView backButton;
	private TextView titleText;
	private String title;// 标题

	private int mainTypeId; // 一级目录id
	private int subTypeId; // 二级目录id
	private String[] tabTitles;// tab标签文字
	/**
	 * Filled only by the response handler, with one fragment per tab title at the same index; each
	 * successful response appends to it.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_drawing);

		initViews();
		// initTabs configures tabLayout, so it relies on initViews having looked it up first.
		initTabs();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		titleText.setText(title);
		// Missing ids fall back to 0, and that value is still sent to the server as "0".
		mainTypeId = intent.getIntExtra("maintypeid", 0);
		subTypeId = intent.getIntExtra("subtypeid", 0);
		requestSubTypes();
	}

	private void initViews() {
		tabLayout = (SlidingSubTabLayout) findViewById(R.id.tab_more_drawing);
		viewPager = (HackyViewPager) findViewById(R.id.vp_more_drawing);
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initTabs() {
		tabLayout.setTextSelectColor(getResources().getColor(
				R.color.square_textcolor_selected));
		tabLayout.setTextUnselectColor(getResources().getColor(
				R.color.color_black_333333));
		// Both overridden callbacks only call setCurrentTab with the position they receive.
		tabLayout.setOnTabSelectListener(new b() {
			@Override
			public void a(int position) {
				tabLayout.setCurrentTab(position);
			}

			@Override
			public void b(int position) {
				tabLayout.setCurrentTab(position);
			}
		});
	}

	private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// An empty body falls through with no toast and no tabs; a parse error leaves data
			// null and takes the failure toast below.
			if (!TextUtils.isEmpty(responseString)) {
				MoreDrawingObject data = null;
				try {
					data = JSONObject.parseObject(responseString,
							MoreDrawingObject.class);
				} catch (JSONException e) {
				}
				if (data != null && data.errno == 0) {
					// Titles and fragments are built in the same loop, so index i of each refers
					// to the same sub-type; e.g. a list of three sub-types gives three titles and
					// three fragments, each given its subtypeid and the main type id as a string.
					tabTitles = new String[data.data.subtypelist.size()];
					for (int i = 0; i < tabTitles.length; i++) {
						tabTitles[i] = data.data.subtypelist.get(i).subtypename;
						fragments.add(new MoreDrawingListFragment(
								data.data.subtypelist.get(i).subtypeid, String.valueOf(mainTypeId)));
					}
					// The pager, titles, activity and fragment list go to the tab layout in one
					// call, made only after both collections are complete.
					tabLayout.a(viewPager, tabTitles,
							MoreFollowDrawingActivity.this, fragments);
				} else {
					Toaster.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			// Network and HTTP failures show the same toast as a reply with a non-zero errno.
			Toaster.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
		}
	};

	private void requestSubTypes() {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";
		builder.path = "/v1_3/lesson/subgetnew";
		// The session token and both ids go as query parameters even though the request is a POST;
		// rn is sent empty.
		builder.putQueryParam("token", SessionManager.getInstance().getSession());
		builder.putQueryParam("maintypeid", String.valueOf(mainTypeId));
		builder.putQueryParam("subtypeid", String.valueOf(subTypeId));
		builder.putQueryParam("rn", "");
		HttpRequests.post(builder, responseHandler);
	}
}
