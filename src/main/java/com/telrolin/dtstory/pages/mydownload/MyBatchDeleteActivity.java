/*
 * Lets the user tick downloaded stories and delete them together. The list comes only from the
 * static finishStorys, which must hold the stories before onRefresh runs. Select-all flips every
 * item's bSelect flag and the delete button's state. Delete asks for confirmation, then deletes
 * the download tasks on a background thread, removes the items from the adapter on the UI thread,
 * records the story ids, posts BatchDeleteEvent, and closes 600 ms later if select-all was on. The
 * Done button and onDestroy both set finishStorys to null.
 */
package com.telrolin.dtstory.pages.mydownload;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyBatchDeleteRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.BatchDeleteEvent;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.MiscUtils;
import com.telrolin.dtstory.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class MyBatchDeleteActivity extends CommonAudioColumnRecycleViewActivity implements UpdateNotify<StoryBean> {

    /**
     * Shared input list for this screen; it is null after Done or onDestroy, and a refresh then
     * shows the empty view.
     */
    public static List<StoryBean> finishStorys;

    private MyBatchDeleteRecyclerAdapter adapter;
    private TextView tv_rightview;
    private View view_delete;
    private View iv_all_select;

    /**
     * Read from the "fromWhere" intent extra, with 1 as the default.
     */
    private int fromWhere = 1;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tapping the empty view reloads from finishStorys.
     */
    @Override
    protected void onEmptyViewClick() {
        super.onEmptyViewClick();
        onRefresh();
    }


    @Override
    protected String getMidTitleName() {
        return "批量处理";
    }

    @Override
    protected String getUmPageRealName() {
        return "批量处理";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    /**
     * Every close path, including delayClose, ends with the popup exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_batch_delete;
    }

    /**
     * The back icon is hidden and the right text becomes the Done button; pull-to-refresh is off
     * because the data is a fixed in-memory list.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        AnalysisBehaviorPointRecoder.batch_delete_show();
        tv_rightview = (TextView) findViewById(R.id.tv_rightview);
        tv_rightview.setText("完成");
        tv_rightview.setOnClickListener(this);

        View ivLeft = findViewById(R.id.iv_back);
        if (ivLeft != null) {
            ivLeft.setVisibility(View.INVISIBLE);
        }

        fromWhere = getIntent().getIntExtra("fromWhere", 1);
        refreshLayout.setEnableRefresh(false);
        showFreshingView();
        onRefresh();
        selectUiInit();
    }

    private void selectUiInit() {
        findViewById(R.id.view_select).setOnClickListener(this);
        iv_all_select = findViewById(R.id.iv_all_select);
        view_delete = findViewById(R.id.view_delete);
        view_delete.setOnClickListener(this);
    }


    /**
     * Sets only the select-all indicator; the item flags are left unchanged.
     */
    public void doSelectAll(boolean isEdit) {
        if (iv_all_select != null) {
            iv_all_select.setSelected(isEdit);
        }
    }

    /**
     * The selected state marks the delete button as active; view_delete is assigned in
     * selectUiInit, so this may only run after initView.
     */
    public void setView_delete(boolean isOk) {
        view_delete.setSelected(isOk);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The indicator is flipped first and its new state is copied to every item. For example,
        // off becomes on, all items become selected and delete becomes active.
        if (v.getId() == R.id.view_select) {
            if (adapter != null && adapter.getData() != null) {
                iv_all_select.setSelected(!iv_all_select.isSelected());
                setView_delete(iv_all_select.isSelected());
                AnalysisBehaviorPointRecoder.batch_delete_check_all();

                for (int i = 0; i < adapter.getData().size(); i++) {
                    ((StoryBean) adapter.getData().get(i)).setbSelect(iv_all_select.isSelected());
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (v.getId() == R.id.view_delete) {
            // The dialog opens only if at least one item is selected, and the break keeps it to a
            // single dialog.
            for (StoryBean bean : adapter.getData()) {
                if (bean.isbSelect()) {
                    showConfirmDialog();
                    break;
                }
            }
        } else if (v.getId() == R.id.tv_rightview) {
            // Done drops the shared list before closing.
            finishStorys = null;
            AnalysisBehaviorPointRecoder.batch_delete_over_click();
            finish();
        }
    }

    private void showConfirmDialog() {
        final MaterialDialog materialDialog = new MaterialDialog(getContext());
        materialDialog.setMessage("确定要删除吗?");
        materialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
                if (adapter == null || adapter.getData() == null || adapter.getData().size() <= 0) {
                    return;
                }
                //全选情况下，批量处理删除页面成功响应后，退出页面
                final boolean toClose = iv_all_select.isSelected();
                // A snapshot taken on the UI thread, so the background task never reads the
                // adapter's list.
                final List<StoryBean> selected = new ArrayList<>();
                for (StoryBean bean : adapter.getData()) {
                    if (bean.isbSelect()) {
                        selected.add(bean);
                    }
                }
                new AsyncTask<Void, Void, List<Integer>>() {
                    @Override
                    protected List<Integer> doInBackground(Void... params) {
                        List<Integer> ids = new ArrayList<>();

                        // Selected items were collected on the UI thread. The adapter's list is
                        // what the UI reads, so it is changed in onPostExecute, right before the redraw.
                        for (StoryBean mStory : selected) {
                                // Only positive story ids are collected for analytics, but the
                                // download task is deleted for each selected story.
                                if (mStory != null && mStory.getStoryid() > 0)
                                    ids.add(mStory.getStoryid());
                                DownloaderManager.getInstance().deleteTask(mStory);
                        }
                        return ids;


                    }

                    @Override
                    protected void onPostExecute(List<Integer> integers) {
                        super.onPostExecute(integers);
                        // The adapter list is changed only here on the UI thread, right before
                        // notifyDataSetChanged redraws it.
                        adapter.getData().removeAll(selected);
                        if (integers != null && integers.size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            // MiscUtils joins the ids into the content_ids field; the analytics
                            // call is skipped when no positive id was collected.
                            jsonObject.put("content_ids", MiscUtils.idsToString(integers));
                            AnalysisBehaviorPointRecoder.batch_delete_delete_click(jsonObject.toString());
                        }
                        BusProvider.getInstance().post(new BatchDeleteEvent());
                        adapter.notifyDataSetChanged();
                        ToastUtil.showMessage("删除成功");
                        BusProvider.getInstance().post(new BatchDeleteEvent());
                        setView_delete(false);

                        if (toClose) {
                            delayClose();
                        }
                    }
                }.execute();

            }
        });
        materialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
            }
        });
        materialDialog.show();
    }

    /**
     * The Handler is created on the UI thread in onPostExecute, so finish runs on the main looper
     * 600 ms later.
     */
    private void delayClose() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 600);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    /**
     * Resets every item's selection flag before teardown, then clears the shared list and detaches
     * the download listener; if no adapter exists, null is passed.
     */
    @Override
    public void onDestroy() {
        if (adapter != null && adapter.getData() != null) {
            for (StoryBean story : adapter.getData()) {
                story.setbSelect(false);
            }
        }
        finishStorys = null;
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroy();
    }


    /**
     * Built once, so the load-more listener and the touch listener are attached only on the first
     * call.
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        page_size = 10;
        if (adapter == null) {
            adapter = new MyBatchDeleteRecyclerAdapter(this);
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    /**
     * Everything is loaded at once, so load-more ends right away; in BaseQuickAdapter the true
     * argument hides the end footer.
     */
    @Override
    public void onLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * Loads the list from finishStorys on a background task and shows it in onPostExecute.
     */
    @Override
    public void onRefresh() {
        page = 1;

        new AsyncTask<Void, Void, List<StoryBean>>() {
            @Override
            protected List<StoryBean> doInBackground(Void... params) {
                List<StoryBean> list = null;
                if (fromWhere == 1) {
                    list = finishStorys;
                } else if (fromWhere == 2) {
                    list = finishStorys;
                } else {
                    list = finishStorys;
                }

                return list;
            }

            @Override
            protected void onPostExecute(List<StoryBean> storyBeans) {
                super.onPostExecute(storyBeans);
                endFreshingView();

                // Both null and an empty list clear the adapter's data and show the empty view.
                if (storyBeans != null && storyBeans.size() > 0) {
                    adapterFresh(storyBeans);
                }
                if (storyBeans == null || storyBeans.size() == 0) {
                    adapter.setNewData(null);
                    adapterEmpty(R.drawable.new_empty_download, "还没有下载题目", "", false, null);
                }
            }
        }.execute();
    }

    /**
     * UpdateNotify callback; once the adapter's list is empty, it stops the refreshing view and
     * shows the empty view.
     */
    @Override
    public void onItemClick(StoryBean story) {

        if (adapter.getData() == null || adapter.getData().size() == 0) {//删除后返回空，刷新界面
            endFreshingView();
            adapterEmpty(R.drawable.empty_listened, "还没有听过题目", true);
        }
    }
}
