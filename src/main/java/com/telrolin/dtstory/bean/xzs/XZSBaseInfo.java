/*
 * Holds a column's descriptive data: cover, icon, name, subhead, last update time, the user's
 * subscription state and the subscriber count. parse builds it by handing the JSON text and this
 * class to BeanParseUtil.
 */
package com.telrolin.dtstory.bean.xzs;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

public class XZSBaseInfo extends PublicUseBean<XZSBaseInfo> {
    public int columnid;
    public String contenttype;
    public String coverurl;
    public String description;
    public String iconurl;
    public long lasterupdatedate;
    public String name;
    public String subhead;
    public boolean usersubstatus;
    public int subscribecount;

    public static XZSBaseInfo parse(String json) {
        return BeanParseUtil.parse(json, XZSBaseInfo.class);
    }

}
