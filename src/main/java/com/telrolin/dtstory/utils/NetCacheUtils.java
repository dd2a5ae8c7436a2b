/*
 * Each public method passes one fixed ACache key to cache, so a single call either writes or,
 * given null, reads. The store is opened from the application context on every call. Each method
 * needs its own key string, because two methods sharing a key would overwrite each other.
 */
package com.telrolin.dtstory.utils;

import com.telrolin.dtstory.DiantiApplication;

import org.afinal.simplecache.ACache;

/**
 * The last good answer of each list, kept for offline use and a quick first paint. Each method
 * stores its argument when it is not null and otherwise returns what was stored (null if nothing).
 */
public class NetCacheUtils {

    private static String cache(String key, String value) {
        ACache aCache = ACache.getACache(DiantiApplication.context);
        // A null argument selects reading, so null can never be stored to clear an entry. After a
        // write, the same value is returned, so callers can use the result either way.
        if (value == null) {
            return aCache.getAsString(key);
        }
        aCache.put(key, value);
        return value;
    }

    /** 首页轮播广告 */
    public static String adListCache(String value) {
        return cache("net_cache_ad_list", value);
    }

    /** 首页按钮 */
    public static String getHomeVipListCache(String value) {
        return cache("net_cache_home_vip_list", value);
    }

    /** 首页第一屏布局 */
    public static String dayRecommendCache(String value) {
        return cache("net_cache_day_recommend", value);
    }

    public static String mmwkBannerCache(String value) {
        return cache("net_cache_mmwk_banner", value);
    }

    public static String mmwkNavCache(String value) {
        return cache("net_cache_mmwk_nav", value);
    }

    public static String mmwkLayoutCache(String value) {
        return cache("net_cache_mmwk_layout", value);
    }

    /** 充值方案 */
    public static String rechargePlanlistCache(String value) {
        return cache("net_cache_recharge_plan_list", value);
    }

    /** 热门搜索 */
    public static String hotSearchList(String value) {
        return cache("net_cache_hot_search_list", value);
    }

    /** 全部分类 */
    public static String tagGroupRecommandListCache(String value) {
        return cache("net_cache_tag_group_recommand_list", value);
    }
}
