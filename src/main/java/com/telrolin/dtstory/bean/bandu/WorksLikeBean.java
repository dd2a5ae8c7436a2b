/*
 * Holds the `likesstatus` from a like response; `parse` delegates to `BeanParseUtil.parse` with
 * this class.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

public class WorksLikeBean extends PublicUseBean<WorksLikeBean> {
    public int likesstatus;

    public static WorksLikeBean parse(String string){
        return BeanParseUtil.parse(string,WorksLikeBean.class);
    }
}
