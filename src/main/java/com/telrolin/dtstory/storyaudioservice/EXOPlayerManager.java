/*
 * playUri releases any earlier player, resets the position and the pending seek, requests audio
 * focus and prepares asynchronously. onPrepared then starts playback or parks in PAUSED, depending
 * on mPlayOnFocusGain, which pause, stop, completion, errors and focus loss clear, and which a
 * transient focus loss re-arms. mState decides what pause and reStart may do. mPrepared guards
 * every player call that needs a prepared player, and mCurrentPosition stands in for the live
 * position when there is none.
 */
package com.telrolin.dtstory.storyaudioservice;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_NONE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;

import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.telrolin.dtstory.utils.LogUtil;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

/**
 * 音频播放管理
 * Plays one url at a time through the platform MediaPlayer and reports to its Callback with the
 * PlaybackStateCompat codes: 6 buffering, 3 playing, 2 paused, 1 stopped at the end, 7 error.
 * It holds audio focus while playing: pauses on loss, lowers the volume when it may duck.
 */
public class EXOPlayerManager implements MusicPlayback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    // Audio focus states: 0 = no focus, cannot duck; 1 = no focus, can duck; 2 = focused
    public int mAudioFocus = 0;
    /**
     * The volume used while mAudioFocus is 1, unless silence is set.
     */
    private static final float VOLUME_DUCK = 0.2f;

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private Callback mCallback;
    /**
     * Holds a PlaybackStateCompat value; it starts as NONE, before anything has played.
     */
    private int mState = STATE_NONE;
    private String mCurrentPlayUrl;
    private int mCurrentVoiceId;
    /**
     * 准备好后是否开始播放（暂停于缓冲中时为false）
     */
    private boolean mPlayOnFocusGain;
    /**
     * True from onPrepared until releasePlayer; start, seekTo and getDuration on the player are
     * only called while it is true.
     */
    private boolean mPrepared;
    private boolean mSilence;
    /**
     * In ms, the last saved or target position, returned whenever the live position cannot be
     * read.
     */
    private int mCurrentPosition;
    /**
     * A seek asked for before preparing; onPrepared applies it only when it is above 0.
     */
    private int mSeekWhenPrepared;

    public EXOPlayerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Starts url from the beginning. A downloaded story is played from its local file, while the
     * url stays the one reported to the callback.
     */
    public void playUri(String url, int voiceId) {
        // Releasing first means only one MediaPlayer exists at a time.
        releasePlayer();
        mCurrentPlayUrl = url;
        mCurrentVoiceId = voiceId;
        mCurrentPosition = 0;
        mSeekWhenPrepared = 0;
        mPlayOnFocusGain = true;
        // An empty url goes straight to onError with no player, so the state becomes ERROR and the
        // callback is told.
        if (TextUtils.isEmpty(url)) {
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // A refused focus request does not stop playback; only mAudioFocus stays as it was.
        tryToGetAudioFocus();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setDataSource(getDataSource(url));
            // Volume is applied before start, so silence or ducking holds from the first sample.
            applyVolume();
            setStateAndNotify(STATE_BUFFERING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("playUri " + url + " " + e);
            // The half-built player is passed to onError, which releases it and reports ERROR.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private String getDataSource(String url) {
        StoryBean item = DownloaderManager.getInstance().getStoryBeanByUrl(url);
        // The local file is used only when the download is recorded, finished, has a path and that
        // file exists; otherwise the url is streamed.
        if (item != null && DownloaderManager.getInstance().isFinish(item.getDownloadhashid())
                && !TextUtils.isEmpty(item.getPath()) && KaishuDownUtils.isExis(item.getPath())) {
            return item.getPath();
        }
        return url;
    }

    /**
     * Resumes a paused story; a finished or failed one starts again from the beginning.
     */
    public void reStart() {
        mPlayOnFocusGain = true;
        // A pause during buffering leaves mPrepared false, so this branch is skipped, and the flag
        // set above makes onPrepared start playback instead.
        if (mState == STATE_PAUSED && mPrepared) {
            tryToGetAudioFocus();
            mMediaPlayer.start();
            setStateAndNotify(STATE_PLAYING);
        } else if ((mState == STATE_STOPPED || mState == STATE_ERROR) && !TextUtils.isEmpty(mCurrentPlayUrl)) {
            playUri(mCurrentPlayUrl, mCurrentVoiceId);
        }
    }

    @Override
    public void pause() {
        // Clearing the flag also keeps a pending prepare or a later focus gain from starting
        // playback.
        mPlayOnFocusGain = false;
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            // The position is saved so it is still known once the player is released.
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            setStateAndNotify(STATE_PAUSED);
        } else if (mState == STATE_BUFFERING) {
            // Stays paused once prepared.
            setStateAndNotify(STATE_PAUSED);
        }
    }

    public void seekto(long position) {
        if (mPrepared) {
            mMediaPlayer.seekTo((int) position);
        } else {
            mSeekWhenPrepared = (int) position;
        }
        // Updated in both cases, so getCurrentPosition shows the target before the player is
        // prepared.
        mCurrentPosition = (int) position;
    }

    /**
     * @param releasePlayer true also frees the player and gives up audio focus (service destroyed)
     */
    public void relaxResources(boolean releasePlayer) {
        // With false nothing is released.
        if (releasePlayer) {
            releasePlayer();
            giveUpAudioFocus();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when no player existed, so getDuration and the position reads fall back to
        // the saved values.
        mPrepared = false;
    }

    public void setVolumeSilence(boolean silence) {
        mSilence = silence;
        applyVolume();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            // Silence wins, then ducking; for example, not silent with mAudioFocus 1 gives 0.2 on
            // both channels.
            float volume = mSilence ? 0f : (mAudioFocus == 1 ? VOLUME_DUCK : 1f);
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public String getCurrentPlayUrl() {
        return mCurrentPlayUrl;
    }

    public int getCurrentVoiceId() {
        return mCurrentVoiceId;
    }

    /**
     * ms; the last known position while not prepared
     */
    public long getCurrentPosition() {
        return getCurrentStreamPosition();
    }

    /**
     * ms; 0 until prepared
     */
    public long getDuration() {
        // MediaPlayer reports -1 when the duration is unknown, and the max turns that into 0.
        return mPrepared ? Math.max(0, mMediaPlayer.getDuration()) : 0;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getCurrentStreamPosition() {
        // After completion the state is STOPPED, so this returns mCurrentPosition, which
        // onCompletion set to the full duration.
        if (mPrepared && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mCurrentPosition;
    }

    @Override
    public void setState(int state) {
        // Sets the state without telling the callback, unlike setStateAndNotify.
        mState = state;
    }

    @Override
    public void start() {
        reStart();
    }

    @Override
    public void stop(boolean notifyListeners) {
        mPlayOnFocusGain = false;
        // The position must be saved before releasePlayer, since reading it needs the prepared
        // player.
        updateLastKnownStreamPosition();
        releasePlayer();
        giveUpAudioFocus();
        mState = STATE_STOPPED;
        if (notifyListeners && mCallback != null) {
            mCallback.onPlaybackStatusChanged(mCurrentPlayUrl, mCurrentVoiceId, mState);
        }
    }

    @Override
    public void updateLastKnownStreamPosition() {
        mCurrentPosition = getCurrentStreamPosition();
    }

    @Override
    public void play(String mediaId) {
        // The earlier voice id is kept, because this entry point takes only the media id.
        playUri(mediaId, mCurrentVoiceId);
    }

    @Override
    public void seekTo(int position) {
        seekto(position);
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void setStateAndNotify(int state) {
        mState = state;
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged(mCurrentPlayUrl, mCurrentVoiceId, state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mSeekWhenPrepared > 0) {
            // The saved seek is applied before start, so playback begins at that point.
            mp.seekTo(mSeekWhenPrepared);
        }
        if (mPlayOnFocusGain) {
            mp.start();
            // The state is set before onPlayBegin, so a callback that calls getState there already
            // sees PLAYING.
            mState = STATE_PLAYING;
            if (mCallback != null) {
                mCallback.onPlayBegin(mCurrentPlayUrl, mCurrentVoiceId);
            }
            setStateAndNotify(STATE_PLAYING);
        } else {
            // This is reached when pause came in while buffering.
            setStateAndNotify(STATE_PAUSED);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayOnFocusGain = false;
        // The player is kept, not released, so reStart from STOPPED goes through playUri. Order
        // matters: listeners see STOPPED, then onPlayOver, then onCompletion.
        mCurrentPosition = (int) getDuration();
        setStateAndNotify(STATE_STOPPED);
        if (mCallback != null) {
            mCallback.onPlayOver();
            mCallback.onCompletion(mCurrentPlayUrl, mCurrentVoiceId, "");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e("MediaPlayer error what=" + what + " extra=" + extra);
        mPlayOnFocusGain = false;
        // The saved position is kept; returning true marks the error as handled, so MediaPlayer
        // does not also call onCompletion.
        releasePlayer();
        setStateAndNotify(STATE_ERROR);
        if (mCallback != null) {
            mCallback.onError(mCurrentPlayUrl, mCurrentVoiceId, "播放出错 " + what + "," + extra);
        }
        return true;
    }

    protected void tryToGetAudioFocus() {
        // Asks only when not yet focused; a refused request leaves the value as it was.
        if (mAudioFocus != 2) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = 2;
            }
        }
    }

    protected void giveUpAudioFocus() {
        // Only a held focus is abandoned; in state 0 or 1 nothing is done.
        if (mAudioFocus == 2) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = 0;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtil.e("onAudioFocusChange " + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = 2;
            applyVolume();
            // Resumes what a transient loss paused.
            if (mPlayOnFocusGain && mState == STATE_PAUSED && mPrepared) {
                mMediaPlayer.start();
                setStateAndNotify(STATE_PLAYING);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            mAudioFocus = 1;
            applyVolume();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            mAudioFocus = 0;
            // The resume decision is taken before pause() clears the flag and changes the state. A
            // transient loss while playing re-arms the resume; a permanent loss, or any loss while
            // not playing, leaves it cleared.
            boolean resume = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && mState == STATE_PLAYING;
            pause();
            mPlayOnFocusGain = resume;
        }
    }
}
