/*
 * Drives a RecyclerView list of story comments, where each row is a text or voice comment with
 * praise, delete, retry-send and nested-reply areas. setData binds a Comment into a recycled
 * holder and stores that Comment, and sometimes a child view, in view tags. The click listeners
 * attached once in the holder constructor read those tags back and call the adapter's private
 * methods: retry-send, delete through a confirm dialog, and praise followed by a notice message.
 * Those methods issue HttpRequestHelper requests and report results by editing mObjects, calling
 * notifyDataSetChanged or calling the IRemoveClearListener. They share the lazily filled
 * mStoryData, the one-way isChoiceness and isFromDocument flags, and the static playing path in
 * ShortVoicePlayManager.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.Comment;
import com.telrolin.dtstory.bean.CommentMsgItem;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.SendMsgData;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.CommentDeleteClickEvent;
import com.telrolin.dtstory.event.CommentReplyEvent;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.photo.LookPictureActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

/**
 * Adapter over the base class's mObjects list of Comment rows; all rows use one holder type, and
 * the display mode is set through isDocument and isChoiceness before rows are bound.
 */
public class CommentRecyclerAdapter extends RecyclerArrayAdapter<Comment>{

    /**
     * Owner callback for three outcomes: a retried text or voice send succeeds, a locally failed
     * comment is deleted, or a server delete succeeds.
     */
    private IRemoveClearListener iClearLiseter;
    /**
     * Count shown in the header text on the row at adapter position 1, set through setListSize.
     */
    private int mListSize;
    /**
     * True when setListSize got a positive size; cleared when a deleted comment has isCurrentMsg
     * set, which hides the header count from then on.
     */
    private boolean isHaveCurMsg;
    /**
     * Story used for requests and analytics; when null, the private methods read
     * PlayingControlHelper.getPlayingStory() and keep the result here, so later calls reuse that
     * story.
     */
    private StoryBean mStoryData;
    /**
     * Set once by isDocument and never reset; hides delete and the comment icon and ignores reply
     * and delete clicks.
     */
    private boolean isFromDocument;
    /**
     * Set once by isChoiceness and never reset; hides praise and turns the delete text into a
     * non-clickable source label.
     */
    private boolean isChoiceness;

    public CommentRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * Must be called before rows are bound, because setData reads the flag on each bind and does
     * not rebind by itself.
     */
    public void isDocument(){
        isFromDocument = true;
    }

    public void setStoryData(StoryBean story){
        mStoryData = story;
    }

    /**
     * Like isDocument, only affects rows bound after the call; it also makes praise clicks return
     * early.
     */
    public void isChoiceness(){
        isChoiceness = true;
    }

    public void setClearListener(IRemoveClearListener listener){
        this.iClearLiseter = listener;
    }

    /**
     * Example: setListSize(5) sets the flag, so the row at position 1 shows the count 5; a size of
     * 0 or below clears the flag and hides the count.
     */
    public void setListSize(int size) {
        this.mListSize = size;
        if (mListSize > 0) {
            isHaveCurMsg = true;
        } else {
            isHaveCurMsg = false;
        }
    }

    /**
     * Holder for one comment row; it is reused for different Comments, so listeners never capture
     * a Comment directly and always read the current one from tags.
     */
    public class NewSquareBlogViewHolder extends BaseViewHolder<Comment> {

        public SimpleDraweeView seed_icon;
        public TextView textvv;
        public View msgLayout;
        public RecyclerView messageRecyclerView;
        public LinearLayout mZanLayout;
        public TextView tv_zan;
        public TextView tv_time;
        public View rl_sound;
        public ImageView voiceanim;
        private TextView authorTv;
        public TextView mZanIcon;
        private ImageView tagIv;
        private ImageView commentIconIv;
        public TextView createTimeTv;
        public TextView deleteTv;
        private LinearLayout mCanDelLayout;
        private TextView otherCommentCountTv;
        public FrameLayout faildLayout;
        public ProgressBar faildProgress;
        public ImageView faildSendIcon;

        /**
         * Listeners are attached once here; setData later refreshes the tags they read, which
         * keeps a recycled row acting on the Comment it currently shows.
         */
        public NewSquareBlogViewHolder(ViewGroup parent) {
            super(parent, R.layout.new_item_comment);
            seed_icon = (SimpleDraweeView) $(R.id.seed_icon);
            textvv = (TextView) $(R.id.item_comment_content_tv);
            msgLayout = $(R.id.comment_message_layout);
            messageRecyclerView = (RecyclerView) $(R.id.comment_message_recyclerview);
            mZanLayout = (LinearLayout) $(R.id.item_commment_zan_layout);
            tv_zan = (TextView) $(R.id.item_comment_zan_tv);
            mZanIcon = (TextView) $(R.id.item_commment_zan_icon);
            commentIconIv = (ImageView) $(R.id.item_commment_comment_icon);
            tv_time = (TextView) $(R.id.st_subtitle);
            rl_sound = $(R.id.rl_sound);
            voiceanim = (ImageView) $(R.id.voiceanim);
            authorTv = (TextView) $(R.id.tv_zuozhe);
            tagIv = (ImageView) $(R.id.item_comment_tag_iv);
            createTimeTv = (TextView) $(R.id.item_comment_creattime_tv);
            deleteTv = (TextView) $(R.id.item_comment_delete_tv);
            mCanDelLayout = (LinearLayout) $(R.id.item_commment_candel_layout);
            faildLayout = (FrameLayout) $(R.id.item_comment_faild_layout);
            faildProgress = (ProgressBar) $(R.id.item_comment_progress);
            faildSendIcon = (ImageView) $(R.id.item_comment_send_status);
            otherCommentCountTv = (TextView) $(R.id.tv_commentcount_current);

            // Row tap starts a reply: it is ignored in either special mode, sends logged-out users
            // to login, and otherwise posts a reply event.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChoiceness || isFromDocument) {
                        return;
                    }
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(DiantiApplication.context);
                        return;
                    }
                    MasterUser loginUser = DiantiApplication.getMasterUser();
                    Comment comment = (Comment) v.getTag();
                    if (comment == null) {
                        return;
                    }
                    // Position in mObjects travels with the event so the subscriber knows which
                    // row is answered; it is -1 when the Comment is no longer in the list.
                    int position = mObjects.indexOf(comment);
                    // Reply stub holds only the parent comment id and the logged-in user as
                    // replier; the subscriber fills the rest.
                    CommentMsgItem msgItem = new CommentMsgItem();
                    msgItem.storycommentid = comment.storycommentid;
                    msgItem.replyuserid = Long.parseLong(loginUser.getUserid());
                    msgItem.replynickname = loginUser.getNickname();
                    BusProvider.getInstance().post(new CommentReplyEvent(msgItem, position));
                }
            });

            // Avatar tap opens the full picture only when the comment has a head image URL.
            seed_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment comment = (Comment) v.getTag();
                    if (comment == null) {
                        return;
                    }

                    if (!TextUtils.isEmpty(comment.headimgurl)) {
                        LookPictureActivity.startActivity(getContext(), comment.headimgurl);
                    }
                }
            });

            // Retry button for a failed send: it swaps the icon for the progress bar, then resends
            // by type, with 1 as text and 2 as voice where comment holds the uploaded URL; the
            // request callbacks restore the icon or hide the failed layout.
            faildSendIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Comment data = (Comment) v.getTag();
                    if (data == null) {
                        return;
                    }
                    faildSendIcon.setVisibility(View.GONE);
                    faildProgress.setVisibility(View.VISIBLE);
                    int commentType = data.type;
                    if (commentType == 1) {
                        String content = data.comment;
                        doCommendText(content, faildLayout, faildProgress, faildSendIcon);
                    } else if (commentType == 2) {
                        String voiceUrl = data.comment;
                        int duration = data.duration;
                        doCommendVoice(voiceUrl, duration, faildLayout, faildProgress, faildSendIcon);
                    }
                }
            });

            // Delete text tap; in either special mode it does nothing.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChoiceness || isFromDocument) {
                        return;
                    }

                    // The delete-click event is posted before the dialog opens, so subscribers
                    // hear of the tap even if the user then cancels.
                    BusProvider.getInstance().post(new CommentDeleteClickEvent());
                    Comment comment = (Comment) v.getTag();
                    showDelelteDialog(comment);
                }
            });

            // Praise tap reads both the Comment and its icon TextView from the keyed tags set in
            // setData.
            mZanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isChoiceness) {
                        return;
                    }

                    Comment comment = (Comment) v.getTag(R.id.ks_comment_data);
                    TextView zanView = (TextView) v.getTag(R.id.ks_comment_view);
                    praseControl(comment, mZanLayout, zanView);
                }
            });

            // Voice area toggles playback; the playing state is global, so while any voice plays,
            // a tap on any row stops it instead of starting this one.
            rl_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Comment comment = (Comment) v.getTag(R.id.ks_voice_data);
                    final ImageView voiceAnimaIv = (ImageView) v.getTag(R.id.ks_voice_view);

                    if (comment == null || comment.type != 2) {
                        return;
                    }

                    // An empty comment string means there is no voice URL, so the tap is ignored.
                    if (!TextUtils.isEmpty(comment.comment)) {
                        if (ShortVoicePlayManager.isPlaying) {
                            comment.bvoiceing = false;
                            ShortVoicePlayManager.stopPlayVoice();
                            if (voiceAnimaIv.getDrawable() instanceof AnimationDrawable) {
                                AnimationDrawable mAnimationDrawable = (AnimationDrawable) voiceAnimaIv.getDrawable();
                                if (mAnimationDrawable != null) {
                                    mAnimationDrawable.stop();
                                    voiceAnimaIv.setImageResource(R.drawable.comment_play_voice_icon_03);
                                }
                            }
                        } else {
                            // The analytics story id comes from mStoryData, else from the playing
                            // story; when both are null no event is sent, but playback still
                            // starts.
                            if (mStoryData != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("story-id", "" + mStoryData.getStoryid());
                                AnalysisBehaviorPointRecoder.story_comment_listen_voice(jsonObject.toString());
                            } else {
                                StoryBean mPlayingStoryData = PlayingControlHelper.getPlayingStory();
                                if (mPlayingStoryData != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("story-id", "" + mPlayingStoryData.getStoryid());
                                    AnalysisBehaviorPointRecoder.story_comment_listen_voice(jsonObject.toString());
                                }
                            }

                            // The flag and the animation start before playVoice, so the row shows
                            // playing state at once.
                            comment.bvoiceing = true;
                            voiceAnimaIv.setImageResource(R.drawable.comment_voice_play_icons);
                            AnimationDrawable mAnimationDrawable = (AnimationDrawable) voiceAnimaIv.getDrawable();
                            mAnimationDrawable.start();

                            // On completion the shared playing path is reset to the empty string
                            // so no row matches it in setData, and notifyDataSetChanged rebinds
                            // every visible row into the stopped state.
                            ShortVoicePlayManager.playVoice(comment.comment, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    if (voiceAnimaIv.getDrawable() instanceof AnimationDrawable) {
                                        AnimationDrawable mAnimationDrawable = (AnimationDrawable) voiceAnimaIv.getDrawable();
                                        if (mAnimationDrawable != null) {
                                            mAnimationDrawable.stop();
                                            voiceAnimaIv.setImageResource(R.drawable.comment_play_voice_icon_03);
                                        }
                                    }
                                    ShortVoicePlayManager.mPlayingVoicePath = "";
                                    comment.bvoiceing = false;
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Binds one Comment into the recycled views: voice state, tags, praise, delete, tag badge,
         * time, failed-send state, mode overrides, content by type, nested replies and header
         * count, in that order.
         */
        @Override
        public void setData(final Comment data) {
            super.setData(data);
            if (data == null) {
                return;
            }

            // Playing state is derived from the shared path rather than only trusted from the
            // bean, so a row scrolled away and back during playback resumes its animation.
            String path = ShortVoicePlayManager.mPlayingVoicePath;
            data.bvoiceing = data.comment.equals(path) ? true : false;

            if (data.bvoiceing) {
                voiceanim.setImageResource(R.drawable.comment_voice_play_icons);
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) voiceanim.getDrawable();
                mAnimationDrawable.start();
            } else {
                if (voiceanim.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) voiceanim.getDrawable();
                    if (mAnimationDrawable != null) {
                        mAnimationDrawable.stop();
                    }
                }
                voiceanim.setImageResource(R.drawable.comment_play_voice_icon_03);
            }

            // The tags are refreshed on every bind because the constructor's listeners read the
            // Comment from them.
            seed_icon.setTag(data);
            itemView.setTag(data);
            faildSendIcon.setTag(data);
            rl_sound.setTag(R.id.ks_voice_data, data);
            rl_sound.setTag(R.id.ks_voice_view, voiceanim);

            if(!TextUtils.isEmpty(data.headimgurl)){
                seed_icon.setImageURI(Uri.parse(data.headimgurl));
            }

            mZanLayout.setTag(R.id.ks_comment_data, data);
            mZanLayout.setTag(R.id.ks_comment_view, mZanIcon);
            // Any praisestatus other than 0 counts as praised and shows the liked icon in the
            // highlight colour.
            if (data.praisestatus == 0) {
                mZanIcon.setText(R.string.iconfont_dislike);
                mZanIcon.setTextColor(Color.parseColor("#999999"));
            } else {
                mZanIcon.setText(R.string.iconfont_like);
                mZanIcon.setTextColor(Color.parseColor("#ff5000"));
            }

            String praisecount = data.praisecount;
            String praisecounttxt = data.praisecounttxt;
            // Example: "12345" is above 9999, so the server's praisecounttxt is shown; "42" is
            // shown as is; "0" is set but made invisible. An empty count leaves the text as the
            // previous bind left it.
            if(!TextUtils.isEmpty(praisecount)){
                int praisecountInt = Integer.parseInt(praisecount);
                if(praisecountInt > 9999){
                    tv_zan.setText(praisecounttxt);
                }else{
                    tv_zan.setText(praisecount);
                }

                if (praisecountInt <= 0) {
                    tv_zan.setVisibility(View.INVISIBLE);
                } else {
                    tv_zan.setVisibility(View.VISIBLE);
                }
            }

            deleteTv.setTag(data);
            // Only delstatus 1 offers delete, and never in document mode.
            if(data.delstatus == 1){//可删除
                if (isFromDocument) {
                    deleteTv.setVisibility(View.GONE);
                } else {
                    deleteTv.setVisibility(View.VISIBLE);
                }
            }else{
                deleteTv.setVisibility(View.GONE);
            }

            authorTv.setText(data.username);
            // The top tag wins over the boutique tag when both are set.
            if (data.istop == 1) {
                tagIv.setVisibility(View.VISIBLE);
                tagIv.setImageResource(R.drawable.ic_comment_top_tag);
            } else if (data.isboutique == 1) {
                tagIv.setVisibility(View.VISIBLE);
                tagIv.setImageResource(R.drawable.ic_comment_good_tag);
            } else {
                tagIv.setVisibility(View.GONE);
            }

            // createtime is epoch milliseconds; it is formatted as "yyyy-MM-dd HH:mm" and that
            // string is handed to CommonUtils.getCommonItemTime for display.
            long timestamp = Long.parseLong(data.createtime);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String timestampString = formatter.format(new Date(timestamp));
            createTimeTv.setText(CommonUtils.getCommonItemTime(timestampString));

            boolean isSendFaild = data.isSendFaild;
            // A failed send hides praise and the voice duration and shows the retry icon with the
            // progress bar hidden.
            if (isSendFaild) {
                mZanLayout.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                faildLayout.setVisibility(View.VISIBLE);
                faildProgress.setVisibility(View.GONE);
                faildSendIcon.setVisibility(View.VISIBLE);
            } else {
                mZanLayout.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                faildLayout.setVisibility(View.GONE);
            }

            // The delete area also shows for failed sends so they can be removed locally.
            if (data.delstatus == 1 || isSendFaild) {
                mCanDelLayout.setVisibility(View.VISIBLE);
            } else {
                mCanDelLayout.setVisibility(View.GONE);
            }

            // This block runs after the failed-send and delete blocks, so its settings for
            // mZanLayout, mCanDelLayout and deleteTv replace theirs.
            if (isChoiceness) {
                mZanLayout.setVisibility(View.GONE);
                commentIconIv.setVisibility(View.GONE);
                mCanDelLayout.setVisibility(View.VISIBLE);
                deleteTv.setClickable(false);
                deleteTv.setVisibility(View.VISIBLE);
                deleteTv.setTextColor(Color.parseColor("#999999"));
                // In this mode deleteTv becomes a non-clickable label carrying the comment's
                // storyname.
                deleteTv.setText("来自·" + data.storyname);
            } else {
                mZanLayout.setVisibility(View.VISIBLE);
                commentIconIv.setVisibility(View.VISIBLE);
                deleteTv.setClickable(true);
                deleteTv.setTextColor(Color.parseColor("#82ce6a"));
                deleteTv.setText("删除");
            }

            if (isFromDocument) {
                commentIconIv.setVisibility(View.GONE);
            }

            // Text comments hide the duration and the voice area.
            if (data.type == 1) {// 文本留言
                textvv.setText(data.comment);
                textvv.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
                rl_sound.setVisibility(View.GONE);
            } else if (data.type == 2) {// 语音留言
                // Duration is shown only when the send did not fail, which keeps it hidden as the
                // failed-state block left it.
                if (!isSendFaild) {
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setText(data.duration + "\"");
                }

                textvv.setVisibility(View.GONE);
                rl_sound.setVisibility(View.VISIBLE);

                // Width grows with duration: 10 s gives 66 + 20 = 86 dp, 60 s gives 186 dp, and
                // anything over 60 s falls back to 66 dp; the height is fixed at 40 dp.
                ViewGroup.LayoutParams layoutParams = rl_sound.getLayoutParams();
                layoutParams.height = DeviceUtils.dp2px(40);
                int durationTime = data.duration;
                if (durationTime <= 60) {
                    int px = 66 + durationTime * 2;
                    int soundLayoutWidth = DeviceUtils.dp2px(px);
                    layoutParams.width = soundLayoutWidth;
                } else {
                    layoutParams.width = DeviceUtils.dp2px(66);
                }
                rl_sound.setLayoutParams(layoutParams);
            }

            // Nested replies use their own RecyclerView, whose layout manager and adapter are
            // created once per holder and then reused across binds.
            if (data.hasComment()) {
                msgLayout.setVisibility(View.VISIBLE);
                if (messageRecyclerView.getLayoutManager() == null) {
                    messageRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                }

                if (messageRecyclerView.getAdapter() == null) {
                    messageRecyclerView.setAdapter(new CommentMsgAdapter(getContext()));
                }

                // The parent's list position is passed along with the replies; an empty or null
                // list skips the update.
                if (data.replylist != null && !data.replylist.isEmpty()) {
                    int position = mObjects.indexOf(data);
                    ((CommentMsgAdapter) messageRecyclerView.getAdapter()).setListData(position, data.replylist);
                }
            } else {
                msgLayout.setVisibility(View.GONE);
            }

            // The header count appears only on the row at adapter position 1, and only while
            // isHaveCurMsg holds.
            if (isHaveCurMsg && getAdapterPosition() == 1) {
                otherCommentCountTv.setVisibility(View.VISIBLE);
                otherCommentCountTv.setText("留言" + mListSize + "条");
            } else {
                otherCommentCountTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All rows use one holder type, so viewType is not read.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewSquareBlogViewHolder(parent);
    }

    /**
     * Resends a failed text comment; offline or without a story it restores the retry icon at
     * once, and on errcode 0 it hides the failed layout and calls the listener with (true, false)
     * so the owner refreshes; the Comment is not changed here.
     */
    private void doCommendText(String content, final FrameLayout faildLayout, final ProgressBar faildProgress,
                                   final ImageView faildSendIcon) {
        if (!CommonUtils.isNetworkAvailable()) {
            faildProgress.setVisibility(View.GONE);
            faildSendIcon.setVisibility(View.VISIBLE);
            return;
        }

        // Lazy fallback to the playing story; the result is kept in mStoryData for later calls.
        if (mStoryData == null) {
            mStoryData = PlayingControlHelper.getPlayingStory();
        }

        if (mStoryData == null) {
            faildProgress.setVisibility(View.GONE);
            faildSendIcon.setVisibility(View.VISIBLE);
            return;
        }

        HttpRequestHelper.doCommendText(mStoryData.getStoryid(), mStoryData.getStoryname(), content, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("服务异常：" + e.getMessage());
                faildProgress.setVisibility(View.GONE);
                faildSendIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean obj = PublicUseBean.parse(response);
                if (obj != null && obj.errcode == 0) {
                    ToastUtil.showMessage("发送成功");
                    faildLayout.setVisibility(View.GONE);
                    if (iClearLiseter != null) {
                        iClearLiseter.removed(true, false);
                    }
                } else {
                    ToastUtil.showMessage("发送失败");
                    faildProgress.setVisibility(View.GONE);
                    faildSendIcon.setVisibility(View.VISIBLE);
                }
                return obj;
            }
        });
    }

    /**
     * Same flow as doCommendText, but it sends the voice URL together with its duration in
     * seconds.
     */
    private void doCommendVoice(String contentUrl, int duration, final FrameLayout faildLayout,
                                final ProgressBar faildProgress, final ImageView faildSendIcon) {
        if (!CommonUtils.isNetworkAvailable()) {
            faildProgress.setVisibility(View.GONE);
            faildSendIcon.setVisibility(View.VISIBLE);
            return;
        }

        if (mStoryData == null) {
            mStoryData = PlayingControlHelper.getPlayingStory();
        }

        if (mStoryData == null) {
            faildProgress.setVisibility(View.GONE);
            faildSendIcon.setVisibility(View.VISIBLE);
            return;
        }

        HttpRequestHelper.doCommendVoice(mStoryData.getStoryid(), mStoryData.getStoryname(), contentUrl, duration,
                new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean obj = PublicUseBean.parse(response);
                if (obj != null && obj.errcode == 0) {
                    ToastUtil.showMessage("发送成功");
                    faildLayout.setVisibility(View.GONE);
                    if (iClearLiseter != null) {
                        iClearLiseter.removed(true, false);
                    }
                } else {
                    ToastUtil.showMessage("发送失败");
                    faildProgress.setVisibility(View.GONE);
                    faildSendIcon.setVisibility(View.VISIBLE);
                }
                return obj;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("服务异常：" + e.getMessage());
                faildProgress.setVisibility(View.GONE);
                faildSendIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Deletes one comment: a failed local comment only reports (true, false) to the listener
     * without a request; otherwise it records analytics, calls the server, and on errcode 0
     * removes the row and reports (false, isCurrentMsg).
     */
    private void deleteComment(final Comment commentData) {
        if (mStoryData == null) {
            mStoryData = PlayingControlHelper.getPlayingStory();
        }

        // Without a story the method returns before the failed-comment branch, so even a local
        // failed comment is not removed.
        if (mStoryData == null) {
            return;
        }

        if (commentData == null) {
            return;
        }

        if (commentData.isSendFaild) {
            ToastUtil.showMessage("删除评论成功");
            if (iClearLiseter != null) {
                iClearLiseter.removed(true, false);
            }
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("story-id", "" + mStoryData.getStoryid());
        jsonObject.put("type", "留言");
        AnalysisBehaviorPointRecoder.story_comment_delete_comment(jsonObject.toString());

        HttpRequestHelper.commentDelete(mStoryData.getStoryid(), commentData.storycommentid, new StringCallbackRequestCall() {

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean obj = PublicUseBean.parse(response);
                // Any non-zero errcode leaves the list unchanged and shows no message.
                if (obj != null && obj.errcode == 0) {
                    ToastUtil.showMessage("删除评论成功");

                    // Clearing the flag before the rebind hides the header count once the current
                    // message is gone.
                    if (commentData.isCurrentMsg) {
                        isHaveCurMsg = false;
                    }

                    mObjects.remove(commentData);
                    notifyDataSetChanged();

                    if (iClearLiseter != null) {
                        iClearLiseter.removed(false, commentData.isCurrentMsg);
                    }
                }
                return obj;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("删除评论失败");
            }
        });
    }

    // 删除评论确认框
    private void showDelelteDialog(final Comment commentData) {
        // Builds a fresh centred, cancelable DialogPlus for each call; the delete button leads to
        // deleteComment and the cancel button only dismisses it.
        if (commentData == null)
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

        // Buttons are looked up in the dialog's content after create, so the layout must contain
        // both ids.
        View deleteBtn = dialog.findViewById(R.id.comment_delete_del_btn);
        View cancelBtn = dialog.findViewById(R.id.comment_delete_cancel_btn);

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The dialog is dismissed first; when offline, delete then silently does nothing.
                if (!CommonUtils.isNetworkAvailable()) {
                    return;
                }

                deleteComment(commentData);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns false after opening login when logged out, and otherwise returns whether the network
     * is available.
     */
    private boolean isCanRequestWithJump() {
        if (!DiantiApplication.isLogined()) {
            LoginChooseActivity.startActivity(getContext());
            return false;
        }
        return CommonUtils.isNetworkAvailable();
    }

    // 点赞
    private void praseControl(final Comment commentData, final LinearLayout zanLayout, final TextView zanIcon) {
        // Praise flow: it checks login and network, refuses a repeat praise, disables the layout,
        // logs analytics, recolours the icon, and sends the request only when the icon animation
        // ends.
        if (!isCanRequestWithJump()) {
            return;
        }

        if (commentData == null) {
            return;
        }

        if (mStoryData == null) {
            mStoryData = PlayingControlHelper.getPlayingStory();
        }

        // A praisestatus of 1 means already praised, so no request is sent.
        if (commentData.praisestatus == 1) {
            ToastUtil.showMessage("你已赞过");
            return;
        } else {
            // The layout stays unclickable until a callback runs, which blocks duplicate requests
            // while the animation and request are in flight.
            zanLayout.setClickable(false);
            if (mStoryData != null) {
                // ksay 1 is logged as a story praise by story name; other values are logged as a
                // comment praise by story id.
                if (commentData.ksay == 1) {
                    AnalysisBehaviorPointRecoder.story_comment_click_praise_story(mStoryData.getStoryname());
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("story-id", "" + mStoryData.getStoryid());
                    AnalysisBehaviorPointRecoder.story_comment_click_praise_comment(jsonObject.toString());
                }
            }

            // The colour change is optimistic; onError puts the grey back, while a non-zero
            // errcode leaves it until the next rebind.
            zanIcon.setTextColor(Color.parseColor("#ff5000"));
            Animation mAnimationIn = AnimationUtils.loadAnimation(getContext(), R.anim.priase_scale_trans);
            mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation ae) {
                    HttpRequestHelper.commentPraise(commentData.storycommentid, commentData.ksay, new StringCallbackRequestCall() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            zanLayout.setClickable(true);
                            ToastUtil.showMessage("点赞失败");
                            zanIcon.setTextColor(Color.parseColor("#999999"));
                        }

                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            zanLayout.setClickable(true);
                            PublicUseBean obj = PublicUseBean.parse(response);
                            if (obj != null && obj.errcode == 0) {
                                ToastUtil.showMessage("点赞成功");
                                // Example: praisecount "41" becomes "42", and notifyDataSetChanged
                                // rebinds the rows with the new count and the liked icon.
                                commentData.praisestatus = 1;
                                if (!TextUtils.isEmpty(commentData.praisecount)) {
                                    int praisecount = Integer.parseInt(commentData.praisecount);
                                    commentData.praisecount = (praisecount + 1) + "";
                                }
                                notifyDataSetChanged();

                                // The author notice is sent only after a successful praise.
                                sendAppMsg(commentData);
                            } else {
                                ToastUtil.showMessage("点赞失败");
                            }
                            return obj;
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
            });
            zanIcon.startAnimation(mAnimationIn);
        }
    }

    // 点赞后给评论作者发送站内信
    private void sendAppMsg(Comment comment) {
        // Sends an in-app notice about the praise to the comment author; it is skipped for null
        // input, when logged out, or when the author is the current user.
        if (comment == null) {
            return;
        }

        if (!DiantiApplication.isLogined()) {
            return;
        }

        // Comparing the master user id with the comment's userid stops users from notifying
        // themselves.
        if (DiantiApplication.getMasterUserId().equals(comment.userid)) {
            return;
        }

        // The notice carries the author as receiver, the comment id and body, and the comment's
        // type, with contenttype fixed at 2.
        SendMsgData sendMsgData = new SendMsgData();
        sendMsgData.receiverid = comment.userid;
        sendMsgData.contentid = comment.storycommentid;
        sendMsgData.msgbody = comment.comment;
        sendMsgData.commentType = comment.type;
        sendMsgData.contenttype = 2;

        // The outcome is only logged on success, and errors are ignored, so the praise result
        // never depends on this call.
        HttpRequestHelper.sendThumbsupMsg(sendMsgData, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean obj = PublicUseBean.parse(response);
                if (obj != null && obj.errcode == 0) {
                    Log.e("CommentRecyclerAdapter", "发送评论点赞的站内信成功");
                }
                return obj;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * isSendSuc is true after a successful retry or the removal of a failed local comment; it is
     * false after a server delete, where isCurrentMsg passes on the deleted comment's flag.
     */
    public interface IRemoveClearListener {
        void removed(boolean isSendSuc, boolean isCurrentMsg);
    }
}
