package com.telrolin.dtstory.event;

/**
 * 批量删除后，通知刷新页面
 */

public class BatchDeleteEvent {
}
