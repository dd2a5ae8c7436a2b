/*
 * Stores and reads values in the single preferences file FILE_NAME, opened from the application
 * context on each call. put picks the editor method from the runtime type and falls back to
 * toString for other types. get picks the reader from the type of the default, so a key must be
 * read with a default of the same type it was written with. Writes use apply, so the new value is
 * visible at once while the disk write happens in the background.
 */
package com.telrolin.dtstory.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrolin.dtstory.DiantiApplication;

/**
 * SharedPreferences access where the type of the value (or of the default) picks how it is
 * stored and read.
 */
public class SPUtils {

    /** 与 PlayCacheAndAnalysisBehaviorSPUtils 同一个文件 */
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp() {
        return DiantiApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object == null) {
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value, read with the type of defaultObject, or defaultObject when the key
     * was never written.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        // A key stored with a type other than the default's makes the SharedPreferences getter
        // throw ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or a default of any type not listed above, reads a string; with a null
        // default, an absent key gives null.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
