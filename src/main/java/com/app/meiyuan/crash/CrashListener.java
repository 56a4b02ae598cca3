/*
 * Callbacks from CrashHandler: onLogSaved after the log write attempt, then onCrash on a Looper
 * thread.
 */
package com.app.meiyuan.crash;

import java.io.File;

public interface CrashListener {

    void onLogSaved(File logFile);

    void onCrash(Thread thread, Throwable throwable);

}
