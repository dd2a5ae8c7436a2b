package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * Holds the banner_list array of AdBanner records, parsed from JSON with BeanParseUtil, null on
 * failure.
 */
public class AdQinziBannerData extends PublicUseBean<AdQinziBannerData>
{
    public List<AdBanner> banner_list;
    
    public static AdQinziBannerData parse(String json)
    {
        return BeanParseUtil.parse(json, AdQinziBannerData.class);
    }
    
}
