package com.telrolin.dtstory.shortvoice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.telrolin.dtstory.utils.LogUtil;

import java.io.File;

/**
 * 录制短语音（语音评论），AAC文件，录制中每100ms把音量等级0..5发给handler（msg.what）
 */
public class ShortVoiceRecorder {
    /**
     * 没有录到文件（多为没有录音权限）
     */
    private static final int INVALID_FILE = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;

    public ShortVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * @param prefix 文件名前缀（用户id_）
     */
    public void startRecording(String prefix, Context context) {
        discardRecording();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File voiceDir = new File(dir, "voice");
        voiceDir.mkdirs();
        voiceFileName = prefix + System.currentTimeMillis() + ".aac";
        voiceFilePath = new File(voiceDir, voiceFileName).getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
            isRecording = true;
            startTime = SystemClock.elapsedRealtime();
            handler.post(volumeRunnable);
        } catch (Exception e) {
            LogUtil.e("ShortVoiceRecorder start " + e);
            releaseRecorder();
        }
    }

    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            int level = recorder.getMaxAmplitude() * 6 / 32768;
            handler.sendEmptyMessage(level);
            handler.postDelayed(this, 100);
        }
    };

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 停止录音
     *
     * @return 时长（秒）；0 太短；INVALID_FILE 没有录到文件
     */
    public int stopRecoding() {
        if (recorder == null) {
            return INVALID_FILE;
        }
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        releaseRecorder();
        File file = new File(voiceFilePath);
        if (!file.exists() || file.length() == 0) {
            return INVALID_FILE;
        }
        return (int) seconds;
    }

    /**
     * 停止并删除录音文件
     */
    public void discardRecording() {
        releaseRecorder();
        if (voiceFilePath != null) {
            new File(voiceFilePath).delete();
            voiceFilePath = null;
        }
    }

    private void releaseRecorder() {
        handler.removeCallbacks(volumeRunnable);
        if (recorder != null) {
            try {
                if (isRecording) {
                    recorder.stop();
                }
            } catch (RuntimeException e) {
                // stop right after start has no valid data
                LogUtil.e("ShortVoiceRecorder stop " + e);
            }
            recorder.release();
            recorder = null;
        }
        isRecording = false;
    }

    public String getUploadPath() {
        return voiceFilePath;
    }

    public String getVoiceName() {
        return voiceFileName;
    }
}
