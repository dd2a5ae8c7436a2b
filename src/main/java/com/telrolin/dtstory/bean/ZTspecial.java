/*
 * Holds a special topic's id, name and subhead, parsed from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * 微课专题
 */

public class ZTspecial implements Serializable {

    public int id;
    public String name;
    public String subhead;//简介

    public static ZTspecial parse(String jsonData) {
        return BeanParseUtil.parse(jsonData, ZTspecial.class);
    }

}
