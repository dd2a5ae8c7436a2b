/*
 * Marker event with no fields, signalling that login was cancelled.
 */
package com.telrolin.dtstory.event;

public class LoginCancelEvent {
    //取消登录
}
