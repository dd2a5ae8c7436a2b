/*
 * Parses a response with VIP info. The nested VipInfo holds the UserRightsData list and is
 * serializable so it can travel with its entries.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class UserRightsInfoBean extends PublicUseBean<UserRightsInfoBean>{

    public VipInfo vipinfo;

    public static class VipInfo implements Serializable{
        public List<UserRightsData> rights;
    }

    public static UserRightsInfoBean parse(String jsonData){return BeanParseUtil.parse(jsonData,UserRightsInfoBean.class);}

}
