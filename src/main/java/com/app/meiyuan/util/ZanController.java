/*
 * Runs a zan toggle the same way as WorksZanController, but draws the bt_zan_h and bt_zan_n icons
 * and reports through ZanStateListener2. A click updates the flag and count at once, notifies the
 * listener and sends "/zan/add" or "/zan/cancel"; the reply may revert the state and notify again.
 * The controller lives in the layout's tag, and the instanceof check only matches ZanController,
 * so a view last bound by the other class gets a fresh instance here. Its static zanSource is
 * separate from the other class's and is set only by bindWithSource.
 */
package com.app.meiyuan.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;

import org.apache.http.Header;

public class ZanController {

    /**
     * The displayed state: it changes before the request is sent and goes back if the server
     * rejects it.
     */
    protected boolean zanned = false;

    protected View zanLayout;
    protected ImageView zanIcon;
    protected TextView zanCountView;
    protected ImageView secondIcon;
    protected int zanCount;
    protected String tweetId;
    protected boolean detailIcon;
    protected ZanStateListener2 zanListener;

    protected boolean needNetCallback;

    /**
     * Static field shared by all ZanController instances; the last bindWithSource call wins.
     */
    private static String zanSource;

    /**
     * The tid of the latest add or cancel request, which the failure callbacks use to detect a
     * rebound view.
     */
    private String zanTid;

    public static void bindWithSource(String source, View zanLayout, ImageView zanIcon, TextView zanCountView, String tweetId,
            int zanCount, boolean zanned, ZanStateListener2 listener) {
        zanSource = source;
        bind(zanLayout, zanIcon, zanCountView, tweetId, zanCount, zanned, listener, false);
    }

    public static void bind(View zanLayout, ImageView zanIcon, TextView zanCountView, String tweetId, int zanCount, boolean zanned,
            ZanStateListener2 listener, boolean flag) {
        // bind always passes needNetCallback true; only bindFull lets a caller skip the reply
        // notifications.
        bindFull(zanLayout, zanIcon, zanCountView, tweetId, zanCount, zanned, listener, flag, true);
    }

    public static void bindFull(View zanLayout, ImageView zanIcon, TextView zanCountView, String tweetId, int zanCount, boolean zanned,
            ZanStateListener2 listener, boolean flag,
            boolean needNetCallback) {
        ZanController controller = null;

        // Reusing the tagged instance keeps one controller per view across list recycling, while
        // every field below is replaced.
        Object tag = zanLayout.getTag();
        if (tag != null && tag instanceof ZanController) {
            controller = (ZanController) tag;
        } else {
            controller = new ZanController();
            zanLayout.setTag(controller);
        }
        controller.needNetCallback = needNetCallback;

        controller.zanned = zanned;
        controller.zanCount = zanCount;
        controller.zanLayout = zanLayout;
        controller.zanIcon = zanIcon;
        controller.zanCountView = zanCountView;
        controller.tweetId = tweetId;
        controller.detailIcon = flag;
        controller.zanListener = listener;

        controller.refreshView();

        // A click reaches the controller through the view's tag, so rebinding needs no new
        // listener to reach the current state.
        zanLayout.setOnClickListener(controller.clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A logged-out user gets the login screen, and the state stays untouched.
            if (!SessionManager.getInstance().isLoggedIn()) {
                SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
                return;
            }
            Object tag = view.getTag();

            if (tag != null && tag instanceof ZanController) {
                ZanController zanController = (ZanController) tag;
                zanController.toggleZan();
            }
        }
    };

    /**
     * The icon and count text are each optional; a null view is simply not updated.
     */
    public void refreshView() {
        if (zanIcon != null) {
            if (zanned) {
                zanIcon.setImageResource(R.drawable.bt_zan_h);
            } else {
                zanIcon.setImageResource(R.drawable.bt_zan_n);
            }
        }
        if (zanCountView != null) {
            zanCountView.setText(Integer.toString(zanCount));
        }
    }

    /**
     * Example: not zanned with count 2 becomes zanned with 3. The listener receives (true, 3),
     * then the add request is sent; a failed reply brings it back to 2.
     */
    private void toggleZan() {
        if (zanned) {
            markUnzanned();
            refreshView();
            notifyZanChanged();
            cancelZan(tweetId);
        } else {
            markZanned();
            refreshView();
            notifyZanChanged();
            addZan(tweetId);
        }
    }

    private void markZanned() {
        this.zanned = true;
        // No upper check is needed for the count; it changes by exactly one per mark.
        this.zanCount++;
    }

    private void markUnzanned() {
        this.zanned = false;
        this.zanCount--;
    }

    private AsyncHttpResponseHandler addZanCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            Toaster.showToast("点赞失败");
            // Skips the rollback when the view is no longer zanned or now shows another tid, since
            // that state came from a newer action.
            if (!zanned || !TextUtils.equals(zanTid, tweetId)) {
                return;
            }
            markUnzanned();
            refreshView();
            if (needNetCallback) {
                notifyZanChanged();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            // With an empty body nothing changes: no revert, no redraw, no second notification.
            if (!TextUtils.isEmpty(content)) {
                BaseObject result = null;
                try {
                    // Malformed JSON leaves result null and is handled as a rejection.
                    result = JSONObject.parseObject(content, BaseObject.class);
                } catch (JSONException e) {
                }
                // A rejection reverts without checking zanTid. On errno 0, a tracking event with
                // zanSource and the tweet id goes through the current activity, cast to
                // BaseActivity.
                if (result == null || result.errno != 0) {
                    markUnzanned();
                } else {
                    ((BaseActivity) AppContext.getInstance().getCurrentActivity()).sendTrackingEvent(SessionManager.getInstance()
                            .getUid(), zanSource, "点赞", "" + tweetId, null);
                }
                refreshView();
                // This second notification follows the one already sent from toggleZan.
                if (needNetCallback) {
                    notifyZanChanged();
                }
            }
        }
    };

    /**
     * The request is a GET whose query carries uid, tid and session token; zanTid is set before
     * sending.
     */
    public void addZan(String tid) {
        RequestParams params = new RequestParams();
        params.scheme = ApiConstants.SCHEME;
        params.authority = ApiConstants.HOST;
        params.path = "/zan/add";
        params.putQueryParam("uid", SessionManager.getInstance().getUid());
        params.putQueryParam("tid", tid);
        params.putQueryParam("token", SessionManager.getInstance().getSession());
        zanTid = tid;
        HttpRequests.get(params, addZanCallback);
    }

    private AsyncHttpResponseHandler cancelZanCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            Toaster.showToast("取消失败");
            // Restores zanned only if the view is still unzanned for the requested tid.
            if (zanned || !TextUtils.equals(zanTid, tweetId)) {
                return;
            }
            markZanned();
            refreshView();
            if (needNetCallback) {
                notifyZanChanged();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            if (!TextUtils.isEmpty(content)) {
                BaseObject result = null;
                try {
                    result = JSONObject.parseObject(content, BaseObject.class);
                } catch (JSONException e) {
                }
                // A rejected cancel makes the item zanned again and raises the count by one.
                if (result == null || result.errno != 0) {
                    markZanned();
                }
                refreshView();
                if (needNetCallback) {
                    notifyZanChanged();
                }
            }
        }
    };

    /**
     * Builds the cancel request the same way as addZan, only with the other path.
     */
    public void cancelZan(String tid) {
        RequestParams params = new RequestParams();
        params.scheme = ApiConstants.SCHEME;
        params.authority = ApiConstants.HOST;
        params.path = "/zan/cancel";
        params.putQueryParam("uid", SessionManager.getInstance().getUid());
        params.putQueryParam("tid", tid);
        params.putQueryParam("token", SessionManager.getInstance().getSession());
        zanTid = tid;
        HttpRequests.get(params, cancelZanCallback);
    }

    /**
     * Passes the current flag and count, which may already be rolled back.
     */
    private void notifyZanChanged() {
        if (zanListener != null) {
            zanListener.onZanChanged(zanned, zanCount);
        }
    }

    /**
     * Receives each local change, and each server-driven change when needNetCallback is true.
     */
    public interface ZanStateListener2 {
        public void onZanChanged(boolean zanned, int zanCount);
    }
}
