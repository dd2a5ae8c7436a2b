/*
 * Grid item for a multi-type list adapter. The product constructor makes a cell with type 102 and
 * span 3, and the title constructor makes a header with type 200 and span 6. An instance built
 * without either constructor keeps type 100 and span 6.
 */
package com.telrolin.dtstory.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class LipinShopBean implements MultiItemEntity, Serializable {

    /**
     * A product cell takes span 3, half of what a header takes, so two cells fill the width of one
     * header.
     */
    public LipinShopBean(CommonProductsBean bean, int layout) {
        itemType = 102;
        spanSize = 3;
        this.layout = layout;
        listenItem = bean;
    }

    /**
     * A header spans the full 6, and the more argument is stored as showmore.
     */
    public LipinShopBean(String title, int more) {
        itemType = 200;
        spanSize = 6;
        this.title = title;
        showmore = more;
    }

    /**
     * Both constructors overwrite this default, so 100 remains only when neither constructor body
     * runs.
     */
    public int itemType = 100;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int spanSize = 6;

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public int layout;
    public int layoutid;
    public String title;
    public int showmore;
    public CommonProductsBean listenItem;

    public static LipinShopBean parse(String string) {
        return BeanParseUtil.parse(string, LipinShopBean.class);
    }
}
