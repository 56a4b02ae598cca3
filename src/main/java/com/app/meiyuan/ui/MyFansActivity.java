/*
 * Lists the followers of the user whose uid arrives in the launching Intent, fetching them from
 * the follower endpoint ten at a time. Each successful response appends to followList, has
 * MsgAdapter redraw, and advances page, so the next pull-up asks for the following page. The inner
 * adapter draws each follower's avatar, name, counts and a follow button handled by
 * FollowController. A tap on a row opens that user's home through Navigator.
 */
package com.app.meiyuan.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.FollowObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.FollowController;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class MyFansActivity extends BaseActivity {
 

    private PullToRefreshListView  	listView;
    private MsgAdapter         		adapter;
    private TextView		        titleText;
    private String              	uid;
    
    /**
     * Zero-based page number sent as pn. It moves forward only after a successful response with
     * data, so a failed or error reply leaves it where it was and the next pull-up asks for the
     * same page again.
     */
    private int                 	page    = 0;
    /**
     * Shared by reference with the adapter; responses only append to it.
     */
    private List<FollowObject.FollowContent> 	followList = new LinkedList<FollowObject.FollowContent>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getTracker().a("&cd", "关注我的");
        setContentView(R.layout.activity_fans);
        // The uid extra sets both whose followers are requested and the title: the session's own
        // uid gets the own-fans title, and any other uid gets the other-user title.
        uid = getIntent().getStringExtra("uid");
        showProgressDialog();
        followList.clear();
        titleText = (TextView)findViewById(R.id.tv_titlebar_title);
        if (SessionManager.getInstance().getUid().equals(uid)) {
        	titleText.setText("我的粉丝");
        }else{
        	titleText.setText("TA的粉丝");
        }
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                MyFansActivity.this.finish();
            }
        });
        listView = (PullToRefreshListView)findViewById(R.id.follow_pull_list_view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyFansActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MyFansActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Fetches the next page using the current value of page.
                loadFollowers();
            }
        });
        // Empty, so scrolling to the last row does not load more; paging happens only through
        // pull-up.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            
            @Override
            public void onLastItemVisible() {
            
            }
        });
        ListView actualListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The item comes from the adapter view, and a null item is ignored.
                FollowObject.FollowContent o = (FollowObject.FollowContent)arg0.getItemAtPosition(position);
                if (o != null) {
                    Navigator.openUserHome(MyFansActivity.this, o.uid, o.ukind, o.ukind_verify);
                }
                
            }
        });
        adapter = new MsgAdapter(this, followList);
        actualListView.setAdapter(adapter);
        loadFollowers();
    }
    
    /**
     * Requests page pn, rn=10 rows, of uid's followers and passes the reply to followCallback.
     * Example: after two successful loads page is 2, so this request sends pn=2.
     */
    private void loadFollowers() {
        RequestParams requestParams = new RequestParams();
        requestParams.scheme = "https";
        requestParams.authority = "api.service.example";
        requestParams.path = "/relation/follower_list";
        requestParams.putQueryParam("uid", uid);
        requestParams.putQueryParam("rn", "10");
        requestParams.putQueryParam("pn", Integer.toString(page));
        requestParams.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(requestParams, followCallback);
    }

    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private AsyncHttpResponseHandler followCallback = new BaseTextResponseHandler() {
        
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            // page is left unchanged, so the next pull-up retries the same page.
            Toast.makeText(getApplicationContext(), "获取数据失败。", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            dismissProgressDialog();
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // Closed first so the dialog goes away on every success path, including parse failures
            // and error codes.
            dismissProgressDialog();
            if (!TextUtils.isEmpty(content)) {
                FollowObject o = null;
                try {
                    o = JSONObject.parseObject(content, FollowObject.class);
                } catch (JSONException e) {
                }
                if (o == null) {
                    Toaster.showToast("获取数据失败");
                } else if (o.errno != 0) {
                    ErrorCodeHandler.handleErrorCode(o.errno);
                } else {
                    if (o.data != null) {
                        // Appends this page after the rows already shown; nothing is cleared,
                        // since this screen has no full reload.
                        followList.addAll(o.data);
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                   
                }
            }
            // Set only after the first response, so the empty view is not shown while that first
            // load is still running.
            listView.setEmptyView(findViewById(R.id.empty));
            listView.onRefreshComplete();
        }
    };
    
    /**
     * Reads the activity's followList directly, so appended rows appear after
     * notifyDataSetChanged. getItemId returns the position itself.
     */
    public class MsgAdapter extends BaseAdapter {
        
        private List<FollowObject.FollowContent> data;
        private Context             context;
        private LayoutInflater      inflater;
        
        public MsgAdapter(Context context, List<FollowObject.FollowContent> data) {
            super();
            this.data = data;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }
        
        @Override
        public Object getItem(int position) {
            return data != null ? data.get(position) : null;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder v;
            // A new row is inflated only when there is no recycled view; its child views are
            // stored in a ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                v = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_friend_msg, null);
                v.header = (ImageView)convertView.findViewById(R.id.iv_friend_msg_item_header);
                v.name = (TextView)convertView.findViewById(R.id.tv_friend_msg_item_name);
                v.follow = (ImageView)convertView.findViewById(R.id.iv_friend_msg_item_follow);
                v.text = (TextView)convertView.findViewById(R.id.tv_friend_msg_item_text);
                convertView.setTag(v);
            } else {
                v = (ViewHolder)convertView.getTag();
            }
            final FollowObject.FollowContent o = (FollowObject.FollowContent)getItem(position);
            if (o != null) {
                
                // The avatar URL is set as the view's tag before ImageLoader loads it, and
                // user_default is shown until the image arrives.
                v.header.setTag(o.avatar);
                ImageLoader.displayImage(v.header, o.avatar, new DisplayImageOptions.Builder().showStubImage(
                        R.drawable.user_default).build());
                v.header.setVisibility(View.VISIBLE);
                // A null name is cleared to an empty string so a recycled row does not keep the
                // previous follower's name.
                if (o.name != null) {
                    v.name.setText(o.name);
                } else {
                    v.name.setText("");
                }
                // Binds the follow button to this follower's uid and current follow_type; the
                // callback writes any new state back into the item, so a row rebuilt after
                // scrolling shows the updated state instead of the one from the response.
                FollowController.follow(v.follow, o.uid, o.follow_type, new FollowController.OnFollowStateListener() {
                    
                    @Override
                    public void onStateChanged(int state) {
                        o.follow_type = state;
                    }
                });
                // Shows the followee, follower and work counts from the response in one line.
                v.text.setText("关注:" + o.followee_num + "  粉丝:" + o.follower_num + "  作品:" + o.tweet_num);
            }
            return convertView;
        }
        
        /**
         * Caches a row's four child views so recycled rows can be refilled without looking them up
         * again.
         */
        public class ViewHolder {
            ImageView  header;
            TextView   name;
            ImageView  follow;
            TextView   text;
        }
    }
}
