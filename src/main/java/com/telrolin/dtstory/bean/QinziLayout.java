/*
 * Turns one server layout block into display rows. changeToShowItem emits an optional header, then
 * either one row per content item for layouts 101 to 104 or a single row holding the whole list
 * for layout 105. Unsupported ads are dropped from items, and every per-item row but the last gets
 * a bottom line. QinziLayoutData calls this for each block.
 */
package com.telrolin.dtstory.bean;

import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.utils.KaishuJumpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QinziLayout implements Serializable {

    public int index;
    public String title;
    public int shownumber;
    public int layout;
    public List<QinziLayoutItem> content;
    public int layoutid;

    public boolean lock = false;
    /**
     * Defaults to -1. Any value of 0 or less makes changeToShowItem add a header row; a positive
     * id suppresses the header and is copied onto the layout 105 row.
     */
    public int contentId = -1;

    public int nextpoint;

    public long lasterupdatedate;

    public boolean hascolumncard =false;
    public int showmore;

    public static QinziLayout parse(String data) {
        return BeanParseUtil.parse(data, QinziLayout.class);
    }

    /**
     * Returns rows in display order, header first. The local list tracks only the per-item rows of
     * layouts 101 to 104, so the bottom-line pass skips the header and the 105 row. Example:
     * layout 103 with four items gives a type-200 header, then four type-102 span-2 rows; the
     * first three have showBottomLine true and the third (i = 2) has bRightMargin true. An unknown
     * layout or empty content yields at most the header.
     */
    public List<QinziCustomShowItem>  changeToShowItem() {
        List<QinziCustomShowItem> all = new ArrayList<>();
        List<QinziCustomShowItem> list = new ArrayList<>();

        if (contentId <=0) {
            QinziCustomShowItem customShowItem = new QinziCustomShowItem(title, layout, layoutid, shownumber,showmore, nextpoint);
            customShowItem.layoutIndex = index;
            all.add(customShowItem);
        }
        if (content != null && content.size() > 0) {
            if (layout == 101) {
                for (int i = 0; i < content.size(); i++) {
                    QinziLayoutItem item = content.get(i);
                    // Mutates the shared QinziLayoutItem. An ad whose contenttype and contentid
                    // KaishuJumpUtils.isSupportedType rejects is set to null on the source item,
                    // so later readers of content also see it gone.
                    if (item.adver != null) {
                        if (!KaishuJumpUtils.isSupportedType(item.adver.contenttype,item.adver.contentid)) {
                            item.adver = null;
                        }
                    }
                    // Layout 101 gives full-width type-100 rows; the block's title, index, id and
                    // shownumber are copied onto each row.
                    QinziCustomShowItem item0 = new QinziCustomShowItem(item, 100, 6, layout);
                    item0.title = title;
                    item0.layoutIndex = index;
                    item0.layoutid = layoutid;
                    item0.layout = layout;
                    item0.shownumber = shownumber;
                    all.add(item0);
                    list.add(item0);

                }
            } else if (layout == 102) {
                for (int i = 0; i < content.size(); i++) {
                    QinziLayoutItem item = content.get(i);
                    if (item.adver != null) {
                        if (!KaishuJumpUtils.isSupportedType(item.adver.contenttype,item.adver.contentid)) {
                            item.adver = null;
                        }
                    }
                    QinziCustomShowItem item0 = new QinziCustomShowItem(item, 103, 6, layout);
                    item0.title = title;
                    item0.layoutIndex = index;
                    item0.layoutid = layoutid;
                    item0.layout = layout;
                    item0.shownumber = shownumber;
                    all.add(item0);
                    list.add(item0);
                    
                }

            } else if (layout == 103) {
                for (int i = 0; i < content.size(); i++) {
                    QinziLayoutItem item = content.get(i);
                    if (item.adver != null) {
                        if (!KaishuJumpUtils.isSupportedType(item.adver.contenttype,item.adver.contentid)) {
                            item.adver = null;
                        }
                    }
                    QinziCustomShowItem item0 = new QinziCustomShowItem(item, 102, 2, layout);
                    item0.title = title;
                    item0.layoutIndex = index;
                    item0.layoutid = layoutid;
                    item0.layout = layout;
                    item0.shownumber = shownumber;
                    // True only for i = 2, 5, 8, and so on, the last of each consecutive run of
                    // three items.
                    if (i % 3 == 2) {
                        item0.bRightMargin = true;
                    } else {
                        item0.bRightMargin = false;
                    }
                    all.add(item0);
                    list.add(item0);

                }
            } else if (layout == 104) {
                for (int i = 0; i < content.size(); i++) {
                    QinziLayoutItem item = content.get(i);
                    if (item.adver != null) {
                        if (!KaishuJumpUtils.isSupportedType(item.adver.contenttype,item.adver.contentid)) {
                            item.adver = null;
                        }
                    }
                    // Layout 104 gives type-101 span-3 rows; bRightMargin below is true for odd i,
                    // the second of each pair.
                    QinziCustomShowItem item0 = new QinziCustomShowItem(item, 101, 3, layout);
                    item0.title = title;
                    item0.layoutIndex = index;
                    item0.layoutid = layoutid;
                    item0.layout = layout;
                    item0.shownumber = shownumber;
                    if (i % 2 == 1) {
                        item0.bRightMargin = true;
                    } else {
                        item0.bRightMargin = false;
                    }
                    all.add(item0);
                    list.add(item0);

                }

            } else if (layout == 105) {
                // Layout 105 wraps the whole content list in one type-107 row and skips the ad
                // check. It copies the lock, contentId, column-card, update-date and showmore
                // values, which the other layouts leave unset.
                QinziCustomShowItem item0 = new QinziCustomShowItem(content, 107, layout);
                item0.title = title;
                item0.layoutIndex = index;
                item0.layoutid = layoutid;
                item0.layout = layout;
                item0.shownumber = shownumber;
                item0.lock = this.lock;
                item0.contentId = this.contentId;
                item0.bHascolumncard = this.hascolumncard;
                item0.lasterupdatedate = this.lasterupdatedate;
                item0.showmore = this.showmore;
                // Records an analytics point on every conversion of a 105 block, so converting the
                // same block twice records twice.
                AnalysisBehaviorPointRecoder.v350ylc_parenting_home_ready(true);

                all.add(item0);
            }
        }

        // Stops one short of the end, so the last content row has no bottom line and a single row
        // gets none.
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).showBottomLine = true;
        }

        list.clear();

        return all;
    }

}
