/*
 * Shows one navigation category's stories in a pull-to-refresh, paged list, with a title-bar
 * equalizer icon that follows audio playback. initView reads the HomeNavItem from the intent,
 * registers on the event bus and starts the first load. onRefresh and onLoadMore share the page
 * counter and the bCanloadMore flag, and each successful response overwrites both from the
 * server's page_no and more fields. Purchase and playback events from the bus update item state
 * and the icon, and onDestroy undoes the bus registration and the download listener.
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

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.LastestStroryAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.HomeNavItem;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ShareUtils;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 分类故事列表
 */
public class LatestAblumListActivity extends RecycleViewActivityTwinklingRefresh implements View.OnClickListener {
    private LastestStroryAdapter adapter;//故事列表
    /**
     * Category taken from the intent; when it is null the title falls back to the default and no
     * list request is sent.
     */
    private HomeNavItem mNav;
    private ImageView mAudioPlayIcon;
    /**
     * Icon URL of the first story on the last refreshed page, used as the share image; stays null
     * until a non-empty first page arrives.
     */
    private String mTempShareImgUrl;
    private View view_share;

    @Override
    protected void initView(Bundle data) {
        // Read before album_show so that getTitleName already returns the category name for the
        // logged event.
        mNav = (HomeNavItem) getIntent().getSerializableExtra("xxx");
        // Logs the album view under the nav item's name.
        AnalysisBehaviorPointRecoder.album_show(getTitleName());
        super.initView(data);

        view_share = findViewById(R.id.view_share);
        if (view_share!=null){
            view_share.setVisibility(View.GONE);
        }
        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        mAudioPlayIcon.setOnClickListener(this);
        // Registration is required for the @Subscribe handlers below to receive events; onDestroy
        // unregisters.
        BusProvider.getInstance().register(this);
        showFreshingView();
        // The refreshing indicator shown just above is cleared by the response callbacks; if mNav
        // or its navid is null, onRefresh sends nothing.
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // Page size is set to 10 on every call, before the null check, so both request methods ask
        // for 10 items.
        page_size = 10;
        // The adapter and its item touch listener are created only once; later calls return the
        // same instance, so the listener is not added twice.
        if (adapter == null) {
            adapter = new LastestStroryAdapter(null, mNav);
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    @Override
    protected String getTitleName() {
        if (mNav != null) {
            return mNav.name;
        }
        return "最新题目";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_twinkling_storylist;
    }

    @Override
    protected String getUmPageName() {
        return "最新题目";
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
        freshPlayingIcon();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // When the last response said there is nothing more, the footer is only completed and no
        // request is sent.
        if (!bCanloadMore){
            adapterLoadComplete();
            return;
        }
        if (mNav != null && mNav.navid != null) {
            requestNavListNextPage();
        }
    }

    @Override
    public void onRefresh() {
        // Reset so the request asks for page 1 (page + 1); the response then replaces page with
        // the server's page_no.
        page = 0;
        if (mNav != null && mNav.navid != null) {
            requestNavListFirstPage();
        }
    }

    private void requestNavListFirstPage() {
        // Example: after a refresh page is 0, so page 1 is requested; if the server answers
        // page_no=1, more=true with 10 items, the next load-more asks for page 2.
        HttpRequestHelper.navStoryBeanList(page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                StoryBeanData data = StoryBeanData.parse(response);
                if (data != null && data.errcode == 0 && data.result != null) {
                    List<StoryBean> list = data.result.list;
                    // Paging continues only if the server reports more and this page was
                    // non-empty, so an empty page with more=true still stops load-more.
                    bCanloadMore = data.result.more && list != null && list.size() > 0;
                    page = data.result.page_no;
                    if (list != null && list.size() > 0) {
                        mTempShareImgUrl = list.get(0).getIconurl();
                        adapterFresh(list);
                    } else {
                        // An empty first page shows the empty state instead of a list; a non-zero
                        // errcode or missing result leaves the list unchanged.
                        adapterEmpty(-1, "没有找到相关的题目", true);
                    }
                }
                return data;
            }

            @Override
            public void netError() {
                // A network failure on refresh only hides the indicator and, unlike load-more,
                // does not mark the footer as failed.
                endFreshingView();
            }
        });
    }

    private void requestNavListNextPage() {
        HttpRequestHelper.navStoryBeanList(page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                StoryBeanData data = StoryBeanData.parse(response);
                if (data != null && data.errcode == 0 && data.result != null) {
                    List<StoryBean> list = data.result.list;
                    bCanloadMore = data.result.more && list != null && list.size() > 0;
                    page = data.result.page_no;
                    if (list != null && list.size() > 0) {
                        adapterLoadMore(list);
                    } else {
                        // An empty page after page 1 is shown as a load error; an empty page_no of
                        // 1 or less changes nothing in the footer.
                        if (page > 1) {
                            adapterLoadError();
                        }
                    }
                }
                return data;
            }

            @Override
            public void netError() {
                endFreshingView();
                adapterLoadError();
            }
        });
    }

    /**
     * Puts the category under the same "xxx" key that initView reads back.
     */
    public static void startActivity(Context context, HomeNavItem nav) {
        Intent intent = new Intent(context, LatestAblumListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("xxx", nav);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_audio_state_iv) {
            BusProvider.getInstance().post(new AudioIconClickEvent());
        }
    }

    //友盟
    protected void popShareSheet(String url) {
        // Sends a share only when mNav is set and its navid equals the one id checked here; the
        // link is built by replacing the AAA, BBB and CCC placeholders with the type, the nav id
        // and the URL-encoded name.
        if (mNav != null) {
            //友盟分享
            if (mNav.navid.equals("100002")) {
                String shareUrl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=" + "AAA" + "&id=" + "BBB" + "&albumName=" + "CCC";
                shareUrl = shareUrl.replace("AAA", "nav");
                shareUrl = shareUrl.replace("BBB", "" + mNav.navid);
                String albumName = mNav.name;
                try {
                    albumName = URLEncoder.encode(mNav.name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, albumName keeps the raw name and that is inserted into
                    // the link.
                    e.printStackTrace();
                }
                shareUrl = shareUrl.replace("CCC", albumName);

                UMImage umImage = null;

                // Falls back to the bundled launch icon when no story icon URL was captured.
                if (android.text.TextUtils.isEmpty(mTempShareImgUrl)) {
                    umImage = new UMImage(context, R.drawable.launch_icon);//资源文件
                } else {
                    umImage = new UMImage(context, mTempShareImgUrl);
                }

                // Reset to the unencoded name for the displayed title; only the link uses the
                // encoded form.
                albumName = mNav.name;

                ShareUtils.popShareSheetAblum(this,getTitleName(),"album",false, shareUrl, albumName, "点题云课堂-学海无涯，点题有路", umImage);
            }
        }
    }

    private void freshPlayingIcon() {
        if (mAudioPlayIcon == null) {
            return;
        }
        // The animated drawable must be started explicitly while audio plays, and a static frame
        // is used otherwise; both branches make the icon visible.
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

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        // A missing or empty id list is ignored; otherwise the adapter marks those products as
        // bought.
        List<Integer> product = event.productids;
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
        AnalysisBehaviorPointRecoder.album_back();
        BusProvider.getInstance().unregister(this);
        // Detaches the adapter's download listener from the shared DownloaderManager so it stops
        // getting callbacks once the screen is gone; null is passed when no adapter was created.
        DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
        super.onDestroy();
    }
}
