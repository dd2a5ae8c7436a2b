/*
 * Keeps the favored story ids as one comma-joined string under a single SPUtils key; removing an
 * id splits the string, drops the id and writes the rest back.
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地记下的已收藏题目 id，以逗号分隔存在 SPUtils 中
 */
public class FavorStoryCacheUtil {

    private static final String KEY_FAVOR_STORY_IDS = "favor_story_ids";

    /** 取消收藏后从本地记录中去掉 */
    public static void removeFovorStoryId(int storyId) {
        String ids = (String) SPUtils.get(KEY_FAVOR_STORY_IDS, "");
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        List<String> list = new ArrayList<>(Arrays.asList(ids.split(",")));
        // List.remove(Object) drops only the first equal entry, so a duplicated id keeps one copy.
        // Nothing is written when the id was absent.
        if (list.remove(String.valueOf(storyId))) {
            SPUtils.put(KEY_FAVOR_STORY_IDS, TextUtils.join(",", list));
        }
    }
}
