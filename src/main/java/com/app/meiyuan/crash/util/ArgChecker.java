/*
 * Throws IllegalArgumentException naming the argument when the value is null; otherwise does
 * nothing.
 */
package com.app.meiyuan.crash.util;

public class ArgChecker {

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
