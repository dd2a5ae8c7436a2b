/*
 * Plain holder for an outgoing message's type, target content, body, image and receiver.
 */
package com.telrolin.dtstory.bean;

public class SendMsgData{
    public int commentType;
    public int contentid;
    public int contenttype;
    public String msgbody;
    public String msgimg;
    public String receiverid;
}
