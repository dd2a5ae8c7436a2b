/*
 * Marker event with no fields, signalling a successful payment.
 */
package com.telrolin.dtstory.event;

public class PaySuccessEvent {

    public PaySuccessEvent( ){
    }
}
