/*
 * Marker event with no fields, signalling a purchase from the VIP detail screen.
 */
package com.telrolin.dtstory.event;

public class VipDetailSubBuyedEvent {
    public VipDetailSubBuyedEvent( ){
    }
}
