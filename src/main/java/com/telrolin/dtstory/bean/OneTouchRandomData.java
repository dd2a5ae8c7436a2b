/*
 * Pairs a StoryBean and an AblumBean with an int type in one plain holder. It has no parse method
 * and no envelope, so it is filled through its setters.
 */
package com.telrolin.dtstory.bean;

public class OneTouchRandomData{



    private StoryBean storyvalue;
    private AblumBean ablumvalue;
    private int type;

    public StoryBean getStoryvalue() {
        return storyvalue;
    }

    public void setStoryvalue(StoryBean storyvalue) {
        this.storyvalue = storyvalue;
    }

    public AblumBean getAblumvalue() {
        return ablumvalue;
    }

    public void setAblumvalue(AblumBean ablumvalue) {
        this.ablumvalue = ablumvalue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
