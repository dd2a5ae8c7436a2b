/*
 * Types its PublicUseBean base with MyBuyedResultData; parse delegates to BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MyBuyedBean extends PublicUseBean<MyBuyedResultData>{
	public static MyBuyedBean parse(String str){
		return BeanParseUtil.parse(str, MyBuyedBean.class);
	}
}
