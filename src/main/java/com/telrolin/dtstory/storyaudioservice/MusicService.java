/*
 * Runs as a bound Android service that owns an EXOPlayerManager, registers itself as that
 * manager's Callback and forwards each player event to a list of registered listeners. Clients
 * bind to get a MusicBinder, fetch the service from it and call play, pause, reStart or seedTo.
 * Status changes are also posted as an EXOPlayStateEvent on the bus, drive the notification's
 * delayed updates through MediaNotificationManager and restart a once-a-second progress loop. That
 * loop saves play time for the playing story. On the first play or resume, a lock-screen remote
 * control client is created, and it receives the story's title, duration and cover.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.playingcache.PlayCacheAndAnalysisBehaviorSPUtils;
import com.telrolin.dtstory.receiver.MusicIntentReceiver;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicService extends Service implements Callback {
    /**
     * Created once in onCreate and never replaced; play and the getters use it without a null
     * check, so they need onCreate to have run.
     */
    private EXOPlayerManager mPlaybackManager;
    /**
     * Created on the thread that constructs the service, normally the main thread, where
     * progressRunnable runs.
     */
    private Handler mHandler = new Handler();
    AudioManager mAudioManager;
    ComponentName mMediaButtonReceiverComponent;
    /**
     * Null until updateLockScreen first runs; pause, reStart and play check for null before
     * setting the lock-screen state.
     */
    RemoteControlClientCompat mRemoteControlClientCompat;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    public static final String ACTION_CMD = "com.example.android.uamp.ACTION_CMD";

    //播放
    public static final String ACTION_PLAY = "com.kaishu.android.musicplayer.action.PLAY";
    //暂停播放
    public static final String ACTION_PAUSE = "com.kaishu.android.musicplayer.action.PAUSE";
    //下一首
    public static final String ACTION_SKIP = "com.kaishu.android.musicplayer.action.SKIP";
    //上一首
    public static final String ACTION_REWIND = "com.kaishu.android.musicplayer.action.REWIND";

    //停止播放
    public static final String ACTION_STOP = "com.kaishu.android.musicplayer.action.STOP";
    public static final String CMD_NAME = "CMD_NAME";
    //暂停播放
    public static final String CMD_PAUSE = "CMD_PAUSE";
    // 播放URL
    public static final String CMD_TOPLAYURL = "CMD_TOPLAYURL";
    //播放相对应的URL
    public static final String OTHERCONTENT = "OTHERCONTENT";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.kaishu.android.musicplayer.action.TOGGLE_PLAYBACK";

    /**
     * 进度回调是否在运行
     */
    boolean bProgressing = false;
    // 播放中时每秒回调一次进度
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // State 3 means playing according to the Callback comments, so ticks in other states
            // report nothing but still reschedule; the loop runs until stopProgressCallback.
            if (mPlaybackManager != null && mPlaybackManager.getState() == 3) {
                onProgress(mPlaybackManager.getCurrentPlayUrl(), mPlaybackManager.getCurrentVoiceId(), mPlaybackManager.getCurrentPosition(), mPlaybackManager.getDuration());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Dispatch walks this list by index. add doesn't check for duplicates, so a listener added
     * twice gets each event twice, and removeCallBack drops only one copy.
     */
    ArrayList<Callback> callbacks = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        if (mPlaybackManager == null) {
            //exo逻辑
            mPlaybackManager = new EXOPlayerManager(MusicService.this);
            mPlaybackManager.setCallback(this);//控制交给service
        }
        if (options == null) {
            // Used for the lock-screen cover: the default icon stands in while loading, for an
            // empty URI and on failure, and images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaluticon) // 设置图片下载期间显示的图片

                    .showImageForEmptyUri(R.drawable.defaluticon) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.defaluticon) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build(); // 构建完成
        }
        mAudioManager = (AudioManager) getSystemService(MusicService.AUDIO_SERVICE);
        // Media button receiver, registered in updateLockScreen and unregistered in onDestroy.
        mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("onStartCommand");
        // A restarted sticky service can be given a null intent.
        if (intent == null) {
            return START_STICKY;
        }
        final String action = intent.getAction();
        final String name = intent.getStringExtra(CMD_NAME);
        final String url = intent.getStringExtra(OTHERCONTENT);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // 服务销毁
        stopProgressCallback();
        // The progress loop is stopped first, so its one-second task no longer queries the manager
        // once resources are relaxed.
        mPlaybackManager.relaxResources(true);
        MediaButtonHelper.unregisterMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
        // The remote control client exists only if playback was started or resumed.
        if (mRemoteControlClientCompat != null) {
            mAudioManager.unregisterRemoteControlClient(mRemoteControlClientCompat.getActualRemoteControlClient());
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtil.e("onRebind");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("onBind");
        // Each bind rebuilds the notification views from the current playing story.
        MediaNotificationManager.initNotificationView(this);
        // A new binder for each bind; it holds the service weakly, so a client keeping the binder
        // doesn't keep the service alive, and getService can then return null.
        return new MusicBinder(this);
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e("onUnbind");
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all have unbound, so the notification isn't rebuilt then.
        return true;
    }



    private void startProgressCallback() {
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

    /**
     * Adding a listener starts the progress loop even when nothing is playing; ticks only report
     * in state 3.
     */
    public void addCallback(Callback callBack) {
        callbacks.add(callBack);
        startProgressCallback();
    }

    /**
     * The parameter shadows the field; each element of the given list goes through the
     * single-listener add.
     */
    public void addCallback(ArrayList<Callback> callbacks) {
        for (Callback callback : callbacks) {
            addCallback(callback);
        }
    }

    /**
     * Removing listeners leaves the progress loop running.
     */
    public void removeCallBack(Callback callBack) {
        callbacks.remove(callBack);
    }

    public void removeAllCallBack() {
        callbacks.clear();
    }

    public void pause() {
        // The loop is stopped only when a manager exists, but the lock screen is set to paused
        // either way.
        if (mPlaybackManager != null) {
            mPlaybackManager.pause();
            stopProgressCallback();
        }
        if(mRemoteControlClientCompat !=null){
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

    }

    public void reStart() {
        // Resumes the current item, restarts the loop, then refreshes the lock-screen controls and
        // metadata.
        if (mPlaybackManager != null) {
            mPlaybackManager.reStart();
            startProgressCallback();
        }
        updateLockScreen();
        if(mRemoteControlClientCompat !=null){
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    public void seedTo(long progress) {
        // Does nothing when the manager is null; the value is passed on unchanged.
        if (mPlaybackManager != null) {
            mPlaybackManager.seekto(progress);
        }
    }

    public void play(String playUrl,int voiceId) {
        // The progress loop isn't started here; it starts when the manager reports state 3 through
        // onPlaybackStatusChanged.
        mPlaybackManager.playUri(playUrl,voiceId);
        updateLockScreen();
        if(mRemoteControlClientCompat !=null){
            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    private void updateLockScreen() {

        try {
            // Registered again on every call, before the client is created or updated.
            MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
            //锁屏防止闪听
            if (mRemoteControlClientCompat == null) {
                //确保mediabutton接受者为点听的组件
                Intent intentToReceiveEvents = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intentToReceiveEvents.setComponent(mMediaButtonReceiverComponent);
                // Created once, with a broadcast PendingIntent aimed at the media button receiver,
                // then registered with the AudioManager.
                mRemoteControlClientCompat = new RemoteControlClientCompat(
                        PendingIntent.getBroadcast(this,
                                0, intentToReceiveEvents, 0));

                // Register the remote control
                RemoteControlHelper.registerRemoteControlClient(mAudioManager,
                        mRemoteControlClientCompat);
            }

            //锁屏状态下播放图标
            mRemoteControlClientCompat.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP);

            // Title, duration and cover reach the lock screen only through the asynchronous cover
            // load.
            StoryBean storyBean = PlayingControlHelper.getPlayingStory();
            if(storyBean !=null){
                getStoryBitmap(storyBean);
            }
        } catch (Exception e) {
            Log.e("lzm", "e.getmsg=" + e.getMessage());
            e.printStackTrace();
        }
    }


    private void getStoryBitmap(final StoryBean storyBean) {
        if(storyBean==null)return;
        String iconurl = storyBean.getIconurl();
        // With an empty icon URL, no metadata is written at all.
        if (!TextUtils.isEmpty(iconurl)) {
            ImageLoader.getInstance().loadImage(iconurl, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.e("lzm","onlaod   loaidn wance  ......"+loadedImage);
                    // editMetadata(true) starts from empty metadata, so each successful load
                    // replaces what was there; a null or recycled bitmap writes nothing.
                    if(loadedImage!=null&&!loadedImage.isRecycled()) {
                        // 100: 封面图片
                        mRemoteControlClientCompat.editMetadata(true)
                                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, storyBean.getStoryname())
                                .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, storyBean.getDuration())
                                .putBitmap(100, loadedImage)
                                .apply();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    Log.e("lzm","onload imageload failed ......");
                }
            });
        }
    }


    public int getPlayState() {
        return mPlaybackManager.getState();
    }

    public long getDuration() {
        // The duration is reported only in states 3, 1 and 2, and any other state gives 0.
        if (getPlayState() == 3 ||
                getPlayState() == 1 ||
                getPlayState() == 2) {
            return mPlaybackManager.getDuration();
        }
        return 0;
    }
    public long getPosition() {
        return mPlaybackManager.getCurrentPosition();
    }

    public String getCurrentPlayUrl() {
        return mPlaybackManager.getCurrentPlayUrl();
    }

    public int getCurrentVoiceId(){
        return mPlaybackManager.getCurrentVoiceId();
    }

    public static class MusicBinder extends Binder {
        private final WeakReference<MusicService> mWeakService;

        private MusicBinder(MusicService service) {
            mWeakService = new WeakReference<>(service);
        }

        public MusicService getService() {
            return mWeakService.get();
        }
    }

    public void stopWhenNoPlaying() {

    }

    //exo回调
    @Override
    public void onCompletion(String url,int voiceId,String extFields) {
        // Events are forwarded in registration order, and null entries are skipped.
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onCompletion(url,voiceId,extFields);
            }
        }

    }

    @Override
    public void onPlayBegin(String url,int voiceId) {

        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onPlayBegin(url,voiceId);
            }
        }
        // Schedules the notification's text and cover refresh; begins less than 500 ms apart
        // produce one refresh.
        MediaNotificationManager.setTextAndImageDelayDelay(this);

    }

    @Override
    public void onPlayOver() {
        // Only stops progress ticks; listeners aren't told.
        stopProgressCallback();
    }
    @Override
    public void onPlaybackStatusChanged(String url,int voiceId,final int state) {
        LogUtil.e("plyastate=" + state);
        EXOPlayStateEvent exoPlayStateEvent = new EXOPlayStateEvent(url, voiceId, state);
        // The bus event goes out before the listeners are called.
        BusProvider.getInstance().post(exoPlayStateEvent);
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onPlaybackStatusChanged(url,voiceId,state);
            }
        }

        // 3 restarts the loop and shows playoff_shadow, and 2 shows playon_shadow. Pausing doesn't
        // stop the loop, whose ticks then report nothing.
        if(state==3){
            startProgressCallback();
            MediaNotificationManager.setPauseOrStartDelay(this,false);
        }else if (state==2){
            MediaNotificationManager.setPauseOrStartDelay(this,true);
        }
    }

    @Override
    public void onError(String url,int voiceId,String errorMsg) {
        LogUtil.e(errorMsg+"播放出错");
        for (int i = 0; i < callbacks.size(); i++) {
            Callback callback = callbacks.get(i);
            if (callback != null) {
                callback.onError(url,voiceId,errorMsg);
            }
        }
    }

    @Override
    public void onProgress(String url,int voiceId,long progress, long duration) {
        LogUtil.e("musicService callback-size"+callbacks.size());
        // url and voiceId are passed on, but position and duration are read again from the manager
        // and replace the values received.
        long position = mPlaybackManager.getCurrentPosition();
        long duration1 = mPlaybackManager.getDuration();
        for (int i = 0; i < callbacks.size(); i++) {
            Callback myPlayerCall = callbacks.get(i);
            myPlayerCall.onProgress(url,voiceId,position,duration1);
        }

        //更新播放进度
        StoryBean st = PlayingControlHelper.getPlayingStory();
        // Play time is saved only for a positive position whose URL equals the playing story's
        // voice URL, so a tick at 0 ms or for another URL changes nothing.
        if(position>0&&st!=null&&st.getVoiceurl().equals(url)){
            PlayCacheAndAnalysisBehaviorSPUtils.updateStoryPlaytime(position,st.getStoryid(),st);
        }
    }

}
