/*
 * Flat set of public fields for an invite: nickname, avatar URL, product and story names, subhead,
 * price, kb amount, icon, invite id and voice type; parse builds it from a string through
 * BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

public class InviteFriendBean extends PublicUseBean<InviteFriendBean> {

	public String nickname;
	public String headimgurl;
	public String productname;
	public String subhead;
	public double realityprice;
	public int inviteid;
	public double kb;
	public String iconurl;
	public String storyname;
	public int voicetype;

	public static InviteFriendBean parse(String str) {
		return BeanParseUtil.parse(str, InviteFriendBean.class);
	}
}
