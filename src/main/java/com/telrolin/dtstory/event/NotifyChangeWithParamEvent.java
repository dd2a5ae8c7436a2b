/*
 * Change notification that carries a string value telling receivers which change it is.
 */
package com.telrolin.dtstory.event;

public class NotifyChangeWithParamEvent {
    //接受不同通知值
    public String eventValue;
    public NotifyChangeWithParamEvent( String eventValue){
        this.eventValue = eventValue;
    }
}
