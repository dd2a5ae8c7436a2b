/*
 * One recorded work, with `score` and `ranking` kept as `String` where `BanduBean` uses `int`.
 * Nothing in this class chooses between `headimgurl`, `nickname` and their `2` variants.
 */
package com.telrolin.dtstory.bean.bandu;

import java.io.Serializable;

public class WorksRecordData implements Serializable{
    public int recordid;
    public String userid;
    public String score;
    public int duration;
    public String ranking;
    public String voicetypename;
    public int voicetype;
    public String headimgurl;//可能是被分享人 覆
    public String nickname;//可能是被分享人 覆
    public String voiceurl;
    public int likestotal;
    public String headimgurl2;//替代用的headimgurl
    public String nickname2;//替代用的nickname

}
