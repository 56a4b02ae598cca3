package com.app.meiyuan.util;

import java.security.MessageDigest;

/**
 * One-way digest used for passwords before they are sent and as the last step of request signs:
 * lowercase hex MD5 of the UTF-8 bytes.
 */
public class PasswordEncoder {

    public static String encode(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
