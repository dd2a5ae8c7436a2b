/*
 * Runs a hold-to-talk voice search page on the iFlytek recognizer, showing up to four hot search
 * words as examples of what to say. Pressing the ripple view starts listening, releasing or
 * cancelling stops it, and the recognizer listener rebuilds the spoken text from partial results
 * in mIatResults. A non-empty final result is shown and, after a 3-second delay, the Handler
 * either posts the keyword as an event or opens the search page, then finishes. The shared flag
 * isRecognizing links the recognizer callbacks to the ripple listener: it blocks new presses and
 * decides whether releasing shows the loading state. Hot words come from the cached response when
 * it has any, otherwise from a network request.
 */
package com.telrolin.dtstory.pages.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.HotSearchListBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.VoiceSearchKeyWordEvent;
import com.telrolin.dtstory.iflytek.JsonParser;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.NetCacheUtils;
import com.telrolin.dtstory.view.MyRippleView;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 语音搜索
 */
public class VoiceSearchActivity extends KSAbstractActivity {
    /**
     * Request code sent with the RECORD_AUDIO permission request in initPermission.
     */
    int MY_PERMISSIONS_REQUEST_RECORD = 10011;
    /**
     * Set true when the recognizer reports the start of speech and false on error or result; while
     * true, isEnabled refuses a new press and onUp/onCancel switch the ripple to loading.
     */
    private boolean isRecognizing;
    private VoiceSearchHotAdapter mAdapter;
    /**
     * Filled by initData or loadDatas with at most four words; loadDatas is only reached while
     * this list is still empty, so the two paths never add up past four.
     */
    private List<String> mVoiceHotDatas;

    @BindView(R.id.mrv_ripple)
    MyRippleView mrv_ripple;
    @BindView(R.id.rv_search_hot)
    RecyclerView rv_search_hot;
    @BindView(R.id.tv_state_tip)
    TextView tv_state_tip;
    @BindView(R.id.tv_voice_dsc)
    TextView tv_voice_dsc;
    @BindView(R.id.tv_error_tip)
    TextView tv_error_tip;
    @BindView(R.id.tv_top)
    TextView tv_top;
    @BindView(R.id.tv_result)
    TextView tv_result;

    /**
     * Read from the "start_type" extra in initView with a default of -1, so a launch without the
     * extra opens the search page.
     */
    private int startType;//2:通过事件回传关键词;其他:打开搜索页面

    /**
     * Sets up swipe-back handling for this page and the speech utility that the recognizer created
     * in initRecognizer depends on, then records a page-show analytics point.
     */
    @Override
    protected void setContentViewBefore() {
        super.setContentViewBefore();
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(300)
                .setDisallowInterceptTouchEvent(true);
        // 须在使用语音功能之前初始化
        SpeechUtility.createUtility(VoiceSearchActivity.this, "appid");
        AnalysisBehaviorPointRecoder.beginShow();
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    /**
     * Returns false to the base class; swipe-back for this page is configured directly through
     * SwipeBackHelper in setContentViewBefore.
     */
    @Override
    protected boolean isSwipteBackEnable() {
        return false;
    }

    /**
     * Requests RECORD_AUDIO only when it is not already granted; without it, the onError branch
     * for code 20006 is the one that shows a message asking the user to allow recording.
     */
    private void initPermission() {
        int hasAudioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD);
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Views are bound first because every later step touches bound fields, and the recognizer is
     * created before the ripple listener so that mIat exists by the first long press.
     */
    @Override
    protected void initView(Bundle bundle) {
        ButterKnife.bind(this);
        initRecognizer();
        startType = getIntent().getIntExtra("start_type", -1);
        // The title bar and divider may not exist in this layout, so both are hidden only when
        // found.
        TextView title = (TextView) findViewById(R.id.bar_title);
        if (title != null) {
            title.setVisibility(View.INVISIBLE);
        }
        View divider = findViewById(R.id.v_divider);
        if (divider != null) {
            divider.setVisibility(View.INVISIBLE);
        }

        rv_search_hot.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mAdapter = new VoiceSearchHotAdapter();
        rv_search_hot.setAdapter(mAdapter);

        tv_state_tip.setText("你可以这样说");
        tv_top.setTextColor(getResources().getColor(R.color.colorYellow));
        tv_top.setText("长按说话");
        tv_result.setTextColor(getResources().getColor(R.color.color_494949));

        // The result line stays hidden until a non-empty final result arrives in onResult.
        tv_result.setVisibility(View.GONE);
        tv_error_tip.setTextColor(getResources().getColor(R.color.color_494949));


        mrv_ripple.setListener(new MyRippleView.RippleListener() {
            @Override
            public boolean isEnabled() {
                // Gate for starting a press: without network it shows a retry tip, records the
                // last result for analytics and refuses; otherwise a press is allowed only when no
                // recognition is running.
                if (!CommonUtils.isNetworkAvailableNoTip()) {
                    tv_error_tip.setVisibility(View.VISIBLE);
                    tv_error_tip.setText("没有网络，请长按重试");
                    AnalysisBehaviorPointRecoder.longClickRetry(result);
                    return false;
                }
                return CommonUtils.isNetworkAvailableNoTip() && !isRecognizing;
            }

            @Override
            public void onDown() {
                AnalysisBehaviorPointRecoder.longClickStart();
                // Drops any pending auto-submit, so a new press during the 3-second wait after a
                // result keeps the user on this page to try again.
                mHandler.removeMessages(SEND_VOIDE_RESULT);
                tv_top.setVisibility(View.VISIBLE);
                tv_error_tip.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
            }

            @Override
            public void onLongTouch() {
                rv_search_hot.setVisibility(View.GONE);
                // Clears the previous session's pieces, otherwise printResult would join the old
                // text in front of the new one.
                mIatResults.clear();
                if (null != mIat) {
                    ret = mIat.startListening(mRecognizerListener);
                    if (ret == com.iflytek.cloud.ErrorCode.SUCCESS) {
                        LogUtil.e("SpeechRecognizer.startListening 错误");
                    }
                }
                tv_state_tip.setTextColor(getResources().getColor(R.color.color_494949));
                tv_state_tip.setText("聆听中...");
                tv_top.setTextColor(getResources().getColor(R.color.white));
                tv_top.setText("松开完成");
            }

            // Same handling as onUp: stop listening, reset the prompt, and show loading only if
            // speech had actually begun.
            @Override
            public void onCancel() {
                tv_top.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_top.setText("长按说话");
                if (null != mIat) {
                    mIat.stopListening();
                }
                if (isRecognizing) {
                    mrv_ripple.beginLoading();
                    tv_state_tip.setTextColor(getResources().getColor(R.color.color_494949));
                    tv_state_tip.setText("识别中...");
                }
            }

            @Override
            public void onUp() {
                tv_top.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_top.setText("长按说话");
                if (null != mIat) {
                    mIat.stopListening();
                }
                if (isRecognizing) {
                    tv_state_tip.setTextColor(getResources().getColor(R.color.color_494949));
                    tv_state_tip.setText("识别中...");
                    mrv_ripple.beginLoading();
                }

            }

            @Override
            public void moToCancelRegion() {
            }

            @Override
            public void moToUnCancelRegion() {
            }
        });
        initPermission();
        initData();
    }

    /**
     * Uses the cached hot-search response first; when it parses with errcode 0 but yields no
     * words, the list is fetched from the network instead. A cache that fails to parse or has a
     * nonzero errcode leaves the list empty.
     */
    private void initData() {
        mVoiceHotDatas = new ArrayList<>();
        String cache_result = NetCacheUtils.hotSearchList(null);
        if (!TextUtils.isEmpty(cache_result)) {
            HotSearchListBean listBean = HotSearchListBean.parse(cache_result);
            if (listBean != null && 0 == listBean.errcode && listBean.result != null) {
                List list = ((HotSearchListBean) listBean.result).list;
                if (list != null && list.size() > 0) {
                    // Takes at most the first four words: a cached list of 10 gives 4 entries, a
                    // list of 3 gives all 3.
                    if (list.size() < 4) {
                        mVoiceHotDatas.addAll(list);
                    } else {
                        for (int i = 0; i < 4; i++) {
                            ((List) mVoiceHotDatas).add(list.get(i));
                        }
                    }
                }
                if (mVoiceHotDatas != null && !mVoiceHotDatas.isEmpty()) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    loadDatas();
                }
            }
        } else {
            loadDatas();
        }
    }

    //获取热搜词
    private void loadDatas() {
        // Fetches hot words, stores the raw response for the next launch only when it contains
        // words, and returns the parsed bean to the callback helper.
        HttpRequestHelper.getHotSearchKeyList(new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                HotSearchListBean listBean = HotSearchListBean.parse(response);
                if (listBean != null && 0 == listBean.errcode && listBean.result != null) {
                    List list = ((HotSearchListBean) listBean.result).list;
                    if (list != null && !list.isEmpty()) {
                        // The same helper is called with null in initData, where its return value
                        // is read back as the cached response.
                        NetCacheUtils.hotSearchList(response);
                        if (list.size() > 0) {
                            if (list.size() < 4) {
                                mVoiceHotDatas.addAll(list);
                            } else {
                                for (int i = 0; i < 4; i++) {
                                    ((List) mVoiceHotDatas).add(list.get(i));
                                }
                            }
                        }
                        if (mVoiceHotDatas != null && !mVoiceHotDatas.isEmpty()) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return listBean;
            }
        });
    }

    //语音识别
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 听写引擎类型
    private String mEngineType = "cloud";
    // 是否开启翻译
    private boolean mTranslateEnable = false;

    /**
     * Holds the return code of the last startListening call.
     */
    int ret = 0; // 函数调用返回值
    /**
     * Latest joined recognition text, used by the Handler for the event or search page and by the
     * analytics calls.
     */
    private String result;
    private final int SEND_VOIDE_RESULT = 0;
    /**
     * Delivered 3000 ms after a non-empty final result; removed in onDown and onDestroy so a retry
     * or leaving the page stops it from firing. Type 2 posts the keyword on the bus, any other
     * type opens SearchActivity; both then finish this page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEND_VOIDE_RESULT) {
                if (startType == 2) {
                    BusProvider.getInstance().post(new VoiceSearchKeyWordEvent(result, 2));
                } else {
                    SearchActivity.startActivity(getContext(), result, 2);
                }
                AnalysisBehaviorPointRecoder.audioCommit(result);
                VoiceSearchActivity.this.finish();
            }
        }
    };

    /**
     * Parameters are applied straight after creation; setParam does nothing if createRecognizer
     * returned null.
     */
    private void initRecognizer() {
        mIat = SpeechRecognizer.createRecognizer(VoiceSearchActivity.this, mInitListener);
        setParam();
    }

    /**
     * A failed engine init leaves the page through onBackPressed, since no recognition can run.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != com.iflytek.cloud.ErrorCode.SUCCESS) {
                LogUtil.e("初始化失败，错误码：" + code);
                onBackPressed();
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            isRecognizing = true;
        }

        // Every error clears the recognizing flag, stops loading and ends the ripple animation;
        // the code only selects which tips and hints are shown.
        @Override
        public void onError(SpeechError error) {
            isRecognizing = false;
            mrv_ripple.stopLoading();
            int errorCode = error.getErrorCode();
            // Code 10118 shows the "didn't hear clearly" prompt with the hot words and resets the
            // button text.
            if (errorCode == 10118) {
                tv_state_tip.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_state_tip.setText("没有听清 试试这样说");
                rv_search_hot.setVisibility(View.VISIBLE);
                tv_top.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_top.setText("长按说话");
            } else if (errorCode == 20001) {
                tv_error_tip.setVisibility(View.VISIBLE);
                tv_error_tip.setText("没有网络，请长按重试");
                tv_state_tip.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_state_tip.setText("你可以这样说");
                rv_search_hot.setVisibility(View.VISIBLE);
            } else if (errorCode == 20006) {
                tv_error_tip.setVisibility(View.VISIBLE);
                tv_error_tip.setText("语音搜索失败，请开启录音权限后重试");
                tv_top.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_top.setText("长按说话");
                tv_state_tip.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_state_tip.setText("你可以这样说");
                rv_search_hot.setVisibility(View.VISIBLE);
            } else {
                tv_state_tip.setTextColor(getResources().getColor(R.color.colorYellow));
                tv_state_tip.setText("你可以这样说");
                rv_search_hot.setVisibility(View.VISIBLE);
            }
            mrv_ripple.stopAnim();
        }

        @Override
        public void onEndOfSpeech() {
            tv_state_tip.setTextColor(getResources().getColor(R.color.color_494949));
            tv_state_tip.setText("识别中...");
        }

        // May be called several times with isLast false; each call rebuilds the full text through
        // printResult, so result always holds everything recognized so far.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            isRecognizing = false;
            mrv_ripple.stopLoading();
            if (mTranslateEnable) {
                result = printTransResult(results);
            } else {
                result = printResult(results);
            }
            if (null != result) {
                AnalysisBehaviorPointRecoder.listenShow(result);
            }

            // Only the final piece updates the screen; earlier pieces only feed analytics.
            if (isLast) {
                if (result != null && result.length() > 0) {
                    tv_state_tip.setTextColor(getResources().getColor(R.color.colorYellow));
                    tv_state_tip.setText("你要搜的是不是");
                    tv_result.setVisibility(View.VISIBLE);
                    tv_error_tip.setVisibility(View.VISIBLE);
                    tv_error_tip.setText("识别错误？请长按重试");
                    // Long text is cut for display: a 20-character result shows its first 15
                    // characters plus "...", while a 16-character one is shown whole.
                    if (result.length() > 16) {
                        String substring = result.substring(0, 15);
                        tv_result.setText("\"" + substring + "...\"");
                    } else {
                        tv_result.setText("\"" + result + "\"");
                    }
                    mrv_ripple.stopAnim();
                    tv_top.setVisibility(View.GONE);
                    // The 3-second delay gives the user time to long press again, which cancels
                    // this message in onDown.
                    mHandler.sendEmptyMessageDelayed(SEND_VOIDE_RESULT, 3000);
                    AnalysisBehaviorPointRecoder.audioSearchResultShow(result);
                } else {
                    tv_state_tip.setTextColor(getResources().getColor(R.color.colorYellow));
                    tv_state_tip.setText("你可以这样说");
                    rv_search_hot.setVisibility(View.VISIBLE);
                }
                mrv_ripple.stopAnim();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Clears earlier parameters first, then sets engine, JSON result format and dictation domain.
     * mTranslateEnable is set false here, which also makes onResult use printResult; lag is fixed
     * to "mandarin", so the zh_cn branch is taken with that accent.
     */
    public void setParam() {
        if (mIat != null) {
            // 清空参数
            mIat.setParameter("params", null);

            // 设置听写引擎
            mIat.setParameter("engine_type", mEngineType);
            // 设置返回结果格式
            mIat.setParameter("result_type", "json");

            mIat.setParameter("domain", "iat");

            // 不开启翻译
            mTranslateEnable = false;
            if (mTranslateEnable) {
                mIat.setParameter("asr_sch", "1");
                mIat.setParameter("addcap", "translate");
                mIat.setParameter("trssrc", "its");
            }

            // 设置听写语言
            String lag = "mandarin";
            if (lag.equals("en_us")) {
                // 设置语言
                mIat.setParameter("language", "en_us");
                // 设置语言区域
                mIat.setParameter("accent", null);

                if (mTranslateEnable) {
                    mIat.setParameter("orilang", "en");
                    mIat.setParameter("translang", "cn");
                }
            } else {
                // 设置语言
                mIat.setParameter("language", "zh_cn");
                // 设置语言区域
                mIat.setParameter("accent", lag);

                if (mTranslateEnable) {
                    mIat.setParameter("orilang", "cn");
                    mIat.setParameter("translang", "en");
                }
            }

            // Front and back silence limits for endpoint detection, both set to the same value.
            mIat.setParameter("vad_bos", "4000");

            // 设置语音后端点静音检测时间
            mIat.setParameter("vad_eos", "4000");

            // 返回结果无标点
            mIat.setParameter("asr_ptt", "0");

            // 设置音频保存格式与路径
            mIat.setParameter("audio_format", "wav");
            // The recorded audio is written as a WAV file under the external storage directory.
            mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        }
    }

    /**
     * Returns the "dst" part of the translation result.
     */
    private String printTransResult(RecognizerResult results) {
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        JsonParser.parseTransResult(results.getResultString(), "src");
        return trans;
    }

    /**
     * Builds the full text from every partial result seen so far. Pieces are keyed by the "sn"
     * field, so a repeated sn replaces its earlier piece instead of duplicating it, and the
     * LinkedHashMap keeps them in arrival order. If the JSON cannot be read, sn stays null and the
     * piece is stored under the null key. The map is not cleared here; it is cleared when a new
     * listening session starts.
     */
    private String printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: pieces with sn "1" text "ab" and sn "2" text "cd" give "abcd"; a later piece
        // again with sn "2" and text "ce" gives "abce".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * The type is stored as "start_type"; 2 sends the keyword back through the bus instead of
     * opening the search page.
     */
    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, VoiceSearchActivity.class);
        intent.putExtra("start_type", type);
        context.startActivity(intent);
    }

    /**
     * Removes the pending submit so it cannot start a search or call finish after destruction,
     * then releases the recognizer and the shared speech utility.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(SEND_VOIDE_RESULT);
        if (null != mIat) {
            // 退出时释放连接
            mIat.destroy();
        }
        if (null != SpeechUtility.getUtility()) {
            SpeechUtility.getUtility().destroy();
        }
    }

    /**
     * Reads mVoiceHotDatas from the activity directly; it reports zero items while that list is
     * null or empty, and initData/loadDatas call notifyDataSetChanged after filling it.
     */
    class VoiceSearchHotAdapter extends RecyclerView.Adapter<VoiceSearchHotAdapter.VoiceHotViewHolder> {


        @Override
        public VoiceHotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VoiceHotViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_voice_search_hot, parent, false));
        }

        @Override
        public void onBindViewHolder(VoiceHotViewHolder holder, int position) {
            // Guards against a bind arriving while the list is empty.
            if (mVoiceHotDatas == null || mVoiceHotDatas.isEmpty()) {
                return;
            }
            holder.tv_hot.setText(mVoiceHotDatas.get(position));
        }


        @Override
        public int getItemCount() {
            if (mVoiceHotDatas != null && !mVoiceHotDatas.isEmpty()) {
                return mVoiceHotDatas.size();
            }
            return 0;
        }

        class VoiceHotViewHolder extends RecyclerView.ViewHolder {
            TextView tv_hot;

            public VoiceHotViewHolder(View itemView) {
                super(itemView);
                // The hot-word text view is looked up once per holder and reused on every bind.
                tv_hot = (TextView) itemView.findViewById(R.id.tv_hot);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVoiceHotDatas == null || mVoiceHotDatas.isEmpty()) {
                            return;
                        }
                        String s = mVoiceHotDatas.get(getPosition());
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_voice_search;
    }

    @Override
    protected String getTitleName() {
        return "语音搜索";
    }

    @Override
    protected String getUmPageName() {
        return "语音搜索";
    }

}
