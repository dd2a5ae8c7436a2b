package com.telrolin.dtstory.event;

/**
 * 显示支付中bar
 */

public class ShowPayTipEvent {
}
