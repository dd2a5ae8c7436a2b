/*
 * Three purchase counts held as strings (story_count, ablum_count and mama_count), parsed through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MyBuyedInfo extends PublicUseBean<MyBuyedInfo>{
	
	public String story_count;
	public String ablum_count;
	public String mama_count;
	
	
	public static MyBuyedInfo parse(String str){
		return BeanParseUtil.parse(str, MyBuyedInfo.class);
	}
}
