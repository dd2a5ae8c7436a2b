/*
 * Holds an order's payment parameters, meaning order number and id, pay status, prices, message
 * and the subscription fields, and parse builds it from a string through BeanParseUtil. Unlike the
 * Data wrappers, it implements Serializable directly instead of extending PublicUseBean.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class KBPayParam implements Serializable{

	public String orderno;
	public String orderid;
	public String iconurl;
	public int paystatus;
	public String productname;
	/**
	 * Prices are strings here, so callers must parse them before doing arithmetic.
	 */
	public String couponprice;
	public String totalprice;
	public int msgid;
	public String message;

	public int datafrom;//1单个商品  2 分享商品，  3优惠券赠送

	public int giveorderid;

	//订阅内容
	public int issubscribe;//1：是订阅内容 0 非订阅内容
	public List<Integer> subproductids;
	public int contentid;//订阅商品的id

	public static KBPayParam parse(String string) {
		return BeanParseUtil.parse(string, KBPayParam.class);
	}

}
