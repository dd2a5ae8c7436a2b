package com.telrolin.dtstory.pages.firstenter;

import android.app.Activity;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.utils.TokenUtil;

import org.junit.Test;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1: the splash initialises the device, then a first start shows the guide, a later one the tabs. */
public class LaunchTest extends AppTest {

    @Test
    public void firstStartGoesThroughTheGuideLaterStartsToTheHomeFeed() throws Exception {
        open(FirstActivity.class, null);
        assertFalse("the device got no token", TokenUtil.getToken().isEmpty());
        FirstInstallGuideActivity guide = openStarted(FirstInstallGuideActivity.class);
        assertFalse(guide.isFinishing());

        Activity splash = open(FirstActivity.class, null);
        assertTrue(splash.isFinishing());
        MainTabActivity tabs = openStarted(MainTabActivity.class);
        // the home feed shows the server's layouts and stories
        assertTrue(Device.texts(tabs), shows(tabs, "热门推荐"));
        assertTrue(shows(tabs, "小红帽"));
        assertEquals(Device.backend.fileUrl("").replace("/files/", ""), HttpRequestHelper.getRequestUrl());
    }
}
