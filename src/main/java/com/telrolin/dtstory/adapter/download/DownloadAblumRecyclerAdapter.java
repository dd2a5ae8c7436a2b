/*
 * Binds each downloaded album row in a swipe-to-delete list and handles its two actions: tapping
 * the row opens that album's story list, and tapping the swipe delete button removes the album.
 * The row's AblumBean is set as the tag on the item view and on the delete button, so both
 * handlers read the album from the clicked view. Deletion runs in two stages. On the main thread
 * the row leaves the list and DownloaderManager drops the album. A background AsyncTask then
 * deletes each of its stories' tasks, and a toast and a DeleteAblumEvent follow.
 */
package com.telrolin.dtstory.adapter.download;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.event.BatchDeleteEvent;
import com.telrolin.dtstory.event.DeleteAblumEvent;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.mydownload.DownloadAblumListActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.Iterator;
import java.util.List;

public class DownloadAblumRecyclerAdapter extends BaseQuickAdapter<AblumBean, BaseViewHolder> {


    //声明控件
    private SimpleDraweeView tv_ablum_flag;//vip标记
    /**
     * These view fields are reassigned on every convert call, so between binds they point at the
     * last row bound, not at any particular album.
     */
    public TextView ablumBeanName;
    private TextView subTitleTv;
    public TextView tvcount;
    public SimpleDraweeView seed_icon;

    public View smContentView;//侧滑效果
    public SwipeMenuLayout swipeMenuLayout;//侧滑效果;

    public View btDelete;//删除


    protected ImageView iv_state;

    /**
     * Uses the new_item_download_ablum row layout and starts with no data list.
     */
    public DownloadAblumRecyclerAdapter() {
        super(R.layout.new_item_download_ablum, null);

    }


    public Context getContext() {
        return mContext;
    }


    @Override
    protected void convert(BaseViewHolder helper, final AblumBean ablumBean) {
        // A null album returns before any view is touched, so the recycled row keeps whatever it
        // showed before.
        if (ablumBean == null) {
            return;
        }

        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);//vip标记


        ablumBeanName = helper.getView(R.id.seed_name);
        subTitleTv = helper.getView(R.id.seed_name_sub);
        tvcount = helper.getView(R.id.tv_show_time);
        seed_icon = helper.getView(R.id.seed_icon);


        swipeMenuLayout = helper.getView(R.id.sml);
        swipeMenuLayout.setSwipeEnable(true);
        smContentView = helper.getView(R.id.smContentView);
        btDelete = helper.getView(R.id.tv_delete);
        iv_state = helper.getView(R.id.iv_state);

        // The state icon is a fixed, non-clickable arrow, so a tap on it is not consumed by the
        // icon.
        iv_state.setImageResource(R.drawable.icon_arrow_right);
        iv_state.setClickable(false);

        helper.getView(R.id.bt_buy).setVisibility(View.GONE);
        helper.getView(R.id.tv_shoulu).setVisibility(View.GONE);

        String subhead = ablumBean.getSubhead();
        if(TextUtils.isEmpty(subhead)){
            // INVISIBLE rather than GONE keeps the subtitle's space in the layout when there is no
            // subhead.
            subTitleTv.setVisibility(View.INVISIBLE);
        }else{
            subTitleTv.setVisibility(View.VISIBLE);
            subTitleTv.setText(subhead);
        }

        // Only a feetype of exactly "01" shows the tag; its image is loaded only when PrefStore
        // holds a list VIP tag URL, otherwise the view is shown without a new image being set.
        if ("01".equals(ablumBean.getFeetype())) {//vip
            tv_ablum_flag.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())){
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }
        }else{
            tv_ablum_flag.setVisibility(View.GONE);
        }


        // Reads "all downloaded" only when both counts match and are above zero. With storycount
        // 10 and havedownloadcount 10 it shows the full-download text. With 10 and 4, or with 0
        // and 0, it shows both numbers, such as "共0个 下载0个".
        if (ablumBean.getStorycount() > 0 && ablumBean.getStorycount() == ablumBean.havedownloadcount) {
            tvcount.setText("共" + ablumBean.getStorycount() + "个     已全部下载");
        } else {
            tvcount.setText("共" + ablumBean.getStorycount() + "个     下载" + ablumBean.havedownloadcount + "个");
        }

        helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);

        // The item click listener reads the album back from this tag.
        helper.itemView.setTag(ablumBean);//设置item项标记
        ablumBeanName.setText(ablumBean.getAblumname());
        btDelete.setTag(ablumBean);

        // With no cover URL the image is not reset, so a recycled row keeps its previous cover.
        if (!TextUtils.isEmpty(ablumBean.getCoverurl())) {
            seed_icon.setImageURI(Uri.parse(ablumBean.getCoverurl()));
        }

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AblumBean model = (AblumBean) v.getTag();
                if (model == null) {
                    return;
                }
                if (model.getAblumid() > 0) {
                    AnalysisBehaviorPointRecoder.my_download_delete_ablum(String.valueOf(model.getAblumid()));
                }
                // The index is taken before removal and offset by the header count. With one
                // header, an album at data index 2 is removed at adapter position 3. Removing it
                // from the data first would make indexOf miss.
                notifyItemRemoved(getData().indexOf(model) + getHeaderLayoutCount());
                getData().remove(model);

                DownloaderManager.getInstance().deleteAblum(model.getAblumid());
                // Per-story task deletion runs off the main thread; the toast and event are posted
                // only after it finishes.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        deleteAbContent(model);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        ToastUtil.showMessage("删除专辑成功");
                        BusProvider.getInstance().post(new DeleteAblumEvent());
                    }
                }.execute();
            }
        });
    }

    //删除所有专辑内容
    private void deleteAbContent(AblumBean ablumBean) {
        // Locks on the application object, so this loop does not interleave with other code that
        // holds the same lock.
        synchronized (DiantiApplication.application) {
            List<StoryBean> list = ablumBean.getList();
            // When the album has no in-memory story list, the stories are parsed from its
            // liststory JSON instead.
            if (list == null || list.size() == 0) {
                list = JSON.parseArray(ablumBean.liststory, StoryBean.class);
            }
            if (list != null && list.size() > 0) {
                for (Iterator<StoryBean> iterator = list.iterator(); iterator.hasNext(); ) {
                    StoryBean storyBean = iterator.next();

                    // Each story leaves the list through the iterator as its task is deleted,
                    // which avoids a concurrent modification error from removing inside the loop.
                    iterator.remove();
                    DownloaderManager.getInstance().deleteTask(storyBean);
                }
                // BatchDeleteEvent is posted only when at least one story was found.
                BusProvider.getInstance().post(new BatchDeleteEvent());
            }
        }
    }

    //=========================================内部的点击事件监听 for 数据 点击的监听事件===================
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Pulses the row on both axes from 1 to 1.05 and back over 300 ms.
            ObjectAnimator.ofFloat(view, "scaleY", 1, 1.05f, 1).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1, 1.05f, 1).setDuration(300).start();
            final AblumBean ablumBean = (AblumBean) view.getTag();
            if (ablumBean == null) {
                return;
            }
            // Analytics are recorded only for positive album ids, but the album screen opens
            // either way.
            if (ablumBean.getAblumid() > 0) {
                AnalysisBehaviorPointRecoder.my_download_click_ablum(String.valueOf(ablumBean.getAblumid()));
            }
            DownloadAblumListActivity.startActivityFromDownload(getContext(), ablumBean);
        }
    };


}
