/*
 * One message record with sender details, content, read status, message body fields and
 * timestamps. The MSG_ constants define codes 1 through 10 for message kinds.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

	/**
	 * None of these codes is referenced inside this class; they serve as shared named values for
	 * callers.
	 */
	public static final int MSG_LIKE_WORKS = 1;
	public static final int MSG_LIKE_MSG = 2;
	public static final int MSG_REPLY_MSG = 3;
	public static final int MSG_STORY = 4;
	public static final int MSG_ALBUM = 5;
	public static final int MSG_WEB = 6;
	public static final int MSG_TEXT = 7;
	public static final int MSG_PRODUCT = 8;
	public static final int MSG_PACKGE = 9;
	public static final int MSG_YOUZAN = 10;

	public int msgid;
	public int commenttype;
	public long senderid;
	public String senderheadicon;
	public String sendernickname;
	public String content;
	/**
	 * Times arrive in mixed forms: sendtime and createtime are strings, while updatetime is a
	 * long.
	 */
	public String sendtime;
	public int status;// 0 未读 1已读


	public String msgbody;
	public String msgimg;
	public String msgtitle;
	public int msgtype;

	public int contenttype;
	public String contentsecondtype;
	public long updatetime;
	public String createtime;


}
