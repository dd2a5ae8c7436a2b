package com.telrolin.dtstory.bean;

/**
 * User profile fields for first-time setup. sex starts as "1" and the text fields as "", while
 * userid starts as null.
 */
public class FirstSetUserData extends PublicUseBean<FirstSetUserData> {
    public String userid;
    public String nickname="";
    public String sex="1";
    public String birthday="";
    public String headimgurl="";
    public static FirstSetUserData parse(String strJson) {
        return BeanParseUtil.parse(strJson, FirstSetUserData.class);
    }
}
