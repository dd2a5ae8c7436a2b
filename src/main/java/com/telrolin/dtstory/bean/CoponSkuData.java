/*
 * Carries the id, name and type of the product a coupon is tied to. As a Parcelable it is written
 * by writeToParcel and rebuilt through CREATOR and the protected Parcel constructor.
 */
package com.telrolin.dtstory.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product a "sku" coupon belongs to. Parcelable, since MyCouponItem writes it into its
 * parcel; write and read keep the same field order.
 */
public class CoponSkuData implements Parcelable {

    private int productId;
    private String productName;
    /**
     * Same content type codes as CommonProductsBean.
     */
    private int productType;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Needed beside the Parcel constructor, because declaring that one removes Java's implicit
     * no-argument constructor.
     */
    public CoponSkuData() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be added here and at the same position in the Parcel constructor; a
        // mismatch shifts every read after it.
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeInt(this.productType);
    }

    protected CoponSkuData(Parcel in) {
        this.productId = in.readInt();
        // Returns null when a null productName was written, so the round trip keeps nulls.
        this.productName = in.readString();
        this.productType = in.readInt();
    }

    public static final Creator<CoponSkuData> CREATOR = new Creator<CoponSkuData>() {
        @Override
        public CoponSkuData createFromParcel(Parcel source) {
            return new CoponSkuData(source);
        }

        @Override
        public CoponSkuData[] newArray(int size) {
            // Only allocates the array; the slots stay null.
            return new CoponSkuData[size];
        }
    };
}
