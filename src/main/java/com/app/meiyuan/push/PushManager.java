package com.app.meiyuan.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.RedNumObject;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.JsonResponseHandler;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.ActivityDetialActivity;
import com.app.meiyuan.ui.ArticleDetailActivity;
import com.app.meiyuan.ui.CorrectWorkDetailActivity;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.ui.SystemMsgListActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.ui.WebShellActivity;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.util.ApiConstants;
import com.tencent.android.tpush.XGPushConfig;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Binds this device to the logged-in user for pushes, keeps the unread counts per push type
 * (2 system messages, 3 private messages, 4 corrections) and opens the pages that pushes and
 * messages link to.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /**
     * Pages a "meiyuan://<page>?<extras>" link opens; the query parameters become the extras.
     */
    private static final Map<String, Class<?>> PAGES = new HashMap<String, Class<?>>();

    static {
        PAGES.put("web", WebShellActivity.class);
        PAGES.put("work", WorkDetailActivity.class);
        PAGES.put("correct", CorrectWorkDetailActivity.class);
        PAGES.put("user", UserHomeActivity.class);
        PAGES.put("article", ArticleDetailActivity.class);
        PAGES.put("activity", ActivityDetialActivity.class);
        PAGES.put("lesson", FollowDrawingDetailActivity.class);
        PAGES.put("letter", LetterTalkActivity.class);
        PAGES.put("sysmsg", SystemMsgListActivity.class);
    }

    private final Map<Integer, Object> pushObjects = new HashMap<Integer, Object>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void sendBindRequest() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        // A log-in drops the unread counts of whoever was logged in before and fetches this user's.
        pushObjects.clear();
        sendRedRequest();
        Context context = BaseApplication.getInstance();
        RequestParams params = newParams(ApiConstants.PUSH_BIND_PATH);
        params.putQueryParam(ApiConstants.PARAM_DEVICE_TYPE, "android");
        params.putQueryParam(ApiConstants.PARAM_XG_DEVICE_TOKEN, XGPushConfig.getToken(context));
        HttpRequests.get(params, new JsonResponseHandler<BaseObject>() {
            @Override
            public void onError(BaseObject obj, String failedMessage, String response) {
            }
        });
    }

    /**
     * Fetches the unread counts and posts a PushEventObject for each type that has some.
     */
    public void sendRedRequest() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        HttpRequests.get(newParams(ApiConstants.MSG_NUM_PATH), new JsonResponseHandler<RedNumObject>() {
            @Override
            public void onData(RedNumObject obj) {
                if (obj.data != null) {
                    setCount(2, obj.data.sys_msg == null ? 0 : obj.data.sys_msg.num);
                    setCount(3, obj.data.private_msg == null ? 0 : obj.data.private_msg.num);
                    setCount(4, obj.data.correct_msg == null ? 0 : obj.data.correct_msg.num);
                }
            }

            @Override
            public void onError(RedNumObject obj, String failedMessage, String response) {
            }
        });
    }

    private RequestParams newParams(String path) {
        RequestParams params = new RequestParams();
        params.scheme = ApiConstants.SCHEME;
        params.authority = ApiConstants.HOST;
        params.path = path;
        params.putQueryParam("uid", SessionManager.getInstance().getUid());
        return params;
    }

    private void setCount(int type, int num) {
        pushObjects.put(type, num);
        if (num > 0) {
            EventBus.getDefault().post(new PushEventObject(type));
        }
    }

    /**
     * The unread count (an Integer) of a push type, or null when none is known.
     */
    public Object getPushObject(int type) {
        return pushObjects.get(type);
    }

    public void removePushObject(int type) {
        pushObjects.remove(type);
    }

    /**
     * A delivered push: one more unread item of its type for the badges, and its link, if any, opened in the in-app
     * browser as coming from a push.
     */
    public void onPush(Context context, int type, String url) {
        Integer count = (Integer) pushObjects.get(type);
        setCount(type, count == null ? 1 : count + 1);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebShellActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isFromPush", "push");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens what a link points to: a web address in the in-app browser, or a page of the app named
     * by a "meiyuan://<page>?<extras>" link.
     */
    public void executePushJump(Context context, String jumpUrl) {
        Uri uri = Uri.parse(jumpUrl);
        Intent intent = new Intent();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            intent.setClass(context, WebShellActivity.class);
            intent.putExtra("url", jumpUrl);
        } else if ("meiyuan".equals(uri.getScheme()) && PAGES.containsKey(uri.getHost())) {
            intent.setClass(context, PAGES.get(uri.getHost()));
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
        } else {
            return;
        }
        context.startActivity(intent);
    }
}
