/*
 * Holds three counts, kept as strings, for stories, albums and the mmwk type; parse delegates to
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class CountBean implements Serializable {
  public   String story_count;
  public  String ablum_count;
  public  String mmwk_count;
    public static CountBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, CountBean.class);
    }

}
