/*
 * A Serializable bean with one String field for each item of the WeChat login form. Each field has
 * a plain getter and setter, with no checks or conversions. The profile fields keep WeChat's
 * lower-case names, and appid and channelid sit beside them.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * The WeChat login form: the WeChat profile plus the app and channel ids, sent as "loginform".
 */
public class LoginformParamWeixin implements Serializable {

    /**
     * Set by the caller, not taken from the WeChat profile; nothing here checks that either id is
     * present.
     */
    private String appid;
    private String channelid;
    /**
     * unionid and openid both identify the WeChat user and are stored exactly as given, each
     * possibly null.
     */
    private String unionid;
    private String openid;
    private String nickname;
    /**
     * Kept as a String in whatever form it arrives; nothing here converts it to a number or an
     * enum.
     */
    private String sex;
    private String province;
    private String city;
    private String country;
    /**
     * The avatar address is only stored here; no loading or validation happens.
     */
    private String headimgurl;
    /**
     * Because the class declares no serialVersionUID, the JVM derives one from the class's shape,
     * and adding or removing a field changes it.
     */
    private String language;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
