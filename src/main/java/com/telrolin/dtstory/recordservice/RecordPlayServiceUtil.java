/*
 * Static facade that binds the app to RecordPlayService through the application context, then
 * forwards playback commands and queries to the bound instance. Shared static state is
 * recordPService, conn (the one ServiceConnection given to bindService), and two queues:
 * pendingConnections for listeners that arrive while a bind is in flight, and cacheCallbacks for
 * Callbacks registered before bBindingOk turns true. Commands act only when conn and
 * recordPService are both non-null. Otherwise play and addPlayingCallback start a bind and finish
 * their work from a connection callback. Queries return STATE_NONE, null, 0 or {0, 0} while
 * nothing is bound.
 */
package com.telrolin.dtstory.recordservice;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_NONE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.utils.LogUtil;

import java.util.ArrayList;

public class RecordPlayServiceUtil {
    /**
     * Set only inside conn's onServiceConnected, and cleared on disconnect, on unbind and in
     * destroyAndStop; every forwarding method checks it for null first.
     */
    public static RecordPlayService recordPService;
    /**
     * Created once per bind cycle and keeps the listener passed to that cycle's first
     * bindRecordPlayService call; unbinding sets it back to null, so the next bind builds a new
     * one.
     */
    public static ServiceConnection conn; // 连接
    /**
     * Turns true only when serviceConnection is notified and goes back to false on unbind;
     * addPlayingCallback caches callbacks while it is false.
     */
    static boolean bBindingOk;
    /**
     * Listeners passed while a bind is still pending; notified once the connection arrives.
     */
    private static final ArrayList<ServiceConnection> pendingConnections = new ArrayList<>();

    /**
     * Callbacks registered before the bind finished; they are handed to the service in one
     * addCallback call and then cleared.
     */
    static ArrayList<Callback> cacheCallbacks = new ArrayList<>();
    /**
     * Shared listener used by addPlayingCallback. It runs only when conn notifies it, either as
     * the listener conn captured or from pendingConnections, so recordPService is already assigned
     * by then.
     */
    static ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bBindingOk=true;
            // Across calls addPlayingCallback can queue this listener in pendingConnections more
            // than once; the first run flushes the cache, and later runs find it empty and do
            // nothing.
            if(cacheCallbacks.size()>0 && recordPService!=null) {
                recordPService.addCallback(cacheCallbacks);
                cacheCallbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Binds only while recordPService is null. conn is created once; the listener passed on the
     * first call is notified, and later listeners passed while the bind is pending are notified too.
     */
    public static void bindRecordPlayService(ServiceConnection connection) {
        startRecordPlayService();
        final Intent intent = new Intent(DiantiApplication.context, RecordPlayService.class);
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.e("RecordPlayServiceUtil onServiceConnected");
                    // The binder is cast to RecordPlayService.RecordPlayingBinder, so the bound
                    // service's onBind must return that type.
                    RecordPlayService binder = ((RecordPlayService.RecordPlayingBinder) service).getService();
                    // A reconnection that yields the instance already held is ignored: no listener
                    // is notified and pendingConnections is kept.
                    if (binder != null && binder != recordPService) {
                        // Assigned before any listener runs, so listeners can use recordPService
                        // directly.
                        recordPService = binder;
                        if (connection != null) {
                            connection.onServiceConnected(name, service);
                        }
                        for (ServiceConnection pending : pendingConnections) {
                            pending.onServiceConnected(name, service);
                        }
                        pendingConnections.clear();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtil.e("ervice的连接意外丢失");
                    if (connection != null) {
                        connection.onServiceDisconnected(name);
                    }
                    // conn is kept, so the next bindRecordPlayService call sees a null service and
                    // binds again with the same conn and the listener it captured.
                    recordPService = null;
                }
            };
        } else if (recordPService == null && connection != null) {
            pendingConnections.add(connection);
        }
        // bindService can be called again with the same conn while an earlier request is still
        // pending.
        if (recordPService == null) {
            DiantiApplication.context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    public static void unbindRecordPlayService(Context context) {
        if (recordPService != null) {
            // Registered listeners are cleared on the service side before the reference is
            // dropped, so none of them hears from it after unbinding.
            recordPService.removeAllCallBack();
            recordPService = null;
        }
        if (conn != null) {
            LogUtil.e("执行了解绑操作");
            DiantiApplication.context.unbindService(conn);
            // Clearing conn and bBindingOk makes the next bind a fresh cycle: a new conn captures
            // its first listener, and callbacks are cached again until it connects.
            conn = null;
            bBindingOk = false;
            pendingConnections.clear();
        }
    }

    private static void startRecordPlayService() {
    }

    public static int getCurrentPlayState() {
        if (recordPService != null) {
            return recordPService.getPlayState();
        }
        return STATE_NONE;
    }

    public static boolean isPlaying() {
        if (recordPService != null) {
            return recordPService.getPlayState() == STATE_PLAYING;
        }
        return false;
    }

    public static boolean isPaused() {
        if (recordPService != null) {
            return recordPService.getPlayState() == STATE_PAUSED;
        }
        return false;
    }

    public static String getPlayUrl() {
        if (recordPService != null) {
            return recordPService.getCurrentPlayUrl();
        }
        return null;
    }

    public static void pausePlay2(Context context){
        if (conn != null && recordPService != null) {
            recordPService.pause();
        }
    }

    public static void reStart() {
        // Restarting needs a current URL on the service; TextUtils.isEmpty treats both null and ""
        // as empty, so nothing happens before a first play.
        if (conn != null && recordPService != null && !TextUtils.isEmpty(recordPService.getCurrentPlayUrl())) {
            recordPService.reStart();
            return;
        }
    }

    public static void play(Context context, final String source, final int voiceId, final Callback callback) {
        // When already bound, the source plays at once and the callback argument is not
        // registered; only the bind path below adds it.
        if (conn != null && recordPService != null) {
            recordPService.play(source, voiceId);
            return;
        }
        // Reaching here means conn or the service is missing. With a null conn this listener
        // becomes the captured one, otherwise it is queued in pendingConnections, so either way it
        // runs once the service connects.
        bindRecordPlayService(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                recordPService.addCallback(callback);
                if (recordPService != null) {
                    recordPService.play(source, voiceId);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        });
    }

    public static void addPlayingCallback(final Callback callback) {
        if (conn != null && recordPService != null) {
            LogUtil.e("addCallback sucess");
            if(callback != null){
                recordPService.addCallback(callback);
            }
            return;
        }
        // Passes the shared serviceConnection, which is captured by a new conn or added to
        // pendingConnections.
        bindRecordPlayService(serviceConnection);
        // The callback is cached until serviceConnection has run in this bind cycle, and the cache
        // is flushed from that run.
        if (!bBindingOk) {
            cacheCallbacks.add(callback);
        }
    }

    public static void removePlayingCallBack(Callback callback) {
        if (recordPService != null) {
            LogUtil.e("remove Callback success");
            recordPService.removeCallBack(callback);
        }
    }

    public static void removeAllPlayingCallBack() {
        if (recordPService != null) {
            recordPService.removeAllCallBack();
        }
    }

    public static void destroyNoStop(Context context) {
        // Unbinds only; unlike destroyAndStop, it does not call stopService.
        unbindRecordPlayService(DiantiApplication.context);
    }

    public static void destroyAndStop(Context context) {
        if (recordPService != null) {
            recordPService.removeAllCallBack();
            recordPService = null;
        }
        if (conn != null) {
            LogUtil.e("执行了解绑操作");
            DiantiApplication.context.unbindService(conn);
            conn = null;
            bBindingOk = false;
            pendingConnections.clear();
        }
        // After unbinding, the service is also stopped through an explicit intent.
        final Intent intent = new Intent(DiantiApplication.context, RecordPlayService.class);
        DiantiApplication.context.stopService(intent);
    }

    public static long[] getPlayProgress() {
        // Progress is withheld while buffering; the result is {position, duration}.
        if (recordPService != null && recordPService.getPlayState() !=STATE_BUFFERING) {
            long duration = recordPService.getDuration();
            long position = recordPService.getPosition();
            if (duration < 0 || position < 0) {
                return new long[]{0, 0};
            }

            // Example: position 5000 with duration 3000 gives {0, 0}, while position 1200 with
            // duration 3000 gives {1200, 3000}.
            if (duration < position) {
                return new long[]{0, 0};
            }

            return new long[]{position, duration};
        }
        return new long[]{0, 0};
    }

    public static long getPosition(){
        // Gives 0 while buffering or unbound, and clamps a negative reading to 0.
        if (recordPService != null && recordPService.getPlayState() !=STATE_BUFFERING) {
            long position = recordPService.getPosition();
            if (position < 0) {
                return 0;
            }
            return position;
        }
        return 0;
    }

    public static long getDuration(){
        // Same rule as getPosition: 0 while buffering or unbound, or when the service reports a
        // negative duration.
        if (recordPService != null && recordPService.getPlayState() !=STATE_BUFFERING) {
            long duration = recordPService.getDuration();
            if (duration < 0 ) {
                return 0;
            }
            return duration;
        }
        return 0;
    }

    public static void seekTo(long seekTo) {
        // Negative targets are dropped here, while seekToInMs below forwards any value unchecked.
        if (seekTo < 0) {
            return;
        }
        if (conn != null && recordPService != null) {
            recordPService.seedTo(seekTo);
            return;
        }
    }

    public static void seekToInMs(long seekTo) {
        if (conn != null && recordPService != null) {
            recordPService.seedTo(seekTo);
            return;
        }
    }

    public static void setVolume(boolean silence) {
        if (conn != null && recordPService != null) {
            // Passes the silence flag straight to the service.
            recordPService.setVolume(silence);
            return;
        }
    }

}
