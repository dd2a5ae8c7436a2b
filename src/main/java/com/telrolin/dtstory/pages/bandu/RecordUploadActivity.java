/*
 * Shows the result page after a recording: it plays back the composed audio, computes a randomized
 * score from the recording's word points, and saves the work by uploading the file and then
 * posting a record to the server. initView reads the shared recording state from
 * RecordBeginActivity's static getters, intent extras and PrefStore, and starts playback shortly
 * after opening. Playback progress arrives through the audio service Callback methods, which drive
 * the time labels and progress bar. A save runs doUpload and then doSave, guarded by bUploading,
 * with a busy dialog that popDealingDailog opens and missDealingDialog closes; success clears the
 * shared static data and opens the work's detail page.
 */
package com.telrolin.dtstory.pages.bandu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.pages.simple.WorksDetailInfoActivity;
import com.telrolin.dtstory.pages.simple.WorksRecorderEditActivity;
import com.telrolin.dtstory.recordservice.RecordPlayServiceUtil;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.LyricsParserUtil;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import static com.telrolin.dtstory.pages.bandu.RecordBeginActivity.getStaticBandu;
import static com.telrolin.dtstory.pages.bandu.RecordBeginActivity.getStaticMaster;

public class RecordUploadActivity extends KSAbstractActivity implements com.telrolin.dtstory.storyaudioservice.Callback {
    @BindView(R.id.iv_rerecord)
    ImageView ivRecordAgain;
    @BindView(R.id.iv_save)
    ImageView ivSave;
    @BindView(R.id.iv_playorpauseNormal)
    ImageView ivPlayOrPause;
    @BindView(R.id.sv_usericon)
    SimpleDraweeView sv_usericon;
    @BindView(R.id.sv_usericon_second)
    SimpleDraweeView sv_usericon_second;

    @BindView(R.id.tv_nickname)
    TextView tv_nickname;

    @BindView(R.id.tv_nickname_second)
    TextView tv_nickname_second;

    @BindView(R.id.tv_begintime)
    TextView tvBegintime;

    @BindView(R.id.tv_shititle)
    TextView tvShititle;

    @BindView(R.id.bar)
    ProgressBar waveview;

    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    @BindView(R.id.myScore)
    TickerView myScore;
    @BindView(R.id.check_public)
    CheckBox checkboxrecording;
    @BindView(R.id.seed_icon)
    SimpleDraweeView seedIcon;
    @BindView(R.id.works_update_userlayout)
    LinearLayout editLayout;

    private DialogPlus dealWithDialog;

    /**
     * Request code shared by the avatar-row click and the fill-in-performer dialog, so
     * onActivityResult handles the edit result the same way whichever one opened the editor.
     */
    private final int REQUEST_CODE_EDIT_USER = 121;

    /**
     * Word points passed in the "hepaiPoints" extra and read by freshScore; when the extra is
     * missing this stays null and no score is computed.
     */
    private ArrayList<LyricsParserUtil.WordTimePoints> pointses;

    /**
     * Second performer's avatar and nickname; when voiceType is 3 the save button refuses to
     * upload until both are non-empty, and they are filled from PrefStore in initView or from the
     * editor's result.
     */
    private String secondHeadPortraitPath;
    private String secondNick;

    private String worksUrl = null;
    /**
     * Length of the composed recording in milliseconds, first taken from the "time" extra;
     * onProgress fills it only while it is still 0, and doSave sends it divided by 1000, so 95400
     * becomes 95 seconds.
     */
    private int hechengTime = 0;

    /**
     * bPlaying mirrors the play/pause button state; bUploading blocks a second save while an
     * upload or save request is pending, and every failure and response callback resets it.
     */
    private boolean bPlaying = false, bUploading = false;
    /**
     * Both are read from PrefStore in initView, and a negative value in either closes the page
     * before any listener is attached.
     */
    private int voiceType, mBanduId;

    /**
     * Public URL of the already uploaded file, set after a successful upload. Because the local
     * file is deleted at that point, a retry after a failed save reuses this URL instead of
     * uploading again.
     */
    private String osaZuopinUrl = null;

    /**
     * Falls back to an empty title when the shared recording data or its name is absent, so the
     * title bar never receives null.
     */
    @Override
    protected String getTitleName() {
        if (getStaticBandu() == null) {
            return "";
        }
        String name = getStaticBandu().getName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recordupload;
    }

    @Override
    public void onPlayBegin(String albumName, int trackIndex) {

    }

    /**
     * Status 1 is the only value handled: it puts the button back into its play state so the next
     * click starts or resumes playback again.
     */
    @Override
    public void onPlaybackStatusChanged(String albumName, int trackIndex, int status) {
        if (status == 1) {
            bPlaying = false;
            ivPlayOrPause.setImageResource(R.drawable.icon_upload_play_2x);
        }
    }

    /**
     * Updates the elapsed-time label on every tick. The service's total is adopted only when no
     * length came in the extra and it lies between 0 and ten minutes; the bar then shows the
     * percentage played, so 30000 of 120000 ms gives 25.
     */
    @Override
    public void onProgress(String albumName, int trackIndex, long current, long total) {
        tvBegintime.setText(CommonUtils.longToTime(current, "mm:ss"));
        if (hechengTime == 0 && total > 0 && total < 10 * 60000) {
            hechengTime = (int) total;
            tvEndtime.setText(CommonUtils.longToTime(hechengTime, "mm:ss"));
        }

        if (current > 0 && hechengTime > 0) {
            waveview.setProgress((int) (current * 100 / hechengTime));
        }
    }

    @Override
    public void onCompletion(String albumName, int trackIndex, String urlMattched) {

    }

    @Override
    public void onError(String albumName, int trackIndex, String urlMattched) {

    }

    @Override
    public void onPlayOver() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Turns the word points into a score and a ranking. Points whose speaker is 点题 are left out;
     * the rest count towards xiaobaoAmount, and those with bselect set towards yundingAmount. The
     * selected share picks one of five bands, each giving a narrow random range; the score and its
     * ranking are stored on the shared recording data for the later save and shown on screen a
     * second later.
     */
    private void freshScore() {
        if (null != pointses && pointses.size() > 0) {
            ArrayList arrayList = new ArrayList();
            int xiaobaoAmount = 0;
            int yundingAmount = 0;
            int lieckConsecutiveMax = 0;
            int score = 0;
            int ranking = 0;
            // Collects only the non-点题 points; if every point is 点题, xiaobaoAmount stays 0, the
            // divisions below throw, and the try in initView catches it, leaving the displayed
            // score at 0.
            for (int i = 0; i < pointses.size(); i++) {
                LyricsParserUtil.WordTimePoints points = pointses.get(i);
                if (!"点题".equals(points.who)) {
                    xiaobaoAmount++;
                    if (points.bselect) {
                        yundingAmount++;
                    }
                    arrayList.add(points);
                }
            }
            // Tracks the longest run of consecutive selected points found by the scan, so
            // selections true, true, false, true, true, true give a run of 3; only the 51 to 100
            // percent bands use it.
            int lieckConsecutive = 0;
            for (int i = 0; i < arrayList.size() - 1; i++) {
                if (((LyricsParserUtil.WordTimePoints) arrayList.get(i)).bselect) {
                    lieckConsecutive++;
                } else {
                    lieckConsecutive = 0;
                }
                if (lieckConsecutive > lieckConsecutiveMax) {
                    lieckConsecutiveMax = lieckConsecutive;
                }
            }

            // Both ratios are integer percentages truncated down, so 7 selected of 20 gives 35.
            int percentYunding = yundingAmount * 100 / xiaobaoAmount;
            int percentLieckConsecutiveMax = lieckConsecutiveMax * 100 / xiaobaoAmount;

            if (percentYunding == 0) {
                score = 0;
            } else if (percentYunding <= 10) {
                // Lowest band, proportional to the selected count: with 2 of 20 selected, max is
                // 500 and min is 251, so the score lands in 251 to 499.
                int max = 5000 * yundingAmount / xiaobaoAmount;
                int min = 5000 * (yundingAmount - 1) / xiaobaoAmount + 1;
                int lenth = max - min;
                // nextInt over the absolute width, times the width's sign, plus min, gives a value
                // between min and max whichever is larger: a positive width covers min up to max
                // minus one, a negative one max plus one up to min. A width of zero would make
                // nextInt throw.
                score = new Random().nextInt(Math.abs(lenth)) * (lenth / Math.abs(lenth)) + min;
            } else if (percentYunding <= 30) {
                // For 11 to 30 percent the width works out to 1 minus 5p; at 20 percent max is
                // 1226 and min is 1325, so the score falls in 1227 to 1325.
                int max = 5 * (percentYunding + 9) * (percentYunding - 10) / 2 + 501;
                int min = 5 * (percentYunding + 10) * (percentYunding - 9) / 2 + 500;
                int lenth = max - min;
                score = new Random().nextInt(Math.abs(lenth)) * (lenth / Math.abs(lenth)) + min;
            } else if (percentYunding <= 50) {
                // For 31 to 50 percent the width is always -49; at 40 percent max is 3051 and min
                // is 3100, giving 3052 to 3100.
                int max = 50 * (percentYunding - 31) + 2600 + 1;
                int min = 50 * (percentYunding - 30) + 2600;
                int lenth = max - min;
                score = new Random().nextInt(Math.abs(lenth)) * (lenth / Math.abs(lenth)) + min;
            } else if (percentYunding <= 80) {
                // For 51 to 80 percent the longest-run percentage adds to the base and the width
                // is always -4; at 60 percent with a 20 percent run, max is 3746 and min is 3750,
                // giving 3747 to 3750.
                int max = 5 * (percentYunding + percentLieckConsecutiveMax - 51) + 3600 + 1;
                int min = 5 * (percentYunding + percentLieckConsecutiveMax - 50) + 3600;
                int lenth = max - min;
                score = new Random().nextInt(Math.abs(lenth)) * (lenth / Math.abs(lenth)) + min;
            } else if (percentYunding <= 100) {
                // Above 80 percent each point of run percentage is worth 8 and the width is always
                // -11; at 90 percent with a 50 percent run the bonus is 400, max is 4569 and min
                // is 4580, giving 4570 to 4580.
                int percentLieckConsecutiveMaxScore = 8 * percentLieckConsecutiveMax;
                int max = 2 * (percentYunding - 81) + 4150 + percentLieckConsecutiveMaxScore + 1;
                int min = 2 * (percentYunding - 80) + 4150 + percentLieckConsecutiveMaxScore + 10;
                int lenth = max - min;
                score = new Random().nextInt(Math.abs(lenth)) * (lenth / Math.abs(lenth)) + min;
            }
            // Ranking is the score in fiftieths, so 3100 gives 62 and 4580 gives 91; it is shown
            // as a percentage in the subtitle.
            ranking = score / 50;
            final int finalScore = score;
            final int finalRanking = ranking;
            // Stored on the shared data because doUpload reads the score and ranking back from
            // there when it calls doSave.
            getStaticBandu().setScore(score);
            getStaticBandu().setRanking(ranking);
            // The one-second delay leaves the ticker at the 0 set in initView before it rolls to
            // the final number.
            myScore.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myScore.setText(finalScore + "");
                    tvShititle.setText("超过全国" + finalRanking + "%的小朋友");
                }
            }, 1000);
        }

    }

    private SimpleDraweeView simple_yindao;
    private DialogPlus yindaoDialog;

    /**
     * Builds the full-screen guide dialog once and reuses it while the field holds it; a tap on
     * the guide image dismisses it and drops both references, so the next call builds a fresh one.
     * Cancel is disabled, so that tap is the only way to close it.
     */
    protected void editNameIconDailog() {
        ViewHolder holder = new ViewHolder(R.layout.dialog_record_yindao);
        if (yindaoDialog == null) {
            yindaoDialog = DialogPlus.newDialog(getContext())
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
                    })
                    .setOnCancelListener(null)
                    .setOnClickListener(null)
                    .setExpanded(false)
                    .setCancelable(false)
                    .create();
        }
        simple_yindao = (SimpleDraweeView) yindaoDialog.findViewById(R.id.simple_yindao);
        simple_yindao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yindaoDialog != null && yindaoDialog.isShowing()) {
                    yindaoDialog.dismiss();
                    simple_yindao = null;
                    yindaoDialog = null;
                }
            }
        });
        FrescoUtils.bindFrescoFromResource(simple_yindao, R.drawable.record_save_yindao);
        yindaoDialog.show();
    }

    /**
     * Setup runs in order: bind views, close the page when the shared recording data or the
     * PrefStore ids are missing, log the page view, fill the performer rows, wire the buttons,
     * compute the score and start playback. The score runs inside a try so a failure there leaves
     * the page usable with 0 showing.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        if (getStaticBandu() == null) {
            finish();
            return;
        }

        if (getIntent().getSerializableExtra("hepaiPoints") != null) {
            pointses = (ArrayList<LyricsParserUtil.WordTimePoints>) getIntent().getSerializableExtra("hepaiPoints");
        }

        if (getStaticBandu() == null) {
            finish();
            return;
        }
        worksUrl = getIntent().getStringExtra("url");
        hechengTime = getIntent().getIntExtra("time", 0);

        voiceType = PrefStore.getInstance().getCurrentRecordVoiceType();
        LogUtil.w("RecordUploadActivity ---- get voiceType=" + voiceType);
        mBanduId = PrefStore.getInstance().getCurrentRecordBanduId();

        tvEndtime.setText(CommonUtils.longToTime(hechengTime, "mm:ss"));

        // This check comes before any listener is attached, so a page that closes here never
        // starts playback or saves.
        if (voiceType < 0 || mBanduId < 0) {
            finish();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bandu-id", mBanduId);
        jsonObject.put("voice-type", voiceType);
        AnalysisBehaviorPointRecoder.recording_read_save_rec_save_show(jsonObject.toString());


        //表演者
        if (getStaticMaster() != null && !TextUtils.isEmpty(getStaticMaster().getHeadimgurl())) {
            // The first performer row prefers the shared master data when it has an avatar, else
            // the logged-in user; with neither, the row keeps its layout defaults.
            sv_usericon.setImageURI(getStaticMaster().getHeadimgurl());
            tv_nickname.setText(getStaticMaster().getNickname());

        } else if (DiantiApplication.isLogined()) {
            /**
             * 头像
             */
            sv_usericon.setImageURI((DiantiApplication.getMasterUser().getHeadimgurl()));

            tv_nickname.setText(DiantiApplication.getMasterUser().getNickname());
        }

        // The second performer row applies only to voice type 3. Both branches read the same
        // PrefStore values and fall back to the default avatar; with no master data and no login
        // nothing is loaded, and the save check later asks the user to fill it in.
        if (voiceType == 3) {
            /** 加载第二个头像 */
            if (getStaticMaster() != null) {
                /**
                 * 头像
                 */
                if (!StringUtils.isEmpty(PrefStore.getInstance().getSecondHeadPortrait())) {
                    secondHeadPortraitPath = PrefStore.getInstance().getSecondHeadPortrait();
                    sv_usericon_second.setImageURI(secondHeadPortraitPath);
                } else {
                    sv_usericon_second.setImageResource(R.drawable.img_default_head);
                }

                /**
                 *  昵称
                 */
                if (!StringUtils.isEmpty(PrefStore.getInstance().getSecondNickName())) {
                    secondNick = PrefStore.getInstance().getSecondNickName();
                    tv_nickname_second.setText(secondNick);
                }
            } else if (DiantiApplication.isLogined()) {
                /**
                 * 头像
                 */
                if (!StringUtils.isEmpty(PrefStore.getInstance().getSecondHeadPortrait())) {
                    secondHeadPortraitPath = PrefStore.getInstance().getSecondHeadPortrait();
                    sv_usericon_second.setImageURI(secondHeadPortraitPath);
                } else {
                    sv_usericon_second.setImageResource(R.drawable.img_default_head);
                }

                /**
                 *  昵称
                 */
                if (!StringUtils.isEmpty(PrefStore.getInstance().getSecondNickName())) {
                    secondNick = PrefStore.getInstance().getSecondNickName();
                    tv_nickname_second.setText(secondNick);
                }
            }
        }
        // Toggles playback: resumes a paused player, else starts the composed file with this
        // activity as the callback; pausing keeps the position so the next click resumes. Each
        // click also logs an analytics event.
        ivPlayOrPause.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bandu-id", mBanduId);
                jsonObject.put("voice-type", voiceType);
                AnalysisBehaviorPointRecoder.recording_read_save_audio_click(jsonObject.toString());
                if (!bPlaying) {
                    bPlaying = true;
                    ivPlayOrPause.setImageResource(R.drawable.icon_upload_pause_2x);
                    if (RecordPlayServiceUtil.isPaused()) {
                        RecordPlayServiceUtil.reStart();
                    } else {
                        RecordPlayServiceUtil.play(getContext(), getStaticBandu().getComposeFilePath(), getStaticBandu().getBanduid(), RecordUploadActivity.this);
                    }

                } else {
                    bPlaying = false;
                    ivPlayOrPause.setImageResource(R.drawable.icon_upload_play_2x);
                    RecordPlayServiceUtil.pausePlay2(getContext());
                }
            }
        });

        ivRecordAgain.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reRecord();
            }
        });

        // Does nothing without a network. For voice type 3 both second-performer fields must be
        // present, otherwise the fill-in dialog opens instead of saving; the shared flag 1 or 0
        // comes from the public checkbox.
        ivSave.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isNetworkAvailable()) {
                    return;
                }
                if (voiceType == 3 && (TextUtils.isEmpty(secondHeadPortraitPath) || TextUtils.isEmpty(secondNick))) {
                    showFillInPerformerDialog();
                } else {
                    int status = checkboxrecording.isChecked() ? 1 : 0;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("bandu-id", mBanduId);
                    jsonObject.put("voice-type", voiceType);
                    jsonObject.put("is-shared", "" + status);
                    AnalysisBehaviorPointRecoder.recording_read_save_record_save(jsonObject.toString());
                    doUpload();
                }
            }
        });

        // Opens the performer editor; its result comes back to onActivityResult under
        // REQUEST_CODE_EDIT_USER.
        editLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bandu-id", mBanduId);
                jsonObject.put("voice-type", voiceType);
                AnalysisBehaviorPointRecoder.recording_read_save_touxiang_click(jsonObject.toString());
                Intent intent = new Intent(getContext(), WorksRecorderEditActivity.class);
                intent.putExtra("title_name", getStaticBandu().getName());
                LogUtil.w("RecordUploadActivity ---- put voiceType=" + voiceType);
                getContext().startActivityForResult(intent, REQUEST_CODE_EDIT_USER);

            }
        });

        // The ticker uses digits only and starts at 0, so the delayed setText in freshScore rolls
        // up from there.
        myScore.setCharacterList(TickerUtils.getDefaultNumberList());

        myScore.setText("0");


        try {
            freshScore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(getStaticBandu().getIconurl())) {
            seedIcon.setImageURI(getStaticBandu().getIconurl());
        }

        // start playback automatically shortly after the page opens
        ivPlayOrPause.postDelayed(new Runnable() {
            @Override
            public void run() {
                // performClick goes through the play listener, so the automatic start also sets
                // bPlaying, swaps the icon and logs the same event as a real tap.
                ivPlayOrPause.performClick();
            }
        }, 400);
    }

    private void firstYindaoDialog() {
        String key = "recordsaveyindao" + DeviceUtils.getVersionCode();
        boolean firstYindao = (boolean) SPUtils.get(key, false);
        if (!firstYindao) {
            SPUtils.put(key, true);
            ivPlayOrPause.postDelayed(new Runnable() {
                @Override
                public void run() {
                    editNameIconDailog();
                }
            }, 1200);
        }

    }

    /**
     * Asks before re-recording. The positive slot carries the cancel label and only dismisses; the
     * negative slot logs the event, opens RecordIngActivity and finishes this page, leaving the
     * shared recording data in place.
     */
    private void reRecord() {

        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("同学，你要重新开始吗？");
        mMaterialDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("重新开始", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bandu-id", mBanduId);
                jsonObject.put("voice-type", voiceType);
                AnalysisBehaviorPointRecoder.recording_read_save_re_record_after_record(jsonObject.toString());

                CommonUtils.startActivity(RecordIngActivity.class, getContext());
                RecordUploadActivity.this.finish();
            }
        });

        mMaterialDialog.show();
    }

    /**
     * Routes the back and close icons through onBackPressed so they get the same discard prompt as
     * the system back key; other views go to the base handler.
     */
    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.iv_back || v.getId() == R.id.iv_close) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        quitTip();
    }

    /**
     * Every back press asks first. Confirming calls the superclass onBackPressed directly, since
     * calling the overridden method would only show this dialog again.
     */
    private void quitTip() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("同学录完啦，真的不保存吗？");
        mMaterialDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.setNegativeButton("不保存了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                AnalysisBehaviorPointRecoder.recording_read_record_record_cacel(getStaticBandu().getName());
                RecordUploadActivity.super.onBackPressed();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Checks the file path, then bUploading, then opens the busy dialog and sets the flag. With a
     * cached URL from an earlier upload it goes straight to doSave; otherwise it uploads the
     * composed file under dtfile/bandu/zuopin/ plus its file name and calls doSave on success.
     */
    private void doUpload() {
        if (TextUtils.isEmpty(getStaticBandu().getComposeFilePath())) {
            ToastUtil.showMessage("录音文件没有找到");
            return;
        }

        if (bUploading) {
            return;
        }

        popDealingDailog();
        bUploading = true;
        if (!TextUtils.isEmpty(osaZuopinUrl)) {
            doSave(osaZuopinUrl, getStaticBandu().getScore(), getStaticBandu().getRanking(), getStaticBandu().getBanduid());
        } else {
            final File file = new File(getStaticBandu().getComposeFilePath());
            new AliOssUploadHelper(DiantiApplication.context).upload(file.getPath(),
                    "dtfile/bandu/zuopin/" + file.getName(), new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            // The public URL is built from the same object key passed to upload.
                            // The two must stay in step.
                            // The system property dtstory.files, read here, replaces the host of
                            // the uploaded files (a run or test uses this machine).
                            String url = System.getProperty("dtstory.files", "http://media-files.example") + "/dtfile/bandu/zuopin/" + file.getName();
                            // The local file is removed once stored remotely, which is why
                            // osaZuopinUrl keeps the URL for a retry.
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                            osaZuopinUrl = url;
                            if (!TextUtils.isEmpty(url)) {
                                doSave(url, getStaticBandu().getScore(), getStaticBandu().getRanking(), getStaticBandu().getBanduid());
                            }
                        }

                        @Override
                        public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // Upload failure closes the busy dialog after a second and clears the
                            // flag, so the save button works again.
                            missDealingDialog("保存失败", 1000, null);
                            bUploading = false;
                        }
                    });
        }
    }

    /**
     * Acts only while the busy dialog is showing: it swaps in the message and dismisses after the
     * given delay. If the user already cancelled the dialog, the message is never seen.
     */
    protected void missDealingDialog(String longMessage,
                                     long delayMissMs, final Runnable missRun) {
        if (null != dealWithDialog && dealWithDialog.isShowing()) {
            TextView textView = (TextView) dealWithDialog.findViewById(R.id.tv_zhuanhuan);
            textView.setText(longMessage);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealWithDialog.dismiss();
                }
            }, delayMissMs);
        }
    }

    /**
     * Creates a fresh busy dialog each time and replaces the field, so missDealingDialog targets
     * the latest one. It is cancelable, so the user can close it while bUploading still blocks a
     * new save until a callback arrives.
     */
    protected void popDealingDailog() {
        CommonUtils.dp2px(40);
        ViewHolder holder = new ViewHolder(R.layout.dialog_dealing_save);
        dealWithDialog = DialogPlus.newDialog(getContext())
                .setContentHolder(holder)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundColorResId(R.color.transparent)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .setOnCancelListener(null)
                .setOnClickListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        dealWithDialog.show();

        TextView textView = (TextView) dealWithDialog.findViewById(R.id.tv_zhuanhuan);
        textView.setText("正在保存");
    }

    /**
     * Posts the record to the server. Performer data comes from the shared master when it has an
     * avatar, else from the logged-in user, with the second performer read from PrefStore in both
     * cases; with neither source all four stay empty strings.
     */
    private void doSave(String url, int score, int ranking, int bandu_id) {
        String headimgurl = "";
        String nickname = "";
        String headimgurl2 = "";
        String nickname2 = "";
        int isPublic = checkboxrecording.isChecked() ? 1 : 0;
        if (getStaticMaster() != null && !TextUtils.isEmpty(getStaticMaster().getHeadimgurl())) {
            headimgurl = getStaticMaster().getHeadimgurl();
            nickname = getStaticMaster().getNickname();
            headimgurl2 = PrefStore.getInstance().getSecondHeadPortrait();
            nickname2 = PrefStore.getInstance().getSecondNickName();
        } else if (DiantiApplication.isLogined()) {
            headimgurl = (DiantiApplication.getMasterUser().getHeadimgurl());

            nickname = DiantiApplication.getMasterUser().getNickname();
            headimgurl2 = PrefStore.getInstance().getSecondHeadPortrait();
            nickname2 = PrefStore.getInstance().getSecondNickName();
        }
        LogUtil.w("RecordUploadActivity ---- 上传前的 voiceType=" + voiceType);
        HttpRequestHelper.banduRecord(bandu_id, voiceType, score, ranking, url, hechengTime / 1000,
                headimgurl, nickname, headimgurl2, nickname2,
                isPublic,
                new StringCallbackRequestCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing the flag lets the user retry, and osaZuopinUrl is kept so the
                        // retry skips the upload.
                        bUploading = false;
                        missDealingDialog("保存失败", 1000, null);
                        e.printStackTrace();
                        super.onError(call, e, id);
                    }

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String publicUseBeanStr, int id) {
                        bUploading = false;
                        final PublicStatusBeanData publicStatusBeanData = PublicStatusBeanData.parse(publicUseBeanStr);
                        // Only a positive recordid counts as saved; an unparseable body or a
                        // missing result takes the failure branch. The flag is already cleared on
                        // both paths.
                        if (null != publicStatusBeanData && null != publicStatusBeanData.result && publicStatusBeanData.result.recordid > 0) {
                            missDealingDialog("保存成功", 1000, null);
                            ivSave.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The page finishes and the shared static data is cleared
                                    // before the detail page opens, so the new work item is built
                                    // from this activity's own fields rather than from the cleared
                                    // data.
                                    RecordUploadActivity.this.finish();
                                    RecordBeginActivity.clearStaticData();
                                    WorksItemData worksItemData = new WorksItemData();
                                    worksItemData.recordid = publicStatusBeanData.result.recordid;
                                    worksItemData.voicetype = voiceType;
                                    worksItemData.banduid = mBanduId;
                                    WorksDetailInfoActivity.startActivity(getContext(), worksItemData, true);
                                }
                            }, 1000);
                        } else {
                            missDealingDialog("保存失败", 1000, null);
                        }
                        return publicStatusBeanData;
                    }
                });
    }

    /**
     * Handles the performer editor's result; a null intent returns early whatever the codes. A new
     * nick or avatar updates the first row and the shared master. For voice type 3 the second
     * fields are overwritten from the extras, so a result lacking them empties them and the next
     * save asks again; non-empty values also go to PrefStore and the master.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null == data) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_USER) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bandu-id", mBanduId);
            jsonObject.put("voice-type", voiceType);
            AnalysisBehaviorPointRecoder.recording_read_save_edit_touxiang(jsonObject.toString());
            String nickTitle = data.getStringExtra("key_nick");
            String headPortraitPath = data.getStringExtra("key_head_url");
            if (!TextUtils.isEmpty(nickTitle)) {
                tv_nickname.setText(nickTitle);
                if (getStaticMaster() != null) {
                    getStaticMaster().setNickname(nickTitle);
                }
            }

            if (!TextUtils.isEmpty(headPortraitPath)) {
                sv_usericon.setImageURI(headPortraitPath);
                if (getStaticMaster() != null) {
                    getStaticMaster().setHeadimgurl(headPortraitPath);
                }
            }


            if (voiceType == 3) {
                secondNick = data.getStringExtra("key_nick_second");
                secondHeadPortraitPath = data.getStringExtra("key_head_url_second");

                if (!TextUtils.isEmpty(secondNick)) {
                    PrefStore.getInstance().setSecondNickName(secondNick);
                    if (getStaticMaster() != null) {
                        getStaticMaster().setNickname2(secondNick);
                    }
                }

                if (!TextUtils.isEmpty(secondHeadPortraitPath)) {
                    sv_usericon_second.setImageURI(secondHeadPortraitPath);
                    PrefStore.getInstance().setSecondHeadPortrait(secondHeadPortraitPath);
                    if (getStaticMaster() != null) {
                        getStaticMaster().setHeadimgurl2(secondHeadPortraitPath);
                    }
                }
            }
        }

    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Logs leaving the page and detaches from the play service before the base teardown runs.
     */
    @Override
    protected void onDestroy() {
        AnalysisBehaviorPointRecoder.recording_read_save_back();
        destoryRes();
        super.onDestroy();
    }

    /**
     * Removes this activity as playback callback first, so no progress ticks reach views being
     * torn down, then unbinds the service.
     */
    private void destoryRes() {
        RecordPlayServiceUtil.removePlayingCallBack(this);
        RecordPlayServiceUtil.unbindRecordPlayService(getContext());
    }

    @Override
    protected String getUmPageName() {
        return "录制开始界面";
    }


    /**
     * Prompt shown when a voice type 3 save lacks second-performer data. Only the tv_ok view
     * reacts: it closes the dialog, logs the same event as the avatar row and opens the editor
     * with the shared request code.
     */
    public void showFillInPerformerDialog() {
        DialogPlus dialog = DialogPlus.newDialog(RecordUploadActivity.this)
                .setContentHolder(new ViewHolder(R.layout.dialog_bind_phone_content))
                .setExpanded(false)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMargin(0, 0, 0, 0)
                .setBackgroundColorResId(R.color.transparent)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int viewId = view.getId();
                        if (viewId == R.id.tv_ok) {
                            if (null != dialog && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("bandu-id", mBanduId);
                            jsonObject.put("voice-type", voiceType);
                            AnalysisBehaviorPointRecoder.recording_read_save_touxiang_click(jsonObject.toString());
                            Intent intent = new Intent(getContext(), WorksRecorderEditActivity.class);
                            intent.putExtra("title_name", getStaticBandu().getName());
                            getContext().startActivityForResult(intent, REQUEST_CODE_EDIT_USER);
                        }
                    }
                })
                .create();

        TextView tv_content_first = (TextView) dialog.findViewById(R.id.tv_content_first);
        tv_content_first.setText("请点击头像，填写这个作品的表演者信息后，再保存");
        dialog.show();
    }
}
