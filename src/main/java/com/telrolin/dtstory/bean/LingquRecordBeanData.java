/*
 * Wraps a page of LingquRecordBean records in receivers, alongside the order number and the use
 * and buy counts; parse builds it through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class LingquRecordBeanData extends PublicUseBean<LingquRecordBeanData>{

	public BBB receivers;
	public String orderno;
	public int usecount;
	public int buyedcount;

	/**
	 * Paging envelope: page_no, page_size, total_count and more describe where list sits within
	 * the full result.
	 */
	public static class BBB implements Serializable{
		public List<LingquRecordBean> list;
		public int page_no;
		public int page_size;
		public int total_count;
		public boolean more;
	}

	public static LingquRecordBeanData parse(String string) {
		return BeanParseUtil.parse(string, LingquRecordBeanData.class);
	}
}
