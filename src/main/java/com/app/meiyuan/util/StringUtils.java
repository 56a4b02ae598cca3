package com.app.meiyuan.util;

/**
 * Length checks for user input, where a character outside ASCII (e.g. a Chinese one) counts as two,
 * and file-name helpers.
 */
public class StringUtils {

    public static int getLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    public static boolean isWithinLength(String s, int maxLength) {
        return getLength(s) <= maxLength;
    }

    /**
     * The number of characters, each counting one.
     */
    public static int getCharCount(String s) {
        return s.codePointCount(0, s.length());
    }

    /**
     * The last path segment without its extension, e.g. "a/b/c.amr" gives "c".
     */
    public static String getFileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
