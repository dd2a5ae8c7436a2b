/*
 * Event carrying the StoryBean of a story that has already been deleted.
 */
package com.telrolin.dtstory.event;

import com.telrolin.dtstory.bean.StoryBean;

public class DeleteOneStory {
    public StoryBean alreadyDeleteStory;
    //已删除的一条故事
    public DeleteOneStory( StoryBean alreadyDeleteStory){
        this.alreadyDeleteStory = alreadyDeleteStory;
    }
}
