/*
 * One row for a multi-type list adapter, which uses MultiItemEntity.getItemType to pick the view.
 * Each constructor fixes itemType and spanSize for its row kind and attaches an ad, a single
 * layout item, a title header or a whole item list. QinziLayout and QinziLayoutPageNextData build
 * these rows and then set the title, index and flag fields.
 */
package com.telrolin.dtstory.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class QinziCustomShowItem implements MultiItemEntity {

    public long lasterupdatedate;
    public int layoutIndex;
    public int shownumber;
    public String title;
    public int showmore;
    public int layout;
    public int layoutid;
    public int nextpoint;


    /**
     * Every constructor assigns itemType, so this initial value is replaced. spanSize stays 6
     * unless the single-item constructor is given another value.
     */
    public int itemType = 100;
    public int spanSize = 6;
    public QinziLayoutAdver adver;
    public QinziLayoutItem listenItem;
    public List<QinziLayoutItem> qinziLayoutItems;

    public boolean lock = false;
    public int contentId = -1;

    public boolean bHascolumncard = false;
    public boolean showBottomLine =false;
    public boolean bRightMargin =false;

    /**
     * No-argument row: type 106, full span 6.
     */
    public QinziCustomShowItem() {
        itemType = 106;
        spanSize = 6;
    }

    public QinziCustomShowItem(QinziLayoutAdver adv, int layout) {
        itemType = 201;
        spanSize = 6;
        this.layout = layout;
        adver = adv;
    }

    public QinziCustomShowItem(QinziLayoutItem listenItem, int itemType, int spanSize, int layout) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.listenItem = listenItem;
        this.layout = layout;
    }

    /**
     * Header row of type 200 carrying the block's title, layoutid and paging values (shownumber,
     * showmore, nextpoint).
     */
    public QinziCustomShowItem(String title, int layout, int id, int shownumber, int showmore,int nextpoint) {
        itemType = 200;
        spanSize = 6;
        this.title = title;
        this.layout = layout;
        this.layoutid = id;
        this.shownumber = shownumber;
        this.showmore = showmore;
        this.nextpoint = nextpoint;

    }

    public QinziCustomShowItem(List<QinziLayoutItem> list, int itemType, int layout) {
        this.itemType = itemType;
        spanSize = 6;
        this.layout = layout;
        qinziLayoutItems = list;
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


    public static QinziCustomShowItem parse(String data) {
        return BeanParseUtil.parse(data, QinziCustomShowItem.class);
    }
}
