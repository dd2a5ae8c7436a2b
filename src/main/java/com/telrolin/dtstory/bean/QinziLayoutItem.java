/*
 * One content entry of a layout block. Next to its contenttype and contentid it can carry a story,
 * album, article, product or ad object; QinziLayout sets adver to null when the ad fails the
 * support check.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class QinziLayoutItem  implements Serializable {


    public int index;
    public String contenttype;
    public int contentid;
    public StoryBean story;
    public AblumBean ablum;
    public String coverurl;
    public QinziLayoutAdver adver;
    public PlayingArticle article;
    public long publishtime;
    public String recomimgurl;
    public CommonProductsBean product;
    public static QinziLayoutItem parse(String data) {
        return BeanParseUtil.parse(data, QinziLayoutItem.class);
    }

}
