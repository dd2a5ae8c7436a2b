/*
 * One page of works: paging counters plus `WorksItemData` entries, built by `parse` through
 * `BeanParseUtil.parse` with this class as the target.
 */
package com.telrolin.dtstory.bean.bandu;

import com.telrolin.dtstory.bean.BeanParseUtil;
import com.telrolin.dtstory.bean.PublicUseBean;

import java.util.List;

public class MyWorksBeanData extends PublicUseBean<MyWorksBeanData> {
    public int page_size;
    public int total_count;
    public int page_no;
    public boolean more;
    public List<WorksItemData> list;

    public static MyWorksBeanData parse(String string){
        return BeanParseUtil.parse(string,MyWorksBeanData.class);
    }
}
