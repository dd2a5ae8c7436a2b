/*
 * Splits a URL at its first '?'. UrlPage gives the trimmed part before it, and URLRequest gives
 * the parameters after it, up to any '#'.
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拆分链接：问号前的地址和问号后的参数
 */
public class UrlParseUtil {

    /** 问号前的部分 */
    public static String UrlPage(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        // Without a '?', the whole URL is trimmed and returned.
        return index < 0 ? url.trim() : url.substring(0, index).trim();
    }

    /**
     * The query parameters in their order, values URL-decoded; a parameter without "=" gets "".
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from "a=1&&b=2" or a trailing '&' are skipped. A repeated key keeps its
        // first position in the map but takes the last value.
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // Only the value is decoded, so '+' becomes a space and %XX escapes are resolved;
                // keys stay as written.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // 解不开时保留原文
            }
            params.put(key, value);
        }
        return params;
    }
}
