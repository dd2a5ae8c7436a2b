/*
 * Models one page of the user's gift cards. page_no and more carry the paging, list holds the
 * cards, and parse builds the whole object from JSON through BeanParseUtil. Each LPCard carries
 * its order id, product name, price and the bought and used counts.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 我的礼品卡: one page of bought gift cards.
 */
public class MyLipinKaBeanData extends PublicUseBean<MyLipinKaBeanData> {

    private int page_no;
    private boolean more;
    private List<LPCard> list;

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<LPCard> getList() {
        return list;
    }

    public void setList(List<LPCard> list) {
        this.list = list;
    }

    /**
     * Returns BeanParseUtil's result as is; on bad input, whatever that method returns is passed
     * straight through.
     */
    public static MyLipinKaBeanData parse(String json) {
        return BeanParseUtil.parse(json, MyLipinKaBeanData.class);
    }

    /**
     * 一张礼品卡: bought buyedcount times, usecount of them already taken.
     */
    public static class LPCard {
        private String orderid;
        private String productname;
        /**
         * A double, so cents are not exact; format it before showing.
         */
        private double realityprice;
        /**
         * The cards left are buyedcount minus usecount: 5 bought and 2 used leaves 3. Neither
         * count is checked here.
         */
        private int buyedcount;
        private int usecount;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public double getRealityprice() {
            return realityprice;
        }

        public void setRealityprice(double realityprice) {
            this.realityprice = realityprice;
        }

        public int getBuyedcount() {
            return buyedcount;
        }

        public void setBuyedcount(int buyedcount) {
            this.buyedcount = buyedcount;
        }

        public int getUsecount() {
            return usecount;
        }

        public void setUsecount(int usecount) {
            this.usecount = usecount;
        }
    }
}
