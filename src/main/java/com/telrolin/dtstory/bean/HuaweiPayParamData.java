/*
 * Wraps a HuaweiPayParam under clientparam, and parse builds the wrapper from a string through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class HuaweiPayParamData extends PublicUseBean<HuaweiPayParamData> {

	public HuaweiPayParam clientparam;

	public static HuaweiPayParamData parse(String string) {
		return BeanParseUtil.parse(string, HuaweiPayParamData.class);
	}



}
