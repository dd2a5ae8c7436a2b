/*
 * Drives the "mine" tab: it shows the signed-in user's profile, counts, account bindings and
 * red-dot badges, and sends taps to the matching sub-pages, routing logged-out users to login
 * first. onRefresh is reached from pull-to-refresh, from setUserVisibleHint when the tab becomes
 * visible, and from onResume while the tab is visible. It either resets every view to a logged-out
 * state or fills them from the cached master user, the local story database, the download manager
 * and a user-index request whose reply goes to updateCountInfo. A cropped avatar is uploaded to
 * OSS and then saved through a profile request, and the result is posted back through a handler.
 * Event-bus subscriptions, registered in initView and removed in onDestroyView, keep the playing
 * icon, the download indicator and the VIP line current, and a bottom dialog switches the request
 * server, fetches new tokens and logs out.
 */
package com.telrolin.dtstory.homepage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.impl.AbstractPhotoCaptureFragment;
import com.telrolin.dtstory.bean.AESPublicBean;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.MimeInfo;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ReddotStateInfo;
import com.telrolin.dtstory.bean.SessionTokenDeviceIdBean;
import com.telrolin.dtstory.bean.UserRightsData;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.event.DownloadAllOKStory;
import com.telrolin.dtstory.event.EXOPlayStateEvent;
import com.telrolin.dtstory.event.LoginOrOutEvent;
import com.telrolin.dtstory.event.RefreshHomeRightsEvent;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.charge.KBBalanceActivity;
import com.telrolin.dtstory.pages.exchange.ExchangeActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.mycollection.MyCollectionActivity;
import com.telrolin.dtstory.pages.mycoupon.MyCouponActivity;
import com.telrolin.dtstory.pages.mydownload.MyDownloadActivity;
import com.telrolin.dtstory.pages.mylipin.MyLiPinKaActivity;
import com.telrolin.dtstory.pages.mylistened.MyListenHistoryActivityBak;
import com.telrolin.dtstory.pages.mymessage.MyMessageActivity;
import com.telrolin.dtstory.pages.simple.AccountBindActivity;
import com.telrolin.dtstory.pages.simple.CurrentVersionActivity;
import com.telrolin.dtstory.pages.simple.CustomerServiceActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.userinfo.UserInfoEditActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.TokenUtil;
import com.telrolin.dtstory.view.MySimpleDraweeView;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements two click interfaces: View.OnClickListener serves the rows of the page, and the
 * DialogPlus OnClickListener serves the server-selection dialog opened by popDebugModeDialog.
 */
public class HomeMineFragment extends AbstractPhotoCaptureFragment implements View.OnClickListener, OnClickListener {

    /**
     * Request code used when opening the profile editor; onActivityResult refreshes the header
     * only when this code arrives together with RESULT_OK.
     */
    private static final int PERSONINFOACTIVITY_FOR_RESULT = 1101;
    private TwinklingRefreshLayout refreshLayout;
    private TextView tv_name;
    private TextView tv_birthday;
    private SimpleDraweeView myicon;
    private TextView view_gender;
    private TextView tv_favor_count;
    private TextView tv_ablum_count;
    private View bt_quit;
    private boolean bEXPANDED = true;
    /**
     * Set by setUserVisibleHint; onResume refreshes only while it is true, so resuming while
     * another tab is in front does no network or database work here.
     */
    private boolean isFragmentVisableToUser = false;
    private View item_currentv;
    private View view_myfavor;
    private View view_myablum;
    private View view_mydownloaded;
    /**
     * Re-fetched from the singleton at the start of every onRefresh, and read only in the
     * logged-in branch for the listened-story count.
     */
    private KSStoryDatabaseHelper databaseHelper;
    private SimpleDraweeView gif_image;
    private TextView tv_downcount;
    private View view_mybuyed;
    private TextView mMyBuyedCountTv;
    private TextView uidTv;  //用户id tv
    private TextView tv_listnedcount;
    private View view_mylistened;
    private ImageView icon2;
    private ImageView iv_message;
    private RelativeLayout item_select_server_url;
    private DialogPlus debugModeDialog;
    private TextView tv_server_url;
    private TextView midTitleTv;
    private TextView mMyKBCountTv;//积分数
    private View view_buykb;
    private View view_kefu;
    private View view_edit;
    private View icon_progress;
    private TextView mYouhuiCoutTv;
    private View bangdingLayout;
    /**
     * Filled by updateCountInfo from the user-index reply and handed to AccountBindActivity when
     * the binding row is tapped; it stays null until that first reply arrives.
     */
    private String mBindPhone; //手机绑定
    private int mWeixinBindState; //微信绑定
    private TextView mBangdingPhoneIcon;
    private TextView mBangdingWeixinIcon;
    private View msgRedView;
    private ImageView mPusherIv;
    /**
     * Tracks whether the message red dot is showing; canRedState reads it so the tab badge is
     * hidden only when both the coupon dot and the message dot are off.
     */
    private boolean isHavaMsgRed;
    /**
     * Coupon red dot; its on/off state is persisted under the SPUtils key "is_have_red", which
     * showOrHideCoponRed reads and canRedState, logout and the server switch clear.
     */
    private View mRedYouHuiItemView;
    private TextView mVipLearnTv;
    private View mVipLearnView;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_mine;
    }

    @Override
    protected String getTitleStr() {
        return "我的";
    }


    @Override
    protected String getUmengPageName() {
        return "我的";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Keeps this fragment instance across configuration changes, so plain fields such as the
        // unread counters and binding state are not lost.
        setRetainInstance(true);
        // Registration here is paired with the unregister call in onDestroyView, so the @Subscribe
        // handlers only fire while the views they touch exist.
        BusProvider.getInstance().register(this);
        midTitleTv = (TextView) view.findViewById(R.id.bar_title_mine);
        midTitleTv.setText("我的");
        midTitleTv.setVisibility(View.GONE);
        icon2 = (ImageView) view.findViewById(R.id.icon_playing_mine);
        iv_message = (ImageView) view.findViewById(R.id.iv_message_mine);
        msgRedView = view.findViewById(R.id.mine_my_msg_red_v);
        // When nothing can be played, the tap asks MainTabActivity to jump to its first album;
        // otherwise it opens the player screen.
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalysisBehaviorPointRecoder.globalfret();
                if (!PlayingControlHelper.isAvailable()) {
                    if (getActivity() instanceof MainTabActivity) {
                        MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                        if (mainTabActivity == null) {
                            return;
                        }
                        mainTabActivity.gotoNumOneAblum();
                    }
                } else {
                    CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
                }
            }
        });
        // Stays hidden until handleCropResult starts an avatar upload; every upload outcome hides
        // it again.
        icon_progress = view.findViewById(R.id.icon_progress);
        icon_progress.setVisibility(View.GONE);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setText(DeviceUtils.getVersionNameWithV());
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        TwinkingFreshLayout headerView = new TwinkingFreshLayout(getContext());

        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableLoadmore(false);
        // Pull-to-refresh posts onRefresh 100 ms later on a main-thread Handler; the header spins
        // until endFreshingView calls finishRefreshing.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeMineFragment.this.onRefresh();
                    }
                }, 100);
            }
        });
        tv_favor_count = (TextView) view.findViewById(R.id.tv_favor_count);
        tv_ablum_count = (TextView) view.findViewById(R.id.tv_album_count);

        // Null-checked because the layout may lack the message icon, unlike the other views bound
        // here.
        if (iv_message != null) {
            iv_message.setOnClickListener(this);
        }

        view.findViewById(R.id.relativeLayout_nickname).setOnClickListener(this);
        view_gender = (TextView) view.findViewById(R.id.view_gender);
        view_edit = view.findViewById(R.id.view_edit);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        mVipLearnView = view.findViewById(R.id.home_mine_vip_v);
        mVipLearnTv = (TextView) view.findViewById(R.id.home_mine_vip_tv);
        mPusherIv = (ImageView) view.findViewById(R.id.home_mine_pusher_iv);
        tv_downcount = (TextView) view.findViewById(R.id.tv_downcount);
        gif_image = (SimpleDraweeView) view.findViewById(R.id.gif_image);
        // The downloading animation is loaded once here; asyncDownloadingGif only toggles its
        // visibility against the finished-count text.
        FrescoUtils.bindgifFromAsset(gif_image, "gif_downloading");
        tv_listnedcount = (TextView) view.findViewById(R.id.tv_listnedcount);
        bt_quit = view.findViewById(R.id.bt_quit);
        uidTv = (TextView) view.findViewById(R.id.home_uid_tv);
        mMyKBCountTv = (TextView) view.findViewById(R.id.tv_kbcount);
        mBangdingPhoneIcon = (TextView) view.findViewById(R.id.tv_bangding_phone_icon);
        mBangdingWeixinIcon = (TextView) view.findViewById(R.id.tv_bangding_weixin_icon);
        view_buykb = view.findViewById(R.id.view_buykb);
        view.findViewById(R.id.mine_duihuan_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_lipinka_layout).setOnClickListener(this);
        view.findViewById(R.id.mine_youhui_layout).setOnClickListener(this);
        mRedYouHuiItemView = view.findViewById(R.id.mine_my_youhui_red_tv);
        mYouhuiCoutTv = (TextView) view.findViewById(R.id.tv_youhuicount);
        bangdingLayout = view.findViewById(R.id.view_bangding_layout);
        view_mybuyed = view.findViewById(R.id.view_mybuyed);
        mMyBuyedCountTv = (TextView) view.findViewById(R.id.tv_buyedcount);
        view_myablum = view.findViewById(R.id.view_myalbum);
        view_mylistened = view.findViewById(R.id.view_mylistened);
        view_myfavor = view.findViewById(R.id.view_myfavor);
        view_mydownloaded = view.findViewById(R.id.view_mydownloaded);
        view_kefu = view.findViewById(R.id.view_kefu);
        item_currentv = view.findViewById(R.id.item_currentv);
        view_mybuyed.setOnClickListener(this);
        view_buykb.setOnClickListener(this);
        bangdingLayout.setOnClickListener(this);
        view_myablum.setOnClickListener(this);
        view_mylistened.setOnClickListener(this);
        view_myfavor.setOnClickListener(this);
        view_mydownloaded.setOnClickListener(this);
        view_kefu.setOnClickListener(this);
        item_currentv.setOnClickListener(this);
        item_select_server_url = (RelativeLayout) view.findViewById(R.id.item_select_server_url);
        tv_server_url = (TextView) view.findViewById(R.id.tv_server_url);
        item_select_server_url.setOnClickListener(this);
        bt_quit.setOnClickListener(this);
        // The view is looked up as MySimpleDraweeView but kept in a SimpleDraweeView field, so
        // only the base drawee API is used on it.
        myicon = (MySimpleDraweeView) view.findViewById(R.id.myicon);
        myicon.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from a sub-page while this tab is in front; setUserVisibleHint covers
        // tab switches.
        if (isFragmentVisableToUser) {
            LogUtil.e("haha", "home mine onresume refresh");
            onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated keeps a visibility hint that arrives before initView from touching unbound
        // views; in that case the flag stays false and onResume will not refresh either.
        if (isVisibleToUser && isCreated()) {
            LogUtil.e("haha", "home mine 展示在眼前了11");
            freshPlayingIcon();
            onRefresh();
            isFragmentVisableToUser = true;
        } else {
            LogUtil.e("haha", "home mine 展示在眼前了22");
            isFragmentVisableToUser = false;
        }
    }

    /**
     * Reads the persisted coupon flag and shows or hides the coupon dot; it does nothing before
     * the views are bound.
     */
    public void showOrHideCoponRed() {
        if (mRedYouHuiItemView == null) {
            return;
        }
        boolean ishaveRedPoint = (boolean) SPUtils.get("is_have_red", false);
        if (ishaveRedPoint) {
            mRedYouHuiItemView.setVisibility(View.VISIBLE);
        } else {
            mRedYouHuiItemView.setVisibility(View.GONE);
        }
    }

    /**
     * showflag 1 shows the message dot and records it in isHavaMsgRed. The dynamic and notice
     * counters are only ever raised to 1 here and are cleared in gotoMessage, so a later reply
     * with 0 does not clear an earlier 1. Example: noticemsg 1 then noticemsg 0 leaves
     * notifyUnread at 1 until the message page is opened.
     */
    public void showOrHideMsgRed(ReddotStateInfo.MsgReadState msgReadState) {
        if (msgReadState == null) return;
        if (msgRedView == null) return;
        if (msgReadState.showflag == 1) {
            isHavaMsgRed = true;
            msgRedView.setVisibility(View.VISIBLE);
        } else {
            isHavaMsgRed = false;
            msgRedView.setVisibility(View.GONE);
        }

        if (msgReadState.dynamicmsg == 1) {
            dynomicUnread = 1;
        }
        if (msgReadState.noticemsg == 1) {
            notifyUnread = 1;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so no bus event reaches the handlers while the views are being
        // torn down.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; most rows check login first and open LoginChooseActivity instead
        // of the target page when logged out.
        switch (v.getId()) {
            case R.id.iv_message_mine:
                AnalysisBehaviorPointRecoder.my_home_messagebox();
                gotoMessage();
                break;
            case R.id.myicon:
                AnalysisBehaviorPointRecoder.my_home_headportrait();
                showIconDialog();
                break;
            case R.id.relativeLayout_nickname:
            case R.id.tv_name:
                AnalysisBehaviorPointRecoder.my_home_update_datum();
                //未登录时 跳转到登录页面
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    Intent intent = new Intent(getContext(), UserInfoEditActivity.class);
                    // Started through the host activity with PERSONINFOACTIVITY_FOR_RESULT so that
                    // a successful edit leads to refreshLoginUI.
                    getActivity().startActivityForResult(intent, PERSONINFOACTIVITY_FOR_RESULT);
                }
                break;
            case R.id.view_buykb:
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    AnalysisBehaviorPointRecoder.my_home_rechargeKB();
                    CommonUtils.startActivity(KBBalanceActivity.class, this.getContext());
                }
                break;
            case R.id.view_myalbum:
                AnalysisBehaviorPointRecoder.my_home_myalbum();
                gotoMyAblum();
                break;
            case R.id.view_mybuyed:
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    AnalysisBehaviorPointRecoder.my_home_mybought();
                    CommonUtils.startActivity(MyBuyedActivity.class, getContext());
                }
                break;
            case R.id.view_mylistened:
                AnalysisBehaviorPointRecoder.my_home_myheard();
                gotoMyListned();
                break;
            case R.id.view_myfavor:
                AnalysisBehaviorPointRecoder.my_home_mylike();
                gotoFavor();
                break;
            case R.id.view_mydownloaded:
                AnalysisBehaviorPointRecoder.my_home_mydownload();
                gotomydown();
                break;
            case R.id.view_kefu:
                AnalysisBehaviorPointRecoder.my_home_onlineCS();
                gotoKeFu();
                break;
            case R.id.view_bangding_layout:
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    AccountBindActivity.startActivity(getContext(), mBindPhone, mWeixinBindState);
                }
                break;
            case R.id.item_currentv:
                AnalysisBehaviorPointRecoder.my_home_currentversion();
                CommonUtils.startActivity(CurrentVersionActivity.class, getContext());
                break;
            case R.id.bt_quit:
                AnalysisBehaviorPointRecoder.my_home_outlogin();
                showQuitDialog();
                break;
            case R.id.item_select_server_url:
                popDebugModeDialog();
                break;
            case R.id.mine_duihuan_layout:
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    AnalysisBehaviorPointRecoder.my_home_exchangecode();
                    CommonUtils.startActivity(ExchangeActivity.class, getContext());
                }
                break;
            case R.id.mine_lipinka_layout:
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    CommonUtils.startActivity(MyLiPinKaActivity.class, getContext());
                }
                break;
            case R.id.mine_youhui_layout:
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    // The clear request is sent only while the persisted coupon flag is set, and
                    // the coupon page opens at once without waiting for its reply.
                    if ((boolean) SPUtils.get("is_have_red", false)) {
                        canRedState();
                    }
                    AnalysisBehaviorPointRecoder.my_home_mycoupon();
                    MyCouponActivity.startActivity(getContext());//跳转到个人优惠页面
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to clear the coupon red dot. On errcode 0 it clears the persisted flag and
     * the dot, and it hides the MainTabActivity badge only if the message dot is also off. A parse
     * failure or a non-zero errcode leaves every dot as it was.
     */
    private void canRedState() {
        HttpRequestHelper.cancelCouponState(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean publicUseBean = PublicUseBean.parse(response);
                if (publicUseBean != null && publicUseBean.errcode == 0) {
                    SPUtils.put("is_have_red", false);
                    mRedYouHuiItemView.setVisibility(View.GONE);
                    if (!isHavaMsgRed) {
                        if (getActivity() instanceof MainTabActivity) {
                            MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                            if (mainTabActivity == null) {
                                return publicUseBean;
                            }
                            mainTabActivity.hideMineBadeItem();
                        }
                    }
                }
                return publicUseBean;
            }
        });
    }

    /**
     * Mirror of canRedState for the message dot: on errcode 0 it clears isHavaMsgRed and the dot,
     * and it hides the tab badge only when the persisted coupon flag is also false.
     */
    private void canMsgRedState() {
        HttpRequestHelper.cancelMsgRedState(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean publicUseBean = PublicUseBean.parse(response);
                if (publicUseBean != null && publicUseBean.errcode == 0) {
                    isHavaMsgRed = false;
                    msgRedView.setVisibility(View.GONE);
                    if (!((boolean) SPUtils.get("is_have_red", false))) {
                        if (getActivity() instanceof MainTabActivity) {
                            MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                            if (mainTabActivity == null) {
                                return publicUseBean;
                            }
                            mainTabActivity.hideMineBadeItem();
                        }
                    }
                }
                return publicUseBean;
            }
        });
    }

    /**
     * Opens the listening history for a logged-in user; otherwise it opens the login chooser.
     */
    private void gotoMyListned() {

        if (DiantiApplication.isLogined()) {
            CommonUtils.startActivity(MyListenHistoryActivityBak.class, getContext());
        } else {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    /* goto函数*/
    /*专辑跳转*/
    private void gotoMyAblum() {
        if (DiantiApplication.isLogined()) {
            MyAblumListActivity.startActivity(getContext());
        } else {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    /**
     * The avatar tap shows the photo picker sheet only when logged in; the crop that follows comes
     * back in handleCropResult.
     */
    private void showIconDialog() {
        if (!DiantiApplication.isLogined()) {
            //未登陆时先进入登录页面
            LoginChooseActivity.startActivity(getContext());
        } else {
            picSelectSheet(); //登陆后显示
        }
    }

    private void gotoFavor() {
        if (DiantiApplication.isLogined()) {
            CommonUtils.startActivity(MyCollectionActivity.class, getContext());
        } else {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    private void gotomydown() {
        if (DiantiApplication.isLogined()) {
            CommonUtils.startActivity(MyDownloadActivity.class, getContext());
        } else {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    /**
     * Only sends a logged-out user to login; a logged-in user gets no navigation from it.
     */
    private void gotomyworks() {
        /*如果没登录 去登录页面*/
        if (!DiantiApplication.isLogined()) {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    /**
     * Unread flags passed to MyMessageActivity; showOrHideMsgRed sets them to 1, and gotoMessage
     * resets them to 0 after passing them on.
     */
    private int notifyUnread = 0;
    private int dynomicUnread = 0;

    /**
     * Passes the current unread flags to the message page and then zeroes them, so a second visit
     * without a new red-dot reply passes zeros. The clear-dot request is sent only while the
     * message dot is showing.
     */
    private void gotoMessage() {
        /*如果没登录 去登录页面*/
        if (DiantiApplication.isLogined()) {
            MyMessageActivity.startMsgActivity(getContext(), dynomicUnread, notifyUnread);
            dynomicUnread = 0;
            notifyUnread = 0;
            if (isHavaMsgRed) {
                canMsgRedState();
            }
        } else {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    private void gotoKeFu() {
        /*如果没登录 去登录页面*/
        if (DiantiApplication.isLogined()) {
            CommonUtils.startActivity(CustomerServiceActivity.class, getContext());
        } else {
            LoginChooseActivity.startActivity(getContext());
        }
    }

    /**
     * Callbacks with empty bodies, passed to deleteOauth during logout. Being static, it keeps no
     * reference to any fragment instance.
     */
    private static UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };

    /**
     * Logout confirmation. On confirm the order matters: logoff comes first so that the following
     * onRefresh takes the logged-out branch and blanks the page. Then the coupon flag is cleared,
     * the WeChat authorization is removed, and a LoginOrOutEvent is posted for other subscribers.
     */
    private void showQuitDialog() {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("确定吗");
        mMaterialDialog.setMessage("真的要注销吗?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) mMaterialDialog.dismiss();
                DiantiApplication.logoff();
                onRefresh();
                SPUtils.put("is_have_red", false);
                UMShareAPI.get(getContext()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                BusProvider.getInstance().post(new LoginOrOutEvent());
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Shows the cropped local image at once as a preview and starts the upload. The null branch
     * only toasts and leaves the previous avatar in place.
     */
    @Override
    protected void handleCropResult(@NonNull Uri resultUri) {
        super.handleCropResult(resultUri);
        if (resultUri == null || myicon == null) {
            ToastUtil.showMessage("头像裁剪失败");
        } else {
            myicon.setImageURI(resultUri);
            icon_progress.setVisibility(View.VISIBLE);
            updatCustomIcon(resultUri);
        }
    }

    /**
     * Uploads the cropped file to OSS under "dtfile/headimgs/" plus its file name, so a crop named
     * crop.jpg is stored at dtfile/headimgs/crop.jpg. The public URL built on success ends with
     * that same name, which makes the object key and the saved URL agree. That URL is then sent to
     * the profile update request.
     */
    private void updatCustomIcon(Uri resultUri) {
        final File file = new File(resultUri.getPath());
        AliOssUploadHelper fileUploadHelper = new AliOssUploadHelper(DiantiApplication.context);
        fileUploadHelper.upload(file.getPath(), "dtfile/headimgs/" + file.getName(), new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                final String newIconUrl = "http://upload-bucket.example/dtfile/headimgs/" + file.getName();
                // The local crop is deleted once the upload has succeeded, whatever the result of
                // the later profile update; a failed update has no local copy left to retry with.
                if (file != null && file.exists()) {
                    file.delete();
                }
                HttpRequestHelper.headimgUpdate(newIconUrl, new StringCallbackRequestCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // View changes from these request callbacks are posted to the handler,
                        // which was created with the looper of the thread that built this
                        // fragment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                icon_progress.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        LogUtil.e(response);
                        final PublicUseBean updateReturnBean = PublicUseBean.parse(response);
                        if (updateReturnBean != null && updateReturnBean.errcode == 0) {
                            // The URL is stored on the cached user here and again inside the
                            // posted runnable, just before syncLoginInfoToLocal persists it.
                            DiantiApplication.getMasterUser().setHeadimgurl(newIconUrl);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AnalysisBehaviorPointRecoder.my_home_update_headportrait();
                                    icon_progress.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(newIconUrl)) {
                                        myicon.setImageURI(Uri.parse(newIconUrl));
                                    }
                                    DiantiApplication.getMasterUser().setHeadimgurl(newIconUrl);
                                    DiantiApplication.syncLoginInfoToLocal();
                                    ToastUtil.showMessage("头像更新成功");
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() { //恢复头像
                                    // Restores the avatar from the cached user's URL, which has
                                    // not been changed on this failure path, undoing the local
                                    // preview.
                                    myicon.setImageURI(Uri.parse(DiantiApplication.getMasterUser().getHeadimgurl()));
                                    icon_progress.setVisibility(View.GONE);
                                    ToastUtil.showMessage("头像更新失败");
                                }
                            });
                        }
                        return updateReturnBean;
                    }
                });
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed OSS upload hides the progress and toasts, but it leaves the cropped
                // preview in the avatar view and keeps the local file.
                icon_progress.setVisibility(View.GONE);
                ToastUtil.showMessage("上传失败");
            }
        });
    }

    /**
     * Stops the pull-to-refresh header and any loading dialog. It is reached from the logged-out
     * branch, from both user-index callbacks, and when requestCountInfo reports false.
     */
    protected void endFreshingView() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        dismissLoadingDialog();
    }

    /**
     * Created when the fragment is constructed and used to move upload-callback work onto that
     * thread.
     */
    private Handler handler = new Handler();

    /**
     * The logged-out branch blanks every count, greys the binding icons, hides the user id, logout
     * button and VIP line, and asks the tab activity to hide its badge. The logged-in branch fills
     * the header from the cached user, reads local counts, and then starts the user-index and
     * red-dot requests.
     */
    @Override
    public void onRefresh() {
        databaseHelper = KSStoryDatabaseHelper.getInstance();
        //未登录时
        if (!DiantiApplication.isLogined()) {
            // A null avatar view means initView has not run yet, so nothing is touched and the
            // refresh header is not finished either.
            if (myicon == null) {
                return;
            }
            // Same placeholder resource URI as the logged-in branch uses when the user has no
            // avatar URL.
            myicon.setImageURI(Uri.parse("res://com.telrolin.dtstory/2131231058"));
            tv_name.setText("请登录");
            view_edit.setVisibility(View.GONE);
            view_gender.setVisibility(View.GONE);
            tv_birthday.setText("");
            tv_birthday.setVisibility(View.INVISIBLE);
            mVipLearnView.setVisibility(View.GONE);
            mRedYouHuiItemView.setVisibility(View.GONE);
            mBangdingPhoneIcon.setTextColor(Color.parseColor("#cccccc"));
            mBangdingWeixinIcon.setTextColor(Color.parseColor("#cccccc"));
            mMyBuyedCountTv.setText("");
            tv_ablum_count.setText("");
            mYouhuiCoutTv.setText("");
            tv_listnedcount.setText("");
            tv_favor_count.setText("");
            tv_downcount.setText("");
            gif_image.setVisibility(View.GONE);
            mMyKBCountTv.setText("");
            msgRedView.setVisibility(View.GONE);
            uidTv.setVisibility(View.GONE);
            bt_quit.setVisibility(View.GONE);
            if (getActivity() instanceof MainTabActivity) {
                MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                if (mainTabActivity != null) {
                    mainTabActivity.hideMineBadeItem(); //未登录时 隐藏小红点
                }
            }
            endFreshingView();
        } else { /*登录后显示的状态会不一样*/
            // Same not-yet-bound guard as the logged-out branch.
            if (view_edit == null) {
                return;
            }
            view_edit.setVisibility(View.VISIBLE);
            view_gender.setVisibility(View.VISIBLE);
            tv_birthday.setVisibility(View.VISIBLE);

            MasterUser masterUser = DiantiApplication.getMasterUser();
            if (masterUser != null) {
                if (!TextUtils.isEmpty(masterUser.getHeadimgurl())) {
                    myicon.setImageURI(Uri.parse(masterUser.getHeadimgurl()));
                } else {
                    myicon.setImageURI(Uri.parse("res://com.telrolin.dtstory/2131231058"));
                }
            }

            if (masterUser != null) {
                if (!TextUtils.isEmpty(masterUser.getNickname())) {
                    tv_name.setText("" + masterUser.getNickname());
                } else {
                    tv_name.setText("");
                }
                // Sex 1 shows the male glyph in blue and 0 shows the female glyph in pink; any
                // other value leaves whatever glyph and colour the view already had.
                if (masterUser.getSex() == 1) {
                    view_gender.setVisibility(View.VISIBLE);
                    view_gender.setText(R.string.iconfont_gender_male);
                    view_gender.setTextColor(Color.parseColor("#65c0fd"));
                } else if (masterUser.getSex() == 0) {
                    view_gender.setVisibility(View.VISIBLE);
                    view_gender.setText(R.string.iconfont_gender_female);
                    view_gender.setTextColor(Color.parseColor("#fe68ad"));
                }
                tv_birthday.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(masterUser.getBirthday())) {
                    tv_birthday.setText("出生年月: " + masterUser.getBirthday());
                } else {
                    tv_birthday.setText("");
                }
                // Example: homehints "X" and remaindays 30 give "X剩30天". When isHaveVipInfo is
                // true but getVipData returns null, the VIP view keeps its previous visibility.
                if (DiantiApplication.isHaveVipInfo()) {
                    UserRightsData masterUserInfo = masterUser.getVipData();
                    if (masterUserInfo != null) {
                        mVipLearnView.setVisibility(View.VISIBLE);
                        mVipLearnTv.setText(masterUserInfo.homehints + "剩" + masterUserInfo.remaindays + "天");
                    }
                } else {
                    mVipLearnView.setVisibility(View.GONE);
                }
            }

            uidTv.setVisibility(View.VISIBLE);
            bt_quit.setVisibility(View.VISIBLE);

            /*播放历史*/
            long alllistned = databaseHelper.getListnedStorysCount();
            // Zero is shown as blank text, so 0 gives "" and 12 gives "12"; the count comes from
            // the local database, not from the server.
            tv_listnedcount.setText(alllistned == 0 ? "" : alllistned + "");

            asyncDownloadingGif();

            // When the request does not report that it started, no callback will finish the
            // refresh, so it is finished here.
            if (!requestCountInfo()) {
                endFreshingView();
            }

            // Asks the tab activity to fetch the red-dot state, which presumably comes back
            // through showOrHideMsgRed and showOrHideCoponRed.
            getCouponState();
        }
    }

    /**
     * Shows the finished-download count (0 shown as blank); while a download is running the count
     * is hidden and the animated indicator is shown in its place.
     */
    private void asyncDownloadingGif() {
        int doneCount = DownloaderManager.getInstance().getFinishedCount();
        tv_downcount.setText(doneCount == 0 ? "" : doneCount + "");

        if (DownloaderManager.getInstance().isDownloading()) {
            tv_downcount.setVisibility(View.GONE);
            gif_image.setVisibility(View.VISIBLE);
        } else {
            tv_downcount.setVisibility(View.VISIBLE);
            gif_image.setVisibility(View.GONE);
        }
    }

    /**
     * Only works when hosted by MainTabActivity; under any other activity no red-dot request is
     * made.
     */
    private void getCouponState() {
        if (getActivity() instanceof MainTabActivity) {
            MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
            if (mainTabActivity == null) {
                return;
            }
            mainTabActivity.getReddotState(); //请求网络判断是否开启红点显示
        }
    }

    /**
     * Applies the user-index reply. Each count string equal to "0" is shown as blank, and the
     * download count is left alone because it comes from the download manager.
     */
    private void updateCountInfo(MimeInfo info) {
        if (info == null || info.result == null) {
            return;
        } //用户ID
        String userIdStr = info.result.uid;
        if (TextUtils.isEmpty(userIdStr)) {
            uidTv.setVisibility(View.INVISIBLE);
        } else {
            uidTv.setVisibility(View.VISIBLE);
            uidTv.setText("用户ID：" + userIdStr);
        }
        mMyBuyedCountTv.setText(("0".equals(info.result.product_count)) ? "" : info.result.product_count);
        tv_favor_count.setText(("0".equals(info.result.favorite_count)) ? "" : info.result.favorite_count);
        tv_ablum_count.setText(("0".equals(info.result.ablum_count)) ? "" : info.result.ablum_count);
        //下载项因为是动态获取的 所以不能依靠服务器返回值
        mYouhuiCoutTv.setText("0".equals(info.result.coupon_count) ? "" : info.result.coupon_count);
        String mykbcount = info.result.uniso_kb_count;
        // Empty, "0" and "0.0" all show blank. Any other value is formatted by
        // getDoubleStringDefault0 and given the 点币 suffix, while the cached user receives the raw
        // string below.
        if (TextUtils.isEmpty(mykbcount) || "0".equals(mykbcount) || "0.0".equals(mykbcount)) {
            mMyKBCountTv.setText("");
        } else {
            mMyKBCountTv.setText(CommonUtils.getDoubleStringDefault0(mykbcount) + "点币");
        }
        mBindPhone = info.result.mobile;
        // A bound phone turns the phone icon gold and an empty mobile turns it grey; wechatbind 1
        // turns the WeChat icon green and any other value grey.
        if (TextUtils.isEmpty(info.result.mobile)) {
            mBangdingPhoneIcon.setTextColor(Color.parseColor("#cccccc"));
        } else {
            mBangdingPhoneIcon.setTextColor(Color.parseColor("#f4b908"));
        }
        mWeixinBindState = info.result.wechatbind;
        if (info.result.wechatbind == 1) {
            mBangdingWeixinIcon.setTextColor(Color.parseColor("#5ecb3e"));
        } else {
            mBangdingWeixinIcon.setTextColor(Color.parseColor("#cccccc"));
        } //刷新本地缓存MasterUser的点币数目

        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser != null) {
            masterUser.setMykbcount(info.result.uniso_kb_count);
        }
    }

    /**
     * Passes on the boolean from userIndex, which onRefresh uses to decide whether to finish the
     * refresh itself. Both callbacks finish the refresh; a reply with a non-zero errcode or a
     * parse failure leaves the previous counts on screen.
     */
    private boolean requestCountInfo() {
        return HttpRequestHelper.userIndex(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                MimeInfo info = MimeInfo.parse(response);
                if (info != null && info.errcode == 0) {
                    updateCountInfo(info);
                }
                return info;
            }
        });
    }

    //接受从个人信息页面传来的跳回主页面事件
    private void refreshLoginUI() {
        if (view_edit == null) {
            return;
        }

        view_edit.setVisibility(View.VISIBLE);
        view_gender.setVisibility(View.VISIBLE);
        tv_birthday.setVisibility(View.VISIBLE);
        bt_quit.setVisibility(View.VISIBLE);

        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(masterUser.getNickname())) {
            tv_name.setText("" + masterUser.getNickname());
        } else {
            tv_name.setText("");
        }
        // Same sex-code mapping as onRefresh, but the glyph colour is left as it was.
        if (masterUser.getSex() == 1) {
            view_gender.setVisibility(View.VISIBLE);
            view_gender.setText(R.string.iconfont_gender_male);
        } else if (masterUser.getSex() == 0) {
            view_gender.setVisibility(View.VISIBLE);
            view_gender.setText(R.string.iconfont_gender_female);
        }
        tv_birthday.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(masterUser.getBirthday())) {
            tv_birthday.setText("我的生日: " + masterUser.getBirthday());
        } else {
            tv_birthday.setText("");
        }
    }

    @Override /*页面返回 通知界面刷新*/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PERSONINFOACTIVITY_FOR_RESULT)) {
            refreshLoginUI();
        }
    }

    /**
     * Playback state changes redraw the equalizer icon.
     */
    @Subscribe  /*音控状态*/
    public void onEventPlayState(EXOPlayStateEvent event) {
        freshPlayingIcon();
    }

    /**
     * Finishing all downloads updates the finished count and swaps the animation back to the count
     * text.
     */
    @Subscribe
    public void onEventDownloadAllOK(DownloadAllOKStory event) {
        asyncDownloadingGif();
    }

    /**
     * Shows and fills the VIP line when the application reports VIP info; this handler never hides
     * it, and it reads homehints and remaindays straight from getVipData.
     */
    @Subscribe
    public void onEventRefreshRights(RefreshHomeRightsEvent event) {
        MasterUser masterUser = DiantiApplication.getMasterUser();
        if (masterUser == null) {
            return;
        }
        if (DiantiApplication.isHaveVipInfo()) {
            UserRightsData masterUserInfo = masterUser.getVipData();
            mVipLearnView.setVisibility(View.VISIBLE);
            mVipLearnTv.setText(masterUserInfo.homehints + "剩" + masterUserInfo.remaindays + "天");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e("onSaveInstanceState homemine");
        super.onSaveInstanceState(outState);
    }

    /**
     * While audio plays, the icon gets the equalizer drawable, cast to AnimationDrawable and
     * started; otherwise it shows a static image. The cast needs that resource to be an animation
     * drawable.
     */
    private void freshPlayingIcon() {
        if (icon2 == null) {
            return;
        }
        if (MusicServiceUtil.isPlaying()) {
            AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_equalizer_white);
            icon2.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            icon2.setImageResource(R.drawable.ic_equalizer1_white);
        }
    }

    /**
     * Builds a new bottom dialog on each call and stores it in debugModeDialog. Its taps go to
     * onClick(DialogPlus, View), and the dismiss listener does nothing.
     */
    protected void popDebugModeDialog() {
        ViewHolder holderAddUpgrade = new ViewHolder(R.layout.debug_mode_dialog_select);
        debugModeDialog = DialogPlus.newDialog(getContext()).
                setContentHolder(holderAddUpgrade).
                setGravity(Gravity.BOTTOM).
                setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                }).
                setOnCancelListener(null).setOnClickListener(this).setExpanded(false).setCancelable(true).create();

        debugModeDialog.show();
    }

    /**
     * Each server entry sets HttpRequestHelper.url_value (tv_tapi 0, tv_dapi 1, tv_gapi 2, tv_api
     * 3), shows the tapped label, requests fresh tokens, closes the dialog and logs the user out.
     * tv_close only dismisses, and the instanceof check is needed because the label is read from
     * the tapped TextView.
     */
    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_gapi:
                if (view instanceof TextView) {
                    HttpRequestHelper.url_value = 2;
                    tv_server_url.setText(((TextView) view).getText().toString());
                    getTokenAndOthersForTest();
                    if (debugModeDialog != null && debugModeDialog.isShowing()) {
                        debugModeDialog.dismiss();
                    }
                    changeApiClearUser();
                }
                break;
            case R.id.tv_dapi:
                if (view instanceof TextView) {
                    HttpRequestHelper.url_value = 1;
                    tv_server_url.setText(((TextView) view).getText().toString());
                    getTokenAndOthersForTest();
                    if (debugModeDialog != null && debugModeDialog.isShowing()) {
                        debugModeDialog.dismiss();
                    }
                    changeApiClearUser();
                }
                break;
            case R.id.tv_tapi:
                if (view instanceof TextView) {
                    HttpRequestHelper.url_value = 0;
                    tv_server_url.setText(((TextView) view).getText().toString());
                    getTokenAndOthersForTest();
                    if (debugModeDialog != null && debugModeDialog.isShowing()) {
                        debugModeDialog.dismiss();
                    }
                    changeApiClearUser();
                }
                break;
            case R.id.tv_api:
                if (view instanceof TextView) {
                    HttpRequestHelper.url_value = 3;
                    tv_server_url.setText(((TextView) view).getText().toString());
                    getTokenAndOthersForTest();
                    if (debugModeDialog != null && debugModeDialog.isShowing()) {
                        debugModeDialog.dismiss();
                    }
                    changeApiClearUser();
                }
                break;
            case R.id.tv_close:
                if (debugModeDialog != null && debugModeDialog.isShowing()) {
                    debugModeDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same reset as a confirmed logout, minus the WeChat authorization removal and the
     * LoginOrOutEvent, so the page is blanked under the newly selected server.
     */
    private void changeApiClearUser() {
        DiantiApplication.logoff();
        onRefresh();
        SPUtils.put("is_have_red", false);
    }

    /**
     * The initialize reply carries an encrypted data field. It is decrypted by aesDecoderResponse
     * and parsed, and the token, device id and session code are stored through TokenUtil only when
     * the inner errcode is 0. An outer parse failure or a non-zero outer errcode returns null and
     * stores nothing.
     */
    private void getTokenAndOthersForTest() {
        HttpRequestHelper.requestInitialize(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AESPublicBean aesPublicBean = AESPublicBean.parse(response);
                if (aesPublicBean == null || aesPublicBean.result == null || aesPublicBean.errcode != 0) {
                    return null;
                }
                String home_aes_result = aesPublicBean.result.data;
                String aesDecoderText = CommonNetRepUtil.aesDecoderResponse(home_aes_result);
                SessionTokenDeviceIdBean sessionTokenDeviceIdBean = SessionTokenDeviceIdBean.parse(aesDecoderText);
                if (sessionTokenDeviceIdBean != null && sessionTokenDeviceIdBean.result != null) {
                    if (sessionTokenDeviceIdBean.errcode == 0) {
                        TokenUtil.putToken(sessionTokenDeviceIdBean.result.getToken());
                        TokenUtil.putDeviceid(sessionTokenDeviceIdBean.result.getDeviceid());
                        TokenUtil.putSessioncode(sessionTokenDeviceIdBean.result.getSessioncode());
                    }
                }
                return sessionTokenDeviceIdBean;
            }
        });
    }

}
