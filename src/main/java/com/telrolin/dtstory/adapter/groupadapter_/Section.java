/*
 * Plain data for one group header: the name is fixed at creation, while the expanded flag and the
 * display fields are public and set directly by the code that builds and toggles the list.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

/**
 * 分组: one module of a product's stories, shown as a header row that expands or collapses the
 * stories under it. Kept as a map key by identity, so two groups of the same name stay apart.
 */
public class Section {

    private final String name;
    public boolean isExpanded;

    //分组相关信息
    public String iconurl;
    public String bgurl;
    public String bgcolor;
    public int moduleid;
    public int loadstorycount;
    public int prestorycount;
    /**
     * 敬请期待: the group has no stories yet.
     */
    public boolean isQidai;

    public Section(String name, boolean isExpanded) {
        this.name = name;
        this.isExpanded = isExpanded;
    }

    public String getName() {
        return name;
    }
}
