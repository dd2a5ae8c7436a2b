/*
 * A named group of string values, Serializable, built from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class FlagGroup implements Serializable {
    public String name;
    public List<String> values;
    public static FlagGroup parse(String strJson) {
        return BeanParseUtil.parse(strJson, FlagGroup.class);
    }
}
