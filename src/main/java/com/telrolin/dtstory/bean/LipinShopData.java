/*
 * Page of products in two lists, story_list and mmwk_list. changeToShowItem flattens them into
 * LipinShopBean rows for a grid: each non-empty list adds one header row followed by one product
 * cell per entry, story rows first.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

public class LipinShopData extends PublicUseBean<LipinShopData> {
    private int page_no;
    public List<CommonProductsBean> story_list;
    public List<CommonProductsBean> mmwk_list;
    private boolean more;

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /**
     * Example: 2 stories and no courses give 3 rows, a story header and then 2 cells. If both
     * lists are null or empty, the result is an empty list, not null.
     */
    public List<LipinShopBean> changeToShowItem(){
        List<LipinShopBean> result = new ArrayList<>();
        if(story_list != null && story_list.size()>0){
            // Header titles are fixed strings, and every header is created with showmore 1.
            result.add(new LipinShopBean("题目",1));
            for (int i=0;i<story_list.size();i++){
                CommonProductsBean bean = story_list.get(i);
                // Every product cell is created with layout 1.
                result.add(new LipinShopBean(bean,1));
            }
        }
        if(mmwk_list != null && mmwk_list.size() > 0){
            result.add(new LipinShopBean("课程",1));
            for (int i=0;i<mmwk_list.size();i++){
                CommonProductsBean bean = mmwk_list.get(i);
                result.add(new LipinShopBean(bean,1));
            }
        }

        return result;
    }

    public static LipinShopData parse(String string) {
        return BeanParseUtil.parse(string, LipinShopData.class);
    }

}
