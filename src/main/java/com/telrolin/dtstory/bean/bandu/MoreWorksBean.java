/*
 * Turns a works-list response into rows for a multi-type list. `changeItemData` flattens the bandu
 * header, the user's own records and a page of hot records into `MoreWorksMultItem` entries, in
 * that order.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

import java.util.ArrayList;
import java.util.List;

public class MoreWorksBean extends PublicUseBean<MoreWorksBean> {
    public BanduBean bandu;
    public HotRecordItem hotrecordlist;
    public List<RecordWroksItem> myrecordlist;

    /**
     * Builds a new list on each call. For example, a named bandu, two own records and page 1 of
     * hot records with three items give 8 rows: info, title, 2 items, title, 3 items. Page 2 of
     * hot records alone gives just its 3 items, so appended pages don't repeat the heading. With
     * nothing present the list is empty, not null.
     */
    public List<MoreWorksMultItem> changeItemData() {
        List<MoreWorksMultItem> typeLsit = new ArrayList<>();
        // A bandu whose name is null gives no header row.
        if (bandu != null && bandu.getName() != null) {
            MoreWorksMultItem multItem = new MoreWorksMultItem(MoreWorksMultItem.WORKS_INFO);
            multItem.banduInfo = bandu;
            typeLsit.add(multItem);
        }

        if (myrecordlist != null && !myrecordlist.isEmpty()) {
            MoreWorksMultItem multItem = new MoreWorksMultItem(MoreWorksMultItem.WORKS_TITLE);
            multItem.groupTitle = "我的作品";
            typeLsit.add(multItem);

            for (RecordWroksItem item : myrecordlist) {
                MoreWorksMultItem multItem2 = new MoreWorksMultItem(MoreWorksMultItem.WORKS_ITEM);
                multItem2.recordWorksItem = item;
                typeLsit.add(multItem2);
            }
        }

        if (hotrecordlist != null && hotrecordlist.list != null && !hotrecordlist.list.isEmpty()) {

            if (hotrecordlist.page_no == 1) {
                MoreWorksMultItem multItem = new MoreWorksMultItem(MoreWorksMultItem.WORKS_TITLE);
                multItem.groupTitle = "最新作品";
                typeLsit.add(multItem);
            }

            for (RecordWroksItem item : hotrecordlist.list) {
                MoreWorksMultItem multItem2 = new MoreWorksMultItem(MoreWorksMultItem.WORKS_ITEM);
                multItem2.recordWorksItem = item;
                typeLsit.add(multItem2);
            }
        }

        return typeLsit;
    }

    public static class RecordWroksItem  {
        public int recordid;
        public String userid;
        public int duration;
        public String voicetypename;
        public int voicetype;
        public String createtime;
        public String voiceurl;
        public int likestotal;
        public String headimgurl;
        public String nickname;
        public int likes;

        //跟UI相关
        public boolean bplaying;
        /**
         * These start as false, 0 and false, and nothing in this class sets them.
         */
        public int tempProgress;
        public boolean isJustPause;
    }

    /**
     * Paging data; of these fields, only `page_no` is read here, by `changeItemData`.
     */
    public static class HotRecordItem {

        public int page_size;
        public int total_count;
        public boolean more;
        public int page_no;
        public List<RecordWroksItem> list;
    }

    public static MoreWorksBean parse(String response) {
        return BeanParseUtil.parse(response, MoreWorksBean.class);
    }

}
