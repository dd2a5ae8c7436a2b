/*
 * Carries one topic's details (name, texts, cover, share texts, ad banner and layout sections) and
 * flattens them into one list of display items. Each section in list turns itself into items
 * through its own changeToShowItem. This method concatenates those items in order and may add an
 * ad item at the end.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

public class SpecialDetailsData extends PublicUseBean<SpecialDetailsData> {

    /**
     * Item type values; changeToShowItem gives SPECIAL_ADVER to the banner item.
     */
    public static final int SPECIAL_COMMON = 101; // 除了榜单以外的普通话题
    public static final int SPECIAL_RANKING = 102; // 榜单话题
    public static final int SPECIAL_ADVER = 104; // 广告页面

    private int id;
    private String name;
    private String subhead;
    private String describe;
    private AdBanner adver;
    private String coverurl;
    private ShareBean share;
    /**
     * Layout sections in display order; may be null, which changeToShowItem treats as empty.
     */
    private List<SpecialDetailsLayout> list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public AdBanner getAdver() {
        return adver;
    }

    public void setAdver(AdBanner adver) {
        this.adver = adver;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public ShareBean getShare() {
        return share;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public List<SpecialDetailsLayout> getList() {
        return list;
    }

    public void setList(List<SpecialDetailsLayout> list) {
        this.list = list;
    }

    /**
     * Builds a new list and never returns null. Each section's items are appended in section
     * order, so the sections keep their order. The banner item comes last. For example, two
     * sections that give 3 and 2 items plus a banner with an image give 6 items, with the ad at
     * index 5. With no sections and no banner the result is an empty list.
     */
    public List<SpecialShowItem> changeToShowItem(){
        List<SpecialShowItem> tmp = new ArrayList<>();
        if(list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++){
                tmp.addAll(list.get(i).changeToShowItem());
            }
        }
        // An ad is only added when its image URL is non-empty; a banner with a null or "" imgurl
        // adds nothing.
        if(null != adver && null != adver.imgurl && adver.imgurl.length() > 0){
            tmp.add(new SpecialShowItem(adver,SPECIAL_ADVER));
        }
        return tmp;
    }


    /**
     * Texts and image for sharing the topic to different share targets.
     */
    public class ShareBean {
        public String shareimgurl;
        public String momentstitle;
        public String friendtitle;
        public String friendsubtitle;
        public String weibodescribe;

    }
    public static SpecialDetailsData parse(String json) {
        return BeanParseUtil.parse(json,SpecialDetailsData.class);
    }
}
