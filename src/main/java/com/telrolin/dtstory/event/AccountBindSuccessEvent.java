/*
 * Marker event with no fields, signalling that an account binding succeeded.
 */
package com.telrolin.dtstory.event;

public class AccountBindSuccessEvent {
    //绑定微信、QQ、手机成功
}
