package com.app.meiyuan.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * First step of a request sign: the canonical "k=v&k=v" text as Base64 of its UTF-8 bytes. The
 * result goes through PasswordEncoder. Returns null when the text cannot be encoded.
 */
public class SignEncoder {

    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
