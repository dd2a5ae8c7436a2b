/*
 * Adds no field of its own; it types its PublicUseBean base with MasterUser instead, and parse
 * goes through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class MasterUserDataResult extends PublicUseBean<MasterUser> {

    public static MasterUserDataResult parse(String string) {
        return BeanParseUtil.parse(string, MasterUserDataResult.class);
    }

}
