/*
 * A sectioned-list entry for charge records: either a header row with a title string, or a content
 * row holding one ChargeRecordItem.
 */
package com.telrolin.dtstory.bean.section;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.telrolin.dtstory.bean.ChargeRecordItem;

public class ChargeRecordSection extends SectionEntity<ChargeRecordItem> {


    public ChargeRecordSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ChargeRecordSection(ChargeRecordItem chargeRecordItem){
        super(chargeRecordItem);
    }

}
