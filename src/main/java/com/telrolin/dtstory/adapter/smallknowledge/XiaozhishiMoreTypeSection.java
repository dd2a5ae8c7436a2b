/*
 * Holds one row for the section adapter: either a date header with its title and a card flag, or
 * an item holding an XZSOne, both keeping the date.
 */
package com.telrolin.dtstory.adapter.smallknowledge;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.telrolin.dtstory.bean.xzs.XZSOne;

public class XiaozhishiMoreTypeSection extends SectionEntity<XZSOne> {
    public String mDateStr;
    public boolean bShowXZSCard = false;

    public XiaozhishiMoreTypeSection(XZSOne one, String dateStr) {
        super(one);
        this.mDateStr = dateStr;
    }

    public XiaozhishiMoreTypeSection(boolean isHeader, String header, String dateStr, boolean bShowXZSCard) {
        super(isHeader, header);
        this.mDateStr = dateStr;
        this.bShowXZSCard = bShowXZSCard;

    }
}
