/*
 * One further page of items for an existing layout block. It holds paging counters plus a
 * QinziLayoutItem list, which changeToShowItem turns into rows using the layout code the caller
 * passes.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;
import java.util.List;

public class QinziLayoutPageNextData extends PublicUseBean<QinziLayoutPageNextData> {


    public int page_no;
    public int total_count;
    public boolean more;
    public int page_size;
    public List<QinziLayoutItem> list;

    public static QinziLayoutPageNextData parse(String data) {
        return BeanParseUtil.parse(data, QinziLayoutPageNextData.class);
    }

    /**
     * Uses the same layout-to-type mapping as QinziLayout: 101 to 100, 102 to 103, 103 to 102 with
     * span 2, 104 to 101 with span 3. It adds no header, no ad check, no title or index and no
     * bRightMargin. Layout 105 or any other value returns an empty list. Example: layout 104 with
     * two items gives two type-101 rows, and only the first has showBottomLine set.
     */
    public List<QinziCustomShowItem> changeToShowItem(int layout) {
        List<QinziCustomShowItem> all = new ArrayList<>();
        List<QinziCustomShowItem> list1 = new ArrayList<>();

        if (list != null && list.size() > 0) {

            if (layout == 101) {
                for (int i = 0; i < list.size(); i++) {
                    QinziCustomShowItem item0 = new QinziCustomShowItem(list.get(i), 100, 6, layout);
                    all.add(item0);
                    list1.add(item0);

                }
            } else if (layout == 104) {
                for (int i = 0; i < list.size(); i++) {
                    QinziCustomShowItem item0 = new QinziCustomShowItem(list.get(i), 101, 3, layout);
                    all.add(item0);
                    list1.add(item0);

                }

            } else if (layout == 103) {
                for (int i = 0; i < list.size(); i++) {

                    QinziCustomShowItem item0 = new QinziCustomShowItem(list.get(i), 102, 2, layout);

                    all.add(item0);
                    list1.add(item0);

                }
            } else if (layout == 102) {
                for (int i = 0; i < list.size(); i++) {
                    QinziCustomShowItem item0 = new QinziCustomShowItem(list.get(i), 103, 6, layout);
                    all.add(item0);
                    list1.add(item0);

                }

            }

            for (int i = 0; i < list1.size() - 1; i++) {
                list1.get(i).showBottomLine = true;
            }
            list1.clear();

        }

        return all;

    }

}
