/*
 * Downloads three files for a recording at the same time: background audio, original voice and the
 * ksc file. It shows their progress on a bar with a moving animated sprite. initView checks its
 * inputs and finishes at once if the static bandu from RecordBeginActivity is missing, if
 * PrefStore returns a negative voice type or bandu id, or if any of the three intent URLs is
 * empty. Each download callback writes its own progress float and done flag. On success it saves
 * the file path onto the shared bandu object and calls jumpRecording, which opens
 * RecordIngActivity only after all three flags are set. Any download error shows a toast and
 * closes the screen.
 */
package com.telrolin.dtstory.pages.bandu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 录制界面下载
 */
public class RecordDownloadActivity extends KSAbstractActivity {

    /**
     * Filled by ButterKnife.bind in initView, so it is null before that call.
     */
    @BindView(R.id.bar)
    ProgressBar pb;


    @BindView(R.id.gif_fresco)
    SimpleDraweeView gif_fresco;

    private static final int MSG = 0x1037;

    // 背景音、原音、ksc 的下载进度
    private float downloadProgressFloat1 = 0.0f;
    /**
     * Each value runs from 0 to 1 and is set by its download's inProgress. Only the first two feed
     * the bar and the sprite position; the third is stored but never drawn.
     */
    private float downloadProgressFloat2 = 0.0f;
    private float downloadProgressFloat3 = 0.0f;

    /**
     * Set only in a successful onResponse with an existing file. jumpRecording waits until all
     * three are true.
     */
    private boolean bdownloaded1 = false;
    private boolean bdownloaded2 = false;
    private boolean bdownloaded3 = false;
    
    private String mBgVoiceUrl;
    private String mOriVoiceUrl;
    private String mKscUrl;

    /**
     * Both values are read from PrefStore in initView; a negative value there closes the screen.
     */
    private int banduId; //剧id
    private int voiceType; //语音类型

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recorddownload;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected String getUmPageName() {
        return "录制下载界面";
    }

    @Override
    protected String getTitleName() {
        return RecordBeginActivity.getStaticBandu().getName();
    }

    /**
     * Holds -1 until the first progress update, which caches the bar's measured width for
     * positioning the sprite.
     */
    int pbW = -1;
    private void updateProgress() {
        if (pb != null) {
            if (pbW < 0) {
                pbW = pb.getMeasuredWidth();
            }
            // The two progress values, each 0 to 1, sum to at most 2, so multiplying by 50 fits
            // the bar's max of 100. For example, 0.6 and 0.4 give 50, and the sprite moves (1.0 /
            // 2) × pbW, which is half the bar width.
            pb.setProgress((int) ((downloadProgressFloat1 + downloadProgressFloat2) * 50));
            gif_fresco.setTranslationX((downloadProgressFloat1 + downloadProgressFloat2)/2 * pbW);
        }
    }

    private void jumpRecording() {
        // Every successful download calls this, but only the call that sees all three flags set
        // schedules the jump, 200 ms later.
        if (bdownloaded1 && bdownloaded2 && bdownloaded3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen the user has left opens nothing.
                    if (isFinishing()) {
                        return;
                    }
                    //录制中界面
                    Intent mIntent = new Intent(getContext(), RecordIngActivity.class);

                    LogUtil.w("RecordDownloadActivity ---- putExtra voiceType=" + voiceType);

                    CommonUtils.startActivity(getContext(), mIntent);
                    // Finishing here removes the download screen from the back stack, so Back from
                    // the recording screen skips it.
                    finish();
                }
            }, 200);

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // A max of 100 matches the 0 to 100 range produced in updateProgress.
        pb.setMax(100);

        // 3: 正在播放
        if (MusicServiceUtil.getCurrentPlayState() == 3) {
            MusicServiceUtil.pausePlay(getContext());
        }

        // The success callbacks below write file paths into this object, so it must exist before
        // any download starts.
        if (RecordBeginActivity.getStaticBandu() == null) {
            finish();
            return;
        }

        //顺序： 语言类型， 剧id， 下载数据地址（背景音乐地址、原音地址、ksc地址）
        voiceType = PrefStore.getInstance().getCurrentRecordVoiceType();
        banduId = PrefStore.getInstance().getCurrentRecordBanduId();
        if (voiceType < 0 || banduId < 0) {
            finish();
            return;
        } else {
            LogUtil.w("RecordDownloadActivity ---- get RecordDownloadA voiceType=" + voiceType);
        }
        // All three extras are required. A missing or empty one closes the screen before any
        // download starts.
        mBgVoiceUrl = getIntent().getStringExtra("bg_voice_url");
        mOriVoiceUrl = getIntent().getStringExtra("ori_voice_url");
        mKscUrl = getIntent().getStringExtra("ksc_url");
        if (StringUtils.isEmpty(mBgVoiceUrl) || StringUtils.isEmpty(mOriVoiceUrl) || StringUtils.isEmpty(mKscUrl)) {
            finish();
            return;
        }

        // Loads a bundled animated image that plays on its own; updateProgress slides it along the
        // bar.
        Uri uri = Uri.parse("asset:///recorddownload_run.gif");
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        gif_fresco.setController(controller);

        // The three downloads start together and finish in any order; a failed file closes the
        // screen with a message, and begin can be tapped again.
        HttpRequestHelper.downloadBanduFile(
                getContext(), mBgVoiceUrl,
                banduId, voiceType,
                new FileCallBack(null, null) {
            @Override
            public void inProgress(float v, long l, int i) {
                // Logs the fraction as a whole percentage, so v = 0.375 logs 37.
                LogUtil.e("(int) v * 100=" + (int) (v * 100));

                downloadProgressFloat1 = v;
                updateProgress();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                downloadFailed();
            }

            @Override
            public void onResponse(File file, int i) {
                // If the response has a null or missing file, the flag stays false and no error is
                // raised, so the screen stays open without jumping.
                if (file != null && file.exists()) {
                    bdownloaded1 = true;
                    RecordBeginActivity.getStaticBandu().setBgvoiceurlFilePath(file.getAbsolutePath());
                    jumpRecording();
                }
            }
        });


        HttpRequestHelper.downloadBanduFile(
                getContext(), mOriVoiceUrl,
                banduId, voiceType,
                new FileCallBack(null, null) {
            @Override
            public void inProgress(float v, long l, int i) {
                downloadProgressFloat2 = v;
                updateProgress();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                downloadFailed();
            }

            @Override
            public void onResponse(File file, int i) {
                if (file != null && file.exists()) {
                    bdownloaded2 = true;
                    RecordBeginActivity.getStaticBandu().setOrivoiceurlFilePath(file.getAbsolutePath());
                    jumpRecording();
                }
            }
        });


        HttpRequestHelper.downloadBanduFile(
                getContext(), mKscUrl,
                banduId, voiceType,
                new FileCallBack(null, null) {
            @Override
            public void inProgress(float v, long l, int i) {
                // Only stored; this download does not call updateProgress.
                downloadProgressFloat3 = v;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                downloadFailed();
            }

            @Override
            public void onResponse(File file, int i) {
                if (file != null && file.exists()) {
                    bdownloaded3 = true;
                    RecordBeginActivity.getStaticBandu().setKscurlFilePath(file.getAbsolutePath());
                    jumpRecording();
                }
            }
        });
    }

    private void downloadFailed() {
        // The first failure calls finish, so later failures from the other downloads see
        // isFinishing and show no second toast.
        if (!isFinishing()) {
            ToastUtil.toast("下载失败，请重试");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
