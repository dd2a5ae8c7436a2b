/*
 * Builds the player screen on shared static state. PlayingControlHelper supplies the list, current
 * story, start index and play mode, while MusicServiceUtil plays audio and reports back through
 * the Callback methods registered in initView and removed in onDestroy. showStory is the single
 * refresh point, reached from initView, onResume, list clicks, previous/next and each play begin.
 * It compares the helper's story with mStory to decide when the cover, progress, favorite and
 * download state must be reloaded. Progress is not applied while the user drags the seek bar, and
 * favorite answers for an earlier story are dropped.
 */
package com.telrolin.dtstory.pages.simple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.PlayingActivityStoryListRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.StoryPlayingFatherSelfCustomizeShareAndDownload;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuDownUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.ZhishikaUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放页
 * Shows and controls the story PlayingControlHelper holds (callers set the list, title and index,
 * start playing, then open this screen with no extras); playback goes through MusicServiceUtil.
 */
public class StoryPlayingActivity extends StoryPlayingFatherSelfCustomizeShareAndDownload
        implements Callback, UpdateNotify<StoryBean>, SeekBar.OnSeekBarChangeListener {

    /**
     * 播放页是否存在
     */
    public static boolean bExist;

    /**
     * onActivityResult matches this code to pick up the comment count the comment list sends back.
     */
    private static final int REQUEST_COMMENT = 101;
    /**
     * Values for MusicServiceUtil.setCloseMode, paired by index with CLOSE_MODE_NAMES so the
     * dialog row picks both; the two arrays must stay the same length.
     */
    private static final int[] CLOSE_MODES = {0, 1, 15, 30, 60, 90};
    private static final String[] CLOSE_MODE_NAMES = {"不开启", "播完当前声音", "15分钟后", "30分钟后", "60分钟后", "90分钟后"};

    private SimpleDraweeView sdvBg;
    private SimpleDraweeView sdvCover;
    private TextView tvStoryName;
    private TextView tvPosition;
    private TextView tvDuration;
    private SeekBar seekBar;
    private ImageView ivPre;
    private ImageView ivPlay;
    private ImageView ivNext;
    private TextView tvMode;
    private TextView tvTimer;
    private ImageView ivFavorite;
    private TextView tvComment;
    private TextView tvDocument;
    private PlayingActivityStoryListRecyclerAdapter adapter;

    /**
     * The story last shown. showStory compares it by reference with the helper's story to detect a
     * change, and the favorite callback compares against it to drop stale answers.
     */
    private StoryBean mStory;
    /**
     * Last known favorite state; changeFavorite inverts it to choose between the favorite and
     * cancel requests.
     */
    private boolean bFavored;
    /**
     * True while a finger is on the seek bar, so player progress does not move the thumb under it.
     */
    private boolean bTracking;

    /**
     * 模糊显示图片
     */
    public static void blur(Context context, SimpleDraweeView view, Uri uri) {
        ZhishikaUtil.blur(context, view, uri);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_story_playing;
    }

    @Override
    protected String getTitleName() {
        // The same text showStory sets again through setTitle when the story changes.
        return PlayingControlHelper.getTitle();
    }

    @Override
    protected String getUmPageName() {
        return "播放页";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The parent's initView runs first; view_download, wired below, is a field of the parent
        // class rather than one looked up here.
        super.initView(savedInstanceState);
        // Set before the empty-story check. onDestroy clears it even when the screen closes
        // straight away.
        bExist = true;
        sdvBg = (SimpleDraweeView) findViewById(R.id.sdv_playing_bg);
        sdvCover = (SimpleDraweeView) findViewById(R.id.sdv_playing_cover);
        tvStoryName = (TextView) findViewById(R.id.tv_playing_story_name);
        tvPosition = (TextView) findViewById(R.id.tv_playing_position);
        tvDuration = (TextView) findViewById(R.id.tv_playing_duration);
        seekBar = (SeekBar) findViewById(R.id.sb_playing_progress);
        ivPre = (ImageView) findViewById(R.id.iv_playing_pre);
        ivPlay = (ImageView) findViewById(R.id.iv_playing_play);
        ivNext = (ImageView) findViewById(R.id.iv_playing_next);
        tvMode = (TextView) findViewById(R.id.tv_playing_mode);
        tvTimer = (TextView) findViewById(R.id.tv_playing_timer);
        ivFavorite = (ImageView) findViewById(R.id.iv_playing_favorite);
        tvComment = (TextView) findViewById(R.id.tv_playing_comment);
        tvDocument = (TextView) findViewById(R.id.tv_playing_document);
        seekBar.setOnSeekBarChangeListener(this);
        ivPre.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvMode.setOnClickListener(this);
        tvTimer.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        view_download.setOnClickListener(this);
        findViewById(R.id.iv_playing_share).setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvDocument.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_playing_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayingActivityStoryListRecyclerAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // A null list leaves the adapter empty. Otherwise the list scrolls to the index playback
        // started from, so index 5 brings the sixth row into view.
        if (PlayingControlHelper.getPlayingList() != null) {
            adapter.addAll(PlayingControlHelper.getPlayingList());
            recyclerView.scrollToPosition(PlayingControlHelper.getPlayFromIndex());
        }

        // Registered before showStory. The early finish below still passes through onDestroy, so
        // the callback is always removed.
        MusicServiceUtil.addPlayingCallback(this);
        showMode();
        showTimer();
        showStory();
        // A null mStory means showStory found nothing playing and returned early, so the screen
        // closes without recording the show event.
        if (mStory == null) {
            ToastUtil.showMessage("没有正在播放的内容");
            finish();
            return;
        }
        AnalysisBehaviorPointRecoder.player_show(mStory.getStoryname());
    }

    /**
     * Shows the current story; a new one also gets its cover, favorite and download state.
     */
    private void showStory() {
        StoryBean story = PlayingControlHelper.getPlayingStory();
        if (story == null) {
            return;
        }
        // A reference comparison: the first call (mStory null) and any move to another object
        // count as changed. Showing the same object again only refreshes the texts, buttons and
        // list.
        boolean changed = story != mStory;
        mStory = story;
        tvStoryName.setText(story.getStoryname());
        setTitle(PlayingControlHelper.getTitle());
        tvComment.setText("评论 " + story.getCommentcount());
        // The text button appears only for a positive article id.
        tvDocument.setVisibility(story.getArticleid() > 0 ? View.VISIBLE : View.GONE);
        // Previous and next are only dimmed at the list ends; their clicks still run and explain
        // themselves with a toast.
        ivPre.setAlpha(PlayingControlHelper.isFirstStory() ? 0.4f : 1f);
        ivNext.setAlpha(PlayingControlHelper.isLastStory() ? 0.4f : 1f);
        showPlayState();
        adapter.notifyDataSetChanged();
        if (changed) {
            // The cover prefers coverurl and falls back to iconurl. When both are empty, the
            // previous images stay in place.
            String cover = !TextUtils.isEmpty(story.getCoverurl()) ? story.getCoverurl() : story.getIconurl();
            if (!TextUtils.isEmpty(cover)) {
                sdvCover.setImageURI(Uri.parse(cover));
                blur(this, sdvBg, Uri.parse(cover));
            }
            // story.getDuration() is in seconds; the player's own values once it has this story
            long position = 0;
            // A 150-second story gives 150000, since the seek bar and time labels work in
            // milliseconds.
            long duration = story.getDuration() * 1000L;
            // The service's own position and length are used only if it exists, knows a duration
            // and is playing this story's voiceurl. Otherwise progress starts at 0 with the stated
            // length.
            if (MusicServiceUtil.musicService != null && MusicServiceUtil.musicService.getDuration() > 0
                    && TextUtils.equals(story.getVoiceurl(), MusicServiceUtil.musicService.getCurrentPlayUrl())) {
                position = MusicServiceUtil.musicService.getPosition();
                duration = MusicServiceUtil.musicService.getDuration();
            }
            showProgress(position, duration);
            // Download and favorite state reload only on a change, since each favorite check is a
            // network request.
            subUpdateDownLoadState(story);
            updateFavoriteState(story);
        }
    }

    private void showPlayState() {
        // Picks one of the two play-button drawables from the service's isPlaying.
        ivPlay.setImageResource(MusicServiceUtil.isPlaying() ? R.drawable.playoff_shadow : R.drawable.playon_shadow);
    }

    private void showProgress(long position, long duration) {
        // During a drag the user's thumb position is kept. onStopTrackingTouch seeks, and later
        // progress calls take over again.
        if (bTracking) {
            return;
        }
        // Millisecond values are cast to int, which the seek bar needs; that holds for lengths
        // under about 24 days.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        tvPosition.setText(CommonUtils.longToTime(position, "mm:ss"));
        tvDuration.setText(CommonUtils.longToTime(duration, "mm:ss"));
    }

    private void showMode() {
        // Any mode other than list-repeat or single-repeat is shown as sequential.
        if (PlayingControlHelper.playMode == PlayingControlHelper.MODE_REPEAT_LIST) {
            tvMode.setText("列表循环");
        } else if (PlayingControlHelper.playMode == PlayingControlHelper.MODE_REPEAT_ONE) {
            tvMode.setText("单曲循环");
        } else {
            tvMode.setText("顺序播放");
        }
    }

    private void showTimer() {
        int mode = MusicServiceUtil.getCurrentCloseMode();
        // Starts at 1, so mode 0 (off) and any value not in the table fall through to the plain
        // timer label.
        for (int i = 1; i < CLOSE_MODES.length; i++) {
            if (CLOSE_MODES[i] == mode) {
                tvTimer.setText(CLOSE_MODE_NAMES[i]);
                return;
            }
        }
        tvTimer.setText("定时关闭");
    }

    /**
     * Must be public: the list adapter calls it after adding a download.
     */
    @Override
    public void subUpdateDownLoadState(StoryBean bean) {
        super.subUpdateDownLoadState(bean);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every button below needs the current story, so before one is shown a click gets only the
        // base class handling.
        if (mStory == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_playing_play:
                AnalysisBehaviorPointRecoder.player_playbutton(mStory.getStoryid() + "");
                if (MusicServiceUtil.isPlaying()) {
                    MusicServiceUtil.pausePlay(this);
                } else {
                    MusicServiceUtil.reStart();
                }
                break;
            case R.id.iv_playing_pre:
                // isFastClick drops quick repeats, so a double tap does not skip two stories.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                AnalysisBehaviorPointRecoder.player_previous(mStory.getStoryname());
                // Short-circuit: extractPre runs only when not at the first story, and a null from
                // it also counts as nothing before.
                if (PlayingControlHelper.isFirstStory() || PlayingControlHelper.extractPre() == null) {
                    ToastUtil.showMessage("已经是第一个了");
                    return;
                }
                // Plays the story the helper now points to, and updates the screen at once instead
                // of waiting for onPlayBegin.
                PlayingControlHelper.play(this);
                showStory();
                break;
            case R.id.iv_playing_next:
                if (CommonUtils.isFastClick()) {
                    return;
                }
                AnalysisBehaviorPointRecoder.player_next(mStory.getStoryname());
                if (PlayingControlHelper.extractNext() == null) {
                    ToastUtil.showMessage("没有下一个了");
                    return;
                }
                PlayingControlHelper.play(this);
                showStory();
                break;
            case R.id.tv_playing_mode:
                changeMode();
                break;
            case R.id.tv_playing_timer:
                chooseCloseMode();
                break;
            case R.id.iv_playing_favorite:
                changeFavorite();
                break;
            case R.id.view_download:
                AnalysisBehaviorPointRecoder.player_download(mStory.getStoryid() + "");
                // After the task is added, the parent refreshes the download icon for mStory.
                KaishuDownUtils.addDownloadTask(this, myFileDownloadListener);
                subUpdateDownLoadState(mStory);
                break;
            case R.id.iv_playing_share:
                popShareSheet(storyJson(), "player");
                break;
            case R.id.tv_playing_comment:
                AnalysisBehaviorPointRecoder.player_comment_icon(mStory.getStoryname());
                Intent intent = new Intent(this, StoryCommentListActivity.class);
                // The cast picks the Parcelable overload of putExtra, so StoryBean must implement
                // Parcelable.
                intent.putExtra("story_data", (Parcelable) mStory);
                startActivityForResult(intent, REQUEST_COMMENT);
                break;
            case R.id.tv_playing_document:
                AnalysisBehaviorPointRecoder.player_story_text(mStory.getStoryname());
                CommonUtils.getAudioDocument(this, mStory.getArticleid());
                break;
            default:
                break;
        }
    }

    /**
     * Cycles list-once, then list-repeat, then single-repeat, then back to list-once. Any other
     * stored value restarts the cycle at list-once.
     */
    private void changeMode() {
        if (PlayingControlHelper.playMode == PlayingControlHelper.MODE_LIST_ONE) {
            PlayingControlHelper.playMode = PlayingControlHelper.MODE_REPEAT_LIST;
            AnalysisBehaviorPointRecoder.player_model_loop_play_list("列表循环");
        } else if (PlayingControlHelper.playMode == PlayingControlHelper.MODE_REPEAT_LIST) {
            PlayingControlHelper.playMode = PlayingControlHelper.MODE_REPEAT_ONE;
            AnalysisBehaviorPointRecoder.player_model_loop();
        } else {
            PlayingControlHelper.playMode = PlayingControlHelper.MODE_LIST_ONE;
            AnalysisBehaviorPointRecoder.player_model_order();
        }
        // Saved under SP_PLAY_MODE, so the choice outlives this screen.
        SPUtils.put(MusicServiceUtil.SP_PLAY_MODE, PlayingControlHelper.playMode);
        showMode();
    }

    private void chooseCloseMode() {
        AnalysisBehaviorPointRecoder.timeoffShow();
        new AlertDialog.Builder(this)
                .setTitle("定时关闭")
                .setItems(CLOSE_MODE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so CLOSE_MODES[which] is the value matching the
                        // shown name.
                        MusicServiceUtil.setCloseMode(CLOSE_MODES[which]);
                        AnalysisBehaviorPointRecoder.player_time_off(CLOSE_MODE_NAMES[which]);
                        showTimer();
                    }
                })
                .show();
    }

    private void updateFavoriteState(final StoryBean story) {
        // Reset before the request, so a new story never shows the previous story's state while
        // the answer is pending.
        bFavored = false;
        ivFavorite.setImageResource(R.drawable.shoucangqian);
        HttpRequestHelper.favoriteStoryState(story.getStoryid(), new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicStatusBeanData data = PublicStatusBeanData.parse(response);
                // Status 1 means favored and 2 not; an answer for an earlier story is dropped.
                if (data != null && data.errcode == 0 && data.result != null && story == mStory) {
                    setFavored(data.result.status == 1);
                }
                return data;
            }
        });
    }

    private void setFavored(boolean favored) {
        bFavored = favored;
        ivFavorite.setImageResource(favored ? R.drawable.shoucanghou : R.drawable.shoucangqian);
    }

    private void changeFavorite() {
        // The target is the inverse of the last known state. The icon changes only when the server
        // answers errcode 0, so a failed request leaves it as it was.
        final boolean favor = !bFavored;
        AnalysisBehaviorPointRecoder.player_collect(storyJson(), favor);
        StringCallbackRequestCall callback = new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean bean = PublicUseBean.parse(response);
                if (bean != null && bean.errcode == 0) {
                    setFavored(favor);
                    ToastUtil.showMessage(favor ? "收藏成功" : "已取消收藏");
                }
                return bean;
            }
        };
        if (favor) {
            HttpRequestHelper.favoriteStory(mStory.getStoryid(), callback);
        } else {
            HttpRequestHelper.favoriteStoryCancel(mStory.getStoryid(), callback);
        }
    }

    /**
     * Builds an object with "story-id" and "story-name" for analytics and sharing; a JSONException
     * is only printed, and whatever was put is still returned.
     */
    private String storyJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("story-id", mStory.getStoryid());
            obj.put("story-name", mStory.getStoryname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    protected void doshare(SHARE_MEDIA shareMedia) {
        // Story id 42 gives the H5 share base followed by "?type=story&id=42".
        String url = HttpRequestHelper.getH5ShareRequestUrl() + "?type=story&id=" + mStory.getStoryid();
        // Without an iconurl, the launch icon becomes the thumbnail.
        UMImage image = TextUtils.isEmpty(mStory.getIconurl())
                ? new UMImage(this, R.mipmap.launch_icon) : new UMImage(this, mStory.getIconurl());
        UMWeb web = new UMWeb(url);
        web.setTitle(mStory.getStoryname());
        web.setDescription(PlayingControlHelper.SHAREDEFAULTTEXT);
        web.setThumb(image);
        new ShareAction(this).setPlatform(shareMedia).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Each outcome closes the share dialog with its own message; onStart does nothing.
                dimissShareDialog("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                dimissShareDialog("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                dimissShareDialog("分享取消");
            }
        }).withText(mStory.getStoryname()).withMedia(web).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the comment screen's answer when both data and a story exist.
        if (requestCode == REQUEST_COMMENT && data != null && mStory != null) {
            int count = data.getIntExtra("comment_back_count", -1);
            // The -1 default marks a missing extra, which changes nothing; 0 is a valid count.
            if (count >= 0) {
                mStory.setCommentcount(count);
                tvComment.setText("评论 " + count);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from another screen, the helper's story may have moved on, so the screen is
        // refreshed.
        showStory();
    }

    @Override
    protected void onDestroy() {
        bExist = false;
        // Removing the callback keeps the service from calling into a destroyed screen.
        MusicServiceUtil.removePlayingCallBack(this);
        super.onDestroy();
    }

    // 列表点击
    @Override
    public void onItemClick(StoryBean data) {
        showStory();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only drags change the time text here; setProgress from showProgress arrives with
            // fromUser false.
            tvPosition.setText(CommonUtils.longToTime(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        bTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        bTracking = false;
        // The progress is a millisecond position, since the max was set to the duration in
        // milliseconds.
        MusicServiceUtil.seekTo(seekBar.getProgress());
    }

    // 播放服务回调
    @Override
    public void onCompletion(String url, int voiceId, String extFields) {
        // Only the button changes here; a following story arrives through onPlayBegin, which calls
        // showStory.
        showPlayState();
    }

    @Override
    public void onPlayBegin(String url, int voiceId) {
        showStory();
    }

    @Override
    public void onPlayOver() {
    }

    @Override
    public void onPlaybackStatusChanged(String url, int voiceId, int state) {
        showPlayState();
    }

    @Override
    public void onError(String url, int voiceId, String errorMsg) {
        showPlayState();
        ToastUtil.showMessage("播放失败，请检查网络");
    }

    @Override
    public void onProgress(String url, int voiceId, long progress, long duration) {
        // Progress for any other URL, such as a story no longer shown, is ignored.
        if (mStory != null && TextUtils.equals(url, mStory.getVoiceurl())) {
            showProgress(progress, duration);
        }
    }
}
