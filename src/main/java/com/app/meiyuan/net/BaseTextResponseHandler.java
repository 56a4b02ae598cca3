/*
 * Turns a raw byte response into text and passes it on as a success only when the server's JSON
 * envelope reports errno 0. The byte onSuccess decodes with the set charset and parses a
 * BaseObject. It then routes to the String onSuccess, or for empty text, bad JSON or a nonzero
 * errno, to the String onFailure. The byte onFailure goes straight to the String onFailure.
 */
package com.app.meiyuan.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class BaseTextResponseHandler extends AsyncHttpResponseHandler {
	private static final String LOG_TAG = "BaseTextHttpResponseHandler";

	public BaseTextResponseHandler() {
		this("UTF-8");
	}

	public BaseTextResponseHandler(String encoding) {
		setCharset(encoding);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

		String s = getResponseString(responseBytes, getCharset());
		BaseObject object = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				// A JSONException is swallowed, so object stays null and the parse-failure branch
				// below handles it.
				object = JSONObject.parseObject(s, BaseObject.class);
			} catch (JSONException e) {

			}
			if (object == null) {
				Toaster.showToast("数据解析失败");
				onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), new Throwable("数据解析失败"));
			} else if (object.errno == 0) {
				onSuccess(statusCode, headers, s);
			} else {
				ErrorCodeHandler.handleErrorCode(object.errno);
				// For a nonzero errno, ErrorCodeHandler reacts first, then the failure carries the
				// code as its message; for example, errno 5 gives "5".
				onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), new Throwable(object.errno + ""));
			}
		} else {
			Toaster.showToast("数据解析失败");
			onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), new Throwable("数据解析失败"));
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), throwable);

	}

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	/**
	 * Null bytes give null, and an unknown charset logs and gives null. One leading '?' is
	 * dropped, so "?{}" becomes "{}".
	 */
	public static String getResponseString(byte[] stringBytes, String charset) {
		try {
			String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
			if (toReturn != null && toReturn.startsWith("?"))
				toReturn = toReturn.substring(1);
			return toReturn;
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}
	}
}
