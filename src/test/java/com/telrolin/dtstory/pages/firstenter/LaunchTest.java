/*
 * Checks FirstActivity, the splash. On the first start it obtains a device token and opens the
 * three-page guide. On later starts it finishes and opens the tabs, after first showing the
 * server's start banner when that has a picture, or after following a deep link. Tests that need a
 * later start open the splash once and take its started intent with Device.nextStarted, so that
 * the next open is the later start. pager finds the guide's ViewPager by walking the view tree.
 */
package com.telrolin.dtstory.pages.firstenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.XiaozhishiMoreListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.utils.TokenUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash initialises the device, then a first start goes through the guide, a later one to the tabs. */
public class LaunchTest extends AppTest {

    @Test
    public void firstStartGoesThroughTheGuideLaterStartsToTheHomeFeed() throws Exception {
        open(FirstActivity.class, null);
        // The splash has already got a token for the device by the time it hands over to the
        // guide.
        assertFalse("the device got no token", TokenUtil.getToken().isEmpty());
        FirstInstallGuideActivity guide = openStarted(FirstInstallGuideActivity.class);
        // swiped to its last page, the guide's button enters the app
        ViewPager pages = pager(guide.getWindow().getDecorView());
        assertEquals(3, pages.getAdapter().getCount());
        // Jumps straight to the last page without animating, since the button is only pressed
        // there.
        pages.setCurrentItem(2, false);
        click(guide, R.id.btn_go_main);
        openStarted(MainTabActivity.class);
        assertTrue(guide.isFinishing());

        Activity splash = open(FirstActivity.class, null);
        assertTrue(splash.isFinishing());
        MainTabActivity tabs = openStarted(MainTabActivity.class);
        // the home feed shows the server's layouts and stories
        assertTrue(Device.texts(tabs), shows(tabs, "热门推荐"));
        assertTrue(shows(tabs, "小红帽"));
        // Requests go to the backend's file address with its "/files/" part removed.
        assertEquals(Device.backend.fileUrl("").replace("/files/", ""), HttpRequestHelper.getRequestUrl());
    }

    private static ViewPager pager(View v) {
        // Depth-first: returns the first ViewPager found, or null when the tree has none.
        if (v instanceof ViewPager) return (ViewPager) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A later start shows the server's start-page banner; a tap on it opens the tabs, then its album. */
    @Test
    public void theStartPageBannerLeadsToItsAlbum() throws Exception {
        open(FirstActivity.class, null);
        Device.nextStarted();
        // Built directly so the splash that waits on its banner can be inspected.
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Gives the banner time to load before its visibility is read.
        Device.settle(500);
        View banner = splash.findViewById(R.id.splash_banner_iv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The skip button counts down from 4 s while the banner is shown.
        assertTrue(shows(splash, "跳过 4s"));
        banner.performClick();
        // The tap opens the tabs first, then the album on top of them.
        openStarted(MainTabActivity.class);
        SystemAblumListActivity album = openStarted(SystemAblumListActivity.class);
        assertTrue(Device.texts(album), shows(album, "睡前故事"));
    }

    /** A start-page banner the app can't show (no picture) doesn't hold the start up. */
    @Test
    public void aBannerWithoutPictureStillLeadsToTheTabs() throws Exception {
        // The store's start banner is changed in place; the finally block below puts its picture
        // back for other tests.
        JSONObject start = store().find("banners", "position", "start");
        String picture = start.getString("imgurl");
        start.put("imgurl", "");
        try {
            open(FirstActivity.class, null);
            Device.nextStarted();
            Activity splash = open(FirstActivity.class, null);
            // With an empty picture the banner stays hidden and the splash finishes at once.
            assertEquals(View.GONE, splash.findViewById(R.id.splash_banner_iv).getVisibility());
            assertTrue(splash.isFinishing());
            openStarted(MainTabActivity.class);
        } finally {
            start.put("imgurl", picture);
        }
    }

    /** A link opens what it names: the mmwk knowledge column's list; a story the server doesn't have leaves for the tabs. */
    @Test
    public void deepLinksLeadOnFromTheSplash() throws Exception {
        open(FirstActivity.class, null);
        Device.nextStarted();
        // The link's path picks the screen, and its id and title are passed on to the column list.
        Activity splash = open(FirstActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dtstory://app/mmwkKnowledgePage?id=2&title=育儿小知识")));
        assertTrue(splash.isFinishing());
        XiaozhishiMoreListActivity column = openStarted(XiaozhishiMoreListActivity.class);
        assertTrue(Device.texts(column), shows(column, "育儿小知识"));

        // id 999 is a story the server doesn't have, so this link ends on the tabs.
        splash = open(FirstActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("dtstory://app/player?id=999")));
        assertTrue("the splash stays", splash.isFinishing());
        openStarted(MainTabActivity.class);
    }
}
