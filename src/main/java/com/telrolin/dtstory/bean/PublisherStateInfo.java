/*
 * Carries one usertype int and is itself the result type of its envelope.
 */
package com.telrolin.dtstory.bean;

public class PublisherStateInfo extends PublicUseBean<PublisherStateInfo> {

    public int usertype;

    public static PublisherStateInfo parse(String data) {
        return BeanParseUtil.parse(data, PublisherStateInfo.class);
    }

}
