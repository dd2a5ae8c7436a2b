/*
 * Event carrying the comment item being replied to and its position.
 */
package com.telrolin.dtstory.event;

import com.telrolin.dtstory.bean.CommentMsgItem;

public class CommentReplyEvent {
    //回复某个评论了
    public CommentMsgItem replyItem;
    public int position;

    /**
     * Stores both arguments as given; replyItem may be null and is not checked.
     */
    public CommentReplyEvent(CommentMsgItem replyItem, int position) {
        this.replyItem = replyItem;
        this.position = position;
    }
}
