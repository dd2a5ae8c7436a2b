/*
 * Wraps a KBPayParam under clientparam, and parse builds it from a string through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class KBPayParamData extends PublicUseBean<KBPayParamData> {

	public KBPayParam clientparam;

	public static KBPayParamData parse(String string) {
		return BeanParseUtil.parse(string, KBPayParamData.class);
	}

}
