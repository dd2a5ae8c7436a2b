/*
 * Plays one story and skips to the next, so two stories enter the history, then opens the history
 * from the mine tab. It checks that the newer story is listed first, that tapping a story replays
 * it under the history's play-list title, and that MyTingGuoActivity lists the same stories. A
 * guest who opens the history is sent to the login chooser instead.
 */
package com.telrolin.dtstory.pages.mylistened;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingTest;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;

import org.junit.Test;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stories listened to, newest first, from the Mine tab; one tapped plays again. */
public class MyListenHistoryTest extends AppTest {

    private static MyListenHistoryActivityBak openFromMineTab() throws Exception {
        MainTabActivity tabs = home();
        StoryPlayingTest.tap(tabs, "我的");
        click(tabs, R.id.view_mylistened);
        return openStarted(MyListenHistoryActivityBak.class);
    }

    @Test
    public void theStoriesListenedToShowNewestFirstAndPlayAgain() throws Exception {
        StoryPlayingActivity playing = StoryPlayingTest.playFromAlbum("三只小猪");
        // In the album, "丑小鸭" (url 103) comes after "三只小猪" (url 102), so "丑小鸭" is the newer entry
        // and must be listed first.
        click(playing, R.id.iv_playing_next);

        MyListenHistoryActivityBak history = openFromMineTab();
        String texts = Device.texts(history);
        // The order is read from positions in the flattened screen text: the newer title has the
        // smaller index.
        assertTrue(texts, texts.contains("丑小鸭") && texts.indexOf("丑小鸭") < texts.indexOf("三只小猪"));

        StoryPlayingTest.tap(history, "三只小猪");
        StoryPlayingActivity again = openStarted(StoryPlayingActivity.class);
        assertTrue(shows(again, "三只小猪"));
        assertEquals("我听过的", PlayingControlHelper.getTitle());
        // The replayed audio is url(102), the story that was tapped.
        assertEquals(StoryPlayingTest.url(102), MusicServiceUtil.musicService.getCurrentPlayUrl());

        // the tabbed form of the page lists the same stories
        MyTingGuoActivity tabbed = open(MyTingGuoActivity.class, null);
        assertTrue(shows(tabbed, "丑小鸭"));
    }

    @Test
    public void aGuestIsAskedToLogInFirst() throws Exception {
        // This test never logs in, so the mine tab is used as a guest.
        MainTabActivity tabs = home();
        StoryPlayingTest.tap(tabs, "我的");
        click(tabs, R.id.view_mylistened);
        // Only the intent is checked; the login screen itself is not opened.
        assertEquals(LoginChooseActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
    }
}
