/*
 * One reply to a story comment. It links the origin user and the replying user by id and nickname,
 * and holds text, type, creation time and duration.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class CommentMsgItem implements Serializable
{
    
    public long storycommentid;
    
    public long replyid;// 回复消息id
    
    public long originuserid;
    
    public String originnickname;
    
    public long replyuserid;// 回复人
    
    public String replynickname;
    
    public String comment;
    
    public int type;
    
    public long createtime;
    
    public int duration;
    
    public boolean isDelete;
    
    public int index;
}
