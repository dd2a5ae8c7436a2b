/*
 * Plays the stories of album 1001 through the real screens and the app's music service, with the
 * backend serving each story as story<id>.mp3. A user's path runs from FirstActivity through login
 * and the album list to the playing screen. There the play, next, previous, seek, favorite, list
 * and comment controls are checked against the service's URL, position and playing flag.
 * Notification broadcasts, headset intents and the sleep timer are sent through the application
 * context. A guest's path checks the kept playing list, the stop-after-this-story timer, the login
 * prompts and sharing without WeChat.
 */
package com.telrolin.dtstory.pages.simple;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanChild;
import com.telrolin.dtstory.pages.firstenter.FirstActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.playingcache.PlayingProgressCacheHelper;
import com.telrolin.dtstory.receiver.NotificationReceiverPlayControlReceiver;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A story tapped in an album plays on the playing screen, which steers it. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoryPlayingTest extends AppTest {

    /** The player takes the album's stories to be this long (longer than their served files). */
    private static void audio(int millis) {
        // Registers stories 101 to 104 with ShadowMediaPlayer at the given duration and a 10 ms
        // preparation delay. Playback of those URLs then lasts that long, whatever length the
        // served files have.
        for (int i = 101; i <= 104; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(i)), new ShadowMediaPlayer.MediaInfo(millis, 10));
        }
    }

    /** The served audio of the story with that id. */
    public static String url(int storyid) {
        return Device.backend.fileUrl("story" + storyid + ".mp3");
    }

    /** Starts the app, logs in, opens the album 经典童话 and taps the story, as a user does. */
    public static StoryPlayingActivity playFromAlbum(String name) throws Exception {
        // FirstActivity is opened first and the intent it starts is taken with nextStarted before
        // login. The album list is then opened directly.
        open(FirstActivity.class, null);
        Device.nextStarted();
        login();
        AblumBean ablum = new AblumBean();
        ablum.setAblumid(1001);
        // Only the album's id is set, and the bean is passed as a Parcelable under zzz. Names such
        // as 三只小猪 then come from the list the screen shows.
        SystemAblumListActivity list = open(SystemAblumListActivity.class, new Intent().putExtra("zzz", (Parcelable) ablum));
        tap(list, name);
        return openStarted(StoryPlayingActivity.class);
    }

    /** Taps the middle of the first text view on screen showing the text, as a finger does. */
    public static void tap(Activity screen, String text) {
        // Fails with every text on screen when no visible view matches. Otherwise the found view
        // is handed to the tap that takes a screen and a view.
        View v = find(screen.getWindow().getDecorView(), text);
        assertTrue("no text to tap: " + text + "\n" + Device.texts(screen), v != null);
        tap(screen, v);
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE prunes its whole subtree. A matching text also counts only if
        // getGlobalVisibleRect finds part of it on screen, so rows scrolled out of a list are
        // never chosen.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares with the CharSequence as it stands, so styled text matches
        // without conversion.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.getGlobalVisibleRect(new Rect())) return v;
        // The loop condition checks instanceof on every round, so leaf views never enter it. The
        // first match in depth-first order is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String playingUrl() {
        return MusicServiceUtil.musicService.getCurrentPlayUrl();
    }

    static String storyName(StoryPlayingActivity screen) {
        return text(screen, R.id.tv_playing_story_name);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheTappedStoryAndSteersIt() throws Exception {
        StoryPlayingActivity playing = playFromAlbum("三只小猪");
        assertEquals("三只小猪", storyName(playing));
        assertEquals(url(102), playingUrl());
        assertTrue(MusicServiceUtil.isPlaying());
        // as long as its served file, and on the move
        assertEquals("00:11", text(playing, R.id.tv_playing_duration));
        String at = text(playing, R.id.tv_playing_position);
        Device.settle(2000);
        // Positions are zero-padded mm:ss, so comparing the strings orders them like times. After
        // two seconds the shown position must be strictly later.
        assertTrue(at, text(playing, R.id.tv_playing_position).compareTo(at) > 0);

        click(playing, R.id.iv_playing_play);
        assertFalse(MusicServiceUtil.isPlaying());
        click(playing, R.id.iv_playing_play);
        assertTrue(MusicServiceUtil.isPlaying());

        click(playing, R.id.iv_playing_next);
        assertEquals("丑小鸭", storyName(playing));
        assertEquals(url(103), playingUrl());
        click(playing, R.id.iv_playing_pre);
        assertEquals("三只小猪", storyName(playing));
        assertEquals(url(102), playingUrl());

        // the user drags the progress bar to 0:07
        SeekBar bar = (SeekBar) playing.findViewById(R.id.sb_playing_progress);
        // Calls the screen's own seek bar listener methods around setProgress, as a drag does:
        // start, move to 7000 ms, stop.
        playing.onStartTrackingTouch(bar);
        bar.setProgress(7000);
        playing.onStopTrackingTouch(bar);
        Device.settle(1000);
        // The service position is in milliseconds and must reach 7000 once the seek has settled.
        assertTrue(MusicServiceUtil.musicService.getPosition() >= 7000);
        String shown = text(playing, R.id.tv_playing_position);
        // The label, compared as a padded string, must read 00:07 or later, for example 00:08
        // after the settle.
        assertTrue(shown, shown.compareTo("00:07") >= 0);

        // at the end of a story the next of the list plays
        MusicServiceUtil.seekTo(MusicServiceUtil.musicService.getDuration() - 500);
        Device.settle(2000);
        assertEquals("丑小鸭", storyName(playing));
        assertEquals(url(103), playingUrl());

        // favorite, stored by the server for the user
        List<Integer> favorites = store().state("favstories:10001", ArrayList::new);
        // The store keeps the user's favorite story ids under favstories:10001 and supplies an
        // empty list if none exists. The click must flip whether 103 is in it, whichever way it
        // started.
        boolean before = favorites.contains(103);
        click(playing, R.id.iv_playing_favorite);
        assertEquals(!before, favorites.contains(103));

        // a story of the list below, tapped
        tap(playing, "三只小猪");
        assertEquals("三只小猪", storyName(playing));
        assertEquals(url(102), playingUrl());

        click(playing, R.id.tv_playing_comment);
        // The comment button must start the comment screen with the current story, 102, under
        // story_data.
        Intent comments = Device.nextStarted();
        assertEquals(StoryCommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(102, ((StoryBean) comments.getParcelableExtra("story_data")).getStoryid());
    }

    @Test
    public void notificationHeadsetAndTimerSteerThePlayer() throws Exception {
        // Thirty-minute stories keep any story from ending during the fifteen-minute timer below.
        audio(30 * 60000);
        StoryPlayingActivity playing = playFromAlbum("三只小猪");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The media notification is looked up by id 112, and its remote view is applied into a
        // FrameLayout to read the story name shown there.
        Notification notification = shadowOf(manager).getNotification(112);
        assertTrue("no media notification", notification != null);
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("三只小猪", ((TextView) shown.findViewById(R.id.tv_story_name)).getText().toString());

        // the notification's buttons
        app.sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYNEXT));
        // The receiver's action constants are broadcast as the notification's buttons send them.
        // Each one-second settle lets the receiver and the service act before the check.
        Device.settle(1000);
        assertEquals("丑小鸭", storyName(playing));
        assertEquals(url(103), playingUrl());
        app.sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYPRE));
        Device.settle(1000);
        assertEquals(url(102), playingUrl());
        // PLAYCONTROL toggles the player, so while it is playing the broadcast pauses it.
        app.sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYCONTROL));
        Device.settle(1000);
        assertFalse(MusicServiceUtil.isPlaying());

        // headset keys, and its unplugging
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
        Device.settle(1000);
        assertTrue(MusicServiceUtil.isPlaying());
        // A KEYCODE_MEDIA_PLAY key event resumed playback. ACTION_AUDIO_BECOMING_NOISY, the
        // broadcast for audio output changing such as a headset being unplugged, must pause it
        // again.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Device.settle(1000);
        assertFalse(MusicServiceUtil.isPlaying());

        // the sleep timer: 15 minutes on, then paused
        click(playing, R.id.iv_playing_play);
        // Playback is resumed first because the noisy broadcast paused it. Item 2 of the timer
        // dialog sets 15 minutes.
        click(playing, R.id.tv_playing_timer);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(shows(playing, "15分钟后"));
        // Still playing after 14 minutes and paused after one more, so the timer fires between
        // minute 14 and minute 15.
        Device.settle(14 * 60000);
        assertTrue(MusicServiceUtil.isPlaying());
        Device.settle(60000);
        assertFalse(MusicServiceUtil.isPlaying());

        // closing the notification pauses and takes it away
        click(playing, R.id.iv_playing_play);
        // Playback is resumed so closing has something to pause. PLAYCANCEL must both pause and
        // remove notification 112.
        app.sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYCANCEL));
        Device.settle(1000);
        assertFalse(MusicServiceUtil.isPlaying());
        assertTrue(shadowOf(manager).getNotification(112) == null);
    }

    @Test
    public void aGuestListensButIsAskedToLogInToKeepAStory() throws Exception {
        open(FirstActivity.class, null);
        AblumBean ablum = new AblumBean();
        ablum.setAblumid(1001);
        SystemAblumListActivity list = open(SystemAblumListActivity.class, new Intent().putExtra("zzz", (Parcelable) ablum));
        tap(list, "三只小猪");
        StoryPlayingActivity playing = openStarted(StoryPlayingActivity.class);
        assertTrue(MusicServiceUtil.isPlaying());

        // the list and its playing story are kept for the next start
        Device.settle(3000);
        // After three seconds the kept list holds the album's four stories in order, with 小红帽
        // first. The playing 三只小猪 at index 1 is flagged 1 and index 0 is flagged 0.
        List<StoryBeanChild> kept = PlayingProgressCacheHelper.getInstance().getAllStorysPlayingList();
        assertEquals(4, kept.size());
        assertEquals("小红帽", kept.get(0).getStoryname());
        assertEquals(1, kept.get(1).getPlaying());
        assertEquals(0, kept.get(0).getPlaying());

        // "after this story": it ends, and nothing follows
        click(playing, R.id.tv_playing_timer);
        // Item 1 of the timer dialog stops after the current story. When it ends, the service
        // stays paused and the same story and URL remain, instead of moving on to 丑小鸭.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        MusicServiceUtil.seekTo(MusicServiceUtil.musicService.getDuration() - 500);
        Device.settle(2000);
        assertFalse(MusicServiceUtil.isPlaying());
        assertEquals("三只小猪", storyName(playing));
        assertEquals(url(102), playingUrl());

        // As a guest, favorite and download each start the login chooser instead of acting.
        click(playing, R.id.iv_playing_favorite);
        assertEquals(LoginChooseActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        click(playing, R.id.view_download);
        assertEquals(LoginChooseActivity.class.getName(), Device.nextStarted().getComponent().getClassName());

        // sharing needs the chosen app on the phone
        click(playing, R.id.iv_playing_share);
        // No WeChat package is installed in this test, so choosing 微信好友 only shows the install
        // toast.
        assertTrue(shows(playing, "微信好友"));
        click(playing, R.id.view_weixinhaoyou);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
