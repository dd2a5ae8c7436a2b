/*
 * One page of recommendations: the total count, the page number and size, a more-pages flag, and
 * the story and album lists.
 */
package com.telrolin.dtstory.bean;

public class StoryAblumRecommendDataV230 extends PublicUseBean<StoryAblumRecommendDataV230>{
    public int total_count;
    public int page_no;
    public int page_size;
    public boolean more;
    public StoryBeanData storylist;
    public AblumBeanData albumlist;
    public static StoryAblumRecommendDataV230 parse(String json) {
        return BeanParseUtil.parse(json,StoryAblumRecommendDataV230.class);
    }
}
