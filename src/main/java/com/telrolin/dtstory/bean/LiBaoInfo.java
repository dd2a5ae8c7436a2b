/*
 * Holds an owned coupon's status code and id, and parse builds it from a string through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class LiBaoInfo extends PublicUseBean<LiBaoInfo>{

	public int havestatus;// 1 2 3 4 5 同 优惠券summary
	public int haveid;// 拥有的优惠券id

	public static LiBaoInfo parse(String string) {
		return BeanParseUtil.parse(string, LiBaoInfo.class);
	}
}
