/*
 * Event carrying the StoryBean that the receiver should jump to.
 */
package com.telrolin.dtstory.event;

import com.telrolin.dtstory.bean.StoryBean;

public class SkipToStoryEvent {
    public StoryBean storyBean;
    public SkipToStoryEvent( StoryBean storyBean){
        this.storyBean = storyBean;
    }
}
