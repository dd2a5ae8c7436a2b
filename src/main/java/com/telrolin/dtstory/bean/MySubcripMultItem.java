/*
 * Row for a multi-type adapter: rows carry either a groupTitle or a subAlbumItem, and SUB_TITLE
 * (22) and SUB_ITEM (42) are the type codes.
 */
package com.telrolin.dtstory.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MySubcripMultItem implements MultiItemEntity {

    public static final int SUB_TITLE= 22;

    public static final int SUB_ITEM= 42;

    /**
     * Has no setter: the type is fixed at construction, and the constructor accepts any int, not
     * only the two constants.
     */
    private int itemType;

    public MySubcripMultItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String groupTitle;
    public MySubscripBean.AlbumlistBean subAlbumItem;
}
