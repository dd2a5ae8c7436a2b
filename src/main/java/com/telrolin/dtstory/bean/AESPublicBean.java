/*
 * Holds a single string payload named data and builds itself from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class AESPublicBean extends PublicUseBean<AESPublicBean>
{
    public String data;
    
    /**
     * Returns null for empty or malformed JSON.
     */
    public static AESPublicBean parse(String json)
    {
        return BeanParseUtil.parse(json, AESPublicBean.class);
    }
    
}
