/*
 * Holds one bandu entry with the keys listed in the comment below. It also keeps local state for
 * one take of the user's recording: score, ranking, the captured PCM path and the chosen voice
 * type. Each field has a plain getter and setter, and the only derived value is
 * `getComposeFilePath`, which maps the PCM path to an `.aac` path. The class and its nested
 * `Voice` are `Serializable`, so a whole bean, voices list included, can be written out as one
 * object.
 */
package com.telrolin.dtstory.bean.bandu;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BanduBean implements Serializable{
    /**
     * 	"banduid": "1001",	//伴读ID
     "name": "",			//伴读名字
     "iconurl": "",		//伴读列表图标
     "summary": "",		//伴读简介
     "subhead": "",		//伴读副标题
     "authorid": "",		//故事作者ID
     "authornickname": "",		//故事作者名字
     "authorheadimgurl": "",		//作者头像
     "tipimgurl": "",	//顶部提示图片
     "startimgurl": "",		//伴读启动图片
     "detailsimgurl": "",		//伴读介绍图片
     "weixinshareimgurl": "",	//分享用图片，微信小程序友好图片
     "btniconurl": "",			//伴读开始按钮图片
     "btngifurl": "",			//伴读开始按钮图片动画
     "tip": "",			//伴读提示
     "orivoiceurl": "",	//原音
     "bgvoiceurl": "",	//伴音
     "kscurl": ""			//歌词
     "storyid": 1,		//故事ID
     "voices": 伴读音色
     */
    private int banduid;
    private String name;
    private String iconurl;
    private String summary;
    private String subhead;
    private int authorid;
    private String authornickname;
    private String authorheadimgurl;
    private String tipimgurl;
    private String startimgurl;
    private String detailsimgurl;
    private String weixinshareimgurl;
    private String btniconurl;
    private String btngifurl;
    private String tip;
    /**
     * These three are named as local file paths. The remote URLs of the same three kinds are held
     * per timbre in `Voice` (`orivoiceurl`, `bgvoiceurl`, `kscurl`), and nothing in this class
     * copies one into the other.
     */
    private String orivoiceurlFilePath;
    private String bgvoiceurlFilePath;
    private String kscurlFilePath;
    private int storyid;
    /**
     * `Voice` must stay `Serializable`, because serializing this bean also serializes every list
     * element, and an element that isn't serializable throws `NotSerializableException`.
     */
    private List<Voice> voices;//音色属性
    private int recordtotal;

    /**
     * The fields from here down are not among the keys listed above. They keep whatever their
     * setters last stored and default to 0 or null.
     */
    private int score;//本人演唱得分
    private int ranking;//本人得分名次
    private String pcmFilePath;//用户采集的声音地址
    /**
     * No method here checks this value against the `voicetype` of any entry in `voices`.
     */
    private int currentVoiceType;//当前音色

    /**
     * The accessors below do no checks, so null or empty strings and zero ids pass through exactly
     * as given.
     */
    public int getCurrentVoiceType() {
        return currentVoiceType;
    }

    public void setCurrentVoiceType(int currentVoiceType) {
        this.currentVoiceType = currentVoiceType;
    }

    public int getRecordtotal() {
        return recordtotal;
    }

    public void setRecordtotal(int recordtotal) {
        this.recordtotal = recordtotal;
    }

    public int getStoryid() {
        return storyid;
    }

    public void setStoryid(int storyid) {
        this.storyid = storyid;
    }

    public int getAuthorid() {
        return authorid;
    }

    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public List<Voice> getVoices() {
        return voices;
    }

    public void setVoices(List<Voice> voices) {
        this.voices = voices;
    }

    public String getTipimgurl() {
        return tipimgurl;
    }

    public void setTipimgurl(String tipimgurl) {
        this.tipimgurl = tipimgurl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getPcmFilePath() {
        return pcmFilePath;
    }

    public void setPcmFilePath(String pcmFilePath) {
        this.pcmFilePath = pcmFilePath;
    }

    /**
     * Returns `pcmFilePath` with every ".pcm" replaced by ".aac", or null when `pcmFilePath` is
     * null or empty. For example, "/rec/take1.pcm" gives "/rec/take1.aac". `String.replace` swaps
     * all matches, so "/a.pcm/b.pcm" gives "/a.aac/b.aac", and a path without ".pcm" comes back
     * unchanged. Only the name is produced; nothing on disk is created or converted.
     */
    public String getComposeFilePath() {
        if (!TextUtils.isEmpty(pcmFilePath)) {
            return pcmFilePath.replace(".pcm", ".aac");
        }
        return null;
    }

    public String getKscurlFilePath() {
        return kscurlFilePath;
    }

    public void setKscurlFilePath(String kscurlFilePath) {
        this.kscurlFilePath = kscurlFilePath;
    }

    public String getBgvoiceurlFilePath() {
        return bgvoiceurlFilePath;
    }

    public void setBgvoiceurlFilePath(String bgvoiceurlFilePath) {
        this.bgvoiceurlFilePath = bgvoiceurlFilePath;
    }

    public String getOrivoiceurlFilePath() {
        return orivoiceurlFilePath;
    }

    public void setOrivoiceurlFilePath(String orivoiceurlFilePath) {
        this.orivoiceurlFilePath = orivoiceurlFilePath;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBtniconurl() {
        return btniconurl;
    }

    public void setBtniconurl(String btniconurl) {
        this.btniconurl = btniconurl;
    }

    public String getBtngifurl() {
        return btngifurl;
    }

    public void setBtngifurl(String btngifurl) {
        this.btngifurl = btngifurl;
    }

    public int getBanduid() {
        return banduid;
    }

    public void setBanduid(int banduid) {
        this.banduid = banduid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getAuthorheadimgurl() {
        return authorheadimgurl;
    }

    public void setAuthorheadimgurl(String authorheadimgurl) {
        this.authorheadimgurl = authorheadimgurl;
    }

    public String getAuthornickname() {
        return authornickname;
    }

    public void setAuthornickname(String authornickname) {
        this.authornickname = authornickname;
    }

    public String getStartimgurl() {
        return startimgurl;
    }

    public void setStartimgurl(String startimgurl) {
        this.startimgurl = startimgurl;
    }

    public String getWeixinshareimgurl() {
        return weixinshareimgurl;
    }

    public void setWeixinshareimgurl(String weixinshareimgurl) {
        this.weixinshareimgurl = weixinshareimgurl;
    }

    public String getDetailsimgurl() {
        return detailsimgurl;
    }

    public void setDetailsimgurl(String detailsimgurl) {
        this.detailsimgurl = detailsimgurl;
    }

    /**
     * One timbre choice for the bandu, identified by `voicetype`. It carries its own lyrics,
     * backing and original audio URLs, so each timbre can point at separate files.
     */
    public static class Voice implements Serializable {
        /**
         * "voicetype": 0,					//音色编号
         "voicetypename": "原声",		//音色名称
         "duration": 10000,				//歌曲总长度
         "kscurl": "",	//歌词歌词文件
         "bgvoiceurl": "",	//伴音音频
         "orivoiceurl": "",//原唱音频
         */
        private int voicetype;
        private String voicetypename;
        /**
         * Held as `long`, while the duration fields in `WorksActivityBean` and the works beans are
         * `int`.
         */
        private long duration;
        private String kscurl;
        private String bgvoiceurl;
        private String orivoiceurl;

        public int getVoicetype() {
            return voicetype;
        }

        public void setVoicetype(int voicetype) {
            this.voicetype = voicetype;
        }

        public String getVoicetypename() {
            return voicetypename;
        }

        public void setVoicetypename(String voicetypename) {
            this.voicetypename = voicetypename;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getKscurl() {
            return kscurl;
        }

        public void setKscurl(String kscurl) {
            this.kscurl = kscurl;
        }

        public String getBgvoiceurl() {
            return bgvoiceurl;
        }

        public void setBgvoiceurl(String bgvoiceurl) {
            this.bgvoiceurl = bgvoiceurl;
        }

        public String getOrivoiceurl() {
            return orivoiceurl;
        }

        public void setOrivoiceurl(String orivoiceurl) {
            this.orivoiceurl = orivoiceurl;
        }
    }
}
