/*
 * Combines a VIP list and a banner list from one JSON response, parsed through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * vip 总数据
 */

public class VipAllData extends PublicUseBean<VipAllData> {

    public VipListBean vip_list;
    public List<AdBanner> banner_list;

    public static VipAllData parse(String jsonData) {
        return BeanParseUtil.parse(jsonData, VipAllData.class);
    }
}
