/*
 * Keeps the login state for the process: an in-memory session token, uid and cached user profile,
 * mirrored into the private "the_pref" SharedPreferences file. restoreSession reloads the saved
 * token and uid, saveSession records a new login and then sends a push bind and a profile request,
 * and logout clears memory and storage. The profile arrives asynchronously through
 * userInfoCallback, is stored by saveUserData and announced by posting a UserInfoEvent on the
 * default EventBus. getUid, getSession and getUserData answer only while loggedIn is true.
 */
package com.app.meiyuan.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.ui.LoginActivity;
import com.app.meiyuan.util.ErrorCodeHandler;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionManager {

    /**
     * Holder class idiom: the JVM creates INSTANCE on the first call to getInstance, and class
     * initialization is thread-safe by language rule.
     */
    private static class SessionHolder {
        public static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return SessionHolder.INSTANCE;
    }

    private SessionManager() {
    }

    /**
     * Gates every getter: while false, getUid and getSession return an empty string and
     * getUserData returns null.
     */
    private boolean loggedIn = false;
    private static final String UID_KEY = "uid";
    private static final String USER_DATA_KEY = "userdata";
    private String uid = "";
    private String session;
    private UserInfoObject.UserInfoContent userData;
    private static final String SESSION_KEY = "session";

    public String getUid() {
        if (loggedIn) {
            return uid;
        }
        return "";
    }

    public void saveUserData(UserInfoObject.UserInfoContent data) {
        // The cached field is replaced even when data is null, and the UserInfoEvent below is
        // posted in either case; only non-null data is written to storage.
        userData = data;
        if (userData != null) {
            ByteArrayOutputStream bOut = null;
            ObjectOutputStream objOut = null;
            try {
                bOut = new ByteArrayOutputStream();
                objOut = new ObjectOutputStream(bOut);
                objOut.writeObject(userData);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The serialized bytes are Base64-encoded so they fit a string preference; commit
            // writes synchronously before returning.
            if (objOut != null) {
                SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("the_pref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(USER_DATA_KEY, Base64.encodeToString(bOut.toByteArray(), Base64.DEFAULT));
                editor.commit();
            }
        }

        // 发出更新用户个人信息事件
        EventBus.getDefault().post(new UserInfoEvent(data));
    }

    /**
     * 获取用户数据
     */
    public UserInfoObject.UserInfoContent getUserData() {
        if (loggedIn) {
            if (userData == null) {
                loadUserData();
            }

            // With no cached and no stored profile, a fresh request starts and this call still
            // returns null; the result arrives later through saveUserData and a UserInfoEvent.
            if (userData != null) return userData;
            fetchUserInfo();
        }
        return null;
    }

    /**
     * 加载用户数据，读取持久化数据
     */
    private void loadUserData() {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("the_pref", Context.MODE_PRIVATE);
        String data = sp.getString(USER_DATA_KEY, null);
        if (data != null) {
            Object obj = null;
            try {
                ByteArrayInputStream bIn = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
                ObjectInputStream objIn = new ObjectInputStream(bIn);
                obj = objIn.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Data that fails to deserialize, or holds another type, leaves userData unchanged.
            if (obj != null && obj instanceof UserInfoObject.UserInfoContent) {
                UserInfoObject.UserInfoContent content = (UserInfoObject.UserInfoContent) obj;
                userData = content;
            }
        }

    }

    public String getSession() {
        if (loggedIn) {
            return session;
        }
        return "";
    }

    public void restoreSession(Context context) {
        SharedPreferences sp = context.getSharedPreferences("the_pref",
                Context.MODE_PRIVATE);
        String sessionStr = sp.getString(SESSION_KEY, "");
        String uidStr = sp.getString(UID_KEY, "");
        // Both values must be non-empty; otherwise nothing in memory changes.
        if (TextUtils.isEmpty(sessionStr) || TextUtils.isEmpty(uidStr)) {
            return;
        }
        session = sessionStr;
        uid = uidStr;
        loggedIn = true;
    }

    public void saveSession(Context context, String s, String u) {
        // In-memory fields are set first because fetchUserInfo reads uid and token through getUid
        // and getSession, which return empty strings until loggedIn is true.
        loggedIn = true;
        session = s;
        uid = u;
        SharedPreferences sp = context.getSharedPreferences("the_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SESSION_KEY, session);
        editor.putString(UID_KEY, uid);
        // apply writes in the background; readers already see the new in-memory values.
        editor.apply();
        PushManager.getInstance().sendBindRequest();
        fetchUserInfo();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logout(Context context) {
        loggedIn = false;
        session = null;
        // uid becomes null, but getUid still returns an empty string because loggedIn is false.
        uid = null;
        userData = null;
        SharedPreferences sp = context.getSharedPreferences("the_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SESSION_KEY);
        editor.remove(UID_KEY);
        editor.remove(USER_DATA_KEY);
        editor.apply();
    }

    public void openLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void fetchUserInfo() {
        requestUserInfo();
    }

    private AsyncHttpResponseHandler userInfoCallback = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                              Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
            // Empty responses, JSON parse failures and failed requests are all dropped silently; a
            // nonzero errno goes to ErrorCodeHandler, and only errno 0 with data updates the
            // profile.
            if (!TextUtils.isEmpty(responseString)) {
                UserInfoObject userInfoObject = null;
                try {
                    userInfoObject = JSONObject.parseObject(responseString, UserInfoObject.class);
                } catch (JSONException e) {
                }
                if (userInfoObject != null) {
                    if (userInfoObject.errno != 0) {
                        ErrorCodeHandler.handleErrorCode(userInfoObject.errno);
                    } else {

                        if (userInfoObject.data != null) {
                            SessionManager.getInstance().saveUserData(userInfoObject.data);
                        }
                    }
                }
            }
        }
    };

    private void requestUserInfo() {
        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.example";
        params.path = "/user/get_info";
        // Values come from the getters, so a request made while logged out sends empty strings.
        params.putQueryParam("uid", SessionManager.getInstance().getUid());
        params.putQueryParam("se_id", SessionManager.getInstance().getUid());
        params.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(params, userInfoCallback);
    }
}
