/*
 * Holds a list of home buttons. The public field and the getter and setter reach the same list.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class HomeButtonItemData extends PublicUseBean<HomeButtonItemData>{
    public List<HomeButtonItem> list;

    public List<HomeButtonItem> getList() {
        return list;
    }

    public void setList(List<HomeButtonItem> list) {
        this.list = list;
    }
    public static HomeButtonItemData parse(String strJson) {
        return BeanParseUtil.parse(strJson, HomeButtonItemData.class);
    }
}
