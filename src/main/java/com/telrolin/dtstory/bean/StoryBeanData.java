/*
 * Holds one page of StoryBean results with its paging counters, built from JSON by parse through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 分页的儿歌故事列表
 */
public class StoryBeanData extends PublicUseBean<StoryBeanData> {
    public int total_count;
    public int page_size;
    public int page_no;
    public boolean more;
    public List<StoryBean> list;

    public static StoryBeanData parse(String jsonstr) {
        return BeanParseUtil.parse(jsonstr, StoryBeanData.class);
    }
}
