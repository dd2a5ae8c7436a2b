/*
 * Exercises the parent-child tab, the second page of MainTabActivity's bottom bar, against the
 * test backend. weikeTab selects the tab, finishes the pager's slide by hand, finds
 * HomeWeikeFragment's view and waits for its list to fill. find walks that view tree for a
 * TextView with the exact text, so rows are located by what they show. The second test removes the
 * tab's layouts from the store between two starts: the first page then comes from the cache and
 * the next page gets an error. It puts them back in a finally block, so a retry succeeds.
 */
package com.telrolin.dtstory.homepage.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;

import org.junit.Test;

import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The parent-child tab shows the server's banners, nav buttons and sections of courses. */
public class HomeWeikeFragmentTest extends AppTest {

    /**
     * Depth-first and pre-order: returns the first TextView whose text equals the string, or null.
     * contentEquals compares only the characters, so styled text still matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Goes to the parent-child tab and waits for its first page; returns the tab's view. */
    private static View weikeTab(MainTabActivity tabs) {
        ((BottomNavigationBar) tabs.findViewById(R.id.tl_2)).selectTab(1);
        // Gives the tab switch and the fragment's first request time to run before the pager is
        // nudged.
        Device.settle(1000);
        tabs.findViewById(R.id.viewpager).computeScroll(); // the slide to the tab ends when drawn, and nothing draws here
        View weike = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // If the fragment is absent, weike stays null and the next line throws.
            if (f instanceof HomeWeikeFragment) weike = f.getView();
        }
        RecyclerView list = (RecyclerView) weike.findViewById(R.id.recycler_view);
        // At least three items is taken as the first page having arrived; the wait gives up after
        // 10 s.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end; ) {
            Device.settle(100);
        }
        return weike;
    }

    @Test
    public void theParentChildTabShowsItsCoursesAndOpensThem() throws Exception {
        MainTabActivity tabs = home();
        View weike = weikeTab(tabs);
        RecyclerView list = (RecyclerView) weike.findViewById(R.id.recycler_view);
        // Each text must appear somewhere in the tab's view tree, whichever row it is in.
        for (String text : new String[]{"亲子", "睡前", "全部分类", "妈妈微课", "妈妈微课·育儿必修", "育儿微课", "29.9元"}) {
            assertTrue(text, find(weike, text) != null);
        }
        assertEquals(View.VISIBLE, weike.findViewById(R.id.convenientBanner).getVisibility());
        tap(tabs, find(weike, "亲子"));
        assertTrue(shows(openStarted(TagStoryListActivity.class), "亲子"));

        // further down: the second course, the other sections and the end of the list
        View second = null;
        // Scrolls 200 px at a time, at most ten times, until the second course has been bound. If
        // it never appears, second stays null and the tap fails.
        for (int i = 0; second == null && i < 10; i++) {
            list.scrollBy(0, 200);
            Device.settle(100);
            second = find(weike, "如何讲好睡前故事");
        }
        tap(tabs, second);
        VipProductDetailActivity course = openStarted(VipProductDetailActivity.class);
        assertTrue(Device.texts(course), shows(course, "如何讲好睡前故事"));
        // the list ends after the first page
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Device.settle(500);
        assertTrue(find(weike, "更多内容，敬请期待") != null);
    }

    @Test
    public void aNextPageThatFailsShowsTheFailRowAndATapAsksAgain() throws Exception {
        // the tab's first page is kept from a first start; by the next start the server has taken
        // the tab's sections down, so its first page comes from the cache and the next page answers an error
        weikeTab(home());
        // Ends the first start; the tab's first page stays cached for the next one.
        Device.closeAll();
        // The layouts of the qinzi feed are the tab's sections; they are kept so they can be put
        // back.
        List<JSONObject> sections = store().where("layouts", "feed", "qinzi");
        store().list("layouts").removeAll(sections);
        MainTabActivity tabs;
        try {
            tabs = home();
            RecyclerView list = (RecyclerView) weikeTab(tabs).findViewById(R.id.recycler_view);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Device.settle(500);
            assertTrue(Device.texts(tabs), shows(tabs, "加载失败，点击重试"));
        } finally {
            // Restored even when an assertion fails, so later tests see the full store and the
            // retry below finds the sections again.
            store().list("layouts").addAll(sections);
        }
        tap(tabs, "加载失败，点击重试");
        // The fail row is gone once the retry's request succeeds, and the end row takes its place.
        assertFalse(shows(tabs, "加载失败，点击重试"));
        assertTrue(Device.texts(tabs), shows(tabs, "更多内容，敬请期待"));
    }
}
