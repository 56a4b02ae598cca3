package com.app.meiyuan.crash;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends one entry per crash to the log: time, tag and message, then the stack trace.
 */
class CrashLogWriter {

    static synchronized void write(File logFile, String tag, String message, Throwable ex) throws Exception {
        PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
        try {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + tag + ": " + message);
            ex.printStackTrace(writer);
            writer.println();
        } finally {
            writer.close();
        }
    }
}
