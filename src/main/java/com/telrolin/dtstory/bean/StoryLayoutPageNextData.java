/*
 * Holds one page of a layout block's items, parsed from JSON with paging fields, and turns them
 * into display rows. changeToShowItem runs five separately guarded sections, and each matches one
 * layout type. So the result is one row per item for types 1 to 5, and an empty list for any other
 * type or an empty list. Unlike StoryLayout, it copies only layoutid, layoutIndex and title onto
 * each row, not layout or shownumber.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * customshow 专区详情
 */
public class StoryLayoutPageNextData  extends PublicUseBean<StoryLayoutPageNextData>{

    //页面的分页
    public int page_no;
    public boolean more;
    public int page_size;
    public int total_count;


    /**
     * When null or empty, every section is skipped and the result is empty.
     */
    public List<StoryLayoutItem> list;

    /** layoutType 为专区的layout类型 */
    public List<StoryCustomShowItem> changeToShowItem(int layoutType, int layoutid, int layoutIndex, String title){
        // A new list on each call.
        List<StoryCustomShowItem> listData = new ArrayList<>();

        /**
         * 当前页预览全部专栏的列表展示
         */
        if(list != null && list.size() >0){
            // One list row per item, built with type 100 and 6, as in StoryLayout.
            if(layoutType == StoryLayout.Layout_1){
                for (int i = 0; i < list.size(); i++){
                    StoryCustomShowItem itemLayout100 =  new StoryCustomShowItem(list.get(i), 100, 6, layoutType);
                    itemLayout100.layoutid = layoutid;
                    itemLayout100.layoutIndex = layoutIndex;
                    itemLayout100.title = title;
                    listData.add(itemLayout100);
                }
            }
        }

        /**
         * 宫格展示
         */
        if(list != null && list.size() >0){
            if(layoutType == StoryLayout.Layout_2){
                for (int i = 0; i < list.size(); i++){
                    // One grid row per item, built with Layout_101 and 3.
                    StoryCustomShowItem itemLayout101 =  new StoryCustomShowItem(list.get(i), StoryLayout.Layout_101, 3, layoutType);
                    itemLayout101.layoutid = layoutid;
                    itemLayout101.layoutIndex = layoutIndex;
                    itemLayout101.title = title;

                    // Odd positions get the right margin: i=0 false, i=1 true.
                    if(i %2==1){
                        itemLayout101.bRightMargin = true;
                    }else {
                        itemLayout101.bRightMargin = false;
                    }


                    listData.add(itemLayout101);
                }
            }
        }

        /**
         * 列表展示
         */
        if(list != null && list.size() >0){
            if(layoutType == StoryLayout.Layout_3){
                for (int i = 0; i < list.size(); i++){
                    // Here Layout_3 gives one Layout_102 row per item, built with 2. StoryLayout
                    // instead packs the whole list into one Layout_104 row.
                    StoryCustomShowItem itemLayout102 =  new StoryCustomShowItem(list.get(i), StoryLayout.Layout_102, 2, layoutType);
                    itemLayout102.layoutid = layoutid;
                    itemLayout102.layoutIndex = layoutIndex;
                    itemLayout102.title = title;

                    listData.add(itemLayout102);
                }
            }
        }

        /**
         * 广播样式展示
         */
        if(list != null && list.size() >0){
            if(layoutType == StoryLayout.Layout_4){
                for (int i = 0; i < list.size(); i++){
                    // One broadcast-style row per item, built with Layout_103 and 6.
                    StoryCustomShowItem itemLayout103 =  new StoryCustomShowItem(list.get(i), StoryLayout.Layout_103, 6, layoutType);
                    itemLayout103.layoutid = layoutid;
                    itemLayout103.layoutIndex = layoutIndex;
                    itemLayout103.title = title;

                    listData.add(itemLayout103);
                }
            }
        }

        /**
         * 宫格带间隔
         */
        if(list != null && list.size() >0){
            if(layoutType == StoryLayout.Layout_5){
                for (int i = 0; i < list.size(); i++){
                    // Here every Layout_5 item is a grid row. StoryLayout makes the first item a
                    // list row.
                    StoryCustomShowItem itemLayout101 =  new StoryCustomShowItem(list.get(i), StoryLayout.Layout_101, 3, layoutType);
                    itemLayout101.layoutid = layoutid;
                    itemLayout101.layoutIndex = layoutIndex;
                    itemLayout101.title = title;

                    // Because no list row comes first, odd indexes get the margin, the same as the
                    // Layout_2 grid.
                    if(i %2==1){
                        itemLayout101.bRightMargin = true;
                    }else {
                        itemLayout101.bRightMargin = false;
                    }

                    listData.add(itemLayout101);
                }
            }
        }


        // Empty for layouts 6, 7, 8 and any other value outside 1 to 5.
        return listData;
    }

    /** json数据转化*/
    public static StoryLayoutPageNextData parse(String jsonData){
        return BeanParseUtil.parse(jsonData,StoryLayoutPageNextData.class);

    }


}
