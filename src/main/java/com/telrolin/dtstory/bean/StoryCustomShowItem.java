/*
 * Describes one row of a mixed list for a multi-item adapter: itemType picks the row's view and
 * spanSize its width. Each constructor fills only the fields its kind of row uses, and the rest
 * keep their defaults. The kinds are a title row, a single story item or a list of them with a
 * caller-chosen type, an advert row, and an AHUANYIHUAN row. parse builds an item from JSON
 * through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页故事或专辑的定制化的显示项
 */
public class StoryCustomShowItem implements MultiItemEntity {
    public static final int AAA = 100;
    public static final int A1 = 101;
    public static final int A2 = 102;
    public static final int A3 = 103;
    public static final int AListLittle1 = 104;
    public static final int AListBig2 = 105;
    public static final int ASPACE = 106;
    public static final int ATitle = 200;
    public static final int AAdver = 201;
    public static final int AHUANYIHUAN = 202;
    public static final int A_XZS = 107;

    public static final int HIDEMORE = 0;
    public static final int SHOWMORE = 1;

    /**
     * These defaults apply only where a constructor leaves a field alone. Every constructor except
     * the single-item one fixes spanSize at 6, so only that one can produce a different width.
     */
    public int itemType = AAA;
    public int spanSize = 6;
    public int layout;
    public List<StoryLayoutItem> storyLayoutItems;
    public StoryLayoutItem listenItem;
    public String title;
    public List<String> subtitle;
    public StoryLayoutAdver adver;
    public boolean lock = false;
    public String lockurl;

    public int layoutid;

    public int shownumber;
    public int showmore;
    public int nextpoint;

    public int contentId = -1;//专辑或故事id
    public boolean bHascolumncard = false;//一个专辑是否只有一集
    public long lasterupdatedate = 0;//最后更新时间
    public int lasterupdatedateformat = 1;//最后更新时间格式
    public boolean bRightMargin = false;//显示
    public int layoutIndex;

    public boolean bCainiLike = false;//是否是猜你喜欢

    /**
     * 标题
     */
    public StoryCustomShowItem(String title, List<String> subtitle, int layout, int layoutid, int shownumber, int showmore, int nextpoint) {
        // Title rows carry the paging values layoutid, shownumber, showmore and nextpoint
        // alongside the text. adver, listenItem and storyLayoutItems stay null.
        this.itemType = ATitle;
        this.spanSize = 6;
        this.title = title;
        this.subtitle = subtitle;
        this.layout = layout;
        this.layoutid = layoutid;

        this.shownumber = shownumber;
        this.showmore = showmore;
        this.nextpoint = nextpoint;

        this.bCainiLike = false;
    }

    /**
     * 播放控制
     */
    public StoryCustomShowItem(StoryLayoutItem listenItem, int itemType, int spanSize, int layout) {
        // The caller supplies both type and span, unlike any other constructor; storyLayoutItems
        // stays null.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.listenItem = listenItem;
        this.layout = layout;

        this.bCainiLike = false;
    }

    /**
     * 播放控制
     */
    public StoryCustomShowItem(List<StoryLayoutItem> listenItems, int itemType, int layout) {
        // Puts a whole list of items in one span-6 row while listenItem stays null, so readers of
        // a row must know which of the two fields its itemType uses.
        this.itemType = itemType;
        this.spanSize = 6;
        this.layout = layout;
        this.storyLayoutItems = listenItems;

        this.bCainiLike = false;
    }

    /**
     * 广告
     */
    public StoryCustomShowItem(StoryLayoutAdver adver, int layout) {
        // The advert is the only content of this row; title and item fields stay null.
        this.itemType = AAdver;
        this.spanSize = 6;
        this.layout = layout;
        this.adver = adver;

        this.bCainiLike = false;
    }

    /**
     * 换一换
     */
    public StoryCustomShowItem(int layout, int layoutid, int shownumber, int showmore, int nextpoint) {
        // This is the only constructor that sets bCainiLike to true. It carries the same paging
        // values as a title row but no title text.
        this.itemType = AHUANYIHUAN;
        this.spanSize = 6;
        this.layout = layout;
        this.layoutid = layoutid;

        this.shownumber = shownumber;
        this.showmore = showmore;
        this.nextpoint = nextpoint;

        this.bCainiLike = true;
    }

    public static StoryCustomShowItem parse(String jsonstr) {
        return BeanParseUtil.parse(jsonstr, StoryCustomShowItem.class);
    }


    /**
     * The multi-item adapter reads this value to choose the row's view, so changing it through
     * setItemType changes which view the row gets.
     */
    @Override
    public int getItemType() {
        return itemType;
    }


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public int getSpanSize() {
        return spanSize;
    }


    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

}
