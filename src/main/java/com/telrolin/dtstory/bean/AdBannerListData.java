package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * A list of AdBanner records decoded from JSON through BeanParseUtil; null on empty or invalid
 * input.
 */
public class AdBannerListData extends PublicUseBean<AdBannerListData>
{
    public List<AdBanner> list;
    
    public static AdBannerListData parse(String json)
    {
        return BeanParseUtil.parse(json, AdBannerListData.class);
    }
}
