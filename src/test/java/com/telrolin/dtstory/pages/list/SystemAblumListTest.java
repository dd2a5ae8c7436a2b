/*
 * Checks an album page reached from the home feed through the categories screen and a tag's list.
 * It checks the album's story count and titles, and the download-all button for a logged-in user
 * and for a guest. album() walks that chain of screens, each tap starting the next activity, and
 * returns the album page. The logged-in test then waits on the downloader's finished count,
 * because the downloads complete on other threads.
 */
package com.telrolin.dtstory.pages.list;

import android.app.AlertDialog;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.firstenter.FirstActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.AllCategoriesActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An album's page, opened from a tag's list: its stories, and all of them downloaded. */
@Config(qualifiers = "w360dp-h1600dp")
public class SystemAblumListTest extends AppTest {

    /**
     * Both arguments must be the exact texts shown: the tag on the categories screen, then the
     * album's name on the tag's list.
     */
    private static SystemAblumListActivity album(String tag, String name) throws Exception {
        MainTabActivity tabs = home();
        tap(tabs, "全部分类");
        AllCategoriesActivity all = openStarted(AllCategoriesActivity.class);
        tap(all, tag);
        TagStoryListActivity list = openStarted(TagStoryListActivity.class);
        tap(list, name);
        return openStarted(SystemAblumListActivity.class);
    }

    @Test
    public void anAlbumListsItsStoriesAndDownloadsThemAll() throws Exception {
        open(FirstActivity.class, null); // the app's start binds the download service
        Device.nextStarted(); // and goes on to the guide of a first start
        login();
        SystemAblumListActivity album = album("国学", "国学启蒙");
        assertTrue(Device.texts(album), shows(album, "共4个题目"));
        assertTrue(shows(album, "静夜思") && shows(album, "三字经"));
        assertFalse(shows(album, "购买")); // a free album

        click(album, R.id.relativeLayout_download_all);
        // the device is on mobile data: the app asks before it downloads
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the mobile-data question is what lets the album be queued and the toast
        // appear.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(1000);
        assertEquals("专辑已添加到下载", ShadowToast.getTextOfLatestToast());
        // the downloads run on the downloader's threads, one after another
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && DownloaderManager.getInstance().getFinishedCount() < 4; ) {
            // Each pass sleeps the test thread so the downloader threads can run, then settles the
            // main looper so their callbacks are delivered. The loop gives up after 20 seconds,
            // and the assertion below then reports the shortfall.
            Thread.sleep(50);
            Device.settle(100);
        }
        // Four matches the "共4个题目" the album showed above.
        assertEquals(4, DownloaderManager.getInstance().getFinishedCount());
    }

    @Test
    public void aGuestIsSentToLogInToDownload() throws Exception {
        SystemAblumListActivity album = album("童话", "经典童话");
        assertTrue(Device.texts(album), shows(album, "小红帽"));
        // A guest pressing download all is sent to the login chooser instead of being asked about
        // mobile data.
        click(album, R.id.relativeLayout_download_all);
        openStarted(LoginChooseActivity.class);
    }
}
