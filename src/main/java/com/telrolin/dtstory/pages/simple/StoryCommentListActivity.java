/*
 * Shows the comments of one story, or of the story behind a single message comment, and lets the
 * user post text or voice comments, reply to comments and delete their own replies. Page 1 is
 * requested on each resume while online, and 30-item pages are appended on load-more. In message
 * mode the message's comment is pinned first and filtered out of every later page. Voice is
 * recorded while a button is held, with a 60-second countdown, uploaded to Alibaba Cloud OSS, and
 * its URL is posted. A failed new comment stays as one local row that survives refreshes, and
 * mListSize is handed back to the caller on back.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.CommentRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewWithAudioActivity;
import com.telrolin.dtstory.bean.Comment;
import com.telrolin.dtstory.bean.CommentAddBean;
import com.telrolin.dtstory.bean.CommentAddnfo;
import com.telrolin.dtstory.bean.CommentData;
import com.telrolin.dtstory.bean.CommentMsgItem;
import com.telrolin.dtstory.bean.CommentPageInfo;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.CommentDeleteClickEvent;
import com.telrolin.dtstory.event.CommentReplyEvent;
import com.telrolin.dtstory.listner.KeyboardChangeListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;
import com.telrolin.dtstory.shortvoice.ShortVoiceRecorder;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.telrolin.dtstory.utils.CheckAudioPermission;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class StoryCommentListActivity extends RecycleViewWithAudioActivity implements View.OnClickListener, CommentRecyclerAdapter.IRemoveClearListener,
        AudioManager.OnAudioFocusChangeListener{
    /**
     * Sentinel compared against the result of stopRecoding in handleCommonSendVoice. On a match
     * the clip is discarded and a missing-permission toast is shown instead of the too-short one.
     */
    public static final int INVALID_FILE = -1011;

    /**
     * Last page requested. reFreshList sets it to 1, and onLoadMore raises it before each request
     * and lowers it again when that request fails, so a retry asks for the same page.
     */
    protected int page = 0;
    protected TextView tv_commentcount;
    private View mHeadlayout;//头部布局
    private SimpleDraweeView seed_icon;
    private TextView seed_name;
    private TextView seed_name_sub;
    private ImageView headRightArrowIv;

    private EditText editview;
    private TextView mSendTv;
    private View vbottom;
    private View tvexchage;
    private RelativeLayout mTimeLayout;
    private TextView mTimeTv;
    private ImageView voice_size;
    private TextView voice_text;
    private View voiceicon;

    private static final String DATA = "DATA";

    private CountDownTimer mDownTimer;
    /**
     * Elapsed recording seconds shown in mTimeTv. It rests at -1 because each tick adds one before
     * displaying, so the first tick shows 00.
     */
    private int mTimerSeconds = -1;

    /**
     * Taken from the "comment_id" extra. A non-empty value puts the screen in message mode.
     * removed() sets it to null once that message's own comment is deleted, so later refreshes
     * load the story's plain list.
     */
    private String mStoryCommentId;
    private StoryBean mStoryBean;
    private String mStoryName;
    private String mUserId;
    private boolean isReplyType;
    private CommentRecyclerAdapter adapter;

    /**
     * Kept equal to the server's total_count on refresh, raised by updateSucItem, lowered by
     * removed, and returned to the caller as "comment_back_count".
     */
    private int mListSize; // 评论列表总量

    /**
     * Set when a refresh found the message's comment. onLoadMore then strips mCurrentCommentId
     * from every later page so that comment shows only once, at the top.
     */
    private boolean isHavaCurrentMsg;
    private int mCurrentCommentId; // 当前消息评论的id

    private PowerManager.WakeLock wakeLock;

    private ShortVoiceRecorder voiceRecorder;

    boolean bVoiceState = false;

    private View voicebottom;
    private boolean isSetEmpty; // 是否数据为空，人为设置的

    /**
     * Story id sent with each refresh. It keeps the last known id while mStoryBean is null and
     * stays 0 until any story is known; in that case the request has only mStoryCommentId to go
     * on.
     */
    private int tempStoryId = 0;

    /**
     * 新条目插入后要滚动到的位置
     */
    private int tempScrollIndex = 0;

    private TextView mEmptyTv; // 当数据为空时，提示没评论
    private boolean isFromMsg;

    private KeyboardChangeListener mKeyboardChangeListener;
    private boolean isPonitPinglunType; // 统计时是否记为评论，否则记为回复
    private SimpleDraweeView blur_bg;
    private CommentMsgItem mReplyItem; // 收集回复列表的事件回复条目
    /**
     * Data index taken from CommentReplyEvent.position. It finds the parent comment both when a
     * new reply is appended and when a reply is deleted.
     */
    private int replyIndex; // 回复评论条目的索引下标
    /**
     * Main-thread handler that delays the scroll to a newly inserted row by 500 ms.
     */
    private Handler mDelayHandler = new Handler();
    /**
     * The one local row for a comment that failed to send. It is reused rather than recreated, so
     * at most one exists. Refreshes reinsert it, and changeStory and onDestroy drop it.
     */
    private Comment mFaildComment;

    /**
     * Both extras are read before super.onCreate. ADJUST_RESIZE makes the window shrink above the
     * soft keyboard, so the bottom input bar stays in view while typing.
     */
    protected void onCreate(Bundle savedInstanceState) {
        mStoryCommentId = getIntent().getStringExtra("comment_id");
        mStoryBean = getIntent().getParcelableExtra("story_data");
        // 设置软键盘顶起布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands the current comment count back with RESULT_OK so the opener can update its own count;
     * onBackPressed does the same.
     */
    @Override
    protected void customBack() {
        Intent intent = new Intent();
        intent.putExtra("comment_back_count",mListSize);
        setResult(RESULT_OK,intent);
        super.customBack();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState);
        // Message mode depends only on whether a comment id came with the intent.
        if (TextUtils.isEmpty(mStoryCommentId))
            isFromMsg = false;
        else
            isFromMsg = true;

        // Falls back to the story now playing. In message mode this may still be null until a
        // refresh supplies storyinfo.
        if (mStoryBean == null)
            mStoryBean = PlayingControlHelper.getPlayingStory();

        // Without a message id, a story is the only thing a list can be loaded for, so the screen
        // closes when none is known.
        if (!isFromMsg) {
            if (mStoryBean == null) {
                finish();
                return;
            }
            mStoryName = mStoryBean.getStoryname();
        }
        AnalysisBehaviorPointRecoder.story_comment_comment_ready(getShowPointJson());
        mUserId = DiantiApplication.getMasterUserId();

        ((RelativeLayout) findViewById(R.id.comment_list_root_layout)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideAndshowEdit();
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        // Same handling on the list, so tapping the comments dismisses the input. Returning false
        // when nothing was hidden keeps scrolling and item clicks working.
        getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideAndshowEdit();
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });


        // Shown by reFreshList when the server's total is 0 or less, and hidden again by
        // updateSucItem.
        mEmptyTv = (TextView) findViewById(R.id.play_right_comment_empty_tv);

        showFreshingView();//展示刷新状态
        initInputUI();//底部输入框初始化
        this.mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            /**
             * 软键盘监听
             * @param isShow
             * @param keyboardHeight
             */
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Only the keyboard closing matters here. A reply with a blank input drops back to
                // the plain comment input; false is passed because the keyboard is already gone.
                if (!isShow) {
                    String content = editview.getText().toString().trim();
                    if (isReplyType && TextUtils.isEmpty(content)) { // 键盘收起且内容为空时退出回复状态
                        isReplyType = false;
                        setNormalInputLayout(false);
                    }
                }
            }
        });
    }

    /**
     * Analytics payload with the story id and whether the screen came from a message ("Y" or "N").
     * An empty string is returned while no story is known; the two builders below follow the same
     * rule.
     */
    private String getShowPointJson() {
        if (mStoryBean == null)
            return "";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("story-id",mStoryBean.getStoryid()+"");
        jsonObject.put("is_msg_win_show",isFromMsg ? "Y" : "N");
        return jsonObject.toString();
    }

    private String getSingleIdPointJson() {
        if (mStoryBean == null)
            return "";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("story-id",mStoryBean.getStoryid()+"");
        return jsonObject.toString();
    }

    private String getReplyPointJson() {
        if (mStoryBean == null)
            return "";

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("story-id",mStoryBean.getStoryid()+"");
        // Not replying gives "留言". A reply gives "评论" when the target has no originnickname (see
        // onEventReplyEvent), and "回复" otherwise.
        jsonObject.put("type",isReplyType ? (isPonitPinglunType ? "评论" : "回复") : "留言");
        return jsonObject.toString();
    }

    private void initInputUI() {
        // The wake lock is acquired when the voice button is pressed and released on release, when
        // the timer ends, and in onPause. The recorder reports volume levels to micImageHandler.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        this.voiceRecorder = new ShortVoiceRecorder(micImageHandler);

        this.voicebottom = findViewById(R.id.voicebottom);
        this.voicebottom.setBackgroundColor(Color.parseColor("#ffffff"));

        this.mTimeLayout = (RelativeLayout) findViewById(R.id.comment_voice_time_layout);
        this.mTimeTv = (TextView) findViewById(R.id.comment_voice_time_tv);

        this.voice_size = (ImageView) findViewById(R.id.voice_size);
        this.voice_text = (TextView) findViewById(R.id.voice_text);
        this.voiceicon = findViewById(R.id.comment_voice_iv);
        this.voiceicon.setOnTouchListener(new PressToSpeakListen());


        this.editview = (EditText) findViewById(R.id.editview);
        this.editview.requestFocus();
        this.editview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text. Any non-blank content turns the send label green,
                // otherwise grey; at 200 characters or more a toast warns of the limit. Example: "
                // " trims to 0 and turns it grey.
                int length = editview.getText().toString().trim().length();
                if (length > 0) {
                    mSendTv.setTextColor(Color.parseColor("#82ce6a"));
                } else {
                    mSendTv.setTextColor(Color.parseColor("#afafaf"));
                }
                if (length >= 200) {
                    Toast toast = Toast.makeText(StoryCommentListActivity.this, "评论最多输入200字", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 360);
                    toast.show();
                }
            }
        });

        this.editview.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME send action and a hardware Enter key-down both send. True is returned
                // even for blank text, so the key is consumed and nothing is inserted.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String sendtxt = editview.getText().toString().trim();
                    if (TextUtils.isEmpty(sendtxt))
                        return true;
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(DiantiApplication.context);
                        return true;
                    }

                    // Disabling send blocks a second tap while the request is in flight.
                    // showEditState, or the start of the reply path in doCommendText, turns it
                    // back on.
                    mSendTv.setEnabled(false);

                    AnalysisBehaviorPointRecoder.story_comment_comment_send_button(getReplyPointJson());

                    // Trimming only decides whether to send; the text goes out untrimmed.
                    doCommendText(editview.getText().toString());
                    return true;
                }
                return false;
            }
        });

        this.mSendTv = (TextView) findViewById(R.id.comment_send_tv);
        this.mSendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the editor action above. Blank text is ignored without any
                // message.
                String sendtxt = editview.getText().toString().trim();
                if (!TextUtils.isEmpty(sendtxt)) {
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(DiantiApplication.context);
                    } else {
                        mSendTv.setEnabled(false);

                        AnalysisBehaviorPointRecoder.story_comment_comment_send_button(getReplyPointJson());

                        doCommendText(editview.getText().toString());
                    }
                }
            }
        });
        // 评论语音切换
        this.tvexchage = findViewById(R.id.tvexchage);
        this.tvexchage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // bVoiceState picks the direction: voice mode goes back to typing with the
                // keyboard, text mode goes to the hold-to-talk bar.
                if (bVoiceState) {
                    AnalysisBehaviorPointRecoder.story_comment_comment_text_icon(getReplyPointJson());

                    // 显示编辑状态
                    showEditState(true);
                } else {
                    AnalysisBehaviorPointRecoder.story_comment_comment_sound_icon(getReplyPointJson());

                    Log.e("comment_debug", "11111111111");
                    // Without record permission the screen stays in text mode, so the hold-to-talk
                    // bar never appears.
                    if (!CheckAudioPermission.isHasPermission()) {
                        Log.e("comment_debug", "22222");
                        ToastUtil.showMessage("请检查手机的录音权限");
                        return;
                    }
                    showVoiceState();
                }
            }
        });
    }

    @Override
    protected RecyclerArrayAdapter getAdapter() {
        // Built once and also stored in the field adapter, which the rest of the class uses
        // directly. Passing this to setMore makes onLoadMore the load-more callback.
        if (adapter == null) {
            adapter = new CommentRecyclerAdapter(this);
            adapter.setClearListener(this);
            adapter.setMore(R.layout.view_more, this);

            // Footer shown once the list is exhausted. setNoMoreStatu later swaps it for a blank
            // one when there are no comments at all.
            View nomoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_nomore, null, false);
            TextView nomoretext = (TextView) nomoreView.findViewById(R.id.loadmoretip);
            if (nomoretext != null) {
                nomoretext.setText("没有更多了");
            }
            adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {

                    View headview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_playright_title, null,
                            false);
                    // The header fields are only assigned when the header view is created, which
                    // is why setCommentCount checks tv_commentcount for null.
                    mHeadlayout = headview.findViewById(R.id.comment_head_layout);
                    seed_icon = (SimpleDraweeView) headview.findViewById(R.id.seed_icon);
                    seed_name = (TextView) headview.findViewById(R.id.seed_name);
                    seed_name_sub = (TextView) headview.findViewById(R.id.seed_name_sub);
                    tv_commentcount = (TextView) headview.findViewById(R.id.tv_commentcount);
                    headRightArrowIv = (ImageView) headview.findViewById(R.id.comment_head_rightarrow);

                    mHeadlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only in message mode, where the arrow is visible, and then
                            // offers to play the story.
                            if (headRightArrowIv.getVisibility() != View.VISIBLE)
                                return;
                            if (mStoryBean == null)
                                return;
                            AnalysisBehaviorPointRecoder.story_comment_msg_win_click(getSingleIdPointJson());

                            showToPlayDialog();
                        }
                    });

                    // In message mode the story is filled in later, by reFreshList calling
                    // updateHeadStoryUI once the response brings storyinfo.
                    if (!isFromMsg) {
                        headRightArrowIv.setVisibility(View.GONE);
                        updateHeadStoryUI();
                    } else {
                        headRightArrowIv.setVisibility(View.VISIBLE);
                    }

                    return headview;
                }

                @Override
                public void onBindView(View headerView) {

                }
            });
            adapter.setNoMore(nomoreView);
        }

        return adapter;
    }

    /**
     * 更新头部故事条目
     */
    private void updateHeadStoryUI() {
        if (mStoryBean == null)
            return;
        this.seed_icon.setImageURI(mStoryBean.getIconurl());
        this.seed_name.setText(mStoryBean.getStoryname());
        if (TextUtils.isEmpty(mStoryBean.getSubhead())) {
            this.seed_name_sub.setVisibility(View.GONE);
        } else {
            this.seed_name_sub.setVisibility(View.VISIBLE);
            this.seed_name_sub.setText(mStoryBean.getSubhead());
        }
        // A voicetype of 4 gets a two-line title with the subhead hidden; any other value gets one
        // line with the subhead shown. This final line decides the subhead's visibility.
        boolean bMusic = mStoryBean.getVoicetype() == 4;

        this.seed_name.setLines(bMusic ? 2 : 1);
        this.seed_name_sub.setVisibility(bMusic ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The user id is re-read because LoginChooseActivity can be started from this screen and
        // the signed-in user may differ on return.
        mUserId = DiantiApplication.getMasterUserId();
        this.onRefresh();
    }

    @Override
    public void onLoadMore() {
        // bCanloadMore holds the outcome of the last page response; once it is false the load-more
        // footer is stopped at once.
        if (!bCanloadMore) {
            getAdapter().stopMore();
            return;
        }

        String userId = getUserId_2();
        if (TextUtils.isEmpty(userId))
            userId = "";
        int pId = 0;
        if (mStoryBean != null) {
            pId = mStoryBean.getStoryid();
        }
        // Example: after a refresh page is 1, so this asks for "2". An error puts page back to 1,
        // and the next load-more asks for "2" again.
        page++;
        HttpRequestHelper.storyCommentList(userId, pId, mStoryCommentId,
                "" + page, "30", new StringCallbackRequestCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        page--;
                    }

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        CommentData data = CommentData.parse(response);
                        if (data != null && data.errcode == 0) { // 请求数据成功
                            if (data.result != null && data.result.pageinfo != null) {
                                CommentPageInfo page = data.result.pageinfo;
                                List<Comment> list = page.list;

                                // More pages are expected only while the server says so and this
                                // page is non-empty.
                                bCanloadMore = (page.more && list != null && list.size() > 0);

                                if (list != null && !list.isEmpty()) {
                                    // The filtered copy replaces the page's contents in place
                                    // before they are appended.
                                    if (isHavaCurrentMsg) {
                                        ArrayList<Comment> newList = getNewCommentList(list);
                                        list.clear();
                                        list.addAll(newList);
                                    }
                                    adapter.addAll(list);
                                }
                            }
                        } else {
                            // This page is the field, because the local page declared above only
                            // exists inside the success block.
                            page--;
                        }
                        return data;
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Offline, or with neither a message id nor a story, there is nothing to fetch, so only
        // the refresh spinner is stopped.
        if (!CommonUtils.isNetworkAvailable()) {
            endFreshingView();
            return;
        }
        if (TextUtils.isEmpty(mStoryCommentId) && mStoryBean == null) {
            endFreshingView();
            return;
        }
        reFreshList();
    }

    public void reFreshList() {
        String userId = getUserId_2();
        if (TextUtils.isEmpty(userId))
            userId = "";
        if (mStoryBean != null)
            tempStoryId = mStoryBean.getStoryid();
        page = 1;
        HttpRequestHelper.storyCommentList(userId, tempStoryId, mStoryCommentId,
                "" + page, "30", new StringCallbackRequestCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the rows on screen are kept. Only the failed local comment is
                        // slotted in again, and page is reset to 1.
                        page = 1;
                        endFreshingView();
                        ToastUtil.toast("服务异常");

                        if (mFaildComment != null && adapter != null) {
                            List<Comment> newList = new ArrayList<Comment>();
                            List<Comment> currentList = adapter.getAllData();
                            if (currentList == null || currentList.isEmpty()) {
                                newList.add(mFaildComment);
                            } else {
                                // The failed row goes after the message's pinned comment and after
                                // any leading rows whose istop or isboutique is 1. Example:
                                // [current, top, normal] looks at index 1, finds it pinned, and
                                // getFirstNormalIndex gives 2; [normal, …] gives 0; [current,
                                // normal] gives 1.
                                Comment tempComment = currentList.get(0);
                                int nRealIndex = tempComment.isCurrentMsg ? 1 : 0;// 索引为 0 或者 1
                                boolean bFirstNormalIndex = tempComment.istop == 1 || tempComment.isboutique == 1;
                                if (!bFirstNormalIndex) {
                                    if (tempComment.isCurrentMsg && currentList.size() > 1) {
                                        tempComment = currentList.get(1);
                                        bFirstNormalIndex = tempComment.istop == 1
                                                || tempComment.isboutique == 1;
                                    }
                                }
                                newList.addAll(currentList);
                                if (bFirstNormalIndex) {
                                    newList.add(getFirstNormalIndex(currentList), mFaildComment);
                                } else {
                                    newList.add(nRealIndex, mFaildComment);
                                }
                            }
                            adapter.clear();
                            adapter.addAll(newList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        endFreshingView();
                        // The list is cleared before parsing, so an unreadable or failed response
                        // leaves it empty.
                        adapter.clear();
                        CommentData data = CommentData.parse(response);
                        if (data != null && data.errcode == 0) { // 请求数据成功

                            if (data.result != null) {
                                CommentPageInfo page = data.result.pageinfo;

                                if (page == null)
                                    return data;

                                Comment currentMsgComment = data.result.msgStoryCommentInfo;

                                List<Comment> list = page.list;
                                // Example: a total_count of 0 blanks the footer and shows
                                // mEmptyTv; 12 hides mEmptyTv and, after the header update below,
                                // reads "留言12条".
                                mListSize = page.total_count; // 评论总量
                                bCanloadMore = (page.more && list != null && list.size() > 0);

                                if (mListSize <= 0) {
                                    setNoMoreStatu(true);
                                    mEmptyTv.setVisibility(View.VISIBLE);
                                } else {
                                    mEmptyTv.setVisibility(View.GONE);
                                    if (isSetEmpty) {
                                        setNoMoreStatu(false);
                                    }
                                }

                                // A storyinfo with a positive id replaces mStoryBean. In message
                                // mode this is where the story first becomes known for the header,
                                // sending and analytics.
                                if (data.result != null && data.result.storyinfo != null && data.result.storyinfo.getStoryid() > 0) {
                                    mStoryBean = data.result.storyinfo;
                                }
                                adapter.setStoryData(mStoryBean);

                                // Message mode with a valid comment: the header shows "当前留言"
                                // instead of the count, and the count is handed to the adapter.
                                if (isFromMsg && currentMsgComment != null && currentMsgComment.storycommentid > 0) {
                                    isHavaCurrentMsg = true;
                                    mCurrentCommentId = currentMsgComment.storycommentid;
                                    ArrayList<Comment> newList = getNewCommentList(list);
                                    list.clear();
                                    list.addAll(newList);

                                    currentMsgComment.isCurrentMsg = true;
                                    updateHeadStoryUI();
                                    setCommentCount("当前留言");
                                    adapter.setListSize(mListSize);
                                    // Added after filtering, so the message's comment appears
                                    // exactly once, at index 0, with isCurrentMsg set.
                                    list.add(0, currentMsgComment);
                                } else {
                                    isHavaCurrentMsg = false;
                                    setCommentCount("留言" + mListSize + "条");
                                }

                                // The failed row is placed by the same rule as in onError, so it
                                // survives every refresh until changeStory or onDestroy drops it.
                                if (mFaildComment != null) {
                                    if (list == null || list.isEmpty()) {
                                        list = new ArrayList<>();
                                        list.add(mFaildComment);
                                    } else {
                                        Comment tempComment = list.get(0);
                                        int nRealIndex = tempComment.isCurrentMsg ? 1 : 0;// 索引为 0 或者 1
                                        boolean bFirstNormalIndex = tempComment.istop == 1 || tempComment.isboutique == 1;
                                        if (!bFirstNormalIndex) {
                                            if (tempComment.isCurrentMsg && list.size() > 1) {
                                                tempComment = list.get(1);
                                                bFirstNormalIndex = tempComment.istop == 1
                                                        || tempComment.isboutique == 1;
                                            }
                                        }
                                        if (bFirstNormalIndex) {
                                            list.add(getFirstNormalIndex(list), mFaildComment);
                                        } else {
                                            list.add(nRealIndex, mFaildComment);
                                        }
                                    }
                                }

                                adapter.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        return data;
                    }
                });
    }

    /**
     * Returns a new list without the entry whose id equals mCurrentCommentId and leaves the input
     * untouched; callers copy the result back into their list.
     */
    private ArrayList<Comment> getNewCommentList(List<Comment> list) {
        ArrayList<Comment> newList = new ArrayList<>();
        for (Comment comment : list) {
            if (comment.storycommentid != mCurrentCommentId) {
                newList.add(comment);
            }
        }
        return newList;
    }

    /**
     * True installs a footer with the text hidden, for the no-comments case, and records that in
     * isSetEmpty. False restores the "没有更多了" footer, and reFreshList calls it that way only after
     * an empty state.
     */
    private void setNoMoreStatu(boolean bEmpty) {
        if (bEmpty) {
            isSetEmpty = true;
            View nomoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_nomore, null, false);
            TextView nomoretext = (TextView) nomoreView.findViewById(R.id.loadmoretip);
            if (nomoretext != null) {
                nomoretext.setVisibility(View.GONE);
            }
            adapter.setNoMore(nomoreView);
            adapter.notifyDataSetChanged();
        } else {
            isSetEmpty = false;
            View nomoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_nomore, null, false);
            TextView nomoretext = (TextView) nomoreView.findViewById(R.id.loadmoretip);
            if (nomoretext != null) {
                nomoretext.setText("没有更多了");
            }
            adapter.setNoMore(nomoreView);
        }
    }

    /**
     * An empty id becomes null; both callers then turn null into "" before requesting.
     */
    private String getUserId_2() {
        String userId = DiantiApplication.getMasterUserId();
        if (TextUtils.isEmpty(userId))
            return null;
        return userId;
    }

    /**
     * 切了新故事 从新请求数据
     */
    public void changeStory() {
        // Called through removed(true, …). The failed row belongs to the old list, so it is
        // dropped before reloading; with nothing playing, only the spinner stops.
        if (mFaildComment != null) {
            adapter.remove(mFaildComment);
            mFaildComment = null;
        }
        StoryBean storyBean = PlayingControlHelper.getPlayingStory();
        if (storyBean == null) {
            endFreshingView();
        } else {
            reFreshList();
        }
    }

    /**
     * 更新错误留言列表数据
     */
    private void updateFaildItemUI(boolean isVoice, String commentContent, int duration) {
        // Without a signed-in user the failed row has no avatar URL.
        MasterUser master = DiantiApplication.getMasterUser();
        String headimgurl = null;
        if (master != null) {
            headimgurl = master.getHeadimgurl();
        }

        if (mFaildComment == null) {
            mFaildComment = new Comment();
        }
        // Id -1 marks the row as local, and isSendFaild lets the next call find and replace it.
        // The comment field holds the text, or the voice URL for type 2 with its duration; text is
        // type 1.
        mFaildComment.storycommentid = -1;
        mFaildComment.headimgurl = headimgurl;
        mFaildComment.delstatus = 1;
        mFaildComment.isSendFaild = true;
        // Creation time is the current time in milliseconds, as a string.
        mFaildComment.createtime = System.currentTimeMillis() + "";
        mFaildComment.comment = commentContent;

        if (isVoice) {
            mFaildComment.type = 2;
            mFaildComment.duration = duration;
        } else {
            mFaildComment.type = 1;
        }

        ArrayList<Comment> newList = new ArrayList<>();
        List<Comment> currentList = adapter.getAllData();
        if (currentList == null || currentList.isEmpty()) {
            newList.add(mFaildComment);
        } else {
            Comment tempComment = currentList.get(0);
            int nRealIndex = tempComment.isCurrentMsg ? 1 : 0;// 索引为 0 或者 1
            boolean bFirstNormalIndex = tempComment.istop == 1 || tempComment.isboutique == 1;
            if (!bFirstNormalIndex) {
                if (tempComment.isCurrentMsg && currentList.size() > 1) {
                    tempComment = currentList.get(1);
                    bFirstNormalIndex = tempComment.istop == 1
                            || tempComment.isboutique == 1;
                }
            }
            // A failed row already at the target index is removed before inserting, so repeated
            // failures replace it instead of stacking. Example: [top, failed, normal] gives index
            // 1; the old row leaves and the new one takes index 1.
            if (bFirstNormalIndex) {
                int firstNormalIndex = getFirstNormalIndex(currentList);
                if (firstNormalIndex < currentList.size() && currentList.get(firstNormalIndex).isSendFaild) // 先删除重复的记录
                    currentList.remove(firstNormalIndex);
                tempScrollIndex = firstNormalIndex;
                newList.addAll(currentList);
                newList.add(firstNormalIndex, mFaildComment);
            } else {
                if (nRealIndex < currentList.size() && currentList.get(nRealIndex).isSendFaild) // 先删除重复的记录
                    currentList.remove(nRealIndex);
                newList.addAll(currentList);
                newList.add(nRealIndex, mFaildComment);
            }

        }
        adapter.clear();
        adapter.addAll(newList);
        adapter.notifyDataSetChanged();
        // The scroll target is one past the data index, because the single header from getAdapter
        // takes the first RecyclerView position. Example: index 3 in a 6-row list scrolls to 4
        // after 500 ms. An index of 1 or less is already at the top.
        if (tempScrollIndex > 1) {
            if (tempScrollIndex + 1 <= newList.size()) {
                ++tempScrollIndex;
            }
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().scrollToPosition(tempScrollIndex);
                }
            }, 500);
        }
    }

    /**
     * Finds where ordinary comments start, skipping a leading message comment. Example: [current,
     * top, top, normal] starts at 1 and returns 3. If every scanned row is pinned, index stays 0
     * and the list size is returned, so the insert goes at the end.
     */
    private int getFirstNormalIndex(List<Comment> list) {
        int index = 0;
        if (list == null || list.isEmpty())
            return index;
        else {
            int start = list.get(0).isCurrentMsg && list.size() > 1 ? 1 : 0;
            for (int i = start; i < list.size(); i++) {
                Comment comment = list.get(i);
                if (comment.istop != 1 && comment.isboutique != 1) {
                    index = i;
                    break;
                }
            }
        }
        return index == 0 ? list.size() : index;
    }

    /**
     * 设置评论总数
     */
    private void setCommentCount(String strCommentCount) {
        // Null until the header view has been created by getAdapter's header.
        if (tv_commentcount != null) {
            tv_commentcount.setText(strCommentCount);
        }
    }

    /**
     * 更新列表数据
     */
    private void updateSucItem(Comment comment) {
        mEmptyTv.setVisibility(View.GONE);

        // In message mode the header shows "当前留言", so the new total goes to the adapter instead of
        // the header text.
        mListSize++;
        if (isFromMsg)
            adapter.setListSize(mListSize);
        else
            setCommentCount("留言" + mListSize + "条");

        ArrayList<Comment> newList = new ArrayList<>();
        List<Comment> currentList = adapter.getAllData();
        if (currentList == null || currentList.isEmpty()) {
            newList.add(comment);
        } else {
            Comment tempComment = currentList.get(0);
            int nRealIndex = tempComment.isCurrentMsg ? 1 : 0;// 索引为 0 或者 1
            boolean bFirstNormalIndex = tempComment.istop == 1 || tempComment.isboutique == 1;
            if (!bFirstNormalIndex) {
                if (tempComment.isCurrentMsg && currentList.size() > 1) {
                    tempComment = currentList.get(1);
                    bFirstNormalIndex = tempComment.istop == 1
                            || tempComment.isboutique == 1;
                }
            }
            // Placement follows the failed-row rule. The new comment lands at that index, ahead of
            // any failed row already there, which stays in the list.
            if (bFirstNormalIndex) {
                tempScrollIndex = getFirstNormalIndex(currentList);
                newList.addAll(currentList);
                newList.add(tempScrollIndex, comment);
            } else {
                newList.addAll(currentList);
                newList.add(nRealIndex, comment);
            }

        }
        adapter.clear();
        adapter.addAll(newList);
        adapter.notifyDataSetChanged();
        if (tempScrollIndex > 1) {
            if (tempScrollIndex + 1 <= newList.size()) {
                ++tempScrollIndex;
            }
            Log.e("comment_debug", "tempScrollIndex---end=" + tempScrollIndex);
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    getRecyclerView().scrollToPosition(tempScrollIndex);
                }
            }, 500);
        }
    }

    @Override
    public void removed(boolean bChangeStory, boolean bFromMsg) {
        // Adapter callback after a deletion: either the story changed and the list reloads, or the
        // count drops by one.
        if (bChangeStory) {
            changeStory();
        } else {
            mListSize--;
            if (isFromMsg) {
                // The deleted comment was the message's own, so the screen leaves message mode.
                // The header shows the count again, the adapter size goes to 0, and later
                // refreshes load the story's plain list.
                if (bFromMsg) {
                    setCommentCount("留言" + mListSize + "条");
                    adapter.setListSize(0);
                    mStoryCommentId = null;
                    isFromMsg = false;
                } else {
                    adapter.setListSize(mListSize);
                }
            } else {
                setCommentCount("留言" + mListSize + "条");
            }
        }
    }

    /**
     * 隐藏显示编辑功能
     */
    private void hideAndshowEdit() {
        // Acts only in voice mode and, unlike showEditState, leaves the keyboard alone; the touch
        // listeners hide it themselves.
        if (bVoiceState) {
            bVoiceState = false;
            mSendTv.setVisibility(View.VISIBLE);
            mSendTv.setEnabled(true);
            editview.setVisibility(View.VISIBLE);
            editview.clearFocus();
            voicebottom.setVisibility(View.GONE);

            tvexchage.setBackgroundResource(R.drawable.comment_tovoice);
        }
    }

    /**
     * Reply layout: a 10 dp left margin instead of the normal 60 dp, a hint naming the target
     * ("回复留言:" when the name is empty), and focus with the keyboard shown.
     */
    private void setRelyLayout(final String name) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(CommonUtils.dp2px(10), CommonUtils.dp2px(8), CommonUtils.dp2px(60), CommonUtils.dp2px(8));
        editview.setLayoutParams(lp);

        if (TextUtils.isEmpty(name)) {
            editview.setHint("回复留言:");
        } else {
            editview.setHint("回复" + name + ":");
        }
        editview.requestFocus();
        showKeyboard(editview);
    }

    /**
     * Restores the 60 dp left margin and the plain hint; bHideKeyboard is false when the keyboard
     * is already gone.
     */
    private void setNormalInputLayout(boolean bHideKeyboard) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(CommonUtils.dp2px(60), CommonUtils.dp2px(8), CommonUtils.dp2px(60), CommonUtils.dp2px(8));
        editview.setLayoutParams(lp);
        editview.setHint("写留言");
        editview.clearFocus();
        if (bHideKeyboard) hideKeyboard();
    }

    /**
     * Voice mode hides the text field and send label and shows the hold-to-talk bar; the keyboard
     * is closed first.
     */
    private void showVoiceState() {
        bVoiceState = true;
        editview.clearFocus();
        hideKeyboard();

        mSendTv.setVisibility(View.GONE);
        editview.setVisibility(View.GONE);
        voicebottom.setVisibility(View.VISIBLE);

        tvexchage.setBackgroundResource(R.drawable.comment_tokey);
    }

    /**
     * Back to text input with send re-enabled. Callers after a send pass false so the keyboard
     * stays closed.
     */
    private void showEditState(boolean bShowKeyBoard) {
        bVoiceState = false;
        mSendTv.setVisibility(View.VISIBLE);
        mSendTv.setEnabled(true);
        editview.setVisibility(View.VISIBLE);

        voicebottom.setVisibility(View.GONE);
        tvexchage.setBackgroundResource(R.drawable.comment_tovoice);
        if (bShowKeyBoard) {
            editview.requestFocus();
            showKeyboard(editview);
        } else {
            editview.clearFocus();
            hideKeyboard();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {

        // Uses the decor view's token, so it works whichever view has focus; nothing is done while
        // no input method is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive())
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(View mainView) {

        // Asks the input method to show the keyboard for the given view, normally the just-focused
        // edit field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(mainView, 0);
    }

    //发送文本留言
    private void doCommendText(final String content) {
        // When offline, a reply keeps its text and re-enables send. A new comment instead becomes
        // the local failed row and the input is cleared, as it does while no story is known (a
        // message's comments before their list has loaded).
        if (!CommonUtils.isNetworkAvailableNoTip() || (!isReplyType && mStoryBean == null)) {
            if (isReplyType) {
                mSendTv.setEnabled(true);
            } else {
                updateFaildItemUI(false, content, 0);
                editview.setText("");
                showEditState(false);
            }
            ToastUtil.showMessage("链接服务失败");
            return;
        }
        if (isReplyType) {
            // A reply never passes through showEditState, so send is re-enabled here. With no
            // reply target, nothing is sent.
            mSendTv.setEnabled(true);
            if (mReplyItem == null)
                return;
            // The same object is later appended to the parent's reply list, so the text shown is
            // the text that was sent.
            mReplyItem.comment = content;
            HttpRequestHelper.replyComment(mReplyItem, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showMessage("回复失败");
                }

                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    editview.setText("");
                    CommentAddnfo data = CommentAddnfo.parse(response);
                    if (data != null && data.errcode == 0 && data.result != null) {
                        ToastUtil.showMessage("回复成功");
                        List<Comment> list = adapter.getAllData();
                        if (list == null || list.isEmpty())
                            return data;

                        // The list may have changed since the reply started; an index past its end
                        // skips the local update.
                        if (replyIndex >= list.size())
                            return data;
                        // The server's reply id is stored so the reply can be deleted later
                        // without a reload.
                        mReplyItem.replyid = data.result.replyid; // 更新数据id
                        Comment comment = list.get(replyIndex);
                        List<CommentMsgItem> replylist = comment.replylist;
                        if (replylist != null && !replylist.isEmpty()) {
                            replylist.add(mReplyItem);
                        } else {
                            replylist = new ArrayList<>();
                            replylist.add(mReplyItem);
                            comment.replylist = replylist;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMessage("回复失败");
                    }
                    // Reply mode ends after any server answer, successful or not. A network error
                    // only shows a toast, keeping the text and reply mode so the user can try
                    // again.
                    isReplyType = false;
                    setNormalInputLayout(true);
                    return data;
                }
            });
        } else {
            // New top-level comment. Success inserts the server's row; a network error or error
            // code turns the text into the failed local row.
            HttpRequestHelper.doCommendText(mStoryBean.getStoryid(), mStoryBean.getStoryname(), content,
                    new StringCallbackRequestCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showMessage("服务异常：" + e.getMessage());
                            updateFaildItemUI(false, content, 0);
                            editview.setText("");
                            showEditState(false);
                        }

                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            editview.setText("");
                            CommentAddBean comment = CommentAddBean.parse(response);
                            if (comment != null && comment.errcode == 0) {
                                ToastUtil.showMessage("发送成功");
                                Comment pcomment = comment.result.getStorycomment();
                                if (pcomment != null) {
                                    updateSucItem(pcomment);
                                }
                            } else {
                                ToastUtil.showMessage("发送失败");
                                updateFaildItemUI(false, content, 0);
                            }
                            showEditState(false);

                            return comment;
                        }
                    });
        }
    }

    //语音留言
    private void doCommendVoice(final String url, final int duration, final boolean bTimerFinish) {
        // bTimerFinish is true when the 60-second timer stopped the recording. Its onFinish has
        // already called showEditState, so the branches below skip it then.
        HttpRequestHelper.doCommendVoice(mStoryBean.getStoryid(), mStoryBean.getStoryname(), url, duration,
                new StringCallbackRequestCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMessage("服务异常：" + e.getMessage());
                        updateFaildItemUI(true, url, duration);
                        if (!bTimerFinish) {
                            showEditState(false);
                        }
                    }

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        CommentAddBean comment = CommentAddBean.parse(response);
                        if (comment != null && comment.errcode == 0) {
                            ToastUtil.showMessage("发送成功");
                            if (!bTimerFinish) {
                                showEditState(false);
                            }
                            Comment pcomment = comment.result.getStorycomment();
                            if (pcomment != null) {
                                updateSucItem(pcomment);
                            }
                        } else {
                            ToastUtil.showMessage("发送失败");
                            updateFaildItemUI(true, url, duration);
                            if (!bTimerFinish) {
                                showEditState(false);
                            }
                        }

                        return comment;
                    }
                });
    }

    private void handleCommonSendVoice(final boolean bTimerFinish) {
        try {
            // Three outcomes: a positive length is uploaded and sent, INVALID_FILE means no
            // permission, and anything else counts as too short. Both rejects stop the timer and
            // discard the clip.
            final int length = voiceRecorder.stopRecoding();
            if (length > 0) {
                final String uploadFilePath = voiceRecorder.getUploadPath();
                final String uploadObject = voiceRecorder.getVoiceName();

                // With no upload path nothing is sent and no message is shown.
                if (uploadFilePath != null) {
                    // 阿里云上传
                    AliOssUploadHelper aliupld = new AliOssUploadHelper(context);
                    // The object key and the public URL are built from this clip's voice name, so the
                    // URL posted with the comment points at the uploaded file, even when another clip
                    // is recorded meanwhile. This clip's file is deleted after upload in both success
                    // and failure; a failed upload, or a story not known yet, is told as a failed send
                    // (a failed row could only resend the address, with nothing uploaded there).
                    aliupld.upload(uploadFilePath, "dtfile/comments-audio/"
                            + uploadObject, new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            if (mStoryBean == null) {
                                onFailure(request, null, null);
                                return;
                            }
                            new File(uploadFilePath).delete();
                            // The system property dtstory.files, read here, replaces the host of
                            // the uploaded files (a run or test uses this machine).
                            String url = System.getProperty("dtstory.files", "http://audio-files.example") + "/dtfile/comments-audio/" + uploadObject;
                            LogUtil.e("上传完成" + url);
                            doCommendVoice(url, length, bTimerFinish);
                        }

                        @Override
                        public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // The local file is deleted even when the upload fails, so a failed
                            // voice send cannot be retried from it.
                            new File(uploadFilePath).delete();
                            LogUtil.e("上传失败");
                            // Toasts and view changes have to run on the UI thread, and this
                            // upload callback is not guaranteed to arrive there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMessage("发送失败");
                                    if (!bTimerFinish) {
                                        showEditState(false);
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (length == INVALID_FILE) {
                ToastUtil.showMessage("没有权限");
                destoryDownTimer();
                voiceRecorder.discardRecording();
            } else {
                ToastUtil.showMessage("时间太短");
                destoryDownTimer();
                voiceRecorder.discardRecording();
            }
        } catch (Exception e) {
            // Any error while stopping or starting the upload ends in a single "发送失败" toast.
            e.printStackTrace();
            Toast.makeText(this.context, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据录音音量切换音量图标
     */
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The recorder's level arrives in msg.what and is clamped to 0–5 to pick one of six
            // images. Example: 8 shows image 6, and -2 shows image 1.
            int[] drawable_Id = {R.drawable.sobot_recording_volum1,
                    R.drawable.sobot_recording_volum2, R.drawable.sobot_recording_volum3,
                    R.drawable.sobot_recording_volum4, R.drawable.sobot_recording_volum5,
                    R.drawable.sobot_recording_volum6};
            int index = msg.what;
            if (msg.what < 0) {
                index = 0;
            }
            if (msg.what > 5) {
                index = 5;
            }
            if (voice_size != null) {
                voice_size.setImageResource(drawable_Id[index]);
            }
        }
    };

    /**
     * A 60-second timer ticking every second, created on demand. destoryDownTimer nulls it, so
     * each recording gets a fresh one.
     */
    private void startTimeDown() {
        if (mDownTimer == null) {
            mDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimerSeconds++;
                    // Seconds under 10 get a leading zero: 7 shows "07秒" and 12 shows "12秒".
                    String timerStr = mTimerSeconds < 10 ? "0" + mTimerSeconds + "秒" : mTimerSeconds + "秒";
                    mTimeTv.setText(timerStr);
                }

                @Override
                public void onFinish() {
                    // At the limit the recording ends as if the button were released: the UI
                    // resets, the timer, audio focus and wake lock are released, and the clip is
                    // sent.
                    mTimerSeconds = -1;// 归位
                    mTimeTv.setText("00秒");
                    voice_text.setText("按住说话");
                    voiceicon.setPressed(false);
                    mTimeLayout.setVisibility(View.GONE);

                    destoryDownTimer();
                    giveUpAudioFocus(); // 释放音频焦点
                    if (wakeLock.isHeld())
                        wakeLock.release();

                    showEditState(false);

                    // True tells the send path the input has already been reset above.
                    handleCommonSendVoice(true);
                }
            };
        }

        mDownTimer.start();
    }

    private void destoryDownTimer() {
        mTimerSeconds = -1;// 归位
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

    /**
     * Hold-to-talk handler. Press starts recording, dragging above the button arms cancel, and
     * release either discards or sends.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false on press means the view gets no move or release events for
                    // this gesture, so nothing is recorded.
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(DiantiApplication.context);
                        return false;
                    }
                    if (!CommonUtils.isNetworkAvailable()) {
                        return false;
                    }
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(StoryCommentListActivity.this.context, "需要sd卡的支持", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        tryToGetAudioFocus();
                        // The user id plus "_" is passed to the recorder as a prefix.
                        voiceRecorder.startRecording(mUserId + "_", DiantiApplication.context);
                        // The timer and hint appear only if recording really started; true is
                        // still returned so the release gets handled.
                        if (voiceRecorder.isRecording()) {
                            voice_text.setText("上滑取消发送");
                            mTimeLayout.setVisibility(View.VISIBLE);
                            startTimeDown();
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Undoes everything the press set up before the failure: pressed state,
                        // timer bar, wake lock and any partial clip.
                        v.setPressed(false);
                        mTimeLayout.setVisibility(View.GONE);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        Toast.makeText(StoryCommentListActivity.this.context, "录制失败", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the button's top edge, which is the
                    // cancel zone.
                    if (event.getY() < 0) {
                        voice_text.setText("松开取消发送");
                    } else {
                        voice_text.setText("上滑取消发送");
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    voice_text.setText("按住说话");
                    voiceicon.setPressed(false);
                    mTimeLayout.setVisibility(View.GONE);

                    destoryDownTimer();
                    giveUpAudioFocus(); // 释放音频焦点
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing in the cancel zone discards the clip; anywhere else sends it.
                    if (event.getY() < 0) {
                        voiceRecorder.discardRecording();
                    } else {
                        handleCommonSendVoice(false);
                    }
                    return true;

                default:
                    // Any other action, such as a cancel, discards the clip.
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    @Subscribe
    public void onEventDelClickEvent(CommentDeleteClickEvent event) {
        editview.setText("");
        showEditState(false);
    }

    @Subscribe
    public void onEventReplyEvent(CommentReplyEvent event) {
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null)
            return;

        mReplyItem = null;
        mReplyItem = event.replyItem;
        if (mReplyItem == null)
            return;

        replyIndex = event.position;

        // The stored user id has to parse as a long so it can be compared with replyuserid.
        long userId = Long.parseLong(masterUser.getUserid());

        // A deletable reply written by the current user opens the delete sheet; any other tap
        // starts a reply to that item.
        if (mReplyItem.isDelete && userId == mReplyItem.replyuserid) {

            JSONObject jsonObject = new JSONObject();
            if (mStoryBean != null)
                jsonObject.put("story-id",mStoryBean.getStoryid()+"");
            jsonObject.put("type","回复");
            AnalysisBehaviorPointRecoder.story_comment_delete_comment(jsonObject.toString());

            isReplyType = false;
            showDelelteDialog();
        } else {
            // An empty originnickname marks the reply as "评论" in analytics, otherwise "回复" (see
            // getReplyPointJson).
            if (TextUtils.isEmpty(mReplyItem.originnickname)) {
                isPonitPinglunType = true;
            } else {
                isPonitPinglunType = false;
            }
            isReplyType = true;
            setRelyLayout(mReplyItem.originnickname);
        }
    }

    /**
     * Bottom sheet with delete and close; the keyboard is closed first so it does not cover the
     * sheet.
     */
    private void showDelelteDialog() {
        if (mReplyItem == null)
            return;
        editview.clearFocus();
        hideKeyboard();

        ViewHolder viewHolder = new ViewHolder(R.layout.comment_reply_delete_dialog);
        final DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        View delView = dialog.findViewById(R.id.comment_reply_delete_del_tv);
        View closeView = dialog.findViewById(R.id.comment_reply_delete_close_tv);

        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // Offline, the sheet closes and nothing is deleted.
                if (!CommonUtils.isNetworkAvailable())
                    return;
                deleteReply();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteReply() {
        // The reply is looked up by mReplyItem.index inside the comment at replyIndex. Each bounds
        // check that fails ends the call without a request.
        List<Comment> currentList = adapter.getAllData();

        Comment comment = currentList.get(replyIndex);
        final List<CommentMsgItem> replylist = comment.replylist;
        if (replylist == null || replylist.isEmpty())
            return;

        if (replylist.size() <= mReplyItem.index)
            return;

        CommentMsgItem msgItem = replylist.get(mReplyItem.index);
        if (msgItem == null)
            return;
        HttpRequestHelper.deleteCommentReply(msgItem.replyid, msgItem.storycommentid,
                new StringCallbackRequestCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMessage("删除失败");
                    }

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        editview.setText("");
                        PublicUseBean data = PublicUseBean.parse(response);
                        if (data != null && data.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            // The same index is removed from the reply list captured before the
                            // request, after checking it is still in range.
                            if (replylist != null && !replylist.isEmpty()) {
                                if (mReplyItem.index < replylist.size()) {
                                    replylist.remove(mReplyItem.index);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMessage("删除失败");
                        }
                        return data;
                    }
                });
    }


    /**
     * Centred dialog built from the delete-dialog layout with new labels: the delete button
     * becomes "取消" and the cancel button becomes "开始播放".
     */
    private void showToPlayDialog() {
        if (mStoryBean == null)
            return;

        ViewHolder viewHolder = new ViewHolder(R.layout.comment_delete_dialog);
        final DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setContentHolder(viewHolder)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        TextView textView = (TextView) dialog.findViewById(R.id.comment_delete_tip_tv);
        textView.setText("确定开始播放当前内容吗？");

        TextView delTv = (TextView) dialog.findViewById(R.id.comment_delete_del_btn);
        delTv.setText("取消");
        delTv.setTextColor(Color.parseColor("#ff4285f4"));

        TextView cancelTv = (TextView) dialog.findViewById(R.id.comment_delete_cancel_btn);
        cancelTv.setText("开始播放");
        cancelTv.setTextColor(Color.parseColor("#ff4285f4"));

        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // Starting playback fetches the story's info by id through CommonNetRepUtil.
                CommonNetRepUtil.getGlobalStoryInfo(mStoryBean.getStoryid());
            }
        });
        dialog.show();

    }

    protected void onPause() {
        super.onPause();
        // Resets the soft input mode, releases the wake lock, and throws away any clip still being
        // recorded, so nothing keeps recording while the screen is paused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            if (voiceRecorder.isRecording())
                voiceRecorder.discardRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of mAudioFocus; the code here sets only AUDIO_NO_FOCUS_NO_DUCK and AUDIO_FOCUSED.
     */
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    /**
     * Requests lasting focus on the music stream before recording. The state is recorded only when
     * granted, and a second call while focused does nothing.
     */
    private void tryToGetAudioFocus() {
        LogUtil.e("tryToGetAudioFocus");
        if (mAudioFocus == AUDIO_FOCUSED) {
            return;
        }

        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // 当前 app 想要获取焦点，durationHint 参数传入 AUDIOFOCUS_GAIN
        int audioFocusResult = am.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AUDIO_FOCUSED;
        }
    }

    /**
     * Gives focus back only if it was held, and resets the state only if the abandon call is
     * granted.
     */
    private void giveUpAudioFocus() {
        LogUtil.e("giveUpAudioFocus");
        if (mAudioFocus == AUDIO_FOCUSED) {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            if (am.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    /**
     * Starts without focus; it is set at construction, whatever its place in the class.
     */
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;

    @Override
    public void onBackPressed() {
        // Same result as customBack, so the system back key also returns the comment count.
        Intent intent = new Intent();
        intent.putExtra("comment_back_count",mListSize);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    protected void onDestroy() {
        // Leaves reply mode, closes the keyboard, drops the failed row, and logs the exit before
        // the base class tears down.
        isReplyType = false;
        hideKeyboard();
        mFaildComment = null;

        AnalysisBehaviorPointRecoder.story_comment_back(getSingleIdPointJson());

        // 停止播放语音
        ShortVoicePlayManager.stopPlayVoice();
        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    protected int getLayoutResourceId() {
        // Layout used for this screen.
        return R.layout.fragment_playright;
    }

    @Override
    protected String getMidTitleName() {
        // Title shown in the bar; getUmPageRealName below returns the same text.
        return "全部留言";
    }

    @Override
    protected String getUmPageRealName() {
        return "全部留言";
    }

    @Override
    protected boolean isFragmentPage() {
        // Marks the page as an activity rather than a fragment, with swipe-back turned on below.
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }
}
