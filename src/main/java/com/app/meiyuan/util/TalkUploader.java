/*
 * Uploads a recorded talk file as a POST with optional duration and location fields. The reply is
 * parsed as a Pointcmt and passed to the callback given at construction, but only when errno is 0.
 * A failure without a body shows a toast; any other failure or unsuccessful reply ends with no
 * callback.
 */
package com.app.meiyuan.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.bean.Pointcmt;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;

import java.io.File;

/**
 * TalkUploader
 */
public class TalkUploader {

    /**
     * The same object is the callback and, through resolveContext, the source of a Context.
     */
    private PointcmtCallback listener;

    public TalkUploader(PointcmtCallback ctx) {
        this.listener = ctx;
    }

    public interface PointcmtCallback {
        void onPointcmtLoaded(Pointcmt data);
    }

    /**
     * Accepts an Activity or a support Fragment; a Fragment yields its host activity, which is
     * null while it is detached. Any other callback type throws RuntimeException.
     */
    private Context resolveContext() {
        Activity activity = null;
        if (listener instanceof Activity) {
            activity = (Activity) listener;
        } else if (listener instanceof Fragment) {
            Fragment fragment = (Fragment) listener;
            activity = fragment.getActivity();
        } else {
            throw new RuntimeException("context must be an Activity or a Fragment");
        }

        return activity;
    }

    /**
     * talkFile is always sent as talk_file. duration and location are added only when non-empty,
     * so null or an empty string leaves the field out.
     */
    public void uploadTalk(File talkFile, String duration, String location) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.artboard.example";
        builder.path = "/v1_2/correct/upload_talk";

        builder.putFile("talk_file", talkFile);
        if (!TextUtils.isEmpty(duration)) {
            builder.putBodyParam("duration", duration);
        }
        if (!TextUtils.isEmpty(location)) {
            builder.putBodyParam("location", location);
        }

        HttpRequests.post(builder, uploadHandler);
    }

    private AsyncHttpResponseHandler uploadHandler = new BaseTextResponseHandler() {

        public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,
                Throwable error) {
            // A failure that carries a body shows nothing.
            if (TextUtils.isEmpty(responseString)) {
                Toaster.showToast("获取数据失败");
            }
        };

        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {

            if (!TextUtils.isEmpty(responseString)) {
                Pointcmt data = null;
                try {
                    data = JSONObject.parseObject(responseString, Pointcmt.class);
                } catch (JSONException e) {

                }

                // A parse error leaves data null, so only a parsed reply with errno 0 reaches the
                // callback.
                if (data != null && data.errno == 0) {
                    listener.onPointcmtLoaded(data);
                }

            }
        };
    };

}
