/*
 * Account summary with user id, mobile, the WeChat bind flag and several counts; parse builds it
 * through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MimeInfo extends PublicUseBean<MimeInfo>{
	public String uid;
	public String mobile;
	public String uniso_kb_count;//金萝卜
	public String coupon_count;//优惠券
	/**
	 * wechatbind is the only int field; every count is a string and must be parsed before
	 * arithmetic.
	 */
	public int wechatbind;
	public String order_count;//订单量
	public String works_count;//作品量
	public String product_count;//节目量
	public String favorite_count;//收藏数
	public String ablum_count;//专辑

	public static MimeInfo parse(String string) {
		return BeanParseUtil.parse(string, MimeInfo.class);
	}
}
