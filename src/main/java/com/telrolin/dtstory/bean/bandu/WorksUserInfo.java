/*
 * A user in a work's detail, with that user's `likesstatus`.
 */
package com.telrolin.dtstory.bean.bandu;

import java.io.Serializable;

public class WorksUserInfo implements Serializable{
    public String userid;
    public String nickname;
    public String headimgurl;
    public int likesstatus;
}
