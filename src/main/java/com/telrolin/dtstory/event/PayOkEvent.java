/*
 * Event carrying the purchased product ids and the order number; the list is stored as passed in.
 */
package com.telrolin.dtstory.event;

import java.util.List;

public class PayOkEvent {
    public List<Integer> productids;
    public String orderNo;
    public PayOkEvent(List<Integer> productids, String orderNo){
        this.productids = productids;
        this.orderNo = orderNo;
    }
}
