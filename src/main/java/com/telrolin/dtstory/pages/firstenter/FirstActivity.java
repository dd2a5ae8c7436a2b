/*
 * Shows a full-screen splash and then decides which screen the app opens next. initView starts the
 * downloader and music services and loads the stored launch count and daily banner counters. It
 * then checks whether the launching intent's data URI names a known target. tokenLogic fetches and
 * stores a token when none is saved, and afterwards either routes the link through
 * dispatchActivity2 or runs doSomeThinglzm, which may show a start-page banner with a skip
 * countdown. Every route ends in a goto method guarded by the shared haveStartActivity flag, or in
 * the GO_NEXT_FROM_SLASH message that mHandler turns into goFromSlash.
 */
package com.telrolin.dtstory.pages.firstenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.AdBannerListData;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.SessionTokenDeviceIdBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.list.XiaozhishiMoreListActivity;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.receiver.NetWorkChangeReceiver;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.TokenUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.FileDownloader;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Splash activity: its base-class hooks give no title, no status bar and no fragment container.
 */
public class FirstActivity extends KSAbstractActivity {

    @Override
    protected String getTitleName() {
        return null;
    }

    /**
     * Supplies the fixed page-name string the base class asks for.
     */
    @Override
    protected String getUmPageName() {
        return "闪屏页面";
    }

    @Override
    protected boolean isStatusBar() {
        return false;
    }

    @Override
    protected void setContentViewBefore() {
        // Runs in the base class's pre-layout hook, so the fullscreen flag is set before the
        // splash layout is inflated. This matches isStatusBar returning false.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    /**
     * Delay in milliseconds before the default advance when no banner is shown: 2000 ms, or two
     * seconds.
     */
    private final int WAIT_MILLIS = 2000;
    /**
     * The only message code mHandler acts on. Every delayed goto removes pending copies of it so
     * the default advance cannot also fire.
     */
    private final int GO_NEXT_FROM_SLASH = 100;
    /**
     * Stored launch count as a string. An empty string means no earlier launch; goFromSlash writes
     * the next value.
     */
    private String mLoginNumber;
    /**
     * Created on the thread that builds the activity. Messages whose what equals
     * GO_NEXT_FROM_SLASH call goFromSlash, and all other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_NEXT_FROM_SLASH:
                    goFromSlash();
                    break;
            }
        }
    };

    /**
     * Immediate form: returns at once if some route already started. Otherwise it marks the flag,
     * starts the tag story list without the extra option, and finishes the splash.
     */
    private void gotoTagActivity(final TagBean tagBean) {
        if (haveStartActivity) return;
        haveStartActivity = true;
        TagStoryListActivity.startActivity(getContext(), tagBean, false);
        finish();
    }

    /**
     * Delayed form: cancels the pending default advance, then posts a runnable. The runnable is
     * not a GO_NEXT_FROM_SLASH message, so later removeMessages calls do not cancel it, but the
     * flag check still stops a second start.
     */
    private void gotoTagActivity(final TagBean tagBean, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoTagActivity(tagBean);
            }
        }, delayMillis);
    }

    /**
     * Opens the product detail screen once, passing no extra argument and the source tag
     * "firstActivity", and then finishes.
     */
    private void gotoVipDetailActivity(final CommonProductsBean productsBean) {
        if (haveStartActivity) return;
        haveStartActivity = true;
        VipProductDetailActivity.startActivity(getContext(), productsBean, null, "firstActivity");
        finish();
    }

    /**
     * Same cancel-then-post pattern as the other delayed routes, for the product detail screen.
     */
    private void gotoVipDetailActivity(final CommonProductsBean productsBean, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoVipDetailActivity(productsBean);
            }
        }, delayMillis);
    }

    /**
     * Opens the album story list once for the album built from the link, and then finishes.
     */
    private void gotoStoryListActivity(final AblumBean albumData) {
        if (haveStartActivity) return;
        haveStartActivity = true;
        SystemAblumListActivity.startActivity(getContext(), albumData);
        finish();
    }

    private void gotoStoryListActivity(final AblumBean albumData, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoStoryListActivity(albumData);
            }
        }, delayMillis);
    }

    /**
     * Opens the full VIP product list once, and then finishes.
     */
    private void gotoVipListActivity() {
        if (haveStartActivity) return;
        haveStartActivity = true;
        CommonUtils.startActivity(AllVipProductActivity.class, getContext());
        finish();
    }

    private void gotoVipListActivity(long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoVipListActivity();
            }
        }, delayMillis);
    }

    /**
     * Loads the story by id and, on a valid reply, plays it as a one-item list and opens the
     * player. For a null bean or an id of 0 or less it only shows a message.
     */
    public void clickStory(StoryBean storyBean, final Context context) {
        if (storyBean != null && storyBean.getStoryid() > 0) {
            int storyid = storyBean.getStoryid();
            // The request is asynchronous, so the splash stays open until one of the three
            // callbacks below runs.
            HttpRequestHelper.getStoryInfo(storyid, new StringCallbackRequestCall() {
                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    StoryBean storyBean = StoryBean.parse(response);
                    // The reply counts as valid only when it parses, errcode is 0 and result is
                    // present. Anything else falls through to the main-tab fallback.
                    if (storyBean != null && storyBean.errcode == 0 && storyBean.result != null) {
                        StoryBean data = storyBean.result;
                        List<StoryBean> storyBeanList = new ArrayList<>();
                        storyBeanList.add(data);
                        // The album is cleared, then title, list and start index 0 are set, and
                        // only then play is called. This way play sees the new single-story queue.
                        PlayingControlHelper.setAblumBean(null);
                        PlayingControlHelper.setTitle(data.getStoryname());
                        PlayingControlHelper.setPlayingList(storyBeanList);
                        PlayingControlHelper.setPlayFrom(0);
                        PlayingControlHelper.play(context);
                        CommonUtils.startActivity(StoryPlayingActivity.class, context);
                        finish();
                        return storyBean;
                    }
                    // gotoPlayerActivity set the flag before this request. Resetting it lets
                    // gotoMainTabActivity pass its guard instead of returning.
                    haveStartActivity = false;
                    gotoMainTabActivity();
                    return null;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    haveStartActivity = false;
                    gotoMainTabActivity();
                }

                @Override
                public void netError() {
                    haveStartActivity = false;
                    gotoMainTabActivity();
                }
            });
        } else {
            ToastUtil.showMessage("题目信息异常");
        }
    }
    /**
     * Sets the flag before the asynchronous story request, so no other route can start while it
     * loads. clickStory clears the flag again on failure.
     */
    private void gotoPlayerActivity(final StoryBean storyBean) {
        if (haveStartActivity) return;
        haveStartActivity = true;
        clickStory(storyBean, getContext());
    }

    /**
     * Delayed form of the player route. dispatchActivity2 calls the immediate form instead.
     */
    private void gotoPlayerActivity(final StoryBean storyBean, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoPlayerActivity(storyBean);
            }
        }, delayMillis);
    }

    /**
     * Delayed main-tab route carrying a web URL. The link branch calls it with a 500 ms delay.
     */
    private void gotoMainTabActivity(final String webURL, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainTabActivity(webURL);
            }
        }, delayMillis);
    }

    /**
     * Delayed main-tab route for a tab index. The link branches pass 0, 1 or 2 with a 1000 ms
     * delay.
     */
    private void gotoMainTabActivity(final int selectIndex, long delayMillis) {
        if (mHandler == null)
            return;

        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainTabActivity(selectIndex);
            }
        }, delayMillis);
    }

    private void gotoMainTabActivity(final int selectIndex) {//以下两个方法功能类似，位置也相类似，是否可以合为一个方法
        if (haveStartActivity) return;
        haveStartActivity = true;
        MainTabActivity.startActivity(getContext(), selectIndex);
        finish();
    }

    /**
     * Like the index form, but passes a web URL to the main tab.
     */
    private void gotoMainTabActivity(final String webURL) {
        if (haveStartActivity) return;
        haveStartActivity = true;
        MainTabActivity.startActivity(getContext(), webURL);
        finish();
    }

    /**
     * One-shot flag shared by every guarded route, so at most one target starts even when timers,
     * clicks and callbacks race. Failure paths reset it before falling back.
     */
    private boolean haveStartActivity = false;

    /**
     * The default route: main tab index 0.
     */
    private void gotoMainTabActivity() {
        gotoMainTabActivity(0);
    }

    /**
     * Opens the install guide without checking or setting haveStartActivity.
     */
    private void gotoFirstInstallActivity() {
        CommonUtils.startActivity(FirstInstallGuideActivity.class, context);
        finish();
    }

    /**
     * Handles the default advance. It drops duplicate pending messages, then routes by launch
     * count. The count must already be loaded by initView, or equals fails on null.
     */
    private void goFromSlash() {
        mHandler.removeMessages(GO_NEXT_FROM_SLASH);
        // An empty count means first launch: go to the guide and store "1".
        if (mLoginNumber.equals("")) {
            gotoFirstInstallActivity();
            SPUtils.put("LOGIN_NUMBER", "1");
        } else {
            // Parses the count, adds one and stores it; for example "3" becomes "4". A non-numeric
            // stored value would make valueOf throw.
            SPUtils.put("LOGIN_NUMBER", Integer.valueOf(Integer.valueOf(mLoginNumber) + 1).toString());
            gotoMainTabActivity();
        }
    }

    /**
     * Loads the full-screen background from a local drawable through Fresco.
     */
    private void initView2() {
        SimpleDraweeView splash_background = (SimpleDraweeView)
                findViewById(R.id.splash_background);
        FrescoUtils.bindFrescoFromResource(splash_background, R.drawable.bg_splash);
    }

    private SimpleDraweeView mBannerIv;
    private TextView mTimeDownTv;

    /**
     * Wires the banner image and the skip label. Both stay hidden until getSplashData shows them,
     * and they are only wired when no link target was found.
     */
    private void initView3() {
        mBannerIv = (SimpleDraweeView) findViewById(R.id.splash_banner_iv);
        mBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSplashData sets the tag to the whole parsed list. Before a banner is shown
                // the tag is null and clicks do nothing.
                AdBannerListData banners = (AdBannerListData) v.getTag();
                if (banners == null) return;
                List<AdBanner> advs = banners.result.list;
                if (advs == null || advs.isEmpty())
                    return;

                AdBanner ablum = advs.get(0);
                if (ablum == null) return;
                AnalysisBehaviorPointRecoder.startup_click_link(ablum.title);
                // Hands the first banner to MainTabActivity through its static field just before
                // the main tab starts.
                MainTabActivity.mAdbannerDataFromFirstActivity = ablum;
                gotoMainTabActivity();
            }
        });
        mTimeDownTv = (TextView) findViewById(R.id.splash_time_down_tv);
        mTimeDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the shown banner, set by getSplashData. It is only needed for the
                // skip event, so a null tag still skips.
                final Object tag = v.getTag();
                if (tag != null) {
                    AdBanner ablum = (AdBanner) tag;
                    AnalysisBehaviorPointRecoder.startup_skip(ablum.title);
                }
                // Skips at once. goFromSlash removes any other pending GO_NEXT_FROM_SLASH, so the
                // advance runs only once from the queue.
                mHandler.sendEmptyMessage(GO_NEXT_FROM_SLASH);
            }
        });
    }

    private boolean bDispatchActivity = false;

    /**
     * Only detects a routable link and navigates nowhere. It matches the keywords as substrings of
     * the whole URI text, so a keyword anywhere, including host or query, counts. Example: text
     * containing "player" returns true.
     */
    private boolean dispatchActivity() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null) return false;
        String path = data.toString();
        if (TextUtils.isEmpty(path)) return false;
        if (path.contains(SCHEMAJUMP_HOME))
            return true;
        if (path.contains(SCHEMAJUMP_MMWK))
            return true;
        if (path.contains(SCHEMAJUMP_MYPAGE))
            return true;
        if (path.contains(SCHEMAJUMP_VIPLIST))
            return true;
        if (path.contains(SCHEMAJUMP_TAGLIST))
            return true;
        if (path.contains(SCHEMAJUMP_DETAILPAGE))
            return true;
        if (path.contains(SCHEMAJUMP_STORYLIST))
            return true;
        if (path.contains(SCHEMAJUMP_PLAYER))
            return true;
        if (path.contains(SCHEMAJUMP_LITTLEKNOWLEDGEPAGE))
            return true;
        if (path.contains(SCHEMAJUMP_MMWKKNOWLEDGEPAGE))
            return true;
        if (path.contains(SCHEMAJUMP_ACTIVITYDEEPLINK))
            return true;
        if (path.contains(SCHEMAJUMP_FEATURE))
            return true;
        return false;
    }

    /**
     * Link keywords, tested by substring. "mmwk" is also a prefix of "mmwkKnowledgePage", which
     * dispatchActivity2 handles explicitly.
     */
    public static final String SCHEMAJUMP_HOME = "home";
    public static final String SCHEMAJUMP_MMWK = "mmwk";
    public static final String SCHEMAJUMP_MYPAGE = "myPage";
    public static final String SCHEMAJUMP_VIPLIST = "vipList";
    public static final String SCHEMAJUMP_TAGLIST = "tagList";
    public static final String SCHEMAJUMP_DETAILPAGE = "detailPage";
    public static final String SCHEMAJUMP_STORYLIST = "storyList";
    public static final String SCHEMAJUMP_PLAYER = "player";
    public static final String SCHEMAJUMP_LITTLEKNOWLEDGEPAGE = "littleKnowledgePage";
    public static final String SCHEMAJUMP_MMWKKNOWLEDGEPAGE = "mmwkKnowledgePage";
    public static final String SCHEMAJUMP_ACTIVITYDEEPLINK = "activitydeeplink";
    public static final String SCHEMAJUMP_FEATURE = "feature";

    /**
     * Sets the flag before parseInt. A non-numeric id therefore throws with the flag already true,
     * which is why the callers' catch blocks reset it.
     */
    private void gotoXiaozhishiActivity(String idString, String name, boolean bLittleKnowledge) {
        if (haveStartActivity) return;
        haveStartActivity = true;
        XiaozhishiMoreListActivity.startActivity(getContext(),
                Integer.parseInt(idString), name, bLittleKnowledge);
        finish();
    }

    /**
     * Routes a link once the token step is done. Branches are tested in the order shown and the
     * first substring match wins. Returns true when a branch ran, and false when there is no URI,
     * no keyword, or a required parameter is empty.
     */
    private boolean dispatchActivity2() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data == null) return false;
        String path = data.toString();
        if (TextUtils.isEmpty(path))
            return false;

        // Delay in milliseconds for most link targets, 1000 ms. Each delayed route also cancels
        // any pending default advance.
        int delayMillis = 1000;
        if (path.contains(SCHEMAJUMP_HOME)) {
            gotoMainTabActivity(0, delayMillis);
        } else if (path.contains(SCHEMAJUMP_MMWK) && !path.contains(SCHEMAJUMP_MMWKKNOWLEDGEPAGE)) {
            gotoMainTabActivity(1, delayMillis);
        } else if (path.contains(SCHEMAJUMP_MYPAGE)) {
            gotoMainTabActivity(2, delayMillis);
        } else if (path.contains(SCHEMAJUMP_VIPLIST)) {
            gotoVipListActivity(delayMillis);
        } else if (path.contains(SCHEMAJUMP_TAGLIST)) {
            // Tag id and title go in as raw query strings. Any failure falls back to main tab
            // index 0.
            try {
                String id = data.getQueryParameter("id");
                String title = data.getQueryParameter("title");
                TagBean tagBean = new TagBean(id, title);
                gotoTagActivity(tagBean, delayMillis);
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainTabActivity(0, delayMillis);
            }
        } else if (path.contains(SCHEMAJUMP_DETAILPAGE)) {
            try {
                String id = data.getQueryParameter("id");
                String title = data.getQueryParameter("title");
                String type = data.getQueryParameter("type");
                CommonProductsBean commonProductsBean = new CommonProductsBean();
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric id or
                // type. The catch then routes to main tab index 0.
                commonProductsBean.setProductid(Integer.parseInt(id));
                commonProductsBean.setProductname(title);
                commonProductsBean.setContenttype(Integer.parseInt(type));
                gotoVipDetailActivity(commonProductsBean, delayMillis);
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainTabActivity(0, delayMillis);
            }
        } else if (path.contains(SCHEMAJUMP_STORYLIST)) {
            try {
                String id = data.getQueryParameter("id");
                String title = data.getQueryParameter("title");
                AblumBean ablumBean = new AblumBean();
                // A missing or non-numeric album id throws here and takes the main-tab fallback.
                ablumBean.setAblumid(Integer.parseInt(id));
                ablumBean.setAblumname(title);
                gotoStoryListActivity(ablumBean, delayMillis);
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainTabActivity(0, delayMillis);
            }
        } else if (path.contains(SCHEMAJUMP_PLAYER)) {
            try {
                String id = data.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    gotoMainTabActivity(0, delayMillis);
                    ToastUtil.showMessage("ID为空");
                    return false;
                }
                StoryBean storyBean = new StoryBean();
                storyBean.setStoryid(Integer.parseInt(id));
                // Unlike the other branches this runs at once, not after 1000 ms. clickStory's
                // network request then decides between player and main tab.
                gotoPlayerActivity(storyBean);
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainTabActivity(0, delayMillis);
            }
        } else if (path.contains(SCHEMAJUMP_LITTLEKNOWLEDGEPAGE)) {
            try {
                String id = data.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    gotoMainTabActivity(0, delayMillis);
                    ToastUtil.showMessage("小知识id为空");
                    return false;
                }
                String title = data.getQueryParameter("title");
                // A blank title is replaced by this branch's fixed default label; the
                // knowledge-page branch below has its own label.
                gotoXiaozhishiActivity(id, TextUtils.isEmpty(title) ? "题目小知识" : title, true);
            } catch (Exception e) {
                e.printStackTrace();
                // gotoXiaozhishiActivity may have set the flag before parseInt threw. Clearing it
                // lets the fallback route start.
                haveStartActivity = false;
                gotoMainTabActivity(0, delayMillis);
            }
        } else if (path.contains(SCHEMAJUMP_MMWKKNOWLEDGEPAGE)) {
            try {
                String id = data.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    gotoMainTabActivity(0, delayMillis);
                    ToastUtil.showMessage("题目id为空");
                    return false;
                }
                String title = data.getQueryParameter("title");
                gotoXiaozhishiActivity(id, TextUtils.isEmpty(title) ? "资讯小知识" : title, false);
            } catch (Exception e) {
                e.printStackTrace();
                // Same reset as the previous branch, for the same reason.
                haveStartActivity = false;
                gotoMainTabActivity(0, delayMillis);
            }
        } else if (path.contains(SCHEMAJUMP_ACTIVITYDEEPLINK)) {
            try {
                // The "link" parameter holds Base64 text. With an empty value only a message is
                // shown and this branch schedules no route.
                String id = data.getQueryParameter("link");
                if (TextUtils.isEmpty(id)) {
                    ToastUtil.showMessage("链接为空");
                    return false;
                }
                String title = data.getQueryParameter("title");
                TextUtils.isEmpty(title);
                // This 500 is passed as the delay in milliseconds, not as a message code.
                int msgWhat = 500;
                // Decodes the Base64 text with the platform default charset into the URL handed to
                // the main tab. A decode error lands in the catch, which schedules no route.
                String webURL = new String(Base64.decode(id, Base64.DEFAULT));
                gotoMainTabActivity(webURL, msgWhat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (path.contains(SCHEMAJUMP_FEATURE)) {
            try {
                String id = data.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    gotoMainTabActivity(0, delayMillis);
                    ToastUtil.showMessage("ID为空");
                    return false;
                }
                // Same handling as the player branch. A URI containing both keywords takes the
                // player branch, because that one is tested first.
                StoryBean storyBean = new StoryBean();
                storyBean.setStoryid(Integer.parseInt(id));
                gotoPlayerActivity(storyBean);
            } catch (Exception e) {
                e.printStackTrace();
                gotoMainTabActivity(0, delayMillis);
            }
        } else {
            return false;
        }
        return true;
    }

    /* 启动音频服务 */
    private void initMusicService() {
        MusicServiceUtil.bindMusicService(null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            FileDownloader.getImpl().bindService();
            initMusicService();
            NetWorkChangeReceiver.syncNetState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoginNumber = (String) SPUtils.get("LOGIN_NUMBER", "");
        // Defaults are a count of 1 and a last-show time of 0 when nothing is stored yet.
        bannerShowTimes = (int) SPUtils.get("start_page_banner_show_times", 1);
        long dateTime = (long) SPUtils.get("start_page_banner_lastest_show_time", 0L);
        Date lastDate = new Date(dateTime);
        Date nowDate = new Date(System.currentTimeMillis());
        // A time of 0 or less means no banner was ever shown, so it is treated as a different day.
        if (dateTime <= 0) {
            isSampleDay = false;
        } else {
            isSampleDay = CommonUtils.isSameDate(lastDate, nowDate);
        }
        // On a new day the counter restarts at 1 and is saved, giving a fresh daily allowance.
        if (!isSampleDay) {
            bannerShowTimes = 1;
            SPUtils.put("start_page_banner_show_times", bannerShowTimes);
        }

        initView2();
        bDispatchActivity = dispatchActivity();
        // Banner views are bound only without a link. doSomeThinglzm, which uses them, runs only
        // in that same case.
        if (!bDispatchActivity)
            initView3();
        tokenLogic();
    }

    private boolean isSampleDay;

    /**
     * With no saved token, requests initialization and stores the token, device id and session
     * code from the decrypted reply. Either way it refreshes user rights and then continues
     * navigation, to the link route or the normal splash.
     */
    private void tokenLogic() {
        String tokenString = TokenUtil.getToken();
        if (TextUtils.isEmpty(tokenString)) {
            HttpRequestHelper.requestInitialize(new StringCallbackRequestCall() {
                @Override
                public PublicUseBean onResponse(RequestCall call, String response, int id) {
                    final AESPublicBean aesPublicBean = AESPublicBean.parse(response);
                    SessionTokenDeviceIdBean sessionTokenDeviceIdBean = null;
                    if (aesPublicBean != null && aesPublicBean.result != null && aesPublicBean.errcode == 0) {
                        // The payload is AES-encrypted text. It is decrypted first and then parsed
                        // like a normal reply, and its fields are stored only when errcode is 0.
                        String decodtext = CommonNetRepUtil.aesDecoderResponse(aesPublicBean.result.data);
                        Log.e("lzm", "first_aes_result decoded");
                        sessionTokenDeviceIdBean = SessionTokenDeviceIdBean.parse(decodtext);
                        if (sessionTokenDeviceIdBean != null && sessionTokenDeviceIdBean.result != null && sessionTokenDeviceIdBean.errcode == 0) {
                            TokenUtil.putToken(sessionTokenDeviceIdBean.result.getToken());
                            TokenUtil.putDeviceid(sessionTokenDeviceIdBean.result.getDeviceid());
                            TokenUtil.putSessioncode(sessionTokenDeviceIdBean.result.getSessioncode());
                        }
                    }
                    // Runs whether or not the token was stored, so navigation always continues
                    // after a response.
                    CommonNetRepUtil.updateUserRightsInfo();
                    if (!bDispatchActivity)
                        doSomeThinglzm();
                    else
                        dispatchActivity2();
                    return sessionTokenDeviceIdBean;
                }
            });
        } else {
            CommonNetRepUtil.updateUserRightsInfo();
            if (!bDispatchActivity)
                doSomeThinglzm();
            else
                dispatchActivity2();
        }
    }

    private boolean isFirstPushData = false;
    private boolean isFirstPushChanner = false;
    /**
     * The seconds value shown on the skip label, counting down from 4.
     */
    int tempMids = 4;

    /**
     * Runs 5000 ms with 1000 ms ticks, and onTick also fires at start. The ticks show 4, 3, 2 and
     * 1; the fourth brings tempMids to 0 and sends the advance, roughly three seconds after start.
     */
    CountDownTimer mTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTimeDownTv.setText("跳过 " + tempMids + "s");
            tempMids--;
            if (tempMids == 0) {
                mHandler.sendEmptyMessage(GO_NEXT_FROM_SLASH);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * A first launch waits two seconds and then advances. A returning user fetches banner data
     * when it is a new day or the banner has shown at most 3 times today. Example: same day with
     * bannerShowTimes at 4 means no request and a plain two-second wait.
     */
    private void doSomeThinglzm() {
        if (!mLoginNumber.equals("")) {
            if (!isSampleDay || bannerShowTimes <= 3) {
                if (isFirstPushData && isFirstPushChanner)
                    mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
                else
                    getSplashData();
            } else {
                mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
        }
    }

    /**
     * Daily banner counter, reset to 1 each new day and raised after each show. Values 1, 2 and 3
     * allow a show, so at most three shows a day.
     */
    private int bannerShowTimes;

    /**
     * Fetches start-page banner data and shows only the first entry. A bad reply, an empty list,
     * an empty image or an unsupported type falls back to the two-second advance.
     */
    private void getSplashData() {
        HttpRequestHelper.getStartPageData(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {

                AdBannerListData banners = AdBannerListData.parse(response);
                if (banners != null && banners.errcode == 0) {

                } else {
                    mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
                    return null;
                }

                // When errcode is 0, result is assumed present; only its list is checked.
                List<AdBanner> advs = banners.result.list;
                if (advs == null || advs.isEmpty()) {
                    mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
                    return null;
                }

                AdBanner ablum = advs.get(0);
                // Only the first banner is used. Its content type and id must be supported for it
                // to be shown.
                boolean supportedType = KaishuJumpUtils.isSupportedType(ablum.contenttype, ablum.contentid);
                String imgURL = ablum.imgurl;
                if (TextUtils.isEmpty(imgURL) || !supportedType) {
                    mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
                    return banners;
                }

                AnalysisBehaviorPointRecoder.startup_show(ablum.title);
                // Makes both views visible and attaches the data the click handlers read from
                // their tags.
                mBannerIv.setVisibility(View.VISIBLE);
                mTimeDownTv.setVisibility(View.VISIBLE);
                mBannerIv.setTag(banners);
                mTimeDownTv.setTag(ablum);
                if (!TextUtils.isEmpty(imgURL)) {
                    mBannerIv.setImageURI(Uri.parse(imgURL));
                }
                if (mTimer != null) {
                    // The countdown, not WAIT_MILLIS, drives the advance once a banner is shown.
                    mTimer.start();
                }
                // Saves the show time and the raised count, so the same-day check on the next
                // launch limits further shows.
                SPUtils.put("start_page_banner_lastest_show_time", System.currentTimeMillis());
                ++bannerShowTimes;
                SPUtils.put("start_page_banner_show_times", bannerShowTimes);
                return banners;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mHandler.sendEmptyMessageDelayed(GO_NEXT_FROM_SLASH, WAIT_MILLIS);
            }

            @Override
            public void netError() {
                // On a network error it advances immediately, with no two-second wait.
                mHandler.sendEmptyMessage(GO_NEXT_FROM_SLASH);
            }
        });
    }

    /**
     * Cancels the countdown so onTick cannot touch views or send the advance after destruction.
     * Nulling it makes the null check in getSplashData skip a late start.
     */
    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        super.onDestroy();
    }
}
