/*
 * Pairs a story id with a repeat count. Equality and hashing use storyid alone, so collections
 * treat two items with the same story id as duplicates whatever their repeat counts are. Instances
 * can be built empty, from both values, or through parse.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class CreatAblumListItemBean implements Serializable {
    public String storyid;
    public String repeatcount;

    public CreatAblumListItemBean() {
    }


    public static CreatAblumListItemBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, CreatAblumListItemBean.class);
    }
    public CreatAblumListItemBean(String storyid, String repeatcount) {
        this.storyid = storyid;
        this.repeatcount = repeatcount;
    }

    public String getStoryid() {
        return storyid;
    }

    public void setStoryid(String storyid) {
        this.storyid = storyid;
    }

    public String getRepeatcount() {
        return repeatcount;
    }

    public void setRepeatcount(String repeatcount) {
        this.repeatcount = repeatcount;
    }
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // repeatcount is ignored here, so ("12","1") equals ("12","3"), and a HashSet keeps only
        // the first of them.
        if (o instanceof CreatAblumListItemBean) {
            CreatAblumListItemBean curItem = (CreatAblumListItemBean) o;
            // curItem.storyid must be non-null, or this call throws NullPointerException.
            return curItem.storyid.equals(storyid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only storyid, so storyid must be set before the item is put in
        // a hash-based collection.
        return storyid.hashCode();
    }
}
