/*
 * Response model for an audio article, holding its story, the article being played, an image list
 * and the author. `parse` builds it from a response string.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PlayingArticle;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioArticledBean extends PublicUseBean<AudioArticledBean> {
    public StoryBean story;
    public PlayingArticle article;
    public ArrayList<ImageItem> imglist;
    public Author author;

    /**
     * Passes the raw response and this class to `BeanParseUtil.parse` and returns that result
     * unchanged.
     */
    public static AudioArticledBean parse(String response) {
        return BeanParseUtil.parse(response, AudioArticledBean.class);
    }

    /**
     * `ImageItem` and `Author` implement `Serializable` themselves, so each can be serialized
     * apart from the enclosing bean.
     */
    public static class ImageItem implements Serializable {
        public String imgurl;
        public String maximgurl;
    }

    public static class Author implements Serializable {
        public String headimgurl;
        public String nickname;
        public int authorid;
        public String authordescribe;
    }
}
