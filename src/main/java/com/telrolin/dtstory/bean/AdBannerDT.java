package com.telrolin.dtstory.bean;

/**
 * Binds PublicUseBean's type parameter to AdBanner and parses JSON into this type.
 */
public class AdBannerDT extends PublicUseBean<AdBanner>
{
    public static AdBannerDT parse(String json)
    {
        return BeanParseUtil.parse(json, AdBannerDT.class);
    }
    
}
