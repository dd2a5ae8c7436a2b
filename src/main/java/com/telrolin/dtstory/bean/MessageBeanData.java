/*
 * Paged message response: msginfo holds a page of MessageBean items with page number, size, total
 * and the more flag, next to a request timestamp string; parse builds it through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBeanData extends PublicUseBean<MessageBeanData> {

	public Msginfo msginfo;
	public String req_timestamp;


	public static class Msginfo implements Serializable {
		public int page_no;
		public int page_size;
		public int total_count;
		public List<MessageBean> list;
		public boolean more;
	}

	public static MessageBeanData parse(String string) {
		return BeanParseUtil.parse(string, MessageBeanData.class);
	}

}
