/*
 * Wraps a JSON response whose clientparam field carries the WePayParam used by the client.
 */
package com.telrolin.dtstory.bean;

public class WePayParamData extends PublicUseBean<WePayParamData>{


    public WePayParam  clientparam;

    /** 解析JSON数据*/
    public static WePayParamData parse(String jsonData){
        return BeanParseUtil.parse(jsonData,WePayParamData.class);

    }
}
