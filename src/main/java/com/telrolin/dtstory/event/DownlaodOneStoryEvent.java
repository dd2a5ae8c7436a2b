/*
 * Event carrying a download id and its URL, as given to the constructor.
 */
package com.telrolin.dtstory.event;

public class DownlaodOneStoryEvent {
    public int downloadId;
    public String url;
    public DownlaodOneStoryEvent(int downloadId ,String url){
        this.downloadId = downloadId;
        this.url = url;
    }
}
