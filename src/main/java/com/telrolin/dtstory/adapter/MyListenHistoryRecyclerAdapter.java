/*
 * Binds a list of previously played stories to swipeable rows and handles taps on them. Each row
 * binding stores its StoryBean as the tag of the row and its buttons, so the click handlers can
 * recover the bean from the tapped view. Removing a row, by swipe button or by a confirmed long
 * press, updates the adapter, the backing list and the database together, then informs the
 * optional UpdateNotify. A plain tap filters the list down to playable stories, hands that list to
 * PlayingControlHelper and opens the playing screen.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

public class MyListenHistoryRecyclerAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {


    /**
     * These view fields are reassigned on every convert call, so they only ever point at the views
     * of the row bound most recently.
     */
    public View btDelete;
    public ImageView iv_addtoAblum;
    public SwipeMenuLayout swipeMenuLayout;
    public SimpleDraweeView tv_ablum_flag;
    public SimpleDraweeView seed_icon;
    public TextView seed_name;
    private TextView subTitleTv;
    private View relativeLayout_show_count;
    public TextView tv_show_time;
    private TextView tv_show_count;
    private UpdateNotify updateNotify;

    /**
     * The adapter starts with no data. updateNotify may be null, and every callback to it is
     * guarded.
     */
    public MyListenHistoryRecyclerAdapter(UpdateNotify updateNotify) {
        super(R.layout.rrr_new_item_mylisten, null);
        // Maps each bound story's voice URL to the holder that last displayed it; rows are entered
        // during convert.
        mViewHolderArray = new HashMap<>();
        this.updateNotify = updateNotify;
    }

    @Override
    public Context getContext() {
        return mContext;
    }


    @Override
    protected void convert(BaseViewHolder holder, StoryBean item) {
        super.convert(holder, item);
        swipeMenuLayout = holder.getView(R.id.sml);
        swipeMenuLayout.setSwipeEnable(true);
        tv_ablum_flag = holder.getView(R.id.tv_ablum_flag);
        seed_icon = holder.getView(R.id.seed_icon);
        seed_name = holder.getView(R.id.seed_name);
        subTitleTv = holder.getView(R.id.seed_name_sub);
        tv_show_time = holder.getView(R.id.tv_show_time);
        tv_show_count = holder.getView(R.id.tv_show_count);
        relativeLayout_show_count = holder.getView(R.id.relativeLayout_show_count);
        iv_addtoAblum = holder.getView(R.id.tvadd);
        btDelete = holder.getView(R.id.tv_delete);
        View btBuy = holder.getView(R.id.bt_buy);
        btBuy.setVisibility(View.GONE);
        View tvShoulu = holder.getView(R.id.tv_shoulu);
        tvShoulu.setVisibility(View.GONE);

        // Removal order matters: the adapter position is computed while the bean is still in
        // getData(), and it is shifted by the header count. For example, with two headers and the
        // bean at data index 3, row 5 is removed before the bean leaves the list and the database.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryBean storyBean = (StoryBean) v.getTag();
                if (storyBean == null) return;
                AnalysisBehaviorPointRecoder.my_heard_delete_story(storyBean.getStoryname());
                notifyItemRemoved(getData().indexOf(storyBean) + getHeaderLayoutCount());
                getData().remove(storyBean);
                KSStoryDatabaseHelper.getInstance().delListnedStory(storyBean);
                if (updateNotify != null) {
                    updateNotify.onItemClick(storyBean);
                }
            }
        });
        holder.addOnClickListener(R.id.tvadd);
        holder.addOnClickListener(R.id.iv_state);
        // The same bean is set as the tag on the row, the buttons and the progress bar, because
        // each click path reads it back with getTag.
        holder.getConvertView().setTag(item);
        mViewHolderArray.put(item.getVoiceurl(), holder);
        btDelete.setTag(item);
        iv_state.setTag(item);
        iv_addtoAblum.setTag(item);
        holder.itemView.setTag(item);
        progressBar.setTag(item);
        String subTitle = item.getSubhead();
        if (TextUtils.isEmpty(subTitle)) {
            // INVISIBLE, not GONE, keeps the subtitle's space so the row layout does not shift
            // when a story has no subhead.
            subTitleTv.setVisibility(View.INVISIBLE);
        } else {
            subTitleTv.setVisibility(View.VISIBLE);
            subTitleTv.setText(subTitle);
        }
        // Only fee type "01" gets the flag. Its image is set only when a tag URL is stored, so
        // with no stored URL the flag is shown without a new image.
        if ("01".equals(item.getFeetype())) {
            tv_ablum_flag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }
        } else {
            tv_ablum_flag.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(item.getIconurl()));
        }
        seed_name.setText(item.getStoryname());
        try {
            int showcount = item.getPlaycount();
            // A zero or negative play count hides the whole count area. Otherwise the text ends up
            // as the playcountExchange form, because it is written last.
            if (showcount > 0) {
                relativeLayout_show_count.setVisibility(View.VISIBLE);
                tv_show_count.setText(showcount + "");
                tv_show_count.setText(CommonUtils.playcountExchange(showcount));
            } else {
                relativeLayout_show_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            relativeLayout_show_count.setVisibility(View.GONE);
        }
        tv_show_time.setText(CommonUtils.getDuration(item.getDuration()));
        // A row counts as not bought only when the story is marked unbought, has a product with a
        // positive id, and the user has no VIP info. Any VIP info clears the flag.
        boolean NotBuy = false;
        if (item.isNotbuyed() && item.getProduct() != null && item.getProduct().getProductid() > 0) {
            if (!DiantiApplication.isHaveVipInfo()) {
                NotBuy = true;
            }
        }
        if (NotBuy) {
            seed_name.setTextColor(getContext().getResources().getColor(R.color.gray_666));
        } else {
            seed_name.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        // Unbought rows get a gray title and a hidden state icon, and they skip ylcDownloadState,
        // so no download state is shown for them.
        if (!NotBuy) {
            ylcDownloadState(holder, item.getVoiceurl());
        } else {
            holder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Refreshes only the first row whose voice URL equals url, at its data index plus the header
     * count. If nothing matches, it does nothing.
     */
    private void notifyItemChange(String url) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getVoiceurl().equals(url)) {
                notifyItemChanged(i + getHeaderLayoutCount());
                return;
            }
        }
    }

    /**
     * Handles long press, tap and child-view clicks for the rows, and reads the StoryBean from
     * each clicked view's tag.
     */
    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
            super.onItemLongClick(adapter, view, i);
            // The long-press path asks for confirmation in a dialog. On confirm it runs the same
            // removal sequence as the swipe delete button.
            final StoryBean ssss = (StoryBean) view.getTag();
            MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
            mMaterialDialog.setTitle("我听过的");
            mMaterialDialog.setMessage("删除该项？");
            mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    AnalysisBehaviorPointRecoder.my_heard_delete_story(ssss.getStoryname());
                    notifyItemRemoved(getData().indexOf(ssss) + getHeaderLayoutCount());
                    getData().remove(ssss);
                    KSStoryDatabaseHelper.getInstance().delListnedStory(ssss);
                    if (updateNotify != null) {
                        updateNotify.onItemClick(ssss);
                    }
                }
            });
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.show();
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
            // Both axes scale 1 → 1.05 → 1 over 300 ms, giving a brief pulse on the tapped row.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300);

            //动画播放器
            scaleY.start();
            scaleX.start();
            StoryBean storyBean = (StoryBean) view.getTag();
            if (storyBean == null) return;
            AnalysisBehaviorPointRecoder.my_heard_click_story(storyBean.getStoryname());
            // The VIP time-exception check is read before the purchase test. It only blocks
            // playback of unbought content when the user has VIP info.
            boolean vipExceptionJump = DiantiApplication.isVipInfoTimeException();
            if (storyBean.isNotbuyed() && storyBean.getProduct() != null && storyBean.getProduct().getProductid() > 0) {
                if (!DiantiApplication.isHaveVipInfo()) {
                    CommonUtils.showjumpDialog(getContext(), "体验期内听过的未购买的内容，需购买后收听", storyBean.getProduct(), "MyListenHistoryRecyclerAdapter");
                    return;
                } else {
                    if (vipExceptionJump) {
                        CommonUtils.vipTimeExceptionDialog(getContext());
                        return;
                    }
                }
            }
            // Playback uses the filtered playable list, not getData(), so playPosition is the
            // tapped story's index inside that list. It can differ from the row index when earlier
            // rows are filtered out.
            ArrayList<StoryBean> mList = CommonUtils.getCanPlayData(getData());
            if (mList == null || mList.size() == 0) return;
            int playPosition = mList.indexOf(storyBean);
            // The album is cleared and the list, title and start position are set before play is
            // called, so playback starts from the chosen story in this history list.
            PlayingControlHelper.setAblumBean(null);
            PlayingControlHelper.setPlayingList(mList);
            PlayingControlHelper.setTitle("我听过的");
            PlayingControlHelper.setPlayFrom(playPosition);
            PlayingControlHelper.play(getContext());
            CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
            super.onItemChildClick(adapter, view, i);
            int vid = view.getId();
            // tv_delete and smContentView are matched here but do nothing in this handler;
            // deletion runs through the listener set in convert.
            if (vid == R.id.tv_delete) {
            } else if (vid == R.id.tvadd) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean == null) return;
                // The story id is passed as a string together with type "add", for the album list
                // screen opened next.
                String storyid = String.valueOf(storyBean.getStoryid());
                Intent intent = new Intent(getContext(), MyAblumListActivity.class);
                intent.putExtra("type", "add");
                intent.putExtra("clickStoryId", storyid);
                getContext().startActivity(intent);
            } else if (vid == R.id.smContentView) {

            } else if (vid == R.id.iv_state) {
                StoryBean storyBean = (StoryBean) view.getTag();
                // Downloading requires login; otherwise the login chooser opens and nothing is
                // queued.
                if (DiantiApplication.isLogined()) {
                    AnalysisBehaviorPointRecoder.my_heard_download_story(storyBean.getStoryname());
                    addDownloadTask(null, storyBean, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }

        }
    };
}
