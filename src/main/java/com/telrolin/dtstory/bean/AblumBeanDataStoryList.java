package com.telrolin.dtstory.bean;

/**
 * Fixes PublicUseBean's type parameter to AblumBean and parses JSON into this type.
 */
public class AblumBeanDataStoryList extends PublicUseBean<AblumBean>
{
    public static AblumBeanDataStoryList parse(String json)
    {
        return BeanParseUtil.parse(json, AblumBeanDataStoryList.class);
    }
    
}
