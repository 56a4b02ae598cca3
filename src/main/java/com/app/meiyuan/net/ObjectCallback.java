package com.app.meiyuan.net;

import com.app.meiyuan.bean.BaseObject;

/**
 * A JsonResponseHandler whose callbacks are named onSuccess and onFailure. Subclass it with a
 * concrete type, e.g. new ObjectCallback<Foo>() {...}.
 */
public abstract class ObjectCallback<T extends BaseObject> extends JsonResponseHandler<T> {

    public abstract void onSuccess(T obj);

    public abstract void onFailure(T obj, String failedMessage, String response);

    @Override
    public void onData(T obj) {
        onSuccess(obj);
    }

    @Override
    public void onError(T obj, String failedMessage, String response) {
        onFailure(obj, failedMessage, response);
    }
}
