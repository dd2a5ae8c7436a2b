package com.telrolin.dtstory.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telrolin.dtstory.bean.bandu.BanduBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个儿歌故事
 */
public class StoryBean extends PublicUseBean<StoryBean> implements Parcelable, Cloneable {
    /**
     * feetype holds these codes as a String, so they are matched as text; "0" and "00" are
     * different values.
     */
    public static final String FEETYPE_FREE = "00";
    public static final String FEETYPE_CHARGE = "01";

    //1:故事   2：本地音乐  3：诗歌  4：每日微课
    public static final int VOICETYPE_STORY = 1;
    public static final int VOICETYPE_BGVOICE = 2;
    public static final int VOICETYPE_SHIGE = 3;
    public static final int VOICETYPE_MMWEIKE = 4;

    /**
     * Values of ispreparation: 1 means a presale, 2 means none.
     */
    public static final int YUGAO_NO = 2;
    public static final int YUGAO_HAVE = 1;

    /**
     * 播放状态
     */
    private int playState = 0;
    private int storyid;
    private String storyname;
    private int playcount = 0;
    private String iconurl;            //小图
    private String coverurl;           //大图
    private String buyurl;             //购买地址（如果不为空，说明是商品）
    private String voiceurl;
    private int audiosize;
    private String timetext;
    private String createtime;
    private int duration = 0;
    private String summary;

    //真实时长
    private int auditiduration;

    private int ablumId = -1;//专辑id，-1表示不属于专辑
    private String ablumname = "";//专辑名称
    private int repeatcount = 1;//播放次数

    //分类
    private ArrayList<TagBean> tags = new ArrayList<>();
    /**
     * This list must be non-null when the Parcel constructor runs, because that constructor fills
     * it with readStringList instead of creating a new one. Field initialisers run before the
     * constructor body, which guarantees the empty list exists.
     */
    private ArrayList<String> tagnames = new ArrayList<>();

    //是否是子item
    private boolean isGroupFisrt;
    private boolean isGroupLast;

    //文章id
    private int articleid = -1;
    private int readcount = 0;//浏览总次数

    //艺人id
    private int banduid = -1;

    //大课堂故事字段
    private String subhead;
    private String storydescribe;
    private int ispreparation; //1:是 2：否
    private long saletime;//如果大于当前unix时间戳则是待开售，否则是已开售

    //付费类型   00免费  01付费
    private String feetype;

    private CommonProductsBean product;
    //已购买  0:否 1:是
    private int alreadybuy;

    //小shige
    private String author;
    private String authordescribe;
    private String coverablumurl;
    private String iconrectangleurl;

    //最新的故事评论数量
    private int commentcount;

    private BanduBean bandu;
    private AdBanner adver;
    private PlayingArticle article;
    /**
     * Starts at -1, which matches none of the VOICETYPE_* constants, so a bean whose type was
     * never set belongs to no category.
     */
    private int voicetype = -1;

    private boolean bSelect = false;

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes names changes this bean.
     */
    public List<String> getTagnames() {
        return tagnames;
    }

    public void setTagnames(ArrayList<String> tagnames) {
        this.tagnames = tagnames;
    }

    public PlayingArticle getArticle() {
        return article;
    }

    public void setArticle(PlayingArticle article) {
        this.article = article;
    }

    public BanduBean getBandu() {
        return bandu;
    }

    public void setBandu(BanduBean bandu) {
        this.bandu = bandu;
    }

    public AdBanner getAdver() {
        return adver;
    }

    public void setAdver(AdBanner adver) {
        this.adver = adver;
    }

    public int getVoicetype() {
        return voicetype;
    }

    public void setVoicetype(int voicetype) {
        this.voicetype = voicetype;
    }

    public boolean isbSelect() {
        return bSelect;
    }

    public void setbSelect(boolean bSelect) {
        this.bSelect = bSelect;
    }

    public int getArticleid() {
        return articleid;
    }

    public void setArticleid(int articleid) {
        this.articleid = articleid;
    }

    public int getBanduid() {
        return banduid;
    }

    public void setBanduid(int banduid) {
        this.banduid = banduid;
    }

    public String getCoverablumurl() {
        return coverablumurl;
    }

    public void setCoverablumurl(String coverablumurl) {
        this.coverablumurl = coverablumurl;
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

    public String getIconrectangleurl() {
        return iconrectangleurl;
    }

    public void setIconrectangleurl(String iconrectangleurl) {
        this.iconrectangleurl = iconrectangleurl;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public String getStorydescribe() {
        return storydescribe;
    }

    public void setStorydescribe(String storydescribe) {
        this.storydescribe = storydescribe;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give the fixed fallback text. The field
     * itself is left unchanged, and writeToParcel sends the raw field, so an empty summary stays
     * empty after a Parcel round trip.
     */
    public String getSummary() {
        if (TextUtils.isEmpty(summary)) {
            return "点题云课堂-学海无涯，点题有路";
        } else {
            return summary;
        }
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getAblumId() {
        return ablumId;
    }

    public void setAblumId(int ablumId) {
        this.ablumId = ablumId;
    }

    public String getAblumname() {
        return ablumname;
    }

    public void setAblumname(String ablumname) {
        this.ablumname = ablumname;
    }

    public int getStoryid() {
        return storyid;
    }

    public void setStoryid(int storyid) {
        this.storyid = storyid;
    }

    public String getStoryname() {
        return storyname;
    }

    private boolean isNeedStartByNewTask;

    public boolean isNeedStartByNewTask() {
        return isNeedStartByNewTask;
    }

    public void setNeedStartByNewTask(boolean needStartByNewTask) {
        isNeedStartByNewTask = needStartByNewTask;
    }

    public void setStoryname(String storyname) {
        this.storyname = storyname;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTimetext() {
        return timetext;
    }

    public void setTimetext(String timetext) {
        this.timetext = timetext;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * A stored 0 is replaced by 1 and written back to the field, so the first read can change
     * state. Negative values are returned unchanged; for example, -2 stays -2.
     */
    public int getRepeatcount() {
        if (repeatcount == 0)
            repeatcount = 1;

        return repeatcount;
    }

    public void setRepeatcount(int repeatcount) {
        this.repeatcount = repeatcount;
    }

    private boolean isdownload;

    public boolean isIsdownload() {
        return isdownload;
    }

    public void setIsdownload(boolean isdownload) {
        this.isdownload = isdownload;
    }

    public int getIspreparation() {
        return ispreparation;
    }

    public void setIspreparation(int ispreparation) {
        this.ispreparation = ispreparation;
    }

    public long getSaletime() {
        return saletime;
    }

    public void setSaletime(long saletime) {
        this.saletime = saletime;
    }

    public boolean isGroupFisrt() {
        return isGroupFisrt;
    }

    public void setGroupFisrt(boolean groupFisrt) {
        isGroupFisrt = groupFisrt;
    }

    public boolean isGroupLast() {
        return isGroupLast;
    }

    public void setGroupLast(boolean groupLast) {
        isGroupLast = groupLast;
    }

    /**
     * writeToParcel does not write this flag, so a bean rebuilt from a Parcel always starts with
     * false here.
     */
    private boolean isExistLocalFile = false;

    public boolean isExistLocalFile() {
        return isExistLocalFile;
    }

    public void setExistLocalFile(boolean existLocalFile) {
        isExistLocalFile = existLocalFile;
    }

    private boolean isCold = false;

    public void setCold(boolean cold) {
        isCold = cold;
    }

    /**
     * Only the values 0 and 1 are recognised. Any other alreadybuy value, such as 2, makes both
     * isNotbuyed and isAlreadybuyed return false.
     */
    public boolean isNotbuyed() {
        return alreadybuy == 0;
    }

    public boolean isAlreadybuyed() {
        return alreadybuy == 1;
    }

    public int getAlreadybuy() {
        return alreadybuy;
    }

    public void setAlreadybuy(int alreadybuy) {
        this.alreadybuy = alreadybuy;
    }

    public int getAuditiduration() {
        return auditiduration;
    }

    public void setAuditiduration(int auditiduration) {
        this.auditiduration = auditiduration;
    }

    public String getFeetype() {
        return feetype;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
    }

    /**
     * A product whose productid is 0 or negative is reported as absent. For example, a set product
     * with productid 0 gives null here.
     */
    public CommonProductsBean getProduct() {
        if (product != null && product.getProductid() > 0)
            return product;
        else
            return null;
    }

    public void setProduct(CommonProductsBean product) {
        this.product = product;
    }

    public int getReadcount() {
        return readcount;
    }

    public void setReadcount(int readcount) {
        this.readcount = readcount;
    }

    public ArrayList<TagBean> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagBean> tags) {
        this.tags = tags;
    }

    public String getIconurl() {
        if (!TextUtils.isEmpty(iconurl)) {
            return iconurl;
        } else {
            return "";
        }
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    /**
     * Follows the same rule as getIconurl: null or empty becomes "".
     */
    public String getCoverurl() {
        if (!TextUtils.isEmpty(coverurl)) {
            return coverurl;
        } else {
            return "";
        }
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    /**
     * Null or empty becomes "" here. equals compares the raw field instead, so a null voiceurl
     * never matches there, even though this getter returns "" for it.
     */
    public String getVoiceurl() {
        if (!TextUtils.isEmpty(voiceurl)) {
            return voiceurl;
        } else {
            return "";
        }
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public int getAudiosize() {
        return audiosize;
    }

    public void setAudiosize(int audiosize) {
        this.audiosize = audiosize;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getBuyurl() {
        return buyurl;
    }

    public void setBuyurl(String buyurl) {
        this.buyurl = buyurl;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof StoryBean)) {
            return false;
        }

        StoryBean storyBean = (StoryBean) obj;
        // Two beans are equal when any one of three things matches: the same storyid, a non-null
        // voiceurl equal to the other's, or the same non-zero downloadhashid. Beans equal only
        // through voiceurl or downloadhashid can have different storyids, so hashCode() cannot
        // depend on storyid.
        return ((storyBean.storyid == this.storyid) || (storyBean.voiceurl != null && storyBean.voiceurl.equals(voiceurl))) || (storyBean.getDownloadhashid() != 0 && this.getDownloadhashid() != 0 && storyBean.getDownloadhashid() == this.getDownloadhashid());
    }

    @Override
    public int hashCode() {
        // equals() may match on storyid, voiceurl or downloadhashid, so every bean shares one hash.
        return 0;
    }

    /**
     * Builds a bean from JSON text through BeanParseUtil, with StoryBean.class as the target type.
     */
    public static StoryBean parse(String jsonstr) {
        return BeanParseUtil.parse(jsonstr, StoryBean.class);
    }

    /**
     * Defaults to 0, and equals never uses 0 as a match key. Beans without a download id therefore
     * match only by storyid or voiceurl.
     */
    private int downloadhashid;

    public int getDownloadhashid() {
        return downloadhashid;
    }

    public void setDownloadhashid(int downloadhashid) {
        this.downloadhashid = downloadhashid;
    }

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private long listenedtimestamp;

    public long getListenedtimestamp() {
        return listenedtimestamp;
    }

    public void setListenedtimestamp(long listenedtimestamp) {
        this.listenedtimestamp = listenedtimestamp;
    }

    private String downloadtimestamp;
    private long downloadtimestampLong;

    private String getDownloadtimestamp() {
        return downloadtimestamp;
    }

    public long getDownloadtimestampLong() {
        return downloadtimestampLong;
    }

    /**
     * Long.valueOf throws for null, empty or non-numeric text such as "abc". The catch then sets
     * the numeric copy to 0, while the raw string is still stored as given.
     */
    public void setDownloadtimestamp(String downloadtimestamp) {
        this.downloadtimestamp = downloadtimestamp;
        try {
            this.downloadtimestampLong = Long.valueOf(downloadtimestamp);
        } catch (Exception ex) {
            this.downloadtimestampLong = 0;
        }
    }

    /**
     * 下载记录的数据库列名
     */
    public static final String DOWNLOADHASHID = "downloadhashid";
    public static final String STORYID = "storyid";
    public static final String STORYICON = "storyicon";
    public static final String STORYCOVER = "storycover";
    public static final String NAME = "name";//故事名称
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String ABLUMID = "ablumid";
    public static final String ABLUMNAME = "ablumname";
    public static final String SUBHEAD = "subhead";
    public static final String DOWNLOADTIMESTAMP = "downloadtimestamp";
    public static final String VOICETYPE = "voicetype";
    public static final String FEETYPE = "feetype";
    public static final String BANDUID = "banduid";
    public static final String ARTICLEID = "articleid";
    public static final String DURATION = "duration";
    public static final String ALREADYBUY = "alreadybuy";
    public static final String PRODUCTID = "productid";
    public static final String PLAYCOUNT = "playcount";
    public static final String LISTENEDTIMESTAMP = "listenedtimestamp";

    /**
     * Stamps this bean and returns one row of column/value pairs for the download record. The
     * stamp overwrites both downloadtimestamp fields as a side effect, so each call records a
     * fresh time.
     */
    public ContentValues toDownloadContentValues(int deadline) {
        // The value is in milliseconds since the epoch. For example, currentTimeMillis 1000000 and
        // deadline 5000 store "1005000", and a negative deadline moves the stamp earlier.
        downloadtimestamp = "" + (System.currentTimeMillis() + deadline);//当前时间加上偏移量
        // Parsing the text just built from a long cannot fail, so the text and numeric forms hold
        // the same value.
        downloadtimestampLong = Long.valueOf(downloadtimestamp);

        ContentValues cv = new ContentValues();
        // Raw fields are written rather than the getters, so a null iconurl, coverurl or voiceurl
        // stays null in the row instead of becoming "".
        cv.put(DOWNLOADHASHID, downloadhashid);
        cv.put(STORYID, this.storyid);//故事id
        cv.put(STORYICON, this.iconurl);//故事小图
        cv.put(STORYCOVER, this.coverurl);//故事封面
        cv.put(NAME, this.storyname);//故事名称
        cv.put(URL, this.voiceurl);//云端路径
        cv.put(PATH, this.path);//本地路径
        cv.put(ABLUMID, this.ablumId);
        cv.put(ABLUMNAME, this.ablumname);
        cv.put(SUBHEAD, this.subhead);
        cv.put(DOWNLOADTIMESTAMP, this.downloadtimestamp);
        cv.put(VOICETYPE, this.voicetype);
        cv.put(FEETYPE, this.feetype);
        cv.put(BANDUID, this.banduid);
        cv.put(ARTICLEID, this.articleid);
        cv.put(DURATION, this.duration);
        cv.put(ALREADYBUY, this.alreadybuy);
        // Reads the field rather than getProduct. A product with productid 0 or below still writes
        // that id, and only a missing product writes 0.
        cv.put(PRODUCTID, this.product != null ? this.product.getProductid() : 0);
        cv.put(PLAYCOUNT, this.playcount);
        return cv;
    }

    /**
     * Returns 0 because no field is written as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor. Adding, removing or
     * reordering a field on one side alone shifts every later read. Booleans are written as a 1/0
     * byte, and bandu, adver and article are written as Serializable objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.playState);
        dest.writeInt(this.storyid);
        dest.writeString(this.storyname);
        dest.writeInt(this.playcount);
        dest.writeString(this.iconurl);
        dest.writeString(this.coverurl);
        dest.writeString(this.buyurl);
        dest.writeString(this.voiceurl);
        dest.writeInt(this.audiosize);
        dest.writeString(this.timetext);
        dest.writeString(this.createtime);
        dest.writeInt(this.duration);
        dest.writeString(this.summary);
        dest.writeInt(this.ablumId);
        dest.writeString(this.ablumname);
        dest.writeInt(this.repeatcount);
        dest.writeList(this.tags);
        dest.writeString(this.subhead);
        dest.writeString(this.storydescribe);
        dest.writeString(this.author);
        dest.writeString(this.authordescribe);
        dest.writeString(this.coverablumurl);
        dest.writeString(this.iconrectangleurl);
        dest.writeInt(this.ispreparation);
        dest.writeLong(this.saletime);
        dest.writeByte(this.isGroupFisrt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGroupLast ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isdownload ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alreadybuy);
        dest.writeInt(this.auditiduration);
        dest.writeString(this.feetype);
        dest.writeParcelable(this.product, flags);
        dest.writeInt(this.articleid);
        dest.writeInt(this.readcount);
        dest.writeInt(this.banduid);
        dest.writeByte(this.isNeedStartByNewTask ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentcount);
        dest.writeSerializable(this.bandu);
        dest.writeSerializable(this.adver);
        dest.writeSerializable(this.article);
        dest.writeInt(this.voicetype);
        dest.writeByte(this.bSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.downloadhashid);
        dest.writeString(this.path);
        dest.writeLong(this.listenedtimestamp);
        // Both the text and numeric timestamps are sent, so the receiving side does not need to
        // parse the text again.
        dest.writeString(this.downloadtimestamp);
        dest.writeLong(this.downloadtimestampLong);
        dest.writeStringList(this.tagnames);

    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. isExistLocalFile and isCold
     * are not read, so they keep their false defaults.
     */
    protected StoryBean(Parcel in) {
        this.playState = in.readInt();
        this.storyid = in.readInt();
        this.storyname = in.readString();
        this.playcount = in.readInt();
        this.iconurl = in.readString();
        this.coverurl = in.readString();
        this.buyurl = in.readString();
        this.voiceurl = in.readString();
        this.audiosize = in.readInt();
        this.timetext = in.readString();
        this.createtime = in.readString();
        this.duration = in.readInt();
        this.summary = in.readString();
        this.ablumId = in.readInt();
        this.ablumname = in.readString();
        this.repeatcount = in.readInt();
        // A new list replaces the initialiser's list before readList appends the parcelled
        // TagBeans. The class loader lets the Parcel rebuild TagBean objects.
        this.tags = new ArrayList<TagBean>();
        in.readList(this.tags, TagBean.class.getClassLoader());
        this.subhead = in.readString();
        this.storydescribe = in.readString();
        this.author = in.readString();
        this.authordescribe = in.readString();
        this.coverablumurl = in.readString();
        this.iconrectangleurl = in.readString();
        this.ispreparation = in.readInt();
        this.saletime = in.readLong();
        this.isGroupFisrt = in.readByte() != 0;
        this.isGroupLast = in.readByte() != 0;
        this.isdownload = in.readByte() != 0;
        this.alreadybuy = in.readInt();
        this.auditiduration = in.readInt();
        this.feetype = in.readString();
        this.product = in.readParcelable(CommonProductsBean.class.getClassLoader());
        this.articleid = in.readInt();
        this.readcount = in.readInt();
        this.banduid = in.readInt();
        this.isNeedStartByNewTask = in.readByte() != 0;
        this.commentcount = in.readInt();
        this.bandu = (BanduBean) in.readSerializable();
        this.adver = (AdBanner) in.readSerializable();
        this.article = (PlayingArticle) in.readSerializable();
        this.voicetype = in.readInt();
        this.bSelect = in.readByte() != 0;
        this.downloadhashid = in.readInt();
        this.path = in.readString();
        this.listenedtimestamp = in.readLong();
        this.downloadtimestamp = in.readString();
        this.downloadtimestampLong = in.readLong();
        // Appends into the list made by the field initialiser; unlike tags, no new list is created
        // here.
        in.readStringList(this.tagnames);


    }

    /**
     * The Parcel framework calls this to rebuild beans, and each call runs the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<StoryBean> CREATOR = new Parcelable.Creator<StoryBean>() {
        @Override
        public StoryBean createFromParcel(Parcel source) {
            return new StoryBean(source);
        }

        @Override
        public StoryBean[] newArray(int size) {
            return new StoryBean[size];
        }
    };

    /**
     * Declared explicitly because declaring the Parcel constructor removes the implicit
     * no-argument constructor.
     */
    public StoryBean() {

    }

    /**
     * Object.clone makes a shallow copy. The copy shares tags, tagnames, product, bandu, adver and
     * article with the original, so changing those lists or objects affects both.
     */
    @Override
    public StoryBean clone() throws CloneNotSupportedException {
        return (StoryBean) super.clone();
    }
}
