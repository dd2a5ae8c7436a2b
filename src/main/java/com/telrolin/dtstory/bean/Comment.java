/*
 * A story comment with author, praise, moderation flags and nested replies, plus boolean state for
 * sending and voice playback.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable
{
    public int storycommentid;
    
    public String headimgurl;
    
    public String userid;
    
    public String username;
    
    public int isboutique;
    
    public String comment;
    
    public int praisestatus;
    
    public String storyname;
    
    public String praisecount;
    
    public String praisecounttxt;
    
    public int auditstatus;
    
    public int istop;
    
    public int delstatus;
    
    public int ksay;
    
    public String createtime;
    
    public List<CommentMsgItem> replylist;
    
    public int type;
    
    public int duration;
    
    public boolean isSendFaild;
    
    public boolean isCurrentMsg;
    
    public boolean bvoiceing = false;// 语音播放状态
    
    /**
     * True only when replylist holds at least one reply; null and empty both give false.
     */
    public boolean hasComment()
    {
        return replylist != null && replylist.size() > 0;
    }
}
