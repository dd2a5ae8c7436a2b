/*
 * User coupon that passes between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle all eleven fields in the same order and with matching types, because a
 * Parcel is read back sequentially. CREATOR is the static entry point the platform uses to rebuild
 * instances.
 */
package com.telrolin.dtstory.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCouponItem implements Parcelable{
	
	private int usercouponid;//用户优惠券id
	private String coupontitle;//优惠券标题
	private String couponprice;//优惠券面值
	private String coupondesc;//优惠券说明
	private String couponstatus;//优惠券状态
	private String restrictdesc;//优惠券限制
	private String couponcode;//优惠券code
	private long validitysdate;//有效期开始日期
	private long validityedate;//有效期结束日期
	private String opentype;//专辑0  1所有
	/**
	 * Written with writeParcelable, so CoponSkuData must itself be Parcelable.
	 */
	private CoponSkuData sku;
	

	public int getUsercouponid() {
		return usercouponid;
	}



	public void setUsercouponid(int usercouponid) {
		this.usercouponid = usercouponid;
	}



	public String getCoupontitle() {
		return coupontitle;
	}



	public void setCoupontitle(String coupontitle) {
		this.coupontitle = coupontitle;
	}



	public String getCouponprice() {
		return couponprice;
	}



	public void setCouponprice(String couponprice) {
		this.couponprice = couponprice;
	}



	public String getCoupondesc() {
		return coupondesc;
	}



	public void setCoupondesc(String coupondesc) {
		this.coupondesc = coupondesc;
	}



	public String getCouponstatus() {
		return couponstatus;
	}



	public void setCouponstatus(String couponstatus) {
		this.couponstatus = couponstatus;
	}



	public String getRestrictdesc() {
		return restrictdesc;
	}



	public void setRestrictdesc(String restrictdesc) {
		this.restrictdesc = restrictdesc;
	}



	public String getCouponcode() {
		return couponcode;
	}



	public void setCouponcode(String couponcode) {
		this.couponcode = couponcode;
	}



	public long getValiditysdate() {
		return validitysdate;
	}



	public void setValiditysdate(long validitysdate) {
		this.validitysdate = validitysdate;
	}



	public long getValidityedate() {
		return validityedate;
	}



	public void setValidityedate(long validityedate) {
		this.validityedate = validityedate;
	}



	public String getOpentype() {
		return opentype;
	}



	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}


	public CoponSkuData getSku() {
		return sku;
	}


	public void setSku(CoponSkuData sku) {
		this.sku = sku;
	}


	/**
	 * 0 means that no file descriptors are among the flattened contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the layout: an int, six strings, two longs, a string, then the nested
		// parcelable. A new field must go into the same position in the Parcel constructor.
		dest.writeInt(this.usercouponid);
		dest.writeString(this.coupontitle);
		dest.writeString(this.couponprice);
		dest.writeString(this.coupondesc);
		dest.writeString(this.couponstatus);
		dest.writeString(this.restrictdesc);
		dest.writeString(this.couponcode);
		dest.writeLong(this.validitysdate);
		dest.writeLong(this.validityedate);
		dest.writeString(this.opentype);
		// flags is passed through to the nested write. A null sku is written as a null marker and
		// reads back as null.
		dest.writeParcelable(this.sku, flags);
	}

	/**
	 * Needed for ordinary construction, because declaring the Parcel constructor removes the
	 * implicit no-arg one.
	 */
	public MyCouponItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; any mismatch shifts every later field onto
	 * the wrong data.
	 */
	protected MyCouponItem(Parcel in) {
		this.usercouponid = in.readInt();
		this.coupontitle = in.readString();
		this.couponprice = in.readString();
		this.coupondesc = in.readString();
		this.couponstatus = in.readString();
		this.restrictdesc = in.readString();
		this.couponcode = in.readString();
		this.validitysdate = in.readLong();
		this.validityedate = in.readLong();
		this.opentype = in.readString();
		// Uses CoponSkuData's class loader so the nested object's class can be resolved while
		// unparcelling.
		this.sku = in.readParcelable(CoponSkuData.class.getClassLoader());
	}

	/**
	 * Must stay public, static and named CREATOR, because the platform looks it up by that name.
	 */
	public static final Creator<MyCouponItem> CREATOR = new Creator<MyCouponItem>() {
		@Override
		public MyCouponItem createFromParcel(Parcel source) {
			return new MyCouponItem(source);
		}

		@Override
		public MyCouponItem[] newArray(int size) {
			return new MyCouponItem[size];
		}
	};
}
