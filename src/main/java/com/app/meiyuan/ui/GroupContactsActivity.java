/*
 * Lists the members of one team in a pull-to-refresh list, paging with the uid of the last loaded
 * member as a cursor. The first load and pull-down replace the list; pull-up appends to it. The
 * shared loadingOld flag, set by loadMembers, tells membersCallback which of the two to do. Admins
 * (isadmin 1 or 2) get a swipe menu that posts a delete request, and isadmin 2 users open a
 * member-detail screen for result when they tap a row. Both paths record selectedPosition first,
 * and the row at that index is removed when the delete succeeds or the detail screen returns
 * RESULT_OK.
 */
package com.app.meiyuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.ContactsAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.ContactsObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipelistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.swipelistview.SwipeMenu;
import com.handmark.pulltorefresh.library.swipelistview.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipelistview.SwipeMenuItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

public class GroupContactsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code for the member-detail screen; onActivityResult matches on it.
	 */
	public static final int REQUEST_MEMBER_DATA = 231;

	private PullToRefreshSwipeListView refreshListView;
	private SwipeMenuListView menuListView;
	private ContactsAdapter contactsAdapter;
	
	private ArrayList<ContactsObject.Data> contacts;
	private String teamId;
	private int isAdmin;
	private boolean hasAdmin;
	/**
	 * Index into contacts of the member being deleted or opened. It must still point at that
	 * member when the response or result comes back, because removeContact removes whatever row
	 * sits at this index.
	 */
	private int selectedPosition;
	
	private String uid;
	private RelativeLayout searchLayout;
	/**
	 * Uid of the last member in contacts, sent as last_id to fetch the next page.
	 */
	private String lastUid;
	/**
	 * Set by loadMembers and read by membersCallback to choose between appending and replacing.
	 */
	private boolean loadingOld;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_contacts);
		uid = getIntent().getStringExtra("uid");
		teamId = getIntent().getStringExtra("team_id");
		isAdmin = getIntent().getIntExtra("isadmin", 0);
		contacts = new ArrayList<ContactsObject.Data>();
		initViews();
		// The first page uses an empty cursor and replace mode.
		loadMembers(false,"");
		if (isAdmin==1 || isAdmin ==2) {
			setupSwipeMenu();
		}
		//点击事件
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so tapped row 1 maps
				// to contacts index 0.
				int positiont = position - 1 ;
				hasAdmin = false;
				// For isadmin 2, hasAdmin tells the detail screen whether any loaded member
				// already has isadmin 1; the scan stops at the first one it finds.
				if (isAdmin==2) {
					for (ContactsObject.Data data : contacts) {
						if (data.isadmin == 1) {
							hasAdmin = true;
							break;
						}
					}
					selectedPosition = positiont;
					Intent intent = new Intent(AppContext.getInstance().getContext(),
							MemberDataActivity.class);
					intent.putExtra("teamid", teamId);
					intent.putExtra("hasAdmin", hasAdmin);
					intent.putExtra("userinfo", (Serializable) contacts.get(positiont));
					startActivityForResult(intent, REQUEST_MEMBER_DATA);
				}else {
					// Everyone other than isadmin 2, including isadmin 1, opens the tapped
					// member's home page instead.
					Navigator.openUserHome(
							AppContext.getInstance().getContext(),
							contacts.get(positiont).uid,
							contacts.get(positiont).ukind,
							contacts.get(positiont).ukind_verify);
				}
			}
		});
		setupRefresh();
	}
	
	private void setupRefresh() {
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				loadMembers(false,"");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
				// Paging needs a cursor that parses to a positive integer, so lastUid must be
				// numeric text. For example, "57" loads the page after uid 57. An empty or
				// non-positive cursor only stops the loading indicator.
				if (!TextUtils.isEmpty(lastUid) && Integer.parseInt(lastUid) > 0) {
					loadMembers(true,lastUid);
				} else {
					refreshListView.onRefreshComplete();
				}
			}
			
		});
	}

	private void setupSwipeMenu() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(
					SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// A single red delete button, 80dp wide with a bin icon, is the only menu item, so
				// index 0 below always means delete.
				deleteItem.setBackground(new ColorDrawable(Color
						.rgb(0xFF, 0, 0)));
				deleteItem.setWidth(dpToPx(80));
				deleteItem.setIcon(R.drawable.bin);
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		menuListView.setMenuCreator(creator);
		
		menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position,
					SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Remembered so deleteCallback knows which row to drop once the server
					// confirms the delete.
					selectedPosition = position;
					deleteMember(contacts.get(position).uid);
					contactsAdapter.notifyDataSetChanged();
				default:
					break;
				}
				return false;
			}
		});
	}

	private AsyncHttpResponseHandler membersCallback = new BaseTextResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// Stops the refresh indicator before parsing, so it ends even when the body is empty
			// or invalid.
			refreshListView.onRefreshComplete();
			if (!TextUtils.isEmpty(content)) {
				ContactsObject res = null;
				try {
					// Parse errors are swallowed and leave res null, which is then reported as a
					// load failure.
					res = JSONObject.parseObject(content, ContactsObject.class);
				} catch (JSONException e) { }
				if (res == null) {
					Toaster.showToast("获取数据失败。");
				} else {
					if (res.errno != 0) {
						ErrorCodeHandler.handleErrorCode(res.errno);
					} else {
						if (res.data != null) {
							updateContacts(res);
						}
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
			refreshListView.onRefreshComplete();
			Toast.makeText(
					AppContext.getInstance().getContext(),
					"获取数据失败。", Toast.LENGTH_SHORT)
					.show();
		}

		// In append mode the page is added after the existing rows; otherwise it replaces them.
		// The cursor then moves to the last row. For example, rows ending with uid "57" make the
		// next pull-up send last_id=57.
		private void updateContacts(ContactsObject res) {
			if (loadingOld) {
				contacts.addAll(res.data);
			}else {
				contacts.clear();
				contacts.addAll(res.data);
			}
			if (!contacts.isEmpty()) {
				lastUid = contacts.get(contacts.size()-1).uid;
			}
			contactsAdapter.notifyDataSetChanged();
		}
	};
	
	private void loadMembers(boolean loadOld,String lastUid) {
		// The mode is stored on the activity rather than passed to the callback, so if two loads
		// overlap, the later call's mode applies to both responses.
		this.loadingOld = loadOld;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/team/get_members";
		// The lastUid parameter shadows the field. last_id is sent only when it is non-empty;
		// leaving it out asks for the first page.
		params.addBodyParam("teamid", teamId);
		if (!TextUtils.isEmpty(lastUid)) {
			params.addBodyParam("last_id", lastUid);
		}
		params.addBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, membersCallback);
	}
	
	private AsyncHttpResponseHandler deleteCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (!TextUtils.isEmpty(content)) {
				BaseObject res = null;
				try {
					res = JSONObject.parseObject(content, BaseObject.class);
				} catch (JSONException e) { }
				// The row at selectedPosition is removed only when the server answers errno 0. Any
				// other errno, or a body that fails to parse, shows the delete-failed toast.
				if (res != null && res.errno == 0) {
					if (res.errno == 0) {
						removeContact(selectedPosition);
					}
				} else {
					Toaster.showToast("删除失败。");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			Toast.makeText(
					AppContext.getInstance().getContext(),
					"获取数据失败。", Toast.LENGTH_SHORT)
					.show();
		}
		
	};
	
	/**
	 * Only posts the delete; the list itself is changed later, in deleteCallback.
	 */
	private void deleteMember(String deleteUid) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/team/del";
		params.addBodyParam("teamid", teamId);
		params.addBodyParam("del_uid", deleteUid);
		params.addBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, deleteCallback);
	}
	
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_titlebar_title);
		title.setText("小组成员");
		findViewById(R.id.iv_titlebar_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
		searchLayout.setOnClickListener(this);
		refreshListView = (PullToRefreshSwipeListView) this
				.findViewById(R.id.prlv_group_contacts);
		menuListView = (SwipeMenuListView) refreshListView
				.getRefreshableView();
		// BOTH enables pull-down reloading and pull-up paging.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is given the same contacts list object, so every change to contacts is
		// followed by notifyDataSetChanged to redraw the rows.
		contactsAdapter = new ContactsAdapter(contacts,
				AppContext.getInstance().getContext());
		refreshListView.setAdapter(contactsAdapter);
	}

	private void removeContact(int position) {
		contacts.remove(position);
		contactsAdapter.notifyDataSetChanged();
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating to int. For
	 * example, 80dp at density 2.0 gives 160px.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search:
			// The search screen is opened with the same uid and team id this screen was started
			// with.
			Intent intent = new Intent(AppContext.getInstance().getContext(),
					GroupSearchActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("team_id", teamId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_MEMBER_DATA:
			// On RESULT_OK from the member-detail screen, the member's row at selectedPosition is
			// dropped locally without reloading the list.
			if (resultCode == Activity.RESULT_OK) {
				removeContact(selectedPosition);
			}
			break;
		}
	}
}
