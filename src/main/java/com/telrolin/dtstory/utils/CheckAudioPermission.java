/*
 * Tests the record permission by really opening the microphone at 44100 Hz, mono, 16-bit and
 * reading one buffer; any failure on the way counts as no permission, and the recorder is always
 * stopped and released.
 */
package com.telrolin.dtstory.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音权限检查：真正开一次录音，能读到数据才算有权限（有些系统拒绝时不报错）
 */
public class CheckAudioPermission {

    private static final int SAMPLE_RATE = 44100;

    public static boolean isHasPermission() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the device cannot record in this
        // format.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            record.startRecording();
            // Some systems do not throw from startRecording when recording is denied, so the state
            // is checked.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            // A read of zero or a negative error code means no data came through.
            return record.read(buffer, 0, bufferSize) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    // stop throws when recording never started; that is ignored so that release
                    // still runs.
                    record.stop();
                } catch (Exception e) {
                }
                record.release();
            }
        }
    }
}
