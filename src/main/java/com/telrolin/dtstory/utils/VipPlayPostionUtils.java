/*
 * Remembers the last played story id for each product and each album in SPUtils, under
 * "ksproductid" or "ksablumid" followed by the id. The value -1 means none: setters ignore a -1 in
 * either argument, and getters return -1 when nothing is stored.
 */
package com.telrolin.dtstory.utils;

public class VipPlayPostionUtils {
    public static void setProductPlayStoryId(int productId, int storyId) {
        if (productId == -1 || storyId == -1) {
            return;
        }
        SPUtils.put("ksproductid" + productId, storyId);
        LogUtil.e("setProductPlayStoryId" + productId + "    " + storyId);
    }

    public static int getProductPlayStoryId(int productId) {
        // The stored value is cast to Integer, so the key must hold an int.
        int lastId = (Integer) SPUtils.get("ksproductid" + productId, -1);
        LogUtil.e("getProductPlayStoryId" + lastId);
        return lastId;
    }

    public static void setAblumPlayStoryId(int productId, int storyId) {
        if (productId == -1 || storyId == -1) {
            return;
        }
        SPUtils.put("ksablumid" + productId, storyId);
        LogUtil.e("setAblumPlayStoryId" + productId + "    " + storyId);
    }

    public static int getAblumPlayStoryId(int productId) {
        int lastId = (Integer) SPUtils.get("ksablumid" + productId, -1);
        LogUtil.e("getAblumPlayStoryId" + lastId);
        return lastId;
    }
}
