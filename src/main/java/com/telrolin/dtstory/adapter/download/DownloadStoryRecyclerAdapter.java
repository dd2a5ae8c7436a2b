/*
 * Binds each downloaded story row, showing duration, play count, subtitle, VIP tag and download
 * state, and handles delete, add-to-album, download and play. Each StoryBean is set as the tag on
 * the row and its child buttons, so the handlers read the story from the clicked view. Each bound
 * holder is also stored in mViewHolderArray under its voice URL. The isFromWeike and
 * isFromDownloading flags set at construction only choose which analytics event is recorded.
 * Tapping a row either shows a purchase or VIP-time dialog for unbought paid content, or passes
 * the playable list, reversed, to PlayingControlHelper and opens the player screen.
 */
package com.telrolin.dtstory.adapter.download;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V1;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.event.DeleteOneStory;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DownloadStoryRecyclerAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {



    //声明控件
    private SimpleDraweeView tv_ablum_flag;//vip标记
    /**
     * Like the other view fields, this is reassigned on every convert call and so refers to the
     * last row bound.
     */
    public View smContentView;//侧滑效果
    public SwipeMenuLayout swipeMenuLayout;//侧滑效果;
    /**
     * 我的里面删除，完了之后，要通知到
     */
    public View btDelete;//删除
    public View iv_add;//加入专辑


    private TextView tv_show_count;
    private View relativeLayout_show_count;

    public TextView blogName;
    public SimpleDraweeView seed_icon;
    private TextView subTitleTv;
    /**
     * Neither flag changes what a row shows; they only select the analytics event on delete and on
     * click.
     */
    private boolean isFromWeike;
    private boolean isFromDownloading;


    /**
     * This constructor leaves isFromDownloading false. Both constructors create a fresh holder map
     * keyed by voice URL.
     */
    public DownloadStoryRecyclerAdapter(boolean isFromWeike) {
        super(R.layout.new_item_download_story, null);
        this.isFromWeike = isFromWeike;
        isFromDownloading = false;
        mViewHolderArray = new HashMap<>();
    }

    /**
     * 从下载页面过来的标记 以区分行为日志统计
     * @param isFromWeike
     * @param isFromDownloading
     */
    public DownloadStoryRecyclerAdapter(boolean isFromWeike, boolean isFromDownloading) {
        super(R.layout.new_item_download_story, null);
        this.isFromWeike = isFromWeike;
        this.isFromDownloading = isFromDownloading;
        mViewHolderArray = new HashMap<>();
    }

    /**
     * Notifies only the first story whose voice URL matches. The position passed is the raw data
     * index, with no header offset.
     */
    private void notifyItemChange(String voiceurl) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getVoiceurl().equals(voiceurl)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoryBean item) {
        // The base class binds first; the inherited progressBar and iv_state used below come from
        // it.
        super.convert(helper, item);
        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);//vip标记

        blogName = helper.getView(R.id.seed_name);
        subTitleTv = helper.getView(R.id.seed_name_sub);
        seed_icon = helper.getView(R.id.seed_icon);

        swipeMenuLayout = helper.getView(R.id.sml);
        btDelete = helper.getView(R.id.tv_delete);
        iv_add = helper.getView(R.id.tvadd);
        smContentView = helper.getView(R.id.smContentView);
        swipeMenuLayout.setSwipeEnable(true);

        final TextView tvtime = helper.getView(R.id.tv_show_time);
        tv_show_count = helper.getView(R.id.tv_show_count);
        relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);
        // A null item skips all binding, so the recycled row keeps its old content.
        if (item != null) {
            tvtime.setText(CommonUtils.getDuration(item.getDuration()));
            // With a zero play count the whole count group is hidden, not just the number.
            if (item.getPlaycount() > 0) {//显示播放量
                relativeLayout_show_count.setVisibility(View.VISIBLE);
                tv_show_count.setText(CommonUtils.playcountExchange(item.getPlaycount()));
            } else {//播放量不显示那么整体不显示
                relativeLayout_show_count.setVisibility(View.GONE);
            }
            helper.getView(R.id.bt_buy).setVisibility(View.GONE);
            // Registering these ids routes taps on the add and state views to
            // innerItemListner.onItemChildClick.
            helper.addOnClickListener(R.id.tvadd);
            helper.addOnClickListener(R.id.iv_state);

            helper.getView(R.id.bt_buy).setVisibility(View.GONE);
            helper.getView(R.id.tv_shoulu).setVisibility(View.GONE);

            String subhead = item.getSubhead();
            if (TextUtils.isEmpty(subhead)) {
                subTitleTv.setVisibility(View.INVISIBLE);
            } else {
                subTitleTv.setVisibility(View.VISIBLE);
                subTitleTv.setText(subhead);
            }

            if ("01".equals(item.getFeetype())) {//vip
                tv_ablum_flag.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                    tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                }
            } else {
                tv_ablum_flag.setVisibility(View.GONE);
            }

            // The story comes from the button's tag, set later in this bind, not from the btDelete
            // field.
            btDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryBean model = (StoryBean) v.getTag();

                    if (model == null) {
                        return;
                    }
                    // Events are recorded only for positive story ids. isFromDownloading takes
                    // priority in both branches; otherwise isFromWeike picks the class event or
                    // the story event.
                    if (isFromWeike) {
                        if (model.getStoryid() > 0) {
                            if (isFromDownloading) {
                                AnalysisBehaviorPointRecoder.down_loading_delete_story(String.valueOf(model.getStoryid()));
                            } else {
                                AnalysisBehaviorPointRecoder.my_download_delete_classes(String.valueOf(model.getStoryid()));
                            }
                        }
                    } else {
                        if (model.getStoryid() > 0) {
                            if (isFromDownloading) {
                                AnalysisBehaviorPointRecoder.down_loading_delete_story(String.valueOf(model.getStoryid()));
                            } else {
                                AnalysisBehaviorPointRecoder.my_download_delete_story(String.valueOf(model.getStoryid()));
                            }
                        }
                    }
                    // The index is taken before the data removal and offset by headers, as
                    // removing first would make indexOf miss.
                    notifyItemRemoved(getData().indexOf(model) + getHeaderLayoutCount());
                    getData().remove(model);

                    // If the deleted story is the one downloading, its task is dropped and the
                    // next queued task is started, or left queued when deleteTask has already
                    // started one, so the queue keeps moving; otherwise only its download records
                    // are deleted.
                    if (DownloaderManager.getInstance().isDownloading(model.getDownloadhashid(), model.getPath())) {//当前正在下载则重置并且下发另一条任务
                        DownloaderManager.getInstance().deleteTask(model);
                        StoryBean storyBean = DownloaderManager.getInstance().nextTask(true);
                        if (storyBean != null) {//有下一个则下
                            LogUtil.e("DownloadStoryRecyclerAdapter 获取下一个题目 然后开始^^^^^^^^^^^^^^^" + storyBean.getStoryname());
                            DownloaderManager.getInstance().startTaskSingle(storyBean.getDownloadhashid(), storyBean.getVoiceurl(), null);
                        }
                    } else {
                        DownloaderManager.getInstance().deleteTask(model);//删除下载的所有记录
                    }

                    // DeleteOneStory is posted on both the downloading and non-downloading paths.
                    BusProvider.getInstance().post(new DeleteOneStory(model));//发送删除的内部消息通知
                }
            });

            // A row is grayed only when the story is unbought, has a product with a positive id,
            // and the user has no VIP info. In every other case the name is black.
            boolean isneedGray = false;//是否需要置灰
            if (item.isNotbuyed() && item.getProduct() != null && item.getProduct().getProductid() > 0) {
                if (!DiantiApplication.isHaveVipInfo()) {//用户没有vip,那么文本置灰显示
                    isneedGray = true;
                    blogName.setTextColor(getContext().getResources().getColor(R.color.gray_666));
                } else {
                    blogName.setTextColor(getContext().getResources().getColor(R.color.black));
                }
            } else {
                blogName.setTextColor(getContext().getResources().getColor(R.color.black));
            }

            blogName.setText(item.getStoryname());

            if (!TextUtils.isEmpty(item.getIconurl())) {
                seed_icon.setImageURI(Uri.parse(item.getIconurl()));
            }


            helper.getConvertView().setTag(item);

            // The holder is stored under the voice URL; a later row with the same URL replaces the
            // earlier entry.
            mViewHolderArray.put(item.getVoiceurl(), helper);
            helper.itemView.setTag(item);

            // Tagging each child view lets the click handlers get the story from the view they
            // receive.
            progressBar.setTag(item);
            iv_state.setTag(item);
            iv_add.setTag(item);
            btDelete.setTag(item);


            swipeMenuLayout.setSwipeEnable(true);


            // Grayed rows skip the download-state drawing and hide the state icon, so unbought
            // paid stories show no download control to non-VIP users.
            if (!isneedGray) {
                ylcDownloadState(helper, item.getVoiceurl(), true);
            } else {
                helper.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
            }


        }
    }


    @Override
    protected void updateDownloaded(BaseViewHolder helper) {
        // Marks a row as finished: progress is set to 100 and hidden, and the state icon switches
        // to the completed drawable.
        DonutProgress mProgress = (DonutProgress) helper.getView(R.id.progress);
        mProgress.setProgress(100);
        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
        ImageView iv_state = (ImageView) helper.getView(R.id.iv_state);
        iv_state.setImageResource(R.drawable.down_over);
        helper.getView(R.id.iv_state).setVisibility(View.VISIBLE);
    }

    //=========================================内部的点击事件监听 for 数据 点击的监听事件===================
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            if (view.getId() == R.id.tv_delete) {
            } else if (view.getId() == R.id.tvadd) {
                //加入到专辑
                if (!DiantiApplication.isLogined()) {//此轻量级不允许未登录收藏
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean != null) {
                    String clickStoryId = String.valueOf(storyBean.getStoryid());
                    Intent intent = new Intent(getContext(), MyAblumListActivity.class);
                    intent.putExtra("type", "add");
                    intent.putExtra("clickStoryId", clickStoryId);
                    getContext().startActivity(intent);
                }
            } else if (view.getId() == R.id.smContentView) {
            } else if (view.getId() == R.id.iv_state) {
                StoryBean model = (StoryBean) view.getTag();
                // A download is queued only for logged-in users, using the shared download
                // listener; the first argument is null.
                if (DiantiApplication.isLogined()) {//登录才能下载
                    addDownloadTask(null, model, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            ObjectAnimator.ofFloat(view, "scaleY", 1, 1.05f, 1).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1, 1.05f, 1).setDuration(300).start();
            StoryBean cacheStory = (StoryBean) view.getTag();
            if (cacheStory == null) {
                return;
            }

            // Click analytics follow the delete rule: only positive ids are recorded, and
            // isFromWeike picks the class event or the story event.
            if (isFromWeike) {
                if (cacheStory.getStoryid() > 0) {
                    AnalysisBehaviorPointRecoder.my_download_click_classes(String.valueOf(cacheStory.getStoryid()));
                }
            } else {
                if (cacheStory.getStoryid() > 0) {
                    AnalysisBehaviorPointRecoder.my_download_click_story(String.valueOf(cacheStory.getStoryid()));
                }
            }

            // This event is recorded by story name on every non-null click, whatever the id.
            AnalysisBehaviorPointRecoder.my_collect_click_story(cacheStory.getStoryname());


            //未购买的内容：没有vip则弹购买提示，vip时间异常则弹异常提示，否则播放
            boolean isjumpController = DiantiApplication.isVipInfoTimeException();
            // The first check matches the grayed-row rule and shows the purchase dialog. The
            // second catches unbought paid stories for users whose VIP info exists but whose time
            // check flags an exception. Everything else goes to the player.
            if (cacheStory.isNotbuyed() && cacheStory.getProduct() != null && cacheStory.getProduct().getProductid() > 0
                    && !DiantiApplication.isHaveVipInfo()) {//非vip,产品id不为0
                final StoryBean processStory = cacheStory;
                CommonUtils.showjumpDialog(getContext(), "体验期内下载的未购买的内容，需购买后收听", processStory.getProduct(), "DownloadStoryRecyclerAdapter");

            } else if (cacheStory.isNotbuyed() && cacheStory.getProduct() != null && cacheStory.getProduct().getProductid() > 0
                    && DiantiApplication.isHaveVipInfo() && isjumpController) {//用户有vip但是到期了
                CommonUtils.vipTimeExceptionDialog(getContext());
            } else {//goto player
                // Only playable stories are passed on, and the list is reversed before the index
                // lookup. For example, [A, B, C] becomes [C, B, A], so tapping A starts at index
                // 2.
                ArrayList<StoryBean> list = CommonUtils.getCanPlayData(getData());
                if (list == null || list.size() == 0) {
                    return;
                }

                try {
                    Collections.reverse(list);
                    int index = list.indexOf(cacheStory);
                    // The album is cleared before the list, title and start index are set, and
                    // play is called only after all of them are in place.
                    PlayingControlHelper.setAblumBean(null);
                    PlayingControlHelper.setPlayingList(list);
                    PlayingControlHelper.setTitle("我下载的");
                    PlayingControlHelper.setPlayFrom(index);
                    PlayingControlHelper.play(getContext());
                    CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
