/*
 * Keeps one static link to the bound MusicService and routes every screen's play, pause, seek and
 * state query through it. Until the binding connects, a play request and added callbacks are
 * stored. onServiceConnected then registers the built-in next-story callback, hands over the
 * stored callbacks, tells the one waiting listener and starts the stored play, in that order.
 * While unbound, pause and seek do nothing and state queries return 0 or -1. The close timer
 * shares closeMode with the next-story callback: mode 1 ends the chain after the current story,
 * and larger modes pause after that many minutes on the main thread.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.SPUtils;

import java.util.ArrayList;

/**
 * Static facade over the bound MusicService: one binding per process, on the application context.
 * It also plays the next story when one ends (by PlayingControlHelper.playMode), and keeps the
 * close timer.
 */
public class MusicServiceUtil {
    /**
     * Preference key of the saved play mode; bindMusicService reads it with MODE_LIST_ONE as the
     * default when nothing is saved.
     */
    public static final String SP_PLAY_MODE = "play_mode";

    /**
     * Set only in onServiceConnected and cleared on disconnect; every method checks it for null
     * first, so while it is null calls are cached, dropped or answered with defaults.
     */
    public static MusicService musicService;
    /**
     * Created once and never replaced, so bindService runs only on the first bind; later calls
     * made while waiting reuse this connection.
     */
    private static ServiceConnection conn;
    /**
     * Only one listener is kept: a later non-null connection replaces an earlier one that has not
     * yet been told, and it is cleared after its single onServiceConnected.
     */
    private static ServiceConnection connListener;
    /**
     * Callbacks added before the service is connected; handed over on connect.
     */
    private static ArrayList<Callback> cacheCallbacks = new ArrayList<>();
    /**
     * A play asked for before the service is connected; played on connect.
     */
    private static String pendingUrl;
    /**
     * Each play made before the connect overwrites both pending fields, so only the last request
     * is kept.
     */
    private static int pendingVoiceId;

    /**
     * 睡前诗：bPlayOverShi非0时toPlayShi就是当前播放的故事（PlayingControlHelper.getPlayingStory）
     */
    public static int bPlayOverShi;
    public static StoryBean toPlayShi;

    /**
     * 定时关闭：0 不开启，1 播完当前声音，其他为分钟数
     */
    private static int closeMode;
    /**
     * Bound to the main looper, so the close timer fires on the main thread whichever thread set
     * it.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs when a minutes timer ends; the mode is reset before pausing, so getCurrentCloseMode
     * already reads 0 once playback stops.
     */
    private static Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            closeMode = 0;
            pausePlay(DiantiApplication.context);
        }
    };

    /**
     * Registered with the service for as long as it is bound: a story that ends leads to the next.
     */
    private static Callback playNextCallback = new Callback() {
        // Mode 1 (finish the current story) is used up here: the mode goes back to 0 and no next
        // story starts, which leaves the player stopped. Otherwise the next story is chosen by the
        // current play mode, and null from extractNextByMode ends the chain.
        @Override
        public void onCompletion(String url, int voiceId, String extFields) {
            if (closeMode == 1) {
                setCloseMode(0);
                return;
            }
            StoryBean next = PlayingControlHelper.extractNextByMode();
            if (next != null) {
                play(DiantiApplication.context, next.getVoiceurl(), next.getStoryid());
            }
        }

        @Override
        public void onPlayBegin(String url, int voiceId) {
        }

        @Override
        public void onPlayOver() {
        }

        @Override
        public void onPlaybackStatusChanged(String url, int voiceId, int state) {
        }

        @Override
        public void onError(String url, int voiceId, String errorMsg) {
        }

        @Override
        public void onProgress(String url, int voiceId, long progress, long duration) {
        }
    };

    /**
     * Binds while not bound; connection (may be null) hears of the coming connect.
     */
    public static void bindMusicService(ServiceConnection connection) {
        // The saved play mode is loaded even when the service is already bound, so callers can
        // rely on playMode after any call here.
        if (PlayingControlHelper.playMode == null) {
            PlayingControlHelper.playMode = (Integer) SPUtils.get(SP_PLAY_MODE, PlayingControlHelper.MODE_LIST_ONE);
        }
        // Already connected: the passed connection is neither stored nor called.
        if (musicService != null) {
            return;
        }
        if (connection != null) {
            connListener = connection;
        }
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.e("MusicServiceUtil onServiceConnected");
                    // A binder of another type leaves musicService null, so the cached callbacks
                    // and the pending play keep waiting.
                    if (!(service instanceof MusicService.MusicBinder)) {
                        return;
                    }
                    musicService = ((MusicService.MusicBinder) service).getService();
                    if (musicService == null) {
                        return;
                    }
                    // The next-story callback goes in first, then the cached ones; the cache is
                    // emptied because from now on callbacks go straight to the service.
                    musicService.addCallback(playNextCallback);
                    musicService.addCallback(cacheCallbacks);
                    cacheCallbacks.clear();
                    if (connListener != null) {
                        connListener.onServiceConnected(name, service);
                        connListener = null;
                    }
                    // The pending play starts last, after every callback is registered, so they
                    // all hear of it from its start.
                    if (pendingUrl != null) {
                        musicService.play(pendingUrl, pendingVoiceId);
                        pendingUrl = null;
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtil.e("MusicService的连接意外丢失");
                    // Only the service reference is dropped; until it is set again, every call
                    // takes its unbound path.
                    musicService = null;
                }
            };
            Intent intent = new Intent(DiantiApplication.context, MusicService.class);
            DiantiApplication.context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * With no service the request is stored and a bind started; a later call before the connect
     * replaces it.
     */
    public static void play(Context context, String url, int voiceId) {
        if (musicService != null) {
            musicService.play(url, voiceId);
            return;
        }
        pendingUrl = url;
        pendingVoiceId = voiceId;
        bindMusicService(null);
    }

    /**
     * While unbound nothing is stored, so a pause asked for before the connect is lost.
     */
    public static void pausePlay(Context context) {
        if (musicService != null) {
            musicService.pause();
        }
    }

    /**
     * Resumes the loaded story; with none loaded, plays the current story of the list.
     */
    public static void reStart() {
        if (musicService != null && !TextUtils.isEmpty(musicService.getCurrentPlayUrl())) {
            musicService.reStart();
        } else {
            PlayingControlHelper.play(DiantiApplication.context);
        }
    }

    public static void seekTo(long position) {
        if (musicService != null) {
            // seedTo is the service's seek method; position is passed on unchanged.
            musicService.seedTo(position);
        }
    }

    /**
     * 播放状态：0 无，1 播放结束，2 暂停，3 播放中，6 缓冲中，7 出错
     */
    public static int getCurrentPlayState() {
        if (musicService != null) {
            return musicService.getPlayState();
        }
        // Unbound reads as 0, the same as nothing loaded.
        return 0;
    }

    public static boolean isPlaying() {
        // Only state 3 counts, so buffering (6) and paused (2) are not playing.
        return getCurrentPlayState() == 3;
    }

    /**
     * Story id of the loaded audio; -1 with none.
     */
    public static int getVoiceId() {
        if (musicService != null && !TextUtils.isEmpty(musicService.getCurrentPlayUrl())) {
            return musicService.getCurrentVoiceId();
        }
        return -1;
    }

    /**
     * Before the connect the callback is cached and a bind started; on connect it is handed over
     * with the others.
     */
    public static void addPlayingCallback(Callback callback) {
        if (musicService != null) {
            musicService.addCallback(callback);
        } else {
            cacheCallbacks.add(callback);
            bindMusicService(null);
        }
    }

    public static void removePlayingCallBack(Callback callback) {
        // Removed from both places because the callback may still sit in the cache if the service
        // has not connected yet.
        cacheCallbacks.remove(callback);
        if (musicService != null) {
            musicService.removeCallBack(callback);
        }
    }

    /**
     * Removes the screens' callbacks; playing on to the next story goes on.
     */
    public static void removeAllPlayingCallBack() {
        cacheCallbacks.clear();
        if (musicService != null) {
            // removeAllCallBack also drops playNextCallback, so it is added back at once.
            musicService.removeAllCallBack();
            musicService.addCallback(playNextCallback);
        }
    }

    public static int getCurrentCloseMode() {
        return closeMode;
    }

    /**
     * @param mode 0 不开启，1 播完当前声音，其他为多少分钟后暂停
     */
    public static void setCloseMode(int mode) {
        // Any earlier timer is cancelled first, so at most one is ever pending. Example: mode 30
        // posts a pause after 30 * 60 * 1000 = 1,800,000 ms, and the L keeps the product in long.
        // Modes 0 and 1 post nothing; mode 1 is acted on in playNextCallback.
        closeMode = mode;
        handler.removeCallbacks(closeRunnable);
        if (mode > 1) {
            handler.postDelayed(closeRunnable, mode * 60 * 1000L);
        }
    }
}
