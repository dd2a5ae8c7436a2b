/*
 * Shows one article or story: an HTML body in a WebView, an image carousel, an author card, an
 * optional audio control, an ad image, pinned or featured comments, and share or invite actions.
 * setContentViewBefore reads the intent extras and image lists, and initContentView relies on
 * those fields when it binds views, fills each section and starts the asynchronous banner and
 * comment requests. Those steps set the isHave* flags that getReadyPonitJson reports once the
 * comment list arrives. For paid content (fee type "01"), sharing first fetches invite data
 * through inviteFriends. doshare then turns that data into a redirect link that getShareShortUrl
 * may shorten before shareFeetypeStory sends it; other content is shared directly from doshare.
 */
package com.telrolin.dtstory.pages.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.CommentRecyclerAdapter;
import com.telrolin.dtstory.adapter.DocumentWebHolderAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnWithShareActivity;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.AdBannerDT;
import com.telrolin.dtstory.bean.Comment;
import com.telrolin.dtstory.bean.CommentData;
import com.telrolin.dtstory.bean.CommentPageInfo;
import com.telrolin.dtstory.bean.InviteFriendBean;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PlayingArticle;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ShareShortBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.bandu.AudioArticledBean;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.pages.photo.DocPhotoBrowserActivity;
import com.telrolin.dtstory.pages.simple.StoryCommentListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the ConvenientBanner item listener for carousel taps and as the click listener for
 * every clickable view bound in initContentView. onClick hands each click to the superclass before
 * its own switch.
 */
public class DocumentWebviewActivity extends CommonAudioColumnWithShareActivity implements OnItemClickListener, View.OnClickListener {

    /**
     * 传入的页面标题数据的key
     */
    public final static String TITLE_NAME = "title_name";
    /**
     * 传入的网页需要显示的数据的key
     */
    public final static String WEB_CONTENT = "web_content";
    /**
     * 传入的整个对象需要显示的数据的key
     */
    public final static String WHOLE_DATA = "whole_data";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private SimpleDraweeView mBannerIv;
    private DialogPlus pulsdialog;
    private TextView mTopTitleTv;
    /**
     * Default title, kept when the intent has no extras; getUmPageRealName also returns this field
     * as the analytics page name.
     */
    private String mTitle = "星光学苑";
    /**
     * HTML string passed to loadDataWithBaseURL. It stays null when the intent has no bundle, and
     * gets the fallback text when the bundle exists but lacks WEB_CONTENT.
     */
    private String mWebContent;
    //中间作者布局
    private View mAuthorLayout;
    private SimpleDraweeView mAuthorIv;
    private TextView mAuthorNameTv;
    private TextView mAuhorDescTv;

    //音频布局
    private View mAudioLayout;
    private ImageView mAudioPlayIv;
    private TextView mAudioNameTv;
    private TextView mAudioTimeTv;

    //底部评论布局
    private View mCommentLayout;
    private TextView mCommentCountTv;
    private RecyclerView mCommentRecyclerView;

    //底部邀请好友
    private View mShareFriendsView;

    //轮播图
    private ConvenientBanner mConvenientBanner;
    private View view_loop;
    private TextView tv_indicator_count;
    /**
     * mSmallList and mBigList are filled in parallel from imglist, so index i in both lists refers
     * to the same image. The carousel shows the small URLs, and the photo browser receives both
     * lists plus the tapped index.
     */
    private ArrayList<String> mSmallList = new ArrayList<>();
    private ArrayList<String> mBigList = new ArrayList<>();

    /**
     * Receives only the pinned or featured comments picked out by operateCommentList.
     */
    private CommentRecyclerAdapter adapter;
    //邀请好友
    private InviteFriendBean mInviteFriendData;

    //评论数量
    private int mCommentCount;
    /**
     * Bean passed in as WHOLE_DATA. Almost every method returns early when it, or the story,
     * article or author inside it, is null.
     */
    private AudioArticledBean maudioArticledBean;
    private View mShareView;

    /**
     * 传入实体对象，展示页面
     *
     * @param act
     * @param title_name
     * @param web_content
     * @param mAudioArticledBean
     */
    public static void startActivity(Context act, String title_name, String web_content, AudioArticledBean mAudioArticledBean) {
        // The bean travels as an extra that setContentViewBefore reads back with getSerializable
        // and casts, so AudioArticledBean must stay serializable.
        Intent mIntent = new Intent(act, DocumentWebviewActivity.class);
        mIntent.putExtra(TITLE_NAME, title_name);
        mIntent.putExtra(WEB_CONTENT, web_content);
        mIntent.putExtra(WHOLE_DATA, mAudioArticledBean);
        act.startActivity(mIntent);
    }

    @Override
    protected void setContentViewBefore() {
        // Fills the title, content, bean and image lists that initContentView reads through
        // updateShareUI, setAutorData, setAudioUIData and setupBannerView.
        super.setContentViewBefore();
        Bundle mBundle = this.getIntent().getExtras();
        if (mBundle != null) {
            // A missing key gives the default value. A missing bundle leaves all three fields at
            // their declared values, so maudioArticledBean stays null.
            this.mTitle = mBundle.getString(TITLE_NAME, "星光学苑");
            this.mWebContent = mBundle.getString(WEB_CONTENT, "信息异常");
            this.maudioArticledBean = (AudioArticledBean) mBundle.getSerializable(WHOLE_DATA);
        }
        // Clearing first stops entries from doubling if this method runs again on the same
        // instance.
        mSmallList.clear();
        mBigList.clear();
        if (maudioArticledBean != null && maudioArticledBean.imglist != null) {
            // Each ImageItem adds one entry to each list, even when its URL is null. For example,
            // three items give two lists of size 3 with matching indices.
            for (int i = 0; i < maudioArticledBean.imglist.size(); i++) {
                AudioArticledBean.ImageItem mImageItem = maudioArticledBean.imglist.get(i);
                mSmallList.add(mImageItem.imgurl);
                mBigList.add(mImageItem.maximgurl);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.audio_document_webview;
    }

    @Override
    protected String getMidTitleName() {
        return "";
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // updateShareUI sets the visibility of these two views, so both lookups must happen before
        // that call.
        mShareView = findViewById(R.id.view_share);
        mShareFriendsView = findViewById(R.id.view_friends);
        mShareView.setOnClickListener(this);
        mShareFriendsView.setOnClickListener(this);
        updateShareUI();
        mProgressBar = (ProgressBar) findViewById(R.id.document_webview_progressBar);
        tv_indicator_count = (TextView) findViewById(R.id.tv_indicator_count);
        // A count appears only when there is more than one image. Three images start at "1/3",
        // while one or zero leave the label blank; onPageSelected updates it afterwards.
        if (mSmallList.size() > 1) {
            tv_indicator_count.setText("1/" + mSmallList.size());
        } else {
            tv_indicator_count.setText("");
        }

        //上标题
        mTopTitleTv = (TextView) findViewById(R.id.document_web_title_tv);
        mTopTitleTv.setText(this.mTitle);
        
        //轮播图
        view_loop = findViewById(R.id.view_loop_layout);
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.document_web_convenientBanner);

        //作者布局
        mAuthorLayout = findViewById(R.id.document_web_author_layout);
        mAuthorIv = (SimpleDraweeView) findViewById(R.id.document_web_author_iv);
        mAuthorNameTv = (TextView) findViewById(R.id.document_web_authorname_tv);
        mAuhorDescTv = (TextView) findViewById(R.id.document_web_authordesc_tv);
        // Needs the four author views found just above; it hides the whole block when there is no
        // author data.
        setAutorData();

        //音频布局
        mAudioLayout = findViewById(R.id.document_web_audio_layout);
        mAudioPlayIv = (ImageView) findViewById(R.id.document_web_audio_control_iv);
        mAudioPlayIv.setOnClickListener(this);
        mAudioNameTv = (TextView) findViewById(R.id.document_web_storyname_tv);
        mAudioTimeTv = (TextView) findViewById(R.id.document_web_audiotime_tv);
        // Needs the audio views bound above. It is also the only place shown that sets
        // isHaveAudio, which feeds the page-ready analytics.
        setAudioUIData();

        //微信圈和微信
        ImageView mWXIv = (ImageView) findViewById(R.id.document_web_wx_iv);
        ImageView mCircleIv = (ImageView) findViewById(R.id.document_web_circle_iv);
        mWXIv.setOnClickListener(this);
        mCircleIv.setOnClickListener(this);
        
        //广告
        mBannerIv = (SimpleDraweeView) findViewById(R.id.document_web_banner_iv);
        mBannerIv.setOnClickListener(this);

        //底部评论
        mCommentLayout = findViewById(R.id.document_web_comment_layout);
        mCommentCountTv = (TextView) findViewById(R.id.document_web_commentcount_tv);
        TextView mEditCommentTv = (TextView) findViewById(R.id.document_web_editcomment_tv);
        mCommentRecyclerView = (RecyclerView) findViewById(R.id.document_web_comment_recyclerview);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        mCommentRecyclerView.setLayoutManager(layoutManager);
        // The list size comes only from the filtered comment data, so the RecyclerView can skip
        // re-measuring itself when items change.
        mCommentRecyclerView.setHasFixedSize(true);
        adapter = new CommentRecyclerAdapter(DocumentWebviewActivity.this);
        adapter.isDocument();
        mCommentRecyclerView.setAdapter(adapter);
        TextView mMoreTv = (TextView) findViewById(R.id.document_web_more_comment);

        mEditCommentTv.setOnClickListener(this);
        mMoreTv.setOnClickListener(this);

        //网页
        mWebView = (WebView) findViewById(R.id.document_webview);
        WebSettings webSettings = mWebView.getSettings();
        // getSettings is null-checked before JavaScript and DOM storage are turned on for the
        // loaded HTML.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中加载链接
                view.loadUrl(url);
                return true;

            }

            @Override//证书错误时不继续加载
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler stops the load on any certificate error, with no prompt
                // and no retry.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is set GONE. For lower values the bar becomes VISIBLE only if it
                // is currently INVISIBLE, so a bar already set GONE stays hidden while the value
                // keeps updating.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {//开始加载网页时显示进度条
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        // With a null base URL the HTML string is loaded directly, as text/html in utf-8.
        mWebView.loadDataWithBaseURL(null, this.mWebContent, "text/html", "utf-8", null);

        // The carousel is built at once from mSmallList. The banner and comment requests fill
        // their views and flags later, when their callbacks run.
        setupBannerView();
        getDocumentBanner();//Banner广告拉取
        getCommentListData();
    }

    //根据具体类型确定哪个分享按钮显示
    private void updateShareUI() {
        // Fee type "01" shows the invite-friends entry and hides the generic share entry; any
        // other value, null included, does the reverse. With no bean or story, neither view is
        // touched and both keep their layout visibility.
        if (maudioArticledBean == null) {
            return;
        }
        StoryBean mStory = maudioArticledBean.story;
        if (mStory == null) {
            return;
        }
        if ("01".equals(mStory.getFeetype())) {
            mShareFriendsView.setVisibility(View.VISIBLE);
            mShareView.setVisibility(View.GONE);
        } else {
            mShareFriendsView.setVisibility(View.GONE);
            mShareView.setVisibility(View.VISIBLE);
        }
    }

    //更新音频数据
    private void setAudioUIData() {
        // Goes through getStoryData, so a story without an icon URL counts as having no audio. The
        // block also needs a voice URL and voicetype 4, and any other case returns before the
        // layout is made visible.
        StoryBean mStory = getStoryData();
        if (mStory == null || TextUtils.isEmpty(mStory.getVoiceurl())) {
            return;
        }
        if (mStory.getVoicetype() != 4) {
            return;
        }

        this.isHaveAudio = true;
        mAudioLayout.setVisibility(View.VISIBLE);
        // ic_document_play is set only when the service is playing and the playing story has this
        // story's id. Every other case, including nothing playing, sets ic_document_pause;
        // onEventPlayState uses the same mapping.
        if (MusicServiceUtil.isPlaying()) {
            StoryBean mStoryBean = PlayingControlHelper.getPlayingStory();
            if (mStoryBean != null && mStoryBean.getStoryid() == mStory.getStoryid()) {
                mAudioPlayIv.setImageResource(R.drawable.ic_document_play);
            } else {
                mAudioPlayIv.setImageResource(R.drawable.ic_document_pause);
            }
        } else {
            mAudioPlayIv.setImageResource(R.drawable.ic_document_pause);
        }

        //设置音频名称 和时间
        mAudioNameTv.setText(mStory.getStoryname());
        // Converts the story's duration through CommonUtils.getDuration before it is shown next to
        // the audio name.
        mAudioTimeTv.setText(CommonUtils.getDuration(mStory.getDuration()));
    }

    //播放状态监听事件
    @Override
    @Subscribe
    public void onEventPlayState(EXOPlayStateEvent playStateEvent) {
        // Runs for each playback state event received through the Subscribe annotation. It reads
        // the story directly, without the icon or voicetype checks of getStoryData and
        // setAudioUIData, so only the voice URL decides whether the icon is updated.
        if (maudioArticledBean == null) {
            return;
        }
        StoryBean mStory = maudioArticledBean.story;
        if (mStory == null) {
            return;
        }
        if (TextUtils.isEmpty(mStory.getVoiceurl())) {
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            StoryBean mStoryBean = PlayingControlHelper.getPlayingStory();
            if (mStoryBean == null || mStoryBean.getStoryid() != mStory.getStoryid()) {
                mAudioPlayIv.setImageResource(R.drawable.ic_document_pause);
            } else {
                mAudioPlayIv.setImageResource(R.drawable.ic_document_play);
            }
        } else {
            mAudioPlayIv.setImageResource(R.drawable.ic_document_pause);
        }
        // Inherited refresh that runs after the local icon update on every event that gets past
        // the checks.
        freshPlayingIcon();
    }

    //只有带图标的题目才视为有效
    private StoryBean getStoryData() {
        // Returns the story only when it has a non-empty icon URL. Callers treat null as no story,
        // so the comment, invite and audio actions all do nothing for a story without an icon.
        if (maudioArticledBean == null) {
            return null;
        }
        StoryBean mStory = maudioArticledBean.story;
        if (mStory == null || TextUtils.isEmpty(mStory.getIconurl())) {
            return null;
        }
        return mStory;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.document_web_wx_iv://微信好友
                this.innerWxShare();
                break;
            case R.id.document_web_circle_iv://微信朋友圈
                this.innerCirlShare();
                break;
            case R.id.document_web_editcomment_tv://编辑评论
            // Both views follow one path. They differ only in the analytics event logged before
            // StoryCommentListActivity opens with the story as a Parcelable under "story_data".
            case R.id.document_web_more_comment://更多
                StoryBean mStory = getStoryData();
                if (mStory == null) {
                    return;
                }
                if (v.getId() == R.id.document_web_editcomment_tv) {//编辑评论
                    AnalysisBehaviorPointRecoder.story_manuscript_msg_click(getPonitJson(""));
                } else {
                    AnalysisBehaviorPointRecoder.story_manuscript_msg_all_click(getPonitJson(""));
                }
                Intent intent = new Intent(this, StoryCommentListActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("story_data", mStory);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            case R.id.document_web_banner_iv:
                AnalysisBehaviorPointRecoder.story_manuscript_ad_click(getPonitJson(""));
                // The tag is the AdBanner set in getDocumentBanner's callback, in the same step
                // that makes this view visible.
                AdBanner mAdBanner = (AdBanner) v.getTag();
                KaishuJumpUtils.jumpAdBanner_DocumentWebviewActivity(context, mAdBanner);
                break;
            case R.id.view_share:
                popShareSheet(getPonitJson(""), "story_manuscript");
                break;
            case R.id.view_friends:
                StoryBean mStoryBean = getStoryData();
                if (mStoryBean == null) {
                    return;
                }
                // Type 0 makes the inviteFriends callback open the friends dialog once the invite
                // data has arrived.
                inviteFriends(mStoryBean, 0);
                break;
            case R.id.document_web_audio_control_iv://音频
                StoryBean mStoryAudio = getStoryData();
                if (mStoryAudio == null || TextUtils.isEmpty(mStoryAudio.getVoiceurl())) {
                    return;
                }
                AnalysisBehaviorPointRecoder.story_manuscript_audio_click(getPonitJson(""));//audio点击
                // If this page's story is the one playing, the tap pauses it. If another story is
                // playing or nothing plays, playExistUrl starts this story's voice URL, and
                // freshPlayingIcon then updates the icon.
                if (MusicServiceUtil.isPlaying()) {
                    StoryBean mStoryBean1 = PlayingControlHelper.getPlayingStory();
                    //正在播放的内容是否是当前页面的内容
                    if (mStoryBean1 != null && mStoryBean1.getStoryid() == mStoryAudio.getStoryid()) {
                        MusicServiceUtil.pausePlay(this.getContext());
                    } else {
                        PlayingControlHelper.playExistUrl(getContext(), mStoryAudio.getVoiceurl());
                    }
                } else {
                    PlayingControlHelper.playExistUrl(getContext(), mStoryAudio.getVoiceurl());
                }
                freshPlayingIcon();
                break;
            default:
                break;
        }
    }

    /**
     * Paid stories (fee type "01") first request invite data with type 2, and the callback opens
     * the circle share dialog. A missing story or a free one opens that inherited dialog at once.
     */
    private void innerCirlShare(){
        StoryBean mStoryBean = getStoryData();
        if (mStoryBean == null) {
            this.dialogPengyouquan();
            return;
        }
        if ("01".equals(mStoryBean.getFeetype())) {//收费内容
            inviteFriends(mStoryBean, 2);
        } else {
            this.dialogPengyouquan();
        }
    }

    /**
     * Same flow as innerCirlShare, but type 1 makes the callback open the friend share dialog.
     */
    private void innerWxShare(){
        StoryBean mStoryBean = getStoryData();
        if (mStoryBean == null) {
            this.dialogWeixinhaoyou();
            return;
        }
        if ("01".equals(mStoryBean.getFeetype())) {//收费内容
            inviteFriends(mStoryBean, 1);
        } else {
            this.dialogWeixinhaoyou();
        }
    }

    //获取评论
    private void getCommentListData() {
        // Needs only the story here, not its icon, so comments can load even when getStoryData
        // would return null.
        if (maudioArticledBean == null) {
            return;
        }
        StoryBean mStoryBean = maudioArticledBean.story;
        if (mStoryBean == null) {
            return;
        }
        HttpRequestHelper.storyCommentList(DiantiApplication.getMasterUserId(), mStoryBean.getStoryid(),
                "", "", "30", new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        CommentData mRequestData = CommentData.parse(response);
                        // A parse failure, a non-zero errcode or a missing result returns without
                        // touching any view. isHaveComment then stays false, and the page-ready
                        // event is not sent.
                        if (mRequestData == null || mRequestData.errcode != 0 || mRequestData.result == null) {
                            return mRequestData;
                        }
                        CommentPageInfo mPage = mRequestData.result.pageinfo;
                        if (mPage == null) {
                            return mRequestData;
                        }
                        List<Comment> mList = mPage.list;
                        // Stored before filtering, so the header shows the server's total rather
                        // than the number of rows shown.
                        mCommentCount = mPage.total_count;
                        if (mList != null && !mList.isEmpty()) {
                            operateCommentList(mList);
                        }
                        // Sent only on this successful path, after operateCommentList. The banner
                        // and audio flags it reports are the values they hold when this response
                        // arrives.
                        AnalysisBehaviorPointRecoder.story_manuscript_text_ready(getReadyPonitJson());
                        return mRequestData;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * Keeps only comments with istop or isboutique equal to 1. For example, a page of 30 with two
     * pinned and one featured comment adds 3 rows, while the header shows total_count, say 120.
     */
    private void operateCommentList(List<Comment> mList) {
        //过滤后的数据
        List<Comment> mListFilter = new ArrayList<>();
        //过滤操作
        for (Comment mComment : mList) {
            //提取置顶和加精评论
            if (mComment.istop == 1 || mComment.isboutique == 1) {
                mListFilter.add(mComment);
            }
        }

        // True when no comment qualifies, which hides the whole comment layout.
        boolean hasData = mListFilter.isEmpty();
        if (hasData) {
            mCommentLayout.setVisibility(View.GONE);
        } else {
            this.isHaveComment = true;
            mCommentLayout.setVisibility(View.VISIBLE);
            mCommentCountTv.setText("留言" + this.mCommentCount + "条");
            //只刷新置顶和加精的评论，但是数量以全部评论为准
            adapter.addAll(mListFilter);
            adapter.notifyDataSetChanged();
        }
    }

    //获取广告数据
    private void getDocumentBanner() {
        if (maudioArticledBean == null) {
            return;
        }
        PlayingArticle mPlayingArticle = maudioArticledBean.article;
        if (mPlayingArticle == null) {
            return;
        }
        // Only a positive article id triggers the request. Otherwise isHaveBanner can only be set
        // by the carousel.
        if (mPlayingArticle.articleid <= 0) {
            return;
        }
        HttpRequestHelper.getDocumentBanner(mPlayingArticle.articleid + "", new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AdBannerDT mAdBannerDT = AdBannerDT.parse(response);
                // A missing result, a non-zero errcode or an empty image URL each leave the banner
                // view and its tag unchanged.
                if (mAdBannerDT == null || mAdBannerDT.result == null) {
                    return mAdBannerDT;
                }
                if (mAdBannerDT.errcode != 0) {
                    return mAdBannerDT;
                }

                AdBanner mAdBanner = mAdBannerDT.result;
                String url = mAdBanner.imgurl;
                if (TextUtils.isEmpty(url)) {
                    return mAdBannerDT;
                }
                // Shared with setupBannerView, so either the carousel or this ad image can set it;
                // getReadyPonitJson reports it under "is_text_show".
                isHaveBanner = true;
                mBannerIv.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(url);
                mBannerIv.setImageURI(uri);
                mBannerIv.setTag(mAdBannerDT.result);
                return mAdBannerDT;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    //作者初始化
    private void setAutorData() {
        if (maudioArticledBean == null) {
            mAuthorLayout.setVisibility(View.GONE);
            return;
        }
        AudioArticledBean.Author mAuthor = maudioArticledBean.author;
        if (mAuthor == null) {
            mAuthorLayout.setVisibility(View.GONE);
            return;
        }
        // Both booleans are true when the field is empty. The block is hidden only when the
        // nickname and the avatar URL are both empty.
        boolean hasName = TextUtils.isEmpty(mAuthor.nickname);
        boolean hasIcon = TextUtils.isEmpty(mAuthor.headimgurl);
        if (hasName && hasIcon) {
            mAuthorLayout.setVisibility(View.GONE);
            return;
        }
        mAuthorLayout.setVisibility(View.VISIBLE);
        // With only a nickname, the layout is shown and the avatar keeps its layout default; the
        // name and description are set either way.
        if (!TextUtils.isEmpty(mAuthor.headimgurl)) {
            Uri uri = Uri.parse(mAuthor.headimgurl);
            mAuthorIv.setImageURI(uri);
        }
        mAuthorNameTv.setText(mAuthor.nickname);
        mAuhorDescTv.setText(mAuthor.authordescribe);
    }

    //页面加载完成的埋点数据
    private String getReadyPonitJson() {
        // Returns an empty string unless the article and the story are both present, so the event
        // then has no payload.
        if (maudioArticledBean == null) {
            return "";
        }
        PlayingArticle mPlayingArticle = maudioArticledBean.article;
        if (mPlayingArticle == null) {
            return "";
        }
        StoryBean mStoryBean = maudioArticledBean.story;
        if (mStoryBean == null) {
            return "";
        }

        JSONObject json = new JSONObject();
        // Each flag becomes "Y" or "N". For example, comments shown, an ad loaded and no audio
        // give is_msg_show Y, is_text_show Y and is_audio_show N, while is_more_show is always
        // "N".
        json.put("is_msg_show", isHaveComment ? "Y" : "N");
        json.put("is_more_show", "N");
        json.put("is_text_show", isHaveBanner ? "Y" : "N");
        json.put("is_audio_show", isHaveAudio ? "Y" : "N");
        json.put("is_pic_show", isHaveBigPic ? "Y" : "N");

        json.put("text_id", mPlayingArticle.articleid + "");
        json.put("story-name", mStoryBean.getStoryname());
        json.put("story-id", mStoryBean.getStoryid());
        return json.toString();
    }

    //组装json
    private String getPonitJson(String shareType) {
        // Builds the identity payload used by the click, picture and share events. Like
        // getReadyPonitJson, it returns an empty string when the article or story is missing.
        if (maudioArticledBean == null) {
            return "";
        }
        PlayingArticle mPlayingArticle = maudioArticledBean.article;
        if (mPlayingArticle == null) {
            return "";
        }
        StoryBean mStoryBean = maudioArticledBean.story;
        if (mStoryBean == null) {
            return "";
        }

        JSONObject json = new JSONObject();

        json.put("text_id", mPlayingArticle.articleid + "");
        json.put("story-name", mStoryBean.getStoryname());
        json.put("story-id", mStoryBean.getStoryid());
        // share-type is added only for a non-empty argument. The click handlers pass "", and the
        // share result handlers pass a label for each platform.
        if (!TextUtils.isEmpty(shareType)) {
            json.put("share-type", shareType);
        }
        return json.toString();
    }

    //初始化轮播图
    private void setupBannerView() {
        // With no images the carousel area is hidden and the flag stays false. Otherwise the area
        // is shown and one page is built per small URL.
        if (mSmallList == null || mSmallList.isEmpty()) {
            view_loop.setVisibility(View.GONE);
            return;
        }
        this.isHaveBanner = true;
        view_loop.setVisibility(View.VISIBLE);
        mConvenientBanner.setPages(
                new CBViewHolderCreator<DocumentWebHolderAdapter>() {
                    @Override
                    public DocumentWebHolderAdapter createHolder() {
                        // Called by ConvenientBanner to create a view holder for the carousel
                        // pages.
                        return new DocumentWebHolderAdapter(DocumentWebviewActivity.this.getContext());
                    }
                }, mSmallList)
                .setOnItemClickListener(this)
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // position is zero-based, so the first of three pages reads "1/3".
                        tv_indicator_count.setText((position + 1) + "/" + mSmallList.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    /**
     * 邀请好友
     */
    private void inviteFriends(final StoryBean mStoryBean, final int mShareType) {
        // A successful response with errcode 0 dispatches on mShareType: 0 opens the friends
        // dialog, 1 the friend share dialog and 2 the circle dialog. Other values only store the
        // data. onError shows a toast and leaves mInviteFriendData unchanged.
        HttpRequestHelper.inviteFriends(mStoryBean.getStoryid(), new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("获取请客题目信息失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                mInviteFriendData = InviteFriendBean.parse(response);
                if (mInviteFriendData != null && mInviteFriendData.errcode == 0) {
                    if (mShareType == 0) {//好友邀请
                        popFriendsDialog();
                    } else if (mShareType == 1) {//朋友
                        dialogWeixinhaoyou();
                    } else if (mShareType == 2) {//朋友圈
                        dialogPengyouquan();
                    }
                }
                return mInviteFriendData;
            }
        });
    }

    private void popFriendsDialog() {
        if (mInviteFriendData == null || mInviteFriendData.result == null) {
            return;
        }
        // Gives the dialog 40dp side margins, converted to pixels.
        int mWidth = CommonUtils.dp2px(40);
        ViewHolder holder = new ViewHolder(R.layout.newyear_friends_dialog);
        // The dialog is built once and reused. The ViewHolder made on each call is used only the
        // first time, while the texts and listeners below are set again on every call.
        if (pulsdialog == null) {
            pulsdialog = DialogPlus.newDialog(this.getContext())
                    .setContentHolder(holder)
                    .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setGravity(Gravity.CENTER)
                    .setMargin(mWidth, 0, mWidth, 0)
                    .setOnDismissListener(null)
                    .setBackgroundColorResId(R.color.transparent)
                    .setOnCancelListener(null)
                    .setExpanded(false)
                    .setCancelable(true)
                    .create();
        }
        TextView mTextView = (TextView) pulsdialog.findViewById(R.id.invite_friend_story_kb_tv);
        double mKb = mInviteFriendData.result.kb;
        TextView mTVTitle = (TextView) pulsdialog.findViewById(R.id.invite_friend_title_tv);

        // voicetype 4 or a positive kb selects the free-listen title and text; all other cases get
        // the listen-together wording.
        if (mInviteFriendData.result.voicetype == 4 || mKb > 0) {
            mTVTitle.setText("请朋友免费看");
            mTextView.setText("感谢您购买此内容" + "\n" +
                    "您可请5个朋友免费收听");
        } else {
            mTVTitle.setText("请小伙伴一起听");
            mTextView.setText("同学，星光学苑想请你把题目分享给\n" +
                    "5个小伙伴，邀请他们和你一起听");
        }

        // A positive kb replaces the text just set with one that adds the product name and the kb
        // value formatted by CommonUtils.getEffectiveNum.
        if (mKb > 0) {
            mTextView.setText("感谢您购买此内容" + "\n" +
                    "您可请5个朋友免费收听" + "\n"
                    + "好友购买《" + mInviteFriendData.result.productname + "》 你可得" + CommonUtils.getEffectiveNum(mKb) + "点币");
        }

        View mWxView = pulsdialog.findViewById(R.id.ll_wx);
        View mPyqView = pulsdialog.findViewById(R.id.ll_pyq);
        View mCloseView = pulsdialog.findViewById(R.id.viewclose);
        // Each share button closes the dialog before opening its share dialog; the close view only
        // dismisses.
        mPyqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pulsdialog != null) {
                    pulsdialog.dismiss();
                }
                dialogPengyouquan();
            }
        });
        mWxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pulsdialog != null) {
                    pulsdialog.dismiss();
                }
                dialogWeixinhaoyou();
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pulsdialog != null) {
                    pulsdialog.dismiss();
                }
            }
        });

        pulsdialog.show();
    }

    /**
     * Flags that getReadyPonitJson turns into Y/N values. Each starts false and is set by the
     * matching setup step or callback.
     */
    private boolean isHaveBigPic;
    private boolean isHaveComment;
    private boolean isHaveBanner;
    private boolean isHaveAudio;

    @Override
    protected void popShareSheet(String ponitjson, String pageName) {
        super.popShareSheet(ponitjson, pageName);
    }

    @Override
    protected String getUmPageRealName() {
        return mTitle;//友盟统计的页面名称，采用真实名称来处理
    }

    @Override
    public void onItemClick(int position) {
        // Taps are ignored when there are no big images. Otherwise both lists, the tapped index
        // and the analytics payload go to DocPhotoBrowserActivity.
        if (mBigList.size() > 0) {
            Log.e("docweb", "item_position=" + position);
            AnalysisBehaviorPointRecoder.story_manuscript_pic_click(getPonitJson(""));//图片点击
            Intent mIntent = new Intent(DocumentWebviewActivity.this.context, DocPhotoBrowserActivity.class);
            mIntent.putStringArrayListExtra("key_list", mSmallList);
            mIntent.putStringArrayListExtra("key_big_list", mBigList);
            mIntent.putExtra("key_position", position);
            mIntent.putExtra("key_pointjson", getPonitJson(""));//传递埋点数据
            startActivity(mIntent);
        }
    }

    @Override
    protected void doshare(final SHARE_MEDIA platform) {
        StoryBean mStoryBean = getStoryData();
        String feetype = "00";
        if (mStoryBean != null) {
            feetype = mStoryBean.getFeetype();
        }
        PlayingArticle mPlayingArticle = null;
        if (maudioArticledBean != null) {
            mPlayingArticle = maudioArticledBean.article;
        }

        // A finished share goes to shareSuccess and a cancelled one to shareFailed. An error only
        // closes the share dialog with the failure text and logs no analytics event.
        final UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                shareSuccess(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                dimissShareDialog(getString(R.string.share_failed_text));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                shareFailed(platform);
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }
        };

        //referid
        String mReferId = "";
        MasterUser mUser = DiantiApplication.getMasterUser();
        // The referrer id is filled only when the logged-in user has a non-empty nickname;
        // otherwise links carry an empty referid.
        if (mUser != null && !TextUtils.isEmpty(mUser.getNickname())) {
            mReferId = mUser.getUserid();
        }

        // A paid story with invite data leaves through the short-link path. A paid story without
        // invite data falls through to the plain link below.
        if ("01".equals(feetype) && mInviteFriendData != null) {//只要收费内容才需要处理 短网址
            JSONObject json = new JSONObject();
            json.put("type", "treat");
            json.put("accountType", "2");
            json.put("treatId", mInviteFriendData.result.inviteid + "");
            json.put("referid", mReferId);
            String url = "http://weixin.studio.example/mp/" + HttpRequestHelper.getOauthString() + "?appid=YOUR_WECHAT_APP_ID&redirect_uri=" + HttpRequestHelper.getH5ShareRequestUrl() + "&scope=snsapi_userinfo&custom=" + json.toString();
            getShareShortUrl(platform, url, umShareListener);
            return;
        }

        UMImage image;
        UMWeb web = null;
        UMusic mUMusic;
        String shareUrl = "";
        String description = "";
        String shareContent = "";
        // No story, or voicetype 4, gives an article link, which needs an article with a positive
        // id or the method returns without sharing. Any other voicetype gives a story link with
        // the URL-encoded story name.
        if (mStoryBean == null || mStoryBean.getVoicetype() == 4) {//文章链接
            if (mPlayingArticle == null) {
                return;
            }
            if (mPlayingArticle.articleid <= 0) {//无效的文章ID
                return;
            }
            shareUrl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=article&articleid=" + mPlayingArticle.articleid + "&referid=" + mReferId;
        } else {//题目链接
            String storyName = mStoryBean.getStoryname();
            try {
                // UTF-8 is always available in Java, so the catch branch, which would keep the raw
                // name, is not expected to run.
                storyName = URLEncoder.encode(storyName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            shareUrl = HttpRequestHelper.getH5ShareRequestUrl() + "?type=story&id=" + mStoryBean.getStoryid() + "&storyName=" + storyName + "&referid=" + mReferId;
        }

        String iconUrl = null;
        // Any story that reaches here came from getStoryData and so has an icon, which means the
        // article icon is used only when there is no story. With neither a story nor an article,
        // nothing is shared.
        if (mStoryBean != null && !TextUtils.isEmpty(mStoryBean.getIconurl())) {
            iconUrl = mStoryBean.getIconurl();
        } else if (mPlayingArticle != null) {
            iconUrl = mPlayingArticle.iconurl;
        } else {
            return;
        }
        // An empty icon URL falls back to the app's launcher image resource.
        if (TextUtils.isEmpty(iconUrl)) {
            image = new UMImage(context, R.mipmap.launch_icon);//资源文件
        } else {
            image = new UMImage(context, iconUrl);
        }
        // SINA gets a web link plus text. The title and description are set only from a story;
        // without a story the text names the article, and that path needs an article.
        if (platform == SHARE_MEDIA.SINA) {
            web = new UMWeb(shareUrl);
            web.setThumb(image);  //缩略图
            if (mStoryBean == null) {
                if (mPlayingArticle == null) {
                    return;
                }
                shareContent = "#星光学苑#的《" + mPlayingArticle.articlename + "》讲得真好，推荐给各位小伙伴！(分享自@星光学苑)";
            } else {
                web.setTitle(mStoryBean.getStoryname());//标题
                web.setDescription(mStoryBean.getSubhead());//描述
                if (mStoryBean.getVoicetype() == 4) {//音频类型
                    shareContent = "#星光学苑#的《" + mStoryBean.getStoryname() + "》讲得真好，推荐给各位小伙伴！(分享自@星光学苑)";
                } else {
                    shareContent = "我很喜欢#星光学苑#上的《" + mStoryBean.getStoryname() + "》,推荐给各位宝妈宝爸们！(分享自@星光学苑)";
                }
            }
            new ShareAction((Activity) context).
                    setPlatform(platform).
                    setCallback(umShareListener).
                    withText(shareContent).
                    withMedia(web).
                    share();
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {//微信朋友圈
            // The circle share sends a story as music media. Its description is a fixed sentence
            // for voicetype 4 and the story subhead otherwise.
            if (mStoryBean != null) {//音频同步到朋友圈
                if (mStoryBean.getVoicetype() == 4) {
                    mUMusic = CommonUtils.createUmMedia(mStoryBean.getVoiceurl(), mStoryBean.getStoryname(), shareUrl, "这个课讲得真好，推荐给各位小伙伴！", image);
                } else {
                    mUMusic = CommonUtils.createUmMedia(mStoryBean.getVoiceurl(), mStoryBean.getStoryname(), shareUrl, mStoryBean.getSubhead(), image);
                }
                new ShareAction((Activity) context).
                        setPlatform(platform).
                        setCallback(umShareListener).
                        withMedia(mUMusic).
                        share();
            } else {//文章同步到朋友圈
                // Without a story the article is sent as a web link, and the same sentence serves
                // as both title and text.
                if (mPlayingArticle == null) {
                    return;
                }
                web = new UMWeb(shareUrl);
                web.setThumb(image);  //缩略图
                shareContent = "星光学苑的《" + mPlayingArticle.articlename + "》讲得真好，推荐给各位小伙伴！";
                web.setTitle(shareContent);//标题
                new ShareAction((Activity) context).
                        setPlatform(platform).
                        setCallback(umShareListener).
                        withText(shareContent).
                        withMedia(web).
                        share();
            }
        } else {
            // Every other platform follows the same split: a web link with a fixed description for
            // articles, and music media for stories.
            if (mStoryBean == null) {//文章类型
                if (mPlayingArticle == null) {
                    return;
                }
                web = new UMWeb(shareUrl);
                web.setTitle(mPlayingArticle.articlename);//标题
                web.setThumb(image);  //缩略图
                description = "星光学苑的这篇文章讲得真好，推荐给各位小伙伴！";
                shareContent = description;
                web.setDescription(description);//描述
                new ShareAction((Activity) context).
                        setPlatform(platform).
                        setCallback(umShareListener).
                        withText(shareContent).
                        withMedia(web).
                        share();
            } else {//音频类型

                if (mStoryBean.getVoicetype() == 4) {
                    mUMusic = CommonUtils.createUmMedia(mStoryBean.getVoiceurl(), mStoryBean.getStoryname(), shareUrl, "星光学苑的这个课讲得真好，推荐给各位小伙伴！", image);
                } else {
                    mUMusic = CommonUtils.createUmMedia(mStoryBean.getVoiceurl(), mStoryBean.getStoryname(), shareUrl, mStoryBean.getSubhead(), image);
                }
                new ShareAction((Activity) context).
                        setPlatform(platform).
                        setCallback(umShareListener).
                        withMedia(mUMusic).
                        share();
            }
        }
    }

    /**
     * Chooses the link that shareFeetypeStory sends, always falling back to the original URL. That
     * happens when there is no network, when the short URL comes back empty, or when the request
     * fails. A response with a non-zero errcode or no result returns without sharing anything.
     */
    private void getShareShortUrl(final SHARE_MEDIA platform, final String originurl, final UMShareListener umShareListener) {
        if (TextUtils.isEmpty(originurl)) {
            ToastUtil.showMessage("没有分享链接");
            return;
        }

        if (!CommonUtils.isNetworkAvailable()) {//网络不可用，返回原生网址
            this.shareFeetypeStory(platform, originurl, umShareListener);
            return;
        }

        HttpRequestHelper.getShortShareUrl(originurl, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ShareShortBean mShareShortBean = ShareShortBean.parse(response);
                if (mShareShortBean == null || mShareShortBean.result == null || mShareShortBean.errcode != 0) {
                    return mShareShortBean;
                }
                Log.e("docweb", "playing share url=" + mShareShortBean.result.shorturl);
                if (TextUtils.isEmpty(mShareShortBean.result.shorturl)) {
                    //那么就使用原生网址
                    shareFeetypeStory(platform, originurl, umShareListener);
                } else {
                    shareFeetypeStory(platform, mShareShortBean.result.shorturl, umShareListener);
                }
                return mShareShortBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {//错误的话直接使用原生网址
                // The superclass runs its own error handling first, and the share then goes ahead
                // with the original link.
                super.onError(call, e, id);
                shareFeetypeStory(platform, originurl, umShareListener);
            }
        });
    }

    //具体处理
    private void shareFeetypeStory(SHARE_MEDIA platform, String shorturl, UMShareListener umShareListener) {
        // Needs a story currently held by PlayingControlHelper, not this page's story, plus invite
        // data; if either is missing nothing is shared.
        StoryBean playingStory = PlayingControlHelper.getPlayingStory();
        if (playingStory == null || mInviteFriendData == null || mInviteFriendData.result == null) {
            return;
        }
        String storyname = mInviteFriendData.result.storyname;
        String productname = mInviteFriendData.result.productname;
        UMImage image;
        String iconUrl = mInviteFriendData.result.iconurl;
        if (TextUtils.isEmpty(iconUrl)) {
            image = new UMImage(context, R.mipmap.launch_icon);//资源文件
        } else {
            image = new UMImage(context, iconUrl);
        }
        UMWeb web = new UMWeb(shorturl);
        web.setThumb(image);  //缩略图
        // The circle title and description use the playing story's name. Other platforms take the
        // story and product names from the invite data, and the description wording depends on its
        // voicetype.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            String description = "《" + playingStory.getStoryname() + "》讲得真好，限量5个免费名额，快来抢！";
            web.setTitle(description);//标题
            web.setDescription(description);//描述
        } else {
            web.setTitle("请你听《" + storyname + "》");//标题
            if (mInviteFriendData.result.voicetype == 4) {
                web.setDescription("《" + productname + "》的这节课讲得真好，推荐给你，请你免费看！");//描述
            } else {
                web.setDescription("《" + productname + "》的这个题目，我很喜欢，推荐给你，请你免费看！");//描述
            }
        }
        // An empty ShareContent is set before the web media, so the shared content is just the
        // link, its title, description and thumbnail.
        new ShareAction((Activity) context).
                setPlatform(platform).
                setCallback(umShareListener).
                setShareContent(new ShareContent()).
                withMedia(web).
                share();
    }

    /**
     * Reached from onCancel. It closes the share dialog with the cancel text, then logs a cancel
     * event with a share-type label for WEIXIN, WEIXIN_CIRCLE, QQ or SINA; other platforms only
     * close the dialog.
     */
    private void shareFailed(SHARE_MEDIA platform) {
        dimissShareDialog(getString(R.string.share_cancel_text));
        switch (platform) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.share_shareCancel("story_manuscript", getPonitJson("分享好友"), "story_manuscript");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.share_shareCancel("story_manuscript", getPonitJson("分享朋友圈"), "story_manuscript");
                break;
            case QQ:
                AnalysisBehaviorPointRecoder.share_shareCancel("story_manuscript", getPonitJson("QQ"), "story_manuscript");
                break;
            case SINA:
                AnalysisBehaviorPointRecoder.share_shareCancel("story_manuscript", getPonitJson("微博"), "story_manuscript");
                break;
            default:
                break;

        }
    }

    /**
     * Reached from onResult. It closes the share dialog with the success text, then logs a success
     * event with the same platform labels as shareFailed.
     */
    private void shareSuccess(SHARE_MEDIA platform) {
        dimissShareDialog(getString(R.string.share_success_text));
        switch (platform) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.share_shareSuccess("story_manuscript", getPonitJson("分享好友"), "story_manuscript");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.share_shareSuccess("story_manuscript", getPonitJson("分享朋友圈"), "story_manuscript");
                break;
            case QQ:
                AnalysisBehaviorPointRecoder.share_shareSuccess("story_manuscript", getPonitJson("QQ"), "story_manuscript");
                break;
            case SINA:
                AnalysisBehaviorPointRecoder.share_shareSuccess("story_manuscript", getPonitJson("微博"), "story_manuscript");
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }
}
