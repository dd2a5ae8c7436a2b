// Stand-in for the iFlytek audio library's AudioMixProcess, over the 16-bit little-endian PCM
// files the recording screen writes. AudioMix mixes the voice into the accompaniment; VoiceDenoise
// copies the voice as it is (noise reduction is not rebuilt). Both write a 16-bit PCM WAV file.
// The accompaniment is read when it is a PCM WAV file or raw PCM (".pcm"); compressed music is
// not decoded here and gives ERROR_FORMAT. The result lasts as long as the voice; its length in
// seconds goes back through the Float the caller passes, which the native library fills in (JNI
// can set a boxed value; here sun.misc.Unsafe does the same).
package com.iflytek.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class AudioMixProcess {
    private static final int SUCCESS = 0;
    private static final int ERROR_FORMAT = -1;
    private static final int ERROR_IO = -2;

    /**
     * Mixes the voice (voiceChannels channels, folded to one) into every channel of the music,
     * after voiceDelay seconds of music alone, and writes outPath. Returns 0 on success.
     */
    public static int AudioMix(String musicPath, String voicePath, float voiceDelay, String outPath,
                               int sampleRate, int musicChannels, int bitsPerSample, int voiceChannels,
                               Float duration) {
        if (bitsPerSample != 16 || voiceChannels < 1) {
            return ERROR_FORMAT;
        }
        InputStream music = null;
        InputStream voice = null;
        OutputStream out = null;
        try {
            music = new BufferedInputStream(new FileInputStream(musicPath));
            int channels = musicChannels;
            int[] format = readWavFormat(music);
            if (format != null) {
                // format: channels, sample rate, bits per sample, encoding (1 = PCM)
                if (format[3] != 1 || format[2] != 16 || format[1] != sampleRate) {
                    return ERROR_FORMAT;
                }
                channels = format[0];
            } else if (!musicPath.toLowerCase().endsWith(".pcm")) {
                return ERROR_FORMAT;
            }
            long voiceFrames = new File(voicePath).length() / (2 * voiceChannels);
            long delayFrames = Math.max(0, Math.round(voiceDelay * sampleRate));
            long frames = delayFrames + voiceFrames;

            voice = new BufferedInputStream(new FileInputStream(voicePath));
            out = new BufferedOutputStream(new FileOutputStream(outPath));
            writeWavHeader(out, sampleRate, channels, frames);
            setLength(duration, frames / (float) sampleRate);
            for (long f = 0; f < frames; f++) {
                int v = 0;
                if (f >= delayFrames) {
                    for (int c = 0; c < voiceChannels; c++) {
                        v += readSample(voice);
                    }
                    v /= voiceChannels;
                }
                for (int c = 0; c < channels; c++) {
                    int s = readSample(music) + v;
                    writeSample(out, Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s)));
                }
            }
            out.flush();
            return SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_IO;
        } finally {
            close(music);
            close(voice);
            close(out);
        }
    }

    /** Copies the voice's samples into a WAV file at outPath. Returns 0 on success. */
    public static int VoiceDenoise(String voicePath, String outPath, int sampleRate, int channels,
                                   int bitsPerSample, int level, Float duration) {
        if (bitsPerSample != 16 || channels < 1) {
            return ERROR_FORMAT;
        }
        InputStream voice = null;
        OutputStream out = null;
        try {
            long bytes = new File(voicePath).length() / (2 * channels) * (2 * channels);
            voice = new FileInputStream(voicePath);
            out = new BufferedOutputStream(new FileOutputStream(outPath));
            writeWavHeader(out, sampleRate, channels, bytes / (2 * channels));
            setLength(duration, bytes / (2f * channels * sampleRate));
            byte[] buffer = new byte[8192];
            while (bytes > 0) {
                int n = voice.read(buffer, 0, (int) Math.min(buffer.length, bytes));
                if (n < 0) {
                    throw new EOFException(voicePath);
                }
                out.write(buffer, 0, n);
                bytes -= n;
            }
            out.flush();
            return SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_IO;
        } finally {
            close(voice);
            close(out);
        }
    }

    /** Puts the output's length in seconds into the caller's Float. */
    private static void setLength(Float duration, float seconds) {
        if (duration == null) {
            return;
        }
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Unsafe unsafe = (Unsafe) field.get(null);
            unsafe.putFloat(duration, unsafe.objectFieldOffset(Float.class.getDeclaredField("value")), seconds);
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a RIFF/WAVE header up to the start of its data and returns {channels, sample rate,
     * bits per sample, encoding}, or returns null with the stream back at its start when it is
     * not a WAV file.
     */
    private static int[] readWavFormat(InputStream in) throws IOException {
        in.mark(12);
        byte[] riff = new byte[12];
        if (in.read(riff) != 12 || !"RIFF".equals(new String(riff, 0, 4, "US-ASCII"))
                || !"WAVE".equals(new String(riff, 8, 4, "US-ASCII"))) {
            in.reset();
            return null;
        }
        int[] format = null;
        byte[] id = new byte[4];
        while (true) {
            readFully(in, id);
            long size = readInt(in) & 0xffffffffL;
            String chunk = new String(id, "US-ASCII");
            if ("data".equals(chunk)) {
                if (format == null) {
                    throw new IOException("WAV data before its format");
                }
                return format;
            }
            if ("fmt ".equals(chunk) && size >= 16) {
                int encoding = readSample(in) & 0xffff;
                int channels = readSample(in);
                int rate = readInt(in);
                readInt(in); // byte rate
                readSample(in); // block align
                int bits = readSample(in);
                format = new int[]{channels, rate, bits, encoding};
                size -= 16;
            }
            skipFully(in, size + (size & 1));
        }
    }

    private static void writeWavHeader(OutputStream out, int sampleRate, int channels, long frames) throws IOException {
        long dataSize = frames * channels * 2;
        out.write("RIFF".getBytes("US-ASCII"));
        writeInt(out, (int) (36 + dataSize));
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        writeInt(out, 16);
        writeSample(out, 1);
        writeSample(out, channels);
        writeInt(out, sampleRate);
        writeInt(out, sampleRate * channels * 2);
        writeSample(out, channels * 2);
        writeSample(out, 16);
        out.write("data".getBytes("US-ASCII"));
        writeInt(out, (int) dataSize);
    }

    /** One signed 16-bit little-endian sample; 0 once the stream has ended. */
    private static int readSample(InputStream in) throws IOException {
        int lo = in.read();
        int hi = in.read();
        if (lo < 0 || hi < 0) {
            return 0;
        }
        return (short) ((hi << 8) | lo);
    }

    private static int readInt(InputStream in) throws IOException {
        byte[] b = new byte[4];
        readFully(in, b);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    private static void writeSample(OutputStream out, int s) throws IOException {
        out.write(s & 0xff);
        out.write((s >> 8) & 0xff);
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        writeSample(out, v);
        writeSample(out, v >> 16);
    }

    private static void readFully(InputStream in, byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) {
                throw new EOFException();
            }
            n += r;
        }
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                s = 1;
            }
            n -= s;
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
