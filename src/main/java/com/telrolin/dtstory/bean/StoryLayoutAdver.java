/*
 * Holds one advert cover for a layout block, parsed from JSON. Just before StoryLayout adds it as
 * a row, it fills the layoutId, layoutIndex, layout, layoutTitle and layoutShowNumber fields.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * customshow  专区封面图
 */
public class StoryLayoutAdver implements Serializable{

    /**
     * Must be above 0 to be shown. It also forms the keys for the stored forbid flag and last-show
     * time.
     */
    public int adverid;
    public int line; //0 本页首次加载    1 上一页末尾加载
    /** 是否可点击 */
    public int allowclick;
    /** 是否可关闭 */
    public int allowclose;
    /** 是否用户帐号一次性 */
    public int disposable;
    /** 是哪一页的第几个广告内容*/
    public int index ;
    /** 内容的类型 跳转需要传*/
    public String contenttype;
    public int contentid;
    /** 封面图*/
    public String coverurl ;
    public String link;
    public int layout;

    //展示的布局信息，添加广告时，更新添加
    //记录下数据所在的布局Id和布局索引
    public int layoutId;
    public int layoutIndex;

    //布局标题
    public String layoutTitle;

    //展示个数
    public int layoutShowNumber;

    public static StoryLayoutAdver parse(String jsonData){return BeanParseUtil.parse(jsonData,StoryLayoutAdver.class);}

}
