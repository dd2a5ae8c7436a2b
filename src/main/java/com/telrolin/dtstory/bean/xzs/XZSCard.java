/*
 * One card within a column: card id, image URL, publish time and a nested MasterUser. parse builds
 * it from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean.xzs;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;

public class XZSCard extends PublicUseBean<XZSCard> {
    public int columnid;
    public int id;
    public String imgurl;
    public long publishtime;
    public MasterUser userinfo;

    public static XZSCard parse(String json) {
        return BeanParseUtil.parse(json, XZSCard.class);
    }


}
