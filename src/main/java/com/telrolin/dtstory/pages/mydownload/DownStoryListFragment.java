/*
 * Shows every downloaded story, with a play-all/delete bar and a banner counting unfinished
 * downloads. Each onResume reloads the rows on a worker thread. That load also passes
 * weikeFinishedList to the download manager and posts it in an EmailStoryListEvent. The load then
 * fills the adapter or shows the empty page and recomputes the bar and banner in
 * jisuanUnOverCount. Clicks open batch delete, start playback of the playable rows, or open the
 * downloading page. Bus events reload the list, append a newly finished story, or show the empty
 * page. After each banner update, topFragment is told to refresh its downloaded count.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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

/**
 * @comment 所有下载的题目
 */

public class DownStoryListFragment extends AbstractLinearRecycleViewFregmengTwinkling<StoryBean> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private DownloadStoryRecyclerAdapter adapter;
    private View mydown_view_play_all;
    private View view_downloading;
    private SimpleDraweeView gif_image;
    private TextView tv_download_left;
    /**
     * The same list instance is handed to the download manager on every refresh and then posted to
     * subscribers.
     */
    private List<StoryBean> weikeFinishedList = new ArrayList<>();
    /**
     * Set from outside; when null, the count refresh in jisuanUnOverCount is skipped.
     */
    public MyDownloadStoryInfo topFragment;

    @Override
    protected void initView(View view) {
        super.initView(view);
        setRetainInstance(true);
        BusProvider.getInstance().register(this);

        refreshLayout.setEnableRefresh(false);
        // The spinner shown here is hidden when the first load started from onResume finishes.
        showFreshingView();
        deleteUiInit(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up deletions or downloads done on other screens.
        onRefresh();
        jisuanUnOverCount();
    }

    private void deleteUiInit(View view) {
        if (view == null) {
            return;
        }
        mydown_view_play_all = view.findViewById(R.id.mydown_view_play_all);
        View tv_delete = view.findViewById(R.id.tv_delete);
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

        view_downloading = view.findViewById(R.id.view_downloading);
        tv_download_left = (TextView) view.findViewById(R.id.tv_download_left);
        // view_downloading is used without a null check, so the layout must contain it.
        view_downloading.setOnClickListener(this);
        gif_image = (SimpleDraweeView) view.findViewById(R.id.gif_image);
        FrescoUtils.bindgifFromAsset(gif_image, "gif_downloading");
    }


    @Override
    public void onClick(View v) {
        JSONObject sensor_params = null;
        switch (v.getId()) {
            case R.id.iv_delete:
            case R.id.tv_delete:
                sensor_params = new JSONObject();
                sensor_params.put("sub_tab_name", "story");
                sensor_params.put("parent_tab", "story");
                AnalysisBehaviorPointRecoder.my_download_batch_delete_click(sensor_params.toString());
                //点击批量删除，进入新的页面
                if (adapter != null) {
                    // A copy is handed over through a static field, so later changes to the
                    // adapter's list do not alter what the batch delete page sees.
                    ArrayList<StoryBean> list = new ArrayList<>();
                    list.addAll(adapter.getData());
                    MyBatchDeleteActivity.finishStorys = list;
                    Intent intent = new Intent(getContext(), MyBatchDeleteActivity.class);
                    intent.putExtra("fromWhere", 1);
                    CommonUtils.startActivity(getContext(), intent);
                    ((Activity) getContext()).overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
                }
                break;

            case R.id.tv_play:
            case R.id.iv_play:
                sensor_params = new JSONObject();
                sensor_params.put("sub_tab_name", "story");
                sensor_params.put("parent_tab", "story");
                AnalysisBehaviorPointRecoder.my_download_play_all_click(sensor_params.toString());
                if (adapter == null) {
                    return;
                }
                List<StoryBean> tempList = adapter.getData();
                if (tempList == null || tempList.size() <= 0) {
                    return;
                }
                // Only the first row is checked. If it is unbought with a positive product id, the
                // user gets a purchase dialog without VIP info, or nothing happens with VIP info
                // whose time check fails.
                boolean vipInfoTimeException = DiantiApplication.isVipInfoTimeException();
                StoryBean storyBean = tempList.get(0);
                if (storyBean.isNotbuyed() && storyBean.getProduct() != null && storyBean.getProduct().getProductid() > 0 && !DiantiApplication.isHaveVipInfo()) {
                    CommonUtils.showjumpDialog(getContext(), "体验期内下载的未购买的内容，需购买后收听", storyBean.getProduct(), "DownloadStoryRecyclerAdapter");
                    return;
                }
                if (storyBean.isNotbuyed() && storyBean.getProduct() != null && storyBean.getProduct().getProductid() > 0 && DiantiApplication.isHaveVipInfo() && vipInfoTimeException) {
                    return;
                }
                // Narrows the rows to those CommonUtils reports as playable; with none, nothing
                // happens.
                ArrayList<StoryBean> background = CommonUtils.getCanPlayData(tempList);
                if (background == null || background.size() == 0) {
                    return;
                }

                try {
                    // Reverses the playable copy, so playback starts from the last adapter row.
                    Collections.reverse(background);
                    // A null album marks this as a flat list of downloads, started from index 0.
                    PlayingControlHelper.setAblumBean(null);
                    PlayingControlHelper.setPlayingList(background);
                    PlayingControlHelper.setTitle("我下载的");
                    PlayingControlHelper.setPlayFrom(0);
                    PlayingControlHelper.play(getContext());
                    CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.view_downloading:
                int unOverAll = getUnOverCT();
                // The downloading page opens only while unfinished downloads exist.
                if (unOverAll > 0) {
                    sensor_params = new JSONObject();
                    sensor_params.put("sub_tab_name", "story");
                    sensor_params.put("parent_tab", "story");
                    AnalysisBehaviorPointRecoder.my_download_down_float_click(sensor_params.toString());
                    Class<?> clazz = MyDownloading.class;
                    CommonUtils.startActivity(clazz, getContext());
                }
                break;
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        adapter = new DownloadStoryRecyclerAdapter(false);
        getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        return adapter;
    }


    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        // Detaches the adapter's download listener before the view goes away; null is passed if no
        // adapter was created.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroyView();
    }


    @Override
    public void onLoadMore() {
        adapterLoadComplete();
    }

    @Override
    public void onRefresh() {
        // Resets the page counter, though onLoadMore never pages, so each refresh reloads
        // everything.
        page = 1;
        new AsyncTask<Void, Void, List<StoryBean>>() {

            @Override
            protected List<StoryBean> doInBackground(Void... params) {
                List<StoryBean> tasks = DownloaderManager.getInstance().getAllTaskOrdedAndFinishedStoryInThread(weikeFinishedList);
                return tasks;
            }

            @Override
            protected void onPostExecute(List<StoryBean> storyBeen) {
                super.onPostExecute(storyBeen);

                endFreshingView();

                // Posted after every load, even when no rows came back.
                BusProvider.getInstance().post(new EmailStoryListEvent(weikeFinishedList));

                if (storyBeen != null && storyBeen.size() > 0) {
                    adapterFresh(storyBeen);
                } else if (storyBeen == null || storyBeen.size() == 0) {
                    //显示空页面
                    adapter.setNewData(null);
                    adapterEmpty(R.drawable.new_empty_download, "还没有下载题目", true, false);
                }

                // Runs after the adapter is updated because the play-all bar depends on the row
                // count.
                jisuanUnOverCount();
            }
        }.execute();

    }


    //用于刷新页面
    public void onRefreshSimple(int downloadid, String url) {
        // Appends the story found for the download id at the end and notifies that single
        // position. Stories with voicetype 4 are not added.
        if (adapter != null) {
            StoryBean storyBean = DownloaderManager.getInstance().getStoryBeanById(downloadid);
            if (storyBean != null && (storyBean.getVoicetype() != 4)) {
                adapter.getData().add(storyBean);
                adapter.notifyItemInserted(adapter.getData().size() - 1);
            }
        }
    }

    //计算未下载完成的数量
    private void jisuanUnOverCount() {
        // The play-all bar shows only when the adapter has rows.
        int unOverAll = getUnOverCT();
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            mydown_view_play_all.setVisibility(View.VISIBLE);
        } else {
            mydown_view_play_all.setVisibility(View.GONE);
        }
        // There are three banner states: none unfinished hides the banner; some unfinished while
        // the manager is idle shows the "not yet downloaded" text; some unfinished while
        // downloading shows the progress text and the gif. For example, 3 unfinished while idle
        // gives "还有 3个内容未下载".
        if (unOverAll == 0) {
            if (view_downloading != null) {
                view_downloading.setVisibility(View.GONE);
                tv_download_left.setText("正在下载 0个内容");
            }
            gif_image.setVisibility(View.GONE);
        } else {
            boolean downlaoding = DownloaderManager.getInstance().isDownloading();
            if (!downlaoding) {
                view_downloading.setVisibility(View.VISIBLE);
                tv_download_left.setText("还有 " + unOverAll + "个内容未下载");
                gif_image.setVisibility(View.GONE);
            } else {
                view_downloading.setVisibility(View.VISIBLE);
                tv_download_left.setText("正在下载 " + unOverAll + "个内容");
                gif_image.setVisibility(View.VISIBLE);
            }
        }

        if (topFragment != null) {
            topFragment.initDownloadedCount(true);
        }
    }

    private int getUnOverCT() {
        // Assumes functionUnOverAll never returns null.
        List<StoryBean> storyBeen = DownloaderManager.getInstance().functionUnOverAll();
        int unOverAll = storyBeen.size();
        return unOverAll;
    }

    //删除专辑的
    @Subscribe
    public void onEventDeleteAblum(DeleteAblumEvent event) {
        // Deleting an album can remove its stories, so the whole list is reloaded.
        onRefresh();
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory event) {
        // Acts only when no rows remain: shows the empty page and hides the play-all bar.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            //显示空页面
            adapterEmpty(R.drawable.new_empty_download, "还没有下载题目", true, false);

            if (adapter != null && (adapter.getData() != null && adapter.getData().size() > 0)) {
                mydown_view_play_all.setVisibility(View.VISIBLE);
            } else {
                mydown_view_play_all.setVisibility(View.GONE);
            }
        }
    }

    //下载成功了一个
    @Subscribe
    public void onEventOneItemDownloadOver(DownlaodOneStoryEvent event) {
        if (event != null && !TextUtils.isEmpty(event.url)) {
            onRefreshSimple(event.downloadId, event.url);
            jisuanUnOverCount();
        }
    }

    //支付成功了
    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        if (event == null) {
            return;
        }
        List<Integer> productids = event.productids;
        // Reloads only when the event names at least one product, since purchases change which
        // rows count as bought.
        if (productids == null || productids.size() == 0) {
            return;
        }
        onRefresh();
    }

    /**
     * 从list获取页面数据的时候
     */
    public int getAdapteDataCount() {
        // Returns 0 before the adapter or its data exists.
        if (adapter == null || adapter.getData() == null) {
            return 0;
        }
        return adapter.getData().size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rececleview_download_fragment_gggg;
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected String getUmengPageName() {
        return "下载的题目";
    }

    @Override
    protected boolean isReverseLayout() {
        // Makes the base class lay the list out in reverse order.
        return true;
    }
}
