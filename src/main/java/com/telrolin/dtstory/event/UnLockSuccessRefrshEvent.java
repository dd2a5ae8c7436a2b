/*
 * Marker event with no fields, requesting a refresh after a successful unlock.
 */
package com.telrolin.dtstory.event;

public class UnLockSuccessRefrshEvent {

    public UnLockSuccessRefrshEvent( ){

    }
}
