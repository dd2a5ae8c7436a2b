/*
 * Lists downloads that are not finished yet, taken from the download manager. The list has
 * pull-to-refresh disabled, a batch-delete entry and a single start-all/pause-all toggle. The
 * toggle's label text doubles as its state: startPauseFunction writes "全部暂停" while downloading and
 * "全部开始" otherwise, and startOrPause reads that text to choose its action. onResume syncs the
 * toggle with the manager and then reloads the list through onRefresh. Bus events remove a
 * finished item, switch to the empty view, or reload after a payment. renweiPause records that the
 * delete action paused the downloads, so the next refresh that finds remaining tasks restarts
 * them.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.download.DownloadStoryRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.DeleteOneStory;
import com.telrolin.dtstory.event.DownlaodOneStoryEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 正在下载页面
 */
public class MyDownloading extends CommonAudioColumnRecycleViewActivity implements SwipeRefreshLayout.OnRefreshListener {
    private DownloadStoryRecyclerAdapter adapter;
    TextView tv_play;
    ImageView iv_play;
    /**
     * Set only by the delete action when it pauses active downloads. It is read and cleared by
     * renweiPauseNeedToStart.
     */
    boolean renweiPause=false;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        AnalysisBehaviorPointRecoder.down_loading_show();
        refreshLayout.setEnableRefresh(false);//正在下载页面，屏蔽下拉刷新功能
        uiInit();

        // The refreshing indicator shown here is ended by endFreshingView, which onRefresh calls
        // from onResume.
        showFreshingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toggle is synced with the manager before onRefresh, which may restart downloads and
        // change the toggle again.
        if(DownloaderManager.getInstance().isDownloading()){
            startPauseFunction(true);
        }else {
            startPauseFunction(false);
        }
        onRefresh();
    }

    private void uiInit(){
        // The delete and play views are each null-checked, so a layout without them still
        // initializes.
        View tv_delete = findViewById(R.id.tv_delete);
        if(tv_delete!=null)tv_delete.setOnClickListener(this);
        View tv_delete1 = findViewById(R.id.iv_delete);
        if(tv_delete1!=null)tv_delete1.setOnClickListener(this);
        tv_play = (TextView) findViewById(R.id.tv_play);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        if(tv_play!=null)tv_play.setOnClickListener(this);
        if(iv_play!=null)iv_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delete:
            case R.id.iv_delete:
                AnalysisBehaviorPointRecoder.down_loading_delete_batch();
                if(adapter!=null){
                    // If downloads are running, they are all paused first. The flag is set so they
                    // resume on a later refresh, and the toggle is switched to its start state
                    // before the list is handed over.
                    if(DownloaderManager.getInstance().isDownloading()){
                        DownloaderManager.getInstance().pauseAllTask();
                        renweiPause=true;
                        startPauseFunction(false);
                        notifyAdpater();
                    }
                    ArrayList<StoryBean> finishStorys = new ArrayList<>();
                    // A new list holding the current adapter items is passed through the static
                    // field MyBatchDeleteActivity.finishStorys, and fromWhere is set to 3.
                    finishStorys.addAll(adapter.getData());
                    MyBatchDeleteActivity.finishStorys = finishStorys;
                    Intent intent=new Intent(getContext(), MyBatchDeleteActivity.class);
                    intent.putExtra("fromWhere",3);
                    CommonUtils.startActivity(getContext(),intent);
                    overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
                }
                break;
            case R.id.tv_play:
            case R.id.iv_play:
                // The click is ignored when CommonUtils.isFastClick1s() reports a repeat.
                if(!CommonUtils.isFastClick1s()){
                    startOrPause();
                }
                break;
        }
    }

    private void startPauseFunction(boolean isDownloading){
        if(isDownloading){
            //暂停
            tv_play.setText("全部暂停");
            iv_play.setImageResource(R.drawable.qinzi1_topause_green);
        }else {
            //开始
            tv_play.setText("全部开始");
            iv_play.setImageResource(R.drawable.qinzi1_tostart_green);
        }
    }

    private void startOrPause(){
        if (!CommonUtils.isNetworkAvailable()) {
            return;
        }

        // The action is chosen from the label text. For example, if onResume found nothing
        // downloading, the label reads "全部开始", so this click starts every task.
        if(tv_play.getText().equals("全部开始")){
            AnalysisBehaviorPointRecoder.down_loading_all_start();
            if (!CommonUtils.isNetworkAvailable()) {
                return;
            }
            // On 3G, starting waits for the user to confirm in the tip dialog. On other networks
            // it starts at once behind a loading dialog.
            if(CommonUtils.is3GConnected()){
                //3G网络下弹框，根据用户点击进行下载
                CommonUtils.show3GDownloadTipDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPauseFunction(true);
                        DownloaderManager.getInstance().startAllTaskInOrder();
                        notifyAdpater();
                    }
                });
            }else {
                showLoadingDialog();
                startPauseFunction(true);
                DownloaderManager.getInstance().startAllTaskInOrder();
                notifyAdpater();
            }
        }else {
            // The pause branch switches the label to its start text first, so a second click takes
            // the start path.
            startPauseFunction(false);
            showLoadingDialog();
            AnalysisBehaviorPointRecoder.down_loading_all_pause();
            DownloaderManager.getInstance().pauseAllTask();
            notifyAdpater();
        }
    }

    private void notifyAdpater(){
        // The refresh runs 800 ms later on the thread that called this method, and it also ends
        // the refreshing indicator.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdapter().notifyDataSetChanged();
                endFreshingView();
            }
        }, 800);
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter is created lazily on first use. Its item touch listener is added to the
        // RecyclerView only at that moment, so it is never added twice.
        if(adapter ==null){
            adapter = new DownloadStoryRecyclerAdapter(false, true);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }



    @Override
    protected void onDestroy() {
        // Detaches the adapter's download listener from the manager. If the adapter was never
        // created, null is passed instead.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter!=null?adapter.getFileDownloadListener():null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_downloading;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }
    @Override
    protected String getMidTitleName() {
        return "正在下载";
    }

    @Override
    protected String getUmPageRealName() {
        return "正在下载";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    public void onLoadMore() {
        adapterLoadComplete();
    }

    @Override
    public void onRefresh() {
        page=1;
        endFreshingView();

        // The unfinished tasks are copied into a new list before they are handed to the adapter. A
        // non-empty result refreshes the list and may restart downloads paused by the delete
        // action. A null or empty result shows the empty view. The two conditions are
        // complementary, so exactly one of these branches runs.
        List<StoryBean> tasks = DownloaderManager.getInstance().functionUnOverAll();
        if(tasks!=null&&tasks.size()>0){
            ArrayList<StoryBean> storys = new ArrayList<>();
            storys.addAll(tasks);
            adapterFresh(storys);
            renweiPauseNeedToStart();
        }
        if(tasks==null|| tasks.size()==0){
            showEmp();
        }

    }

    private void renweiPauseNeedToStart(){
        if(renweiPause){
            renweiPause=false;
            //开始下载
            DownloaderManager.getInstance().startAllTaskInOrder();
            startPauseFunction(true);
            notifyAdpater();
        }
    }

    private void showEmp(){
        // Hides the play-all bar, clears the adapter data and shows the empty-download
        // placeholder.
        findViewById(R.id.mydown_view_play_all).setVisibility(View.GONE);
        endFreshingView();
        adapter.setNewData(null);
        adapterEmpty(R.drawable.new_empty_download,"没有正在下载的内容啦",false);
    }

    @Subscribe
    public void onEventNotifyData(DeleteOneStory deleteOneStory) {
        // Switches to the empty view only when the adapter holds no items after a delete.
        if(adapter==null||adapter.getData()==null||adapter.getData().size()==0){
            showEmp();
        }
    }

    @Subscribe
    public void onEventOneItemDownloadOver(DownlaodOneStoryEvent downlaodOneStoryEvent) {
        // Returns early when the event, its url or the adapter data is missing.
        if(downlaodOneStoryEvent==null|| TextUtils.isEmpty(downlaodOneStoryEvent.url)||adapter==null||adapter.getData()==null){
            return;
        }
        List<StoryBean> datas = adapter.getData();
        // Finds the first item whose voice url equals the event's url and removes only that item,
        // since the method returns after a match. If the list is then empty, the empty view is
        // shown. The toggle is then resynced with the manager's downloading state.
        for(int i=0;i<datas.size();i++){
            String voiceurl = datas.get(i).getVoiceurl();
            if(downlaodOneStoryEvent.url.equals(voiceurl)){
                adapter.notifyItemRemoved(i);
                adapter.getData().remove(i);
                if(adapter==null||adapter.getData().size()==0){
                    showEmp();
                }
                if(DownloaderManager.getInstance().isDownloading()){
                    startPauseFunction(true);
                }else {
                    startPauseFunction(false);
                }
                return;
            }
        }

    }

    @Subscribe
    public void onEventpayOk(PayOkEvent payOkEvent) {
        if(payOkEvent==null){
            return;
        }
        List<Integer> productids = payOkEvent.productids;
        // The list is reloaded only when the payment event carries at least one product id.
        if(productids==null|| productids.size()==0){
            return;
        }
        //刷新列表
        onRefresh();
    }
}
