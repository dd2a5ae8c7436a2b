/*
 * Drives MainTabActivity against the server's update, advert and home-feed data. openOffering sets
 * the first stored version's isforce before opening the tabs and puts 1 back afterwards, so later
 * openings see the plain cancellable offer. The forced-update test follows the download from the
 * started service intent through a real UpdateService run to the installer intent. The advert test
 * opens the tabs twice to check the once-a-day rule, and the audio test goes through the
 * categories screen.
 */
package com.telrolin.dtstory.homepage.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.simple.AllCategoriesActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import host.Device;
import me.shenfan.updateapp.UpdateService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tabs' screen does besides its tabs: update, the day's advert, the audio icon. */
public class MainTabActivityTest extends AppTest {

    /** Opens the tabs while the server offers its update (1.1.0) under the rule isforce (2 forced, 3 silent). */
    private static MainTabActivity openOffering(int isforce) throws Exception {
        JSONObject version = (JSONObject) store().list("versions").get(0);
        version.put("isforce", isforce);
        try {
            return open(MainTabActivity.class, null);
        } finally {
            // Restored in finally, so a failing open does not leave the changed rule in place for
            // later openings.
            version.put("isforce", 1);
        }
    }

    /** An update that is not forced asks with a cancel, which leaves the tabs as they were. */
    @Test
    public void anUpdateAsksWithACancel() throws Exception {
        MainTabActivity tabs = open(MainTabActivity.class, null);
        assertTrue(shows(tabs, "修复了一些问题"));
        click(tabs, R.id.btn_cancel);
        assertNull(tabs.findViewById(R.id.btn_ok));
    }

    /** A forced update asks before anything else; its download lands in the cache and goes to the installer. */
    @Test
    public void aForcedUpdateIsDownloadedAndInstalled() throws Exception {
        MainTabActivity tabs = openOffering(2);
        assertTrue(shows(tabs, "修复了一些问题"));
        // With a forced update the cancel button is disabled, so the offer cannot be dismissed.
        assertFalse(tabs.findViewById(R.id.btn_cancel).isEnabled());
        assertNull("no advert over the update", tabs.findViewById(R.id.iv_homeadver_close));
        click(tabs, R.id.btn_ok);

        Intent download;
        // Started services are taken off the queue until UpdateService turns up, skipping any
        // others the tabs started.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download != null && !UpdateService.class.getName().equals(download.getComponent().getClassName()));
        assertTrue("no download started", download != null);
        // Robolectric does not run started services by itself, so the test builds this one from
        // the captured intent and starts it.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // the service downloads on its own thread, then opens the installer
        Intent install = null;
        // Polls every 50 ms on the real clock for up to ten seconds. If nothing has started by
        // then, install stays null and the checks below fail.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            install = Device.nextStarted();
        }
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/update.apk");
        // The downloaded bytes must equal the server's file exactly.
        assertArrayEquals(store().file("update.apk"), java.nio.file.Files.readAllBytes(apk.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** A silent update asks nothing; the day's advert shows once a day; its picture opens what it names. */
    @Test
    public void theDaysAdvertShowsOnceAndOpensItsAlbum() throws Exception {
        MainTabActivity tabs = openOffering(3);
        // Opening the tabs stored the address of the server's icon1.png file in preferences as the
        // list VIP tag.
        assertEquals(Device.backend.fileUrl("icon1.png"), PrefStore.getInstance().getListVipTagUrl());
        click(tabs, R.id.simple_yindao);
        assertTrue(shows(openStarted(SystemAblumListActivity.class), "国学启蒙"));
        // After the advert is tapped, its close button is gone.
        assertNull(tabs.findViewById(R.id.iv_homeadver_close));

        // A second opening in the same test finds the day's advert already shown.
        tabs = openOffering(3);
        assertNull(tabs.findViewById(R.id.iv_homeadver_close));
    }

    /** With nothing playing, the audio icon of a screen plays the first free story of the home feed. */
    @Test
    public void theAudioIconPlaysTheHomeFeedsFirstStory() throws Exception {
        MainTabActivity tabs = home();
        click(tabs, R.id.cat_group1);
        AllCategoriesActivity categories = openStarted(AllCategoriesActivity.class);
        // Tapped twice. The first tap plays the feed's first story. The second, with that story
        // now playing, still opens the player, and the tabs show their playing icon.
        click(categories, R.id.title_audio_state_iv);
        StoryPlayingActivity playing = openStarted(StoryPlayingActivity.class);
        assertTrue(shows(playing, "小红帽"));
        click(categories, R.id.title_audio_state_iv);
        openStarted(StoryPlayingActivity.class);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.icon_playing).getVisibility());
    }
}
