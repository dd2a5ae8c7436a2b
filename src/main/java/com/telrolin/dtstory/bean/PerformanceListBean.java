/*
 * Holds per-year score lists: list has one PerformanceItem per year string, and each item carries
 * ScoresBean entries whose month and price fields are all Strings. It is its own envelope result
 * type.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class PerformanceListBean extends PublicUseBean<PerformanceListBean> {

    public List<PerformanceItem> list;


    public static class PerformanceItem {
        public String year;
        public List<ScoresBean> scores;


        public static class ScoresBean implements Serializable{

            public String tempMonth;
            public String showYear;
            public String month;
            public String totalprice;
        }
    }

    public static PerformanceListBean parse(String data) {
        return BeanParseUtil.parse(data, PerformanceListBean.class);
    }

}
