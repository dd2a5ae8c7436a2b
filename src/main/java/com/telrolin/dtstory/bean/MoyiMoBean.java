/*
 * Types its PublicUseBean base with a list of OneTouchRandomData and adds only parse through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class MoyiMoBean extends PublicUseBean<List<OneTouchRandomData>> {
	
	public static MoyiMoBean parse(String string) {
		return BeanParseUtil.parse(string, MoyiMoBean.class);
	}

}
