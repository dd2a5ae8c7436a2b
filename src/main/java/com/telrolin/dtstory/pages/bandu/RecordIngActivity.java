/*
 * Runs one recording take over a backing track: it starts the two-track playback service and the
 * voice recorder together, shows scrolling lyrics, beat-hit effects and a five-dot countdown, and
 * then turns the recorded PCM into a compressed file. Playback progress arrives through the
 * Callback methods (onProgress, onPlaybackStatusChanged), and recorder events arrive through the
 * VoiceRecorderOperateInterface methods. When playback reports stopped, recording is stopped, a
 * progress dialog is shown and AudioMixProcess runs on a background task; a zero result opens
 * RecordUploadActivity. Plugging or unplugging a headset forces a restart dialog that reseeks
 * playback to zero and starts a fresh PCM file. Data about the current item comes from the shared
 * object returned by RecordBeginActivity.getStaticBandu() and from PrefStore, so both must be
 * filled in before this screen starts.
 */
package com.telrolin.dtstory.pages.bandu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.SongInfo;
import com.telrolin.dtstory.bean.SongMessage;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.recordfunction.Interface.VoiceRecorderOperateInterface;
import com.telrolin.dtstory.recordfunction.RecordInitFunction;
import com.telrolin.dtstory.recordfunction.RecorderEngine;
import com.telrolin.dtstory.recordfunction.VoiceFunction;
import com.telrolin.dtstory.recordfunction.mp3.MP3Recorder;
import com.telrolin.dtstory.recordservice.TwoNoFocusRecordPlayServiceUtil;
import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.LyricsParserUtil;
import com.telrolin.dtstory.utils.LyricsUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.BottomPointLyricsView;
import com.telrolin.dtstory.view.ManyLineLyricsView;
import com.telrolin.dtstory.view.NXHooldeView;
import com.telrolin.dtstory.view.RadiationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.happy.lyrics.LyricsManage;
import com.happy.lyrics.model.LyricsLineInfo;
import com.iflytek.audio.AudioMixProcess;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Receives playback ticks and status changes from the record-play service (it registers itself in
 * luckBoyGoGoGo) and recorder level and state events from VoiceFunction.StartRecordVoice; all of
 * them update the fields below.
 */
public class RecordIngActivity extends KSAbstractActivity implements Callback, VoiceRecorderOperateInterface {
    /**
     * Suffix that getComposeVoiceUrl puts in place of ".pcm" to name the mixed output, so
     * ".../childRecordPcm_123.pcm" becomes ".../childRecordPcm_123.aac".
     */
    public static final String RecordHouzhui = ".aac";
    @BindView(R.id.iv_recording)
    ImageView ivRecording;
    @BindView(R.id.iv_original)
    ImageView ivOriginal;
    @BindView(R.id.tv_original)
    TextView tvOriginal;
    @BindView(R.id.iv_again)
    ImageView ivAgain;
    @BindView(R.id.tv_begintime)
    TextView tv_begintime;
    @BindView(R.id.tv_endtime)
    TextView tv_endtime;
    private TextView tv_zhuanhuan;
    private SimpleDraweeView simple_yindao;
    @BindView(R.id.gif_fresco)
    SimpleDraweeView gif_fresco;
    private SimpleDraweeView gif_jump;
    @BindView(R.id.bar)
    ProgressBar bar;
    @BindView(R.id.lrcViewpoint)
    ViewGroup lrcViewpoint;
    @BindView(R.id.manyLineLyricsView)
    ManyLineLyricsView manyLineLyricsView;
    @BindView(R.id.bottomPointLyricsView)
    BottomPointLyricsView bottomPointLyricsView;
    @BindView(R.id.viewpoint1)
    View viewpoint1;
    @BindView(R.id.viewpoint2)
    View viewpoint2;
    @BindView(R.id.viewpoint3)
    View viewpoint3;
    @BindView(R.id.viewpoint4)
    View viewpoint4;
    @BindView(R.id.viewpoint5)
    View viewpoint5;
    @BindView(R.id.viewRadiation)
    RadiationView radiationView;
    @BindView(R.id.tv_fly)
    TextView tv_fly;
    /**
     * Guard for fly(): true while a floating label is animating, so new labels are dropped until
     * animatorListener clears it at the end of the animation.
     */
    boolean bfly = false;
    /**
     * Passed to TwoNoFocusRecordPlayServiceUtil.setVolume on every toggle; it starts true, which
     * matches the gray icon state set in onClick.
     */
    boolean bQuietExchange = true;//是否安静
    ObjectAnimator animator1;
    private boolean recordVoiceBegin;//是否开始了录音
    private int actualRecordTime;// 录音实际时间
    private int recordTime;//当前的实际录制时间
    /**
     * Path of the PCM file for the current take, replaced on every (re)start by
     * createNewChildVoicePcmUrl; it is read by the mixer, by the size check and by jump().
     */
    private String recordVoicePcmUrl;
    private SongInfo songInfo;
    int voiceType;
    /**
     * One-shot latch for the countdown dots: startfivePointAnim sets it, and only
     * resetFivePointAnim can clear it, which the restart dialog does with false.
     */
    private boolean bfivePointDone = false;
    /**
     * ACTION_AUDIO_BECOMING_NOISY is sent when audio output leaves headphones, so an unplug during
     * the take leads to the forced restart dialog.
     */
    private BroadcastReceiver headsetPlugReceiverNoisy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                handleHeadsetDisconnected();
            }
        }
    };
    /**
     * Handles two kinds of event: Bluetooth headset state changes, checked against the adapter's
     * current profile state rather than the intent extras, and wired plug events; both lead to
     * handleHeadsetconnected.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                if (BluetoothHeadset.STATE_CONNECTED == BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    handleHeadsetconnected();
                }
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    // Only the plugged-in state (1) is handled here; unplugging is left to
                    // headsetPlugReceiverNoisy.
                    if (intent.getIntExtra("state", 0) == 1) { //headset plugged in
                        handleHeadsetconnected();
                    }
                }
            }
        }
    };// 检测耳机插拔广播接收
    /**
     * Shared by every fly() call; only onAnimationEnd does anything, re-opening the guard.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            bfly = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * Shows the text at full opacity and animates it 120dp upward while fading to 0 over 1 s;
     * calls made while the previous label is still moving are ignored.
     */
    private void fly(String cc) {
        if (bfly) {
            return;
        }
        bfly = true;
        tv_fly.setText(cc);
        tv_fly.setAlpha(1);
        // Negative so the translation moves the label up the screen.
        int h = -CommonUtils.dp2px(120);
        tv_fly.animate().alpha(0).setDuration(1000).start();
        tv_fly.setTranslationY(0);
        tv_fly.animate().translationY(h).setDuration(1000).start();
        tv_fly.animate().setListener(animatorListener);
    }

    // ---------------------------------------------录音 start--------------------------------------------

    private void initRecordFileDir() {
        //设置存放录音文件的文件夹目录
        RecordInitFunction.Initialise(getApplication());
        // Clears the seconds counter that recordVoiceStateChanged fills in.
        recordTime = 0;
    }

    private String getRecordVoicePcmUrl() {
        return recordVoicePcmUrl;
    }

    /**
     * Returns null before any take has created a PCM path; otherwise it only swaps the extension,
     * so the output lands next to the PCM file.
     */
    private String getComposeVoiceUrl() {
        String str = null;
        if (!TextUtils.isEmpty(recordVoicePcmUrl)) {
            str = recordVoicePcmUrl.replace(".pcm", RecordHouzhui);
        }
        return str;
    }

    /**
     * Builds a new timestamped PCM path inside the directory for this id and voice type, keeps it
     * in recordVoicePcmUrl and also stores it on the shared bandu object, so each take writes to a
     * new file name.
     */
    private String createNewChildVoicePcmUrl(int id, int voiceType) {
        String dir = BanduRecordFileDirUtil.createRecordItemDir(null, id, voiceType);
        recordVoicePcmUrl = dir + "/childRecordPcm_" + System.currentTimeMillis() + ".pcm";
        RecordBeginActivity.getStaticBandu().setPcmFilePath(recordVoicePcmUrl);
        return recordVoicePcmUrl;
    }

    // ---------------------------------------------录音 end--------------------------------------------

    private void toPause() {
        // Pauses the backing playback, the radiation view and the button icon together; toRestart
        // is the exact opposite.
        ivRecording.setImageResource(R.drawable.icon_suspended_2x);
        TwoNoFocusRecordPlayServiceUtil.pausePlay2(getContext());
        radiationView.pause();
    }

    private void toRestart() {
        ivRecording.setImageResource(R.drawable.icon_recording_01_2x);
        TwoNoFocusRecordPlayServiceUtil.reStart();
        radiationView.restart();
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound views; initView calls it last
     * before the session starts.
     */
    public void initRecordAbout() {
        initRecordFileDir();
        ivRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bandu-id", mBanduId);
                jsonObject.put("voice-type", voiceType);
                AnalysisBehaviorPointRecoder.recording_read_record_record(jsonObject.toString());

                // The record button toggles on the playback service's state rather than the
                // recorder's, so pause and resume follow the music.
                if (TwoNoFocusRecordPlayServiceUtil.isPlaying()) {
                    LogUtil.e("ivRecording.setOnClickListene");
                    toPause();
                } else {
                    toRestart();
                }
            }
        });
        // 本音
        ivOriginal.setOnClickListener(this);
        tvOriginal.setOnClickListener(this);

        ivAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true keeps a Cancel button, because this restart is optional; headset-triggered
                // restarts pass false.
                reRerecord("同学，你要重新开始吗？", "重新开始", true);
            }
        });
    }

    /**
     * Back and close are handled first and return before super.onClick; only the original-voice
     * button and label are handled in the switch.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_close) {
            onBackPressed();
            return;
        }

        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_original:
            case R.id.tv_original:
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bandu-id", mBanduId);
                jsonObject.put("voice-type", voiceType);
                AnalysisBehaviorPointRecoder.recording_read_record_origin_audio(jsonObject.toString());

                // Each tap flips the original-voice setting and recolors the icon and label to
                // match: gray for true, yellow for false.
                bQuietExchange = !bQuietExchange;
                TwoNoFocusRecordPlayServiceUtil.setVolume(bQuietExchange);
                if (bQuietExchange) {
                    ivOriginal.setImageResource(R.drawable.icon_original_gray);
                    tvOriginal.setTextColor(getResources().getColor(R.color.gray_999));
                } else {
                    ivOriginal.setImageResource(R.drawable.icon_original_yellow);
                    tvOriginal.setTextColor(getResources().getColor(R.color.colorYellow));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Back never exits directly; it opens the confirmation dialog in quitTip.
     */
    @Override
    public void onBackPressed() {
        quitTip();
    }

    /**
     * Reads the play state before toPause runs at the end, so Cancel can put back exactly what was
     * there: resume if it was playing, otherwise stay paused.
     */
    private void quitTip() {
        boolean bplay = TwoNoFocusRecordPlayServiceUtil.isPlaying();
        MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("同学累了，先不录了？");
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (bplay) {
                    toRestart();
                } else {
                    LogUtil.e("quitTip");
                    toPause();
                }
            }
        });
        mMaterialDialog.setPositiveButton("先不录了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bandu-id", mBanduId);
                jsonObject.put("voice-type", voiceType);
                AnalysisBehaviorPointRecoder.recording_read_record_record_cacel(jsonObject.toString());
                // Calls the superclass method through the qualified super, because calling
                // onBackPressed here would reach the override and open the dialog again.
                RecordIngActivity.super.onBackPressed();
            }
        });
        mMaterialDialog.show();
        LogUtil.e("quitTip 222");
        // Playback is paused while the dialog is up, after bplay has already captured the earlier
        // state.
        toPause();

    }

    /**
     * Holds the restart dialog on screen so a new request, such as a second headset event,
     * dismisses the old one before showing another.
     */
    MaterialDialog mMaterialDialogreRerecord;

    private void reRerecord(String titleString, String postiveButton, boolean bneg) {
        if (mMaterialDialogreRerecord != null) {
            mMaterialDialogreRerecord.dismiss();
        }
        // Captured before toPause at the end of this method, for the same restore-on-cancel logic
        // as quitTip.
        boolean bplay2 = TwoNoFocusRecordPlayServiceUtil.isPlaying();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bandu-id", mBanduId);
        jsonObject.put("voice-type", voiceType);
        AnalysisBehaviorPointRecoder.recording_read_record_re_record(jsonObject.toString());

        mMaterialDialogreRerecord = new MaterialDialog(getContext());
        mMaterialDialogreRerecord.setTitle("提示");
        mMaterialDialogreRerecord.setMessage(titleString);

        // Headset changes pass false, so only the confirm button is shown and the restart cannot
        // be declined.
        if (bneg) {
            mMaterialDialogreRerecord.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialogreRerecord.dismiss();
                    if (bplay2) {
                        toRestart();
                    } else {
                        LogUtil.e("reRerecord");
                        toPause();
                    }
                }
            });
        }
        mMaterialDialogreRerecord.setPositiveButton(postiveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialogreRerecord.dismiss();

                // Restart order: resume playback, show the dots again and re-arm them, seek to
                // zero, reset the lyric index, set the recorder's static flag, delete leftover
                // files, then record into a new PCM file.
                toRestart();
                resetFivePointAnim(1, false);

                TwoNoFocusRecordPlayServiceUtil.seekTo(0);
                bottomPointLyricsView.resetIndex();

                // The same static flag destoryRes sets just before stopping the recorder.
                MP3Recorder.bJumpOut = true;

                //清空文件夹
                VoiceFunction.clearRecordNoUseFile(mBanduId, voiceType);
                String url = createNewChildVoicePcmUrl(mBanduId, voiceType);
                VoiceFunction.StartRecordVoice(url, RecordIngActivity.this);
                // Clears the per-word hit marks so a restarted take is scored from zero;
                // lyricsParser is set by initLrc's background task, which may not have finished
                // yet when this dialog is confirmed.
                if (lyricsParser != null && lyricsParser.lyricsWordsTimePoints != null) {
                    for (int i = 0; i < lyricsParser.lyricsWordsTimePoints.size(); i++) {
                        lyricsParser.lyricsWordsTimePoints.get(i).bselect = false;
                    }
                }


            }
        });
        mMaterialDialogreRerecord.show();
        LogUtil.e("reRerecord2222");
        // Pauses playback while the dialog waits; confirming calls toRestart again.
        toPause();

    }

    /**
     * Runs once per latch. All five dots become visible, then fade out over 300 ms each in reverse
     * order at one-second steps: viewpoint5 at 0 ms, viewpoint4 at 1000 ms, and so on to
     * viewpoint1 at 4000 ms, so they act as a countdown.
     */
    private void startfivePointAnim() {
        if (bfivePointDone == true) {
            return;
        }
        bfivePointDone = true;
        List<View> vs = new ArrayList<>();

        vs.add(viewpoint5);
        vs.add(viewpoint4);
        vs.add(viewpoint3);
        vs.add(viewpoint2);
        vs.add(viewpoint1);

        viewpoint1.setAlpha(1);
        viewpoint2.setAlpha(1);
        viewpoint3.setAlpha(1);
        viewpoint4.setAlpha(1);

        viewpoint5.setAlpha(1);
        for (int i = 0; i < vs.size(); i++) {
            // ViewPropertyAnimator starts by itself on the next frame, so no start() call is
            // needed; the delay i*1000 sets the step.
            vs.get(i).animate().alpha(0).setDuration(300).setStartDelay(i * 1000);
        }
    }

    /**
     * Sets all dots to one alpha, cancels any running fades and sets the latch: (1,false) after a
     * restart shows the dots and re-arms them, and (0,true) from onProgress hides them and blocks
     * another countdown.
     */
    private void resetFivePointAnim(float alpha, boolean bdone) {
        bfivePointDone = bdone;

        viewpoint1.setAlpha(alpha);
        viewpoint2.setAlpha(alpha);
        viewpoint3.setAlpha(alpha);
        viewpoint4.setAlpha(alpha);
        viewpoint5.setAlpha(alpha);

        viewpoint1.animate().cancel();
        viewpoint2.animate().cancel();
        viewpoint3.animate().cancel();
        viewpoint4.animate().cancel();
        viewpoint5.animate().cancel();

    }

    /**
     * Both this method and goRecordFailState only clear recordVoiceBegin; they differ only in the
     * log line.
     */
    private void goRecordSuccessState() {
        recordVoiceBegin = false;
        LogUtil.e("完成录音");
    }

    private void goRecordFailState() {
        recordVoiceBegin = false;
        LogUtil.e("点击开始录音");
    }

    /**
     * Falls back to a fixed title when the shared bandu object is missing.
     */
    @Override
    protected String getTitleName() {
        if (RecordBeginActivity.getStaticBandu() != null) {
            return RecordBeginActivity.getStaticBandu().getName();
        }
        return "伴读";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recording;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Name of the gif last set by setUpGif; a repeat of the same name returns early, so 8 hits, a
     * miss, then 8 hits again shows no second recording_8step animation.
     */
    String oldUri;

    int handlercount = 0;

    /**
     * Loads asset "<str>.gif" into gif_fresco with autoplay; flag 2 slides it out and back, flag 3
     * sweeps it across the screen, and other values only swap the image.
     */
    private void setUpGif(String str, int flag) {
        if (str.equals(oldUri)) {
            return;
        }
        oldUri = str;
        final Uri uri = Uri.parse("asset:///" + str + ".gif");
        //设置Uri
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true) //自动播放gif动画
                .build();
        //设置Controller
        gif_fresco.setController(controller);
        if (flag == 2) {
            moveOutAndBack();
        } else if (flag == 3) {
            moveToRight();
        }
    }

    private void moveToRight() {
        // A running animator on the same view is cancelled first, so two translationX animations
        // never run together.
        if (animator1 != null && animator1.isRunning()) {
            animator1.cancel();
            animator1 = null;
        }
        gif_fresco.setVisibility(View.VISIBLE);
        int x = -CommonUtils.dp2px(100);
        // Moves from 100dp left of its layout position to the full screen width over 2.4 s at
        // constant speed, then hides the view in onAnimationEnd.
        animator1 = ObjectAnimator.ofFloat(gif_fresco, "translationX", x, CommonUtils.getScreenW());
        animator1.setDuration(2400);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gif_fresco.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.start();
    }

    private void moveOutAndBack() {
        if (animator1 != null && animator1.isRunning()) {
            animator1.cancel();
            animator1 = null;
        }
        gif_fresco.setVisibility(View.VISIBLE);
        int x = -CommonUtils.dp2px(100);
        // Moves from -100dp to +100dp over 2 s; with REVERSE and one repeat it comes back, so the
        // whole run takes 4 s before the view is hidden.
        animator1 = ObjectAnimator.ofFloat(gif_fresco, "translationX", x, CommonUtils.dp2px(100));
        animator1.setDuration(2000);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        animator1.setRepeatMode(ObjectAnimator.REVERSE);
        animator1.setRepeatCount(1);
        animator1.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gif_fresco.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.start();
    }

    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        getContext().registerReceiver(headsetPlugReceiverNoisy, intentFilter);
    }

    /**
     * Nulling the field makes a second call skip unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterHeadsetPlugReceiver() {
        if (headsetPlugReceiverNoisy != null) {
            getContext().unregisterReceiver(headsetPlugReceiverNoisy);
            headsetPlugReceiverNoisy = null;
        }
    }

    /**
     * The same receiver is registered under two filters; one unregisterReceiver call in
     * unregisterHeadsetPlugReceiverPlugIn removes both registrations.
     */
    private void registerHeadsetPlugReceiverPlugIn() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        getContext().registerReceiver(headsetPlugReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        getContext().registerReceiver(headsetPlugReceiver, intentFilter);
    }

    private void unregisterHeadsetPlugReceiverPlugIn() {

        if (headsetPlugReceiver != null) {
            getContext().unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
    }

    /**
     * Any unplug makes the user restart; the dialog has no Cancel button.
     */
    private void handleHeadsetDisconnected() {
        reRerecord("耳机拔出，需要重新开始录音", "确定", false);
        LogUtil.e("dis@@@@@@@@@@@@@@@@@@@@@");
    }

    /**
     * Counts connect events since the screen opened, so that only the very first can be skipped.
     */
    int showcounthandleHeadsetconnected = 0;

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current plugged state
     * at once; firstEnterEJState is set before registering so that this replayed event does not
     * restart the take.
     */
    private void handleHeadsetconnected() {
        showcounthandleHeadsetconnected++;
        // the first connect event after entering with a headset already plugged in is ignored
        if (showcounthandleHeadsetconnected == 1 && firstEnterEJState == true) {
            LogUtil.e("connect return @@@@@@@@@@@@@@@@@@@@@");
            return;
        }
        LogUtil.e("connect@@@@@@@@@@@@@@@@@@@@@");
        reRerecord("耳机插入，需要重新开始录音", "确定", false);
    }

    boolean firstEnterEJState = false;
    private int mBanduId;
    /**
     * Random 0, 1 or 2, chosen once per screen and passed to every NXHooldeView made in
     * startFlowerStarAnimation.
     */
    private int inStepGroupType;//0 1 2
    private LyricsParserUtil lyricsParser;
    private TreeMap<Integer, LyricsLineInfo> lyricsLineTreeMap;

    /**
     * Leaves early, finishing the activity, when the shared bandu object, the stored voice type or
     * the id is missing or negative, or when the backing-track path is empty; otherwise it builds
     * songInfo from the shared paths, installs the hit callback and starts the session.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AnalysisBehaviorPointRecoder.recording_read_record_show();
        if (RecordBeginActivity.getStaticBandu() == null) {
            finish();
            return;
        }
        voiceType = PrefStore.getInstance().getCurrentRecordVoiceType();
        mBanduId = PrefStore.getInstance().getCurrentRecordBanduId();
        if (voiceType < 0 || mBanduId < 0) {
            finish();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bandu-id", mBanduId);
        jsonObject.put("voice-type", voiceType);
        AnalysisBehaviorPointRecoder.recording_read_record_read_rec_show(jsonObject.toString());
        // 3: playing
        if (MusicServiceUtil.getCurrentPlayState() == 3) {
            MusicServiceUtil.pausePlay(getContext());
        }

        // Read before the receivers are registered, so handleHeadsetconnected can tell the
        // replayed sticky event apart from a real plug-in.
        firstEnterEJState = CommonUtils.isWiredHeadsetOn(getContext());
        registerHeadsetPlugReceiver();
        registerHeadsetPlugReceiverPlugIn();
        Random r = new Random();
        // nextInt(3) yields 0, 1 or 2 only.
        inStepGroupType = r.nextInt(3);
        LogUtil.d("---- inStepGroupType=" + inStepGroupType);
        songInfo = new SongInfo();
        songInfo.setDisplayName("一东one");
        // If reading the duration throws, the exception is only printed and the activity carries
        // on with whatever duration songInfo already held.
        try {
            if (TextUtils.isEmpty(RecordBeginActivity.getStaticBandu().getBgvoiceurlFilePath())) {
                finish();
                ToastUtil.showMessage("伴奏文件异常");
                return;
            }
            songInfo.setDuration(readFileGetDuration(new File(RecordBeginActivity.getStaticBandu().getBgvoiceurlFilePath())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        songInfo.setFileExt("");
        songInfo.setBgFilePath(RecordBeginActivity.getStaticBandu().getBgvoiceurlFilePath());
        songInfo.setOrigalFilePath(RecordBeginActivity.getStaticBandu().getOrivoiceurlFilePath());
        songInfo.setKscUrl(RecordBeginActivity.getStaticBandu().getKscurlFilePath());
        songInfo.setPlayProgress(0);
        songInfo.setType(0);

        // Both lyric views stay without lyrics until initLrc's onPostExecute hands them the parsed
        // data.
        manyLineLyricsView.setHasLrc(false);
        bottomPointLyricsView.setHasLrc(false);
        // Each hit grows the streak, sprays flowers and pulses the radiation view; 16 is checked
        // before 8, so hits 8, 16, 24, 32 show recording_8step, recording_15step, recording_8step,
        // recording_15step, each with an "X<count>" label. A missed line resets the streak to 0.
        bottomPointLyricsView.hePai = new BottomPointLyricsView.HePai() {
            @Override
            public void onHePai(int line, int word) {
                radiationView.yesHepai();
                {
                    hepaiCount++;
                    startFlowerStarAnimation(lrcViewpoint);

                    if (hepaiCount % 16 == 0) {
                        setUpGif("recording_15step", 3);
                        fly("X" + hepaiCount);
                    } else if (hepaiCount % 8 == 0) {
                        setUpGif("recording_8step", 2);
                        fly("X" + hepaiCount);
                    }
                }
            }

            @Override
            public void noHepai(int line) {
                radiationView.noHepai();
                hepaiCount = 0;
            }
        };

        initRecordAbout();
        firstYindaoDialog();
    }

    private void firstYindaoDialog() {
        luckBoyGoGoGo();

    }

    /**
     * Starts a take: it resolves the lyrics file, queues parsing on the view's message queue,
     * starts playback with this activity as callback, clears leftover files, begins recording into
     * a new PCM path, and shows the start gif.
     */
    private void luckBoyGoGoGo() {
        final String lrcFilePath = LyricsUtil.loadLyrics(songInfo.getTitle(), songInfo.getSinger(), songInfo.getDisplayName(), songInfo.getKscUrl(), SongMessage.LRCTYPELRC);
        manyLineLyricsView.post(new Runnable() {
            @Override
            public void run() {
                initLrc(lrcFilePath, true);
            }
        });
        TwoNoFocusRecordPlayServiceUtil.play(getContext(), songInfo.getOrigalFilePath(), songInfo.getOrigalVoiceFileId(), songInfo.getBgFilePath(), songInfo.getBgVoiceFileId(), this);
        //清空文件夹
        VoiceFunction.clearRecordNoUseFile(mBanduId, voiceType);
        String url = createNewChildVoicePcmUrl(mBanduId, voiceType);
        VoiceFunction.StartRecordVoice(url, RecordIngActivity.this);
        setUpGif("record_start", 2);

    }

    /**
     * Selects the first track whose MIME type starts with "audio/" and converts its KEY_DURATION
     * from microseconds to milliseconds, e.g. 185,000,000 µs gives 185000 ms.
     */
    private long readFileGetDuration(File audioFile) throws InvalidInputException,
            FileNotFoundException, IOException {

        MediaExtractor extractor = new MediaExtractor();
        String[] pathSplit = audioFile.getPath().split("\\.");
        String fileExtension = pathSplit[pathSplit.length - 1];

        long inputFileSize = audioFile.length();

        extractor.setDataSource(audioFile.getPath());

        // Read track header
        MediaFormat format = null;
        int i, tracks = extractor.getTrackCount();
        for (i = 0; i < tracks; ++i) {
            format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                extractor.selectTrack(i);
                break;
            }
        }
        // i equals tracks only when the loop ran to the end without a break, meaning no audio
        // track exists.
        if (i == tracks) {
            throw new InvalidInputException("No audio track found in " + audioFile);
        }

        int inputChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int inputSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        long inputDurationUs = format.getLong(MediaFormat.KEY_DURATION);

        extractor.release();
        long durationMS = (long) (format.getLong(MediaFormat.KEY_DURATION) / 1000.0f);
        return durationMS;
    }

    /**
     * Reads the container's duration metadata, a millisecond string, and parses it to int.
     */
    public int readAccDuration(String url) {
        Uri uri = Uri.parse(url);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getContext(), uri);
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int miu = Integer.parseInt(duration);
        return miu;
    }

    int hepaiCount = 0;
    /**
     * destoryRes runs from both jump() and onDestroy; this flag makes the second call a no-op.
     */
    boolean bDestoryed = false;

    /**
     * Receiver removal is wrapped in try because unregisterReceiver throws when the receiver was
     * never registered, as happens when initView finished early.
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterHeadsetPlugReceiver();
            unregisterHeadsetPlugReceiverPlugIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalysisBehaviorPointRecoder.recording_read_record_back();
        destoryRes();

        super.onDestroy();
    }

    /**
     * Stops the radiation view, sets the recorder's static flag, stops recording, then detaches
     * this callback and unbinds the play service.
     */
    private void destoryRes() {
        if (bDestoryed) {
            return;
        }
        bDestoryed = true;
        radiationView.stopOnDestroy();
        MP3Recorder.bJumpOut = true;
        VoiceFunction.StopRecordVoice(true);
        TwoNoFocusRecordPlayServiceUtil.removePlayingCallBack(this);
        TwoNoFocusRecordPlayServiceUtil.unbindRecordPlayService(getContext());
    }

    /**
     * Parses lyrics on a background thread, from a file when createLrcFile is true and otherwise
     * through getLyricsParserByInputStream, finds the countdown window, and then gives the parser
     * to both lyric views on the UI thread.
     */
    private void initLrc(final String lrcFilePathOrUrl, final boolean createLrcFile) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                if (createLrcFile) {
                    lyricsParser = LyricsManage.getLyricsParser(new File(lrcFilePathOrUrl));
                } else {
                    lyricsParser = LyricsManage.getLyricsParserByInputStream(lrcFilePathOrUrl);
                }
                // Cancelling here means onCancelled runs instead of onPostExecute, so the views
                // keep showing no lyrics.
                if (null == lyricsParser.getDefLyricsLineTreeMap()) {
                    this.cancel(true);
                    return null;
                }

                // first line starting after 5s: the five-point countdown runs in the 5s before it
                Iterator<Integer> iterator = lyricsParser.getDefLyricsLineTreeMap().keySet().iterator();
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    LyricsLineInfo value = lyricsParser.getDefLyricsLineTreeMap().get(key);
                    long startTime;
                    startTime = value.getStartTime();
                    if (startTime > 5000) {
                        // Example: lines starting at 2000 ms and 8000 ms give beginStepTime 3000
                        // and beginEndTime equal to the second line's end; if no line starts after
                        // 5000 ms both stay 0 and no countdown is shown.
                        beginStepTime = startTime - 5000;
                        beginEndTime = value.getEndTime();
                        break;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                lyricsLineTreeMap = lyricsParser.getDefLyricsLineTreeMap();
                if ((lyricsLineTreeMap == null) || (lyricsLineTreeMap.size() == 0)) {
                    return;
                } else {
                    manyLineLyricsView.init(lyricsParser);
                    manyLineLyricsView.setHasLrc(true);
                    bottomPointLyricsView.init(lyricsParser);
                    bottomPointLyricsView.setHasLrc(true);
                    bottomPointLyricsView.setLyricType(voiceType);
                    if (lyricsParser != null) {
                        int width = CommonUtils.getScreenW();
                        // Holds the song duration in milliseconds despite its name; it sets the
                        // progress bar's maximum, the end-time label and the first argument of
                        // setMp3Info.
                        int height = (int) songInfo.getDuration();
                        bottomPointLyricsView.setMp3Info(height, width, lyricsParser.lyricsWordsTimePoints);
                        bar.setMax(height);
                        tv_endtime.setText(CommonUtils.longToTime(height, "mm:ss"));
                    }
                    if (songInfo != null) {
                        manyLineLyricsView.showLrc((int) songInfo.getPlayProgress());
                    }
                }
            }
        }.execute("");

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("onPause");

        // Leaving the screen pauses playback through the same path as the pause button.
        toPause();
    }

    /**
     * Called on each playback tick with the position in ms; it moves the lyrics, progress bar and
     * elapsed-time label, then drives the countdown dots.
     */
    @Override
    public void onProgress(String string, int type, long currentTime, long totalTime) {
        manyLineLyricsView.showLrc((int) currentTime);
        bottomPointLyricsView.freshProgress();
        bar.setProgress((int) currentTime);
        tv_begintime.setText(CommonUtils.longToTime(currentTime, "mm:ss"));

        // With beginStepTime 3000 and beginEndTime 11000, the countdown starts at 3500 ms and
        // stays latched, and at 11000 ms the dots are hidden for good; before 3500 ms neither
        // branch runs. When beginStepTime is 0 the else branch holds from the first tick, so the
        // dots stay hidden.
        if (beginStepTime > 0 && currentTime >= beginStepTime + 500 && beginEndTime > currentTime) {
            startfivePointAnim();
        } else if (currentTime >= beginEndTime) {
            resetFivePointAnim(0, true);
        }

    }

    @Override
    public void onCompletion(String arg0, int type, String msg) {
    }

    @Override
    public void onError(String arg0, int type, String msg) {
    }

    @Override
    public void onPlayBegin(String arg0, int currentTime) {
    }

    @Override
    public void onPlayOver() {
    }

    @Override
    public void onPlaybackStatusChanged(String string, int position, int status) {
        switch (status) {
            case 3: // playing

                break;
            case 2: // paused
                bottomPointLyricsView.stopAnim();
                break;
            case 1: // stopped
                // Stopped marks the end of the take: the recorder is stopped if it had begun,
                // completion is logged, and processing starts.
                if (recordVoiceBegin) {
                    VoiceFunction.StopRecordVoice(true);
                    ivRecording.setImageResource(R.drawable.icon_suspended_2x);
                }
                analyRecord();
                popDealingDailog();
                break;
        }
    }

    /**
     * Reports the backing track's duration from songInfo, not the recorded length.
     */
    private void analyRecord() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bandu-id", mBanduId);
        jsonObject.put("voice-type", voiceType);
        jsonObject.put("record-time", "" + songInfo.getDuration());
        AnalysisBehaviorPointRecoder.recording_read_record_record_complete(jsonObject.toString());
    }

    private DialogPlus yindaoDialog;

    /**
     * Two-step guide: the first tap swaps in the second image, and the next tap dismisses the
     * dialog, clears it so a later call builds a new one, and starts a take through luckBoyGoGoGo.
     */
    protected void yindaoDailog() {
        record_step = 1;
        ViewHolder holder = new ViewHolder(R.layout.dialog_record_yindao);
        if (yindaoDialog == null) {
            yindaoDialog = DialogPlus
                    .newDialog(getContext())
                    .setContentHolder(holder)
                    .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setMargin(0, 0, 0, 0)
                    .setBackgroundColorResId(R.color.transparent)
                    .setGravity(Gravity.CENTER)
                    .setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    }).setOnCancelListener(null).setOnClickListener(null).setExpanded(false)
                    .setCancelable(false).create();
        }
        simple_yindao = (SimpleDraweeView) yindaoDialog.findViewById(R.id.simple_yindao);
        simple_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record_step == 1) {
                    record_step = 2;
                    try {
                        FrescoUtils.bindFrescoFromResource(simple_yindao, R.drawable.record_yindao2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (yindaoDialog != null && yindaoDialog.isShowing()) {
                        yindaoDialog.dismiss();
                        record_step = 1;
                        simple_yindao = null;
                        yindaoDialog = null;
                        luckBoyGoGoGo();
                    }
                }
            }
        });

        FrescoUtils.bindFrescoFromResource(simple_yindao, R.drawable.record_yindao1);
        yindaoDialog.show();
    }


    private DialogPlus dealWithDialog;

    /**
     * The what code of the progress ticks, so they can be removed with removeMessages.
     */
    final int MSGFLAG = 432;
    /**
     * Passed to both mixer calls; jump() multiplies it by 1000 and truncates, e.g. 12.5 becomes
     * 12500.
     */
    Float hechengDuration = new Float(0);
    /**
     * Simulated progress: each tick adds 4% and re-posts itself after 1 s, so tick 1 shows 4%,
     * tick 23 shows 92% and tick 24 (96) is capped at 95%. The loop stops once the dialog is gone
     * or not showing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handlercount++;
            if (dealWithDialog == null || !dealWithDialog.isShowing() || tv_zhuanhuan == null) {
                handler.removeMessages(MSGFLAG);
                return;
            }
            if (handlercount * 4 > 95) {
                tv_zhuanhuan.setText("正在生成…95%");
                handler.sendEmptyMessageDelayed(MSGFLAG, 1000);
            } else {
                tv_zhuanhuan.setText("正在生成…" + handlercount * 4 + "%");
                handler.sendEmptyMessageDelayed(MSGFLAG, 1000);
            }
        }
    };

    /**
     * The dialog is built once and reused; each call rebinds the text view and loading gif, shows
     * it, starts the one-second ticker and then starts mixing.
     */
    protected void popDealingDailog() {
        ViewHolder holder = new ViewHolder(R.layout.dialog_dealing_with);
        if (dealWithDialog == null) {
            dealWithDialog = DialogPlus
                    .newDialog(getContext())
                    .setContentHolder(holder)
                    .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setMargin(0, 0, 0, 0)
                    .setBackgroundColorResId(R.color.transparent)
                    .setGravity(Gravity.CENTER)
                    .setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    }).setOnCancelListener(null).setOnClickListener(null).setExpanded(false)
                    .setCancelable(false).create();
        }

        tv_zhuanhuan = (TextView) dealWithDialog.findViewById(R.id.tv_zhuanhuan);
        gif_jump = (SimpleDraweeView) dealWithDialog.findViewById(R.id.gif_jump);
        final Uri uri = Uri.parse("asset:///" + "gif_loading_jump" + ".gif");
        //设置Uri
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true) //自动播放gif动画
                .build();
        //设置Controller
        gif_jump.setController(controller);
        dealWithDialog.show();
        handler.sendEmptyMessageDelayed(MSGFLAG, 1000);
        xunfeiHecheng();
    }

    private boolean bHecheng = false;

    /**
     * bHecheng blocks a second mix while one is running. An empty or missing PCM file ends
     * processing with a toast and closes the dialog, so jump() is only reached with a recorded
     * file.
     */
    private void xunfeiHecheng() {

        if (bHecheng == true) {
            return;
        }

        {//判断录音文件大小
            File f = new File(getRecordVoicePcmUrl());
            if (!f.exists() || f.length() <= 0) {
                ToastUtil.showMessage("录音文件有误，请确保开启录音权限");
                if (dealWithDialog != null && dealWithDialog.isShowing()) {
                    dealWithDialog.dismiss();
                    if (handler != null) {
                        handler.removeMessages(MSGFLAG);
                    }
                }
                return;
            }
        }

        bHecheng = true;
        // Read on the UI thread before the task starts: with a wired headset the backing track is
        // mixed with the voice, and without one only the voice is passed through VoiceDenoise;
        // both write to getComposeVoiceUrl().
        final boolean useHeadset = CommonUtils.isWiredHeadsetOn(getContext());
        new AsyncTask<Void, Void, Integer>() {


            @Override
            protected Integer doInBackground(Void... params) {
                if (useHeadset) {
                    LogUtil.e("开始耳机转换AudioMixProcess");
                    int r = AudioMixProcess.AudioMix(songInfo.getBgFilePath(), getRecordVoicePcmUrl(), 0.0f, getComposeVoiceUrl(), 22050, 2, 16, 1, hechengDuration);
                    LogUtil.e("结束转换AudioMixProcess");
                    return r;
                } else {
                    LogUtil.e("开始非耳机转换AudioMixProcess");
                    int r = AudioMixProcess.VoiceDenoise(getRecordVoicePcmUrl(), getComposeVoiceUrl(), 22050, 1, 16, 1, hechengDuration);
                    LogUtil.e("结束转换AudioMixProcess");
                    return r;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Cleared before the result is checked, so a failed mix can be tried again.
                bHecheng = false;
                {
                    if (dealWithDialog != null && dealWithDialog.isShowing()) {
                        dealWithDialog.dismiss();
                        handler.removeMessages(MSGFLAG);
                    }
                }
                // Only 0 counts as success and moves on to the upload screen; any other value just
                // shows a toast and logs it.
                if (result == 0) {
                    jump();
                } else {
                    ToastUtil.showMessage("合成失败");
                    LogUtil.e("合成失败" + result);
                }
            }

        }.execute();

    }

    /**
     * Thrown by readFileGetDuration when the file has no audio track; initView catches it along
     * with every other exception.
     */
    public class InvalidInputException extends Exception {

        private static final long serialVersionUID = -2505698991597837165L;

        public InvalidInputException(String msg) {
            super(msg);
        }
    }

    /**
     * Releases the recorder and playback first, then finishes and opens the upload screen with the
     * per-word hit points, the PCM path and the mixed duration in ms; lyricsParser must already be
     * set by initLrc.
     */
    private void jump() {
        destoryRes();
        finish();

        int duration = (int) (hechengDuration * 1000);

        Intent i = new Intent(getContext(), RecordUploadActivity.class);
        i.putExtra("hepaiPoints", lyricsParser.lyricsWordsTimePoints);
        i.putExtra("url", recordVoicePcmUrl);
        i.putExtra("time", duration);
        LogUtil.w("RecordingActivity ---- put voiceType=" + voiceType);
        CommonUtils.startActivity(getContext(), i);
    }

    /**
     * Eight level icons; recordVoiceStateChanged picks one by voice level.
     */
    int ress[] = new int[]{R.drawable.icon_recording_00_2x, R.drawable.icon_recording_01_2x, R.drawable.icon_recording_02_2x, R.drawable.icon_recording_03_2x, R.drawable.icon_recording_04_2x, R.drawable.icon_recording_05_2x, R.drawable.icon_recording_06_2x, R.drawable.icon_recording_07_2x};

    /**
     * Stops voice playback and zeroes actualRecordTime on every call, but resets recordTime only
     * on the first call of a take, while recordVoiceBegin is still false.
     */
    @Override
    public void recordVoiceBegin() {
        VoiceFunction.StopVoice();
        actualRecordTime = 0;
        if (!recordVoiceBegin) {
            recordVoiceBegin = true;
            recordTime = 0;
        }
    }

    @Override
    public void recordVoiceStateChanged(int voiceDb, long voiceTime) {
        if (voiceTime > 0) {
            // Integer division by 1000, so 12345 becomes 12.
            recordTime = (int) (voiceTime / 1000);
            LogUtil.i(voiceDb + "   录音的音量");
            // Half the level, clamped to the last index: voiceDb 9 gives icon 4, and voiceDb 30
            // gives 15, clamped to 7.
            int am = voiceDb / 2;
            am = am > ress.length - 1 ? ress.length - 1 : am;
            if (ivRecording != null) {
                if (RecorderEngine.getInstance().isPausedRecordVoice()) {
                    ivRecording.setImageResource(R.drawable.icon_suspended_2x);
                } else {
                    ivRecording.setImageResource(ress[am]);
                }
            }

        }
    }

    /**
     * Only matters after a take began; a non-zero actualRecordTime, which recordVoiceFinish sets,
     * leads to the success branch.
     */
    @Override
    public void recordVoiceFail() {
        if (recordVoiceBegin) {
            if (actualRecordTime != 0) {
                goRecordSuccessState();
            } else {
                goRecordFailState();
            }
        }
    }


    @Override
    public void recordVoiceFinish() {
        if (recordVoiceBegin) {
            actualRecordTime = recordTime;
            goRecordSuccessState();
        }
    }

    @Override
    public void prepareGiveUpRecordVoice() {
    }

    @Override
    public void giveUpRecordVoice() {
    }

    @Override
    public void recoverRecordVoice() {
    }

    /**
     * Adds one or two flower views on each side to the decor view, starting inside the given view
     * near its left third at mid-height; the left ones fly to the right edge at a third of the
     * screen height plus 30dp, the right ones to the right edge at half height.
     */
    private void startFlowerStarAnimation(View view) {
        if (view == null) {
            return;
        }
        int endX = 0;
        int endY = 0;
        int finalWidth = view.getMeasuredWidth();
        int finalHeight = view.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        endX = dm.widthPixels;
        endY = dm.heightPixels / 3 + (int) NXHooldeView.convertDpToPixel(30, this);
        int endYR = dm.heightPixels / 2;
        Random random = new Random();
        // nextInt(2)+1 gives 1 or 2.
        int mCountL = random.nextInt(2) + 1;
        int mCountR = random.nextInt(2) + 1;
        for (int index = 1; index <= mCountL; index++) {
            NXHooldeView holder = new NXHooldeView(this, true, inStepGroupType);
            holder.setStartPosition(new Point((int) (location[0] + finalWidth * 0.3f), location[1] + finalHeight / 2));
            root.addView(holder);
            holder.setEndPosition(new Point(endX, endY));
            holder.setContorlType(index);
            holder.startBeizerAnimation();
        }

        for (int index = 1; index <= mCountR; index++) {
            NXHooldeView holder = new NXHooldeView(this, false, inStepGroupType);
            holder.setStartPosition(new Point(location[0] + finalWidth / 3, location[1] + finalHeight / 2));
            root.addView(holder);
            holder.setEndPosition(new Point(endX, endYR));
            holder.setContorlType(index);
            holder.startBeizerAnimation();
        }
    }

    /**
     * Both are set by initLrc's background task and stay 0 when no lyric line starts after 5 s.
     */
    private long beginStepTime = 0;
    private long beginEndTime = 0;
    /**
     * Guide page counter for yindaoDailog: 1 shows the first image and 2 means the next tap closes
     * the guide.
     */
    private int record_step = 1;

    /**
     * A lyric tap seeks playback to the tapped position; values below 0 or past the song's
     * duration are clamped to the duration, e.g. -5 becomes the full length, and when paused the
     * position is also stored in songInfo.
     */
    private void setListener() {
        manyLineLyricsView.setOnLrcClickListener(new ManyLineLyricsView.OnLrcClickListener() {
            @Override
            public void onLrcPlayClicked(int progress) {
                if (songInfo != null) {
                    if (progress < 0 || progress > songInfo.getDuration()) {
                        progress = (int) songInfo.getDuration();
                    }
                    SongMessage songMessage = new SongMessage();
                    // 2: paused
                    if (TwoNoFocusRecordPlayServiceUtil.getCurrentPlayState() == 2) {
                        songInfo.setPlayProgress(progress);
                        songMessage.setSongInfo(songInfo);
                        songMessage.setType(SongMessage.PLAYMUSIC);
                    } else {
                        songMessage.setType(SongMessage.SEEKTOMUSIC);
                        songMessage.setProgress(progress);
                    }

                    TwoNoFocusRecordPlayServiceUtil.seekTo(progress);
                }
            }

        });

    }


    @Override
    protected String getUmPageName() {
        return "录制下载界面";
    }


}
