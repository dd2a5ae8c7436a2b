/*
 * Follows the categories screen into a tag's list, where each step taps a shown text and takes the
 * activity that tap started. It checks the groups the screen shows, a tag's album with its
 * stories, and a tag with nothing under it. It also checks the parent tab's tag list, which counts
 * 资讯 instead of 题目.
 */
package com.telrolin.dtstory.pages.list;

import android.support.v4.view.ViewPager;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.simple.AllCategoriesActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import host.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** All categories from the home feed's nav, and a tag's albums and stories. */
@Config(qualifiers = "w360dp-h1600dp")
public class TagStoryListTest extends AppTest {

    @Test
    public void allCategoriesShowTheServersGroupsAndATagOpensItsAlbumsAndStories() throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "全部分类");
        AllCategoriesActivity all = openStarted(AllCategoriesActivity.class);
        assertTrue(Device.texts(all), shows(all, "小学") && shows(all, "科普") && shows(all, "儿歌"));

        tap(all, "国学");
        TagStoryListActivity tag = openStarted(TagStoryListActivity.class);
        assertTrue(Device.texts(tag), shows(tag, "国学启蒙"));
        assertTrue(shows(tag, "共4个题目"));
        assertTrue(shows(tag, "静夜思") && shows(tag, "三字经"));
        // 小红帽 belongs to the 童话 tag, so its absence shows the list holds only the tapped tag's
        // content.
        assertFalse(shows(tag, "小红帽"));
    }

    @Test
    public void aTagWithNothingUnderItShowsTheEmptyPage() throws Exception {
        // The categories screen is opened directly, because the home feed plays no part in this
        // case.
        AllCategoriesActivity all = open(AllCategoriesActivity.class, null);
        tap(all, "儿歌");
        TagStoryListActivity tag = openStarted(TagStoryListActivity.class);
        // 儿歌 is listed among the groups yet has nothing under it, so the list falls back to its
        // empty text.
        assertTrue(Device.texts(tag), shows(tag, "该标签下没有题目"));
    }

    @Test
    public void theParentTabsTagListNamesItsSectionsCollectionsAndArticles() throws Exception {
        MainTabActivity tabs = home();
        // the tab bar's "资讯" pages there with a smooth scroll, which only drawing moves on
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        Device.settle(1000);
        // 亲子 is on the parent tab's page, which is reachable only after the pager's jump above.
        tap(tabs, "亲子");
        TagStoryListActivity tag = openStarted(TagStoryListActivity.class);
        assertTrue(Device.texts(tag), shows(tag, "合辑"));
        assertTrue(shows(tag, "妈妈微课") && shows(tag, "共4个资讯"));
        assertTrue(shows(tag, "培养好习惯"));
    }
}
