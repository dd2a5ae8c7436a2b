/*
 * Holds a tag's id, name and checked flag. The two-argument constructor leaves ischecked false.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * 标签: id, name and whether the server marks it as the chosen one. Serializable, since it goes
 * through Intents and StoryBean's parcel.
 */
public class TagBean implements Serializable {

    private String tagid;
    private String tagname;
    /**
     * false until set, including when the server sends no flag and the parser leaves it alone.
     */
    private boolean ischecked;

    /**
     * Kept beside the two-argument constructor, which would otherwise remove Java's implicit
     * no-argument one.
     */
    public TagBean() {
    }

    public TagBean(String tagid, String tagname) {
        this.tagid = tagid;
        this.tagname = tagname;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
