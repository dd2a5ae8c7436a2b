/*
 * List of recharge options plus an account balance, parsed from JSON through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;

/**
 * 文 件 名: ChargePlanItemData
 */
public class ChargePlanItemData extends PublicUseBean<ChargePlanItemData>
{
    public ArrayList<ChargePlanItem> list;
    
    public double uniosaccountkb;
    
    public String getUniosaccountkbString()
    {
        try
        {
            String temp = Double.toString(uniosaccountkb);
            
            // Cuts rather than rounds: 1234.5678 becomes "1234.56".
            if(temp.length() > 7)
            {
                temp = temp.substring(0,7);
            }
            
            // A whole value such as 12.0 is shown as "12".
            if(temp.endsWith(".0"))
            {
                temp = temp.replace(".0", "");
            }
            
            return temp;
        }
        catch (Exception e)
        {
            // Falls back to "0" if any step throws.
            return "0";
        }
    }
    
    public static ChargePlanItemData parse(String json)
    {
        return BeanParseUtil.parse(json, ChargePlanItemData.class);
    }
}
