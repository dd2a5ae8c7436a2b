/*
 * Event carrying the error text from a failed WeChat modification.
 */
package com.telrolin.dtstory.event;

public class ModifyWechatErrEvent {
    public String errorContent;
    public ModifyWechatErrEvent( String errorContent){
        this.errorContent = errorContent;
    }
}
