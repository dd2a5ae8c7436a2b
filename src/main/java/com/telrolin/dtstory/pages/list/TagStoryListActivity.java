/*
 * Shows the stories and albums filed under one tag in a pull-to-refresh list, in one of two modes
 * chosen by a boolean extra that picks the adapter and the section labels. The tag comes either as
 * a serialized TagBean in the intent extras or as id and title query parameters of a launch URI,
 * and the screen closes unless both id and name are non-empty. onRefresh requests page 1 and
 * rebuilds the list as an album section followed by a story section, while onLoadMore asks for the
 * next story page only. Both parse the response in an AsyncTask off the main thread and apply it
 * on the main thread. The refresh result sets the page, more-flag and empty-story state that
 * onLoadMore later reads, and event bus subscriptions keep the play icon and bought items current
 * until onDestroy unregisters them.
 */
package com.telrolin.dtstory.pages.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.TagQinziListAdapter;
import com.telrolin.dtstory.adapter.TagStoryListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.RecycleViewActivityTwinklingRefresh;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryAblumRecommend;
import com.telrolin.dtstory.bean.StoryAblumRecommendDataV230;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.bean.TagBean;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * 标签,专辑
 */
public class TagStoryListActivity extends RecycleViewActivityTwinklingRefresh {
    /**
     * Extra keys shared by startActivity and initView; the QINZI value is stored as a boxed
     * Boolean and read back with getSerializableExtra.
     */
    public static final String QINZI = "qinzi";
    public static final String BEAN = "Bean";
    /**
     * Chooses the adapter class and the section labels; it stays false when the screen is opened
     * from a URI.
     */
    boolean bqinzi = false;
    /**
     * These labels are static, so every instance shares them; initView rewrites TAGONE and TAGSUM
     * only when the bean extra is present, and a URI launch keeps whatever values were last set.
     */
    public static String TAGONE = "题目";               //用于标题, 讲义模式用资讯
    public static String TAGDIVDER = ";";               //用于标题
    public static String TAGSUM = "专辑";               //用于标题, 讲义模式用合辑

    private TagBean tagBean;
    private BaseSectionQuickAdapter adapter;

    private String mTempShareImgUrl;
    /**
     * Taken from the story page's total_count and shown in the story section header, so it is 0
     * until a response carries a story list.
     */
    private int sumStoryCount;//这个专辑的所有故事数
    private boolean isAlbumHasMore;//这个专辑是否有下一页的还没有加载的故事
    private boolean isStoryEmpty;//是否是没有故事列表
    private ImageView mAudioPlayIcon;
    private TextView tv_sum_story_count;
    private View view_share;//分享入口 隐藏了

    /**
     * The boolean is put as a Serializable so that initView can read both extras the same way.
     */
    public static void startActivity(Context context, TagBean tagBean, boolean bqinzi) {
        Intent intent = new Intent(context, TagStoryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BEAN, tagBean);
        bundle.putSerializable(QINZI, bqinzi);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_twinkling_storylist;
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
    protected String getUmPageName() {
        return "专辑展示内容页";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.tag_show();
        // A bean extra means an in-app launch and takes priority over any URI data.
        Serializable serializable = getIntent().getSerializableExtra(BEAN);
        if (serializable != null) {
            bqinzi = (Boolean) getIntent().getSerializableExtra(QINZI);
            tagBean = (TagBean) serializable;//能回退到这里说明是app内部跳转过来的
            if (bqinzi) {
                TAGSUM = "合辑";
                TAGONE = "资讯";
            } else {
                TAGSUM = "专辑";
                TAGONE = "题目";
            }
        } else if (tagBean == null) {
            Uri data = getIntent().getData();
            if (data != null) {
                String id = data.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    String title = data.getQueryParameter("title");
                    tagBean = new TagBean(id, title);//被唤醒了
                }
            }
        }

        if (tagBean == null) {
            finish();
            return;
        }
        // Both id and name must be non-empty, so a URI that has an id but no title also closes the
        // screen. Finishing happens before super.initView, which means no views are set up and no
        // bus registration is made.
        if (tagBean != null && tagBean.getTagid() != null && !tagBean.getTagid().equals("") &&
                tagBean.getTagname() != null && !tagBean.getTagname().equals("")) {
        } else {
            finish();
            return;
        }

        super.initView(savedInstanceState);
        // Paired with the unregister in onDestroy; the play-state and payment events reach the
        // @Subscribe methods below only while registered.
        BusProvider.getInstance().register(this);

        view_share = findViewById(R.id.view_share);
        if (view_share != null) {
            view_share.setVisibility(View.GONE);
        }

        mAudioPlayIcon = (ImageView) findViewById(R.id.title_audio_state_iv);
        mAudioPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new AudioIconClickEvent());
            }
        });

        showFreshingView();//刚进去的时候显示loading而不是正中间的刷新按钮
        // Called directly so that the first page loads without a pull gesture.
        onRefresh();

    }


    //用于前置header,显示一共的题目数
    private void setSumStoryCount(int sumzhuanji) {
        if (headervvv != null) {
            headervvv.setVisibility(View.VISIBLE);
            tv_sum_story_count.setText("共" + sumzhuanji + "个题目");
        }
    }

    /**
     * Both header helpers do nothing when the base class provides no header view.
     */
    private void setHeaderViewGone() {
        if (headervvv != null) {
            headervvv.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter is built once and cached. Its class depends on bqinzi, so initView must set
        // bqinzi before the first call. Each branch also attaches that adapter's item touch
        // listener to the RecyclerView a single time.
        if (adapter == null) {
            if (bqinzi) {
                adapter = new TagQinziListAdapter(tagBean);
                adapter.setOnLoadMoreListener(this);
                getRecyclerView().addOnItemTouchListener(((TagQinziListAdapter) adapter).innerItemListener);
            } else {
                adapter = new TagStoryListAdapter(tagBean);
                adapter.setOnLoadMoreListener(this);
                getRecyclerView().addOnItemTouchListener(((TagStoryListAdapter) adapter).innerItemListener);
            }
        }
        return adapter;
    }

    /**
     * Exactly one of this accessor and the next returns the adapter, according to bqinzi. Callers
     * test this one for null to pick the other, so they rely on getAdapter having run already.
     */
    private TagQinziListAdapter getTagQinziListAdapter() {
        if (bqinzi) {
            return (TagQinziListAdapter) adapter;
        }
        return null;

    }

    private TagStoryListAdapter getTagStoryListAdapter() {
        if (bqinzi) {
            return null;
        }
        return (TagStoryListAdapter) adapter;
    }

    @Override
    protected String getTitleName() {
        if (tagBean != null) {
            return tagBean.getTagname();
        } else {
            return "题目列表";
        }
    }

    @Override
    protected void onResume() {
        // Redrawing every row on return lets items show state that changed on other screens.
        super.onResume();
        freshPlayingIcon();
        if (adapter != null) {
            adapter.notifyDataSetChanged();//关于一些显示重置是否试听等问题用这些来处理
        }
    }

    @Override
    public void onLoadMore() {
        // Decision order: if the refresh found no stories, loading stops, and the empty-more view
        // appears only when more albums exist. Next, if the last page said no more, loading stops.
        // Only otherwise is the next page requested.
        if (isStoryEmpty && isAlbumHasMore) {
            //没有故事列表,但是却有更多专辑列表,
            adapterLoadEmptyMoreView();
            adapterLoadComplete();
        } else if (isStoryEmpty && !isAlbumHasMore) {
            adapterLoadComplete();
        } else if (!bCanloadMore) {
            adapterLoadComplete();
            endFreshingView();
        } else {
            // Requests the page after the current one. For example, if the refresh returned
            // page_no 1, this asks for page 2, and on success page becomes the page_no the server
            // returns.
            HttpRequestHelper.tagRecommandStoryAndAblumList(tagBean.getTagid(), (page + 1), page_size, new StringCallbackRequestCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    endFreshingView();
                    adapterLoadError();
                }

                @Override
                public PublicUseBean onResponse(RequestCall call, final String response, int id) {
                    endFreshingView();
                    // Parsing runs on a background thread; onPostExecute applies the result on the
                    // main thread, where adapter calls are made.
                    new AsyncTask<Void, Void, StoryAblumRecommendDataV230>() {
                        @Override
                        protected StoryAblumRecommendDataV230 doInBackground(Void... params) {
                            StoryAblumRecommendDataV230 dataV230 = (StoryAblumRecommendDataV230) StoryAblumRecommendDataV230.parse(response);
                            return dataV230;
                        }

                        @Override
                        protected void onPostExecute(StoryAblumRecommendDataV230 dataV230) {
                            super.onPostExecute(dataV230);
                            if (dataV230 == null || dataV230.errcode != 0 || dataV230.result == null) {
                                endFreshingView();
                                adapterLoadError();
                                return;
                            }
                            // As in the refresh path, dataV230.result is null-checked above
                            // before reading storylist.
                            StoryBeanData storydatav230 = dataV230.result.storylist; /*** 故事 */
                            if (storydatav230 != null) {
                                // Further loading stops when the server reports no more or when it
                                // sends an empty page; the !bCanloadMore branch above then ends
                                // each later call.
                                bCanloadMore = storydatav230.more && storydatav230.list != null && storydatav230.list.size() > 0;
                                page = storydatav230.page_no;

                                List<StoryAblumRecommendSection> mData = new ArrayList<>();

                                if (storydatav230.list != null) {
                                    // Only story rows are appended here. Any album list in this
                                    // response is ignored, and each page's total_count overwrites
                                    // the stored count.
                                    sumStoryCount = storydatav230.total_count;
                                    for (int j = 0; j < storydatav230.list.size(); j++) {
                                        StoryBean temp = storydatav230.list.get(j);
                                        mData.add(new StoryAblumRecommendSection(new StoryAblumRecommend(temp, null)));
                                    }
                                }
                                adapterLoadMore(mData);
                            } else {
                                endFreshingView();
                                adapterLoadError();
                            }
                        }
                    }.execute();
                    // The parsed bean is delivered through the AsyncTask, so nothing is returned
                    // to the request callback.
                    return null;
                }

                @Override
                public void netError() {
                    endFreshingView();
                    adapterLoadError();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the request below ask for page 1.
        page = 0;
        if (tagBean != null) {
            tagRecommandStoryAndAblumList();
        } else {
            endFreshingView();
        }
    }

    private void tagRecommandStoryAndAblumList() {
        // On a network failure or a request error, only the refresh indicator is stopped, and the
        // list already shown stays as it is.
        HttpRequestHelper.tagRecommandStoryAndAblumList(tagBean.getTagid(), (page + 1), page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, final String response, int id) {
                endFreshingView();
                new AsyncTask<Void, Void, StoryAblumRecommendDataV230>() {
                    @Override
                    protected StoryAblumRecommendDataV230 doInBackground(Void... params) {
                        StoryAblumRecommendDataV230 dataV230 = (StoryAblumRecommendDataV230) StoryAblumRecommendDataV230.parse(response);
                        return dataV230;
                    }

                    @Override
                    protected void onPostExecute(StoryAblumRecommendDataV230 dataV230) {
                        super.onPostExecute(dataV230);
                        if (dataV230 != null && dataV230.errcode == 0 && dataV230.result != null) {
                            // Going by the fields read, storylistzhuanji holds the albums and
                            // ablumlist holds the stories.
                            AblumBeanData storylistzhuanji = dataV230.result.albumlist; /*** 专辑 */
                            StoryBeanData ablumlist = dataV230.result.storylist; /*** 故事 */
                            List<StoryAblumRecommendSection> mData = new ArrayList<>();

                            /*** 所有专辑/合辑 大标题header*/
                            if (storylistzhuanji != null && storylistzhuanji.list != null) {
                                // Saved for onLoadMore and passed on to whichever adapter is in
                                // use.
                                isAlbumHasMore = storylistzhuanji.more;
                                if (getTagQinziListAdapter() != null) {
                                    getTagQinziListAdapter().setAlbumMore(storylistzhuanji.more);
                                } else {
                                    getTagStoryListAdapter().setAlbumMore(storylistzhuanji.more);
                                }
                                for (int i = 0; i < storylistzhuanji.list.size(); i++) {
                                    // The TAGSUM section header is inserted once, before the first
                                    // album. That album's icon becomes the default share image.
                                    if (i == 0) {
                                        mData.add(new StoryAblumRecommendSection(true, TAGSUM));
                                        AblumBean temp = storylistzhuanji.list.get(0);
                                        mTempShareImgUrl = temp.getIconurl();
                                    }
                                    AblumBean temp = storylistzhuanji.list.get(i);
                                    mData.add(new StoryAblumRecommendSection(new StoryAblumRecommend(null, temp)));
                                }
                            }

                            if (ablumlist != null && ablumlist.list != null) {//故事不为空时
                                // Example: with more true and 10 stories, loading may continue;
                                // more true with 0 stories stops it.
                                bCanloadMore = (ablumlist.more && ablumlist.list != null && ablumlist.list.size() > 0);
                                page = ablumlist.page_no;
                                sumStoryCount = ablumlist.total_count;
                                // With no stories but more albums, the screen is marked
                                // story-empty and gets a story header with no rows after it.
                                // Nothing in this class sets isStoryEmpty back to false, so later
                                // onLoadMore calls take its first branch.
                                if (ablumlist.list.isEmpty() && isAlbumHasMore && adapter != null) {
                                    //故事列表为空,但是有更多专辑列表
                                    isStoryEmpty = true;
                                    mData.add(new StoryAblumRecommendSection(true, TAGONE + TAGDIVDER + sumStoryCount));
                                    if (getTagQinziListAdapter() != null) {
                                        getTagQinziListAdapter().setStoryListStatus(true);
                                    } else {
                                        getTagStoryListAdapter().setStoryListStatus(true);
                                    }
                                }

                                for (int j = 0; j < ablumlist.list.size(); j++) {
                                    if (j == 0) {
                                        // The header text joins label, divider and count. For
                                        // example, TAGONE "题目" with 12 stories gives "题目;12". The
                                        // j == 0 check adds it only when the list has rows.
                                        mData.add(new StoryAblumRecommendSection(true, TAGONE + TAGDIVDER + sumStoryCount));
                                        // An album icon chosen above takes priority; the first
                                        // story's icon is used only when no album supplied one.
                                        if (TextUtils.isEmpty(mTempShareImgUrl)) {                    //故事可能没有图片
                                            mTempShareImgUrl = ablumlist.list.get(0).getIconurl();     //默认分享图片
                                        }
                                    }
                                    StoryBean temp = ablumlist.list.get(j);
                                    mData.add(new StoryAblumRecommendSection(new StoryAblumRecommend(temp, null)));
                                }
                            } else {//故事为空
                                if (getTagQinziListAdapter() != null) {
                                    mData.add(new StoryAblumRecommendSection(true, TAGONE + TAGDIVDER + sumStoryCount));
                                    getTagQinziListAdapter().setStoryListStatus(true);
                                } else {
                                    mData.add(new StoryAblumRecommendSection(true, TAGONE + TAGDIVDER + sumStoryCount));
                                    getTagStoryListAdapter().setStoryListStatus(true);
                                }
                            }

                            // mData can be empty only when the story list is empty, no album rows
                            // exist and the story-empty header was skipped; the empty page below
                            // covers that case.
                            if (mData.size() > 0) {
                                adapterFresh(mData);
                            }

                            //故事和专辑都为空时显示空页面
                            if (ablumlist != null) {
                                // The empty page is shown only when story data arrived with no
                                // rows and there are no albums. When the story data is null, the
                                // header from the else branch stays visible instead.
                                if (ablumlist != null && (ablumlist.list == null || ablumlist.list.size() == 0) &&
                                        (storylistzhuanji == null || storylistzhuanji.list == null || storylistzhuanji.list.size() == 0)) {
                                    setHeaderViewGone();
                                    adapterEmpty(-1, "该标签下没有题目", false);
                                }
                            }

                        }
                    }
                }.execute();
                return null;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });
    }

    /**
     * 分享还要多带id,名字,和url和缩略图信息
     *
     * @param url
     */
    protected void popShareSheet(String url) {
        // AAA, BBB and CCC are placeholders replaced in turn. For example, tag id 7 named 数学 gives
        // ...?type=tag&id=7&albumName=%E6%95%B0%E5%AD%A6.
        String temp = HttpRequestHelper.getH5ShareRequestUrl() + "?type=AAA&id=BBB&albumName=CCC";
        if (tagBean != null) {
            url = temp.replace("AAA", "tag").replace("BBB", tagBean.getTagid() + "");
            String sharename = tagBean.getTagname();
            try {
                // If UTF-8 encoding throws, the raw tag name is put in the URL.
                sharename = URLEncoder.encode(tagBean.getTagname(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url = url.replace("CCC", sharename);
            String desc = "" + tagBean.getTagname();
            // Falls back to the bundled launch icon when no album or story supplied an image URL.
            UMImage shareImage = TextUtils.isEmpty(mTempShareImgUrl) ? new UMImage(context, R.drawable.launch_icon) : new UMImage(context, mTempShareImgUrl);
            ShareUtils.popShareSheetAblum(this, getTitleName(), "tag", false, url, desc, "点题云课堂-学海无涯，点题有路", shareImage);
        }
    }

    /**
     * 刷新播放状态
     */
    private void freshPlayingIcon() {
        // Event callbacks can arrive before initView has found the icon, or when it returned
        // early, so a null icon is skipped.
        if (mAudioPlayIcon == null) {
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            // While audio plays, the drawable is used as an AnimationDrawable and started;
            // otherwise a static icon is shown. The icon is made visible in both cases.
            AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_newyear_red_36dp);
            mAudioPlayIcon.setImageDrawable(drawable);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
            drawable.start();
        } else {
            Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer1_red_36dp);
            mAudioPlayIcon.setImageDrawable(icon);
            mAudioPlayIcon.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent payOkEvent) {
        List<Integer> productids = payOkEvent.productids;
        // A payment event without product ids changes nothing in the list.
        if (productids == null || productids.size() == 0) {
            return;
        }
        if (getTagQinziListAdapter() != null) {
            getTagQinziListAdapter().notifyItemChangeBuyed(productids);
        } else {
            getTagStoryListAdapter().notifyItemChangeBuyed(productids);
        }
    }

    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent event) {
        freshPlayingIcon();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus, then detaches from the shared DownloaderManager the download
        // listener that the adapter in use exposes. The else-if skips detaching when no adapter
        // was ever created.
        BusProvider.getInstance().unregister(this);
        AnalysisBehaviorPointRecoder.tag_back();
        if (getTagQinziListAdapter() != null) {
            DownloaderManager.getInstance().removeFileDownloadListener(getTagQinziListAdapter().getFileDownloadListener());
        } else if (getTagStoryListAdapter() != null) {
            DownloaderManager.getInstance().removeFileDownloadListener(getTagStoryListAdapter().getFileDownloadListener());
        }

        super.onDestroy();
    }
}
