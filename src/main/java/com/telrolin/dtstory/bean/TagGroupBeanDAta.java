/*
 * Holds one page of tag groups parsed from JSON, with page number, page size, total count and a
 * flag for further pages.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class TagGroupBeanDAta extends PublicUseBean<TagGroupBeanDAta>{

    public int page_no;
    public int page_size;
    public int total_count;
    public boolean more;

    public List<TagGroupBean> list;

    /** json数据解析*/
    public static TagGroupBeanDAta parse(String jsonData){
        return BeanParseUtil.parse(jsonData,TagGroupBeanDAta.class);
    }
}
