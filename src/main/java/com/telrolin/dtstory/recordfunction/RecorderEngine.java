/*
 * Keeps at most one MP3Recorder behind a lazily made singleton. startRecordVoice ends any current
 * take, then creates and starts a new recorder. The recorder calls back onVolume and onFinish, and
 * both are reposted onto the main looper before the screen's interface hears them. The recorder
 * field marks the current take: stopRecordVoice clears it before reporting, so a later onFinish
 * from that recorder no longer matches and stays silent.
 */
package com.telrolin.dtstory.recordfunction;

import android.os.Handler;
import android.os.Looper;

import com.telrolin.dtstory.recordfunction.Interface.VoiceRecorderOperateInterface;
import com.telrolin.dtstory.recordfunction.mp3.MP3Recorder;

/**
 * 页面功能：录音引擎<br>
 * One take at a time into a pcm file; reports begin, volume and time, finish or failure to the
 * screen on the main thread.
 */
public class RecorderEngine implements MP3Recorder.RecordListener {

    private static RecorderEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MP3Recorder recorder;
    private VoiceRecorderOperateInterface operateInterface;
    /**
     * Written in onVolume, which hands its report to the main thread and so may run elsewhere, and
     * read through getVolume.
     */
    private volatile int volume;

    /**
     * synchronized, so two first calls cannot create two engines.
     */
    public static synchronized RecorderEngine getInstance() {
        if (instance == null) {
            instance = new RecorderEngine();
        }
        return instance;
    }

    private RecorderEngine() {
    }

    /**
     * Ends a running take first, then records into filePath.
     */
    public void startRecordVoice(String filePath, VoiceRecorderOperateInterface operate) {
        // stopRecorder, not stopRecordVoice, so the replaced take gets no finish or give-up
        // report.
        stopRecorder();
        operateInterface = operate;
        volume = 0;
        // Clears the shared static flag a previous take may have set, so it cannot end the new
        // take.
        MP3Recorder.bJumpOut = false;
        recorder = new MP3Recorder(filePath, this);
        if (recorder.start()) {
            if (operateInterface != null) {
                operateInterface.recordVoiceBegin();
            }
        } else {
            // A failed start leaves no current take, so the later stop, pause and restart calls do
            // nothing.
            recorder = null;
            if (operateInterface != null) {
                operateInterface.recordVoiceFail();
            }
        }
    }

    /**
     * @param finish true reports the take as finished, false as given up
     */
    public void stopRecordVoice(boolean finish) {
        // Without a current take nothing is reported, so a second stop call stays silent.
        if (recorder == null) {
            return;
        }
        stopRecorder();
        if (operateInterface != null) {
            if (finish) {
                operateInterface.recordVoiceFinish();
            } else {
                operateInterface.giveUpRecordVoice();
            }
        }
    }

    private void stopRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    public void pauseRecordVoice() {
        if (recorder != null) {
            recorder.setPause(true);
        }
    }

    public void restartRecordVoice() {
        if (recorder != null) {
            recorder.setPause(false);
        }
    }

    public boolean isPausedRecordVoice() {
        return recorder != null && recorder.isPause();
    }

    /**
     * 正在录音（未暂停）
     */
    public boolean IsRecording() {
        return recorder != null && recorder.isRecording() && !recorder.isPause();
    }

    /**
     * 当前音量等级 0..PcmConstant.RecordVolumeMaxRank
     */
    public int getVolume() {
        return volume;
    }

    @Override
    public void onVolume(final int volumeRank, final long recordedTime) {
        volume = volumeRank;
        // The listener is captured now, so this report goes to whoever was listening when it was
        // made.
        final VoiceRecorderOperateInterface operate = operateInterface;
        if (operate != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    operate.recordVoiceStateChanged(volumeRank, recordedTime);
                }
            });
        }
    }

    /**
     * A take that ends by itself (read error, or bJumpOut) is reported here; one that was stopped
     * or replaced is no longer the current recorder and was reported by stopRecordVoice.
     */
    @Override
    public void onFinish(final MP3Recorder finished, final boolean success) {
        // Zeroed at once on the calling thread; the rest waits for the main thread.
        volume = 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A stopped or replaced take no longer equals recorder and is dropped here.
                if (finished != recorder) {
                    return;
                }
                // Cleared before reporting, so IsRecording and stop treat the engine as idle from
                // now on.
                recorder = null;
                VoiceRecorderOperateInterface operate = operateInterface;
                if (operate == null) {
                    return;
                }
                if (success) {
                    operate.recordVoiceFinish();
                } else {
                    operate.recordVoiceFail();
                }
            }
        });
    }
}
