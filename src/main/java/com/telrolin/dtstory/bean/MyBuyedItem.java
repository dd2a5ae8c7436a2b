/*
 * One purchased item with private fields behind plain getters and setters. It is neither
 * Serializable nor given a parse method. contenttype tells which content kind contentid refers to,
 * and the nested ParamBean can carry an album object and a story object.
 */
package com.telrolin.dtstory.bean;

public class MyBuyedItem{
	
	/**
	 * Returned as is by getParam, so a null param reaches callers unchanged.
	 */
	private ParamBean param;
	private int productid;//订单中产品id
	private String productname;//订单产品名称
	private int contentid;//内容id（产品，专辑，故事都有一个）
	private int contenttype;//内容类型1故事 2专辑 3产品
	private String iconurl;//图片地址
	/**
	 * Held as a double, so sums of prices can show binary rounding.
	 */
	private double realityprice;//实付款价格
	private String orderno;//订单号
	private String lastupdatedesc;//最后更新时间描述
	

	public ParamBean getParam() {
		return param;
	}

	public void setParam(ParamBean param) {
		this.param = param;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public double getRealityprice() {
		return realityprice;
	}

	public void setRealityprice(double realityprice) {
		this.realityprice = realityprice;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getLastupdatedesc() {
		return lastupdatedesc;
	}

	public void setLastupdatedesc(String lastupdatedesc) {
		this.lastupdatedesc = lastupdatedesc;
	}

	/**
	 * Holds an AblumBean and a StoryBean side by side. Nothing here ties which of them is set to
	 * contenttype, so callers must check each for null.
	 */
	public static class ParamBean{
		
		private AblumBean ablumvalue;
		
		private StoryBean storyvalue;

		public StoryBean getStoryvalue() {
			return storyvalue;
		}

		public void setStoryvalue(StoryBean storyvalue) {
			this.storyvalue = storyvalue;
		}

		public AblumBean getAblumvalue() {
			return ablumvalue;
		}

		public void setAblumvalue(AblumBean ablumvalue) {
			this.ablumvalue = ablumvalue;
		}
		
		
	}	
}
