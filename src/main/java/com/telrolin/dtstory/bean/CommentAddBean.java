/*
 * Parses a response whose type parameter is the nested ResultBean, which holds a single Comment
 * under storycomment.
 */
package com.telrolin.dtstory.bean;

/**
 * 文 件 名: CommentAddBean
 */
public class CommentAddBean extends PublicUseBean<CommentAddBean.ResultBean>
{
    /**
     * Static nested so that fastjson can create it without an outer instance.
     */
    public static class ResultBean
    {
        private Comment storycomment;
        
        public Comment getStorycomment()
        {
            return storycomment;
        }
        
        public void setStorycomment(Comment storycomment)
        {
            this.storycomment = storycomment;
        }
        
    }
    
    public static CommentAddBean parse(String json)
    {
        return BeanParseUtil.parse(json, CommentAddBean.class);
    }
}
