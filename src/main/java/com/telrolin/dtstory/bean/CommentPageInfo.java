package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of Comment objects with total count, page size, page number and a more-pages flag.
 */
public class CommentPageInfo implements Serializable
{
    public int total_count;
    
    public int page_size;
    
    public int page_no;
    
    public boolean more;
    
    public ArrayList<Comment> list;// 评论的列表
}
