/*
 * Pairs a bandu entry with a `MasterUser` record as two fields of one parsed response. `parse`
 * passes the string and this class to `BeanParseUtil.parse` and returns what it gives back.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;

public class BanduBeanData extends PublicUseBean<BanduBeanData>{
    private BanduBean bandu;
    private MasterUser userinfo;

    public BanduBean getBandu() {
        return bandu;
    }

    public void setBandu(BanduBean bandu) {
        this.bandu = bandu;
    }

    public MasterUser getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(MasterUser userinfo) {
        this.userinfo = userinfo;
    }

    public static BanduBeanData parse(String string){
        return BeanParseUtil.parse(string, BanduBeanData.class);
    }
}
