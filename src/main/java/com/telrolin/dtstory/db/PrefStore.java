/*
 * Typed getters and setters over SPUtils key-value storage for two VIP tag image URLs, a second
 * head portrait and nick name, and the current record bandu id and voice type. Each getter passes
 * a fallback to SPUtils.get: "" for the strings and -1 for the ints. Callers reach it through one
 * lazily created instance, and each setter shares its key constant with the matching getter.
 */
package com.telrolin.dtstory.db;

import com.telrolin.dtstory.utils.SPUtils;

public class PrefStore {
    private static PrefStore mInstance = null;
    /**
     * Each get/set pair must use the same key, because a value saved under one key is read back
     * only under that exact string.
     */
    private final String KEY_HOME_VIP_TAG_URL = "home_vip_tag_right_url";
    private final String KEY_LIST_VIP_TAG_URL = "list_vip_tag_left_url";
    private final String KEY_SECOND_HEAD_PORTRAIT = "second_head_portrait";
    private final String KEY_SECOND_NICK_NAME = "second_nick_name";
    private final String KEY_BANDUID = "record_bandu_id";
    private final String KEY_VOICETYPE = "record_voice_type";

    /**
     * 获取首页右上角，VIPTag图片URL
     *
     * @return String
     */
    public String getHomeVipTagUrl() {
        // The result is cast to String, so a non-String value stored under this key would throw
        // ClassCastException.
        return (String)SPUtils.get(KEY_HOME_VIP_TAG_URL,"");
    }
    /**
     * 保存首页右上角，VIPTag图片URL
     *
     * @param url
     */
    public void setHomeVipTagUrl(String url) {
        SPUtils.put(KEY_HOME_VIP_TAG_URL, url);
    }

    /**
     * 获取列表/专辑详情，VIPTag图片URL
     *
     * @return String
     */
    public String getListVipTagUrl() {
        return (String)SPUtils.get(KEY_LIST_VIP_TAG_URL,"");
    }

    /**
     * 保存列表/专辑详情，VIPTag图片URL
     *
     * @param url
     */
    public void setListVipTagUrl(String url) {
        SPUtils.put(KEY_LIST_VIP_TAG_URL, url);
    }

    /**
     * 获取用户第二助手头像
     *
     * @return String
     */
    public String getSecondHeadPortrait() {
        return (String)SPUtils.get(KEY_SECOND_HEAD_PORTRAIT,"");
    }

    /**
     * 保存第二助手头像
     *
     * @param headPortrait String
     */
    public void setSecondHeadPortrait(String headPortrait) {
        SPUtils.put(KEY_SECOND_HEAD_PORTRAIT, headPortrait);
    }

    public String getSecondNickName() {
        return (String)SPUtils.get(KEY_SECOND_NICK_NAME,"");
    }

    public void setSecondNickName(String nickName) {
        SPUtils.put(KEY_SECOND_NICK_NAME, nickName);
    }

    public void setCurrentRecordBanduId(int banduId) {
        SPUtils.put(KEY_BANDUID, banduId);
    }

    public int getCurrentRecordBanduId() {
        // The cast unboxes an Integer, so -1 is what comes back when nothing is stored and the
        // fallback is used.
        return (int)SPUtils.get(KEY_BANDUID,-1);
    }

    public void setCurrentRecordVoiceType(int type) {
        SPUtils.put(KEY_VOICETYPE, type);
    }

    public int getCurrentRecordVoiceType() {
        return (int)SPUtils.get(KEY_VOICETYPE,-1);
    }

    /**
     * Private, so getInstance is the only way to obtain a PrefStore.
     */
    private PrefStore(){

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static PrefStore getInstance() {
        if (mInstance == null) {
            mInstance = new PrefStore();
        }
        return mInstance;
    }
}
