package com.telrolin.dtstory.bean;

/**
 * Carries a replyid long from a JSON response, parsed through BeanParseUtil.
 */
public class CommentAddnfo extends PublicUseBean<CommentAddnfo>
{
    public long replyid;
    
    public static CommentAddnfo parse(String json)
    {
        return BeanParseUtil.parse(json, CommentAddnfo.class);
    }
}
