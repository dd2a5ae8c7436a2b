package com.telrolin.dtstory.adapter.groupadapter_;

import com.telrolin.dtstory.bean.StoryBean;

/**
 * Click callbacks for both a story row and a group header row.
 */
public interface ItemClickListener {
    /**
     * Section item点击的回调
     * @param item
     */
    void itemClicked(StoryBean item);

    /**
     * Section item点击的回调
     * @param item
     */
    void itemClicked(Section item);
}
