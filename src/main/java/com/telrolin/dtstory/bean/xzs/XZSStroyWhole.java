/*
 * The top of the nesting: a total count plus XZSDay groups, each of which holds XZSOne entries.
 * parse decodes the JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean.xzs;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

import java.util.List;

public class XZSStroyWhole extends PublicUseBean<XZSStroyWhole> {
    public int total_count;
    public List<XZSDay> list;

    public static XZSStroyWhole parse(String json) {
        return BeanParseUtil.parse(json, XZSStroyWhole.class);
    }


}
