/*
 * Posts a PayOkEvent on the app's event bus with the bought product ids and the order number. The
 * two entry points build that id list, one for an Alipay purchase and one for a coin purchase, and
 * both then go through fresh.
 */
package com.telrolin.dtstory.wxapi;

import com.telrolin.dtstory.bean.KBPayParam;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.PayMoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the rest of the app, through the event bus, that an order was paid and which products it
 * bought, so every list showing them can mark them bought.
 */
public class PayEventFreshUtil {

    public static void fresh(List<Integer> productids, String orderno) {
        BusProvider.getInstance().post(new PayOkEvent(productids, orderno));
    }

    /**
     * Alipay: one product.
     */
    public static void zhifubaoPayFresh(int productId, String orderno) {
        List<Integer> productids = new ArrayList<>();
        productids.add(productId);
        fresh(productids, orderno);
    }

    /**
     * Coin payment: only a paid order (status 2) that was not bought as a gift counts; a
     * subscription also brings the products it holds.
     */
    public static void payFresh(KBPayParam clientparam, int productId) {
        if (clientparam == null || clientparam.paystatus != PayMoneyUtils.KBPAYSTATUS_PAYOK2 || clientparam.datafrom == 3) {
            return;
        }
        List<Integer> productids = new ArrayList<>();
        productids.add(productId);
        // Example: productId 7 on a subscription whose subproductids are 8 and 9 posts [7, 8, 9].
        // With issubscribe other than 1, or with no list, it posts only [7].
        if (clientparam.issubscribe == 1 && clientparam.subproductids != null) {
            productids.addAll(clientparam.subproductids);
        }
        fresh(productids, clientparam.orderno);
    }
}
