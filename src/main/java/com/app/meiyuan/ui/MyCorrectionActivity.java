/*
 * Shows a list of correction works grouped by year and month, in a pull-to-refresh expandable
 * list, and lets teachers flip a switch that posts a status to the server. onCreate reads bit 0 of
 * the session featureflag to decide whether the user is a teacher, wires the views and listeners,
 * then requests data; onResume reloads from the first page. correctListCallback parses each page
 * and folds consecutive works of the same month into CorrectionExpandObject groups, then appends
 * to or replaces groupList, which ExpandAdapter holds by reference. Each group renders as a single
 * child holding a WorkGridAdapter grid. Paging state (lastCorrectId, isOldPage, curYear, curMonth,
 * hasCurrentGroup) is shared between the requests and the callback, and pull-down resets it.
 */
package com.app.meiyuan.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.CorrectStatusInfoObject;
import com.app.meiyuan.bean.CorrectStatusObject;
import com.app.meiyuan.bean.CorrectionExpandObject;
import com.app.meiyuan.bean.MyCorrectionObject;
import com.app.meiyuan.bean.MyCorrectionObject.CorrectWorkObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.GridViewForScrollView;
import com.app.meiyuan.widgets.SquareLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uisupport.widget.CheckSwitchButton;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyCorrectionActivity extends BaseActivity {

	private PullToRefreshExpandableListView listView;
	private CheckSwitchButton correctSwitch;
	private RelativeLayout checkBar;
	private MyCorrectionObject correctionData;
	/**
	 * Shared by reference with ExpandAdapter: the list callback mutates it in place and then
	 * notifies, so it must not be reassigned after the adapter is created.
	 */
	private ArrayList<CorrectionExpandObject> groupList;
	private ExpandAdapter adapter;
	/**
	 * Tracks whether checkBar is shown; rightButton's click handler toggles it together with the
	 * arrow icon.
	 */
	private boolean isTitleExpanded;
	/**
	 * correctid of the last work in the most recent non-empty page, sent as lastid on pull-up. It
	 * stays unchanged when a page comes back empty.
	 */
	private String lastCorrectId;
	// 用于区分是否是旧数据的flag
	private boolean isOldPage;
	private ImageView rightButton;
	/**
	 * 0 pairs with the switch checked and 2 with it unchecked, both when read from the server and
	 * when sent back.
	 */
	private int correctStatus;

	private boolean isTeacher;

	private AsyncHttpResponseHandler statusUpdateCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				CorrectStatusObject object = null;
				try {
					object = JSONObject.parseObject(responseString,
							CorrectStatusObject.class);
				} catch (JSONException e) {
					return;
				}
				switch (object.errno) {
				case 0:
					break;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A toast appears only when the failure carries no body; a failure with a body is
			// silent.
			if (TextUtils.isEmpty(responseString)) {
				Toaster.showToast("获取数据失败");
			}
		}
	};

	private AsyncHttpResponseHandler teacherInfoCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				CorrectStatusInfoObject object = null;
				try {
					object = JSONObject.parseObject(responseString,
							CorrectStatusInfoObject.class);
				} catch (JSONException e) {
					return;
				}
				switch (object.errno) {
				case 0:
					// The status is stored even when it is neither 0 nor 2, but only those two
					// values move the switch.
					correctStatus = object.data.status;
					switch (correctStatus) {
					case 0:
						correctSwitch.setChecked(true);
						break;
					case 2:
						correctSwitch.setChecked(false);
						break;
					}
					break;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (TextUtils.isEmpty(responseString)) {
				Toaster.showToast("获取数据失败");
			}
		}
	};
	/**
	 * Grouping cursor: the year and month of the last grouped work, kept across pages so a month
	 * split by paging can be rejoined. 0 is the reset value used before a fresh load.
	 */
	int curYear = 0;
	int curMonth = 0;
	/**
	 * True when the grouping loop has an open group whose works still have to be added to the
	 * result.
	 */
	boolean hasCurrentGroup = false;
	private AsyncHttpResponseHandler correctListCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Called first so the pull indicator stops even when parsing fails or the page is
			// empty.
			listView.onRefreshComplete();
			if (!TextUtils.isEmpty(responseString)) {
				MyCorrectionObject object = null;
				try {
					object = JSONObject.parseObject(responseString,
							MyCorrectionObject.class);
				} catch (JSONException e) {
					return;
				}
				switch (object.errno) {
				case 0:
					// An empty page leaves groupList, lastCorrectId and the cursor untouched.
					if (object.data.content.size() > 0) {
						if (object.data.content.size() > 0) {
							lastCorrectId = object.data.content
									.get(object.data.content.size() - 1).correctid;
						}

						ArrayList<CorrectionExpandObject> subGroupDatalist = new ArrayList<CorrectionExpandObject>();
						ArrayList<CorrectWorkObject> subChildDatalist = new ArrayList<CorrectWorkObject>();
						CorrectionExpandObject correctionExpandObject = new CorrectionExpandObject();
						// If this page starts in the same month the previous page ended in, the
						// last group is removed from groupList and its works seed
						// subChildDatalist, so the month continues as one group with one header.
						// Example: page one ends with two works of month 5 and page two starts
						// with month 5; the old two-work group is removed and rebuilt with the new
						// works appended after it.
						if (curYear == TimeFormatter
								.splitYearMonth(object.data.content.get(0).ctime)[0]
								&& curMonth == TimeFormatter
										.splitYearMonth(object.data.content
												.get(0).ctime)[1]) {
							// 获取上一轮的最后item的子item的子集
							ArrayList<CorrectWorkObject> removesubChildDatalist = groupList
									.get(groupList.size() - 1).CorrectWorkData;
							// 将最后一个item从原始数据中移除
							groupList.remove(groupList.size() - 1);
							subChildDatalist.addAll(removesubChildDatalist);

						}
						// A matching work joins the open group and becomes its formattime. A
						// mismatch closes the open group (only if it has a CorrectWorkData list,
						// so the empty starting object is dropped), moves the cursor to this
						// work's month and steps j back, so the same work is examined again and
						// now matches. Trace with cursor 0 and months [5,5,4]: j=0 mismatches and
						// the cursor becomes 5; j=0 and j=1 match; j=2 closes a two-work group and
						// the cursor becomes 4; j=2 matches.
						for (int j = 0, len = object.data.content.size(); j < len; j++) {
							if (curYear == TimeFormatter
									.splitYearMonth(object.data.content.get(j).ctime)[0]
									&& curMonth == TimeFormatter
											.splitYearMonth(object.data.content
													.get(j).ctime)[1]) {
								hasCurrentGroup = true;
								subChildDatalist
										.add(object.data.content.get(j));
								correctionExpandObject.formattime = object.data.content
										.get(j).ctime;
								if (correctionExpandObject.CorrectWorkData == null) {
									correctionExpandObject.CorrectWorkData = new ArrayList<MyCorrectionObject.CorrectWorkObject>();
								}
								curYear = TimeFormatter
										.splitYearMonth(object.data.content
												.get(j).ctime)[0];
								curMonth = TimeFormatter
										.splitYearMonth(object.data.content
												.get(j).ctime)[1];
							} else {
								hasCurrentGroup = false;
								if (correctionExpandObject.CorrectWorkData != null) {
									correctionExpandObject.CorrectWorkData
											.addAll(subChildDatalist);
									subGroupDatalist
											.add(correctionExpandObject);
								}
								subChildDatalist = new ArrayList<CorrectWorkObject>();
								correctionExpandObject = new CorrectionExpandObject();
								curYear = TimeFormatter
										.splitYearMonth(object.data.content
												.get(j).ctime)[0];
								curMonth = TimeFormatter
										.splitYearMonth(object.data.content
												.get(j).ctime)[1];
								// 这一步，再检查一次
								j--;
							}

						}
						// Each mismatching work is examined again and then matches, so for a
						// non-empty page the loop ends on a match and the last open group is added
						// here.
						if (hasCurrentGroup) {
							correctionExpandObject.CorrectWorkData
									.addAll(subChildDatalist);
							subGroupDatalist.add(correctionExpandObject);
						}
						if (isOldPage) {
							groupList.addAll(subGroupDatalist);
						} else {
							groupList.clear();
							groupList.addAll(subGroupDatalist);
						}
						adapter.notifyDataSetChanged();
						// Groups cannot be collapsed by the user because group clicks are
						// consumed, so every group, including new ones, is expanded after the data
						// changes.
						int groupCount = groupList.size();
						for (int i = 0; i < groupCount; i++) {
							listView.getRefreshableView()
									.expandGroup(i);
						}
						correctionData = object;
					}
					break;
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			listView.onRefreshComplete();
			if (TextUtils.isEmpty(responseString)) {
				Toaster.showToast("获取数据失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_correction);
		correctionData = new MyCorrectionObject();
		groupList = new ArrayList<CorrectionExpandObject>();
		// Bit 0 of featureflag marks a teacher: a flag of 3 gives 3 & 1 = 1 (teacher), while a
		// flag of 2 gives 0.
		isTeacher = (SessionManager.getInstance().getUserData().featureflag & 1) == 1;
		initViews();
		// Checked maps to status 0 and unchecked to 2, and each change is posted right away
		// through updateCorrectStatus.
		correctSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							correctStatus = 0;
						} else {
							correctStatus = 2;
						}
						updateCorrectStatus(correctStatus);
					}
				});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTitleExpanded) {
					rightButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.shape_d));
					checkBar.setVisibility(View.GONE);
				} else {
					checkBar.setVisibility(View.VISIBLE);
					rightButton
							.setImageDrawable(getResources().getDrawable(
									R.drawable.shape_u));
				}
				isTitleExpanded = !isTitleExpanded;
			}
		});

		// Pull-down resets the grouping cursor and reloads the first page with isOldPage false.
		// Pull-up asks for the works after lastCorrectId and appends them.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> listViewPullToRefreshBase) {
				curYear = 0;
				curMonth = 0;
				hasCurrentGroup = false;
				loadCorrections(false, "");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> listViewPullToRefreshBase) {
				// Before any page has loaded, lastCorrectId is null, and loadCorrections then
				// omits lastid because TextUtils.isEmpty treats null as empty.
				loadCorrections(true, lastCorrectId);

			}
		});

		adapter = new ExpandAdapter(groupList);
		listView.getRefreshableView()
				.setAdapter(adapter);
		int groupCount = (listView.getRefreshableView()
				.getCount());
		for (int i = 0; i < groupCount; i++) {
			listView.getRefreshableView()
					.expandGroup(i);
		}

		if (isTeacher) {
			requestTeacherInfo();
		}
		// Requests the first page without lastid, with isOldPage true.
		loadCorrections(true, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isTeacher) {
			requestTeacherInfo();
		}
		// The cursor is reset so that the first item of the reloaded page cannot merge into an old
		// group; with isOldPage false the callback then replaces groupList.
		curYear = 0;
		curMonth = 0;
		hasCurrentGroup = false;
		loadCorrections(false, "");
	}

	/**
	 * Index 0 is used for status 0 (not corrected) and index 1 for status 1 (corrected); only the
	 * corrected text color differs between teacher and non-teacher.
	 */
	private int[] getGroupColorIds() {
		return (isTeacher) ? new int[] { R.color.color_text_nocorrect,
				R.color.color_text_correct }
				: new int[] { R.color.color_text_nocorrect, R.color.white };
	}

	/**
	 * Indexed the same way as getGroupColorIds; only the not-corrected icon differs by role.
	 */
	private int[] getGroupIconIds() {
		return (isTeacher) ? new int[] { R.drawable.ic_correct_no,
				R.drawable.ic_correct_yes } : new int[] {
				R.drawable.ic_correct_no_u, R.drawable.ic_correct_yes };
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("我的批改");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rightButton = ((ImageView) findViewById(R.id.iv_titlebar_right));
		rightButton.setImageDrawable(getResources().getDrawable(
				R.drawable.shape_d));
		// Only teachers get the title button, so only they can reach checkBar and its switch.
		if (isTeacher) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		correctSwitch = (CheckSwitchButton) findViewById(R.id.csb_my_correction_check);
		checkBar = (RelativeLayout) findViewById(R.id.rl_my_correction_checkbar);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.pull_ex_lv);
		// Returning true consumes the group click, so groups stay expanded.
		listView.getRefreshableView()
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		// BOTH enables pull-down and pull-up, which the refresh listener maps to reload and next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView()
				.setGroupIndicator(null);
	}

	class GroupViewHolder {
		TextView dateText;
	}

	class ChildViewHolder {
		GridViewForScrollView gridView;
	}

	class ItemViewHolder {
		SquareLayout itemLayout;
		LinearLayout stateLayout;
		ImageView itemImage;
		ImageView stateImage;
		TextView stateText;
		ImageView coinsImage;
	}

	/**
	 * Each group is one month. It always has exactly one child, a grid of all of that month's
	 * works, and the adapter is also the click listener for those grids.
	 */
	class ExpandAdapter extends BaseExpandableListAdapter implements
			AdapterView.OnItemClickListener {

		private ArrayList<CorrectionExpandObject> groups;

		public ExpandAdapter(ArrayList<CorrectionExpandObject> exList) {
			groups = exList;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The single child draws the whole CorrectWorkData list in a grid, so the child count
			// does not depend on the number of works.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).CorrectWorkData
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder groupViewholder;
			View view;
			if (convertView == null) {
				groupViewholder = new GroupViewHolder();
				convertView = LayoutInflater
						.from(AppContext.getInstance().getContext()).inflate(
								R.layout.item_mycorrection_group, null);
				groupViewholder.dateText = ((TextView) convertView
						.findViewById(R.id.tv_date));
				convertView.setTag(groupViewholder);
			} else {
				groupViewholder = (GroupViewHolder) convertView.getTag();
			}
			// formattime holds the ctime of the last work added to the group, and it is formatted
			// for the header.
			groupViewholder.dateText.setText(TimeFormatter
					.formatDate(groups.get(groupPosition).formattime));
			view = convertView;
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder childViewHolder;
			View view;
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = LayoutInflater
						.from(AppContext.getInstance().getContext()).inflate(
								R.layout.item_mycorrection_child, null);
				childViewHolder.gridView = ((GridViewForScrollView) convertView
						.findViewById(R.id.gv_my_correction));
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			// A new grid adapter is bound on every call, so a recycled child view shows this
			// group's works and not those of the group it last displayed.
			final WorkGridAdapter gridAdapter = new WorkGridAdapter(
					groups.get(groupPosition).CorrectWorkData);
			childViewHolder.gridView.setAdapter(gridAdapter);
			childViewHolder.gridView.setOnItemClickListener(this);
			gridAdapter.notifyDataSetChanged();
			view = convertView;
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * parent is the clicked grid, so getItemAtPosition returns that grid's CorrectWorkObject.
		 * Its correctid and tid go to CorrectWorkDetailActivity along with the session uid and a
		 * fixed "2" marker.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();

			intent.setClass(AppContext.getInstance().getContext(),
					CorrectWorkDetailActivity.class);
			intent.putExtra("uid", SessionManager.getInstance().getUid());
			intent.putExtra("from_square_activity", "2");
			intent.putExtra("correctid", ((CorrectWorkObject) parent
					.getItemAtPosition(position)).correctid);
			intent.putExtra("tid",
					((CorrectWorkObject) parent.getItemAtPosition(position)).tid);

			startActivity(intent);
		}
	}

	/**
	 * Wraps one group's CorrectWorkData by reference, without copying it.
	 */
	class WorkGridAdapter extends BaseAdapter {

		private ArrayList<CorrectWorkObject> items;

		public WorkGridAdapter(ArrayList<CorrectWorkObject> itemWorkData) {
			items = itemWorkData;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder itemViewHolder;
			View view;
			if (convertView == null) {
				itemViewHolder = new ItemViewHolder();
				convertView = LayoutInflater
						.from(AppContext.getInstance().getContext()).inflate(
								R.layout.item_mycorrection_gv, null);
				itemViewHolder.itemLayout = (SquareLayout) convertView
						.findViewById(R.id.rl_correct_item);
				itemViewHolder.stateLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_correct_state);
				itemViewHolder.itemImage = ((ImageView) convertView
						.findViewById(R.id.iv_correct_item));
				itemViewHolder.stateImage = ((ImageView) convertView
						.findViewById(R.id.iv_correct_state));
				itemViewHolder.stateText = ((TextView) convertView
						.findViewById(R.id.tv_correct_state));
				itemViewHolder.coinsImage = ((ImageView) convertView
						.findViewById(R.id.coins));
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			// Status 0 shows the source picture with the not-corrected label, color and icon;
			// status 1 shows the corrected picture with the corrected set. A fixed suffix is
			// appended to each image URL, and images are cached in memory and on disk with rounded
			// corners.
			if (items.get(position).status == 0) {
				itemViewHolder.stateText.setText("未批改");
				itemViewHolder.stateLayout
						.setBackgroundResource(R.drawable.dan_yuanjiao_89_shape);
				// 更新字体颜色
				itemViewHolder.stateText.setTextColor(getResources().getColor(
						getGroupColorIds()[0]));
				itemViewHolder.stateImage.setImageDrawable(getResources()
						.getDrawable(getGroupIconIds()[0]));
				ImageLoader
						.getInstance()
						.displayImage(
								items.get(position).source_pic.img.n.url
										+ "@400h_2o",
								itemViewHolder.itemImage,
								new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisc(true)
										.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
												getResources()
														.getDimensionPixelSize(R.dimen.correction_list_shape)))
										.build());
			}
			if (items.get(position).status == 1) {
				itemViewHolder.stateText.setText("已批改");
				itemViewHolder.stateLayout
						.setBackgroundResource(R.drawable.dan_yuanjiao_ff_shape);
				// 更新字体颜色
				itemViewHolder.stateText.setTextColor(getResources().getColor(
						getGroupColorIds()[1]));
				itemViewHolder.stateImage.setImageDrawable(getResources()
						.getDrawable(getGroupIconIds()[1]));
				ImageLoader
						.getInstance()
						.displayImage(
								items.get(position).correct_pic.img.n.url
										+ "@400h_2o",
								itemViewHolder.itemImage,
								new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisc(true)
										.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(
												getResources()
														.getDimensionPixelSize(R.dimen.correction_list_shape)))
										.build());
			}
			// The coin icon is hidden when rewardnum is null, empty or "0"; any other string, such
			// as "5", shows it.
			if ("0".equals(items.get(position).rewardnum)
					|| TextUtils.isEmpty(items.get(position).rewardnum)) {
				itemViewHolder.coinsImage.setVisibility(View.GONE);
			} else {
				itemViewHolder.coinsImage.setVisibility(View.VISIBLE);
			}

			view = convertView;
			return view;
		}
	}

	/**
	 * Posts the status (0 or 2 from the switch) together with the session token;
	 * statusUpdateCallback handles the reply.
	 */
	public void updateCorrectStatus(int status) {

		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.drawing-school.example";
		param.path = "/v1_2/correct/update_status";
		param.putBodyParam("status", String.valueOf(status));
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(param, statusUpdateCallback);
	}

	/**
	 * Asks for the current teacher's status by uid; teacherInfoCallback then sets correctStatus
	 * and the switch.
	 */
	public void requestTeacherInfo() {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.drawing-school.example";
		param.path = "/v1_2/correct/get_correct_teacher_info";
		param.putBodyParam("uid", SessionManager.getInstance().getUid());
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(param, teacherInfoCallback);
	}

	/**
	 * Records isold for the callback, then picks the teacher or user endpoint by reading
	 * featureflag bit 0 again from the session. It requests 10 works per page ("rn") and adds
	 * lastid only when it is not empty, so an empty or null id fetches the first page.
	 */
	public void loadCorrections(boolean isold, String lastid) {
		isOldPage = isold;
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.drawing-school.example";
		if ((SessionManager.getInstance().getUserData().featureflag & 1) == 1) {
			param.path = "/v1_2/correct/get_teacher_correct";
		} else {
			param.path = "/v1_2/correct/get_user_correct";
		}
		param.putBodyParam("rn", "10");
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		if (!TextUtils.isEmpty(lastid)) {
			param.putBodyParam("lastid", lastid);
			Log.e("lastid", lastid);
		}
		HttpRequests.post(param, correctListCallback);
	}

}
