package com.telrolin.dtstory.bean;

/**
 * Groups a page of comments, the related StoryBean and one Comment under msgStoryCommentInfo,
 * parsed from JSON.
 */
public class CommentData extends PublicUseBean<CommentData>
{
    public CommentPageInfo pageinfo;
    
    public StoryBean storyinfo;
    
    public Comment msgStoryCommentInfo;
    
    public static CommentData parse(String json)
    {
        return BeanParseUtil.parse(json, CommentData.class);
    }
}
