/*
 * Records the microphone as 16-bit mono PCM at 16 kHz into a WAV file in the app cache's "voice"
 * folder, and posts a loudness level to the handler every 100 ms while recording. startRecording
 * truncates the file, reserves a 44-byte header and starts a Capture thread that appends samples
 * until isRecording turns false, then rewrites the header with the real data size. releaseRecorder
 * clears that flag, waits up to a second for the thread and frees the AudioRecord; stopRecoding
 * and discardRecording both go through it. The capture thread and volumeRunnable share state only
 * through the volatile isRecording and amplitude fields.
 */
package com.telrolin.dtstory.shortvoice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.telrolin.dtstory.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录制短语音（语音评论），16位单声道WAV文件，录制中每100ms把音量等级0..5发给handler（msg.what）
 */
public class ShortVoiceRecorder {
    /**
     * 没有录到文件（多为没有录音权限）
     */
    private static final int INVALID_FILE = -1011;

    /**
     * With 16-bit mono samples this gives 32000 bytes per second of sound, the figure the pacing
     * in Capture and the header's byte rate both rest on.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * 12 bytes of RIFF header, 24 of fmt chunk and 8 of data chunk header; a file no longer than
     * this holds no samples.
     */
    private static final int HEADER_SIZE = 44;

    private final Handler handler;
    private AudioRecord recorder;
    private Thread thread;
    private volatile boolean isRecording;
    private volatile int amplitude;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;

    public ShortVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * The last clip's file is left to whoever took it (an upload still reading it deletes it).
     *
     * @param prefix 文件名前缀（用户id_）
     */
    public void startRecording(String prefix, Context context) {
        // Releasing first lets a previous capture thread finish its header before the path,
        // recorder and thread fields are replaced.
        releaseRecorder();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File voiceDir = new File(dir, "voice");
        voiceDir.mkdirs();
        // The millisecond timestamp gives each clip its own file, so a clip still being uploaded
        // is not overwritten by the next one.
        voiceFileName = prefix + System.currentTimeMillis() + ".wav";
        voiceFilePath = new File(voiceDir, voiceFileName).getAbsolutePath();
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
            // getMinBufferSize returns a negative error code on failure; the throw lands in the
            // catch below, which leaves recorder null so stopRecoding reports INVALID_FILE.
            if (minBuffer <= 0 || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("no microphone");
            }
            final RandomAccessFile out = new RandomAccessFile(voiceFilePath, "rw");
            // setLength(0) drops any old content; the zero bytes then reserve room so samples
            // start at offset 44, and writeHeader fills them in later.
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            recorder.startRecording();
            // Set before the thread starts, otherwise its loop could see false and end at once.
            isRecording = true;
            startTime = SystemClock.elapsedRealtime();
            thread = new Thread(new Capture(recorder, out, new byte[minBuffer]), "ShortVoiceRecorder");
            thread.start();
            handler.post(volumeRunnable);
        } catch (Exception e) {
            LogUtil.e("ShortVoiceRecorder start " + e);
            releaseRecorder();
        }
    }

    /**
     * Reads the microphone into the file until stopped, then writes the WAV header.
     */
    private class Capture implements Runnable {
        private final AudioRecord record;
        private final RandomAccessFile out;
        private final byte[] buffer;

        Capture(AudioRecord record, RandomAccessFile out, byte[] buffer) {
            this.record = record;
            this.out = out;
            this.buffer = buffer;
        }

        @Override
        public void run() {
            long bytes = 0;
            long start = System.nanoTime();
            try {
                while (isRecording) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A negative error code (for example when permission is missing) ends the
                    // loop; the header is still written with the bytes so far, and with none read
                    // the file stays 44 bytes and stopRecoding returns INVALID_FILE.
                    if (read <= 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    bytes += read;
                    amplitude = maxAmplitude(buffer, read);
                    // sound comes in real time; a source that answers at once is waited for
                    long ahead = bytes * 1000 / (2 * SAMPLE_RATE) - (System.nanoTime() - start) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
                writeHeader(out, bytes);
            } catch (IOException | InterruptedException e) {
                LogUtil.e("ShortVoiceRecorder " + e);
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            // Scales the peak to 0..5: a peak of 8000 gives 48000 / 32768 = 1, and a full-scale
            // 32768 gives 6, which the cap turns into 5.
            int level = Math.min(amplitude * 6 / 32768, 5);
            handler.sendEmptyMessage(level);
            // Reposts itself on the handler every 100 ms until releaseRecorder removes it or
            // isRecording is false.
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
        // Taken before release, truncated to whole seconds: 2.9 s gives 2, under a second gives
        // the 0 the javadoc calls too short.
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        // Release joins the capture thread, so the header and final length are on disk before the
        // file is checked.
        releaseRecorder();
        File file = new File(voiceFilePath);
        if (!file.exists() || file.length() <= HEADER_SIZE) {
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
            // Cleared so getUploadPath returns null for a deleted clip.
            voiceFilePath = null;
        }
    }

    private void releaseRecorder() {
        // Callbacks go first so no level message follows; the flag then ends the capture loop
        // after its current read.
        handler.removeCallbacks(volumeRunnable);
        isRecording = false;
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (recorder != null) {
            try {
                // stop throws IllegalStateException on a recorder that never started, as after a
                // failed start; catching it lets release still run.
                recorder.stop();
            } catch (IllegalStateException e) {
                LogUtil.e("ShortVoiceRecorder stop " + e);
            }
            recorder.release();
            recorder = null;
        }
    }

    private static int maxAmplitude(byte[] data, int length) {
        int max = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            // Little-endian samples: the low byte is masked, the high byte shifted with its sign;
            // bytes 0x00, 0x80 give -32768 and so 32768. A trailing odd byte is skipped.
            max = Math.max(max, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
        }
        return max;
    }

    /**
     * The RIFF header of 16-bit mono PCM at SAMPLE_RATE, for dataSize bytes of samples.
     */
    private static void writeHeader(RandomAccessFile out, long dataSize) throws IOException {
        // RandomAccessFile writes big-endian, so each number is byte-reversed into the
        // little-endian order RIFF uses; seek(0) overwrites the zero placeholder.
        out.seek(0);
        out.writeBytes("RIFF");
        // RIFF size counts everything after this field: the 36 remaining header bytes plus the
        // samples.
        out.writeInt(Integer.reverseBytes((int) (36 + dataSize)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // Byte rate is 16000 samples times 2 bytes, 32000; the next field is the 2-byte block of
        // one mono sample.
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataSize));
    }

    public String getUploadPath() {
        return voiceFilePath;
    }

    public String getVoiceName() {
        return voiceFileName;
    }
}
