/*
 * Marker event with no fields, used as a general change notification.
 */
package com.telrolin.dtstory.event;

public class NotifyChangeEvent {

    public NotifyChangeEvent( ){
    }
}
