/*
 * A sectioned-list entry for recommended story albums: either a header row with a title string, or
 * a content row wrapping one StoryAblumRecommend.
 */
package com.telrolin.dtstory.bean.section;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.telrolin.dtstory.bean.StoryAblumRecommend;

public class StoryAblumRecommendSection extends SectionEntity<StoryAblumRecommend> {

    public StoryAblumRecommendSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public StoryAblumRecommendSection(StoryAblumRecommend storyAblumRecommend) {
        super(storyAblumRecommend);
    }



}
