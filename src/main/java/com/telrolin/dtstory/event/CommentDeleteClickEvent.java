package com.telrolin.dtstory.event;

/**
 * 点击留言里面的delete按钮
 */

public class CommentDeleteClickEvent {
}
