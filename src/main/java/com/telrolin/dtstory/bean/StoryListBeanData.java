/*
 * Wraps a story list response parsed from JSON through BeanParseUtil, with its payload in
 * storylist.
 */
package com.telrolin.dtstory.bean;

public class StoryListBeanData extends PublicUseBean<StoryListBeanData>{

    public StoryBeanData storylist;

    public static StoryListBeanData parse(String jsonData){
        return BeanParseUtil.parse(jsonData,StoryListBeanData.class);
    }

}
