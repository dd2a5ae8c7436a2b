package com.telrolin.dtstory.event;

/**
 * 结束某些暂停的activity
 */

public class FinishActivityEvent {
}
