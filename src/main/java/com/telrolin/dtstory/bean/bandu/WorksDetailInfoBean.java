/*
 * Detail of one work: the record, its bandu, the sharing user and the users in `likeslist`, built
 * by `parse` through `BeanParseUtil.parse`.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

import java.util.List;

public class WorksDetailInfoBean extends PublicUseBean<WorksDetailInfoBean> {


    public WorksUserInfo userinfo;//分享人接外部分享

    public WorksRecordData record;
    public WorksBanduData bandu;
    public List<WorksUserInfo> likeslist;



    public static WorksDetailInfoBean parse(String string) {
        return BeanParseUtil.parse(string, WorksDetailInfoBean.class);
    }


}
