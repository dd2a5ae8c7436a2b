/*
 * Describes one article by its read count, image and button URLs, name, tip and content. It is
 * Serializable and nested in QinziLayoutItem; saletime is a long while publishtime is a String.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class PlayingArticle implements Serializable {


    public int readcount;
    public String coverurl;
    public int articleid;
    public String btngifurl;
    public long saletime;
    public String iconurl;
    public String articlename;
    public String publishtime;
    public String tipimgurl;
    public String btniconurl;
    public String tip;
    public String content;

    public static PlayingArticle parse(String data) {
        return BeanParseUtil.parse(data, PlayingArticle.class);
    }
}
