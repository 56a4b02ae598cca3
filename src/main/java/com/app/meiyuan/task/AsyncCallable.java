package com.app.meiyuan.task;

/**
 * A task that finishes later: it hands its result to the callback when it has one.
 */
public interface AsyncCallable<T> {
    void call(ResultCallback<T> callback) throws Exception;
}
