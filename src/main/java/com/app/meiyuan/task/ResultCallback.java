package com.app.meiyuan.task;

public interface ResultCallback<T> {
    void onResult(T result);
}
