/*
 * Holds one interest tag's id, name, the two icon strings and the select flag, plus a result list
 * of nested Tag entries; parse builds it from a string through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class InterestTag extends PublicUseBean<InterestTag>{

	public int tagid;
	public String name;
	public String icon;
	public String iconSelected;
	public int isselect;
	public List<Tag>result;

	/**
	 * Each nested Tag repeats the outer tag's five fields but has no parse of its own.
	 */
	public static class Tag implements Serializable {
		public int tagid;
		public String name;
		public String icon;
		public String iconSelected;
		public int isselect;
	}
	public static InterestTag parse(String string) {
		return BeanParseUtil.parse(string, InterestTag.class);
	}

}
