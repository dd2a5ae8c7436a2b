/*
 * Drives the two record-playing service helpers against files on the test backend:
 * RecordPlayServiceUtil plays one recorded work, and TwoNoFocusRecordPlayServiceUtil plays a voice
 * track with background music while the recorder takes the user's voice. Heard implements the
 * player Callback, keeping every reported state and the latest progress and duration so tests can
 * read them afterwards. Both helpers keep their service and connection in static fields, which are
 * reset before each test. In these tests, state 3 comes while playing, 2 when paused and 1 at the
 * end.
 */
package com.telrolin.dtstory.recordservice;

import android.content.Context;

import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.recordfunction.RecorderEngine;
import com.telrolin.dtstory.recordfunction.VoiceFunction;
import com.telrolin.dtstory.storyaudioservice.Callback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The services that play a recorded work, and the music and voice read along with. */
public class RecordPlayServicesTest extends AppTest {

    /** What a screen hears from a player. */
    static class Heard implements Callback {
        /**
         * Every reported state, in order; last() reads the newest and throws
         * IndexOutOfBoundsException if none has come yet.
         */
        final List<Integer> states = new ArrayList<>();
        /**
         * -1 means no progress has been reported yet.
         */
        long progress = -1, duration = -1;

        public void onCompletion(String url, int voiceId, String extFields) {
        }

        public void onPlayBegin(String url, int voiceId) {
        }

        public void onPlayOver() {
        }

        public void onPlaybackStatusChanged(String url, int voiceId, int state) {
            states.add(state);
        }

        public void onError(String url, int voiceId, String errorMsg) {
        }

        public void onProgress(String url, int voiceId, long progress, long duration) {
            this.progress = progress;
            this.duration = duration;
        }

        int last() {
            return states.get(states.size() - 1);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void freshProcess() {
        // The static service and connection outlive a test; clearing them makes each test bind
        // afresh instead of reusing a service bound earlier.
        RecordPlayServiceUtil.recordPService = null;
        RecordPlayServiceUtil.conn = null;
        TwoNoFocusRecordPlayServiceUtil.recordPService = null;
        TwoNoFocusRecordPlayServiceUtil.conn = null;
    }

    @Test
    public void playsAWorkPausesResumesAndEnds() throws Exception {
        Heard heard = new Heard();
        RecordPlayServiceUtil.play(app(), Device.backend.fileUrl("bandu301_ori.mp3"), 1, heard);
        Device.settle(1100);
        // After about a second of playing, the last state is 3 and the reported progress has
        // passed half a second of the 3168 ms file.
        assertEquals(3, heard.last());
        assertEquals("the served file's length", 3168, heard.duration);
        assertTrue(heard.progress > 500);

        RecordPlayServiceUtil.pausePlay2(app());
        // The position is read right after pausing and again a second later, showing that it holds
        // still while paused.
        long at = RecordPlayServiceUtil.getPosition();
        Device.settle(1000);
        assertTrue(RecordPlayServiceUtil.isPaused());
        assertEquals(at, RecordPlayServiceUtil.getPosition());

        RecordPlayServiceUtil.reStart();
        // The rest of the 3168 ms file plays out within these 3 s, so the final state is 1 and
        // nothing is playing.
        Device.settle(3000);
        assertEquals(1, heard.last());
        assertFalse(RecordPlayServiceUtil.isPlaying());
    }

    @Test
    public void theMusicAndTheVoiceGoTogetherWithTheRecording() throws Exception {
        File take = new File(app().getCacheDir(), "take.pcm");
        // Recording starts before the pair plays, so pausing the music has a recording to pause
        // too.
        VoiceFunction.StartRecordVoice(take.getPath(), null);
        Heard heard = new Heard();
        TwoNoFocusRecordPlayServiceUtil.play(app(), Device.backend.fileUrl("bandu301_ori.mp3"), 1,
                Device.backend.fileUrl("bandu301_bg.wav"), 2, heard);
        Device.settle(500);
        assertTrue(TwoNoFocusRecordPlayServiceUtil.isPlaying());

        // pausing the music pauses the recording, and going on goes on with it
        TwoNoFocusRecordPlayServiceUtil.pausePlay2(app());
        // Pause and resume report their states at once, without settling: 2 when paused, then 3
        // when playing again.
        assertEquals(2, heard.last());
        assertTrue(RecorderEngine.getInstance().isPausedRecordVoice());
        TwoNoFocusRecordPlayServiceUtil.reStart();
        assertEquals(3, heard.last());
        assertTrue(RecorderEngine.getInstance().IsRecording());

        // Seeking to 2000 of 3168 ms leaves about 1.2 s, so the 1.5 s settle that follows reaches
        // the end state 1.
        TwoNoFocusRecordPlayServiceUtil.seekTo(2000);
        Device.settle(200);
        assertTrue(TwoNoFocusRecordPlayServiceUtil.getPosition() >= 2000);
        Device.settle(1500);
        assertEquals(1, heard.last());
        VoiceFunction.StopRecordVoice(true);
        // A non-empty take shows that the voice kept being captured across the pause and resume.
        assertTrue(take.length() > 0);
    }
}
