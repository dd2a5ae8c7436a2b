/*
 * Runs real downloads through the DownloaderManager singleton against the files the store serves.
 * It checks the bytes written, the player and My Downloads screens, resuming after a lost file,
 * batch deletion, and the queue after a running task is deleted. Downloads run on their own
 * threads, so each test polls with await, which alternates settling the main looper with real
 * sleeps until the manager reports completion. The network type changes the flow: without onWifi
 * the player asks before downloading, while the Wi-Fi tests start straight away. Records are
 * looked up by the story's audio URL, and their hash id and path drive the later checks.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.view.View;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.firstenter.FirstActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.simple.DownloadTipActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingTest;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.finalteam.filedownloaderfinal.DownloaderManager;
import host.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stories and albums download from the server's files, show in My Downloads, and are deleted. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest extends AppTest {

    /** Waits (the download runs on its own threads) until the condition holds, at most 20 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds settles the main looper and then sleeps. The sleep gives the
        // download threads real time, and settling runs the callbacks they post to the main
        // thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Device.settle(100);
            Thread.sleep(100);
        }
        // The condition is checked once more after the loop, so a timeout fails here with this
        // message instead of at a later file read.
        assertTrue("the download did not finish", done.getAsBoolean());
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as a connected Wi-Fi network. Tests that skip this call get the
        // mobile-data prompt when they start a download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static MyDownloadActivity openFromMineTab() throws Exception {
        MainTabActivity tabs = home();
        StoryPlayingTest.tap(tabs, "我的");
        click(tabs, R.id.view_mydownloaded);
        return openStarted(MyDownloadActivity.class);
    }

    private static byte[] served(String name) throws IOException {
        // The expected bytes are the served file itself, so each download is compared byte for
        // byte with what the store sends.
        return store().file(name);
    }

    @Test
    public void aStoryDownloadsIntoItsFileAndThenPlaysFromIt() throws Exception {
        // playFromAlbum plays "三只小猪", whose audio is url(102); that is the record looked up below.
        StoryPlayingActivity playing = StoryPlayingTest.playFromAlbum("三只小猪");
        // on mobile data the user is asked first
        click(playing, R.id.view_download);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(100);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        final DownloaderManager downloads = DownloaderManager.getInstance();
        // The record is looked up by its audio URL, right after the download was queued, before it
        // finishes.
        final StoryBean record = downloads.getStoryBeanByUrl(StoryPlayingTest.url(102));
        await(() -> downloads.isFinish(record.getDownloadhashid()));
        assertArrayEquals(served("story102.mp3"), Files.readAllBytes(new File(record.getPath()).toPath()));
        // After completion the download button shows again and the progress ring is hidden.
        assertEquals(View.VISIBLE, playing.findViewById(R.id.view_download).getVisibility());
        assertEquals(View.INVISIBLE, playing.findViewById(R.id.ccprogress).getVisibility());
        click(playing, R.id.view_download);
        assertEquals("你已经下载了", ShadowToast.getTextOfLatestToast());

        // with the server's audio out of reach, the downloaded story still plays, from its file
        ShadowMediaPlayer.addException(DataSource.toDataSource(StoryPlayingTest.url(102)), new IOException("offline"));
        click(playing, R.id.iv_playing_next);
        click(playing, R.id.iv_playing_pre);
        assertEquals(StoryPlayingTest.url(102), MusicServiceUtil.musicService.getCurrentPlayUrl());
        assertTrue(MusicServiceUtil.isPlaying());

        // My Downloads lists it and plays all it holds
        MyDownloadActivity mine = openFromMineTab();
        assertTrue(shows(mine, "题目 1"));
        assertTrue(shows(mine, "三只小猪"));
        click(mine, R.id.tv_play);
        openStarted(StoryPlayingActivity.class);
        assertEquals("我下载的", PlayingControlHelper.getTitle());
        // Only one story was downloaded in this test, so playing everything in My Downloads builds
        // a one-item list.
        assertEquals(1, PlayingControlHelper.getPlayingList().size());
    }

    @Test
    public void anAlbumDownloadsWholeIsListedUnderItsNameAndIsDeletedInABatch() throws Exception {
        open(FirstActivity.class, null);
        // FirstActivity starts another activity. That intent is taken off the queue so later
        // openStarted calls find the screens this test opens.
        Device.nextStarted();
        login();
        onWifi();
        AblumBean ablum = new AblumBean();
        ablum.setAblumid(1001);
        // The album is passed as a Parcelable extra under the key "zzz", with only its id, 1001,
        // set.
        SystemAblumListActivity list = open(SystemAblumListActivity.class, new Intent().putExtra("zzz", (Parcelable) ablum));
        StoryPlayingTest.tap(list, "全部下载");
        assertEquals("专辑已添加到下载", ShadowToast.getTextOfLatestToast());
        final DownloaderManager downloads = DownloaderManager.getInstance();
        // Album 1001 holds stories 101 to 104, so four finished tasks mean the whole album is
        // done. Story 105 must have no record at all.
        await(() -> downloads.getFinishedCount() == 4);
        for (int i = 101; i <= 104; i++) {
            StoryBean record = downloads.getStoryBeanByUrl(StoryPlayingTest.url(i));
            assertArrayEquals(served("story" + i + ".mp3"), Files.readAllBytes(new File(record.getPath()).toPath()));
        }
        assertNull("another album's story is not downloaded", downloads.getStoryBeanByUrl(StoryPlayingTest.url(105)));

        MyDownloadActivity mine = openFromMineTab();
        StoryPlayingTest.tap(mine, "专辑 1");
        // the pager slides (it moves as the screen is drawn)
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        // The pager scrolls as it is drawn, so twenty draws with settling between them carry the
        // slide to its end.
        for (int i = 0; i < 20; i++) {
            mine.getWindow().getDecorView().draw(canvas);
            Device.settle(100);
        }
        StoryPlayingTest.tap(mine, "经典童话");
        DownloadAblumListActivity ablumDownloads = openStarted(DownloadAblumListActivity.class);
        for (String story : new String[]{"小红帽", "三只小猪", "丑小鸭", "龟兔赛跑"}) assertTrue(Device.texts(ablumDownloads), shows(ablumDownloads, story));
        assertTrue(shows(ablumDownloads, "共下载4个"));

        // a batch: all chosen, deletion confirmed, records and files gone
        String path = downloads.getStoryBeanByUrl(StoryPlayingTest.url(101)).getPath();
        click(mine, R.id.tv_delete);
        MyBatchDeleteActivity batch = openStarted(MyBatchDeleteActivity.class);
        // view_select chooses every item. The delete button then asks for confirmation, which
        // tapDialog gives.
        click(batch, R.id.view_select);
        click(batch, R.id.view_delete);
        tapDialog("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Zero finished tasks means every record was removed, and the file check shows the audio
        // itself was deleted too.
        assertEquals(0, downloads.getFinishedCount());
        assertTrue(!new File(path).exists());
    }

    @Test
    public void downloadsLeftUnfinishedAreOfferedOnWifiAndGoOn() throws Exception {
        StoryPlayingActivity playing = StoryPlayingTest.playFromAlbum("三只小猪");
        onWifi();
        click(playing, R.id.view_download);
        final DownloaderManager downloads = DownloaderManager.getInstance();
        final StoryBean record = downloads.getStoryBeanByUrl(StoryPlayingTest.url(102));
        await(() -> downloads.isFinish(record.getDownloadhashid()));

        // the next start finds the file gone (storage cleaned): the record is unfinished
        new File(record.getPath()).delete();
        downloads.init(RuntimeEnvironment.getApplication());
        // This static field is reset before My Downloads opens, so that the tip activity started
        // below can be opened again.
        MyDownloadActivity.isOpenDownloadTipActivity = 0;
        MyDownloadActivity mine = openFromMineTab();
        // Settling lets the screen find the unfinished task and start the tip.
        Device.settle(1000);
        DownloadTipActivity tip = openStarted(DownloadTipActivity.class);
        click(mine, R.id.view_downloading);
        MyDownloading downloading = openStarted(MyDownloading.class);
        assertTrue(shows(downloading, "三只小猪"));
        assertTrue(shows(downloading, "全部开始"));
        assertTrue(shows(tip, "你有未完成的下载任务，是否继续下载？"));
        // Accepting the tip restarts the download, which writes the file again.
        click(tip, R.id.download_tip_ok_btn);
        await(() -> downloads.isFinish(record.getDownloadhashid()));
        assertArrayEquals(served("story102.mp3"), Files.readAllBytes(new File(record.getPath()).toPath()));
    }

    @Test
    public void deletingTheStoryDownloadingStartsTheNextInTheQueue() throws Exception {
        open(FirstActivity.class, null);
        Device.nextStarted();
        onWifi();
        List<StoryBean> storys = new ArrayList<>();
        for (int i = 101; i <= 103; i++) {
            StoryBean story = new StoryBean();
            story.setStoryid(i);
            story.setVoiceurl(StoryPlayingTest.url(i));
            storys.add(story);
        }
        final DownloaderManager downloads = DownloaderManager.getInstance();
        // All three stories are queued at once. Only the first one runs, and the others wait, as
        // the next asserts show.
        downloads.addTaskAndStart(storys);
        StoryBean first = downloads.getStoryBeanByUrl(StoryPlayingTest.url(101));
        final StoryBean second = downloads.getStoryBeanByUrl(StoryPlayingTest.url(102));
        final StoryBean third = downloads.getStoryBeanByUrl(StoryPlayingTest.url(103));
        assertTrue(downloads.isDownloading(first.getDownloadhashid(), first.getPath()));
        assertTrue(downloads.isWaiting(second.getDownloadhashid()));

        // the first is deleted while it downloads: the next waiting one starts, and the queue goes on
        downloads.deleteTask(first);
        assertNull(downloads.getStoryBeanByUrl(StoryPlayingTest.url(101)));
        assertTrue("the next story still waits", downloads.isDownloading(second.getDownloadhashid(), second.getPath()));
        // The third story waited behind the second, so both finishing shows that the queue goes on
        // after the deletion.
        await(() -> downloads.isFinish(second.getDownloadhashid()) && downloads.isFinish(third.getDownloadhashid()));
        assertArrayEquals(served("story102.mp3"), Files.readAllBytes(new File(second.getPath()).toPath()));
        assertArrayEquals(served("story103.mp3"), Files.readAllBytes(new File(third.getPath()).toPath()));
    }
}
