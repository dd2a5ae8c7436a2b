/*
 * Adapts CommonProductsBean to the library's SectionEntity so one list can hold header rows
 * carrying an icon resource and item rows carrying a bRound flag.
 */
package com.telrolin.dtstory.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class CommonProductsBeanSection extends SectionEntity<CommonProductsBean> {
    public   boolean bRound=false;
    public int icon;
    /**
     * Header rows set icon only; bRound stays false.
     */
    public CommonProductsBeanSection(boolean isHeader, String header,int iconRouce) {
        super(isHeader,header);
        this.icon=iconRouce;
    }


    /**
     * Item rows keep icon at 0.
     */
    public CommonProductsBeanSection(CommonProductsBean storyBean,boolean bRound) {
        super(storyBean);
        this.bRound=bRound;
    }


}
