/*
 * One recharge option decoded from JSON and identified by rechargeid. equals and hashCode both use
 * only that id, so list lookups and sets treat options with the same id as one, whatever their
 * bselect state.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;

/**
 * 文 件 名: ChargePlanItem
 */
public class ChargePlanItem implements Serializable
{
    public int rechargeid;
    
    public String rechargemoney;
    
    public String exchangekb;
    
    public String tip;
    
    public boolean bselect = false;
    
    public static ChargePlanItem parse(String json)
    {
        return BeanParseUtil.parse(json, ChargePlanItem.class);
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof ChargePlanItem)
        {
            return ((ChargePlanItem) obj).rechargeid == this.rechargeid;
        }
        return false;
    }
    
    @Override
    public int hashCode()
    {
        // Integer's hash is the int value, so rechargeid 12 hashes to 12.
        return new Integer(this.rechargeid).hashCode();
    }
    
}
