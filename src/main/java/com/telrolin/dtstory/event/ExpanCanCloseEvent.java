package com.telrolin.dtstory.event;

/**
 * 可以关闭二级展开列表了，并且改变小图标
 */

public class ExpanCanCloseEvent {
}
