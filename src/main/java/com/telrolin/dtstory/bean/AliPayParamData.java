package com.telrolin.dtstory.bean;

/**
 * Wraps one AliPayParam under the clientparam key and parses itself from JSON through
 * BeanParseUtil.
 */
public class AliPayParamData extends PublicUseBean<AliPayParamData>
{
    public AliPayParam clientparam;
    
    public static AliPayParamData parse(String json)
    {
        return BeanParseUtil.parse(json, AliPayParamData.class);
    }
    
}
