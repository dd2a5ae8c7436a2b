/*
 * Shows the stories and albums filed under one layout id, with pull-to-refresh and paged loading.
 * A refresh asks the server for page 1 and builds a sectioned list: an album header, then the
 * albums, then a story header carrying the total story count, then the stories. Load-more asks for
 * the next page and appends only stories. The flags isStoryEmpty and isAlbumHasMore are set by the
 * refresh and decide what load-more does. The activity also listens on the event bus, for payments
 * to mark rows as bought and for playback changes to update the title-bar audio icon, and it
 * builds a share link from a placeholder template.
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

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.LayoutStoryListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryAblumRecommend;
import com.telrolin.dtstory.bean.StoryAblumRecommendDataV230;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.bean.section.StoryAblumRecommendSection;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * Paging uses page, page_size and bCanloadMore, which are inherited. page always holds the last
 * page_no the server returned, so each request asks for page + 1.
 */
public class LayoutStoryListActivity extends RecycleViewActivityTwinklingRefresh {


    /**
     * Server id of the layout. A value of zero or below closes the activity in initView.
     */
    private int layoutid;
    private String layoutString;

    private LayoutStoryListAdapter adapter;
    private String layouttype;
    /**
     * Set to true by a refresh that returns no stories while albums still have more. Once set,
     * load-more no longer requests stories.
     */
    private boolean isStoryEmpty;
    /**
     * The album list's more flag from the last refresh. It is also passed to the adapter.
     */
    private boolean isAlbumHasMore;
    /**
     * Total story count reported by the server. It is shown in the story section header as "题目;N".
     */
    private int sumStoryCount;
    private String layoutTileJsonText;

    private TextView tv_sum_story_count;

    /**
     * Image used by the share sheet. It is the first album's icon, or else the first story's icon;
     * when empty, the launcher drawable is used instead.
     */
    private String mTempShareImgUrl;

    private View view_share;

    private ImageView mAudioPlayIcon;
    @Override
    protected void initView(Bundle savedInstanceState) {

        AnalysisBehaviorPointRecoder.layout_show(layoutTileJsonText);

        // The extras are read as Serializable because startActivity stores them with
        // putSerializable under the same keys.
        layoutid = (int) getIntent().getSerializableExtra("layoutid");
        layoutString = (String) getIntent().getSerializableExtra("layoutString");
        layouttype = (String) getIntent().getSerializableExtra("layouttype");

        // A non-positive id finishes the activity before the base initView runs. No views are set
        // up and nothing is registered on the bus.
        if(layoutid<=0){
            finish();
            return;
        }
        if (TextUtils.isEmpty(layoutString)){
            layoutString = "题目列表";
        }

        // The title is wrapped as {"title": layoutString} for the analytics calls. layoutString is
        // never empty by this point, thanks to the default above.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title",layoutString);
        layoutTileJsonText = jsonObject.toString();

        super.initView(savedInstanceState);
        BusProvider.getInstance().register(this);
        view_share = findViewById(R.id.view_share);

        if(view_share!=null) view_share.setVisibility(View.GONE);

        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        mAudioPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new AudioIconClickEvent());
            }
        });
        // Shows the refresh indicator, then loads page 1 straight away instead of waiting for a
        // pull.
        showFreshingView();
        onRefresh();

    }

    /**
     * Shows the header with text such as "共12个题目" when the header view exists.
     */
    private void setSumStoryCount(int sumStoryCount) {
        if (headervvv!=null){
            headervvv.setVisibility(View.VISIBLE);
            tv_sum_story_count.setText("共" + sumStoryCount + "个题目");
        }
    }

    private void setHeaderViewGone() {
        if (headervvv!=null){
            headervvv.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter is built only once. So the item touch listener is added to the RecyclerView
        // a single time, however often getAdapter is called.
        if (adapter==null){
            adapter = new LayoutStoryListAdapter(layoutid,layoutString);
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
            return adapter;
        }
        return adapter;
    }

    @Override
    protected String getTitleName() {
        if (layoutString!=null){
            return layoutString;
        }
        return "题目列表";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rows are redrawn on each resume so they pick up state changes made while the activity
        // was in the background.
        freshPlayingIcon();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadMore() {
        // There are three early exits. Stories empty with albums having more shows the empty-more
        // footer. Stories empty with no more albums just ends loading. A spent story list ends
        // loading and the indicator.
        if (isStoryEmpty&&isAlbumHasMore){
            adapterLoadEmptyMoreView();
            adapterLoadComplete();
            return;
        }
        if (isStoryEmpty&&!isAlbumHasMore){
            adapterLoadComplete();
            return;
        }
        if (!bCanloadMore) {
            adapterLoadComplete();
            endFreshingView();
            return;
        }
        // Uses the same endpoint as the refresh, but only the storylist part of the reply is read
        // here.
        HttpRequestHelper.layoutStoryAndAblumList(layoutid, "", page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                StoryAblumRecommendDataV230 dataV230 = StoryAblumRecommendDataV230.parse(response);
                if (dataV230 != null && dataV230.errcode == 0) {
                    StoryBeanData storylist = ((StoryAblumRecommendDataV230) dataV230.result).storylist;
                    if (storylist != null) {
                        // More pages are allowed only when the server says more and this page is
                        // not empty. For example, more=true with an empty list stops paging.
                        bCanloadMore = storylist.more && storylist.list != null && storylist.list.size() > 0;
                        page = storylist.page_no;
                        List ablums = new ArrayList<>();
                        if (storylist.list != null) {
                            sumStoryCount = storylist.total_count;
                            for (int i = 0; i < storylist.list.size(); i++) {
                                StoryBean info = storylist.list.get(i);
                                // Each story is wrapped with a null album, so the adapter treats
                                // it as a story row. No header is added, because the rows are
                                // appended to the existing story section.
                                StoryAblumRecommend abalumRecommend = new StoryAblumRecommend(info, null);
                                StoryAblumRecommendSection recommend = new StoryAblumRecommendSection(abalumRecommend);
                                ablums.add(recommend);
                            }
                        }
                        adapterLoadMore(ablums);
                    } else {
                        endFreshingView();
                        adapterLoadError();
                    }
                } else {
                    endFreshingView();
                    adapterLoadError();
                }
                return dataV230;
            }

            @Override
            public void netError() {
                endFreshingView();
                adapterLoadError();
            }
        });

    }


    /**
     * 专辑列表和故事列表一起获取
     */
    @Override
    public void onRefresh() {
        // Resetting to 0 makes the request ask for page 1, and it drops any paging state left from
        // an earlier load.
        page = 0;
        if (layoutid > 0) {
            tagRecommandStoryAndAblumList();
        } else {
            endFreshingView();
        }
    }

    private void tagRecommandStoryAndAblumList() {
        HttpRequestHelper.layoutStoryAndAblumList(layoutid, "", page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                StoryAblumRecommendDataV230 dataV230 = StoryAblumRecommendDataV230.parse(response);
                if (dataV230 != null && dataV230.errcode == 0 && dataV230.result != null) {

                    AblumBeanData result = ((StoryAblumRecommendDataV230) dataV230.result).albumlist;
                    StoryBeanData resultstory = ((StoryAblumRecommendDataV230) dataV230.result).storylist;
                    List ablums = new ArrayList<>();
                    if (result != null && result.list != null) {
                        // Stored here so that later load-more calls can tell whether albums still
                        // remain when the stories came back empty.
                        isAlbumHasMore = result.more;
                        if (adapter!=null) adapter.setAlbumMore(result.more);
                        for (int i = 0; i < result.list.size(); i++) {
                            // The "专辑" header goes in just before the first album. That album's
                            // icon becomes the share image.
                            if (i == 0) {
                                ablums.add(new StoryAblumRecommendSection(true, "专辑"));
                                AblumBean bb = result.list.get(0);
                                mTempShareImgUrl = bb.getIconurl();
                            }
                            AblumBean info = result.list.get(i);
                            StoryAblumRecommend abalumRecommend = new StoryAblumRecommend(null, info);
                            StoryAblumRecommendSection recommend = new StoryAblumRecommendSection(abalumRecommend);
                            ablums.add(recommend);

                        }
                    }
                    if (resultstory != null&&resultstory.list!=null) {
                        // Uses the same paging rule as onLoadMore, so the first load-more after a
                        // refresh asks for page_no + 1.
                        bCanloadMore = resultstory.more && resultstory.list != null && resultstory.list.size() > 0;
                        page = resultstory.page_no;
                        sumStoryCount = resultstory.total_count;
                        // No stories but more albums: a story header with the count is still added
                        // and the adapter is told the story list is empty. isStoryEmpty then
                        // blocks story requests in onLoadMore.
                        if (resultstory.list.isEmpty()&&isAlbumHasMore&&adapter!=null){
                            isStoryEmpty = true;
                            ablums.add(new StoryAblumRecommendSection(true, "题目;" + sumStoryCount));
                            adapter.setStoryListStatus(true);
                        }
                        // The story header label joins the text and the total with ';'. For
                        // example, 25 stories gives "题目;25".
                        for (int i = 0; i < resultstory.list.size(); i++) {
                            if (i == 0) {
                                ablums.add(new StoryAblumRecommendSection(true, "题目;" + sumStoryCount));
                                // A story icon is used for sharing only when no album supplied
                                // one.
                                if(TextUtils.isEmpty(mTempShareImgUrl)){
                                    mTempShareImgUrl = resultstory.list.get(0).getIconurl();
                                }
                            }
                            StoryBean info = resultstory.list.get(i);
                            StoryAblumRecommend abalumRecommend = new StoryAblumRecommend(info, null);
                            StoryAblumRecommendSection recommend = new StoryAblumRecommendSection(abalumRecommend);
                            ablums.add(recommend);
                        }
                    } else {
                        // When the story list is missing altogether, the story header is still
                        // added, with the last known count, and the adapter is flagged as having
                        // no stories.
                        if(adapter!=null){
                            ablums.add(new StoryAblumRecommendSection(true, "题目;" + sumStoryCount));
                            adapter.setStoryListStatus(true);
                        }
                    }
                    // The list is replaced only when at least one row was built, so an empty reply
                    // leaves the current rows in place.
                    if(ablums.size()>0)
                        adapterFresh(ablums);

                    // The empty state applies only when a story list object came back but is
                    // empty, and the albums are missing or empty. For example, storylist.list=[]
                    // with albumlist=null hides the header and shows "该标签下没有题目".
                    if (resultstory!=null&&(resultstory.list ==null||resultstory.list.size()==0)&&(result==null||result.list==null||result.list.size()==0)){
                        setHeaderViewGone();
                        adapterEmpty(-1, "该标签下没有题目",false);
                    }

                }
                return dataV230;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });
    }

    /**
     * Puts the extras under the keys that initView reads back. The int is boxed to Integer, which
     * is why initView casts it to int.
     */
    public static void startActivity(Context context, int layoutid, String layoutString, String layoutType){

        Intent intent = new Intent(context, LayoutStoryListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("layoutid", layoutid);
        bundle.putSerializable("layoutString", layoutString);
        bundle.putSerializable("layouttype", layoutType);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    /**
     * The template's AAA, BBB and CCC placeholders become "layout", the id and the URL-encoded
     * title. For id 12 this gives "?type=layout&id=12&albumName=" followed by the encoded title.
     * If encoding throws, the raw title is used. A non-positive id returns without showing the
     * sheet.
     */
    protected void popShareSheet(String albumName){
        String shareKeyUrl = HttpRequestHelper.getH5ShareRequestUrl() +"?type=AAA&id=BBB&albumName=CCC";

        String url = "";
        String albumNameForUrl = layoutString;
        if(layoutid>0){
            url = shareKeyUrl.replace("AAA","layout");
            url = url.replace("BBB", ""+layoutid);

            try{
                albumNameForUrl = URLEncoder.encode(layoutString, "UTF-8");
            }catch (UnsupportedEncodingException ex){
                ex.printStackTrace();
            }
            url = url.replace("CCC", ""+ albumNameForUrl);
        } else {
            return;
        }

        // A remote image is used when a share URL was captured during refresh; otherwise the local
        // launcher drawable is used.
        UMImage image = null;
        if (TextUtils.isEmpty(mTempShareImgUrl)) {
            image = new UMImage(context, R.drawable.launch_icon);
        } else {
            image = new UMImage(context, mTempShareImgUrl);
        }

        String type = "layout";
        String name = layoutString+"";
        String des = "点题云课堂-学海无涯，点题有路";

        ShareUtils.popShareSheetAblum(this, getTitleName(), type, false, url, name, des, image);

    }

    @Override
    protected String getUmPageName() {
        return "专辑展示内容页";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_system_storylist;
    }


    @Override
    protected boolean isFragmentContainer() {
        return false;
    }


    private void freshPlayingIcon() {
        if (mAudioPlayIcon==null)
            return;

        // While playing, the animated equalizer drawable is set and started; otherwise a still
        // drawable is shown. The icon is made visible in both cases.
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(animationDrawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty product list is ignored. Otherwise the adapter updates the rows whose
     * products were just paid for.
     */
    @Subscribe
    public void onEventpayOk(PayOkEvent ev) {
        List<Integer> productids = ev.productids;
        if (productids == null || productids.size() == 0) {
            return;
        }
        if(adapter!=null){
            adapter.notifyItemChangeBuyed(productids);
        }
    }

    /**
     * Every playback state change re-checks the music service and swaps the icon.
     */
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent ev) {
        freshPlayingIcon();
    }

    @Override
    public void onDestroy() {
        // Records the leave event with the same title JSON used on show, stops bus delivery, and
        // detaches the adapter's download listener. null is passed when no adapter was ever built.
        AnalysisBehaviorPointRecoder.layout_back(layoutTileJsonText);

        BusProvider.getInstance().unregister(this);

        DownloaderManager.getInstance().removeFileDownloadListener(adapter!=null?adapter.getFileDownloadListener():null);

        super.onDestroy();
    }
}
