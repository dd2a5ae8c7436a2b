/*
 * Checks two broadcast receivers under Robolectric. The network-change receiver keeps the
 * connection type in NetWorkChangeReceiver.netState, and it asks before going on over mobile data
 * only when a download is pending. The playing-notification receiver's actions toggle, skip
 * forward, go back and cancel playback in the music service. The story helper turns a stored story
 * into a StoryBean whose URLs point at the test backend, and the network helper sets the active
 * network and sends the broadcast the receiver listens for.
 */
package com.telrolin.dtstory.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.pages.firstenter.FirstActivity;
import com.telrolin.dtstory.pages.simple.DownloadTipActivity;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Network changes with downloads left to do, and the playing notification's buttons. */
public class ReceiversTest extends AppTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static StoryBean story(int id) {
        // Story records hold "${base}" in their URLs; serializing the record, replacing that with
        // the backend's file URL minus "/files/", and parsing again yields a StoryBean that
        // reaches the test server.
        return JSON.parseObject(JSON.toJSONString(store().find("stories", "storyid", id)).replace("${base}",
                Device.backend.fileUrl("").replace("/files/", "")), StoryBean.class);
    }

    /** The device's network becomes wifi, mobile data or none, and the system says so. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no network: the active network info becomes null, and the receiver
        // then sets netState to 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Changing the shadow alone notifies nobody; the CONNECTIVITY_ACTION broadcast is what
        // reaches NetWorkChangeReceiver.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.settle(500);
    }

    @Test
    public void mobileDataWithDownloadsLeftAsksFirst() throws Exception {
        // the app's start binds the downloader
        open(FirstActivity.class, null);
        login();
        network(ConnectivityManager.TYPE_WIFI);
        // Wifi gives netState 1; the following nextStarted drains any started intent so it can't
        // be mistaken for the tip later.
        assertEquals(1, NetWorkChangeReceiver.netState);
        Device.nextStarted();
        // no download left: nothing to ask
        network(ConnectivityManager.TYPE_MOBILE);
        // With wifi turning to mobile and an empty download queue, no tip screen is started.
        assertNull(Device.nextStarted());
        // Back to wifi, so the next switch to mobile is a real change again.
        network(ConnectivityManager.TYPE_WIFI);

        // Queues story 103 with the downloader that the app's start bound, making one download
        // pending.
        DownloaderManager.getInstance().addTask(story(103));
        network(ConnectivityManager.TYPE_MOBILE);
        Intent tip = Device.nextStarted();
        assertEquals(DownloadTipActivity.class.getName(), tip.getComponent().getClassName());
        // The tip screen gets "wifito3g" in netstatchange, naming the change from wifi to mobile
        // data.
        assertEquals("wifito3g", tip.getStringExtra("netstatchange"));
        // the same network again asks nothing
        network(ConnectivityManager.TYPE_MOBILE);
        assertNull(Device.nextStarted());
        network(-1);
        assertEquals(0, NetWorkChangeReceiver.netState);
    }

    @Test
    public void theNotificationsButtonsControlPlaying() throws Exception {
        // A two-story list played from index 0, so next goes to 102 and previous comes back to
        // 101.
        List<StoryBean> list = new ArrayList<>();
        list.add(story(101));
        list.add(story(102));
        PlayingControlHelper.setPlayingList(list);
        PlayingControlHelper.setPlayFrom(0);
        PlayingControlHelper.play(app());
        Device.settle(500);
        assertTrue(MusicServiceUtil.isPlaying());

        // PLAYCONTROL toggles: the first broadcast pauses and the second resumes.
        app().sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYCONTROL));
        Device.settle(200);
        assertFalse(MusicServiceUtil.isPlaying());
        app().sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYCONTROL));
        Device.settle(200);
        assertTrue(MusicServiceUtil.isPlaying());

        app().sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYNEXT));
        Device.settle(200);
        assertEquals(102, MusicServiceUtil.getVoiceId());
        app().sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYPRE));
        Device.settle(200);
        assertEquals(101, MusicServiceUtil.getVoiceId());

        // Cancel stops playback and removes the playing notification, leaving the manager with
        // none.
        app().sendBroadcast(new Intent(NotificationReceiverPlayControlReceiver.PLAYCANCEL));
        Device.settle(200);
        assertFalse(MusicServiceUtil.isPlaying());
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
