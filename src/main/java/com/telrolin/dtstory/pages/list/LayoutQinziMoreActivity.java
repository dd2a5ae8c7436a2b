/*
 * Shows a paged grid of items for one layout, fetched with HttpRequestHelper.layoutQinziMoreList.
 * initView reads the extras that startActivity puts in, registers with the event bus and loads the
 * first page through onRefresh. onRefresh and onLoadMore share the base-class fields page and
 * bCanloadMore, and every successful response rewrites them, so each next request asks for the
 * page after the one last received. Bus events for payments and player state update the adapter
 * and the play icon until onDestroy unregisters.
 */
package com.telrolin.dtstory.pages.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.hometab.HomeQinziRecyclerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.QinziCustomShowItem;
import com.telrolin.dtstory.bean.QinziLayoutItem;
import com.telrolin.dtstory.bean.QinziLayoutPageNextData;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 亲子的 专辑布局
 */

public class LayoutQinziMoreActivity extends RecycleViewActivityTwinklingRefresh {

    private int layoutid;
    private String layoutString;
    /**
     * Layout type handed to changeToShowItem, which turns the response list into display items.
     */
    private int layout;
    private int sumStoryCount;

    private View view_share;
    private ImageView mAudioPlayIcon;
    private HomeQinziRecyclerAdapter adapter;
    /**
     * Holds {"title": layoutString} as JSON text, sent with the show and back analytics calls.
     */
    private String layoutTileJsonText;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qinzimore_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The keys must match those written by startActivity below.
        layoutid = (Integer) getIntent().getSerializableExtra("layoutid");
        layoutString = (String) getIntent().getSerializableExtra("layoutString");
        layout = (Integer) getIntent().getSerializableExtra("layouttype");
        // With no positive id there is nothing to request, so the activity closes before the base
        // view setup and bus registration run.
        if (layoutid <= 0){
            finish();
            return ;
        }
        if (!TextUtils.isEmpty(layoutString))
            setTitle(layoutString);

        // Building the text through JSONObject escapes any quotes in the title.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title",layoutString);
        layoutTileJsonText = jsonObject.toString();

        super.initView(savedInstanceState);
        BusProvider.getInstance().register(this);
        view_share = findViewById(R.id.view_share);
        if (view_share!=null){
            view_share.setVisibility(View.GONE);
        }

        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        // The click is only posted as an AudioIconClickEvent, and subscribers elsewhere act on it.
        mAudioPlayIcon.setOnClickListener(view -> {
            BusProvider.getInstance().post(new AudioIconClickEvent());
        });

        showFreshingView();
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new HomeQinziRecyclerAdapter();
            // The grid has six spans, so an item's getSpanSize sets its width: 2 gives three per
            // row, 3 gives two, and 6 fills a row.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 6);
            getRecyclerView().setLayoutManager(manager);

            adapter = new HomeQinziRecyclerAdapter();
            // Returns 0 when the data is empty or when reading the item at that position throws.
            BaseQuickAdapter.SpanSizeLookup spanSizeLookup = (gridLayoutManager, position) -> {
                if (adapter.getData() != null && adapter.getData().size() != 0){
                    int spanSize = 0;
                    try {
                        spanSize = adapter.getData().get(position).getSpanSize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return spanSize;
                }
                return 0;
            };
            adapter.setSpanSizeLookup(spanSizeLookup);

            // The adapter calls this activity's onLoadMore when the list reaches its end.
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    @Override
    protected String getTitleName() {
        if (layoutString != null)
            return layoutString;
        return "题目列表";
    }
    @Override
    protected String getUmPageName() {
        return "专辑展示内容页";
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Paired with layout_back in onPause, so each visible period is recorded with the same
        // title JSON.
        AnalysisBehaviorPointRecoder.layout_show(layoutTileJsonText);
        freshPlayingIcon();
        // Redraws the rows so they show any state that changed while the page was hidden.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // When the last response reported no more data, loading is ended without a request.
        if (!this.bCanloadMore){
            adapterLoadComplete();
            endFreshingView();
            return;
        }

        // Asks for page + 1 with the base class's page_size.
        HttpRequestHelper.layoutQinziMoreList(layoutid, "", page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall requestCall, String response, int i) {
                endFreshingView();
                QinziLayoutPageNextData d = QinziLayoutPageNextData.parse(response);
                if(d!=null&&d.errcode ==0&& d.result !=null){
                    List<QinziLayoutItem> lst = d.result.list;
                    // Paging continues only if the server says more and the list is non-empty; for
                    // example, more=true with an empty list stops it.
                    LayoutQinziMoreActivity.this.bCanloadMore = d.result.more && lst!=null && lst.size()>0;
                    // The page comes from the response's page_no, so the next call requests
                    // page_no + 1.
                    LayoutQinziMoreActivity.this.page = d.result.page_no;
                    List<QinziCustomShowItem> items = d.result.changeToShowItem(layout);
                    if(items!=null&&!items.isEmpty()) {
                        adapterLoadMore(items);
                    }
                } else {
                    // A null parse result or a non-zero errcode puts the adapter into its
                    // load-error state.
                    endFreshingView();
                    adapterLoadError();
                }
                return d;
            }

            @Override
            public void netError() {
               endFreshingView();
               adapterLoadError();
            }
        });
    }
    @Override
    public void onRefresh() {

        // Resetting to 0 makes the request ask for page 1.
        page =  0;
        if (layoutid >0)
            tagRecommandStoryAndAblumList();
        else
            endFreshingView();
    }


    private void tagRecommandStoryAndAblumList() {
        // Same request as onLoadMore but for the first page; on failure it only hides the refresh
        // indicator.
        HttpRequestHelper.layoutQinziMoreList(layoutid, "", page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall requestCall, String response, int i) {
                endFreshingView();
                QinziLayoutPageNextData d = QinziLayoutPageNextData.parse(response);
                if(d!=null&&d.errcode ==0&& d.result !=null){
                    List<QinziLayoutItem> lst = d.result.list;
                    LayoutQinziMoreActivity.this.bCanloadMore = d.result.more && lst!=null && lst.size()>0;
                    LayoutQinziMoreActivity.this.page = d.result.page_no;
                    List<QinziCustomShowItem> items = d.result.changeToShowItem(layout);
                    if(items!=null)
                        items.add(0, new QinziCustomShowItem());
                    // Replaces the adapter data rather than appending to it.
                    adapterFresh(items);

                } else {
                    // The raw response text is shown as the message.
                    ToastUtil.showMessage(response);
                }
                return d;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });



    }

    /**
     * Puts the three values under the keys initView reads; a layoutid of 0 or less makes the new
     * activity close at once.
     */
    public static void startActivity(Context mContext, int layoutid, String layoutString, int layouttype) {
        Intent intent = new Intent(mContext, LayoutQinziMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("layoutid", layoutid);
        bundle.putSerializable("layoutString", layoutString);
        bundle.putSerializable("layouttype", layouttype);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void freshPlayingIcon() {
        if (mAudioPlayIcon==null)
            return;
        // While audio plays, the icon shows a frame animation and starts it; otherwise it shows a
        // static image. The icon is made visible in both cases.
        if (MusicServiceUtil.isPlaying()){
            // The cast requires this drawable resource to be an AnimationDrawable.
            final AnimationDrawable frameAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(frameAnimation);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            frameAnimation.start();
        } else {
            final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.layout_back(layoutTileJsonText);
        super.onPause();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        // Ids of the products that were bought; a null or empty list leaves the adapter alone,
        // otherwise the adapter marks the matching items.
        List<Integer> ids = event.productids;
        if (ids == null || ids.size() ==0)
            return;
        if (adapter != null)
            adapter.notifyItemChangeBuyed(ids);

    }
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event) {
        // Any player state change re-reads MusicServiceUtil.isPlaying to pick the icon.
        freshPlayingIcon();
    }
    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no bus events reach the activity after this
        // point.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
