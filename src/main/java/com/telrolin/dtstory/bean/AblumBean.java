/*
 * Models an album record that moves three ways: fastjson fills it through parse, Android Parcel
 * copies it through writeToParcel and the protected Parcel constructor, and toContentValues
 * flattens it into a database row keyed by the string constants declared here. Identity rests only
 * on ablumid, which equals and hashCode both use. The story list given to toContentValues is
 * stored twice, as a JSON array and as an ampersand-joined id string. The story count written is
 * the larger of the two counts held. Parcel reads and writes follow one fixed field order that
 * both sides must keep.
 */
package com.telrolin.dtstory.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AblumBean implements Parcelable
{
    /**
     * -1 marks an album with no id; two beans both left at -1 count as equal in equals.
     */
    private int ablumid = -1;
    
    private String ablumname;
    
    private String subhead;
    
    private String playcount;
    
    private String coverurl;
    
    private String iconurl;
    
    private int storycount;
    
    /**
     * Compared with storycount in toContentValues, where only the larger of the two is stored.
     */
    private int prestorycount;
    
    private int alreadybuy;
    
    private String duration;
    
    private List<StoryBean> list;
    
    private String time_text;
    
    private String timestamp;
    
    private String updatetime;
    
    private String lastupdatedesc;
    
    private int lastupdateaudition;
    
    private String summary;
    
    private String createtime;
    
    private String isfinish;
    private String lastupdatetime;
    
    /**
     * Column keys written by toContentValues; renaming one changes the column its value lands in.
     */
    public final static String ABLUMID = "ablumid";
    
    public final static String ABLUMNAME = "ablumname";
    
    public final static String SUBHEAD = "subhead";
    
    public final static String PLAYCOUNT = "playcount";
    
    public final static String COVERURL = "coverurl";
    
    public final static String ICONURL = "iconurl";
    
    public final static String STORYCOUNT = "storycount";
    
    public final static String FEETYPE = "feetype";
    
    public final static String LISTSTORY = "liststory";
    
    public final static String ALREADYBUY = "alreadybuy";
    
    public final static String PRODUCTID = "productid";
    
    public final static String DOWNLOADTIMESTAMP = "downloadtimestamp";
    
    public final static String ABLUMTYPE = "ablumType";
    
    /**
     * Values for ablumtype; a new bean starts at ABLUM_ABLUM.
     */
    public final static int ABLUM_ABLUM = 1;
    
    public final static int ABLUM_YEARBAG = 2;
    
    public final static int ABLUM_WEIKEABLUM = 3;
    
    private String feetype;
    
    /**
     * Carried through the parcel, but toContentValues builds the stored liststory value from its
     * argument, not from this field.
     */
    public String liststory;
    
    private int searchstoryid = -1;// 搜索专辑时的音频节目ID
    
    private CommonProductsBean product;
    
    private int ablumtype = ABLUM_ABLUM;
    
    /**
     * Initialized here so the Parcel constructor has a non-null list for readStringList to fill,
     * since field initializers run before the constructor body.
     */
    private ArrayList<String> tagnames = new ArrayList<String>();
    
    // 已缓存的音乐数
    public int havedownloadcount;
    
    /**
     * toContentValues does not read this field; it recomputes that column from its story list
     * argument.
     */
    public String listallsubids;// 本地存储的节目ID，以&分隔
    
    public String getSubhead()
    {
        return subhead;
    }
    
    public void setSubhead(String subhead)
    {
        this.subhead = subhead;
    }
    
    public ArrayList<String> getTagnames()
    {
        return tagnames;
    }
    
    public void setTagnames(ArrayList<String> tagnames)
    {
        this.tagnames = tagnames;
    }
    
    public int getAblumtype()
    {
        return ablumtype;
    }
    
    public void setAblumtype(int ablumtype)
    {
        this.ablumtype = ablumtype;
    }
    
    public int getAlreadybuy()
    {
        return alreadybuy;
    }
    
    public int getPrestorycount()
    {
        return prestorycount;
    }
    
    public void setPrestorycount(int prestorycount)
    {
        this.prestorycount = prestorycount;
    }
    
    public int getSearchstoryid()
    {
        return searchstoryid;
    }
    
    public void setSearchstoryid(int searchstoryid)
    {
        this.searchstoryid = searchstoryid;
    }
    
    public String getIsfinish()
    {
        return isfinish;
    }
    
    public void setIsfinish(String isfinish)
    {
        this.isfinish = isfinish;
    }
    
    public List<StoryBean> getList()
    {
        return list;
    }
    
    public void setList(List<StoryBean> list)
    {
        this.list = list;
    }
    
    public String getTime_text()
    {
        return time_text;
    }
    
    public void setTime_text(String time_text)
    {
        this.time_text = time_text;
    }
    
    public String getTimestamp()
    {
        return timestamp;
    }
    
    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }
    
    public String getSummary()
    {
        return summary;
    }
    
    public void setSummary(String summary)
    {
        this.summary = summary;
    }
    
    public String getCreatetime()
    {
        return createtime;
    }
    
    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }
    
    public void setAlreadybuy(int alreadybuy)
    {
        this.alreadybuy = alreadybuy;
    }
    
    public String getFeetype()
    {
        return feetype;
    }
    
    public void setFeetype(String feetype)
    {
        this.feetype = feetype;
    }
    
    /**
     * Returns null both when no product is set and when its productid is zero or negative, so
     * callers get one null check for both cases.
     */
    public CommonProductsBean getProduct()
    {
        if (product != null && product.getProductid() > 0)
        {
            return product;
        }
        return null;
    }
    
    public void setProduct(CommonProductsBean product)
    {
        this.product = product;
    }
    
    public String getUpdatetime()
    {
        return updatetime;
    }
    
    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }
    
    public String getLastupdatedesc()
    {
        return lastupdatedesc;
    }
    
    public void setLastupdatedesc(String lastupdatedesc)
    {
        this.lastupdatedesc = lastupdatedesc;
    }
    
    public int getLastupdateaudition()
    {
        return lastupdateaudition;
    }
    
    public void setLastupdateaudition(int lastupdateaudition)
    {
        this.lastupdateaudition = lastupdateaudition;
    }
    
    public AblumBean()
    {
        
    }
    
    public String getLastupdatetime()
    {
        return lastupdatetime;
    }
    
    public void setLastupdatetime(String lastupdatetime)
    {
        this.lastupdatetime = lastupdatetime;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field on one side without the other shifts every later read. downloadtimestamp is not
     * carried across.
     */
    protected AblumBean(Parcel in)
    {
        this.ablumid = in.readInt();
        this.ablumname = in.readString();
        
        this.playcount = in.readString();
        this.iconurl = in.readString();
        this.coverurl = in.readString();
        this.storycount = in.readInt();
        this.prestorycount = in.readInt();
        this.duration = in.readString();
        this.list = in.createTypedArrayList(StoryBean.CREATOR);
        this.time_text = in.readString();
        this.timestamp = in.readString();
        this.updatetime = in.readString();
        this.lastupdatedesc = in.readString();
        this.lastupdateaudition = in.readInt();
        this.summary = in.readString();
        this.subhead = in.readString();
        this.createtime = in.readString();
        this.alreadybuy = in.readInt();
        this.feetype = in.readString();
        // The class loader lets the Parcel find CommonProductsBean's CREATOR; a null product
        // written by writeParcelable comes back as null.
        this.product = in.readParcelable(CommonProductsBean.class.getClassLoader());
        this.isfinish = in.readString();
        this.liststory = in.readString();
        this.lastupdatetime = in.readString();
        
        this.searchstoryid = in.readInt();
        this.ablumtype = in.readInt();
        this.havedownloadcount = in.readInt();
        this.listallsubids = in.readString();
        in.readStringList(tagnames);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.ablumid);
        dest.writeString(this.ablumname);
        dest.writeString(this.playcount);
        dest.writeString(this.iconurl);
        dest.writeString(this.coverurl);
        dest.writeInt(this.storycount);
        dest.writeInt(this.prestorycount);
        dest.writeString(this.duration);
        dest.writeTypedList(this.list);
        dest.writeString(this.time_text);
        dest.writeString(this.timestamp);
        dest.writeString(this.updatetime);
        dest.writeString(this.lastupdatedesc);
        dest.writeInt(this.lastupdateaudition);
        dest.writeString(this.summary);
        dest.writeString(this.subhead);
        dest.writeString(this.createtime);
        dest.writeInt(this.alreadybuy);
        dest.writeString(this.feetype);
        dest.writeParcelable(this.product, flags);
        dest.writeString(this.isfinish);
        dest.writeString(this.liststory);
        dest.writeString(this.lastupdatetime);
        
        dest.writeInt(this.searchstoryid);
        dest.writeInt(this.ablumtype);
        dest.writeInt(this.havedownloadcount);
        dest.writeString(this.listallsubids);
        dest.writeStringList(this.tagnames);
    }
    
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    /**
     * Android needs this static CREATOR to rebuild the bean from a Parcel and to allocate arrays
     * of it.
     */
    public static final Parcelable.Creator<AblumBean> CREATOR =
            new Parcelable.Creator<AblumBean>()
            {
                @Override
                public AblumBean createFromParcel(Parcel source)
                {
                    return new AblumBean(source);
                }
                
                @Override
                public AblumBean[] newArray(int size)
                {
                    return new AblumBean[size];
                }
            };
    
    public int getAblumid()
    {
        return ablumid;
    }
    
    public void setAblumid(int ablumid)
    {
        this.ablumid = ablumid;
    }
    
    public String getAblumname()
    {
        return ablumname;
    }
    
    public void setAblumname(String ablumname)
    {
        this.ablumname = ablumname;
    }
    
    public String getPlaycount()
    {
        return playcount;
    }
    
    public void setPlaycount(String playcount)
    {
        this.playcount = playcount;
    }
    
    public int getStorycount()
    {
        return storycount;
    }
    
    public void setStorycount(int storycount)
    {
        this.storycount = storycount;
    }
    
    public String getDuration()
    {
        return duration;
    }
    
    public void setDuration(String duration)
    {
        this.duration = duration;
    }
    
    public String getIconurl()
    {
        // Null and empty both become an empty string, so callers never get null here.
        return TextUtils.isEmpty(iconurl) ? "" : iconurl;
    }
    
    public void setIconurl(String iconurl)
    {
        this.iconurl = iconurl;
    }
    
    public String getCoverurl()
    {
        // Same normalization as getIconurl, applied to the cover image URL.
        return TextUtils.isEmpty(coverurl) ? "" : coverurl;
    }
    
    public void setCoverurl(String coverurl)
    {
        this.coverurl = coverurl;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Equality uses only ablumid, so two beans with different names but the same id are equal;
        // a subclass instance also passes the instanceof test.
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof AblumBean)
        {
            return ((AblumBean) obj).ablumid == this.ablumid;
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        // Integer's hash is the int value itself, so ablumid 42 hashes to 42, which keeps it
        // consistent with equals.
        return Integer.valueOf(ablumid).hashCode();
    }
    
    /**
     * Set only by setDownloadtimestamp or toContentValues, read through a private getter, and
     * never parcelled.
     */
    private String downloadtimestamp;
    
    private String getDownloadtimestamp()
    {
        return downloadtimestamp;
    }
    
    public void setDownloadtimestamp(String downloadtimestamp)
    {
        this.downloadtimestamp = downloadtimestamp;
    }
    
    public ContentValues toContentValues(List<StoryBean> listStory, int havedownloadcount)
    {
        // Overwrites the field with current millis plus the havedownloadcount argument, so millis
        // 1000 and a count of 3 give "1003". Calls made in the same millisecond with different
        // counts get different values. The argument only offsets this stamp; the HAVEDOWNLOADCOUNT
        // column below takes the field of the same name.
        downloadtimestamp = (System.currentTimeMillis() + havedownloadcount) + "";
        ContentValues contentValues = new ContentValues();
        contentValues.put(ABLUMID, this.ablumid);
        contentValues.put(ABLUMNAME, this.ablumname);
        contentValues.put(SUBHEAD, this.subhead);
        contentValues.put(PLAYCOUNT, this.playcount);
        contentValues.put(COVERURL, this.coverurl);
        contentValues.put(ICONURL, this.iconurl);
        // Stores the larger count: storycount 10 with prestorycount 12 writes 12.
        contentValues.put(STORYCOUNT, storycount > prestorycount ? storycount : prestorycount);
        contentValues.put(FEETYPE, this.feetype);
        // The list passed in is written as JSON, not the list field or the liststory field.
        contentValues.put(LISTSTORY, listStoryString(listStory));
        contentValues.put(ALREADYBUY, this.alreadybuy);
        // Unlike getProduct, this stores the id of any non-null product, even zero or negative; a
        // null product stores 0.
        contentValues.put(PRODUCTID, product != null ? product.getProductid() : 0);
        contentValues.put(DOWNLOADTIMESTAMP, this.downloadtimestamp);
        contentValues.put(ABLUMTYPE, ablumtype);
        contentValues.put(HAVEDOWNLOADCOUNT, this.havedownloadcount);
        contentValues.put(LISTALLSUBIDS, listSubIdsString(listStory));
        return contentValues;
    }
    
    public String listStoryString(List<StoryBean> listStory)
    {
        // Null or empty input yields the literal "[]" rather than null, so the column holds array
        // text in every case.
        if (listStory != null && listStory.size() > 0)
        {
            return JSON.toJSONString(listStory);
        }
        return "[]";
    }
    
    public String listSubIdsString(List<StoryBean> listStory)
    {
        // A null or empty list returns this empty string.
        String allSonIdSb = "";
        if (listStory != null && listStory.size() > 0)
        {
            
            StringBuilder stringBuilder = new StringBuilder();
            int size = listStory.size();
            for (int k = 0; k < size; k++)
            {
                // Appends & after every id but the last, so ids 5, 7 and 9 give 5&7&9 and a single
                // id 5 gives 5.
                if (k != size - 1)
                {
                    stringBuilder.append(listStory.get(k).getStoryid() + "&");
                }
                else
                {
                    stringBuilder.append(listStory.get(k).getStoryid());
                }
            }
            allSonIdSb = stringBuilder.toString();
        }
        return allSonIdSb;
    }
    
    /**
     * Column keys for the downloaded count and the joined id string, used by toContentValues like
     * the keys above.
     */
    public static final String HAVEDOWNLOADCOUNT = "havedownloadcount";
    
    public static final String LISTALLSUBIDS = "listallsubids";
    
    /**
     * Returns null for empty or malformed JSON, because BeanParseUtil catches parse errors.
     */
    public static AblumBean parse(String json)
    {
        return BeanParseUtil.parse(json, AblumBean.class);
    }
    
}
