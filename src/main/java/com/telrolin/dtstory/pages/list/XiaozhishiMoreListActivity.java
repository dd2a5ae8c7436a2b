/*
 * Shows one knowledge column as a sectioned, paged list under a collapsing header, and lets the
 * user sort, subscribe to and share it. initView reads the column id, name and type from the
 * launch intent, wires the header views, then calls onRefresh, which starts two independent
 * requests: requestBaseInfo fills the header and subscription state, and requestStroyXZSList loads
 * page one of the list. Refresh, sort and load-more share the page counter and msort, and each
 * list response is flattened into day headers followed by their items. Sharing depends on
 * mXzsBaseInfo, so every share path returns early until the base-info request has succeeded.
 */
package com.telrolin.dtstory.pages.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.smallknowledge.XiaozhishiMoreAdapter;
import com.telrolin.dtstory.adapter.smallknowledge.XiaozhishiMoreTypeSection;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivitySwipeRefresh;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ShareShortBean;
import com.telrolin.dtstory.bean.xzs.XZSBaseInfo;
import com.telrolin.dtstory.bean.xzs.XZSDay;
import com.telrolin.dtstory.bean.xzs.XZSOne;
import com.telrolin.dtstory.bean.xzs.XZSStroyWhole;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.AppBarStateChangeListener;
import com.telrolin.dtstory.view.scrollposition.AppBarManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AppBarManager so other components can collapse or expand the header and ask how much
 * height the list gets, and OnClickListener for the playback icon and the subscribe button.
 */
public class XiaozhishiMoreListActivity extends RecycleViewActivitySwipeRefresh implements View.OnClickListener,
        AppBarManager{

    /**
     * Extra keys written by both static launchers and read back in initView; all three places must
     * use the same constants.
     */
    private static final String KEY_XZS_COLUMN = "zzz1";
    private static final String KEY_XZS_COLUMN_NAME = "zzz2";
    private static final String KEY_XZS_TYPE = "zzz3";

    /**
     * Created lazily in getAdapter and reused afterwards; onDestroy casts it to
     * XiaozhishiMoreAdapter to detach its download listener.
     */
    private BaseSectionQuickAdapter adapter;
    private TextView seed_name;
    private TextView seed_name_sub;
    private SimpleDraweeView seed_icon;
    private AppBarLayout appBarLayout;
    private View xiaozhishiline;
    private ImageView shareIcon;
    private Toolbar mToolBar;
    private SimpleDraweeView title_top_iv;
    /**
     * Toolbar playback indicator; freshPlayingIcon picks its drawable from the playback state and
     * bEXPANDED.
     */
    private ImageView mAudioPlayIcon;

    @Override
    public void collapseAppBar() {
        // Animated collapse; the offset listener registered in initView then switches the toolbar
        // to its collapsed look.
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public void expandAppBar() {
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Decor view height minus the full app bar height, e.g. a 1920 px window with a 600 px bar
     * gives 1320 px; the bar's current scroll offset is not taken into account.
     */
    @Override
    public int getVisibleHeightForRecyclerViewInPx() {
        return getWindow().getDecorView().getHeight()
                - appBarLayout.getHeight();
    }

    /**
     * On finger lift, snaps the app bar fully open or fully closed depending on how far it has
     * scrolled, then still dispatches the event normally so the list receives the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP){
            if (appBarLayout != null){
                int totalScollRange = appBarLayout.getTotalScrollRange();
                // Fraction of the scroll range already used: with a 400 px range and the bar at y
                // = -150 the ratio is 0.375, so the bar expands; at y = -250 it is 0.625 and the
                // bar collapses.
                float midValue = Math.abs(appBarLayout.getY()) / totalScollRange;
                appBarLayout.setExpanded(midValue <= 0.5 ? true : false, true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private TextView tv_sum_story_count;
    private ImageView iv_sort;
    private TextView tv_dingyue;
    private ImageView iv_dingyue;
    /**
     * Mirrors the bar's last fully expanded or fully collapsed state; starts true because the bar
     * opens expanded, and selects white or red playback icons.
     */
    boolean bEXPANDED = true;
    private TextView midTextview;
    private ImageView backIcon;

    /**
     * Writes the total into the header label, e.g. a count of 12 puts 12 between the fixed prefix
     * and suffix.
     */
    private void setSumStoryCount(int count){
        tv_sum_story_count.setText("已更新" + count + "个");
    }

    //更新总数
    private int sumStoryCount;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Extras are read before super.initView so mColumnid, mColumnName and isStoryXZS already
        // hold the launch values when the base class builds the screen and getAdapter constructs
        // the adapter from them.
        Intent intent = getIntent();
        mColumnid = intent.getIntExtra(KEY_XZS_COLUMN, -1);
        mColumnName = intent.getStringExtra(KEY_XZS_COLUMN_NAME);
        // Keeps the field default (true) when the extra is absent; requestBaseInfo may later
        // override it from the server's content type.
        isStoryXZS = intent.getBooleanExtra(KEY_XZS_TYPE, isStoryXZS);
        super.initView(savedInstanceState);
        // Balanced by the unregister in onDestroy; routes login and playback-state events to the
        // @Subscribe methods below.
        BusProvider.getInstance().register(this);

        AnalysisBehaviorPointRecoder.album_show(getTitleName());
        // Pull-to-refresh is off; reloads happen only from initView, sorting and login events.
        refreshLayout.setEnabled(false);
        title_top_iv = findViewById(R.id.title_top_iv);
        iv_sort = findViewById(R.id.iv_sort);
        tv_dingyue = findViewById(R.id.tv_dingyue);
        iv_dingyue = findViewById(R.id.iv_dingyue);
        tv_dingyue.setOnClickListener(this);
        seed_name = findViewById(R.id.seed_name);
        seed_name_sub = findViewById(R.id.seed_name_sub);
        seed_icon = findViewById(R.id.seed_icon);
        appBarLayout =  (AppBarLayout) findViewById(R.id.appbar);

        ViewCompat.setElevation(appBarLayout, 1f);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        xiaozhishiline = findViewById(R.id.xiaozhishiline);
        if (getRecyclerView() != null) {
            getRecyclerView().setBackgroundColor(Color.WHITE);
        }
        backIcon = (ImageView) findViewById(R.id.iv_back);
        //标题，初始隐藏
        midTextview = (TextView) findViewById(R.id.bar_title_detais_pro_detail);
        midTextview.setText(getTitleName());
        // Hidden while the header is expanded; the offset listener shows it only in the fully
        // collapsed state.
        midTextview.setVisibility(View.INVISIBLE);
        seed_name.setText(mColumnName);
        midTextview.setText(mColumnName);

        shareIcon = findViewById(R.id.view_share_pro_detail);
        if (shareIcon != null) {
            shareIcon.setVisibility(View.VISIBLE);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share is ignored without a positive column id; getShareJson yields an empty
                    // string until base info has loaded.
                    if (mColumnid > 0)
                        popShareSheet(getShareJson(""), mCurrentPageCode);
                }
            });
        }
        mAudioPlayIcon = findViewById(R.id.title_audio_state_iv_detais_pro_detail);
        mAudioPlayIcon.setOnClickListener(this);
        // EXPANDED and COLLAPSED swap the toolbar between a gradient background with white icons
        // and a transparent one with dark icons, toggle the collapsed title, and re-pick the
        // playback icon; an intermediate offset only hides the divider line and leaves everything
        // else as it was.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    xiaozhishiline.setVisibility(View.INVISIBLE);
                    bEXPANDED = true;
                    mToolBar.setBackgroundResource(R.drawable.title_gradient_bg);
                    midTextview.setVisibility(View.INVISIBLE);
                    backIcon.setImageResource(R.drawable.title_back_white);
                    shareIcon.setImageResource(R.drawable.more_share_white);
                    freshPlayingIcon();
                }else if (state == State.COLLAPSED){
                    //折叠状态
                    xiaozhishiline.setVisibility(View.VISIBLE);
                    bEXPANDED = false;
                    mToolBar.setBackground(null);
                    midTextview.setVisibility(View.VISIBLE);

                    backIcon.setImageResource(R.drawable.title_back);
                    shareIcon.setImageResource(R.drawable.more_share);
                    freshPlayingIcon();
                }else {
                    //中间状态
                    xiaozhishiline.setVisibility(View.INVISIBLE);
                }
            }
        });
        // sumStoryCount is still 0 here, so the label starts at 0 until the first refresh response
        // sets the real total; the loading view is shown before onRefresh so it covers the first
        // request, whose callbacks end it.
        initStroyCountAndSort();
        showFreshingView();
        onRefresh();
    }

    /**
     * Loads column metadata. On errcode 0 with a result it stores mXzsBaseInfo, which enables
     * sharing, may switch isStoryXZS, and fills header text, images and subscription state; any
     * other reply leaves the header as it was.
     */
    private void requestBaseInfo(){
        HttpRequestHelper.getStoryXiaoBaseInfo(mColumnid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall request, String s, int id) {
                XZSBaseInfo publicUseBean = XZSBaseInfo.parse(s);
                if (publicUseBean != null && publicUseBean.errcode == 0
                        && publicUseBean.result != null){


                    mXzsBaseInfo = publicUseBean.result;

                    String contenttype = mXzsBaseInfo.contenttype;
                    // Only these two content types change isStoryXZS; any other value keeps the
                    // intent's value. The adapter already received the earlier boolean by value,
                    // so a change here affects sharing text and link type, not the existing
                    // adapter.
                    if ("mmwkColumn".equals(contenttype)){
                        isStoryXZS = false;
                    }else if ("storyColumn".equals(contenttype)){
                        isStoryXZS = true;
                    }

                    mGlobalSubCount = mXzsBaseInfo.subscribecount;
                    // Zero or negative counts blank the label instead of showing a number.
                    if(mGlobalSubCount > 0){
                        seed_name_sub.setText(mGlobalSubCount + "人订阅");
                    }else{
                        seed_name_sub.setText("");
                    }
                    if(!TextUtils.isEmpty(mXzsBaseInfo.iconurl))
                        seed_icon.setImageURI(mXzsBaseInfo.iconurl);
                    if(!TextUtils.isEmpty(mXzsBaseInfo.coverurl))
                        title_top_iv.setImageURI(mXzsBaseInfo.coverurl);
                    // The assignment sits inside the test: mColumnName takes the server name even
                    // when it is empty, but the labels are updated only for a non-empty name.
                    if (!TextUtils.isEmpty(mColumnName = mXzsBaseInfo.name)){
                        seed_name.setText(mXzsBaseInfo.name);
                        midTextview.setText(mXzsBaseInfo.name);
                    }
                    // bDingyue decides in showDingyueDialog whether a tap subscribes directly or
                    // first asks to confirm unsubscribing.
                    if (mXzsBaseInfo.usersubstatus){
                        //已订阅
                        bDingyue = true;
                        tv_dingyue.setText("已订阅");
                        iv_dingyue.setImageResource(R.drawable.xzs_yidingyue);
                    }else{
                        //未订阅
                        tv_dingyue.setText("订阅");
                        bDingyue = false;
                        iv_dingyue.setImageResource(R.drawable.xzs_weidingyue);
                    }
                }
                return publicUseBean;
            }
        });
    }
    private void initStroyCountAndSort(){
        tv_sum_story_count = (TextView) findViewById(R.id.tv_sum_story_count);
        if (tv_sum_story_count != null && sumStoryCount >= 0){
            setSumStoryCount(sumStoryCount);
        }
        findViewById(R.id.relativeLayout_sort_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netSort();
            }
        });
    }
    /**
     * 排序功能
     */
    private void netSort(){
        // Flips msort between 1 and 0 and swaps the arrow icon, then reloads from page one in the
        // new order; msort starts at 1, so the first tap switches to 0. Nothing happens without a
        // column id.
        if(mColumnid > 0){
            if (msort == 0){
                msort = 1;
                iv_sort.setImageResource(R.drawable.ic_sort_zheng);
            }else{
                msort = 0;
                iv_sort.setImageResource(R.drawable.ic_sort_dao);
            }


            // The analytics event needs a date captured by a page-one load in order 1, so it is
            // skipped until one has arrived.
            if (!TextUtils.isEmpty(lastTimeForPoint))
                AnalysisBehaviorPointRecoder.v350ylc_ranking_click(mColumnid, lastTimeForPoint, msort == 1);

            showFreshingView();
            requestStroyXZSList(true, msort);
        }
    }


    /**
     * Builds the adapter once from the launch values, routes load-more to this activity's
     * onLoadMore and attaches the adapter's item touch listener; later calls return the same
     * instance, so the listener is added only once.
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        if (adapter == null){
            {
                adapter = new XiaozhishiMoreAdapter(mColumnid, mColumnName, isStoryXZS);
                adapter.setOnLoadMoreListener(this);
                getRecyclerView().addOnItemTouchListener(((XiaozhishiMoreAdapter)adapter).innerItemListner);
            }
            return adapter;
        }else{
            return adapter;
        }

    }

    @Override
    protected String getTitleName() {
        // The default title is used only when the name extra was null.
        if (mColumnName != null){
            return mColumnName;
        }
        return "小知识";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have changed while another screen was in front, so the icon is re-picked on
        // return.
        freshPlayingIcon();
    }

    @Override
    public void onLoadMore() {
        // Next page in the current sort order.
        requestStroyXZSList(false, msort);
    }

    @Override
    public void onRefresh() {
        // Also called on login or logout; without a positive column id neither request is sent.
        if (mColumnid > 0){
            requestStroyXZSList(true, msort);
            requestBaseInfo();
        }


    }

    /**
     * 请求小知识列表
     * @param bfresh
     * @param tempSort
     */
    private void requestStroyXZSList(final boolean bfresh, final int tempSort){
        // page is shared by every list request: refresh resets it to 1, load-more increments it
        // before sending. requestPage snapshots the value so failure handlers roll page back only
        // if no newer request has moved it, e.g. load-more sets page 3, fails, page returns to 2
        // and the next load-more retries 3.
        if (bfresh){
            page = 1;
        }else{
            page++;
        }

        final int requestPage = page;
        HttpRequestHelper.getStoryXiaoZhiShi(mColumnid, page, tempSort, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed refresh only ends the loading view; a failed load-more also rolls back
                // the page and shows the adapter's retry state.
                endFreshingView();
                if (!bfresh && page == requestPage) page--;
                if (!bfresh) adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall request, String s, int id) {
                endFreshingView();
                XZSStroyWhole publicUseBean = XZSStroyWhole.parse(s);
                // errcode 0 counts as success even with an empty list; any other reply rolls back
                // a load-more page and shows the system error state, for a refresh as well.
                if (publicUseBean != null && publicUseBean.errcode == 0){
                    XZSStroyWhole story = publicUseBean.result;
                    if (story != null && story.list != null && story.list.size() > 0){
                        //更新总数
                        if (bfresh){
                            // The total is taken only from refresh responses; later pages leave
                            // the label unchanged.
                            sumStoryCount = story.total_count;
                            setSumStoryCount(sumStoryCount);
                        }

                        // Each day becomes one header section (title, sale time, card flag)
                        // followed by one section per item carrying the same sale time, e.g. two
                        // days with 3 and 2 items produce 7 sections.
                        List<XiaozhishiMoreTypeSection> list = new ArrayList<>();
                        for (int i = 0; i < story.list.size(); i++){
                            XZSDay xzsDay = story.list.get(i);
                            if (bfresh && tempSort == 1 && i == 0){
                                // The first day's sale time from a page-one load in order 1 is
                                // kept for the sort and subscribe analytics events.
                                lastTimeForPoint = xzsDay.saletime;

                                AnalysisBehaviorPointRecoder.v350ylc_zhishi_ready(mColumnid, xzsDay.saletime);
                            }
                            XiaozhishiMoreTypeSection header = new
                                    XiaozhishiMoreTypeSection(true, xzsDay.grouptitle, xzsDay.saletime, xzsDay.hascolumncard);
                            list.add(header);

                            for (int j = 0; j < xzsDay.list.size(); j++){
                                XZSOne xzsOne = xzsDay.list.get(j);
                                XiaozhishiMoreTypeSection section = new
                                        XiaozhishiMoreTypeSection(xzsOne, xzsDay.saletime);
                                list.add(section);
                            }
                        }

                        // A refresh replaces the adapter data; a next page is appended, or
                        // load-more is marked complete.
                        if (bfresh){
                            adapterFresh(list);
                        }else{
                            if (list.size() == 0){
                                adapterLoadComplete();
                            }else{
                                adapterLoadMore(list);
                            }

                        }
                    }else{
                        //无数据
                        if (bfresh){
                            // No days at all: an empty refresh shows the empty placeholder, an
                            // empty next page ends load-more.
                            adapterEmpty(R.drawable.empty_album, "没有数据",true);
                        }else{
                            adapterLoadComplete();
                        }
                    }
                }else {
                    if (!bfresh && page == requestPage) page--;
                    adapterLoadSystemError();
                }
                return publicUseBean;
            }
            @Override
            public void netError() {
                // Network failure is handled exactly like onError, including the conditional page
                // rollback.
                endFreshingView();
                if (!bfresh && page == requestPage) page--;
                if (!bfresh) adapterLoadError();
            }
        });
    }

    /**
     * Extras use the same keys that initView reads back.
     */
    public static void startActivity(Context context, int columnid, String columnName, boolean isStoryXZS){
        Intent intent = new Intent(context, XiaozhishiMoreListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_XZS_COLUMN, columnid);
        bundle.putString(KEY_XZS_COLUMN_NAME, columnName);
        bundle.putBoolean(KEY_XZS_TYPE, isStoryXZS);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivityByNewTask(Context context, int columnid, String columnName, boolean isStoryXZS){
        Intent intent = new Intent(context, XiaozhishiMoreListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_XZS_COLUMN, columnid);
        bundle.putString(KEY_XZS_COLUMN_NAME, columnName);
        bundle.putBoolean(KEY_XZS_TYPE, isStoryXZS);
        intent.putExtras(bundle);
        // NEW_TASK lets this launcher run from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //记录成员变量
    private int mColumnid = -1;
    /**
     * Replaced by the intent extra, which may be null, and later by the server name in
     * requestBaseInfo.
     */
    private String mColumnName = "小知识";
    private boolean isStoryXZS = true;
    /**
     * Empty until a page-one load in order 1 succeeds; the sort and subscribe analytics are
     * skipped while it is empty.
     */
    private String lastTimeForPoint = "";
    /**
     * Page code passed to the share sheet and to every share analytics event.
     */
    private String mCurrentPageCode = "zhishi_deatil";
    /**
     * Null until requestBaseInfo succeeds; sharing and the share analytics payload depend on it.
     */
    private XZSBaseInfo mXzsBaseInfo = null;
    private boolean bDingyue = false;
    /**
     * Sent with each list request; netSort toggles it between 1 and 0.
     */
    private int msort = 1;
    /**
     * Seeded from base info and moved by one after each successful subscribe or unsubscribe, so
     * the label updates without reloading.
     */
    private int mGlobalSubCount;
    @Override
    public void onClick(View v) {
        // super.onClick runs first so views handled by the base class keep working before the ids
        // below are checked.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.title_audio_state_iv_detais_pro_detail:
                BusProvider.getInstance().post(new AudioIconClickEvent());
                break;
            case R.id.tv_dingyue:
                // Subscribing needs a login: a logged-out user is sent to the login chooser and
                // nothing else happens.
                if (!DiantiApplication.isLogined()){
                    LoginChooseActivity.startActivity(context);
                    return;
                }
                if (!TextUtils.isEmpty(lastTimeForPoint))
                    AnalysisBehaviorPointRecoder.v350ylc_rss_click(mColumnid, bDingyue, lastTimeForPoint);
                showDingyueDialog();
                break;
            default:
                break;
        }
    }

    private void showDingyueDialog(){
        // Not subscribed: send the request straight away. Subscribed: confirm first. The same
        // request serves both directions and the local state flips when it succeeds.
        if (!bDingyue) {
            subscribeXiaozhishi();
            return;
        }
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setMessage("取消订阅后，将无法收到内容更新提醒。真的要取消吗？");
        mMaterialDialog.setPositiveButton("是的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
                subscribeXiaozhishi();
            }
        });
        mMaterialDialog.setNegativeButton("先不取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        });
        mMaterialDialog.show();
    }
    /**
     * Reads errcode and result from the raw JSON; only errcode 0 with result true flips bDingyue,
     * updates the button and moves the count by one. Malformed JSON is only logged and the screen
     * stays as it was.
     */
    private void subscribeXiaozhishi(){
        HttpRequestHelper.subscribeXiaozhishi(mColumnid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall request, String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0){
                        boolean result = jsonObject.getBoolean("result");
                        if (result){
                            // The toast is chosen from the state before the flip below.
                            if (bDingyue){
                                ToastUtil.showMessage("已取消订阅");
                            }else{
                                ToastUtil.showMessage("订阅成功，内容更新时将提醒你");
                            }
                            bDingyue = !bDingyue;
                            if (bDingyue){
                                tv_dingyue.setText("已订阅");
                                iv_dingyue.setImageResource(R.drawable.xzs_yidingyue);
                                // The count is touched only once base info has loaded, because
                                // mGlobalSubCount is seeded from it.
                                if (mXzsBaseInfo != null)
                                    seed_name_sub.setText(++mGlobalSubCount + "人订阅");
                            }else{
                                if(mXzsBaseInfo != null){
                                    // Decrement first, then show: 10 becomes 9; 1 becomes 0, which
                                    // blanks the label.
                                    int old = --mGlobalSubCount;
                                    if(old > 0)
                                        seed_name_sub.setText(old + "人订阅");
                                    else
                                        seed_name_sub.setText("");
                                }
                                tv_dingyue.setText("订阅");
                                iv_dingyue.setImageResource(R.drawable.xzs_weidingyue);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    @Override
    protected void popShareSheet(String shareJson, String pageCode) {
        super.popShareSheet(shareJson, pageCode);
    }

    //分享埋点用的json
    private String getShareJson(String sharetype){
        // Analytics payload of column id, last update date formatted without the hour, and the
        // share target when one is given; an empty string when base info is missing. A
        // JSONException leaves the fields already written.
        if (mXzsBaseInfo == null){
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ab_id", mXzsBaseInfo.columnid + "");
            jsonObject.put("zhishi_date", CommonUtils.longToTimeNotHour(mXzsBaseInfo.lasterupdatedate));
            if (!TextUtils.isEmpty(sharetype)){
                jsonObject.put("share_to", sharetype);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    @Override
    protected void doshare(SHARE_MEDIA share_media) {

        // Sharing needs the column id, name and icon from base info, so nothing happens before it
        // has loaded.
        if (mXzsBaseInfo == null){
            return;
        }
        // Success and cancel close the share dialog and log analytics; an error only closes it
        // with the failure text.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                //分享成功的回调
                shareSuccess(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                //分享失败
                dimissShareDialog(getString(R.string.share_failed_text));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                shareFailed(share_media);
            }
        };

        MasterUser masterUser = DiantiApplication.getMasterUser();
        String referid = "";
        // The referrer is filled only for a user with a non-empty nickname; otherwise the link
        // carries an empty referid.
        if(masterUser != null && !TextUtils.isEmpty(masterUser.getNickname())){
            referid = masterUser.getUserid();
        }
        // The link type follows isStoryXZS, which requestBaseInfo may have updated from the
        // server.
        String sharetype = isStoryXZS ? "stips":"mtips";

        getShareShortUrl(share_media,HttpRequestHelper.getH5ShareRequestUrl() + "?type=" + sharetype + "&id="+mXzsBaseInfo.columnid +"&referid=" + referid, umShareListener);
    }

    /**
     * 获取短链接,上下两个方法是分离的
     * @param originurl
     */
    private void getShareShortUrl(final SHARE_MEDIA share_media,final String originurl, final UMShareListener umShareListener){
        // An empty link stops with a toast. Without network the long link is shared directly;
        // otherwise the server shortens it, and an empty short link or a request error falls back
        // to the long one.
        if (TextUtils.isEmpty(originurl)){
            ToastUtil.showMessage("没有分享链接");
            return;
        }

        if (!CommonUtils.isNetworkAvailable()) {
            shareColumn(share_media, originurl, umShareListener);
            return;
        }

        HttpRequestHelper.getShortShareUrl(originurl, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall request, String s, int id) {
                PublicUseBean<ShareShortBean> shareBean = ShareShortBean.parse(s);
                if (shareBean != null && shareBean.errcode == 0 && shareBean.result != null){
                    Log.e("lzm", "column share url=" + shareBean.result.shorturl);
                    if (TextUtils.isEmpty(shareBean.result.shorturl)){
                        shareColumn(share_media, originurl, umShareListener);
                    }else{
                        shareColumn(share_media, shareBean.result.shorturl, umShareListener);
                    }
                }
                return shareBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                shareColumn(share_media, originurl, umShareListener);
            }
        });
    }
    private void shareColumn(SHARE_MEDIA share_media, String shareurl,UMShareListener umShareListener){
        if (mXzsBaseInfo == null) return;
        // Thumbnail is the column icon, or the app launcher icon when none is set.
        UMImage image = TextUtils.isEmpty(mXzsBaseInfo.iconurl) ? new UMImage(context, R.mipmap.launch_icon) : new UMImage(context, mXzsBaseInfo.iconurl);

        UMWeb UMWeb = null;
        UMWeb = new UMWeb(shareurl);
        UMWeb.setThumb(image);
        String text = "";
        // Weibo gets the column name as title and a hashtag text as description, also sent as
        // share text; the wording differs by isStoryXZS.
        if (share_media == SHARE_MEDIA.SINA){
            if (isStoryXZS)
                text = "我很喜欢#点题云课堂#上的《" + mXzsBaseInfo.name + "》，推荐给各位小伙伴！（分享自@点题云课堂）";
            else
                text = "#点题云课堂#的《" + mXzsBaseInfo.name + "》讲得真好，推荐给各位小伙伴！（分享自@点题云课堂）";
            UMWeb.setTitle(mXzsBaseInfo.name);
            UMWeb.setDescription(text);
        }else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
            //朋友圈只分享标题

            if (isStoryXZS)
                text = "我很喜欢点题云课堂的《" + mXzsBaseInfo.name + "》，推荐给各位小伙伴！";
            else
                text = "点题云课堂的《" + mXzsBaseInfo.name + "》讲得真好，推荐给各位小伙伴！";

            UMWeb.setTitle(text);
        } else{
            //其他平台
            UMWeb.setTitle(mXzsBaseInfo.name);
            // Every other platform gets the column name as title and a generic recommendation as
            // description, worded by isStoryXZS.
            if (isStoryXZS)
                text = "我很喜欢点题云课堂的这个专栏，推荐给各位小伙伴！";
            else
                text = "点题云课堂的这个专栏讲得真好，推荐给各位小伙伴！";
            UMWeb.setDescription(text);
        }

        // Casts context to Activity, so context must refer to this activity.
        new ShareAction((Activity) context).setPlatform(share_media)
                .setCallback(umShareListener)
                .withText(text)
                .withMedia(UMWeb).share();
    }
    /**
     * Called from onCancel: closes the dialog with the cancel text and logs a cancel event tagged
     * with a target label for the four listed platforms; any other platform logs nothing.
     */
    private void shareFailed(SHARE_MEDIA share_media) {
        dimissShareDialog(getString(R.string.share_cancel_text));
        switch (share_media) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.share_shareCancel(mCurrentPageCode, getShareJson("分享好友"), "");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.share_shareCancel(mCurrentPageCode, getShareJson("分享朋友圈"), "");
                break;
            case QQ:
                AnalysisBehaviorPointRecoder.share_shareCancel(mCurrentPageCode, getShareJson("QQ"), "");
                break;
            case SINA:
                AnalysisBehaviorPointRecoder.share_shareCancel(mCurrentPageCode, getShareJson("微博"), "");
                break;
        }
    }

    /**
     * Called from onResult: closes the dialog with the success text and logs a success event for
     * the same four platforms.
     */
    private void shareSuccess(SHARE_MEDIA share_media) {
        dimissShareDialog(getString(R.string.share_success_text));
        switch (share_media) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.share_shareSuccess(mCurrentPageCode, getShareJson("分享好友"), "");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.share_shareSuccess(mCurrentPageCode, getShareJson("分享朋友圈"), "");
                break;
            case QQ:
                AnalysisBehaviorPointRecoder.share_shareSuccess(mCurrentPageCode, getShareJson("QQ"), "");
                break;
            case SINA:
                AnalysisBehaviorPointRecoder.share_shareSuccess(mCurrentPageCode, getShareJson("微博"), "");
                break;
        }
    }

    /**
     * Four cases: playing shows an animated equalizer and starts it, white when expanded and red
     * when collapsed; not playing shows a static frame in the same colours. Returns early when the
     * icon view is not there yet.
     */
    private void freshPlayingIcon() {
        if (mAudioPlayIcon == null)
            return;
        if (MusicServiceUtil.isPlaying()) {
            if (bEXPANDED){
                AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_white);
                mAudioPlayIcon.setImageDrawable(drawable);
                drawable.start();
            }else{
                AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
                mAudioPlayIcon.setImageDrawable(drawable);
                drawable.start();
            }
        } else {
            if (bEXPANDED)
                mAudioPlayIcon.setImageResource(R.drawable.ic_equalizer1_white);
            else
                mAudioPlayIcon.setImageResource(R.drawable.ic_equalizer1_red_36dp);
        }
    }
    @Subscribe
    public void onEventLoginOrOut(LoginOrOutEvent event){
        // Login state changes the subscription status, so both the list and the header are
        // reloaded.
        onRefresh();
    }
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent exoPlayStateEvent) {
        // Keeps the toolbar indicator in step with the player.
        freshPlayingIcon();
    }
    @Override
    public void onDestroy() {
        // Unregisters the bus registration made in initView and removes the adapter's listener
        // from the shared DownloaderManager so the manager stops calling it after this screen
        // closes.
        AnalysisBehaviorPointRecoder.album_back();
        BusProvider.getInstance().unregister(this);
        XiaozhishiMoreAdapter adapter1 = (XiaozhishiMoreAdapter) adapter;
        DownloaderManager.getInstance().removeFileDownloadListener(adapter1.getFileDownloadListener());
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_xiaozhishi_more;
    }

    @Override
    protected String getUmPageName() {
        return "题目小知识";
    }

    @Override
    protected boolean isFragmentContainer() {
        // The list lives directly in this activity's layout rather than in fragments.
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }
}
