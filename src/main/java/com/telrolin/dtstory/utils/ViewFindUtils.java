/*
 * Wraps findViewById in a generic unchecked cast so callers need no explicit cast.
 */
package com.telrolin.dtstory.utils;

import android.view.View;

/**
 * View绑定工具
 */
public class ViewFindUtils {

    /**
     * 查找View
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }

}
