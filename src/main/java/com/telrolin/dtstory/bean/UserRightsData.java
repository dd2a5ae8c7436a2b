/*
 * Plain serializable holder for one rights entry, as listed in UserRightsInfoBean.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class UserRightsData implements Serializable {


    public int righttype;
    public long outtime;
    public int remaindays;
    public String producthints;
    public String homehints;

}
