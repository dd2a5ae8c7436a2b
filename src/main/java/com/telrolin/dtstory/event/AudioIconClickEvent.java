/*
 * Marker event with no fields, signalling a click on an audio icon.
 */
package com.telrolin.dtstory.event;

public class AudioIconClickEvent {

    public AudioIconClickEvent( ){
    }
}
