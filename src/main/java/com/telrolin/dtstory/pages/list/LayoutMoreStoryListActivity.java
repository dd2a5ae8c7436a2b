/*
 * Lists the albums of one layout section in a pull-to-refresh, paged list, and sends the section
 * id and type from the intent with every page request. A non-positive id ends the screen before
 * any setup. Refresh and load-more share the page counter and the bCanloadMore flag, and each
 * successful response overwrites both from the server's page_no and more fields. The title-bar
 * icon follows playback, bus events update purchase state, and the screen logs an album view on
 * each resume and a tag exit on each pause.
 */
package com.telrolin.dtstory.pages.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MoreAblumListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 全部故事列表
 */

public class LayoutMoreStoryListActivity extends RecycleViewActivityTwinklingRefresh {
    private MoreAblumListAdapter adapter;

    private ImageView mAudioPlayIcon;
    /**
     * Together with isAlbumHasMore, this decides in onLoadMore whether to answer without a
     * request; both start false.
     */
    private boolean isStoryEmpty;
    private boolean isAlbumHasMore;
    private int layoutid;
    private String layoutString;
    private String layouttype;
    private int sumStoryCount;
    private TextView tv_sum_story_count;
    private View view_share;

    @Override
    protected void initView(Bundle data) {
        // The static startActivity below always supplies all three extras; layoutid is unboxed
        // from its Serializable extra.
        layoutid = (int) getIntent().getSerializableExtra("layoutid");
        layoutString = (String) getIntent().getSerializableExtra("layoutString");
        layouttype = (String) getIntent().getSerializableExtra("layouttype");
        // Returning before super.initView means no layout setup, bus registration or request
        // happens for a non-positive id.
        if (layoutid <= 0) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(layoutString)) {
            layoutString = "题目列表";
        }
        super.initView(data);
        // Needed for the @Subscribe handlers to receive events; onDestroy unregisters.
        BusProvider.getInstance().register(this);
        view_share = findViewById(R.id.view_share);
        if (view_share!=null){
            view_share.setVisibility(View.GONE);
        }
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        // Tapping the icon only posts an AudioIconClickEvent on the bus for another component to
        // act on.
        mAudioPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusProvider.getInstance().post(new AudioIconClickEvent());
            }
        });
        showFreshingView();
        onRefresh();
    }
    private void setSumStoryCount(int count){
        if (headervvv!=null){
            headervvv.setVisibility(View.VISIBLE);
            tv_sum_story_count.setText("共"+count+"个题目");
        }
    }
    private void setHeaderViewGone(){
        if (headervvv!=null){
            headervvv.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Created once with its touch listener; page_size is not set here, so its value comes from
        // the base class.
        if (adapter == null) {
            adapter = new MoreAblumListAdapter();
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    @Override
    protected String getTitleName() {
        if (layoutString != null) {
            return layoutString;
        }
        return "题目列表";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_system_storylist;
    }

    @Override
    protected String getUmPageName() {
        return "专辑展示内容页";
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
    protected void onResume() {
        super.onResume();
        // Logged on every resume rather than once at creation, so coming back from another screen
        // counts again; onPause logs the matching exit.
        AnalysisBehaviorPointRecoder.album_show(getTitleName());
        freshPlayingIcon();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // With no stories, a pending album page shows the empty-more footer, and otherwise loading
        // just completes; neither case sends a request.
        if (isStoryEmpty && isAlbumHasMore){
            adapterLoadEmptyMoreView();
            adapterLoadComplete();
            return;
        }
        if (isStoryEmpty && !isAlbumHasMore){
            adapterLoadComplete();
            return;
        }
        // When the previous response reported nothing more, the footer and refresh indicator are
        // closed without a request.
        if (!bCanloadMore) {
            adapterLoadComplete();//加载完成
            endFreshingView();
            return;
        }

        HttpRequestHelper.layoutStoryAndAblumList(layoutid,layouttype, page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                AblumBeanData data = AblumBeanData.parse(response);
                if (data != null && data.errcode == 0 && data.result != null) {
                    List<AblumBean> list = data.result.list;
                    // Paging stops if the server reports no more or this page came back empty.
                    bCanloadMore = data.result.more && list != null && list.size() > 0;
                    page = data.result.page_no;

                    if (list != null) {
                        // A null or empty next page shows the empty-album state rather than a load
                        // error.
                        if (data.result.list.size() == 0) {
                            adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                        } else {
                            adapterLoadMore(data.result.list);
                        }
                    } else {
                        adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                    }
                }
                return data;
            }

            @Override
            public void netError() {
                endFreshingView();
                // Unlike a refresh, a failed load-more marks the footer as failed so the user can
                // retry.
                adapterLoadError();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reset so page + 1 requests page 1; the response then sets page from page_no.
        page = 0;
        // Without a valid id there is nothing to fetch, so only the indicator is cleared.
        if (layoutid > 0) {
            tagRecommandStoryAndAblumList();
        } else {
            endFreshingView();
        }
    }


    private void tagRecommandStoryAndAblumList() {
        HttpRequestHelper.layoutStoryAndAblumList(layoutid, layouttype, page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                AblumBeanData data = AblumBeanData.parse(response);
                if (data != null && data.errcode == 0 && data.result != null) {
                    List<AblumBean> list = data.result.list;
                    // Example: a refresh answered with page_no=1, more=true and 10 albums leaves
                    // page at 1 and load-more enabled, so the next request asks for page 2.
                    bCanloadMore = data.result.more && list != null && list.size() > 0;
                    page = data.result.page_no;
                    if (list != null) {
                        if (data.result.list.size() == 0) {
                            adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                        } else {
                            adapterFresh(data.result.list);
                        }
                    } else {
                        adapterEmpty(R.drawable.empty_album, "没有更多专辑", true);
                    }
                }
                return data;
            }

            @Override
            public void netError() {
                // A network failure on refresh only hides the indicator and leaves the current
                // list and footer as they were.
                endFreshingView();
            }
        });
    }

    public static void startActivity(Context context, int layoutid, String layoutString,String layouttype) {

        Intent intent = new Intent(context, LayoutMoreStoryListActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones initView reads.
        bundle.putSerializable("layoutid", layoutid);
        bundle.putSerializable("layoutString", layoutString);
        bundle.putSerializable("layouttype", layouttype);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    private void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }
        // The animated drawable has to be started explicitly; both branches make the icon visible.
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable anim = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(anim);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Logged before super.onPause, pairing with the album_show logged in onResume.
        AnalysisBehaviorPointRecoder.tag_back();
        super.onPause();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        List<Integer> product = event.productids;
        // A missing or empty id list is ignored; otherwise the adapter marks those products as
        // bought.
        if (product == null || product.size() == 0) {
            return;
        }
        if (adapter != null) {
            adapter.notifyItemChangeBuyed(product);
        }
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event) {
        freshPlayingIcon();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in initView; when initView finished early for a bad id, no
        // registration took place.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
