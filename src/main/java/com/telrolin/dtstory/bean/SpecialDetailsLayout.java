/*
 * Models one layout block of a topic detail page and turns it into display rows. contentlist mixes
 * albums and stories. changeToShowItem wraps each one in a SpecialShowItem that carries this
 * block's layoutid and issort.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情里的一个布局块: its albums and stories, shown as a plain list (issort 0) or as a
 * ranking (any other issort).
 */
public class SpecialDetailsLayout {

    private int layoutid;
    private int issort;
    private List<ContentlistBean> contentlist;

    public int getLayoutid() {
        return layoutid;
    }

    public void setLayoutid(int layoutid) {
        this.layoutid = layoutid;
    }

    public int getIssort() {
        return issort;
    }

    public void setIssort(int issort) {
        this.issort = issort;
    }

    public List<ContentlistBean> getContentlist() {
        return contentlist;
    }

    public void setContentlist(List<ContentlistBean> contentlist) {
        this.contentlist = contentlist;
    }

    /**
     * One full-width row per content, in server order; rankingNum is the zero-based place in this
     * block.
     */
    public List<SpecialShowItem> changeToShowItem() {
        List<SpecialShowItem> tmp = new ArrayList<>();
        // A block with no content list gives an empty list, never null, so callers can append it
        // directly.
        if (contentlist == null) {
            return tmp;
        }
        for (int i = 0; i < contentlist.size(); i++) {
            // Every row gets SpecialDetailsData.SPECIAL_RANKING and 6 whatever issort says; issort
            // travels inside the item for whatever renders it.
            SpecialShowItem item = new SpecialShowItem(contentlist.get(i), SpecialDetailsData.SPECIAL_RANKING, 6, layoutid, issort);
            // Set for every block, including issort 0. For example, the third content gets 2.
            item.rankingNum = i;
            tmp.add(item);
        }
        return tmp;
    }

    /**
     * 一条内容: contenttype "ablum" fills ablum, "story" fills story.
     */
    public static class ContentlistBean {
        /**
         * Decides which of ablum or story is filled; the other one stays null.
         */
        private String contenttype;
        private AblumBean ablum;
        private StoryBean story;

        public String getContenttype() {
            return contenttype;
        }

        public void setContenttype(String contenttype) {
            this.contenttype = contenttype;
        }

        public AblumBean getAblum() {
            return ablum;
        }

        public void setAblum(AblumBean ablum) {
            this.ablum = ablum;
        }

        public StoryBean getStory() {
            return story;
        }

        public void setStory(StoryBean story) {
            this.story = story;
        }
    }
}
