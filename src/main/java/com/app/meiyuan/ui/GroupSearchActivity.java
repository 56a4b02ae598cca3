/*
 * Searches the members of one team by name and opens a member's home page when a result is tapped.
 * onCreate reads the "team_id" extra and binds a ContactsAdapter to the contacts list. It also
 * registers the activity as the SearchView's query listener. A submitted query is checked for
 * emptiness and length and then posted by searchMembers to /team/members_search. searchCallback
 * replaces the contents of contacts with the returned members and notifies the adapter.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.ContactsAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.ContactsObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;

import java.util.ArrayList;

import org.apache.http.Header;

public class GroupSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener{

	private SearchView searchView;
	private ListView resultList;
	/**
	 * Holds the current results; it backs the adapter, and the click handler indexes it by row
	 * position.
	 */
	private ArrayList<ContactsObject.Data> contacts;
	private ContactsAdapter adapter;
	private String userId,teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("uid");
		// Reads the key "team_id", while the notice screen reads "teamid", so callers must use
		// this exact key.
		teamId = getIntent().getStringExtra("team_id");
		contacts = new ArrayList<ContactsObject.Data>();
		setContentView(R.layout.activity_contacts_search);
		adapter = new ContactsAdapter(contacts, AppContext.getInstance().getContext());
		searchView = (SearchView)findViewById(R.id.sv_searcher);
		searchView.setQueryHint("搜索");
		searchView.setOnQueryTextListener(this);
		resultList = (ListView)findViewById(R.id.lv_search);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position is used directly as the index into contacts, and the member's kind,
				// verification and uid are handed to openUserHome.
				openUserHome(contacts.get(position).ukind, contacts.get(position).ukind_verify, contacts.get(position).uid);
			}
		});
	}

	private void searchMembers(String sname){
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		params.path = "/team/members_search";
		params.putBodyParam("teamid", teamId);
		params.putBodyParam("sname",sname);
		// The session token goes with every search; teamId limits the search to this team.
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, searchCallback);
	}

	private AsyncHttpResponseHandler searchCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (!TextUtils.isEmpty(response)) {
				ContactsObject contactsObject = null;
				try {
					contactsObject = JSONObject.parseObject(response, ContactsObject.class);
				} catch (JSONException e) {}
				// Only a parsed reply with errno 0 and non-null data changes the list; old results
				// are cleared first, so each search shows only its own matches.
				if (contactsObject != null && contactsObject.errno == 0 && contactsObject.data != null){
					if (contacts != null) contacts.clear();
					contacts.addAll(contactsObject.data);
					adapter.notifyDataSetChanged();
				} else if (contactsObject == null || contactsObject.errno != 0) {
					Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public boolean onQueryTextSubmit(String query) {
		// For example, an empty query and a 17-character query each only show a toast, while "Li"
		// is sent to the server.
		if(TextUtils.isEmpty(query)){
			Toaster.showToast("搜索内容不能为空");
		}
		else if (!StringUtils.isWithinLength(query, 16)){
			Toaster.showToast("搜索内容不能超过16个字符");
		}else {
			searchMembers(query);
		}
		// Returning false lets the SearchView run its default submit handling after the search
		// request has been sent.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Typing alone does nothing; requests go out only on submit.
		return false;
	}

}
