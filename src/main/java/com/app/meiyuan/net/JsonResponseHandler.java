/*
 * Decodes a JSON response into the subclass's BaseObject type and sends it to onData when errno is
 * 0 and to onError in every other case. The constructor reads the type argument from the
 * subclass's generic superclass, and onSuccess parses with that type. By default, onError either
 * passes the errno to ErrorCodeHandler or shows a toast.
 */
package com.app.meiyuan.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;

import org.apache.http.Header;

public abstract class JsonResponseHandler<T extends BaseObject> extends AsyncHttpResponseHandler {

    private Class<T> entityClass;

    public JsonResponseHandler() {
        setCharset("UTF-8");
        // Needs a subclass that directly extends JsonResponseHandler with a concrete type, such as
        // new JsonResponseHandler<Foo>() {}; a raw or type-variable argument fails these casts.
        ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();
        entityClass = (Class<T>) superType.getActualTypeArguments()[0];
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        if (bytes == null) {
            // Null bytes become empty text, which ends in onError's empty-data message.
            bytes = new byte[0];
        }

        String s = "";
        try {
            s = new String(bytes, getCharset());
            if (s.startsWith("?")) {
                s = s.substring(1);
            }
        } catch (UnsupportedEncodingException e) {

        }
        if (TextUtils.isEmpty(s)) {
            onError(null, "返回数据为空", s);
            return;
        }

        T object;
        try {
            object = JSONObject.parseObject(s, entityClass);
        } catch (JSONException e) {
            onError(null, "返回数据格式错误", s);
            return;
        }
        if (object == null) {
            onError(null, "返回数据格式错误", s);
            return;
        }
        if (object.errno == 0) {
            onData(object);
        } else {
            onError(object, "返回数据错错误：" + object.errno, s);
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // Status, headers and body are dropped, so every transport failure reaches onError with a
        // null object.
        onError(null, "获取数据失败", "");
    }

    public void onData(T obj) {
    }

    /**
     * When an object is given, its errno goes to ErrorCodeHandler and the message is not shown.
     */
    public void onError(T obj, String failedMessage, String response) {
        if (obj != null) {
            ErrorCodeHandler.handleErrorCode(obj.errno);
        } else {
            Toaster.showToast(failedMessage);
        }
    }
}
