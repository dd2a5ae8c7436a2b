/*
 * Holds one banner record decoded from JSON through BeanParseUtil: image and animated image URLs,
 * title, contenttype text, link, content id and a start and end time. It also declares string
 * constants for content kinds. No logic lives here beyond parsing.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * 文 件 名: AdBanner
 * 描    述: 首页广告、启屏页数据
 */
public class AdBanner implements Serializable
{
    public static final String ADBANNER_WEB = "web";
    
    public static final String ADBANNER_YOUZAN_WEB = "youzan_web";
    
    public static final String ADBANNER_ABLUM = "ablum";
    
    public static final String ADBANNER_STORY = "story";
    
    public static final String ADBANNER_ADVER = "adver";
    
    public static final String ADBANNER_SPECIAL = "special";
    
    public static final String ADBANNER_ARTICLE = "article";

    /**
     * 列表==专辑
     */
    public static final String ADBANNER_PRODUCT_ABLUM = "product_ablum";

    /**
     * 列表==巅峰学园
     */
    public static final String ADBANNER_PRODUCT_MMWK = "product_mmwk";

    /**
     * 列表==巅峰学园的专辑
     */
    public static final String ADBANNER_PRODUCT_MMWK_ABLUM = "product_mmwk_ablum";

    /**
     * 列表==音频节目
     */
    public static final String ADBANNER_PRODUCT_STORY = "product_story";

    /**
     * 列表==亲子年卡
     */
    public static final String ADBANNER_PRODUCT_YEARPACKAGE = "product_yearpackage";

    /**
     * 列表==阅读套餐
     */
    public static final String ADBANNER_PACKS = "packs";

    /**
     * 管道服务==单品
     */
    public static final String ADBANNER_PRE = "product";

    /**
     * 管道服务==订阅巅峰学园
     */
    public static final String ADBANNER_SUBSCRIBE_MMWK = "subscribe_mmwk";

    /**
     * 管道服务==订阅阅读套餐
     */
    public static final String ADBANNER_SUBSCRIBE_STORY = "subscribe_story";

    /**
     * 亲子线上==巅峰学园
     */
    public static final String SUBSCRIBE_MMWK_COLUMN = "subscribe_mmwk_column";

    /**
     * 亲子线上==专辑
     */
    public static final String SUBSCRIBE_ALBUM_COLUMN = "subscribe_album_column";
    
    public String imgurl;
    
    public String imggifurl;
    
    /**
     * -1 stays when the JSON has no adid, so a missing id can be told apart from 0.
     */
    public int adid = -1;
    
    public String title;
    
    /**
     * Stays false unless the JSON sets it.
     */
    public boolean whole = false;
    
    public String contenttype;
    
    public String link;
    
    public String startpageid;
    
    public long starttime;
    
    public long endtime;
    
    /**
     * Like adid, -1 remains when the JSON carries no contentid.
     */
    public int contentid = -1;
    
    /**
     * Returns null for empty or malformed input instead of throwing.
     */
    public static AdBanner parse(String json)
    {
        return BeanParseUtil.parse(json, AdBanner.class);
    }
    
}
