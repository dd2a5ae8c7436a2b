/*
 * Shows one album's stories in a list the user can reorder by dragging, rename, and save back to
 * the server. initContentView reads the album and a mode string from the intent, wires one adapter
 * to both the RecyclerView and a DragManager, then loads the album's stories from the server into
 * that adapter and the totals bar. Item clicks, drags and renames all set changeFlag. Pressing OK
 * saves through updateAblum when something changed; otherwise it navigates by mode. finish is
 * overridden so leaving with unsaved changes asks for confirmation first, and each path that
 * closes without prompting clears changeFlag beforehand.
 */
package com.telrolin.dtstory.pages.myablum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.AblumAutoCreateRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanDataStoryList;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.telrolin.dtstory.view.drag.DragManager;
import com.telrolin.dtstory.view.drag.DragShadowBuilder;
import com.telrolin.dtstory.view.drag.DragState;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

/**
 * 自动创建的专辑 编辑
 */
public class AblumEditSortActivity extends CommonAudioColumnActivity implements AblumAutoCreateRecyclerAdapter.MadapterListener, UpdateNotify<StoryBean> {

    /**
     * Request code for EditAblumNameActivity, matched again in onActivityResult.
     */
    public static final int EDIT_NAME = 100;
    public static final int REFRESH_GAMEN = 101;
    private TextView tvTitle;
    private LinearLayout linearLayout_bottom_tab;
    private TextView tvPlayCount;
    private TextView tvPlayTime;
    private Button btnOK;
    private String type;
    protected RecyclerView recyclerView;
    private AblumAutoCreateRecyclerAdapter madapter;
    private AblumBean ablumBean;

    DragManager dragManager;
    /**
     * Last touch position in RecyclerView coordinates, refreshed on every intercepted touch;
     * onStartDrag uses it to place the drag shadow under the finger.
     */
    private final PointF dragTouchPoint = new PointF();

    /**
     * True once the order, the name or an item may differ from what the server holds; it decides
     * whether OK saves and whether finish prompts.
     */
    private boolean changeFlag = false;
    /**
     * @param type "create" 创建新的专辑
     *             "add" 添加
     *             "edit" 修改专辑
     */
    public static void startActivity(Context context, String type, AblumBean ablum) {
        // The mode string stored here is read again after saving to pick between opening
        // PrivateAblumListActivity and simply closing.
        Intent intent = new Intent(context, AblumEditSortActivity.class);
        intent.putExtra("type", type);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ablum", ablum);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * This overload sends only a name. If it creates a fresh instance, there is no album, so
     * initContentView finishes at once. When it reaches a running instance through onNewIntent, it
     * renames the album.
     */
    public static void startActivity(Context context, String name) {
        Intent intent = new Intent(context, AblumEditSortActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_new_album_auto_create;
    }

    @Override
    protected String getUmPageRealName() {
        return "新建题目单";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected String getMidTitleName() {
        // Reads the album straight from the intent instead of the field, and passes the name to
        // toCurtail with 8.
        ablumBean = getIntent().getParcelableExtra("ablum");
        if (ablumBean != null) {
            return StringUtils.toCurtail(ablumBean.getAblumname(), 8);
        }
        return "显示错误";
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.new_album_preview_show();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        ablumBean = getIntent().getParcelableExtra("ablum");
        // Without an album there is nothing to edit; returning here skips all view setup.
        if (ablumBean == null) {
            finish();
            return;
        }
        if (type.equals("create")) {
            ToastUtil.toast("自动为您创建专辑--" + ablumBean.getAblumname());
        }

        tvTitle = (TextView) findViewById(R.id.bar_title);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_edit, 0);
        tvTitle.setOnClickListener(this);

        linearLayout_bottom_tab = (LinearLayout) findViewById(R.id.linearLayout_bottom_tab);
        linearLayout_bottom_tab.setVisibility(View.VISIBLE);
        tvPlayCount = (TextView) findViewById(R.id.tv_select_story_sum);
        tvPlayTime = (TextView) findViewById(R.id.tv_select_story_time_text);
        btnOK = (Button) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        btnOK.setText("完成");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getAdater creates the adapter lazily, so the RecyclerView and the DragManager share one
        // instance and a drag reorders the same list that is displayed and later saved.
        recyclerView.setAdapter(getAdater());
        dragManager = new DragManager(recyclerView,
                (AblumAutoCreateRecyclerAdapter) getAdater());
        dragManager.setCanDrag(true);
        recyclerView.setOnDragListener(dragManager);
        // 记录触摸位置，用于计算拖拽阴影的偏移
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning false means this listener only records the position; scrolling and
                // item clicks still reach their normal handlers.
                dragTouchPoint.set(e.getX(), e.getY());
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        getUserCreateAblumBeanByAblumId(ablumBean.getAblumid() + "");
    }

    /**
     * 获取专辑 题子
     */
    private void getUserCreateAblumBeanByAblumId(String ablumid) {
        HttpRequestHelper.getUserCreateAblumBeanByAblumId(getContext(), ablumid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // On success the list is cleared and refilled, and ablumBean is replaced by the
                // server's result, so later renames and saves use that object. If the result has
                // no stories, the list stays empty and the totals are not refreshed.
                AblumBeanDataStoryList parse = AblumBeanDataStoryList.parse(response);
                if (parse != null && parse.errcode == 0) {
                    madapter.clear();
                    ablumBean = parse.result;
                    if (ablumBean != null && ablumBean.getList() != null && ablumBean.getList().size() > 0) {
                        madapter.addAll(ablumBean.getList());
                        refreshSumText();
                    }
                }
                return parse;
            }
        });
    }

    protected RecyclerArrayAdapter getAdater() {
        if (madapter == null) {
            madapter = new AblumAutoCreateRecyclerAdapter(context, this, this);
        }
        return madapter;
    }

    @Override
    public void onItemClick(StoryBean data) {
        changeFlag = true;
        refreshSumText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                AnalysisBehaviorPointRecoder.new_album_preview_finish();
                // When there are changes, navigation waits for updateAblum's success callback.
                // Otherwise changeFlag is false, so the finish calls below close without the
                // dialog.
                if (changeFlag) {
                    updateAblum();
                } else {
                    if (type.equals("create")) {
                        if (ablumBean != null) {
                            PrivateAblumListActivity.startActivity(context, ablumBean);
                            finish();
                        }
                    } else if (type.equals("add")) {
                        finish();
                    } else if (type.equals("edit")) {
                        finish();
                    }
                }
                break;
            case R.id.bar_title:
                AnalysisBehaviorPointRecoder.new_album_preview_update_name();
                // The new name comes back through onActivityResult under EDIT_NAME.
                EditAblumNameActivity.startActivty(this, "edit", ablumBean.getAblumname(), EDIT_NAME);
                break;
        }
    }

    private void updateAblum() {
        // Sends the adapter's list in its current order, so the order produced by dragging is what
        // gets saved.
        List dataSource = madapter.getDataSource();
        HttpRequestHelper.ablumAction("" + ablumBean.getAblumid(), ablumBean.getAblumname(), "update", dataSource, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // changeFlag stays true on failure, so leaving still asks for confirmation.
                ToastUtil.toast("保存失败，请稍后重试");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean result = PublicUseBean.parse(response);
                if (result != null && result.errcode == 0) {
                    // Cleared before any finish so the overridden finish closes directly instead
                    // of showing the dialog.
                    changeFlag = false;
                    if (type.equals("create")) {
                        if (ablumBean != null) {
                            PrivateAblumListActivity.startActivity(context, ablumBean);
                            finish();
                        }
                    } else if (type.equals("add")) {
                        finish();
                    } else if (type.equals("edit")) {
                        finish();
                    }
                }

                return result;
            }
        });
    }

    /**
     * Sums the repeat counts of all items; returns false and shows a toast when the total is 0,
     * for example on an empty list.
     */
    private boolean checkData() {
        List<StoryBean> dataSource = madapter.getDataSource();
        boolean flag = false;
        int sum = 0;
        for (int i = 0; i < dataSource.size(); i++) {
            sum += dataSource.get(i).getRepeatcount();
        }
        if (sum == 0) {
            ToastUtil.toast("请至少选择一个题目");
        } else {
            flag = true;
        }
        return flag;
    }

    private void refreshSumText() {
        // Only items with a non-zero repeat count add to the time, and each duration is multiplied
        // by that count, so an item with count 3 and duration 40 adds 120 seconds.
        Integer sumSize = 0;
        Integer sumSecond = 0;
        List dataSource = madapter.getDataSource();
        for (int i = 0; i < dataSource.size(); i++) {
            StoryBean bean = (StoryBean) dataSource.get(i);
            if (bean.getRepeatcount() != 0) {
                sumSize += bean.getRepeatcount();
                sumSecond += bean.getRepeatcount() * bean.getDuration();
            }
        }

        // Splits the total seconds; for 90061 this gives day 1, hour 1, minute 1, second 1, and
        // the text becomes "1天 1:01:01".
        int second = sumSecond % 60;
        int minute = (sumSecond % 3600) / 60;
        int hour = (sumSecond % 86400) / 3600;
        int day = sumSecond / 86400;

        StringBuffer sb = new StringBuffer("");
        if (day != 0) {
            sb.append(day + "天 ");
        }
        // Hours are not zero-padded and appear only when non-zero or when a day part exists (then
        // "00:"); 125 seconds gives just "02:05".
        if (hour != 0) {
            sb.append(hour + ":");
        } else if (day != 0) {
            sb.append("00:");
        }
        if (minute != 0) {
            if (minute < 10) {
                sb.append("0" + minute + ":");
            } else {
                sb.append(minute + ":");
            }
        } else {
            sb.append("00:");
        }
        if (second != 0) {
            if (second < 10) {
                sb.append("0" + second);
            } else {
                sb.append(second);
            }
        } else {
            sb.append("00");
        }

        // The count shown is the number of rows, not the summed repeat counts in sumSize.
        if (dataSource != null && dataSource.size() > 0) {
            tvPlayCount.setText((dataSource.size()) + "个题目");
        } else {
            tvPlayCount.setText("0个题目");
        }
        tvPlayTime.setText("累计时长：" + sb.toString());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String name = intent.getStringExtra("name");
        // Only a non-empty name updates the title and marks the album as changed.
        if (!TextUtils.isEmpty(name)) {
            tvTitle.setText(StringUtils.toCurtail(name, 8));
            changeFlag = true;
        }
        if(ablumBean!=null){
            ablumBean.setAblumname(name);
        }
    }

    @Override
    public void finish() {
        // Every finish call, including those after a save, passes through here; with unsaved
        // changes it shows the dialog instead of closing.
        if (changeFlag) {
            showDialog(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onStartDrag(View draggedView, StoryBean data) {
        changeFlag = true;
        // The bean and its story id travel as the drag's local state to the DragManager set as the
        // drag listener.
        DragState state = new DragState(data, data.getStoryid());

        // The offset is the touch point relative to the item's top-left; a touch at (120, 340) on
        // an item at (0, 300) gives (120, 40), keeping the shadow under the finger.
        DragShadowBuilder shadowBuilder = new DragShadowBuilder(draggedView, new Point(
                Math.abs((int) (dragTouchPoint.x - draggedView.getX())),
                (int) Math.abs(dragTouchPoint.y - draggedView.getY())
        ));

        shadowBuilder.onProvideShadowMetrics(new Point(), new Point());
        // Null clip data and flags 0 keep this a drag within this window; the listener reads the
        // state through getLocalState.
        draggedView.startDrag(null, shadowBuilder, state, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //请求码  100 为 修改专辑名返回的结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_NAME:
                    // The edited name goes to the title, shortened with toCurtail(8), and to the
                    // album, so the next save sends it; changeFlag makes OK save it.
                    String name = data.getStringExtra("name");
                    tvTitle.setText(StringUtils.toCurtail(name, 8));
                    changeFlag = true;
                    if(ablumBean!=null){
                        ablumBean.setAblumname(name);
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Confirming clears changeFlag before calling finish, so the override falls through to the
     * real finish; cancelling only dismisses the dialog and leaves the screen open.
     */
    private void showDialog(final Activity activity) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("操作未保存，确定要离开?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                changeFlag = false;
                finish();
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
    protected void onPause() {
        // Logged on every pause, not only when the user leaves the screen.
        AnalysisBehaviorPointRecoder.new_album_preview_back();
        super.onPause();
    }
}
