/*
 * Lists users fetched from the friendlist endpoint, with pull-to-refresh paging and a gender
 * filter. The list is a ListView inside a pull-to-refresh scroll view, and refreshAdapter follows
 * each adapter notification with ListViewHelper.fixListHeight on that list. loadFriends records
 * loadingOld and sends a GET carrying the current gender, an optional lastuid cursor and the
 * token. The shared responseHandler then replaces or appends to users, the list the adapter was
 * built on. A gender choice in the popup sets the filter field and reloads from the start;
 * pull-down also reloads, and pull-up pages on from the last user's uid.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.FriendAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.FindUserListObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.ListViewHelper;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshObservableScrollView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 *
 * <b>说明：</b>找画友界面Fragment
 */
public class FindWorkFriendFragment extends BaseFragment implements View.OnClickListener {
    private ListView friendListView;// 好友列表
    private PullToRefreshObservableScrollView refreshScrollView;// 好友列表刷新
    private FriendAdapter friendAdapter;// 好友adapter
    private LinearLayout genderFilterButton;// 性别选择器按钮
    private TextView genderFilterText;// 性别选择器按钮文字
    private RadioGroup genderRadioGroup;// 性别选择器单选菜单
    private PopupWindow genderPopup;// 性别选择器弹窗
    private View genderPopupView;// 性别选择器弹窗视图
    /**
     * Null means no filter, and "0" or "1" is set by a popup choice; the current value goes out as
     * the gender query parameter on every load, including pull-up pages.
     */
    private String gender;// 性别选择
    /**
     * True while the pending request is for an older page, which makes the response handler append
     * instead of replace.
     */
    private boolean loadingOld = false;
    /**
     * Created in onCreateView before setupAdapter, so FriendAdapter and the response handler share
     * this one list.
     */
    private ArrayList<UserInfoObject.UserInfoContent> users;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        users = new ArrayList<UserInfoObject.UserInfoContent>();
        View view = inflater.inflate(R.layout.fragment_find_work_friend, null);
        initView(view);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Opens the tapped user's home page with the uid, ukind and ukind_verify of the
                // entry at the same position in users.
                Navigator.openUserHome(AppContext.getInstance().getContext(),users.get(position).uid, users.get(position).ukind, users.get(position).ukind_verify);
            }
        });
        setupAdapter();
        loadFriends(false, "");
        return view;
    }

    private void initView(View view) {
        friendListView = (ListView) view.findViewById(R.id.lv_find_work_friend);
        refreshScrollView = (PullToRefreshObservableScrollView) view.findViewById(R.id.sc_find_work_friend);
        friendListView.setFocusable(false);
        genderFilterButton = (LinearLayout) view.findViewById(R.id.all_btn);
        genderFilterButton.setOnClickListener(this);
        genderFilterText = (TextView) view.findViewById(R.id.tv_all);
        // Both pull directions stay enabled for the life of the view; an empty older page does not
        // change the mode.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // 下拉刷新
                loadFriends(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // 上拉加载更多
                if (users.size() > 0) {
                    loadFriends(true, users.get(users.size() - 1).uid);
                } else {
                    refreshScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 设置adapter
     */
    private void setupAdapter() {
        friendAdapter = new FriendAdapter(users);
        friendListView.setAdapter(friendAdapter);
        friendAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        friendAdapter.notifyDataSetChanged();
        // Runs after every successful load that returns data, whether it is a fresh page or an
        // older one.
        ListViewHelper.fixListHeight(friendListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_btn:
                // 性别筛选按钮
                genderPopup = new PopupWindow(AppContext.getInstance().getContext());
                LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                genderPopupView = inflater.inflate(R.layout.pop_gender_radio, null);
                genderRadioGroup = (RadioGroup) genderPopupView.findViewById(R.id.rg_pop);
                genderPopup.setContentView(genderPopupView);
                genderPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                genderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                genderPopup.setOutsideTouchable(true);
                genderPopup.update();
                ColorDrawable dw = new ColorDrawable(0000000000);
                genderPopup.setBackgroundDrawable(dw);
                genderPopup.showAsDropDown(genderFilterButton, 0, 0);
                genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each choice sets the filter, reloads from the first page with an empty
                        // cursor and closes the popup: radioButton1 clears the filter,
                        // radioButton2 sends "0" and radioButton3 sends "1".
                        switch (checkedId) {
                            case R.id.radioButton1:
                                setGender(null);
                                loadFriends(false, "");
                                genderPopup.dismiss();
                                break;
                            case R.id.radioButton2:
                                setGender("0");
                                loadFriends(false, "");
                                genderPopup.dismiss();
                                break;
                            case R.id.radioButton3:
                                setGender("1");
                                loadFriends(false, "");
                                genderPopup.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    // 返回响应回调
    private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // The refresh is stopped first, so the indicator ends even when the content is empty
            // or cannot be parsed.
            refreshScrollView.onRefreshComplete();
            if (!TextUtils.isEmpty(content)) {
                FindUserListObject fuc = null;
                try {
                    // A parse error leaves fuc null and shows the failure toast; a nonzero errno
                    // goes to ErrorCodeHandler instead.
                    fuc = JSONObject.parseObject(content, FindUserListObject.class);
                } catch (JSONException e) {
                }
                if (fuc == null) {
                    Toaster.showToast("获取数据失败");
                } else if (fuc.errno != 0) {
                    ErrorCodeHandler.handleErrorCode(fuc.errno);

                } else {
                    if (fuc.data != null && fuc.data != null) {
                        // For an older page, an empty result shows the no-more toast and appends
                        // nothing; pull-up stays enabled, so a later pull-up asks again with the
                        // same lastuid.
                        if ((loadingOld)) {
                            if (fuc.data.size() == 0) {
                                Toaster.showToast("没有更多");
                                refreshScrollView.onRefreshComplete();
                            }
                            users.addAll(fuc.data);
                        } else {
                            // A fresh load, whether from the first open, a pull-down or a gender
                            // change, replaces the list. Example: with 20 users shown, switching
                            // to "1" and getting 8 back leaves 8.
                            users.clear();
                            users.addAll(fuc.data);
                        }
                        refreshAdapter();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            refreshScrollView.onRefreshComplete();
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(AppContext.getInstance().getContext(), "获取数据失败。", 0).show();
        }
    };

    /**
     * 获取好友数据
     *
     * @param old 是否加载更老的数据
     * @param uid 用户uid
     */
    private void loadFriends(boolean old, String uid) {
        // Stored before the request so responseHandler knows how to merge the reply.
        loadingOld = old;
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.artclass.example";
        builder.path = "/v1_3/user/friendlist";
        builder.putQueryParam("gender", gender);
        // lastuid is added only for older pages; fresh loads pass "" and so send no cursor.
        if (!TextUtils.isEmpty(uid)) {
            builder.putQueryParam("lastuid", uid);
        }
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(builder, responseHandler);
    }

    /**
     * 设置性别选择器选择性别
     *
     * @param gender 性别(0男 1女)
     */
    private void setGender(String gender) {
        // Only the field and the label change here; callers reload the list themselves. A value
        // other than null, "", "0" or "1" is stored but leaves the label as it was.
        this.gender = gender;
        if (TextUtils.isEmpty(gender)) {
            genderFilterText.setText("全部");
        }
        if ("0".equals(gender)) {
            genderFilterText.setText("只看男");
        }
        if ("1".equals(gender)) {
            genderFilterText.setText("只看女");
        }
    }
}
