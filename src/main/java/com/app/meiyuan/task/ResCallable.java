package com.app.meiyuan.task;

import java.util.concurrent.Callable;

/**
 * A task that names the string resource of its own progress message.
 */
public interface ResCallable<T> extends Callable<T> {
    int getMessageResId();
}
