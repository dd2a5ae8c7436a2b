/*
 * Keeps one StoryBean in a static field so any screen can store it and read it back later; it is
 * null until set.
 */
package com.telrolin.dtstory.utils;

import com.telrolin.dtstory.bean.StoryBean;

public class BeforeSleepUtil {

    private static StoryBean sleepStory;//睡前故事

    public static void setSleepStory(StoryBean sleepStory) {
        BeforeSleepUtil.sleepStory = sleepStory;
    }

    public static StoryBean getSleepStory() {
        return sleepStory;
    }
}
