/*
 * Android Service that plays two streams together through two NoFocusEXOPlayerManager instances:
 * play starts both, muting the first and leaving the second audible. The second manager is the
 * reference. State, position, duration, URL and the audio-focus field are all read from it, and
 * only it reports events back to this service, which passes them on to the registered Callbacks.
 * While the second manager plays, a Handler loop ticks every 100 ms to report progress and to pull
 * the first player back when it drifts too far. Audio focus is requested on play and dropped on
 * destroy; focus changes pause or resume both players and the RecorderEngine. Clients reach the
 * instance through RecordPlayingBinder.
 */
package com.telrolin.dtstory.recordservice;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;

import com.telrolin.dtstory.recordfunction.RecorderEngine;
import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TwoNoFocusRecordPlayService extends Service implements Callback,AudioManager.OnAudioFocusChangeListener {
    /**
     * Largest allowed gap between the two players' positions before onProgress seeks them back
     * together, in the units getCurrentPosition reports.
     */
    final int rectifyTime=500;

    public static final String OTHERCONTENT = "OTHERCONTENT";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_PAUSE = "CMD_PAUSE";
    public static final String CMD_TOPLAYURL = "CMD_TOPLAYURL";
    /**
     * onStartCommand acts only on this action, and only when CMD_NAME equals CMD_PAUSE.
     */
    public static final String ACTION_CMD = "com.example.android.uamp.ACTION_CMD_RRR";

    private NoFocusEXOPlayerManager mPlaybackManager1 /*录音*/ ;
    private NoFocusEXOPlayerManager mPlaybackManager2 /*原声*/ ;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the service.
     */
    private Handler mHandler=new Handler();
    /**
     * Once posted, it reposts itself every 100 ms even while nothing plays, until
     * stopProgressCallback removes it; progress is reported only in the ticks where the second
     * manager is playing.
     */
    private Runnable progressRunnable=new Runnable() {
        @Override
        public void run() {
           if(mPlaybackManager2!=null && mPlaybackManager2.getState()==PlaybackStateCompat.STATE_PLAYING) {
               // Goes through this service's own onProgress, which re-reads position and duration,
               // sends them to the listeners and checks the drift between the two players.
               onProgress(mPlaybackManager2.getCurrentPlayUrl(),mPlaybackManager2.getCurrentVoiceId(),
                       mPlaybackManager2.getCurrentPosition(),
                       mPlaybackManager2.getDuration());
           }
            mHandler.postDelayed(this,100);
        }
    };

    /**
     * Guards the loop so progressRunnable is never posted twice; two copies would each repost
     * themselves and double the tick rate.
     */
    boolean bProgressing=false;
    public TwoNoFocusRecordPlayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the second manager gets this service as its callback, so the service's listener
        // events and progress follow that player.
        if(mPlaybackManager1==null){
            mPlaybackManager1=new NoFocusEXOPlayerManager(this);
        }

        if(mPlaybackManager2==null){
            mPlaybackManager2=new NoFocusEXOPlayerManager(this);
            mPlaybackManager2.setCallback(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("onStartCommand");
        // With START_STICKY the system can recreate the service and call this with a null intent,
        // which this check skips.
        if (intent != null) {
            String action = intent.getAction();
            String cmdName = intent.getStringExtra(CMD_NAME);
            intent.getStringExtra(OTHERCONTENT);
            if (ACTION_CMD.equals(action)) {
                if (CMD_PAUSE.equals(cmdName)) {
                    mPlaybackManager1.pause();
                    mPlaybackManager2.pause();
                    RecorderEngine.getInstance().pauseRecordVoice();
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The progress loop is stopped before the players release their resources, so no pending
        // tick runs against released players.
        giveUpAudioFocus();
        stopProgressCallback();
        mPlaybackManager1.relaxResources(true);
        mPlaybackManager2.relaxResources(true);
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
        // A new binder for each bind; its weak reference keeps client-held binders from holding
        // the service, so getService can return null once the service is collected.
        return new TwoNoFocusRecordPlayService.RecordPlayingBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e("onUnbind");
        // Returning true makes the system call onRebind, not onBind, when clients bind again after
        // all have unbound.
        return true;
    }

    public static class RecordPlayingBinder extends Binder {
        private final WeakReference<TwoNoFocusRecordPlayService> mWeakService;

        private RecordPlayingBinder(TwoNoFocusRecordPlayService weakService) {
            mWeakService = new WeakReference<>(weakService);
        }

        public TwoNoFocusRecordPlayService getService() {
            return mWeakService.get();
        }
    }

    private void startProgressCallback(){
        if(!bProgressing){
            bProgressing=true;
            mHandler.post(progressRunnable);
        }
    }

    public void stopProgressCallback(){
        if(bProgressing){
            bProgressing=false;
            mHandler.removeCallbacks(progressRunnable);
        }
    }

    ArrayList<Callback> callbacks=new ArrayList<>();

    /**
     * Duplicates are allowed, and each add starts the progress loop; bProgressing keeps repeated
     * starts harmless.
     */
    public void addCallback(Callback cb) {
        callbacks.add(cb);
        startProgressCallback();
    }
    public void addCallback(ArrayList<Callback> cbs) {
        for(Callback c:cbs){
            addCallback(c);
        }
    }

    /**
     * Removing callbacks does not stop the progress loop; it keeps ticking with an empty list.
     */
    public void removeCallBack(Callback cb) {
        callbacks.remove(cb);
    }

    public void removeAllCallBack() {
        callbacks.clear();
    }

    public void pause() {
        LogUtil.e("TwoNoFocusRecordPlayService. pause");
        // Only the second manager is null-checked, though both are used; onCreate creates both
        // before any call arrives.
        if(mPlaybackManager2!=null){
            mPlaybackManager1.pause();
            mPlaybackManager2.pause();
            RecorderEngine.getInstance().pauseRecordVoice();
            stopProgressCallback();
        }
    }

    public void reStart() {
        LogUtil.e("TwoNoFocusRecordPlayService. restart");
        if(mPlaybackManager2!=null){
            mPlaybackManager1.reStart();
            mPlaybackManager2.reStart();
            RecorderEngine.getInstance().restartRecordVoice();
            // Restarts the progress loop that pause stopped.
            startProgressCallback();
        }
    }
     //seek到点
    public void seedTo(long seekTo) {
        if(mPlaybackManager2!=null){
            mPlaybackManager1.seekto(seekTo);
            mPlaybackManager2.seekto(seekTo);
        }
    }
     //设置音量
    public void setVolume(int layerIndex, boolean isSilence) {
        // 1 selects the first player, and any other value, including 0 or 2, selects the second.
        if (layerIndex == 1) {
            if (mPlaybackManager1 != null) {
                mPlaybackManager1.setVolumeSilence(isSilence);
            }
        } else {
            if (mPlaybackManager2 != null) {
                mPlaybackManager2.setVolumeSilence(isSilence);
            }
        }
    }

    public void play(String recordPlayLocalUrl, int voiceId1,String recordPlayUrl,int voiceId2) {
        // Focus is requested first, but playback goes ahead even if the request is denied.
        tryToGetAudioFocus();
        if(mPlaybackManager1!=null){
            mPlaybackManager1.playUri(recordPlayLocalUrl,voiceId1);
            // The first player is muted and the second is heard; the progress loop starts when the
            // second reports STATE_PLAYING through onPlaybackStatusChanged.
            mPlaybackManager1.setVolumeSilence(true);
        }
        if(mPlaybackManager2!=null){
            mPlaybackManager2.playUri(recordPlayUrl,voiceId2);
            mPlaybackManager2.setVolumeSilence(false);
        }
    }

    // Audio focus states: 0 = no focus, cannot duck; 1 = no focus, can duck; 2 = focused
    private void tryToGetAudioFocus() {
        LogUtil.e("tryToGetAudioFocus");
        // Focus state is kept in the second manager's mAudioFocus field; a request is skipped when
        // it already holds 2.
        if (mPlaybackManager2.mAudioFocus != 2) {
            AudioManager audioManager = (AudioManager) getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mPlaybackManager2.mAudioFocus = 2;
            }
        }
    }

    private void giveUpAudioFocus() {
        LogUtil.e("giveUpAudioFocus");
        if (mPlaybackManager2.mAudioFocus == 2) {
            AudioManager audioManager = (AudioManager) getApplication()
                    .getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.abandonAudioFocus(this);
            // The state is reset only if the abandon call is granted; otherwise mAudioFocus stays
            // at 2.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mPlaybackManager2.mAudioFocus =0;
            }
        }
    }

    /**
     * Called by AudioManager on audio focus changes; records the new focus state
     * and pauses or resumes playback accordingly.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtil.e("TwoNoFocusRecordPlayService onAudioFocusChange"+focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mPlaybackManager2.mAudioFocus = 2;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // LOSS and LOSS_TRANSIENT map to 0, and LOSS_TRANSIENT_CAN_DUCK maps to 1.
                boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
                mPlaybackManager2.mAudioFocus = canDuck ? 1 : 0;
                break;
            default:
                // Unsupported values leave mAudioFocus unchanged, but configMediaPlayerState below
                // still runs.
                LogUtil.e("onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
                break;
        }
        // Update the player state based on the change
        configMediaPlayerState();
    }

    /**
     * Pauses or resumes playback according to the current audio focus.
     */
    private void configMediaPlayerState() {
        LogUtil.e("configMediaPlayerState. mAudioFocus="+mPlaybackManager2.mAudioFocus);
        // States 0 and 1 lead to the same action, a full pause of both players and the recorder
        // when the second is playing; the volume is not lowered for 1.
        if (mPlaybackManager2.mAudioFocus == 0) {
            if (mPlaybackManager2.getState() == STATE_PLAYING) {
                pause();
            }
        } else if (mPlaybackManager2.mAudioFocus == 1) {
            if (mPlaybackManager2.getState() == STATE_PLAYING) {
                pause();
            }
        } else if (mPlaybackManager2.mAudioFocus == 2) { // we have audio focus:
            // With focus held, any state other than STATE_PLAYING leads to reStart, so regaining
            // focus resumes both players.
            if (mPlaybackManager2.getState() != STATE_PLAYING) {
                reStart();
            }
        }
    }

    public int getPlayState() {
        return mPlaybackManager2.getState();
    }

    public long getDuration() {
        // Duration is reported only when playing, stopped or paused; any other state, such as
        // buffering, gives 0.
        if (getPlayState() == STATE_PLAYING || getPlayState() == STATE_STOPPED || getPlayState() == STATE_PAUSED) {
            return mPlaybackManager2.getDuration();
        }
        return 0;
    }

    public long getPosition() {
        return mPlaybackManager2.getCurrentPosition();
    }

    @Override
    public void onCompletion(String url, int voiceId, String content) {
        Callback callback;
        // Listeners are walked by index, with the size read again on each pass, and null entries
        // are skipped.
        for (int i = 0; i < callbacks.size(); i++) {
            callback = callbacks.get(i);
            if (callback != null) {
                callback.onCompletion(url, voiceId, content);
            }
        }
    }

    @Override
    public void onPlayBegin(String url, int voiceId) {
        Callback callback;
        for (int i = 0; i < callbacks.size(); i++) {
            callback = callbacks.get(i);
            if (callback != null) {
                callback.onPlayBegin(url, voiceId);
            }
        }
    }

    @Override
    public void onPlayOver() {
        // Stops the progress loop; this event is not passed on to listeners.
        stopProgressCallback();
    }

    @Override
    public void onPlaybackStatusChanged(String url, int voiceId, int state) {
        Callback callback;
        for (int i = 0; i < callbacks.size(); i++) {
            callback = callbacks.get(i);
            if (callback != null) {
                callback.onPlaybackStatusChanged(url, voiceId, state);
            }
        }
        // After the listeners are notified, reaching STATE_PLAYING restarts the progress loop;
        // pause and onPlayOver stop it.
        if (state == STATE_PLAYING) {
            startProgressCallback();
        }
    }

    @Override
    public void onError(String url, int voiceId, String content) {
        LogUtil.e(content + "播放出错");
        Callback callback;
        for (int i = 0; i < callbacks.size(); i++) {
            callback = callbacks.get(i);
            if (callback != null) {
                callback.onError(url, voiceId, content);
            }
        }
    }

    public String getCurrentPlayUrl(){
        return mPlaybackManager2.getCurrentPlayUrl();
    }

    @Override
    public void onProgress(String url, int voiceId, long progress, long duration) {
        LogUtil.i("TwoNoFocusRecord callback-size"+callbacks.size());
        long playbackmanager2Progress=mPlaybackManager2.getCurrentPosition();
        long playbackmanager2Duration=mPlaybackManager2.getDuration();
        // The progress and duration arguments are replaced by fresh reads from the second manager.
        // Unlike the other fan-outs, this loop does not skip null entries, so every registered
        // callback must be non-null.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onProgress(url, voiceId, playbackmanager2Progress, playbackmanager2Duration);
        }

        // Compares manager 1 with manager 2's current position. Once the gap passes rectifyTime,
        // both players are realigned to manager 2's current position.
        long playbackmanager2Current=mPlaybackManager2.getCurrentPosition();
        // Example: first player at 10800 and second at 10200 is a gap of 600 > 500, so both seek
        // to 10200; a gap of 400 leaves both alone.
        if (Math.abs(mPlaybackManager1.getCurrentPosition() - playbackmanager2Current) > rectifyTime) {
            mPlaybackManager2.seekto(playbackmanager2Current);
            mPlaybackManager1.seekto(playbackmanager2Current);
            LogUtil.e("*********************同步一下1111******************************");
        }
    }
}
