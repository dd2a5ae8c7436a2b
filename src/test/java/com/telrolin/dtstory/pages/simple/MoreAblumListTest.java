/*
 * Opens the full album lists that lead on from a search's or a tag's results. For a search, the
 * list is started from a results screen with the key. For a tag, the 查看更多 link on the tag screen
 * is tapped. For the 亲子 tag, MoreQinziAblumListActivity is started with the tag bean. Each case
 * checks which albums appear and which must not, and a key without albums shows the empty page.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Intent;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.search.SearchActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The whole album lists that the "查看更多" of a search's or a tag's results opens (from
 * those screens, with the extras their list adapters pass), a page of the server's albums each.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreAblumListTest extends AppTest {

    /**
     * A search_key with start_type 2 opens the search screen straight on that key's results. That
     * screen then serves as the caller that starts the album list.
     */
    private static SearchActivity results(String key) throws Exception {
        return open(SearchActivity.class, new Intent().putExtra("search_key", key).putExtra("start_type", 2));
    }

    /**
     * Both extras use TagStoryListActivity's own key constants, so the tag screen reads them
     * exactly as it defines them.
     */
    private static TagStoryListActivity tag(String id, String name, boolean qinzi) throws Exception {
        return open(TagStoryListActivity.class, new Intent().putExtra(TagStoryListActivity.BEAN, new TagBean(id, name))
                .putExtra(TagStoryListActivity.QINZI, qinzi));
    }

    @Test
    public void theAlbumsOfASearchOfATagAndOfAParentTag() throws Exception {
        // Started with the key 小, the list must include three albums and leave out 经典童话. So it
        // shows only the albums that match the key, not every album.
        MoreAblumListActivity.startActivity(results("小"), null, true, "小");
        MoreAblumListActivity search = openStarted(MoreAblumListActivity.class);
        assertTrue(Device.texts(search), shows(search, "睡前故事") && shows(search, "国学启蒙") && shows(search, "名著导读"));
        assertFalse(shows(search, "经典童话"));

        // a tag of more than three albums leads to all of them
        tap(tag("8", "幼儿", false), "查看更多");
        MoreAblumListActivity tag = openStarted(MoreAblumListActivity.class);
        // All four albums of tag 8 must show. 名著导读, which appears for the search above, must not.
        for (String ablum : new String[]{"经典童话", "睡前故事", "国学启蒙", "妈妈微课"}) assertTrue(Device.texts(tag), shows(tag, ablum));
        assertFalse(shows(tag, "名著导读"));

        TagBean parents = new TagBean("6", "亲子");
        MoreQinziAblumListActivity.startActivity(tag("6", "亲子", true), parents);
        MoreQinziAblumListActivity qinzi = openStarted(MoreQinziAblumListActivity.class);
        assertTrue(Device.texts(qinzi), shows(qinzi, "妈妈微课"));
    }

    @Test
    public void aSearchWithoutAlbumsShowsTheEmptyPage() throws Exception {
        MoreAblumListActivity.startActivity(results("恐龙"), null, true, "恐龙");
        MoreAblumListActivity search = openStarted(MoreAblumListActivity.class);
        assertTrue(Device.texts(search), shows(search, "没有更多专辑"));
    }
}
