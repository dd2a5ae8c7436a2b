/*
 * One page of the bought-items list: the items and the more flag. Unlike the other page beans
 * here, it neither extends PublicUseBean nor has its own parse method.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 已购列表的一页; more tells whether another page follows.
 */
public class MyBuyedResultData {

    private boolean more;
    /**
     * Null until set; isMore is false until set.
     */
    private List<MyBuyedItem> list;

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<MyBuyedItem> getList() {
        return list;
    }

    public void setList(List<MyBuyedItem> list) {
        this.list = list;
    }
}
