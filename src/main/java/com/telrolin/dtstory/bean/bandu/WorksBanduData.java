/*
 * Bandu summary for a work's detail. `banduid` is a `String` here, while `BanduBean` and
 * `WorksItemData` use `int`.
 */
package com.telrolin.dtstory.bean.bandu;

import java.io.Serializable;

public class WorksBanduData implements Serializable{
    public String banduid;
    public String name;
    public String iconurl;
    public String summary;
    public String subhead;
    public String authornickname;
    public String authorheadimgurl;
    public String detailsimgurl;
    public String weixinshareimgurl;
}
