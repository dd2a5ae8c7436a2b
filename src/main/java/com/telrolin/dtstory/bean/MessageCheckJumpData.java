/*
 * Pairs a jump flag with a message string, and parse builds it from a string through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MessageCheckJumpData extends PublicUseBean<MessageCheckJumpData> {

	public boolean jump;
	public String msg;

	public static MessageCheckJumpData parse(String string) {
		return BeanParseUtil.parse(string, MessageCheckJumpData.class);
	}

}
