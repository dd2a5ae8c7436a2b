/*
 * Marker event with no fields, asking the home rights display to refresh.
 */
package com.telrolin.dtstory.event;

public class RefreshHomeRightsEvent {

    public RefreshHomeRightsEvent( ){
    }
}
