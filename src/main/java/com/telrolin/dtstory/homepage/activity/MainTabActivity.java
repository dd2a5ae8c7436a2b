/*
 * Hosts the app's three-tab home screen: a ViewPager holding the story, news and mine fragments,
 * driven by a bottom navigation bar whose icons are drawn separately with Fresco. On creation it
 * registers on the event bus, binds the analysis service, checks the server for an app update and,
 * only when no update dialog is shown, asks for the once-per-day home advert popup. initView
 * builds the pager and tab bar, restores icon themes from a cached server response, then refreshes
 * them from the network. Red-dot badges on the news and mine tabs are repositioned from pixel
 * offsets computed once in rrr1 and toggled from the red-dot state request on every resume and tab
 * switch. Event-bus subscribers refresh fragments on login changes and start playback, and
 * onDestroy undoes the registrations.
 */
package com.telrolin.dtstory.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorServiceHelper;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.AdBanner;
import com.telrolin.dtstory.bean.AdBannerDT;
import com.telrolin.dtstory.bean.AnalysisEventItem;
import com.telrolin.dtstory.bean.HomeIcons;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ReddotStateInfo;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.VersionBeanData;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.event.AudioIconClickEvent;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.event.SkipToStoryEvent;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.fragment.HomeMineFragment;
import com.telrolin.dtstory.homepage.fragment.HomeStoryFragment;
import com.telrolin.dtstory.homepage.fragment.HomeWeikeFragment;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.web.CommonWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.FixedSpeedScroll;
import com.telrolin.dtstory.view.NoScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.shenfan.updateapp.UpdateService;

import org.greenrobot.eventbus.Subscribe;

public class MainTabActivity extends KSAbstractActivity {

    /**
     * Intent extra holding the tab index to show on start or on a new intent; absent means the
     * current showTabIndex is kept.
     */
    public static final String INITINDEX = "initIndex";

    /**
     * Intent extra holding a web url that schemaJump opens in a web view activity when it is not
     * empty.
     */
    public static final String SCHEMA_WEBURL = "schema_weburl";

    /**
     * Static flag that is true from onCreate until the end of onDestroy, so other code can check
     * whether an instance is alive.
     */
    public static boolean bExist = false;

    private BottomNavigationBar bottomNavigationBar;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private NoScrollViewPager mViewPager;

    private String[] mTitles = {"首页", "资讯", "我的"};

    private DialogPlus dialogHomeAdver;

    private DialogPlus mPopupDialog = null;

    private HomeStoryFragment storyFG;

    private HomeWeikeFragment weikeFG;

    private HomeMineFragment mineFG;

    /**
     * Tab index to select, taken from the intent and updated by every tab selection; initBottomTab
     * and onNewIntent select it on the bar.
     */
    private int showTabIndex = 0;

    private String mSchemaWebUrl = null;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the toast exits. For example, presses at t and t+1500
        // exit, but presses at t and t+2500 show the toast again and restart the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.toast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // showTabIndex is read before super.onCreate, so it is already set for any view setup the
        // base class performs during that call; initBottomTab compares against it.
        showTabIndex = getIntent().getIntExtra(INITINDEX, showTabIndex);

        super.onCreate(savedInstanceState);
        bExist = true;
        BusProvider.getInstance().register(this);
        initAnalyService();

        // The update check runs first; its callback decides whether the home advert popup is
        // requested at all.
        updateVersionFromServer();
        schemaJump();
    }

    private void schemaJump() {
        if (getIntent() != null) {
            // The url is stored in mSchemaWebUrl and opened only when it is non-empty; onNewIntent
            // calls this again after setIntent, so a later intent can open a new page.
            mSchemaWebUrl = getIntent().getStringExtra(SCHEMA_WEBURL);
            if (!TextUtils.isEmpty(mSchemaWebUrl)) {
                CommonWebviewActivity.startActivity(getContext(), "点题云课堂", mSchemaWebUrl);
            }
        }
    }

    private void initAnalyService() {
        AnalysisBehaviorServiceHelper.bindAnalysisService(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mViewPager is null until initView has run. The current page index picks which show event
        // is recorded: 0 is the home page with a JSON name field, 1 is the news page, and 2 is the
        // mine page.
        if (mViewPager != null) {
            if (mViewPager.getCurrentItem() == 2) {
                AnalysisBehaviorPointRecoder.my_home_show();
            } else if (mViewPager.getCurrentItem() == 1) {
                AnalysisBehaviorPointRecoder.mama_home_show();
            } else if (mViewPager.getCurrentItem() == 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "点题云课堂");
                AnalysisBehaviorPointRecoder.home_show(jsonObject.toString());
            }
        }
        // Red-dot state is refreshed on every resume, so badges follow changes made on other
        // screens.
        getReddotState();
    }

    private void updateVersionFromServer() {
        HttpRequestHelper.versionUpdate(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                VersionBeanData data = VersionBeanData.parse(response);
                // When a valid result makes showUpdateDialog show its dialog, the advert popup is
                // skipped. In every other case, including a parse failure, a nonzero errcode or no
                // newer version, the advert is requested; a network error also requests it.
                if (data != null && data.errcode == 0 && data.result != null && showUpdateDialog(data)) {
                    return data;
                }
                HomeAdverFromServer();
                return data;
            }

            @Override
            public void netError() {
                HomeAdverFromServer();
            }
        });
    }

    private void HomeAdverFromServer() {
        // The preference key contains the current day value, so the popup is requested at most
        // once per value returned by getCurrentSleetSetDay.
        String hasShowed = "tadayhomeadver_" + CommonUtils.getCurrentSleetSetDay();
        if ((Boolean) SPUtils.get(hasShowed, false)) { //当天已显示过
            return;
        }
        // The flag is written before the request is sent, so a failed request or an empty response
        // still counts as shown for that day.
        SPUtils.put(hasShowed, true);
        HttpRequestHelper.homeAdverPopup(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AdBannerDT data = AdBannerDT.parse(response);
                if (data != null) {
                    if (data.errcode == 0) {
                        if ( data.result != null) {
                            AdBanner jumpAdBanner = data.result;
                            // Only a banner with a positive adid opens the dialog; zero or
                            // negative ids are ignored.
                            if (jumpAdBanner.adid > 0) showHomeAdverDialog(jumpAdBanner);

                        }
                    }
                }
                return data;
            }
        });
    }

    /**
     * Image view of the advert dialog; it is reset to null together with dialogHomeAdver when the
     * dialog is dismissed.
     */
    private SimpleDraweeView simple_yindao;

    /**
     * Red-dot badge views for the news tab (2) and the mine tab (3), looked up in rrr1; they stay
     * null until then, and every badge method checks for null.
     */
    private View pointView2, pointView3;

    protected void showHomeAdverDialog(final AdBanner jumpAdBanner) {
        // The ViewHolder is used only when dialogHomeAdver is null and a new dialog has to be
        // built; otherwise the existing dialog is shown again with new listeners and a new image.
        ViewHolder viewHolder = new ViewHolder(R.layout.dialog_home_adver);
        if (context == null) {
            return;
        }

        // The same JSON of title, contentId and contenttype is sent with the show, click and close
        // analysis events, so the three events refer to one banner.
        JSONObject pointItem = new JSONObject();
        pointItem.put("title", jumpAdBanner.title);
        pointItem.put("contentId", jumpAdBanner.contentid);
        pointItem.put("contenttype", jumpAdBanner.contenttype);
        final String pointJSonStr = pointItem.toString();

        if (dialogHomeAdver == null) {
            Activity activity = (Activity) context;
            // The dialog fills the screen below the status bar. For example, a 1920 px display
            // with a 60 px status bar gives a content height of 1860.
            int contentHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - CommonUtils.getStatusBarHeight(activity);

            dialogHomeAdver = DialogPlus.newDialog(getContext())
                    .setContentHolder(viewHolder)
                    .setContentWidth(CommonUtils.getScreenW())
                    .setContentHeight(contentHeight)
                    .setMargin(0, 0, 0, 0)
                    .setBackgroundColorResId(R.color.transparent)
                    .setGravity(Gravity.TOP)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                        }
                    })
                    .setOnCancelListener(null)
                    .setOnClickListener(null)
                    .setExpanded(true, contentHeight)
                    .setCancelable(false)
                    .create();
        }
        // The listeners are attached on every call because they capture this banner and its JSON;
        // the old listeners on a reused dialog are replaced.
        dialogHomeAdver.findViewById(R.id.iv_homeadver_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.home_popup_close(pointJSonStr);

                if (dialogHomeAdver != null && dialogHomeAdver.isShowing()) {
                    dialogHomeAdver.dismiss();
                    // Clearing the field after dismissal makes the next call build a fresh dialog
                    // instead of reusing the dismissed one.
                    dialogHomeAdver = null;
                    simple_yindao = null;
                }
            }
        });
        simple_yindao = (SimpleDraweeView) dialogHomeAdver.findViewById(R.id.simple_yindao);
        simple_yindao.setImageURI(jumpAdBanner.imgurl);
        simple_yindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the jump so the target screen does not open under
                // the advert.
                if (dialogHomeAdver != null && dialogHomeAdver.isShowing()) {
                    dialogHomeAdver.dismiss();
                    dialogHomeAdver = null;
                    simple_yindao = null;
                }

                AnalysisBehaviorPointRecoder.home_popup_click(pointJSonStr);

                KaishuJumpUtils.homeTopJumpLoopAdBanner(getContext(), jumpAdBanner, "homeadver");

            }
        });
        AnalysisBehaviorPointRecoder.home_popup_show(pointJSonStr);
        dialogHomeAdver.show();
    }

    /**
     * Returns true only when it actually shows the dialog; the update callback uses this to decide
     * whether to skip the advert.
     */
    private boolean showUpdateDialog(final VersionBeanData versionBeanData) {

        if (versionBeanData == null || versionBeanData.result == null) {
            return false;
        }

        // A newer version exists only when the server versioncode is strictly greater than the
        // installed one; an equal code shows nothing.
        boolean hasNewVersion = DeviceUtils.getVersionCode() < versionBeanData.result.versioncode;
        if (!hasNewVersion) return false;

        final int isforce = versionBeanData.result.isforce;
        // isforce 3 suppresses the dialog even when a newer version exists. isforce 2 makes the
        // dialog non-cancelable and disables the cancel button, so the user can only start the
        // update; any other value allows both.
        if (isforce == 3) return false;

        ViewHolder viewHolder = new ViewHolder(R.layout.version_dialog);
        final DialogPlus dialog = DialogPlus.newDialog(getContext())
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.alert_diolag_bg_shape)
                .setContentWidth(WindowManager.LayoutParams.WRAP_CONTENT)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(isforce != 2)
                .create();
        final View viewOK = dialog.findViewById(R.id.btn_ok);
        final View view1 = dialog.findViewById(R.id.btn_cancel);
        if (isforce == 2) {
            //全强制升级
            view1.setEnabled(false);
        } else {
            view1.setEnabled(true);
        }

        TextView version_detail = (TextView) dialog.findViewById(R.id.version_detail);
        version_detail.setText(versionBeanData.result.upgradedescription);
        viewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network connection the click only shows a toast, and the dialog stays
                // open with the button still enabled.
                if (!CommonUtils.isNetworkAvailableNoTip()) {
                    ToastUtil.showMessage("无网络，请检查网络设置");
                    return;
                }
                // The OK button is disabled before the download starts so a second tap cannot
                // start another one.
                viewOK.setEnabled(false);
                // The download is built with the application context, so it does not depend on
                // this dialog or activity staying alive.
                UpdateService.Builder.create(versionBeanData.result.downloadurl).build(DiantiApplication.context);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        return true;
    }

    /**
     * Consumes a banner left by an earlier activity in the static field. It acts only when the
     * banner has a contenttype, then clears the field so the jump happens once, not again on a
     * later initView.
     */
    private void jumpInfoFromFirstActivity() {
        AdBanner data = mAdbannerDataFromFirstActivity;
        if (data != null && data.contenttype != null) {
            KaishuJumpUtils.jump_FromFirstActivity(getContext(), data);
            mAdbannerDataFromFirstActivity = null;
        }
    }

    /**
     * Static hand-off slot written outside this class and read once by jumpInfoFromFirstActivity.
     */
    public static AdBanner mAdbannerDataFromFirstActivity = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The pending jump runs before the fragments and pager are built.
        jumpInfoFromFirstActivity();

        // Existing fragment instances are reused and the list is cleared before refilling, so
        // calling initView again keeps exactly three pages in the fixed order story, news, mine.
        if (storyFG == null) storyFG = new HomeStoryFragment();
        if (weikeFG == null) weikeFG = new HomeWeikeFragment();
        if (mineFG == null) mineFG = new HomeMineFragment();
        mFragments.clear();
        mFragments.add(storyFG);
        mFragments.add(weikeFG);
        mFragments.add(mineFG);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        setViewPagerScrollSpeed();
        // With three fragments the limit is 2, so all pages stay attached while switching tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setNoScroll(true);

        // The adapter reads mFragments, so the list has to be filled before this line.
        mViewPager.setAdapter(new BottomTabPagerAdapter(getSupportFragmentManager()));
        // initBottomTab runs rrr1, which finds the icon views; updateHomeIcon returns early while
        // those views are null, so the order of these calls matters.
        initBottomTab();
        updateHomeIcon();
        dailyLivingStatisticsPoint();
    }

    /**
     * Fresco views drawn over the navigation bar as the tab icons; rrr2 swaps their selected and
     * unselected images.
     */
    private SimpleDraweeView fixed_bottom_navigation_icon1, fixed_bottom_navigation_icon2, fixed_bottom_navigation_icon3;

    private void updateHomeIcon2(HomeIcons data) {
        // A response is applied only when parse succeeds, errcode is 0 and an icon list is
        // present; an empty list changes nothing.
        if (data != null && data.errcode == 0 && data.result != null && data.result.icons != null) {
            List<HomeIcons.HomeIconItem> icons = data.result.icons;
            if (icons == null || icons.size() <= 0) {
                return;
            }

            for (int i = 0; i < icons.size(); i++) {
                HomeIcons.HomeIconItem item = icons.get(i);
                // Each positiontype updates one pair of tab urls. An empty url keeps the previous
                // value, so a partial response changes only the icons it provides.
                if ("story_home_icon".equals(item.positiontype)) {
                    if (!StringUtils.isEmpty(item.iconurlselected)) {
                        tab1yesUrl = item.iconurlselected;
                    }
                    if (!StringUtils.isEmpty(item.iconurl)) {
                        tab1noUrl = item.iconurl;

                    }
                } else if ("wk_home_icon".equals(item.positiontype)) {
                    if (!StringUtils.isEmpty(item.iconurlselected)) {
                        tab2yesUrl = item.iconurlselected;
                    }
                    if (!StringUtils.isEmpty(item.iconurl)) {
                        tab2noUrl = item.iconurl;
                    }
                } else if ("user_home_icon".equals(item.positiontype)) {
                    if (!StringUtils.isEmpty(item.iconurlselected)) {
                        tab3yesUrl = item.iconurlselected;
                    }
                    if (!StringUtils.isEmpty(item.iconurl)) {
                        tab3noUrl = item.iconurl;
                    }
                } else if ("mym_icon".equals(item.positiontype)) {
                    if (storyFG != null) {
                        // The icon for the story fragment prefers iconurl and falls back to
                        // iconurlselected only when iconurl is empty.
                        if (!StringUtils.isEmpty(item.iconurl)) {
                            storyFG.setUpMoyiMoIcon(item.iconurl);
                        } else {
                            if (!StringUtils.isEmpty(item.iconurlselected)) {
                                storyFG.setUpMoyiMoIcon(item.iconurlselected);
                            }
                        }
                    }
                } else if ("product_superscript_home".equals(item.positiontype)) {
                    // Tag urls are checked only for null, not for emptiness, so an empty iconurl
                    // is stored as is and wins over iconurlselected.
                    if (item.iconurl != null) {
                        PrefStore.getInstance().setHomeVipTagUrl(item.iconurl);
                    } else if (item.iconurlselected != null) {
                        PrefStore.getInstance().setHomeVipTagUrl(item.iconurlselected);
                    }
                } else if ("product_superscript_list".equals(item.positiontype)) {
                    if (item.iconurl != null) {
                        PrefStore.getInstance().setListVipTagUrl(item.iconurl);
                    } else if (item.iconurlselected != null) {
                        PrefStore.getInstance().setListVipTagUrl(item.iconurlselected);
                    }
                }
            }
            if (mViewPager != null) {
                // The icons are redrawn for the page now shown, because the loop only changed the
                // stored urls.
                rrr2(mViewPager.getCurrentItem());
            }
            // The mine badge is hidden after every icon update; getReddotState shows it again when
            // the server reports red dots.
            hideMineBadeItem();
        }
    }


    private void updateHomeIcon() {
        // The icon views come from rrr1; before it runs there is nothing to draw on, so neither
        // the cache nor the network is used.
        if (fixed_bottom_navigation_icon1 == null) {
            return;
        }
        // The last server response cached in preferences is applied at once, so server icons
        // appear before the network replies.
        final String olderResponse = (String) SPUtils.get("getHomeserviceThemes", "");
        if (!TextUtils.isEmpty(olderResponse)) {
            HomeIcons data = HomeIcons.parse(olderResponse);
            updateHomeIcon2(data);
        }
        HttpRequestHelper.getHomeserviceThemes(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                HomeIcons data = HomeIcons.parse(response);

                // The new response is cached before the comparison. A response equal to the cached
                // one is not applied again, because it was already drawn from the cache.
                SPUtils.put("getHomeserviceThemes", response);
                if (olderResponse.equals(response)) {
                    return data;
                }

                updateHomeIcon2(data);
                return data;
            }
        });
    }

    /**
     * 日常生活数据统计 global
     */
    private void dailyLivingStatisticsPoint() {
        // One start_show event in the global category is wrapped in a list and serialized with
        // fastjson, because accesslogs takes a JSON array of events.
        AnalysisEventItem point = new AnalysisEventItem("global", "start_show", "", "", "");
        List<AnalysisEventItem> list = new ArrayList<>();
        list.add(point);
        HttpRequestHelper.accesslogs(JSON.toJSONString(list), new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean result = PublicUseBean.parse(response);
                return result;
            }

        });
    }

    /**
     * Sets three badges from one server response; a null result or a nonzero errcode leaves all
     * badges as they are.
     */
    public void getReddotState() {
        HttpRequestHelper.getReddotState(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ReddotStateInfo data = ReddotStateInfo.parse(response);
                if (data != null) {
                    if (data.errcode == 0 && data.result != null) {
                        ReddotStateInfo.CouponStateInfo couponStateInfo = data.result.coupon;
                        if (couponStateInfo != null) {
                            // A coupon showflag of 1 shows the mine badge and stores is_have_red,
                            // which the message check below reads.
                            if (couponStateInfo.showflag == 1) {
                                showMineBadeItem();
                                SPUtils.put("is_have_red", true);
                            } else {
                                SPUtils.put("is_have_red", false);
                            }
                            if (mineFG != null) {
                                mineFG.showOrHideCoponRed();
                            }
                        }
                        ReddotStateInfo.MsgReadState msgReadState = data.result.message;
                        if (msgReadState != null) {
                            boolean is_have_red = (boolean) SPUtils.get("is_have_red", false);
                            // The message flag controls the mine badge only when no coupon red is
                            // stored, so the message state cannot hide a badge the coupon state
                            // turned on.
                            if (!is_have_red) {
                                if (msgReadState.showflag == 1) {
                                    showMineBadeItem();
                                } else {
                                    hideMineBadeItem();
                                }
                            }
                            if (mineFG != null) {
                                mineFG.showOrHideMsgRed(msgReadState);
                            }
                        }
                        ReddotStateInfo.WKColumnStateInfo wkColumnStateInfo = data.result.wkcolumn;
                        // The news badge is shown only when the server flag is 1 and the stored
                        // qinziclick flag is false; any other case hides it.
                        if (wkColumnStateInfo != null && wkColumnStateInfo.showflag == 1) {
                            boolean qinziclick = (boolean) SPUtils.get("qinziclick", false);
                            if (qinziclick) {
                                hideQinziBadeItem();
                            } else {
                                showQinziBadeItem();
                            }
                        } else {
                            hideQinziBadeItem();
                        }
                    }
                }
                return data;
            }

        });
    }

    private void setViewPagerScrollSpeed() {
        // Replaces ViewPager's private scroller by reflection; if the field is missing or cannot
        // be set, the exception is ignored and the default scroller stays.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroll scroller = new FixedSpeedScroll(mViewPager.getContext());
            field.set(mViewPager, scroller);
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls the story fragment's audio icon click function; the AudioIconClickEvent subscriber
     * routes through here.
     */
    public void gotoNumOneAblum(){
        if(storyFG!=null) storyFG.audioIconViewClickFunction();
    }

    public void hideMineBadeItem() {
        if (pointView3 != null) {
            pointView3.setVisibility(View.GONE);
        }
    }

    public void showMineBadeItem() {
        if (pointView3 != null) {
            pointView3.setVisibility(View.VISIBLE);
            // Badges are placed by translation with offsets from rrr1; Y is negated so the dot
            // moves up from its starting point.
            pointView3.setTranslationX(point3Wno);
            pointView3.setTranslationY(-point3Hno);
        }
    }

    public void showQinziBadeItem() {
        if (pointView2 != null) {
            pointView2.setVisibility(View.VISIBLE);
            pointView2.setTranslationX(point2Wno);
            pointView2.setTranslationY(-point2Hno);
        }
    }

    public void hideQinziBadeItem() {
        if (pointView2 != null) {
            pointView2.setVisibility(View.GONE);
        }

    }

    /**
     * Re-applies the stored offsets to badges that are visible; hidden badges are left alone until
     * a show method places them.
     */
    public void adjustBadeItem() {
        if (pointView2 != null) {
            if (pointView2.getVisibility() == View.VISIBLE) {
                pointView2.setTranslationX(point2Wno);
                pointView2.setTranslationY(-point2Hno);
            }
        }
        if (pointView3 != null) {
            if (pointView3.getVisibility() == View.VISIBLE) {
                pointView3.setTranslationX(point3Wno);
                pointView3.setTranslationY(-point3Hno);
            }
        }
    }

    /**
     * Draws the selected image on the icon at position and unselected images on the other two.
     * Positions outside 0 to 2 change no icon and only re-place the badges.
     */
    private void rrr2(int position) {
        if (mViewPager == null) {
            return;
        }

        switch (position) {
            case 0:
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon1, tab1yesUrl);
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon2, tab2noUrl);
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon3, tab3noUrl);
                break;
            case 1:
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon1, tab1noUrl);
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon2, tab2yesUrl);
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon3, tab3noUrl);
                break;
            case 2:
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon1, tab1noUrl);
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon2, tab2noUrl);
                FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon3, tab3yesUrl);
                break;
        }
        adjustBadeItem();
    }

    /**
     * Pixel sizes and badge offsets computed once in rrr1. dp30 staying 0 means they have not been
     * computed yet.
     */
    int dp20marginBottom = 0, dp30 = 0, dp50 = 0, dp9 = 0, dp10 = 0, fen6 = 0, pointjustyes = 0, pointjustno = 0, point1Hyes = 0, point1Wyes = 0, point1Hno = 0, point1Wno = 0, point2Hno = 0, point2Wno = 0, point3Hno = 0, point3Wno = 0;

    // Default tab icons (selected / unselected), replaceable by server-provided urls
    private String tab1yesUrl = "res://com.telrolin.dtstory/2131231381";
    private String tab1noUrl = "res://com.telrolin.dtstory/2131231380";
    private String tab2yesUrl = "res://com.telrolin.dtstory/2131231383";
    private String tab2noUrl = "res://com.telrolin.dtstory/2131231382";
    private String tab3yesUrl = "res://com.telrolin.dtstory/2131231385";
    private String tab3noUrl = "res://com.telrolin.dtstory/2131231384";

    /**
     * Computes the badge offsets on the first call only, then looks up the icon and badge views
     * and draws the first tab as selected.
     */
    private void rrr1() {
        if (dp30 == 0) {
            dp20marginBottom = CommonUtils.dp2px(20);
            dp30 = CommonUtils.dp2px(30);
            dp50 = CommonUtils.dp2px(50);
            dp9 = CommonUtils.dp2px(9);
            dp10 = CommonUtils.dp2px(10);
            // The screen width is split into sixths, and tab k (counting from 1) is centered at
            // (2k-1) sixths. For example, with a 1080 px width and dp2px scaling by 3: fen6 is
            // 180, point2Wno is 540+45-9=576, point3Wno is 900+45-9=936, and point2Hno is
            // 90+60-9=141.
            fen6 = CommonUtils.getScreenW() / 6;
            pointjustyes = CommonUtils.dp2px(8);
            pointjustno = CommonUtils.dp2px(3);
            point1Wyes = fen6 + dp50 / 2 - pointjustyes;
            point1Hyes = dp50 + dp20marginBottom - pointjustyes;

            point1Wno = fen6 + dp30 / 2 - pointjustno;
            point1Hno = dp30 + dp20marginBottom - pointjustno;
            point2Wno = fen6 * 3 + dp30 / 2 - pointjustno;
            point2Hno = dp30 + dp20marginBottom - pointjustno;
            point3Wno = fen6 * 5 + dp30 / 2 - pointjustno;
            point3Hno = dp30 + dp20marginBottom - pointjustno;
        }
        pointView2 = findViewById(R.id.red_point_2);
        pointView3 = findViewById(R.id.red_point_3);
        fixed_bottom_navigation_icon1 = (SimpleDraweeView) findViewById(R.id.fixed_bottom_navigation_icon1);
        fixed_bottom_navigation_icon2 = (SimpleDraweeView) findViewById(R.id.fixed_bottom_navigation_icon2);
        fixed_bottom_navigation_icon3 = (SimpleDraweeView) findViewById(R.id.fixed_bottom_navigation_icon3);
        FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon1, tab1yesUrl);
        FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon2, tab2noUrl);
        FrescoUtils.bindgifFromResourceNew(fixed_bottom_navigation_icon3, tab3noUrl);

        // Elevation is set on the views with ids rrr1 and kkk, 9 dp and 10 dp.
        ViewCompat.setElevation(findViewById(R.id.rrr1), dp9);
        ViewCompat.setElevation(findViewById(R.id.kkk), dp10);

    }

    private void initBottomTab() {
        rrr1();
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.tl_2);
        // The bar is built with the same selected and unselected url pairs as the icon views, and
        // it starts at position 0.
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setBackgroundStyle(1);

        bottomNavigationBar.addItem(new BottomNavigationItem(tab1yesUrl, "首页")
                .setInactiveIcon(tab1noUrl)
                .setInActiveColorResource(R.color.gray_666)
                .setActiveColorResource(R.color.kaishugreen))
                .addItem(new BottomNavigationItem(tab2yesUrl, "资讯")
                        .setInactiveIcon(tab2noUrl)
                        .setInActiveColorResource(R.color.gray_666)
                        .setActiveColorResource(R.color.kaishugreen))
                .addItem(new BottomNavigationItem(tab3yesUrl, "我的")
                        .setInactiveIcon(tab3noUrl)
                        .setInActiveColorResource(R.color.gray_666)
                        .setActiveColorResource(R.color.kaishugreen))
                .setFirstSelectedPosition(0)
                .initialise();

        // The mine badge starts hidden until getReddotState reports a red dot.
        hideMineBadeItem();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Each selection stores the index, moves the pager, redraws icons, records the
                // page show event and refreshes red dots; the mine tab also refreshes user rights
                // first.
                showTabIndex = position;
                mViewPager.setCurrentItem(position);

                rrr2(position);
                switch (position) {
                    case 0:
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "点题云课堂");
                        AnalysisBehaviorPointRecoder.home_show(jsonObject.toString());
                        getReddotState();
                        break;
                    case 1:
                        AnalysisBehaviorPointRecoder.mama_home_show();
                        getReddotState();
                        break;
                    case 2:
                        AnalysisBehaviorPointRecoder.my_home_show();
                        CommonNetRepUtil.updateUserRightsInfo();
                        getReddotState();
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
            }
        });

        // When the intent asked for another tab, selection is posted 500 ms later instead of
        // running at once; it fires onTabSelected, which moves the pager.
        if (bottomNavigationBar != null && bottomNavigationBar.getCurrentSelectedPosition() != showTabIndex) {
            bottomNavigationBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomNavigationBar.selectTab(showTabIndex);
                }
            }, 500L);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("sdfsdf11111");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.e("sdfsdf1122");
        super.onNewIntent(intent);
        // setIntent is needed because schemaJump and later calls to getIntent read the stored
        // intent, not this parameter.
        setIntent(intent);

        showTabIndex = intent.getIntExtra(INITINDEX, showTabIndex);
        if (bottomNavigationBar != null) {
            // selectTab goes through the tab listener, so pager, icons and analytics follow the
            // new index.
            bottomNavigationBar.selectTab(showTabIndex);
        }
        schemaJump();
    }

    public static void startActivity(Context context, int initIndex) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra(INITINDEX, initIndex);
        context.startActivity(intent);
    }

    /**
     * Always starts on tab 0 and passes the url for schemaJump to open over it.
     */
    public static void startActivity(Context context, String weburl) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra(INITINDEX, 0);
        intent.putExtra(SCHEMA_WEBURL, weburl);
        context.startActivity(intent);
    }

    private class BottomTabPagerAdapter extends FragmentPagerAdapter {
        public BottomTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // mTitles has three entries matching the three fragments, so a fourth fragment would
            // need a fourth title.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the mine fragment, so results for requests it started reach
        // it through this activity.
        if (mineFG != null) mineFG.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected String getUmPageName() {
        return "主页";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While mPopupDialog is showing, the back key only dismisses it and the event is
            // consumed, so onBackPressed does not run.
            if (mPopupDialog != null && mPopupDialog.isShowing()) {
                mPopupDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEventAudioIconClick(AudioIconClickEvent eventBean) {
        gotoNumOneAblum();
    }


    @Subscribe
    public void onEventLoginOrOut(LoginOrOutEvent eventBean) {
        if (storyFG != null) {
            storyFG.onRefresh();
        }
        if (weikeFG != null) {
            weikeFG.onRefresh();
        }
    }

    @Subscribe
    public void onEventSkipPlaying(SkipToStoryEvent eventBean) {
        // Events without a story or with a story id of 0 or less are ignored.
        if (eventBean.storyBean == null || eventBean.storyBean.getStoryid() <= 0) return;
        // The album is cleared and the list is replaced by this one story played from index 0, so
        // playback is a single track without album context.
        PlayingControlHelper.setAblumBean(null);
        List<StoryBean> list = new ArrayList<>();
        list.add(eventBean.storyBean);
        PlayingControlHelper.setPlayingList(list);
        PlayingControlHelper.setTitle(eventBean.storyBean.getStoryname());
        PlayingControlHelper.setPlayFrom(0);
        PlayingControlHelper.play(this);
        // Stories that ask for it open the player with FLAG_ACTIVITY_NEW_TASK; all others start it
        // normally from this activity.
        if (eventBean.storyBean.isNeedStartByNewTask()) {
            Intent intent = new Intent(context, StoryPlayingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            CommonUtils.startActivity(StoryPlayingActivity.class, MainTabActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops event-bus callbacks from reaching an activity that is being
        // torn down.
        BusProvider.getInstance().unregister(this);
        DownloaderManager.getInstance().removeAllFileDownloadListeners();
        MusicServiceUtil.removeAllPlayingCallBack();
        AnalysisBehaviorPointRecoder.syncDatebaseWhenExit();
        AnalysisBehaviorServiceHelper.onFirstStartReport();

        super.onDestroy();
        // Runs after super.onDestroy, then bExist is cleared as the last step.
        fixInputMethodManagerLeak(this);
        bExist = false;
    }

    /**
     * Walks three private InputMethodManager view fields by reflection and clears each one that
     * holds a view from destContext. Reflection errors are printed and the next field is tried.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] viewArr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        Object obj_get;
        for (int i = 0; i < viewArr.length; i++) {
            String param = viewArr[i];
            try {
                field = imm.getClass().getDeclaredField(param);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                obj_get = field.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // A view from a different context ends the loop, so the remaining fields are
                    // not checked.
                    if (v_get.getContext() == destContext) {
                        field.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean isFragmentContainer() {
        return true;
    }

}
