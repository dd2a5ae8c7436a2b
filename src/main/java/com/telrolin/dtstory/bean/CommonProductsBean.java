/*
 * Holds one product record and lets it be passed between Android components through a Parcel.
 * Values come in through parse or the setters. A few getters build display text from the raw
 * fields: price strings with a 元 suffix, a "0" fallback for the story count, and purchase-state
 * booleans derived from alreadybuy. The Parcel constructor and writeToParcel handle every field in
 * one fixed sequence, including the nested WrapProduct, MyCouponItem, StoryBean and Param objects.
 * Param carries an optional story value and an optional album value.
 */
package com.telrolin.dtstory.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrolin.dtstory.utils.CommonUtils;

public class CommonProductsBean implements Parcelable {
    /**
     * Named values for contenttype; the class stores whatever number it is given and never checks
     * it against these, and 5 and 6 have no constant here.
     */
    public static final int INTPRODUCTCONTENTTYPE_ABLUM = 1;
    public static final int INTPRODUCTCONTENTTYPE_STORY = 2;
    public static final int INTPRODUCTCONTENTTYPE_YEARBAG = 3;
    public static final int INTPRODUCTCONTENTTYPE_MMWEIKE = 4;
    public static final int INTPRODUCTCONTENTTYPE_MMWEIKEABLUM = 7;
    public static final int INTPRODUCTCONTENTTYPE_XZSSTROY = 8;
    /**
     * The only two alreadybuy values that isNotbuyed and isAlreadybuyed recognise.
     */
    public static final int ALREADYBUY_NOBUY = 0;
    public static final int ALREADYBUY_BUYED = 1;
    /**
     * Required by Parcelable; createFromParcel hands the Parcel to the protected constructor, so
     * the read order is kept there only.
     */
    public static final Creator<CommonProductsBean> CREATOR = new Creator<CommonProductsBean>() {
        @Override
        public CommonProductsBean createFromParcel(Parcel in) {
            return new CommonProductsBean(in);
        }

        @Override
        public CommonProductsBean[] newArray(int size) {
            return new CommonProductsBean[size];
        }
    };
    private int productid;//商品编号
    private String productname;//商品名称
    private int contenttype;//1专辑 2故事
    private int contentid;
    private String iconurl;
    private double realityprice;//真实价格
    private String adimgurl;//小广告图
    private String adlink;
    private String homeiconurl;
    private String coverurl;
    private double showprice;
    private int alreadybuy;//0未购买，1为已经购买
    private int auditicount;
    private String unit;
    private int isoriginal;//是否原创
    private int issort;
    private int isgive;
    private int isnew;//是否是新货
    private int issubscribe;//是否订阅
    private String notifycontent;
    private String contentstorycount;
    private String titlestorycount;
    private String content;
    private String shownum;
    private String duration;
    private String lastupdatetime;
    private int lastupdateaudition;
    /**
     * Nested Parcelable; a null value is written as a null marker and read back as null.
     */
    private WrapProduct childproductinfo;
    private String playcounttxt;
    private String subhead;
    private int auditiduration;
    private String contentdesc;
    private String author;
    private String authordescribe;
    private MyCouponItem coupon;
    private int storycount;
    private StoryBean story_info;

    private String auditidesc;
    private String lastupdatedesc;
    private Param param;
    /**
     * Defaults apply only to objects built by the no-argument or id constructor; the Parcel
     * constructor overwrites both with the parcelled values.
     */
    private int isfinish =1; //是否更新完
    private int lasterstoryid = -1; // 最新一话Id

    /**
     * Leaves every field at its Java default, except isfinish, which starts at 1, and
     * lasterstoryid, which starts at -1.
     */
    public CommonProductsBean() {
    }
    /**
     * Fills in only the product id; every other field keeps the defaults described on the
     * no-argument constructor.
     */
    public CommonProductsBean(int id) {
        this.productid = id;
    }
    /**
     * A Parcel stores no field names, so values must be read in exactly the order writeToParcel
     * wrote them. Reading one out of place shifts every later value onto the wrong field or type.
     */
    protected CommonProductsBean(Parcel in) {
        productid = in.readInt();
        productname = in.readString();
        contenttype = in.readInt();
        contentid = in.readInt();
        iconurl = in.readString();
        realityprice = in.readDouble();
        adimgurl = in.readString();
        adlink = in.readString();
        homeiconurl = in.readString();
        coverurl = in.readString();
        showprice = in.readDouble();
        alreadybuy = in.readInt();
        auditicount = in.readInt();
        unit = in.readString();
        isoriginal = in.readInt();
        issort = in.readInt();
        isgive = in.readInt();
        isnew = in.readInt();
        issubscribe = in.readInt();
        notifycontent = in.readString();
        contentstorycount = in.readString();
        titlestorycount = in.readString();
        content = in.readString();
        shownum = in.readString();
        duration = in.readString();
        lastupdatetime = in.readString();
        lastupdateaudition = in.readInt();
        // Each nested Parcelable is read with its own class's loader, so the class named in the
        // parcel can be resolved when it is rebuilt.
        childproductinfo = in.readParcelable(WrapProduct.class.getClassLoader());
        playcounttxt = in.readString();
        subhead = in.readString();
        auditiduration = in.readInt();
        contentdesc = in.readString();
        author = in.readString();
        authordescribe = in.readString();
        coupon = in.readParcelable(MyCouponItem.class.getClassLoader());
        storycount = in.readInt();
        story_info = in.readParcelable(StoryBean.class.getClassLoader());
        auditidesc = in.readString();
        lastupdatedesc = in.readString();
        param = in.readParcelable(Param.class.getClassLoader());
        isfinish = in.readInt();
        lasterstoryid = in.readInt();
    }

    public WrapProduct getChildproductinfo() {
        return childproductinfo;
    }

    public void setChildproductinfo(WrapProduct childproductinfo) {
        this.childproductinfo = childproductinfo;
    }

    public String getPlaycounttxt() {
        return playcounttxt;
    }

    public void setPlaycounttxt(String playcounttxt) {
        this.playcounttxt = playcounttxt;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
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

    public int getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(int isfinish) {
        this.isfinish = isfinish;
    }

    public int getLasterstoryid() {
        return lasterstoryid;
    }

    public void setLasterstoryid(int lasterstoryid) {
        this.lasterstoryid = lasterstoryid;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    /**
     * Converts realityprice with Double.toString and keeps at most the first 7 characters. It
     * passes that text to CommonUtils.getDoubleStringDefault9999 and appends 元. For example, 9.9
     * gives "9.9", which is passed on unchanged.
     */
    public String getStringRealityprice() {
        try {
            String strPrice=Double.toString(realityprice);
            if(TextUtils.isEmpty(strPrice))
                return "0元";
            if(strPrice.length()> 7)
                strPrice= strPrice.substring(0,7);
            return CommonUtils.getDoubleStringDefault9999(strPrice)+"元";
        }
        catch (Exception ex){
            ex.printStackTrace();
            return "0元";
        }
    }
    public double getRealityprice() {
        return realityprice;
    }


    public void setRealityprice(double realityprice) {
        this.realityprice = realityprice;
    }

    public String getAdimgurl() {
        return adimgurl;
    }

    public void setAdimgurl(String adimgurl) {
        this.adimgurl = adimgurl;
    }

    public String getAdlink() {
        return adlink;
    }

    public void setAdlink(String adlink) {
        this.adlink = adlink;
    }

    public String getHomeiconurl() {
        return homeiconurl;
    }

    public void setHomeiconurl(String homeiconurl) {
        this.homeiconurl = homeiconurl;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public double getShowprice() {
        return showprice;
    }
    /**
     * Same steps as getStringRealityprice, applied to showprice: Double.toString, a 7-character
     * cut, the CommonUtils helper, then the 元 suffix, with "0元" on failure.
     */
    public String getStringShowprice() {
        try {
            String strPrice=Double.toString(showprice);
            if(TextUtils.isEmpty(strPrice))
                return "0元";
            if(strPrice.length()> 7)
                strPrice= strPrice.substring(0,7);
            return CommonUtils.getDoubleStringDefault9999(strPrice)+"元";
        }
        catch (Exception ex){
            ex.printStackTrace();
            return "0元";
        }
    }
    /**
     * Same as getStringShowprice without the 元 suffix, so the result, including the "0" fallback,
     * is a bare number string.
     */
    public String getStringShowpriceWithoutYuan() {
        try {
            String strPrice=Double.toString(showprice);
            if(TextUtils.isEmpty(strPrice))
                return "0";
            if(strPrice.length()> 7)
                strPrice= strPrice.substring(0,7);
            return CommonUtils.getDoubleStringDefault9999(strPrice);
        }
        catch (Exception ex){
            ex.printStackTrace();
            return "0";
        }
    }
    public void setShowprice(double showprice) {
        this.showprice = showprice;
    }

    /**
     * Only an exact 0 counts as not bought. A value such as 2 makes both isNotbuyed and
     * isAlreadybuyed return false.
     */
    public boolean isNotbuyed() {
        return alreadybuy == ALREADYBUY_NOBUY;
    }

    public boolean isAlreadybuyed() {
        return alreadybuy == ALREADYBUY_BUYED;
    }

    public int getAlreadybuy() {
        return alreadybuy;
    }

    public void setAlreadybuy(int alreadybuy) {
        this.alreadybuy = alreadybuy;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getAuditicount() {
        return auditicount;
    }

    public void setAuditicount(int auditicount) {
        this.auditicount = auditicount;
    }

    public int getIsoriginal() {
        return isoriginal;
    }

    public void setIsoriginal(int isoriginal) {
        this.isoriginal = isoriginal;
    }

    public int getIsnew() {
        return isnew;
    }

    public int getIssort() {
        return issort;
    }

    public int getIssubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(int issubscribe) {
        this.issubscribe = issubscribe;
    }

    public String getNotifycontent() {
        return notifycontent;
    }

    public void setNotifycontent(String notifycontent) {
        this.notifycontent = notifycontent;
    }

    /**
     * TextUtils.isEmpty is true for null and for ""; both give "0". Any other text, including
     * spaces, is returned as stored.
     */
    public String getContentstorycount() {
        if(TextUtils.isEmpty(contentstorycount))
            return "0";
        return contentstorycount;
    }

    public void setContentstorycount(String contentstorycount) {
        this.contentstorycount = contentstorycount;
    }

    public String getTitlestorycount() {
        return titlestorycount;
    }

    public void setTitlestorycount(String titlestorycount) {
        this.titlestorycount = titlestorycount;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public int getLastupdateaudition() {
        return lastupdateaudition;
    }

    public void setLastupdateaudition(int lastupdateaudition) {
        this.lastupdateaudition = lastupdateaudition;
    }

    public void setIssort(int issort) {
        this.issort = issort;
    }

    public int getIsgive() {
        return isgive;
    }

    public void setIsgive(int isgive) {
        this.isgive = isgive;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShownum() {
        return shownum;
    }

    public void setShownum(String shownum) {
        this.shownum = shownum;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getAuditiduration() {
        return auditiduration;
    }

    public void setAuditiduration(int auditiduration) {
        this.auditiduration = auditiduration;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthordescribe() {
        return authordescribe;
    }

    public void setAuthordescribe(String authordescribe) {
        this.authordescribe = authordescribe;
    }

    public MyCouponItem getCoupon() {
        return coupon;
    }

    public void setCoupon(MyCouponItem coupon) {
        this.coupon = coupon;
    }

    public int getStorycount() {
        return storycount;
    }

    public void setStorycount(int storycount) {
        this.storycount = storycount;
    }

    public String getAuditidesc() {
        return auditidesc;
    }

    public void setAuditidesc(String auditidesc) {
        this.auditidesc = auditidesc;
    }

    public String getLastupdatedesc() {
        return lastupdatedesc;
    }

    public void setLastupdatedesc(String lastupdatedesc) {
        this.lastupdatedesc = lastupdatedesc;
    }

    public StoryBean getStory_info() {
        return story_info;
    }

    public void setStory_info(StoryBean story_info) {
        this.story_info = story_info;
    }

    /**
     * Delegates to BeanParseUtil with this class as the target type; the result depends entirely
     * on that helper.
     */
    public static CommonProductsBean parse(String strJson) {
        return BeanParseUtil.parse(strJson, CommonProductsBean.class);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productid);
        dest.writeString(productname);
        dest.writeInt(contenttype);
        dest.writeInt(contentid);
        dest.writeString(iconurl);
        dest.writeDouble(realityprice);
        dest.writeString(adimgurl);
        dest.writeString(adlink);
        dest.writeString(homeiconurl);
        dest.writeString(coverurl);
        dest.writeDouble(showprice);
        dest.writeInt(alreadybuy);
        dest.writeInt(auditicount);
        dest.writeString(unit);
        dest.writeInt(isoriginal);
        dest.writeInt(issort);
        dest.writeInt(isgive);
        dest.writeInt(isnew);
        dest.writeInt(issubscribe);
        dest.writeString(notifycontent);
        dest.writeString(contentstorycount);
        dest.writeString(titlestorycount);
        dest.writeString(content);
        dest.writeString(shownum);
        dest.writeString(duration);
        dest.writeString(lastupdatetime);
        dest.writeInt(lastupdateaudition);
        // writeParcelable records the nested object's class before its contents, which is what
        // lets readParcelable rebuild the right type.
        dest.writeParcelable(childproductinfo, flags);
        dest.writeString(playcounttxt);
        dest.writeString(subhead);
        dest.writeInt(auditiduration);
        dest.writeString(contentdesc);
        dest.writeString(author);
        dest.writeString(authordescribe);
        dest.writeParcelable(coupon, flags);
        dest.writeInt(storycount);
        dest.writeParcelable(story_info, flags);
        dest.writeString(auditidesc);
        dest.writeString(lastupdatedesc);
        dest.writeParcelable(param, flags);
        dest.writeInt(isfinish);
        dest.writeInt(lasterstoryid);
    }

    @Override
    public int describeContents() {
        // Zero declares that no special objects such as file descriptors are in the parcelled
        // data.
        return 0;
    }

    /**
     * Nested holder for one story value and one album value, either of which may be null. It is
     * parcelled as part of the outer bean.
     */
    public static class Param implements Parcelable {
        public StoryBean storyvalue;
        public AblumBean ablumvalue;

        public static Param parse(String strJson) {
            return BeanParseUtil.parse(strJson, Param.class);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(storyvalue, flags);
            dest.writeParcelable(ablumvalue, flags);
        }

        public Param() {
        }

        protected Param(Parcel in) {
            storyvalue = in.readParcelable(StoryBean.class.getClassLoader());
            ablumvalue = in.readParcelable(AblumBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets readParcelable in the outer constructor rebuild a Param through the protected
         * Parcel constructor.
         */
        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };


    }
}
