/*
 * Encodes bytes as one line of standard Base64, padding kept.
 */
package com.telrolin.dtstory.utils;

import android.util.Base64;

/**
 * Standard Base64 on one line (no wrapping), for values put into urls and logs.
 */
public class Base64Local {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
