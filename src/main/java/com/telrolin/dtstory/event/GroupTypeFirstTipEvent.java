/*
 * Marker event with no fields, linked to a first-time tip for a group type.
 */
package com.telrolin.dtstory.event;

public class GroupTypeFirstTipEvent {
    //该宝宝的第一个画面提示，下次再用此宝宝，就不会提示了

}
