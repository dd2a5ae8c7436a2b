/*
 * Describes an activity page with its display texts, share texts and the bandu it uses. `parse`
 * hands the string and this class to `BeanParseUtil.parse`.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

public class WorksActivityBean extends PublicUseBean<WorksActivityBean> {

    public ActivityBean activity;


    public static class ActivityBean {
        public int activityid;
        public String bgimgurl;
        public String videourl;
        public String iconurl;
        public String bgcolor;
        public String activitytitle;
        public String statement;
        public String sharetitle;
        public String sharecontent;
        /**
         * This type resolves to the nested `ActivityBean.BanduBean`, not the package's
         * `BanduBean`, so the two are not interchangeable.
         */
        public BanduBean bandu;

        /**
         * Unlike the package-level `BanduBean`, this keeps `authorid` as a `String` and holds
         * single `bgvoiceurl`, `kscurl` and `orivoiceurl` fields instead of a voices list.
         */
        public static class BanduBean {
            public String authornickname;
            public String subhead;
            public String bgvoiceurl;
            public String kscurl;
            public String orivoiceurl;
            public String authorheadimgurl;
            public int banduid;
            public String authorid;
            public String iconurl;
            public String name;
            public int storyid;
            public String summary;
            public String startimgurl;
            public String weixinshareimgurl;
            public String detailsimgurl;
            public int recordtotal;
            public int duration;
        }
    }

    public static WorksActivityBean parse(String string){
        return BeanParseUtil.parse(string,WorksActivityBean.class);
    }
}
