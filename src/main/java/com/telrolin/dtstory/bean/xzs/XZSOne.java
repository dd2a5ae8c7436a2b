/*
 * One content entry in a day group: id, content type, sale time and sort key, plus story and
 * article fields. parse builds it from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean.xzs;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PlayingArticle;
import com.telrolin.dtstory.bean.StoryBean;

import java.io.Serializable;

public class XZSOne implements Serializable {

    public int contentid;
    public String contenttype;
    /**
     * saletime is a long here but a String in XZSDay.
     */
    public long saletime;
    public String sort;
    public StoryBean story;
    public PlayingArticle article;

    public static XZSOne parse(String json) {
        return BeanParseUtil.parse(json, XZSOne.class);
    }


}
