/*
 * One content entry of a layout block, parsed from JSON. It carries a type, an id, a cover and one
 * of several typed payloads such as a story, album, article, product or special.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * CustomShow  页面布局的某个模块位
 */


public class StoryLayoutItem  implements Serializable{

    public int index ;

    public String contenttype;

    public int contentid;

    /**
     * The view-all entry appended to a purchases list copies this from the last purchased item.
     */
    public String coverurl;

    // 我的购买增加查看更多 属性
    public String lookAllStr;



    /** 知识点*/
    public StoryBean story;
    /** 专辑内容*/
    public AblumBean ablum;
    /** 图文*/
    public PlayingArticle article;
    /** 产品*/
    public CommonProductsBean product;
    /** 专题*/
    public ZTspecial special;


    /**  json 解析使用*/
    public static StoryLayoutItem parse(String jsonData){
        return BeanParseUtil.parse(jsonData,StoryLayoutItem.class);

    }



}
