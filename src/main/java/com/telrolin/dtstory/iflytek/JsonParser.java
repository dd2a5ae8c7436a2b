/*
 * Turns iFlytek JSON answers into plain text: parseIatResult for dictation and parseTransResult
 * for translation. Both catch every error, print it and return a string, so callers never get an
 * exception.
 */
package com.telrolin.dtstory.iflytek;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞识别结果的 json 转成文字
 */
public class JsonParser {

    /**
     * Dictation result {"ws":[{"cw":[{"w":"word"}, ...]}, ...]}: the first candidate word of each
     * segment, joined; "" when the text is not such JSON.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // A segment with an empty cw list adds nothing, and candidates after the first are
                // ignored.
                if (items.length() > 0) {
                    ret.append(items.getJSONObject(0).getString("w"));
                }
            }
        } catch (Exception e) {
            // The words gathered before the error are still returned. For example, two good
            // segments followed by a malformed one give the first two words.
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Translation result {"trans_result":{"dst":..,"src":..}}: the field key ("dst" or "src");
     * "" when missing.
     */
    public static String parseTransResult(String json, String key) {
        try {
            JSONObject joResult = new JSONObject(json);
            JSONObject transResult = joResult.optJSONObject("trans_result");
            if (transResult == null) {
                return "";
            }
            // optString gives an empty string when key is absent, and converts a non-string value
            // to its text.
            return transResult.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
