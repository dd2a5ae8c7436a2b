/*
 * Models one page of the user's orders: page_no and more for paging, and a list of OrderBean. Each
 * order carries its number, creation time, total and paid amounts, a paystatus code, the coupon
 * used and its products. parse builds it all from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 我的订单: one page of orders.
 */
public class MyOrderBeanData extends PublicUseBean<MyOrderBeanData> {

    private int page_no;
    private boolean more;
    private List<OrderBean> list;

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

    public List<OrderBean> getList() {
        return list;
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
    }

    public static MyOrderBeanData parse(String json) {
        return BeanParseUtil.parse(json, MyOrderBeanData.class);
    }

    /**
     * 一个订单
     */
    public static class OrderBean {
        private String orderno;//订单号
        /**
         * Kept as a raw long; nothing here turns it into a date.
         */
        private long createtime;//下单时间
        /**
         * totalprice and actualprice are doubles, so arithmetic on them can carry rounding error;
         * format them before display.
         */
        private double totalprice;//总价
        private double actualprice;//实付
        /**
         * A plain int: nothing here maps the code to text or checks that it lies between 1 and 5.
         */
        private int paystatus;//1：待付款，2：已付款，3：交易中，4：已完成，5：交易失败
        /**
         * Null when the parsed order has no coupon, so check it before reading.
         */
        private MyCouponItem coupon;//使用的优惠券
        /**
         * Null until set, like the other lists.
         */
        private List<CommonProductsBean> products;

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public double getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(double totalprice) {
            this.totalprice = totalprice;
        }

        public double getActualprice() {
            return actualprice;
        }

        public void setActualprice(double actualprice) {
            this.actualprice = actualprice;
        }

        public int getPaystatus() {
            return paystatus;
        }

        public void setPaystatus(int paystatus) {
            this.paystatus = paystatus;
        }

        public MyCouponItem getCoupon() {
            return coupon;
        }

        public void setCoupon(MyCouponItem coupon) {
            this.coupon = coupon;
        }

        public List<CommonProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<CommonProductsBean> products) {
            this.products = products;
        }
    }
}
