/*
 * One page of recharge records with total count, page size, page number and a more flag, parsed
 * through BeanParseUtil; null on empty or bad input.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;

/**
 * 文 件 名: ChargeRecordItemData
 */
public class ChargeRecordItemData extends PublicUseBean<ChargeRecordItemData>
{
    public int total_count;
    
    public int page_size;
    
    public int page_no;
    
    public boolean more;
    
    public ArrayList<ChargeRecordItem> list;
    
    public static ChargeRecordItemData parse(String json)
    {
        return BeanParseUtil.parse(json, ChargeRecordItemData.class);
    }
}
