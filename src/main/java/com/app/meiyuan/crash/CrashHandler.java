/*
 * Records an uncaught exception to a log file and hands it to a CrashListener. init must run
 * before any crash reaches uncaughtException, because the stored file and listener are used there
 * without a null check. uncaughtException writes the log, reports it through onLogSaved on the
 * crashing thread, then calls onCrash on a new thread.
 */
package com.app.meiyuan.crash;

import android.os.Looper;
import android.util.Log;

import com.app.meiyuan.crash.util.ArgChecker;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();

    private static final CrashHandler INSTANCE = new CrashHandler();

    private CrashListener listener;
    private File logFile;


    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        ex.printStackTrace();

        try {
            // A failed write is only logged, so the listener is still told and called afterwards.
            CrashLogWriter.write(logFile, "CrashHandler", ex.getMessage(), ex);
        } catch (Exception e) {
            Log.w(TAG, e);
        }

        listener.onLogSaved(logFile);

        // The listener runs on its own Looper thread so it can show UI such as toasts.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                try {
                    listener.onCrash(thread, ex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // loop() does not return until the Looper is quit, which keeps this thread alive
                // for any UI the listener posts.
                Looper.loop();
            }
        }).start();
    }

    public void init(File logFile, CrashListener listener) {
        ArgChecker.checkNotNull("logFile", logFile);
        ArgChecker.checkNotNull("crashListener", listener);


        this.logFile = logFile;
        this.listener = listener;
    }
}
