package com.telrolin.dtstory.event;

/**
 * 关闭自身界面，显示其它界面
 */

public class DismissSelfShowOtherEvent {
}
