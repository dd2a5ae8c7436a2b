/*
 * A named group of tags as the server sends it: plain getters and setters, with taglist null until
 * set.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 标签分组: a group name and its tags.
 */
public class TagGroupBean {

    private String name;
    private List<TagBean> taglist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TagBean> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<TagBean> taglist) {
        this.taglist = taglist;
    }
}
