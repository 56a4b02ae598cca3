package com.app.meiyuan;

/**
 * A place to keep flags used throughout app to control behaviors.
 */
public final class AppFlags {
    public static final boolean DEBUG = true;

}
