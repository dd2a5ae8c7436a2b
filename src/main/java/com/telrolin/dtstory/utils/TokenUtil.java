/*
 * Caches the token, device id and session code in static fields, backed by SPUtils under the keys
 * "token", "deviceid" and "sessioncode". A getter reads storage only while its cached value is
 * null or empty, so an empty stored value is read again on every call. Each setter updates both
 * the cache and storage.
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;

public class TokenUtil {
    private static String token;
    private static String deviceid;
    private static String sessioncode;

    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = (String) SPUtils.get("token", "");
        }
        return token;
    }

    public static String getDeviceid() {
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = (String) SPUtils.get("deviceid", "");
        }
        return deviceid;
    }

    public static String getSessioncode() {
        if (TextUtils.isEmpty(sessioncode)) {
            sessioncode = (String) SPUtils.get("sessioncode", "");
        }
        return sessioncode;
    }

    public static void putToken(String token) {
        TokenUtil.token = token;
        SPUtils.put("token", token);
    }

    public static void putDeviceid(String devid) {
        TokenUtil.deviceid = devid;
        SPUtils.put("deviceid", devid);
    }

    public static void putSessioncode(String sesseoc) {
        TokenUtil.sessioncode = sesseoc;
        SPUtils.put("sessioncode", sesseoc);
    }
}
