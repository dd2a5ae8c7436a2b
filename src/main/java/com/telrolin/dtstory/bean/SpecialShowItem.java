/*
 * Is one row of the topic list. getItemType lets a multi-type adapter choose the row's view. The
 * item is either an ad or a content entry from a layout section, and each constructor sets only
 * the fields for its own kind.
 */
package com.telrolin.dtstory.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SpecialShowItem implements MultiItemEntity {
    /**
     * Defaults to the ranking type; the constructors override it.
     */
    public int itemType = SpecialDetailsData.SPECIAL_RANKING;
    /**
     * Defaults to 6; only the content-entry constructor sets another value.
     */
    public int spanSize = 6;

    public int nextpoint;
    public int layout;
    public int layoutid;
    public SpecialDetailsLayout.ContentlistBean listenItem;
    public int issort;
    public int rankingNum;
    public AdBanner adver;

    // 广告专用
    public SpecialShowItem (AdBanner adver ,int type, int layout){
        this.itemType = type;
        spanSize = 6;
        this.layout = layout;
        this.adver = adver;
    }
    // 广告小点
    public SpecialShowItem (AdBanner adver,int type){
        this.itemType = type;
        this.spanSize = 6;
        this.adver = adver;
    }

    /**
     * The layoutid argument is stored in layout; the layoutid, nextpoint and rankingNum fields
     * stay 0 here.
     */
    public SpecialShowItem(SpecialDetailsLayout.ContentlistBean listenItem, int type, int spanSize, int layoutid, int issort) {
        this.itemType = type;
        this.spanSize = spanSize;
        this.listenItem = listenItem;
        this.layout = layoutid;
        this.issort = issort;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public static SpecialShowItem parse(String json) {
        return BeanParseUtil.parse(json,SpecialShowItem.class);
    }
}
