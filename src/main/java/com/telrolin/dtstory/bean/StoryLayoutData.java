/*
 * Holds a page of layout blocks parsed from JSON and flattens them into one display list.
 * changeToShowItem runs each block's conversion in order on a shared list. It also records the
 * last block's id, layout, index and title. The getters return -1 or null until that method has
 * run on a non-empty list.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

public class StoryLayoutData extends PublicUseBean<StoryLayoutData>{

    public  List<StoryLayout> list;
    public long timestamp;

    /** 最后一个布局块的layoutid*/
    private int lastlayoutid = -1;
    /** 最后一个布局块的layout*/
    private int lastlayout = -1;
    private int lastLayoutIndex = -1;
    private String lastLayoutTitle;

    public int getLastlayoutid() {
        return lastlayoutid;
    }

    public void setLastlayoutid(int lastlayoutid) {
        this.lastlayoutid = lastlayoutid;
    }

    public int getLastlayout() {
        return lastlayout;
    }

    public int getLastLayoutIndex() {
        return lastLayoutIndex;
    }

    public String getLastLayoutTitle() {
        return lastLayoutTitle;
    }

    public void setLastlayout(int lastlayout) {
        this.lastlayout = lastlayout;
    }

    /**
     * 将布局信息 转换成 展示的布局
     * @return
     */
    public List<StoryCustomShowItem> changeToShowItem(){
        // A new list on each call, so repeated calls never duplicate rows.
        List<StoryCustomShowItem> listData = new ArrayList<>();

        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++){
                StoryLayout item = list.get(i);
                // Each block appends to the same list, so rows keep the blocks' order.
                item.changeToShowItem(listData);

                /** 记录最后一个布局*/
                if(i == list.size() - 1){
                    this.lastlayoutid = item.layoutid;
                    this.lastlayout = item.layout;
                    this.lastLayoutIndex = item.index;
                    this.lastLayoutTitle = item.title;
                }
            }
        }

        return listData;
    }

    /** jsonData化数据*/
    public static StoryLayoutData parse(String jsonData){
        // Delegates JSON parsing to BeanParseUtil.
        return BeanParseUtil.parse(jsonData,StoryLayoutData.class);
    }


}
