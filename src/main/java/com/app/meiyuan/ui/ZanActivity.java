/*
 * Shows the users who liked the tweet whose id arrives as the tid extra, in a pull-to-refresh
 * list. loadLikers sends a GET with that id and the session token. Pulling down reloads from the
 * start, and pulling up passes the last liker's uid as a cursor to fetch more. The shared
 * responseCallback reads isLoadingMore, which each request sets, to decide whether to replace or
 * append. Tapping a row opens that user's home page.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.ZanAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.bean.UserListObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 赞过的人
 */
public class ZanActivity extends BaseActivity {
    private PullToRefreshListView listView;
    /**
     * The same list object is given to ZanAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UserInfoObject.UserInfoContent> likers;
    private ZanAdapter likerAdapter;
    private int pageNumber;
    private String tweetId;
    /**
     * Set at the start of each request and read when a response arrives, to choose between append
     * and replace.
     */
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan);
        // Can be null if the extra is missing; it is still sent as tid.
        tweetId = getIntent().getStringExtra("tid");

        likers = new ArrayList<UserInfoObject.UserInfoContent>();
        likerAdapter = new ZanAdapter(likers);

        // 返回键
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZanActivity.this.finish();
            }
        });
        // 标题
        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("赞过的人");

        listView = (PullToRefreshListView) findViewById(R.id.ptr_zan);
        // BOTH enables pull-down (reload) and pull-up (load more) gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list position is shifted by one to skip its leading row. For example,
                // tapping position 1 opens likers.get(0).
                openUserHome(likers.get(arg2 - 1).ukind, likers.get(arg2 - 1).ukind_verify,
                        likers.get(arg2 - 1).uid);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadLikers(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty list has no cursor, so pull-up only stops the spinner. Otherwise, with
                // 20 likers, the cursor is likers.get(19).uid.
                if (likers.size() > 0) {
                    loadLikers(true, likers.get(likers.size() - 1).uid);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setAdapter(likerAdapter);

        // First load, with no cursor, replaces the (empty) list.
        loadLikers(false, "");
    }

    /**
     * Builds the GET request. last_id is added only for a non-empty cursor, so an empty string
     * asks for the first page.
     */
    private void loadLikers(boolean isgetold, String lastid) {
        isLoadingMore = isgetold;
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.example";
        param.path = "/tweet/get_praise_user_by_tid";

        param.putQueryParam("tid", tweetId);
        if (!TextUtils.isEmpty(lastid)) {
            param.putQueryParam("last_id", lastid);
        }
        param.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(param, responseCallback);
    }

    /**
     * Both outcomes first stop the refresh indicator so the list is never left spinning.
     */
    private AsyncHttpResponseHandler responseCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            listView.onRefreshComplete();
            Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String data) {
            listView.onRefreshComplete();
            if(!TextUtils.isEmpty(data)){
                UserListObject resp = null;
                try {
                    resp = JSONObject.parseObject(data, UserListObject.class);
                } catch (JSONException e) {
                }
                // A null result means the body failed to parse.
                if (resp == null) {
                    Toaster.showToast("获取数据失败");
                } else {
                    if (resp.errno == 0) {
                        // A missing data or content leaves the current list and adapter untouched.
                        if (resp.data != null && resp.data.content != null) {
                            // Pull-up results go after the existing rows; a reload clears them
                            // first.
                            if (isLoadingMore) {
                                likers.addAll(resp.data.content);
                            } else {
                                likers.clear();
                                likers.addAll(resp.data.content);
                            }
                            likerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero errno is passed to the shared error handler, and the list is
                        // left unchanged.
                        ErrorCodeHandler.handleErrorCode(resp.errno);
                    }
                }
            }
        }
    };
}
