package com.telrolin.dtstory.pages.bandu;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaFormat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.WorksDetailInfoActivity;
import com.telrolin.dtstory.pages.simple.WorksRecorderEditActivity;
import com.telrolin.dtstory.recordservice.RecordPlayServiceUtil;
import com.telrolin.dtstory.view.NXHooldeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.SocialApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A piece read aloud: chosen, its music, voice and lyrics fetched, read over the music
 * into the microphone, then saved, uploaded and published as a work.
 */
public class RecordTest extends AppTest {

    @Before
    public void device() {
        // the screen's animations move with the clock of the test, not ahead of it
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MediaFormat wav = MediaFormat.createAudioFormat("audio/raw", 22050, 1);
        wav.setLong(MediaFormat.KEY_DURATION, 3000000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(piece("bandu301_bg.wav").getPath()), wav, new byte[0]);
    }

    /** A file of piece 301 (its reading aloud together, voice type 2) on the device. */
    private static File piece(String name) {
        return new File(BanduRecordFileDirUtil.createRecordItemDir(null, 301, 2), name);
    }

    /** The microphone hears a steady tone, or fails on every read. */
    private static void microphone(boolean works) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    audioData[i + 1] = (byte) (i % 40 < 20 ? 0x20 : -0x20);
                }
                return works ? size : -1;
            }
        });
    }

    /** Opens the start screen of piece 301 and taps begin; returns the recording screen. */
    private static RecordIngActivity beginReading() throws Exception {
        RecordBeginActivity begin = open(RecordBeginActivity.class, new Intent().putExtra("key_bandu_id", 301));
        assertTrue(Device.texts(begin), shows(begin, "静夜思"));
        assertTrue(shows(begin, "跟着读一读古诗"));
        click(begin, R.id.bt_begin);
        openStarted(RecordDownloadActivity.class);
        Device.settle(1000);
        assertTrue(piece("bandu301.ksc").length() > 0);
        Intent next = Device.nextStarted();
        assertEquals(RecordIngActivity.class.getName(), next.getComponent().getClassName());
        RecordIngActivity recording = Robolectric.buildActivity(RecordIngActivity.class, next).setup().get();
        // the music plays to its end while the microphone records, the app's clock in step with the real one
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 100 && !recording.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(100);
            Device.settle(100);
        }
        return recording;
    }

    private static JSONObject work(int recordid) {
        for (JSONObject r : SocialApi.records(store())) {
            if (r.getIntValue("recordid") == recordid) return r;
        }
        return null;
    }

    @Test
    public void readsAPieceAloudAndPublishesTheWork() throws Exception {
        login();
        microphone(true);
        RecordIngActivity recording = beginReading();
        assertTrue(recording.isFinishing());
        RecordUploadActivity upload = openStarted(RecordUploadActivity.class);
        assertTrue(Device.texts(upload), shows(upload, "小点点"));
        // the lyrics' ten words were followed for the score
        assertEquals(10, ((List<?>) upload.getIntent().getSerializableExtra("hepaiPoints")).size());

        // the reader's name for this work is changed
        click(upload, R.id.works_update_userlayout);
        Intent editing = Device.nextStarted();
        WorksRecorderEditActivity edit = (WorksRecorderEditActivity) Device.open(editing);
        type(edit, R.id.et_nick, "小诗人");
        click(edit, R.id.bar_right);
        ShadowActivity result = shadowOf(edit);
        shadowOf(upload).receiveResult(editing, result.getResultCode(), result.getResultIntent());
        assertTrue(Device.texts(upload), shows(upload, "小诗人"));

        click(upload, R.id.iv_save);
        for (int i = 0; i < 50 && !upload.isFinishing(); i++) {
            Thread.sleep(100);
            Device.settle(500);
        }
        WorksDetailInfoActivity detail = openStarted(WorksDetailInfoActivity.class);
        assertTrue(Device.texts(detail), shows(detail, "小诗人和点题搭档录音"));

        JSONObject work = work(((WorksItemData) detail.getIntent().getSerializableExtra("key_works_data")).recordid);
        assertEquals("10001", work.getString("userid"));
        assertEquals(2, work.getIntValue("voicetype"));
        assertEquals(1, work.getIntValue("open"));
        // the uploaded work is the recorded voice, as a WAV file
        String name = work.getString("voiceurl").substring(work.getString("voiceurl").lastIndexOf('/') + 1);
        byte[] wav = store().<Map<String, byte[]>>state("oss", HashMap::new).get("/dtstory-files/dtfile/bandu/zuopin/" + name);
        assertNotNull("not uploaded: " + name, wav);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue("no voice in the work", wav.length > 44 && (wav[45] == 0x20 || wav[45] == -0x20));
        // its length, in whole seconds, is the work's duration (the voice was read for about 3 s)
        assertEquals((wav.length - 44) / (2 * 22050), work.getIntValue("duration"));
        assertTrue(work.getIntValue("duration") >= 2);

        // it plays back from the address it was uploaded to
        click(detail, R.id.works_info_play_iv);
        assertTrue(RecordPlayServiceUtil.isPlaying());
        assertEquals(work.getString("voiceurl"), RecordPlayServiceUtil.getPlayUrl());
    }

    @Test
    public void aGuestIsSentToLoginAndASilentMicrophoneMakesNoWork() throws Exception {
        RecordBeginActivity begin = open(RecordBeginActivity.class, new Intent().putExtra("key_bandu_id", 301));
        click(begin, R.id.bt_begin);
        openStarted(LoginChooseActivity.class);

        login();
        microphone(false);
        int works = SocialApi.records(store()).size();
        RecordIngActivity recording = beginReading();
        assertEquals("录音文件有误，请确保开启录音权限", ShadowToast.getTextOfLatestToast());
        assertFalse(recording.isFinishing());
        assertEquals(works, SocialApi.records(store()).size());
    }

    @Test
    public void aFailedDownloadClosesItsScreenAndALeftScreenOpensNoRecording() throws Exception {
        // piece 303: piece 301 with its lyrics file missing from the server
        JSONObject piece = JSON.parseObject(JSON.toJSONString(store().find("bandus", "banduid", 301)));
        piece.put("banduid", 303);
        for (Object v : piece.getJSONArray("voices")) ((JSONObject) v).put("kscurl", "${base}/files/bandu303.ksc");
        store().list("bandus").add(piece);

        login();
        RecordBeginActivity begin = open(RecordBeginActivity.class, new Intent().putExtra("key_bandu_id", 303));
        click(begin, R.id.bt_begin);
        RecordDownloadActivity download = openStarted(RecordDownloadActivity.class);
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(download.isFinishing());
        assertNull(Device.nextStarted());

        // piece 301's screen, left while its files download
        begin = open(RecordBeginActivity.class, new Intent().putExtra("key_bandu_id", 301));
        click(begin, R.id.bt_begin);
        Robolectric.buildActivity(RecordDownloadActivity.class, Device.nextStarted()).setup().get().finish();
        Device.settle(1000);
        assertNull(Device.nextStarted());
    }

    @Test
    public void aStarFliesAlongItsCurve() {
        // a curve whose points are all one point stays at that point all the way
        Point p = new Point(120, 340);
        NXHooldeView star = new NXHooldeView(RuntimeEnvironment.getApplication(), true, 1);
        assertEquals(p, star.new BezierEvaluator(p, p, p).evaluate(0.5f, p, p));
    }

    @Test
    public void beginOnAPieceWithoutTheDefaultEditionStaysWithATip() throws Exception {
        // piece 302: piece 301 with its complete edition alone (no voice type 2, the edition chosen at first)
        JSONObject piece = JSON.parseObject(JSON.toJSONString(store().find("bandus", "banduid", 301)));
        piece.put("banduid", 302);
        piece.getJSONArray("voices").removeIf(v -> ((JSONObject) v).getIntValue("voicetype") != 1);
        store().list("bandus").add(piece);

        login();
        RecordBeginActivity begin = open(RecordBeginActivity.class, new Intent().putExtra("key_bandu_id", 302));
        assertTrue(Device.texts(begin), shows(begin, "静夜思"));
        click(begin, R.id.bt_begin);
        assertEquals("选择有误", ShadowToast.getTextOfLatestToast());
        assertFalse(begin.isFinishing());
    }
}
