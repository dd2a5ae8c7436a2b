/*
 * One ad slot: contentid and contenttype, which QinziLayout passes to the support check, plus
 * image, title, link and index fields.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class QinziLayoutAdver implements Serializable {


    public int contentid;
    public String contenttype;
    public int adid;
    public int index;
    public String imgurl;
    public String title;
    public int disposable;
    public String link;

    public static QinziLayoutAdver parse(String data) {
        return BeanParseUtil.parse(data, QinziLayoutAdver.class);
    }

}
