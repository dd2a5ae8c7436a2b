/*
 * Marker event with no fields, signalling that an album was deleted.
 */
package com.telrolin.dtstory.event;

public class DeleteAblumEvent {

    public DeleteAblumEvent( ){
    }
}
