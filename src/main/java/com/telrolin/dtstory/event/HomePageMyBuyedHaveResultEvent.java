/*
 * Marker event with no fields, signalling that the home page purchased-items lookup has a result.
 */
package com.telrolin.dtstory.event;

public class HomePageMyBuyedHaveResultEvent {
    //不需要参数
}
