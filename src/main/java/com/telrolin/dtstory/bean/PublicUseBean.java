/*
 * Common response envelope: errcode and errmsg plus a typed result that subclasses fix through T.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class PublicUseBean<T> implements Serializable{

    public int errcode;
    public String errmsg;
    public T result;
    public static PublicUseBean parse(String data) {
        return BeanParseUtil.parse(data, PublicUseBean.class);
    }

}
