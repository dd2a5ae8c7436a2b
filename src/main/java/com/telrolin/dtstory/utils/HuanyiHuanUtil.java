/*
 * Drives the change-a-batch block of the home list through static state shared across calls.
 * blockItem ties answers to the current block, page is the batch on screen, and fore/forePage hold
 * the next batch once fetched. The block is first set up by a call with its title item, which
 * resets the state and fetches page 2; that answer is stored and the change row is inserted. A tap
 * then either takes fore through getFore, which advances page and prefetches the next, or calls in
 * with the change item to fetch and replace rows in place. A page past the end wraps to page 1.
 */
package com.telrolin.dtstory.utils;

import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryCustomShowItem;
import com.telrolin.dtstory.bean.StoryLayout;
import com.telrolin.dtstory.bean.StoryLayoutItem;
import com.telrolin.dtstory.bean.StoryLayoutPageNextData;
import com.telrolin.dtstory.event.HuanyiHuanEvent;
import com.telrolin.dtstory.event.InterestingFloatEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 首页“猜你喜欢”的换一换。
 * The block shows four items (pages of the layout's content, four a page) followed by the
 * change-a-batch row (itemType 202). The next page is loaded ahead into "fore", so a tap swaps it
 * in at once; without it the tap loads the page and replaces the rows when it arrives
 * (bNetJubushuaxin).
 */
public class HuanyiHuanUtil {

    /** 兴趣标签浮层已显示的次数（DiantiApplication.startTenMinites 计数） */
    public static final String KEY_INTEREST_FLOAT_SHOW_COUNT = "interest_float_show_count";
    /**
     * isinterestFloatShowCountOver compares with >=, so the check turns true once the stored count
     * reaches 3.
     */
    private static final int INTEREST_FLOAT_MAX_SHOW_COUNT = 3;

    /** 每批的条数，也是换一换按钮上面的条数 */
    private static final int BATCH_SIZE = 4;

    /** 没有预取好的数据时，网络取回后直接局部刷新 */
    public static boolean bNetJubushuaxin = false;

    private static final int MODE_FIRST = 0;    // 首次：预取下一批并加上换一换一行
    private static final int MODE_PREFETCH = 1; // 预取下一批
    private static final int MODE_REPLACE = 2;  // 取回后替换列表中的这一批

    /** 当前块的标题项或换一换项，带 layout、layoutid 等 */
    private static StoryCustomShowItem blockItem;
    /** 正在显示的页 */
    private static int page = 1;
    /** 预取好的下一批及其页码 */
    private static List<StoryCustomShowItem> fore;
    private static int forePage;

    /** 兴趣标签浮层是否已显示够次数 */
    public static boolean isinterestFloatShowCountOver() {
        // The Integer default makes SPUtils read an int, so the cast holds only while the key is
        // always written as an Integer.
        return (int) SPUtils.get(KEY_INTEREST_FLOAT_SHOW_COUNT, 0) >= INTEREST_FLOAT_MAX_SHOW_COUNT;
    }

    /**
     * The batch loaded ahead, or null; taking it makes it the shown page and loads the one after.
     */
    public static List<StoryCustomShowItem> getFore() {
        // Trace: with page 1 shown and page 2 in fore, the call returns the page-2 batch, sets
        // page to 2 and starts prefetching page 3. A second call before that answer arrives
        // returns null.
        List<StoryCustomShowItem> batch = fore;
        if (batch != null) {
            fore = null;
            page = forePage;
            loadBatch(page + 1, null, 0, MODE_PREFETCH);
        }
        return batch;
    }

    /**
     * Called with the block's title item while the home list is built (startPos: index of the
     * block's first item), or with the change-a-batch item when a tap found nothing loaded ahead
     * (startPos: index of the rows to replace).
     */
    public static void getCainiLikeListData(List<StoryCustomShowItem> data, StoryCustomShowItem item, int startPos) {
        if (item == null) {
            return;
        }
        blockItem = item;
        if (item.itemType == StoryCustomShowItem.ATitle) {
            // 列表重建，从第一页开始；没网时不加换一换（也不在后台线程提示）
            page = 1;
            fore = null;
            bNetJubushuaxin = false;
            if (CommonUtils.isNetworkAvailableNoTip()) {
                // page + 1 is 2 here, the first batch not yet shown; MODE_FIRST both stores it and
                // adds the change row.
                loadBatch(page + 1, data, startPos, MODE_FIRST);
            }
        } else {
            // With bNetJubushuaxin true, the rows at startPos are replaced when the answer
            // arrives. Otherwise the next page is only fetched ahead into fore.
            loadBatch(page + 1, data, startPos, bNetJubushuaxin ? MODE_REPLACE : MODE_PREFETCH);
        }
    }

    private static void loadBatch(final int pageNo, final List<StoryCustomShowItem> data, final int startPos, final int mode) {
        // Captured so the answer can later be compared by reference with blockItem.
        final StoryCustomShowItem item = blockItem;
        if (item == null) {
            return;
        }
        boolean sent = HttpRequestHelper.homeFixableLayoutNextPage(pageNo, BATCH_SIZE, item.layoutid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                StoryLayoutPageNextData pageData = StoryLayoutPageNextData.parse(response);
                // A rebuild sets a new blockItem, so answers for the old list are still parsed but
                // change nothing.
                if (item != blockItem) {
                    return pageData; // 列表已重建
                }
                List<StoryCustomShowItem> batch = toShowItems(pageData, item);
                // Any null batch (an error code, a missing list or fewer than four items) is
                // treated as past the end. The same mode is retried with page 1; for example, with
                // pages 1–3 full, a request for page 4 becomes a request for page 1. If page 1
                // itself is short, the chain stops there, and only a pending replace clears its
                // flag.
                if (batch == null) {
                    // 最后一页之后从第一页再来
                    if (pageNo > 1) {
                        loadBatch(1, data, startPos, mode);
                    } else if (mode == MODE_REPLACE) {
                        bNetJubushuaxin = false;
                    }
                    return pageData;
                }
                // The rows are swapped first, then page moves to pageNo, any older fore is
                // dropped, and page + 1 is prefetched so the next tap can take it from getFore.
                if (mode == MODE_REPLACE) {
                    replaceRows(data, startPos, batch);
                    page = pageNo;
                    fore = null;
                    bNetJubushuaxin = false;
                    loadBatch(page + 1, null, 0, MODE_PREFETCH);
                } else if (mode == MODE_FIRST || pageNo != page) { // 不预取正在显示的那页
                    fore = batch;
                    forePage = pageNo;
                    if (mode == MODE_FIRST) {
                        addHuanyihuanRow(data, startPos, item);
                    }
                }
                return pageData;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mode == MODE_REPLACE) {
                    bNetJubushuaxin = false;
                }
            }
        });
        // A request that was not sent clears a pending replace, so the flag does not stay set with
        // no answer coming.
        if (!sent && mode == MODE_REPLACE) {
            bNetJubushuaxin = false;
        }
    }

    /** 一页内容转成宫格项；不足一批时为 null */
    private static List<StoryCustomShowItem> toShowItems(StoryLayoutPageNextData pageData, StoryCustomShowItem item) {
        // Fewer than four items counts as no batch; from a longer page, only the first four are
        // used.
        if (pageData == null || pageData.errcode != 0 || pageData.result == null
                || pageData.result.list == null || pageData.result.list.size() < BATCH_SIZE) {
            return null;
        }
        List<StoryCustomShowItem> batch = new ArrayList<>();
        for (int i = 0; i < BATCH_SIZE; i++) {
            StoryLayoutItem content = pageData.result.list.get(i);
            // Each item copies the block's title, index, id, layout and shownumber, and odd
            // indexes 1 and 3 get bRightMargin.
            StoryCustomShowItem showItem = new StoryCustomShowItem(content, StoryLayout.Layout_101, 3, item.layout);
            showItem.title = item.title;
            showItem.layoutIndex = item.layoutIndex;
            showItem.layoutid = item.layoutid;
            showItem.layout = item.layout;
            showItem.shownumber = item.shownumber;
            showItem.bRightMargin = i % 2 == 1;
            showItem.bCainiLike = true;
            batch.add(showItem);
        }
        return batch;
    }

    /**
     * After the block's four items, adds the change-a-batch row and has the home list redrawn.
     */
    private static void addHuanyihuanRow(List<StoryCustomShowItem> data, int startPos, StoryCustomShowItem header) {
        if (data == null) {
            return;
        }
        int end = startPos;
        // Counts up to four consecutive bCainiLike items from startPos. The row is added only when
        // exactly four follow and no change row already sits right after them, so a repeated
        // MODE_FIRST answer adds no second row.
        while (end < data.size() && end - startPos < BATCH_SIZE && data.get(end).bCainiLike) {
            end++;
        }
        if (end - startPos != BATCH_SIZE) {
            return;
        }
        if (end < data.size() && data.get(end).itemType == StoryCustomShowItem.AHUANYIHUAN) {
            return;
        }
        StoryCustomShowItem row = new StoryCustomShowItem(header.layout, header.layoutid,
                header.shownumber, header.showmore, header.nextpoint);
        row.title = header.title;
        row.layoutIndex = header.layoutIndex;
        data.add(end, row);
        // Posted only when a row was really inserted.
        BusProvider.getInstance().post(new InterestingFloatEvent());
    }

    /** 用新的一批替换 startPos 起的四条并刷新这一段（含换一换一行） */
    private static void replaceRows(List<StoryCustomShowItem> data, int startPos, List<StoryCustomShowItem> batch) {
        // Four rows from startPos must exist, or nothing is replaced and no event is posted.
        if (data == null || startPos < 0 || startPos + BATCH_SIZE > data.size()) {
            return;
        }
        for (int i = 0; i < BATCH_SIZE; i++) {
            data.set(startPos + i, batch.get(i));
        }
        // The refresh covers five rows: the four replaced ones plus the one after them, where the
        // change row sits.
        BusProvider.getInstance().post(new HuanyiHuanEvent(startPos, BATCH_SIZE + 1));
    }
}
