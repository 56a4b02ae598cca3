/*
 * Drives a favorite toggle made of a clickable layout and an icon. bind attaches one controller to
 * the layout through its tag, reusing it on later binds, and installs the click listener. A click
 * from a logged-in user flips zanState at once, repaints the icon and notifies the callback, then
 * sends an add or cancel request. The response handlers keep the new state on success; on failure
 * or a nonzero errno they restore the old one, then repaint and notify again. zanState, icon and
 * listener are shared by the click path and the async handlers.
 */
package com.app.meiyuan.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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

/**
 * FavoriteController
 */
public class FavoriteController {

    /**
     * 收藏按钮的状态
     */
    private int zanState = 0;

    /**
     * 记录作品ID
     */
    private String tid;

    // 按钮的状态发生了变化后回调
    private FavoriteCallback listener;

    private View layout;

    private ImageView icon;

    /**
     * Reads the controller back from the clicked view's tag instead of capturing this, so it acts
     * on whatever controller bind last stored there. With no login, no state changes and the login
     * screen opens instead.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // check login
            if (!SessionManager.getInstance().isLoggedIn()) {
                SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
            } else {
                Object obj = v.getTag();
                // instanceof already rejects null; a view whose tag holds any other object is
                // ignored.
                if (obj != null && obj instanceof FavoriteController) {
                    FavoriteController controller = (FavoriteController) obj;
                    controller.toggleFavorite();
                }
            }
        }
    };

    public FavoriteController() {
    }

    /**
     * layout must be non-null, while icon and listener may be null because refreshIcon and
     * notifyListener check them. Binding the same layout again reuses its controller and replaces
     * every field, so each layout carries one controller.
     */
    public static void bind(View layout, ImageView icon,String tid, int zanState, FavoriteCallback listener) {
        FavoriteController controller = null;
        Object obj = layout.getTag();
        if (obj != null && obj instanceof FavoriteController) {
            controller = (FavoriteController) obj;
        } else {
            controller = new FavoriteController();
            layout.setTag(controller);
        }

        controller.zanState = zanState;
        controller.layout = layout;
        controller.icon = icon;
        controller.tid = tid;
        controller.listener = listener;
        // Repaints right away so the icon matches the state passed in before any click.
        controller.refreshIcon();

        layout.setOnClickListener(controller.clickListener);

    }

    /**
     * zanState 1 shows the highlighted drawable; any other value, including 0, shows the normal
     * one.
     */
    private void refreshIcon() {
        if (icon != null) {
            if (zanState == 1) {
                icon.setImageResource(R.drawable.ic_zp_shoucang_h);
            } else {
                icon.setImageResource(R.drawable.ic_zp_shoucang_n);
            }
        }
    }

    /**
     * The state changes before the request goes out, so the UI responds at once and the handlers
     * later confirm or roll back. Example: zanState 0 and a click gives 1, a highlighted icon, the
     * callback gets 1, then addFavorite runs; if that fails, onFailure sets 0 and the callback
     * gets 0.
     */
    private void toggleFavorite() {

        if (zanState == 1) {
            setFavorited(false);
            refreshIcon();
            notifyListener();

            cancelFavorite(tid);
        } else {

            setFavorited(true);
            refreshIcon();
            notifyListener();

            addFavorite(tid);
        }

    }

    /**
     * Receives 1 or 0 at the click and again when the server answer arrives.
     */
    public interface FavoriteCallback {
        void onStateChanged(int zanState);
    }

    private void setFavorited(boolean favorited) {
        this.zanState = favorited ? 1 : 0;
    }

    /**
     * Sends a GET with the user's uid, the work tid and the session token as query parameters;
     * addHandler gets the reply.
     */
    private void addFavorite(String tid) {

        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.artboard.example";
        builder.path = "/favorite/add";
        builder.putQueryParam("uid", SessionManager.getInstance().getUid());
        builder.putQueryParam("tid", tid);
        builder.putQueryParam("token", SessionManager.getInstance().getSession());

        HttpRequests.get(builder, addHandler);
    }

    /**
     * Same request shape as addFavorite, on the cancel path; cancelHandler gets the reply.
     */
    private void cancelFavorite(String tid) {

        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.artboard.example";
        builder.path = "/favorite/cancel";
        builder.putQueryParam("uid", SessionManager.getInstance().getUid());
        builder.putQueryParam("tid", tid);
        builder.putQueryParam("token", SessionManager.getInstance().getSession());

        HttpRequests.get(builder, cancelHandler);
    }

    private AsyncHttpResponseHandler addHandler = new BaseTextResponseHandler() {

        // A network or HTTP failure rolls back to not favorited.
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                Throwable error) {
            Toaster.showToast("收藏失败");
            setFavorited(false);
            refreshIcon();
            notifyListener();
        };

        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {

            // An empty body leaves the state, icon and callback untouched, so the optimistic value
            // stays.
            if (!TextUtils.isEmpty(responseString)) {
                BaseObject data = null;
                // A parse failure leaves data null, which the check below treats as failure.
                try {
                    data = JSONObject.parseObject(responseString, BaseObject.class);
                } catch (JSONException e) {

                }
                // Only errno 0 counts as success. The current activity is cast to BaseActivity to
                // record a tracking event for this tid.
                if (data != null && data.errno == 0) {

                    ((BaseActivity) AppContext.getInstance().getCurrentActivity())
                            .sendTrackingEvent(SessionManager.getInstance().getUid(), "帖子详情", "点击收藏", tid, null);

                    Toaster.showToast("收藏成功");
                } else {
                    Toaster.showToast("收藏失败");
                    setFavorited(false);
                }
                // Repaints and notifies in both branches, so the callback hears the confirmed or
                // restored state.
                refreshIcon();
                notifyListener();

            }
        };
    };

    private AsyncHttpResponseHandler cancelHandler = new BaseTextResponseHandler() {

        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                Throwable error) {
            // A failed cancel restores favorited, zanState 1.
            Toaster.showToast("取消失败");
            setFavorited(true);
            refreshIcon();
            notifyListener();
        };

        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {

            if (!TextUtils.isEmpty(responseString)) {
                BaseObject data = null;
                try {
                    data = JSONObject.parseObject(responseString, BaseObject.class);
                } catch (JSONException e) {

                }
                if (data != null && data.errno == 0) {
                    Toaster.showToast("取消成功");
                } else {
                    Toaster.showToast("取消失败");
                    // A nonzero errno or an unparsable body also rolls back to favorited.
                    setFavorited(true);
                }
                refreshIcon();
                notifyListener();

            }

        };
    };

    /**
     * Passes the current zanState; does nothing when bind got no callback.
     */
    private void notifyListener() {
    	if(listener != null){
    		listener.onStateChanged(zanState);
    	}
    }

}
