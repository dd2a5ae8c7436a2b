/*
 * Joins the ids with commas, each by its toString; both a null list and an empty list give "".
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;

import java.util.List;

public class MiscUtils {

    /** id 列表转为 "1,2,3" */
    public static String idsToString(List<Integer> ids) {
        if (ids == null) {
            return "";
        }
        return TextUtils.join(",", ids);
    }
}
