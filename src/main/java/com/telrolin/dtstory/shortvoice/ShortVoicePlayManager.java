/*
 * Plays short voice clips through one shared MediaPlayer held in static fields, either from a path
 * or URL or from an asset file descriptor. Each playVoice call first runs stopPlayVoice, which
 * releases any current player, drops audio focus and passes a null player to the previous
 * completion listener. It then requests focus, builds a fresh player routed to the loudspeaker and
 * starts it. Completion, preparation errors and any loss of audio focus all end in stopPlayVoice,
 * so isPlaying, mPlayingVoicePath and onCompletionListener are reset in one place.
 */
package com.telrolin.dtstory.shortvoice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.utils.LogUtil;

/**
 * 播放短语音
 */

public class ShortVoicePlayManager {
    public static boolean isPlaying;

    /**
     * Path of the clip set by the listener overload of playVoice; stopPlayVoice resets it to an
     * empty string, and the other overloads leave it empty.
     */
    public static String mPlayingVoicePath;
    public static MediaPlayer.OnCompletionListener onCompletionListener;


    /**
     * Created on demand by playVoice, then released and set to null by stopPlayVoice, so each clip
     * gets a new player.
     */
    static MediaPlayer mediaPlayer;

    private static final String TAG = "ShortVoicePlayManager";
    private static AudioFocusChangeListenerImpl audioFocusChangeListener;
    /**
     * Starts at 0, which is AUDIO_NO_FOCUS_NO_DUCK; only the two focus helpers change it.
     */
    private static int mAudioFocus;
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    private static final int INVALID_FILE = -1011;

    public static void stopPlayVoice() {
        // The path is cleared first, so the listener notified below already sees no current clip.
        mPlayingVoicePath = "";
        giveUpAudioFocus(DiantiApplication.context);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        if (onCompletionListener != null) {
            // The listener gets null instead of a player, since the player has just been released;
            // clearing it afterwards means this method tells it at most once.
            onCompletionListener.onCompletion(null);
        }
        onCompletionListener = null;
    }

    public static void playVoice(final String path, final MediaPlayer.OnCompletionListener completionListener) {
        // Stopping first notifies and clears the previous caller's listener, before the new
        // listener is stored on the next lines.
        stopPlayVoice();
        mPlayingVoicePath = path;
        onCompletionListener = completionListener;
        /**
         * 获取音频焦点
         */
        tryToGetAudioFocus(DiantiApplication.context);
        // Playback goes ahead even when focus is refused; the request result only changes
        // mAudioFocus.
        AudioManager audioManager = (AudioManager) DiantiApplication.context.getSystemService(Context.AUDIO_SERVICE);

        // Always true after stopPlayVoice, so a new player is created here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Normal mode with the speakerphone on sends the clip to the loudspeaker.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(path);
            // Synchronous prepare blocks the calling thread until the source is ready, so start
            // below can run right after.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                        // Clearing the listener before stopPlayVoice keeps the caller from being
                        // told twice, once with the player and again with null.
                        onCompletionListener = null;
                    }

                    stopPlayVoice();
                }
            });
            // The flag is set before start, so callers see playing as soon as this method returns.
            isPlaying = true;
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad path or a failed prepare reports completion with a null player, and then
            // stopPlayVoice resets all state.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
                onCompletionListener = null;
            }
            stopPlayVoice();
        }
    }

    /**
     * Plays the slice of a file given by the descriptor's offset and length, such as a packaged
     * asset, and prepares it asynchronously. This overload stores no completion listener, and the
     * shared field was just cleared by stopPlayVoice.
     */
    public static void playVoice(AssetFileDescriptor afd) {
        stopPlayVoice();
        tryToGetAudioFocus(DiantiApplication.context);
        AudioManager audioManager = (AudioManager) DiantiApplication.context.getSystemService(Context.AUDIO_SERVICE);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Keeps a partial wake lock during playback so the CPU stays on while the screen is
            // off.
            mediaPlayer.setWakeMode(DiantiApplication.context, PowerManager.PARTIAL_WAKE_LOCK);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // With asynchronous prepare, isPlaying turns true only when preparation ends,
                    // so right after playVoice returns it is still false.
                    isPlaying = true;
                    mediaPlayer.start();
                }
            });
            // Returns at once: start happens in the prepared callback above, and the completion
            // listener is attached after this call.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                    stopPlayVoice();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            stopPlayVoice();
        }
    }

    /**
     * Same as the descriptor overload, but reads from a path or URL string.
     */
    public static void playVoice(String path) {
        stopPlayVoice();

        tryToGetAudioFocus(DiantiApplication.context);
        AudioManager audioManager = (AudioManager) DiantiApplication.context.getSystemService(Context.AUDIO_SERVICE);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(DiantiApplication.context, PowerManager.PARTIAL_WAKE_LOCK);
        }
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPlaying = true;
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                    stopPlayVoice();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }
            stopPlayVoice();
        }
    }

    private static void tryToGetAudioFocus(Context context) {
        LogUtil.e("tryToGetAudioFocus");
        // Focus is requested only when not already held; a refused request leaves mAudioFocus
        // unchanged, and the request is tried again on the next play.
        if (mAudioFocus != AUDIO_FOCUSED) {
            AudioManager audioManager =
                    (AudioManager) DiantiApplication.context.getSystemService(Context.AUDIO_SERVICE);
            // One listener instance is kept while focus is held, so the later abandon call refers
            // to the same object.
            if (audioFocusChangeListener == null) {
                audioFocusChangeListener = new AudioFocusChangeListenerImpl(DiantiApplication.context);
            }
            int result =
                    audioManager.requestAudioFocus(audioFocusChangeListener,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_FOCUSED;
            }
        }

    }

    private static void giveUpAudioFocus(Context context) {
        LogUtil.e("giveUpAudioFocus");
        // Only abandons focus that this class holds.
        if (mAudioFocus == AUDIO_FOCUSED) {
            AudioManager audioManager =
                    (AudioManager) DiantiApplication.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.abandonAudioFocus(audioFocusChangeListener) ==
                    AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
                // The listener and its context are dropped only when the abandon is granted;
                // otherwise the state stays AUDIO_FOCUSED.
                audioFocusChangeListener.context = null;
                audioFocusChangeListener = null;
            }
        }
    }

    private static class AudioFocusChangeListenerImpl implements AudioManager.OnAudioFocusChangeListener {
        Context context;

        public AudioFocusChangeListenerImpl(Context context) {
            this.context = context;
        }


        @Override
        public void onAudioFocusChange(int focusChange) {
            // Permanent loss, transient loss and loss with ducking all stop the clip; focus gain
            // and other values are ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (onCompletionListener != null) {
                        // The listener gets the current player and is cleared before
                        // stopPlayVoice, so it is not told a second time with null.
                        onCompletionListener.onCompletion(mediaPlayer);
                        onCompletionListener = null;
                    }
                    stopPlayVoice();
                    LogUtil.e("###############################停止播放评论录音");
                    break;
            }
        }
    }
}
