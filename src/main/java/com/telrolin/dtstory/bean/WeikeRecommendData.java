/*
 * Groups a response's banners, collected products and a paged hot product list, all parsed from
 * JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class WeikeRecommendData  extends PublicUseBean<WeikeRecommendData>{

    /** "banner_list"  */
    public List<AdBanner> banner_list;

    /** 收藏数据*/
    public List<CommonProductsBean> collect_list;
    //热门微课数据
    public WeikeHoData hot_list;

    /** json数据解析*/
    public static WeikeRecommendData parse(String jsonData){
        return BeanParseUtil.parse(jsonData,WeikeRecommendData.class);

    }
}
