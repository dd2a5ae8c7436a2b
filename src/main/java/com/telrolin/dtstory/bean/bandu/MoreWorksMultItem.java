/*
 * One row of a multi-type list whose type is fixed by the constructor and returned by
 * `getItemType`. `changeItemData` fills `banduInfo`, `groupTitle` or `recordWorksItem` to match
 * that type and leaves the other two null.
 */
package com.telrolin.dtstory.bean.bandu;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MoreWorksMultItem implements MultiItemEntity{
    public static final int WORKS_INFO = 22;//伴读信息
    public static final int WORKS_TITLE = 12;//分组标题
    public static final int WORKS_ITEM = 32;//作品条目

    public BanduBean banduInfo;
    public MoreWorksBean.RecordWroksItem recordWorksItem;

    public String groupTitle;

    private int itemType;


    public MoreWorksMultItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
