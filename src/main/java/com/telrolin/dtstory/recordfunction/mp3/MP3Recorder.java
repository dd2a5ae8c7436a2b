/*
 * Records microphone audio into a file on its own thread until stop clears recording or some
 * caller sets the static bJumpOut. start opens and starts the AudioRecord on the caller's thread,
 * and only after that succeeds does it launch the worker. The worker reads, paces, byte-swaps and
 * writes each chunk, then closes the file, releases the device and clears recording before it
 * calls onFinish. The volatile flags recording, paused and bJumpOut are the only state shared
 * between the caller and the worker.
 */
package com.telrolin.dtstory.recordfunction.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telrolin.dtstory.recordfunction.PcmConstant;
import com.telrolin.dtstory.recordfunction.RecordVariable;
import com.telrolin.dtstory.utils.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音：从麦克风读取，写成pcm文件（16位单声道小端，PcmConstant.RecordSampleRate）
 * The mixer reads the file as raw pcm, so nothing is encoded. While paused the microphone is
 * still read but not written, so the file stays in step with the accompaniment.
 */
public class MP3Recorder {

    /**
     * 为true时录音循环结束（结束当前这一段录音）
     */
    public static volatile boolean bJumpOut;

    public interface RecordListener {
        /**
         * 录音线程中回调：音量等级 0..PcmConstant.RecordVolumeMaxRank，已录时长 ms
         */
        void onVolume(int volumeRank, long recordedTime);

        /**
         * Called once from the worker after the file is closed and the device released; success is
         * false after a failed read, an IOException or an interrupt.
         */
        void onFinish(MP3Recorder recorder, boolean success);
    }

    private final String filePath;
    private final RecordListener listener;
    /**
     * Set true by start only after startRecording succeeded, and cleared by stop or by the worker
     * when it exits. Because bJumpOut is static and is never reset here, it must be false before
     * start, or the loop exits at once.
     */
    private volatile boolean recording;
    private volatile boolean paused;
    private Thread thread;

    public MP3Recorder(String filePath, RecordListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * @return false when the microphone could not be opened
     */
    public boolean start() {
        // A non-positive value is an error code from the platform, so no recorder is built.
        int minBuffer = AudioRecord.getMinBufferSize(PcmConstant.RecordSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            return false;
        }
        final AudioRecord audioRecord;
        try {
            // The device buffer is twice the minimum for headroom between reads, while each read
            // below still asks for only minBuffer bytes.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, PcmConstant.RecordSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 2);
            // The object holds native resources even when it failed to initialise, so it is
            // released before returning.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return false;
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            LogUtil.e("MP3Recorder start " + e);
            return false;
        }
        recording = true;
        // One buffer is reused for every chunk, which works because writing and volume measuring
        // finish on the same thread before the next read.
        final byte[] buffer = new byte[minBuffer];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                long recordedBytes = 0;
                long readBytes = 0;
                long startTime = System.nanoTime();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                    while (recording && !bJumpOut) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // A negative count is an AudioRecord error code and ends the take as
                        // failed; a zero count just loops.
                        if (read < 0) {
                            success = false;
                            break;
                        }
                        // Sound comes in real time; a source that answers at once is waited for,
                        // so the file keeps in step with the accompaniment.
                        readBytes += read;
                        // readBytes also counts chunks read while paused, so the pacing follows
                        // real time. For example, at 44100 Hz, 88200 bytes count as 1000 ms, and
                        // if only 600 ms have passed the thread sleeps 400 ms.
                        long ahead = readBytes * 1000 / (2 * PcmConstant.RecordSampleRate)
                                - (System.nanoTime() - startTime) / 1000000;
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                        // The swap happens before both the write and volumeRank, and both expect
                        // little-endian samples.
                        if (RecordVariable.isBigEnding) {
                            toLittleEndian(buffer, read);
                        }
                        // A paused chunk changes neither the file, recordedBytes nor onVolume, so
                        // the reported time leaves out pauses.
                        if (paused) {
                            continue;
                        }
                        out.write(buffer, 0, read);
                        recordedBytes += read;
                        listener.onVolume(volumeRank(buffer, read),
                                recordedBytes * 1000 / (2 * PcmConstant.RecordSampleRate));
                    }
                } catch (IOException | InterruptedException e) {
                    LogUtil.e("MP3Recorder " + e);
                    success = false;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    audioRecord.stop();
                    audioRecord.release();
                    recording = false;
                }
                listener.onFinish(MP3Recorder.this, success);
            }
        }, "MP3Recorder");
        thread.start();
        return true;
    }

    /**
     * Ends this take and waits for the file to be closed.
     */
    public void stop() {
        // The worker sees the flag only after its current read returns. The join is skipped on the
        // worker itself, where it could never see the thread end and would only wait out the full
        // second.
        recording = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                // Restores the interrupt status that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        paused = pause;
    }

    public boolean isPause() {
        return paused;
    }

    /**
     * Swaps each byte pair in place; an odd trailing byte is left as it is.
     */
    private static void toLittleEndian(byte[] data, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            byte b = data[i];
            data[i] = data[i + 1];
            data[i + 1] = b;
        }
    }

    /**
     * 音量等级：每10分贝一级，e.g. rms 1000 (60 dB) gives 6
     */
    private static int volumeRank(byte[] data, int length) {
        // The sum of squares is a long, since each square can reach 32768 squared, about 1.07e9,
        // and many of them are added.
        long sum = 0;
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        for (int i = 0; i + 1 < length; i += 2) {
            // The low byte is masked and the high byte keeps its sign, which gives the signed
            // little-endian sample.
            short s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += s * s;
        }
        double rms = Math.sqrt(sum / (double) samples);
        // Below 1 the log would be zero or negative, so silence maps to rank 0.
        if (rms < 1) {
            return 0;
        }
        // The rank is the decibel value divided by 10 and truncated. For example, rms 32767 gives
        // about 90.3 dB, so rank 9 before the clamp.
        int rank = (int) (20 * Math.log10(rms) / 10);
        return Math.min(rank, PcmConstant.RecordVolumeMaxRank);
    }
}
