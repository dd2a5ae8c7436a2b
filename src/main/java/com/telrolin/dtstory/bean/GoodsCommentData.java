/*
 * One page of comments: a more flag, page number, page size, total count and the list of Comment
 * entries.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;

public class GoodsCommentData extends PublicUseBean<GoodsCommentData> {
    public boolean more;
    public int page_no;
    public int page_size;
    public int total_count;
    public ArrayList<Comment> list;
    public static GoodsCommentData parse(String strJson) {
        return BeanParseUtil.parse(strJson, GoodsCommentData.class);
    }
}
