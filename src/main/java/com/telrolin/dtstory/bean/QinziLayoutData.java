/*
 * A page of layout blocks. changeToShowItem concatenates every block's rows in list order and
 * remembers the last block's layoutid and layout, which callers read through the getters.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

public class QinziLayoutData extends PublicUseBean<QinziLayoutData> {


    public List<QinziLayout> list;
    public long timestamp;

    /**
     * Both start at -1 and change only when a non-empty list is converted; an empty list leaves
     * earlier values in place.
     */
    private int lastlayoutid = -1;
    private int lastlayout = -1;

    public int getLastlayoutid() {
        return lastlayoutid;
    }

    public void setLastlayoutid(int lastlayoutid) {
        this.lastlayoutid = lastlayoutid;
    }

    public int getLastlayout() {
        return lastlayout;
    }

    public void setLastlayout(int lastlayout) {
        this.lastlayout = lastlayout;
    }

    public static QinziLayoutData parse(String data) {
        return BeanParseUtil.parse(data, QinziLayoutData.class);
    }

    public List<QinziCustomShowItem> changeToShowItem() {
        List<QinziCustomShowItem> all = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                QinziLayout layout = list.get(i);
                all.addAll(layout.changeToShowItem());
                // Only the final block's ids are kept.
                if (i == list.size() - 1) {
                    lastlayoutid = layout.layoutid;
                    lastlayout = layout.layout;
                }
            }
        }
        return all;
    }


}
