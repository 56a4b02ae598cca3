package com.app.meiyuan.crash;

import android.content.Context;

import com.app.meiyuan.crash.report.AbstractCrashReporter;

import java.io.File;

/**
 * Installs the crash handler with its log file and reporter. A log left by an earlier crash whose
 * upload was not accepted is sent again at start.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private AbstractCrashReporter reporter;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public HttpClient setCrashReporter(AbstractCrashReporter reporter) {
        this.reporter = reporter;
        return this;
    }

    public void start(Context context) {
        File logFile = new File(context.getFilesDir(), "crash.log");
        CrashHandler.getInstance().init(logFile, reporter);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        if (logFile.length() > 0) {
            reporter.onLogSaved(logFile);
        }
    }
}
