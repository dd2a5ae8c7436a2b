/*
 * Shows downloaded stories, reversed, with a play-all bar, a batch-delete entry and a floating bar
 * for unfinished downloads. The list is not loaded here: onRefresh only resets paging and ends the
 * refreshing view, and the stories arrive through EmailStoryListEvent. The pending-download count
 * from DownloaderManager.functionUnOverAll is recomputed on resume, on new data and on each
 * finished download. After each recount, topFragment is told through initDownloadedCount. A
 * finished download adds its story to the list if its voicetype is 4, and a deletion only switches
 * to the empty placeholder when the list is empty.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.download.DownloadStoryRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.DeleteAblumEvent;
import com.telrolin.dtstory.event.DeleteOneStory;
import com.telrolin.dtstory.event.DownlaodOneStoryEvent;
import com.telrolin.dtstory.event.EmailStoryListEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DownWeikeListFragment extends
        AbstractLinearRecycleViewFregmengTwinkling<StoryBean> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Bar holding the play-all and batch-delete controls; it is shown only while the list has
     * items.
     */
    private View mydown_view_play_all;

    private DownloadStoryRecyclerAdapter adapter;

    /**
     * Set from outside; when it is not null, it gets initDownloadedCount(true) after every
     * pending-download recount.
     */
    public MyDownloadWeikeInfo topFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.rececleview_download_fragment_gggg;
    }

    @Override
    protected void initView(View baseContentView) {
        super.initView(baseContentView);
        setRetainInstance(true);
        BusProvider.getInstance().register(this);
        refreshLayout.setEnableRefresh(false);
        showFreshingView();
        // Must run before the first onResume, because jisuanUnOverCount uses the views found here.
        deleteUiInit(baseContentView);
        // Only ends the refreshing view shown just above; the list itself is filled later by
        // EmailStoryListEvent.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Downloads may have progressed while the screen was away, so the floating bar is
        // recounted on each resume.
        jisuanUnOverCount();
    }

    private void deleteUiInit(View view) {
        if (view == null) {
            return;
        }
        mydown_view_play_all = view.findViewById(R.id.mydown_view_play_all);
        View tv_delete = view.findViewById(R.id.tv_delete);
        // Each of the four play/delete buttons is null-checked, since the shared layout may not
        // contain all of them.
        if (tv_delete != null) {
            tv_delete.setOnClickListener(this);
        }
        View iv_delete = view.findViewById(R.id.iv_delete);
        if (iv_delete != null) {
            iv_delete.setOnClickListener(this);
        }
        View tv_play = view.findViewById(R.id.tv_play);
        if (tv_play != null) {
            tv_play.setOnClickListener(this);
        }
        View iv_play = view.findViewById(R.id.iv_play);
        if (iv_play != null) {
            iv_play.setOnClickListener(this);
        }
        tv_download_left = (TextView) view.findViewById(R.id.tv_download_left);
        view_downloading = view.findViewById(R.id.view_downloading);
        view_downloading.setOnClickListener(this);
        gif_image = (SimpleDraweeView) view.findViewById(R.id.gif_image);
        // The downloading animation is bound once here; jisuanUnOverCount only toggles its
        // visibility.
        FrescoUtils.bindgifFromAsset(gif_image, "gif_downloading");
    }

    private SimpleDraweeView gif_image;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
            case R.id.iv_delete:
                //统计
                JSONObject object = new JSONObject();
                // Each analytics branch sends the same two keys; only the recorder method differs.
                object.put("sub_tab_name", "micro_corse");
                object.put("parent_tab", "micro_corse");
                AnalysisBehaviorPointRecoder.my_download_batch_delete_click(object.toString());
                if (adapter != null) {
                    //批量删除
                    ArrayList<StoryBean> list = new ArrayList<>();
                    // Copies the current stories into a new list and passes them to
                    // MyBatchDeleteActivity through its static finishStorys field, with fromWhere
                    // set to 2.
                    list.addAll(adapter.getData());
                    MyBatchDeleteActivity.finishStorys = list;
                    Intent intent = new Intent(getContext(), MyBatchDeleteActivity.class);
                    intent.putExtra("fromWhere", 2);
                    CommonUtils.startActivity(getContext(), intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
                }

                break;
            case R.id.tv_play:
            case R.id.iv_play:
                //统计
                JSONObject object2 = new JSONObject();
                object2.put("sub_tab_name", "micro_corse");
                object2.put("parent_tab", "micro_corse");
                AnalysisBehaviorPointRecoder.my_download_play_all_click(object2.toString());
                if (adapter != null) {
                    List<StoryBean> beanList;
                    if ((beanList = adapter.getData()) != null && beanList.size() > 0) {
                        boolean vipInfoTimeException = DiantiApplication.isVipInfoTimeException();//是否过期
                        //试听收费
                        StoryBean storyBean = beanList.get(0);
                        // Only the first story is checked. If it is unpaid and has a product id
                        // above 0, a non-VIP user gets the purchase dialog, and a VIP whose VIP
                        // time is faulty gets nothing; both cases stop here.
                        if (storyBean.isNotbuyed() && storyBean.getProduct() != null && storyBean.getProduct().getProductid() > 0) {
                            if (!DiantiApplication.isHaveVipInfo()) {//当前不是vip
                                CommonUtils.showjumpDialog(getContext(), "体验期内下载的未购买的内容，需购买后收听", storyBean.getProduct(), "DownloadStoryRecyclerAdapter");
                                return;
                            } else if (vipInfoTimeException) {
                                return;
                            }
                        }
                        // getCanPlayData picks the playable stories, and if none are left, nothing
                        // is played.
                        ArrayList<StoryBean> dataList = CommonUtils.getCanPlayData(beanList);
                        if (dataList == null || dataList.size() == 0) {
                            return;
                        }
                        try {
                            //倒序
                            Collections.reverse(dataList);
                            // Clears any album so the queue is played as a plain list titled with
                            // the downloads heading.
                            PlayingControlHelper.setAblumBean(null);
                            PlayingControlHelper.setPlayingList(dataList);
                            PlayingControlHelper.setTitle("我下载的");
                            PlayingControlHelper.setPlayFrom(0);
                            PlayingControlHelper.play(getContext());
                            CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.view_downloading:
                // The downloading screen opens only while unfinished downloads exist.
                if (getUnOverCT() > 0) {//正在下载列表
                    //统计
                    JSONObject object3 = new JSONObject();
                    object3.put("sub_tab_name", "micro_corse");
                    object3.put("parent_tab", "micro_corse");
                    AnalysisBehaviorPointRecoder.my_download_down_float_click(object3.toString());
                    CommonUtils.startActivity(MyDownloading.class, getContext());
                }
                break;
        }
    }

    @Override
    protected boolean isReverseLayout() {
        // Reverse layout puts the last data item on top, so a story appended by onRefreshSimple
        // shows first.
        return true;
    }

    @Override
    protected String getUmengPageName() {
        return "下载的资讯";
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new DownloadStoryRecyclerAdapter(true);
        getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        // Detaches the adapter's download listener from the downloader before the view goes away;
        // null is passed if no adapter was made.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        adapterLoadComplete();
    }

    @Override
    public void onRefresh() {
        // Resets paging and stops the spinner; no data is fetched here.
        page = 1;
        endFreshingView();
    }

    @Subscribe
    public void onEventsetShujuFromBrother(EmailStoryListEvent event) {
        // A non-empty list refreshes the adapter and shows the play-all bar; a null or empty one
        // hides the bar, clears the adapter and shows the empty placeholder; both cases then
        // recount pending downloads.
        List<StoryBean> beanList = event.beanList;
        if (beanList != null && beanList.size() > 0) {
            adapterFresh(beanList);
            mydown_view_play_all.setVisibility(View.VISIBLE);
        } else {
            mydown_view_play_all.setVisibility(View.GONE);
        }
        if (beanList == null || beanList.size() == 0) {
            adapter.setNewData(null);
            adapterEmpty(R.drawable.new_empty_download, "还没有下载资讯", true, true);
        }
        jisuanUnOverCount();
    }

    public void onRefreshSimple(int downloadID, String url) {
        if (adapter != null) {
            // Looks up the finished story by download id; only voicetype 4 stories are appended at
            // the end of the data, and notifyItemInserted gets the last index.
            StoryBean storyBean = DownloaderManager.getInstance().getStoryBeanById(downloadID);
            if (storyBean != null && storyBean.getVoicetype() == 4) {
                adapter.getData().add(storyBean);
                adapter.notifyItemInserted(adapter.getData().size() - 1);
            }
            // The play-all bar follows whether the list now has any items.
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                mydown_view_play_all.setVisibility(View.VISIBLE);
            } else {
                mydown_view_play_all.setVisibility(View.GONE);
            }
        }
    }

    private TextView tv_download_left;
    private View view_downloading;

    /**
     * Three states: with 0 pending, the bar and animation are hidden. With, say, 3 pending while
     * the downloader is idle, the bar shows that 3 items are left and the animation stays hidden.
     * With 3 pending while it is downloading, the bar shows 3 downloading and the animation plays.
     */
    private void jisuanUnOverCount() {
        int unOverCT = getUnOverCT();
        if (unOverCT == 0) {
            if (view_downloading != null) {
                view_downloading.setVisibility(View.GONE);
                tv_download_left.setText("正在下载 0个内容");
            }
            gif_image.setVisibility(View.GONE);
        } else {
            if (!DownloaderManager.getInstance().isDownloading()) {
                view_downloading.setVisibility(View.VISIBLE);
                tv_download_left.setText("还有 " + unOverCT + "个内容未下载");
                gif_image.setVisibility(View.GONE);
            } else {
                view_downloading.setVisibility(View.VISIBLE);
                tv_download_left.setText("正在下载 " + unOverCT + "个内容");
                gif_image.setVisibility(View.VISIBLE);
            }
        }
        if (topFragment != null) {
            topFragment.initDownloadedCount(true);
        }
    }

    private int getUnOverCT() {
        // Counts unfinished downloads anew on every call from the downloader's list; nothing is
        // cached.
        return DownloaderManager.getInstance().functionUnOverAll().size();
    }

    /**
     * 获得当前recyvelview数据个数
     */
    public int getAdapteDataCount() {
        // Returns 0 when no adapter or data exists yet, so callers can ask before the list is
        // loaded.
        if (adapter != null && adapter.getData() != null) {
            return adapter.getData().size();
        }
        return 0;
    }

    /**
     * 下载完毕一个,刷新
     */
    @Subscribe
    public void onEventOneItemDownloadOver(DownlaodOneStoryEvent event) {
        if (event == null || TextUtils.isEmpty(event.url)) {
            return;
        }
        // Adds the finished story first, then recounts, so the bar reflects the download that just
        // completed.
        onRefreshSimple(event.downloadId, event.url);
        jisuanUnOverCount();
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory event) {
        // Only switches to the empty placeholder; the deleted story is not removed from the
        // adapter here.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            adapterEmpty(R.drawable.new_empty_download, "还没有下载资讯", true, true);
        }
    }

    @Subscribe
    public void onEventDeleteAblum(DeleteAblumEvent event) {
        // onRefresh only ends the refreshing view; list content still comes from
        // EmailStoryListEvent.
        onRefresh();
    }

    /**
     * 支付完毕，刷新列表
     */
    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        if (event == null)
            return;
        List<Integer> productids = event.productids;
        // A payment event with no product ids leaves the list alone.
        if (productids == null || productids.size() == 0)
            return;
        onRefresh();
    }
}
