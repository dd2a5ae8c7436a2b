/*
 * Usable and overdue coupon counts held as strings, parsed from a string through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MyCouponCountInfo extends PublicUseBean<MyCouponCountInfo>{
	public String usable_count;
	public String overdue_count;

	public static MyCouponCountInfo parse(String string) {
		return BeanParseUtil.parse(string, MyCouponCountInfo.class);
	}
}
