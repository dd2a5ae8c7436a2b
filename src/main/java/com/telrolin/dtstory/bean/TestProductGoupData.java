/*
 * Plain holder pairing a group name with its list of stories.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class TestProductGoupData {

    public String goupName;
    public List<StoryBean>  childList;
}
