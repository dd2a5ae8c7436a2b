/*
 * Checks the lists that open from the home feed's layouts. Each test opens the home tab, taps a
 * "›", "更多" or "最新题目" entry, and takes the activity that tap started. It then checks the texts
 * that activity shows. Every first assertion passes Device.texts as its message, so a failure
 * prints the whole screen. The layouts differ in what they list: plain stories, albums with a
 * further full album list, the parent tab's courses, and the newest stories, which load a page at
 * a time.
 */
package com.telrolin.dtstory.pages.list;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "more" lists of the home feeds' layouts, and the newest stories. */
@Config(qualifiers = "w360dp-h1600dp")
public class LayoutListTest extends AppTest {

    @Test
    public void aLayoutsMoreListsAllItsStories() throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "›"); // 热门推荐, which shows four of its six stories
        LayoutStoryListActivity list = openStarted(LayoutStoryListActivity.class);
        assertTrue(Device.texts(list), shows(list, "热门推荐"));
        assertTrue(shows(list, "共6个题目"));
        assertTrue(shows(list, "小熊晚安") && shows(list, "春晓"));
    }

    @Test
    public void aLayoutWithMoreAlbumsThanItListsOpensTheWholeAlbumList() throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "›", 1); // 精选专辑: four albums and three stories
        LayoutStoryListActivity list = openStarted(LayoutStoryListActivity.class);
        assertTrue(Device.texts(list), shows(list, "国学启蒙") && shows(list, "共3个题目"));
        // 名著导读 is one of the layout's four albums but is not shown on this list, so only 查看更多
        // reaches the whole album list.
        assertFalse(shows(list, "名著导读"));

        tap(list, "查看更多");
        LayoutMoreStoryListActivity albums = openStarted(LayoutMoreStoryListActivity.class);
        assertTrue(Device.texts(albums), shows(albums, "经典童话") && shows(albums, "名著导读"));
        assertFalse(shows(albums, "丑小鸭"));
    }

    @Test
    public void theParentTabsLayoutMoreListsItsCourses() throws Exception {
        MainTabActivity tabs = home();
        // the tab bar's "资讯" pages there with a smooth scroll, which only drawing moves on
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Settling after the jump gives the second page time to load its feed before "更多" is
        // looked for there.
        Device.settle(1000);
        tap(tabs, "更多", 1); // 妈妈微课 (the first is the story tab's 每日小知识)
        LayoutQinziMoreActivity list = openStarted(LayoutQinziMoreActivity.class);
        assertTrue(Device.texts(list), shows(list, "妈妈微课·育儿必修") && shows(list, "如何讲好睡前故事"));
    }

    @Test
    public void theNewestStoriesComeAPageAtATime() throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "最新题目");
        LatestAblumListActivity latest = openStarted(LatestAblumListActivity.class);
        assertTrue(Device.texts(latest), shows(latest, "水浒传导读"));
        RecyclerView rv = (RecyclerView) latest.findViewById(R.id.recycler_view);
        // Fewer than 18 items means the first load brought only one page, so the oldest story
        // cannot be on the list yet.
        assertTrue(rv.getAdapter().getItemCount() < 18);

        // Two scrolls to the end: the first reaches the end of page one and lets the list ask for
        // more, and the second reaches the new end once the next page is appended.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Device.settle(1000);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Device.settle(1000);
        assertTrue(Device.texts(latest), shows(latest, "小红帽")); // the oldest, on page 2
    }
}
