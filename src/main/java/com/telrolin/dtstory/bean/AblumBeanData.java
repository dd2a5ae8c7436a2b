/*
 * One page of albums with total count, page size, page number and a more flag, parsed from JSON
 * through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

public class AblumBeanData extends PublicUseBean<AblumBeanData>
{
    public int total_count;
    
    public int page_size;
    
    public int page_no;
    
    public boolean more;
    
    public List<AblumBean> list;

    public static AblumBeanData parse(String json)
    {
        return BeanParseUtil.parse(json, AblumBeanData.class);
    }
    
}
