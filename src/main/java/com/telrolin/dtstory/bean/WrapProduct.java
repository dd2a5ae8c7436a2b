/*
 * Wraps a product total and a product list that can be built from JSON or moved through an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order, the
 * int first and then the typed list. If they differ, reads shift and the data comes back
 * corrupted.
 */
package com.telrolin.dtstory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * products 最外层的对象
 */
public class WrapProduct implements Parcelable {


    /**  总数*/
    public int totalstorycount;
    /** 产品列表*/
    public List<CommonProductsBean> list;


    public static WrapProduct parse(String jsonData){
        return BeanParseUtil.parse(jsonData,WrapProduct.class);

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalstorycount);
        // Written as a typed list, so the reader must rebuild it with CommonProductsBean.CREATOR.
        dest.writeTypedList(this.list);
    }

    /**
     * The public no-argument constructor is used when the object is not rebuilt from a Parcel.
     */
    public WrapProduct() {
    }

    protected WrapProduct(Parcel in) {
        this.totalstorycount = in.readInt();
        this.list = in.createTypedArrayList(CommonProductsBean.CREATOR);
    }

    /**
     * Android finds this CREATOR when it rebuilds the object from a Parcel. It uses the protected
     * constructor above.
     */
    public static final Parcelable.Creator<WrapProduct> CREATOR = new Parcelable.Creator<WrapProduct>() {
        @Override
        public WrapProduct createFromParcel(Parcel source) {
            return new WrapProduct(source);
        }

        @Override
        public WrapProduct[] newArray(int size) {
            return new WrapProduct[size];
        }
    };
}
