/*
 * Binds story entries into list rows for an album or grade screen and routes taps on those rows.
 * Each row can show a marker on the story found by search or on the last story heard, a paid flag,
 * a play count and a download state. A row tap hands the whole list and the tapped index to
 * PlayingControlHelper and opens the playing screen. The add button and the download icon first
 * check login, then open album choice or queue a download. convert stores the bean as the tag of
 * the row and its buttons so the shared listener can read it back.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V1;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.HomeNavItem;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.HashMap;
import java.util.List;

/**
 * 分年级 adapter
 */
public class StoryClassAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {


    /**
     * These view fields are reassigned on every convert call, so they only point at the views of
     * the most recently bound row.
     */
    private View relativeLayout_show_count;
    private TextView tvShoulu;
    private SimpleDraweeView tv_ablum_flag;
    private TextView tv_show_count;
    public TextView tv_show_time;
    public TextView storyName;
    public SimpleDraweeView seed_icon;
    public ImageView iv_addtoAblum;
    /**
     * Album passed to playback and to download tasks; a positive search story id on it switches
     * the row marker from last-listened to search-result mode.
     */
    private AblumBean ablumBean;
    private HomeNavItem tag;
    //上次听到这里标记
    public TextView tv_lastlisten;

    /**
     * -1 means no last story is known; while it stays -1 and no search id is set, convert leaves
     * the marker visibility as it was.
     */
    private int lastStoryId = -1;

    public void setLastStoryId(int storyid) {
        lastStoryId = storyid;
    }

    public int getLastStoryId() {
        return lastStoryId;
    }

    /**
     * Starts with a null data list and a fresh holder map keyed by voice url.
     */
    public StoryClassAdapter(AblumBean ablum, HomeNavItem tag) {
        super(R.layout.rrr_item_common_story_list, null);
        mViewHolderArray = new HashMap<>();
        this.ablumBean = ablum;
        this.tag = tag;
    }


    //更新专辑
    public void updateAblum(AblumBean ablum) {
        // A null album or one with a non-positive id is ignored, so a partial update cannot drop
        // the album already held.
        if (ablum != null && ablum.getAblumid() > 0) {
            this.ablumBean = ablum;
        }
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Both handlers read the StoryBean that convert stored as the clicked view's tag.
     */
    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Pulses the row from scale 1.0 to 1.05 and back over 300 ms on both axes; it runs
            // before the tag check, so it also plays on rows without a bean.
            ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.05F, 1.0F).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.05F, 1.0F).setDuration(300).start();
            StoryBean tag = (StoryBean) view.getTag();
            if (tag == null) {
                return;
            }
            AnalysisBehaviorPointRecoder.album_click_story(tag.getStoryname());
            jumpToPlaying(tag);

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Both buttons require login; without it the login choice screen opens and nothing
            // else happens.
            if (view.getId() == R.id.tvadd) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean != null) {
                    MyAblumListActivity.startActivity(getContext(), storyBean.getStoryid());
                }
            } else if (view.getId() == R.id.iv_state) {
                StoryBean tag = (StoryBean) view.getTag();
                if (DiantiApplication.isLogined()) {
                    if (tag != null) {
                        AnalysisBehaviorPointRecoder.album_download(tag.getStoryname());
                    }
                    // Queues the download against the current album with the shared download
                    // listener.
                    addDownloadTask(ablumBean, tag, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }

            }

        }
    };

    @Override
    protected void convert(BaseViewHolder holder, StoryBean bean) {
        super.convert(holder, bean);
        seed_icon = (SimpleDraweeView) holder.getView(R.id.seed_icon);
        storyName = (TextView) holder.getView(R.id.seed_name);
        tv_show_time = (TextView) holder.getView(R.id.tv_show_time);
        tv_show_count = (TextView) holder.getView(R.id.tv_show_count);
        relativeLayout_show_count = holder.getView(R.id.relativeLayout_show_count);
        tvShoulu = (TextView) holder.getView(R.id.tv_shoulu);
        tv_ablum_flag = (SimpleDraweeView) holder.getView(R.id.tv_ablum_flag);
        iv_addtoAblum = (ImageView) holder.getView(R.id.tvadd);
        progressBar = (DonutProgress) holder.getView(R.id.progress);
        iv_state = (ImageView) holder.getView(R.id.iv_state);
        //上次听到这里
        tv_lastlisten = (TextView) holder.getView(R.id.tv_lastlisten);

        // Registering these ids is what makes taps on them reach onItemChildClick instead of the
        // row click.
        holder.addOnClickListener(R.id.bt_buy);
        holder.addOnClickListener(R.id.tvadd);
        holder.addOnClickListener(R.id.iv_state);

        // Views are looked up before this check, but a null bean leaves the row unfilled.
        if (bean == null) {
            return;
        }

        // A search id takes priority over the last-listened id, so only one kind of marker text is
        // ever shown.
        if (null != ablumBean && ablumBean.getSearchstoryid() > 0) {
            //搜索跳过来, 标记搜索到的故事
            if (ablumBean.getSearchstoryid() == bean.getStoryid()) {
                tv_lastlisten.setVisibility(View.VISIBLE);
                tv_lastlisten.setText("你搜的在这里");
            }else{
                tv_lastlisten.setVisibility(View.GONE);
            }
        }else{
            //判断上次
            if (lastStoryId != -1) {
                if (lastStoryId == bean.getStoryid()) {
                    tv_lastlisten.setVisibility(View.VISIBLE);
                    tv_lastlisten.setText("上次听到这里");
                }else{
                    tv_lastlisten.setVisibility(View.GONE);
                }
            }
        }

        // INVISIBLE rather than GONE keeps the subtitle's space so rows keep the same layout.
        if (TextUtils.isEmpty(bean.getSubhead())) {
            holder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.seed_name_sub)).setText(bean.getSubhead());
        }

        String ablumname = bean.getAblumname();
        if (TextUtils.isEmpty(ablumname)) {
            tvShoulu.setVisibility(View.GONE);
        } else {
            tvShoulu.setVisibility(View.VISIBLE);
            tvShoulu.setText(ablumname);
        }


        // Fee type "01" marks a paid story; its flag image is loaded only when a tag URL has been
        // stored in PrefStore.
        if ("01".equals(bean.getFeetype())) {
            //收费故事
            tv_ablum_flag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }

        } else {
            tv_ablum_flag.setVisibility(View.GONE);
        }

        // The holder is kept under the voice url so download progress for that url can find its
        // row later.
        holder.getConvertView().setTag(bean);
        mViewHolderArray.put(bean.getVoiceurl(), holder);
        holder.itemView.setTag(bean);
        iv_addtoAblum.setTag(bean);
        iv_state.setTag(bean);
        progressBar.setTag(bean);
        if (!TextUtils.isEmpty(bean.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(bean.getIconurl()));
        }
        storyName.setText(bean.getStoryname());
        tv_show_time.setText(CommonUtils.getDuration(bean.getDuration()));
        // A count of zero or less hides the whole count block instead of showing 0.
        if (bean.getPlaycount() > 0) {
            relativeLayout_show_count.setVisibility(View.VISIBLE);
            tv_show_count.setText(CommonUtils.playcountExchange(bean.getPlaycount()));
        } else {
            relativeLayout_show_count.setVisibility(View.GONE);
        }
        ylcDownloadState(holder, bean.getVoiceurl());

    }

    /**
     * Sets up the shared player state and starts playback at the tapped story. indexOf relies on
     * StoryBean equality and gives -1 if the bean is no longer in the list. The album name set as
     * title is always replaced below, by the nav tag's name or, if there is no tag, by an empty
     * string.
     */
    private void jumpToPlaying(StoryBean bean) {
        List<StoryBean> stories = getData();
        if (stories == null || stories.isEmpty()) {
            return;
        }

        int position = stories.indexOf(bean);
        if (ablumBean != null) {
            PlayingControlHelper.setTitle(ablumBean.getAblumname());
            PlayingControlHelper.setSystemAblumFlag(true);
            PlayingControlHelper.setUserAblumFlag(false);
            PlayingControlHelper.setAblumBean(ablumBean);
        } else {
            PlayingControlHelper.setAblumBean(null);
        }
        // The adapter's own data list is handed over as the playing list.
        PlayingControlHelper.setPlayingList(stories);
        if (ablumBean != null) {
            PlayingControlHelper.setBelongAblumId(ablumBean.getAblumid());
        }

        if (tag != null) {
            PlayingControlHelper.setTitle(tag.name);
        } else {
            PlayingControlHelper.setTitle("");
        }
        PlayingControlHelper.setPlayFrom(position);
        PlayingControlHelper.play(getContext());
        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
    }

    /**
     * Refreshes the first row whose voice url matches, shifting by the header count; with one
     * header and a match at index 3, position 4 is notified.
     */
    private void notifyItemChange(String url) {
        for (int i = 0; i < getData().size(); i++) {
            StoryBean bean = getData().get(i);
            if (bean.getVoiceurl().equals(url)) {
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }
    }


}
