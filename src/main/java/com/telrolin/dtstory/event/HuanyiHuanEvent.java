/*
 * Event carrying a start position and a size, stored as given.
 */
package com.telrolin.dtstory.event;

public class HuanyiHuanEvent {
    public int startpos;
    public int size;
    public HuanyiHuanEvent( int startpos, int size){
        this.startpos = startpos;
        this.size = size;
    }
}
