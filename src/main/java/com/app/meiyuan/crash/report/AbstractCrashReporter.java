/*
 * Acts both as crash listener and as uncaught-exception handler. onLogSaved starts uploading a
 * saved log on a background thread. onCrash then waits up to ten seconds for that upload before
 * passing the crash to the handler that was the default when the reporter was built. Subclasses
 * supply only send.
 */
package com.app.meiyuan.crash.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.app.meiyuan.crash.CrashListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Sends the crash log in the background once it is saved, and after the send (or a timeout)
 * passes the crash on to uncaughtException.
 */
public abstract class AbstractCrashReporter implements CrashListener, Thread.UncaughtExceptionHandler {
    private static final long SEND_TIMEOUT_SECONDS = 10;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;
    /**
     * A single thread, so uploads run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds only the most recent upload; onCrash waits on that one alone.
     */
    private Future<?> sending;

    public AbstractCrashReporter(Context context) {
        this.context = context;
        // Captured at construction, so the reporter chains to whatever handler is the default at
        // that moment, not to one installed later.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * @param body "model|device id|app version"
     */
    protected abstract void send(String title, String body, File file);

    @Override
    public void onLogSaved(final File logFile) {
        final String title = context.getPackageName() + " crash";
        final String body = buildBody();
        sending = executor.submit(new Runnable() {
            @Override
            public void run() {
                send(title, body, logFile);
            }
        });
    }

    @Override
    public void onCrash(Thread thread, Throwable throwable) {
        try {
            if (sending != null) {
                // A timeout, an interruption or an exception thrown by send all land in the catch
                // below, so the crash still reaches the previous handler.
                sending.get(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uncaughtException(thread, throwable);
    }

    /**
     * Hands the crash to the handler that was the default before this reporter.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private String buildBody() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the package lookup failed, version stays empty and the body ends with the separator,
        // as in MODEL|id|.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Build.MODEL + "|" + deviceId + "|" + version;
    }
}
