/*
 * Models one page of VIP products, with page_no and more for paging. parse builds it from JSON
 * through BeanParseUtil with this class as the target.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * One page of VIP products; used alone and as VipAllData.vip_list.
 */
public class VipListBean extends PublicUseBean<VipListBean> {

    private int page_no;
    private boolean more;
    /**
     * Null until set; uses the same CommonProductsBean as order products.
     */
    private List<CommonProductsBean> list;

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

    public List<CommonProductsBean> getList() {
        return list;
    }

    public void setList(List<CommonProductsBean> list) {
        this.list = list;
    }

    /**
     * Returns BeanParseUtil's result unchecked.
     */
    public static VipListBean parse(String json) {
        return BeanParseUtil.parse(json, VipListBean.class);
    }
}
