package com.app.meiyuan.task;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.concurrent.Callable;

/**
 * Runs a task off the main thread, optionally behind a progress dialog, and hands its result or
 * exception to the callbacks on the main thread.
 */
public class AsyncRunner {

    public static <T> void run(final Activity activity, CharSequence title, CharSequence message,
                               final Callable<T> callable, final ResultCallback<T> callback,
                               final ResultCallback<Exception> exceptionCallback, boolean cancelable, boolean showDialog) {
        final ProgressDialog dialog = showDialog ? ProgressDialog.show(activity, title, message, true, cancelable) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(activity, dialog, callable.call(), null, callback, exceptionCallback);
                } catch (Exception e) {
                    deliver(activity, dialog, null, e, callback, exceptionCallback);
                }
            }
        }).start();
    }

    public static <T> void run(Activity activity, int titleResId, int messageResId, Callable<T> callable,
                               ResultCallback<T> callback, ResultCallback<Exception> exceptionCallback) {
        run(activity, activity.getString(titleResId), activity.getString(messageResId), callable, callback,
                exceptionCallback, false, true);
    }

    public static <T> void run(Activity activity, int titleResId, ResCallable<T> callable,
                               ResultCallback<T> callback, ResultCallback<Exception> exceptionCallback) {
        run(activity, titleResId, callable.getMessageResId(), callable, callback, exceptionCallback);
    }

    public static <T> void run(final Activity activity, int titleResId, int messageResId,
                               final AsyncCallable<T> callable, final ResultCallback<T> callback,
                               final ResultCallback<Exception> exceptionCallback) {
        final ProgressDialog dialog = ProgressDialog.show(activity, activity.getString(titleResId),
                activity.getString(messageResId), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call(new ResultCallback<T>() {
                        @Override
                        public void onResult(T result) {
                            deliver(activity, dialog, result, null, callback, exceptionCallback);
                        }
                    });
                } catch (Exception e) {
                    deliver(activity, dialog, null, e, callback, exceptionCallback);
                }
            }
        }).start();
    }

    private static <T> void deliver(Activity activity, final ProgressDialog dialog, final T result, final Exception error,
                                    final ResultCallback<T> callback, final ResultCallback<Exception> exceptionCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (error != null) {
                    if (exceptionCallback != null) {
                        exceptionCallback.onResult(error);
                    }
                } else if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
