/*
 * Logged-in user profile, kept Java-serializable and saved through CommonUtils.writeObjectToFile.
 * Most members are plain accessors. setVipData is the exception: it filters the rights data, calls
 * DiantiApplication.resetVipInfoTimeException, saves the whole object and posts a
 * RefreshHomeRightsEvent on the bus.
 */
package com.telrolin.dtstory.bean;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.event.RefreshHomeRightsEvent;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;

import java.io.Serializable;

public class MasterUser implements Serializable {
	/**
	 * 登录用户
	 */
	private static final long serialVersionUID = 7981560250804078637L;

	/**
	 * nickname2 and headimgurl2 start as empty strings, while userid and token start as null.
	 */
	private String userid, token, nickname2 = "", headimgurl2 = "";
	private String sex = "1";
	private String birthday = "";
	private String nickname = "";
	private String headimgurl = "";
	/**
	 * Stored as raw text; display code reads it through getMykbcountString.
	 */
	private String mykbcount;
	private boolean isfirst;

	public int getHascardcount() {
		return hascardcount;
	}

	public void setHascardcount(int hascardcount) {
		this.hascardcount = hascardcount;
	}

	private int hascardcount;//礼包列表页显示 卡兑月卡 status等于8 的 个数 （已赠送 已领取 已兑换 兑换失败 ）

	public int getReadcardorder() {
		return readcardorder;
	}

	public void setReadcardorder(int readcardorder) {
		this.readcardorder = readcardorder;
	}

	private int readcardorder;

	public String getNickname2() {
		return nickname2;
	}

	public void setNickname2(String nickname2) {
		this.nickname2 = nickname2;
	}

	public String getHeadimgurl2() {
		return headimgurl2;
	}

	public void setHeadimgurl2(String headimgurl2) {
		this.headimgurl2 = headimgurl2;
	}

	private UserRightsData vipData;

	public boolean isInterestFlag() {
		return interestFlag;
	}

	public void setInterestFlag(boolean interestFlag) {
		this.interestFlag = interestFlag;
	}

	private boolean interestFlag=false;

	public UserRightsData getVipData() {
		return vipData;
	}

	public void setVipData(UserRightsData vipData) {
		// Rights with remaindays of zero or less are stored as null, so through this setter a
		// non-null vipData always has days remaining.
		if (vipData != null && vipData.remaindays > 0) {
			this.vipData = vipData;
		} else {
			this.vipData = null;
		}
		// Every call, including one with null, runs these three steps in this order: reset, save
		// to file, post the event.
		DiantiApplication.resetVipInfoTimeException();
		CommonUtils.writeObjectToFile(this);
		BusProvider.getInstance().post(new RefreshHomeRightsEvent());
	}

	private String getMykbcount() {
		return mykbcount;
	}

	/**
	 * Cuts the text to 7 characters, then drops a trailing .00 or .0. For example, "12.00" gives
	 * "12", "3.0" gives "3" and "12345.678" gives "12345.6". A null mykbcount throws inside the
	 * try and yields "0".
	 */
	public String getMykbcountString() {
		try {
			String temp = mykbcount;
			if (mykbcount.length() > 7) {
				temp = mykbcount.substring(0, 7);
			}
			if (temp.endsWith(".00")) {
				temp = temp.replace(".00", "");
			} else if (temp.endsWith(".0")) {
				temp = temp.replace(".0", "");
			}
			return temp;
		} catch (Exception e) {
			return "0";
		}

	}

	public void setMykbcount(String mykbcount) {
		this.mykbcount = mykbcount;
	}

	public boolean isfirst() {
		return isfirst;
	}

	public void setIsfirst(boolean isfirst) {
		this.isfirst = isfirst;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Only "1" and "0" are recognised; null or any other stored text reads as 1, which matches the
	 * field's default.
	 */
	public int getSex() {
		if ("1".equals(sex)) {
			return 1;
		} else if ("0".equals(sex)) {
			return 0;
		}
		return 1;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Stores the int as its decimal string so that getSex can compare it with "1" and "0".
	 */
	public void setSex(int sex) {
		this.sex = String.valueOf(sex);
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public static MasterUser parse(String string) {
		return BeanParseUtil.parse(string, MasterUser.class);
	}

	/**
	 * Nested holder for just a user id string.
	 */
	public static class Account implements Serializable{

		public String userid;
	}
}
