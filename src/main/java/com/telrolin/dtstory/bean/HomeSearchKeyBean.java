/*
 * Maps the search-box suggestion answer. parse fills this bean, whose result holds a list of
 * entries that each carry only a name.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 首页搜索框的推荐词; the first name is shown as the default key.
 */
public class HomeSearchKeyBean extends PublicUseBean<HomeSearchKeyBean.ResultBean> {

    /**
     * Delegates to BeanParseUtil with this class as the target, and returns its result unchecked.
     */
    public static HomeSearchKeyBean parse(String json) {
        return BeanParseUtil.parse(json, HomeSearchKeyBean.class);
    }

    public static class ResultBean {
        /**
         * Null until set, so check it before reading the first name.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
