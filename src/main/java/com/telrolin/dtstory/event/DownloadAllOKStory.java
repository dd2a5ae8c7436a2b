package com.telrolin.dtstory.event;

/**
 * 下载列表里的文件全部下载完成
 */

public class DownloadAllOKStory {
}
