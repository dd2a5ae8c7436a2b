/*
 * Event carrying a list of StoryBean items; the list reference is stored without a copy.
 */
package com.telrolin.dtstory.event;

import com.telrolin.dtstory.bean.StoryBean;

import java.util.List;

public class EmailStoryListEvent {
    public List<StoryBean> beanList;
    public EmailStoryListEvent( List<StoryBean> beanList){
        this.beanList = beanList;
    }
}
