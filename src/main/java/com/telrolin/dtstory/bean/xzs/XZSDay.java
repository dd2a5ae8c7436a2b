/*
 * One dated group of content: a title, sale time, sort key and its XZSOne entries. parse delegates
 * the JSON decoding to BeanParseUtil.
 */
package com.telrolin.dtstory.bean.xzs;

import com.telrolin.dtstory.bean.BeanParseUtil;

import java.io.Serializable;
import java.util.List;

public class XZSDay implements Serializable {

    public String grouptitle;
    public boolean hascolumncard;
    public String saletime;
    public String sort;
    public List<XZSOne> list;

    public static XZSDay parse(String json) {
        return BeanParseUtil.parse(json, XZSDay.class);
    }


}
