/*
 * One receive record with the receiver's avatar URL, nickname and receive time as a long.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

public class LingquRecordBean implements Serializable{

	public String headimgurl;
	public String receivenickname;
	public long receivetime;


}
