/*
 * Adapts StoryBean items into the story list on the playing screen, built on a download-aware base
 * adapter and view holder. Each PersonViewHolder wires three controls: tapping the row switches
 * playback to that story, the add icon opens the album list in add mode, and the state icon passes
 * the story to addDownloadTask. The add and download actions first require login. Binding writes
 * the story name with a repeat marker, colours the name by play state, tags the controls with the
 * bean for their listeners, registers the holder in mViewHolderArray under the story's voice URL,
 * and finally refreshes the download display for that URL.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.BaseViewHolderDownload;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import java.util.HashMap;

/**
 * 播放页故事列表适配器
 */
public class PlayingActivityStoryListRecyclerAdapter extends RecyclerArrayAdaperDownload<StoryBean> {

    /**
     * Told about every row tap after playback handling; when it is null the notification is
     * skipped.
     */
    private UpdateNotify updateNotify;

    public PlayingActivityStoryListRecyclerAdapter(Context context, UpdateNotify updateNotify) {
        super(context);
        this.updateNotify = updateNotify;
        // Filled in setData with each bound holder keyed by voice URL; a later bind with the same
        // URL replaces that entry.
        mViewHolderArray = new HashMap<>();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonViewHolder(parent);
    }

    /**
     * Finds the first item whose voice URL equals downloadId and refreshes that row, offset by the
     * header count. For example, a match at index 0 with two headers refreshes position 2. With no
     * match nothing is refreshed.
     */
    private void notifyItemChange(String downloadId) {
        for (int i = 0; i < getDatas().size(); i++) {
            if (((StoryBean) getDatas().get(i)).getVoiceurl().equals(downloadId)) {
                notifyItemChanged(i + getHeaderCount());
                break;
            }
        }
    }

    public class PersonViewHolder extends BaseViewHolderDownload<StoryBean> {

        public SimpleDraweeView seed_icon;
        public TextView blogName;
        public ImageView iv_add;
        /**
         * Captured in the constructor before any bind changes the colour, so rows outside play
         * states 1 and 2 can get their default colour back.
         */
        int oldColor = 0;
        public TextView tv_show_time;
        public ImageView view_show_time_icon;

        public PersonViewHolder(ViewGroup parent) {
            super(parent, R.layout.rrr_new_item_playingstorylist);
            seed_icon = $(R.id.seed_icon);
            blogName = $(R.id.seed_name);
            iv_add = $(R.id.tvadd);
            oldColor = blogName.getCurrentTextColor();

            tv_show_time = $(R.id.tv_show_time);
            view_show_time_icon = $(R.id.view_show_time_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row bean is stored under the R.id.ksdata key, apart from the plain tag
                    // that the icon views use.
                    StoryBean storyBean = (StoryBean) v.getTag(R.id.ksdata);

                    StoryBean currentStroy = PlayingControlHelper.getPlayingStory();

                    // If the tapped story has the same id as the story now playing, nothing
                    // happens, so repeated taps don't restart it.
                    if (currentStroy != null && storyBean != null && currentStroy.getStoryid() == storyBean.getStoryid()) {
                        // 防止连续点击同一个
                        return;
                    }
                    //播放，同时重置播放列表
                    PlayingControlHelper.setPlayFrom(mObjects.indexOf(storyBean));

                    // 本身的 重新播放 等逻辑
                    if (storyBean != null && storyBean.getStoryid() == PlayingControlHelper.getPlayingStory().getStoryid()) {
                        // This runs only when, after setPlayFrom has been given the clicked
                        // story's index in the list, the helper's current story has the clicked
                        // id. It then starts playback and redraws every row so the highlight
                        // moves.
                        AnalysisBehaviorPointRecoder.player_list_click_story(storyBean.getStoryname());
                        PlayingControlHelper.play(getContext());
                        notifyDataSetChanged();
                    }
                    // Runs even when the play branch was skipped, and can then receive a null
                    // bean.
                    if (updateNotify != null) {
                        updateNotify.onItemClick(storyBean);
                    }
                }
            });

            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked before the tag is read; a logged-out user is sent to the
                    // login choice screen.
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(getContext());
                        return;
                    }
                    StoryBean storyBean = (StoryBean) v.getTag();
                    if (storyBean == null) {
                        return;
                    }

                    AnalysisBehaviorPointRecoder.player_list_add_album(storyBean.getStoryname());

                    int storyId = storyBean.getStoryid();
                    Intent intent = new Intent(getContext(), MyAblumListActivity.class);
                    // The album list is opened with type "add" and the story id stored under
                    // clickStoryId.
                    intent.putExtra("type", "add");
                    intent.putExtra("clickStoryId", storyId);
                    getContext().startActivity(intent);
                }
            });

            iv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StoryBean storyBean = (StoryBean) v.getTag();

                    // Here login is checked before the null tag check, the reverse of the add
                    // icon, so a logged-out tap opens login even when the icon has no tag.
                    if (DiantiApplication.isLogined()) {
                        if (storyBean == null) {
                            return;
                        }
                        AnalysisBehaviorPointRecoder.player_list_download(storyBean.getStoryname());
                        // The cast on the next line requires the adapter's context to be a
                        // StoryPlayingActivity; any other host throws ClassCastException.
                        addDownloadTask(getContext(), storyBean, myFileDownloadListener);
                        ((StoryPlayingActivity) getContext()).subUpdateDownLoadState(storyBean);
                    } else {
                        LoginChooseActivity.startActivity(getContext());
                    }


                }
            });

        }


        @Override
        public void setData(StoryBean bean) {
            // The base holder's setData runs first, even for a null bean, which then returns
            // without binding.
            super.setData(bean);

            if (bean == null) {
                return;
            }
            // The voice URL serves as this row's download id.
            setDownloadId(bean.getVoiceurl());
            mViewHolderArray.put(bean.getVoiceurl(), this);
            // A repeat count above 1 adds a suffix; for example, a count of 3 gives "Name    x3",
            // while 1 or less shows only the name.
            blogName.setText(bean.getStoryname() + (bean.getRepeatcount() > 1 ? ("    x" + bean.getRepeatcount()) : ""));

            if (!TextUtils.isEmpty(bean.getIconurl())) {
                seed_icon.setImageURI(Uri.parse(bean.getIconurl()));
            }
            int state = bean.getPlayState();
            iv_state.setTag(bean);
            iv_add.setTag(bean);

            itemView.setTag(R.id.ksdata, bean);
            progressBar.setTag(bean);
            // States 1 and 2 both give yellow, and every other state restores oldColor, because
            // the holders are recycled.
            switch (state) {
                case 1:
                    blogName.setTextColor(getContext().getResources().getColor(R.color.colorYellow));
                    break;
                case 2:
                    blogName.setTextColor(getContext().getResources().getColor(R.color.colorYellow));
                    break;
                default:
                    blogName.setTextColor(oldColor);
                    break;
            }

            // Runs last, so the download display uses the id set earlier in this method.
            ylcDownloadState(myFileDownloadListener, bean.getVoiceurl());
        }

    }

}
