/*
 * Base64-encodes the UTF-8 bytes of a mobile number through Base64Local; null and empty input come
 * back unchanged.
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * A mobile number is never sent as typed: the sms-code request and the login form carry it Base64
 * encoded.
 */
public class EncodeUtils {
    public static String getEncodeMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        return Base64Local.encode(mobile.getBytes(Charset.forName("UTF-8")));
    }
}
