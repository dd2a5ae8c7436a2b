/*
 * Holds one recommendation entry: a story or an album, plus its summary, cover, subhead, flags and
 * product list. It is Serializable, so an instance can be passed as one object. Non-null field
 * values must be serializable too.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class StoryAblumRecommend implements Serializable {
    public StoryBean storyvalue;
    public AblumBean ablumvalue;
    public String summary;
    public int type;
    public int category;
    public String coverurl;
    public String subhead;
    public boolean istoday;
    public List<CommonProductsBean> products;

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    /**
     * Sets both values; either one may be null.
     */
    public StoryAblumRecommend(StoryBean storyvalue, AblumBean ablumvalue) {
        this.ablumvalue = ablumvalue;
        this.storyvalue = storyvalue;
    }

    /**
     * Empty constructor, so fields can be filled after creation.
     */
    public StoryAblumRecommend() {
    }

    public static StoryAblumRecommend parse(String json) {
        return BeanParseUtil.parse(json, StoryAblumRecommend.class);
    }

    public List<CommonProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<CommonProductsBean> products) {
        this.products = products;
    }
}
