/*
 * Holds a subscription list and flattens it into grouped rows for a multi-type list. The class is
 * its own result type in the PublicUseBean envelope, so a parsed response carries the album list
 * in result. changeItemData reads this instance's albumlist. Albums with albumtype 3 form one
 * group and every other albumtype forms the other, and each non-empty group is led by a header
 * row.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

public class MySubscripBean extends PublicUseBean<MySubscripBean> {


    /**
     * Source for changeItemData; null here yields an empty row list.
     */
    private List<AlbumlistBean> albumlist;

    public List<AlbumlistBean> getAlbumlist() {
        return albumlist;
    }

    public void setAlbumlist(List<AlbumlistBean> albumlist) {
        this.albumlist = albumlist;
    }

    /**
     * One subscribed album; its albumtype decides which group changeItemData puts it in.
     */
    public static class AlbumlistBean {

        private int userid;
        private int albumid;
        private int albumtype;
        private String albumname;
        private String subhead;
        private String iconurl;
        /**
         * Public per-row check flag, read and written directly rather than through an accessor.
         */
        public boolean  isChecked;


        private String subscribeid;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getAlbumid() {
            return albumid;
        }

        public void setAlbumid(int albumid) {
            this.albumid = albumid;
        }

        public int getAlbumtype() {
            return albumtype;
        }

        public void setAlbumtype(int albumtype) {
            this.albumtype = albumtype;
        }

        public String getAlbumname() {
            return albumname;
        }

        public void setAlbumname(String albumname) {
            this.albumname = albumname;
        }

        public String getSubhead() {
            return subhead;
        }

        public void setSubhead(String subhead) {
            this.subhead = subhead;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getSubscribeid() {
            return subscribeid;
        }

        public void setSubscribeid(String subscribeid) {
            this.subscribeid = subscribeid;
        }


    }

    /**
     * Builds rows in three passes. One scan sets haveTopic and haveCourse. A second pass emits a
     * type-22 header with the first group title, then one type-42 row for each album whose
     * albumtype is not 3. A third pass emits the second header and the albumtype-3 rows. List
     * order is kept inside each group. Example: albumtypes [1, 3, 2] give header, row(1), row(2),
     * header, row(3); [3] alone gives only the second header and row(3).
     */
    public List<MySubcripMultItem> changeItemData() {
        List<MySubcripMultItem> all = new ArrayList<>();

        // Null and empty lists both return an empty result, and a header is added only when its
        // group has at least one album.
        if (albumlist == null || albumlist.isEmpty()) {
            return all;
        }
        boolean haveTopic = false;
        boolean haveCourse = false;
        for (AlbumlistBean albumlistBean : albumlist) {
            if (albumlistBean.albumtype != 3) {
                haveTopic = true;
            } else {
                haveCourse = true;
            }
        }
        if (haveTopic) {
            MySubcripMultItem myCollectionItem0 = new MySubcripMultItem(22);
            myCollectionItem0.groupTitle = "题目";
            all.add(myCollectionItem0);
        }

        for (AlbumlistBean albumlistBean : albumlist) {
            if (albumlistBean.albumtype != 3) {
                MySubcripMultItem item = new MySubcripMultItem(42);
                item.subAlbumItem = albumlistBean;
                all.add(item);
            }
        }

        if (haveCourse) {
            MySubcripMultItem myCollectionItem0 = new MySubcripMultItem(22);
            myCollectionItem0.groupTitle = "课程";
            all.add(myCollectionItem0);

            for (AlbumlistBean albumlistBean : albumlist) {
                if (albumlistBean.albumtype == 3) {
                    MySubcripMultItem item = new MySubcripMultItem(42);
                    item.subAlbumItem = albumlistBean;
                    all.add(item);
                }
            }

        }
        return all;
    }

    public static MySubscripBean parse(String data) {
        return BeanParseUtil.parse(data, MySubscripBean.class);
    }
}
