/*
 * Keeps one process-wide handle to TwoNoFocusRecordPlayService and routes every playback command
 * through it. bindRecordPlayService lazily creates a shared connection and binds through the
 * application context. On connection it stores the service in recordPService, then passes the
 * event to the latest caller's listener. Every other method first checks that handle (and usually
 * conn), and while unbound it does nothing or returns an idle value such as 0, false, null or {0,
 * 0}. unbindRecordPlayService and destroyAndStop clear both the handle and the connection, so the
 * next play call binds afresh.
 */
package com.telrolin.dtstory.recordservice;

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

/**
 * 播放录制
 *
 */
public class TwoNoFocusRecordPlayServiceUtil {
    public static TwoNoFocusRecordPlayService recordPService;
    /**
     * Callbacks held back until a connection exists; serviceConnection below hands them all to the
     * service in one call and then empties the list.
     */
    static ArrayList<Callback> cacheCallbacks = new ArrayList<>();
    static boolean bBindingOk;
    /**
     * Marks binding as done and flushes cacheCallbacks, but only when a service handle is already
     * stored; otherwise the list is kept as it is.
     */
    static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bBindingOk = true;
            if (cacheCallbacks.size()>0 && recordPService != null) {
                recordPService.addCallback(cacheCallbacks);
                cacheCallbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public static ServiceConnection conn;

    /**
     * Only one listener is remembered: each bindRecordPlayService call replaces it, so with two
     * binds in flight only the later caller hears of the connection.
     */
    private static ServiceConnection pendingConnection;

    public static void bindRecordPlayService(final ServiceConnection connection) {
        Intent service = new Intent(DiantiApplication.context, TwoNoFocusRecordPlayService.class);
        pendingConnection = connection;
        // The connection object is built once and reused until an unbind sets conn back to null.
        if (conn == null) {
            conn = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtil.e("ervice的连接意外丢失");
                    if (pendingConnection != null) {
                        pendingConnection.onServiceDisconnected(name);
                    }
                    recordPService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtil.e("RecordPlayServiceUtil onServiceConnected");
                    // The cast assumes the binder is a RecordPlayingBinder; any other binder type
                    // makes it throw.
                    TwoNoFocusRecordPlayService recordPS = ((TwoNoFocusRecordPlayService.RecordPlayingBinder) service).getService();
                    // Forwards only when a new service instance arrives; a repeat connect with the
                    // instance already stored is not passed on to pendingConnection.
                    if (recordPS != null && recordPS != recordPService) {
                        recordPService = recordPS;
                        if (pendingConnection != null) {
                            pendingConnection.onServiceConnected(name, service);
                        }
                    }
                }
            };
        }
        // Binding is skipped while a handle is stored, so repeat calls only swap
        // pendingConnection.
        if (recordPService == null) {
            DiantiApplication.context.bindService(service, conn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The context argument is not used; unbinding goes through the application context that did
     * the bind.
     */
    public static void unbindRecordPlayService(Context context) {
        if (recordPService != null) {
            // Callbacks are dropped and the handle is cleared before unbinding, so every getter
            // reports its idle value from here on.
            recordPService.removeAllCallBack();
            recordPService = null;
        }
        if (conn != null) {
            LogUtil.e("执行了解绑操作");
            DiantiApplication.context.unbindService(conn);
            conn = null;
        }
    }

    public static int getCurrentPlayState(){
        if (recordPService != null) {
           return recordPService.getPlayState();
        }else{
            return 0;
        }
    }

    public static boolean isPlaying() {
        if (recordPService != null) {
            // State code 3 is the only one reported as playing.
            return recordPService.getPlayState() == 3;
        } else {
            return false;
        }
    }

    public static String getPlayUrl() {
        if (recordPService != null) {
            return recordPService.getCurrentPlayUrl();
        } else {
            return null;
        }
    }

    public static void pausePlay2(Context context) {
        if (conn == null || recordPService == null) {
            return;
        }
        recordPService.pause();
    }

    public static void reStart() {
        // Restarting needs a current play URL; with none set, nothing happens.
        if (conn == null || recordPService == null || TextUtils.isEmpty(recordPService.getCurrentPlayUrl())) {
            return;
        }
        recordPService.reStart();
    }

    public static void play(final Context context, final String storyRecordUrl1, final int storyId1, final String storyRecordUrl2, final int storyId2, final Callback cb) {
        // When not bound, the request waits for the connection. The one-shot listener below runs
        // only after conn has stored recordPService, so the handle is non-null there; it then
        // registers cb and plays. When already bound, cb is not registered and playback starts at
        // once.
        if (conn == null || recordPService == null) {
            bindRecordPlayService(new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    recordPService.addCallback(cb);
                    if (recordPService != null) {
                        recordPService.play(storyRecordUrl1, storyId1, storyRecordUrl2, storyId2);
                    }
                }
            });

        } else {
            recordPService.play(storyRecordUrl1, storyId1, storyRecordUrl2, storyId2);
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


    /**
     * Unbinds without calling stopService, unlike destroyAndStop.
     */
    public static void destroyNoStop(Context context) {
        unbindRecordPlayService(DiantiApplication.context);
    }



    /**
     * Same clean-up as unbindRecordPlayService, followed by stopService on the service.
     */
    public static void destroyAndStop(Context context) {
        if (recordPService != null) {
            recordPService.removeAllCallBack();
            recordPService = null;
        }
        if (conn != null) {
            LogUtil.e("执行了解绑操作");
            DiantiApplication.context.unbindService(conn);
            conn = null;
        }
        Intent service = new Intent(DiantiApplication.context, TwoNoFocusRecordPlayService.class);
        DiantiApplication.context.stopService(service);
    }

    //数组0是当前进度,1是总进度值
    public static long[] getPlayProgress() {
        // Returns {position, duration}. State 6, a negative value or a position past the end each
        // give {0, 0}. For example, duration 5000 with position 5200 gives {0, 0}, while position
        // 1200 gives {1200, 5000}.
        if (recordPService != null) {
            if (recordPService.getPlayState() == 6) {
                return new long[]{0, 0};
            }
            long duration = recordPService.getDuration();
            long position = recordPService.getPosition();
            if (duration < 0 || position < 0) {
                return new long[]{0, 0};
            } else {
                if (duration - position < 0) {
                    return new long[]{0, 0};
                }
                return new long[]{position, duration};
            }
        } else {
            return new long[]{0, 0};
        }
    }

    public static long getPosition() {
        if (recordPService != null) {
            if (recordPService.getPlayState() == 6) {
                return 0;
            }
            long position = recordPService.getPosition();
            // Negative positions are clamped to 0.
            if (position < 0) {
                position = 0;
            }
            return position;
        } else {
            return 0;
        }
    }

    public static void seekTo(long position) {
        // Negative positions are ignored here, while seekToInMs passes any value through to the
        // same service call.
        if (position < 0) {
            return;
        }
        if (conn != null && recordPService != null) {
            recordPService.seedTo(position);
        }
    }

    public static void seekToInMs(long position) {
        if (conn != null && recordPService != null) {
            recordPService.seedTo(position);
        }
    }

    public static void setVolume(boolean isMasterChannel){
        if (conn != null && recordPService != null){
            // Exactly one of the two channels gets true: true for channel 1 means false for
            // channel 2, and the reverse.
            recordPService.setVolume(1,isMasterChannel);
            recordPService.setVolume(2,!isMasterChannel);
        }
    }


}
