/*
 * Wraps one page of products in the PublicUseBean envelope, with the page itself in result as a
 * ResultBean. ResultBean mirrors NormalProductListBean field for field, so the same paging
 * counters, more flag and StoryBean list arrive alongside errcode and errmsg.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class ProductDetailListBean extends PublicUseBean<ProductDetailListBean.ResultBean> {
    /**
     * Delegates to BeanParseUtil with the outer class; the nested ResultBean is reached through
     * result.
     */
    public static ProductDetailListBean parse(String data) {
        return BeanParseUtil.parse(data, ProductDetailListBean.class);
    }

    /**
     * Paging metadata plus content. total_count, page_no and page_size are the server's counters
     * and more is its has-next flag; none of them is recomputed here.
     */
    public static class ResultBean {

        private int total_count;
        private boolean more;
        private int page_no;
        private InfoBean info;
        private int page_size;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public int getPage_no() {
            return page_no;
        }

        public void setPage_no(int page_no) {
            this.page_no = page_no;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }


        /**
         * Page content: the StoryBean list plus its contenttype and a show_expect_num kept as a
         * String.
         */
        public static class InfoBean {

            private String contenttype;
            private String show_expect_num;
            private List<StoryBean> list;

            public String getContenttype() {
                return contenttype;
            }

            public void setContenttype(String contenttype) {
                this.contenttype = contenttype;
            }

            public String getShow_expect_num() {
                return show_expect_num;
            }

            public void setShow_expect_num(String show_expect_num) {
                this.show_expect_num = show_expect_num;
            }

            public List<StoryBean> getList() {
                return list;
            }

            public void setList(List<StoryBean> list) {
                this.list = list;
            }


        }

    }
}
