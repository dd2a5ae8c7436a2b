/*
 * Owns one EXOPlayerManager from onCreate to onDestroy and registers itself as that player's only
 * Callback, then passes each event to every client Callback in order. A Handler on the service's
 * thread reposts progressRunnable while bProgressing is true. Ticking starts when a callback is
 * added, on reStart, or on a PLAYING status, and stops on pause, on onPlayOver or in onDestroy.
 * Clients get the service through the binder returned by onBind.
 */
package com.telrolin.dtstory.recordservice;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.storyaudioservice.EXOPlayerManager;
import com.telrolin.dtstory.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 作品播放服务
 * Bound by RecordPlayServiceUtil to play one recorded work; fans each player event out to the
 * registered callbacks and reports progress once a second while playing.
 */
public class RecordPlayService extends Service implements Callback {

    private EXOPlayerManager mPlaybackManager;
    /**
     * Built on the thread that constructs the service, so progress reports run on that thread.
     */
    private Handler mHandler = new Handler();
    private boolean bProgressing = false;
    /**
     * A plain list, so a callback added twice gets every event twice, and removeCallBack drops
     * only its first entry.
     */
    private ArrayList<Callback> callbacks = new ArrayList<>();

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable keeps reposting itself in any state but reports only while playing, and
            // only stopProgressCallback ends the chain.
            if (mPlaybackManager != null && mPlaybackManager.getState() == STATE_PLAYING) {
                onProgress(mPlaybackManager.getCurrentPlayUrl(), mPlaybackManager.getCurrentVoiceId(),
                        mPlaybackManager.getCurrentPosition(), mPlaybackManager.getDuration());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlaybackManager = new EXOPlayerManager(this);
        mPlaybackManager.setCallback(this);
    }

    @Override
    public void onDestroy() {
        stopProgressCallback();
        // Passing true frees the MediaPlayer and gives up audio focus.
        mPlaybackManager.relaxResources(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("RecordPlayService onBind");
        return new RecordPlayingBinder(this);
    }

    public static class RecordPlayingBinder extends Binder {
        /**
         * A weak reference, so a binder still held by a client does not keep a destroyed service
         * alive; getService can then return null.
         */
        private final WeakReference<RecordPlayService> mWeakService;

        private RecordPlayingBinder(RecordPlayService service) {
            mWeakService = new WeakReference<>(service);
        }

        public RecordPlayService getService() {
            return mWeakService.get();
        }
    }

    private void startProgressCallback() {
        // The guard keeps a single chain posted; without it each call would add another chain and
        // multiply the reports per second.
        if (!bProgressing) {
            bProgressing = true;
            mHandler.post(progressRunnable);
        }
    }

    private void stopProgressCallback() {
        if (bProgressing) {
            bProgressing = false;
            mHandler.removeCallbacks(progressRunnable);
        }
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
        // Ticking starts even when nothing is playing, which costs only an idle check each second.
        startProgressCallback();
    }

    public void addCallback(ArrayList<Callback> cbs) {
        for (Callback c : cbs) {
            addCallback(c);
        }
    }

    public void removeCallBack(Callback callback) {
        callbacks.remove(callback);
    }

    public void removeAllCallBack() {
        callbacks.clear();
    }

    public void play(String url, int voiceId) {
        // Progress is not started here; it begins when the player reports PLAYING through
        // onPlaybackStatusChanged.
        mPlaybackManager.playUri(url, voiceId);
    }

    public void pause() {
        mPlaybackManager.pause();
        stopProgressCallback();
    }

    public void reStart() {
        mPlaybackManager.reStart();
        startProgressCallback();
    }

    public void seedTo(long position) {
        // The position is in ms; before the player is prepared, the manager saves it and applies
        // it once prepared.
        mPlaybackManager.seekto(position);
    }

    public void setVolume(boolean silence) {
        mPlaybackManager.setVolumeSilence(silence);
    }

    public int getPlayState() {
        return mPlaybackManager.getState();
    }

    public String getCurrentPlayUrl() {
        return mPlaybackManager.getCurrentPlayUrl();
    }

    public long getDuration() {
        int state = getPlayState();
        // In the other states, buffering, none or error, the reported duration is 0.
        if (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_STOPPED) {
            return mPlaybackManager.getDuration();
        }
        return 0;
    }

    public long getPosition() {
        return mPlaybackManager.getCurrentPosition();
    }

    @Override
    public void onCompletion(String url, int voiceId, String extFields) {
        // The loop goes by index, so a callback that adds or removes callbacks while being called
        // causes no ConcurrentModificationException, though a removal shifts the entries that
        // follow.
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onCompletion(url, voiceId, extFields);
            }
        }
    }

    @Override
    public void onPlayBegin(String url, int voiceId) {
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onPlayBegin(url, voiceId);
            }
        }
    }

    @Override
    public void onPlayOver() {
        // The end of playback is not passed to clients; it only ends the ticking, and clients
        // learn of it from the STOPPED status and onCompletion.
        stopProgressCallback();
    }

    @Override
    public void onPlaybackStatusChanged(String url, int voiceId, int state) {
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onPlaybackStatusChanged(url, voiceId, state);
            }
        }
        // Ticking restarts whenever the player reports PLAYING, including after a resume on focus
        // gain.
        if (state == STATE_PLAYING) {
            startProgressCallback();
        }
    }

    @Override
    public void onError(String url, int voiceId, String errorMsg) {
        LogUtil.e(errorMsg + "播放出错");
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onError(url, voiceId, errorMsg);
            }
        }
    }

    @Override
    public void onProgress(String url, int voiceId, long progress, long duration) {
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onProgress(url, voiceId, progress, duration);
            }
        }
    }
}
