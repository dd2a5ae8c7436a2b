/*
 * Wraps a MasterUser under user, and parse builds it from a string through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MasterUserData extends PublicUseBean<MasterUserData> {

	public MasterUser user;

	public static MasterUserData parse(String string) {
		return BeanParseUtil.parse(string, MasterUserData.class);
	}

}
