/*
 * One page of products with paging fields and a list. WeikeRecommendData nests it as hot_list, and
 * it can also be parsed on its own.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class WeikeHoData implements Serializable {

    /** "page_no"  */
    public int page_no;
    /** "more"  */
    public boolean more;
    /** "page_size"  */
    public int page_size;
    /** "total_count"  */
    public int total_count;
    /** "list"  */
    public List<CommonProductsBean> list;

    /** 解析json数据*/
    public static WeikeHoData parse(String jsonData){
        return BeanParseUtil.parse(jsonData,WeikeHoData.class);
    }
}
