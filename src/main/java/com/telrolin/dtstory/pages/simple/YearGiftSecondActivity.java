/*
 * Shows a New Year gift page with six gift icons, of which each user may claim one, plus a share
 * button. On setup the page fetches the gift list. The response starts staggered slide-in
 * animations, sets haveId to the id the user already holds, and swaps that gift's icon to its
 * opened image. onClick routes each tap: an icon whose gift is already held opens its content, any
 * other icon after a claim shows a one-per-person toast, and otherwise popLibaoDialog asks the
 * server to claim it. popLibaoDialog and popShareDialog share the pulsdialog field, which
 * onBackPressed and onDestroy dismiss; sharing runs popShareDialog, then gotoShare, then
 * shareSuccess or shareFailed for analytics.
 */
package com.telrolin.dtstory.pages.simple;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.LiBaoInfo;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.pages.web.CommonSimpleWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

import tyrantgit.explosionfield.ExplosionField;

public class YearGiftSecondActivity extends CommonAudioColumnActivity {


    /**
     * Six gift icons. Their pairing with gift ids 661 to 666 is fixed by the switch in
     * initContentView and the popLibaoDialog calls in onClick, and these must agree, e.g. 663 is
     * heimajingzhang and 664 is icon_xiyouji.
     */
    private SimpleDraweeView icon_kaishu365;
    private SimpleDraweeView icon_chunjiekecheng;
    private SimpleDraweeView icon_xiyouji;
    private SimpleDraweeView heimajingzhang;
    private SimpleDraweeView dakayuer;
    private SimpleDraweeView icon_chongzhikb;
    // id of the gift package the user already received, -1 if none
    private int haveId =-1;
    private Button bt_sendtofrident;

    /**
     * Holds whichever dialog was opened last, claim or share. Each pop method overwrites it, and
     * the back and destroy handlers dismiss only the dialog it points to.
     */
    private DialogPlus pulsdialog;
    private TextView tv_huodongguize;
    /**
     * Attached to the window in initContentView and used only to shatter the claim dialog's
     * content when a claim succeeds.
     */
    private ExplosionField mExplosionField;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_happynewyearchoujinag;
    }

    @Override
    protected String getMidTitleName() {
        return "点题过年大礼包";
    }

    @Override
    protected String getUmPageRealName() {
        return "点题过年大礼包";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Must be attached before any claim can succeed, because the claim callback in
        // popLibaoDialog calls explode on this field.
        mExplosionField = ExplosionField.attach2Window(this);
        findViewById(R.id.title_audio_state_iv).setVisibility(View.GONE);
        tv_huodongguize = (TextView) findViewById(R.id.tv_huodongguize);
        // fromHtml turns the u tags into an underline, so the rules text reads as a link.
        tv_huodongguize.setText(Html.fromHtml("<u>活动规则</u>"));
        tv_huodongguize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rules page URL is the shared H5 base with the query type=packsRules
                // appended.
                CommonSimpleWebviewActivity.startActivity(YearGiftSecondActivity.this,"活动规则",HttpRequestHelper.getH5ShareRequestUrl()+"?type=packsRules");
            }
        });

        icon_kaishu365 = (SimpleDraweeView) findViewById(R.id.icon_kaishu365);
        icon_chunjiekecheng = (SimpleDraweeView) findViewById(R.id.icon_chunjiekecheng);
        icon_xiyouji = (SimpleDraweeView) findViewById(R.id.icon_xiyouji);
        heimajingzhang = (SimpleDraweeView) findViewById(R.id.heimajingzhang);
        dakayuer = (SimpleDraweeView) findViewById(R.id.dakayuer);
        icon_chongzhikb = (SimpleDraweeView) findViewById(R.id.icon_chongzhikb);
        bt_sendtofrident = (Button) findViewById(R.id.bt_sendtofrident);


        // Icons start fully transparent and stay hidden until doAnim runs for them, which happens
        // only inside the gift-list response below.
        icon_kaishu365.setAlpha(0);
        icon_chunjiekecheng.setAlpha(0);
        icon_xiyouji.setAlpha(0);
        heimajingzhang.setAlpha(0);
        dakayuer.setAlpha(0);
        icon_chongzhikb.setAlpha(0);

        // All seven views use this activity as their listener, and onClick tells them apart by
        // view id.
        icon_kaishu365.setOnClickListener(this);
        icon_chunjiekecheng.setOnClickListener(this);
        icon_xiyouji.setOnClickListener(this);
        heimajingzhang.setOnClickListener(this);
        dakayuer.setOnClickListener(this);
        icon_chongzhikb.setOnClickListener(this);
        bt_sendtofrident.setOnClickListener(this);

        // Cleared first so that running setup again never leaves duplicate ids. onClick uses the
        // list only to test whether haveId is one of the six gifts.
        libaoids.clear();
        libaoids.add(661);
        libaoids.add(662);
        libaoids.add(663);
        libaoids.add(664);
        libaoids.add(665);
        libaoids.add(666);

        // Animations, haveId and the opened icon image are all set only when this response
        // arrives.
        HttpRequestHelper.getLibaoList(new StringCallbackRequestCall() {

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                // Delays are in milliseconds, so icons rise in this order: kaishu365 (10),
                // dakayuer (100), xiyouji (200), chongzhikb (300), heimajingzhang (400),
                // chunjiekecheng (500).
                doAnim(icon_kaishu365,10);
                doAnim(icon_chunjiekecheng,500);
                doAnim(icon_xiyouji,200);
                doAnim(heimajingzhang,400);
                doAnim(dakayuer,100);
                doAnim(icon_chongzhikb,300);
                LiBaoInfo liBaoInfo = LiBaoInfo.parse(response);
                // Stored before the switch so onClick works from the server's value. An id outside
                // 661 to 666 leaves every icon closed and every gift claimable.
                haveId = liBaoInfo.result.haveid;
                switch (liBaoInfo.result.haveid) {
                    case 661:

                        FrescoUtils.bindFrescoFromResource(icon_kaishu365, R.drawable.ny_kashu365_open);

                        break;
                    case 662:

                        FrescoUtils.bindFrescoFromResource(icon_chunjiekecheng, R.drawable.ny_chunjieheji_open);

                        break;
                    // Note that 663 maps to heimajingzhang and 664 to icon_xiyouji, matching the
                    // ids passed to popLibaoDialog in onClick.
                    case 663:

                        FrescoUtils.bindFrescoFromResource(heimajingzhang, R.drawable.ny_heima_open);

                        break;
                    case 664:

                        FrescoUtils.bindFrescoFromResource(icon_xiyouji, R.drawable.ny_xiyouji_open);

                        break;
                    case 665:

                        FrescoUtils.bindFrescoFromResource(dakayuer, R.drawable.ny_daka_open);

                        break;
                    case 666:

                        FrescoUtils.bindFrescoFromResource(icon_chongzhikb, R.drawable.ny_kb_open);

                        break;
                }


                return liBaoInfo;
            }

        });
    }




    /**
     * Slides the view up from 1500 px below its laid-out position into place while raising alpha
     * from 0.5 to 1. Both animators run together over 1000 ms.
     */
    private void doAnim(View element, int delay){
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(element, "translationY", 1500F, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(element, "alpha", .5f, 1f);

        animatorSet.setDuration(1000);
        // A tension of 2 makes the view overshoot its final position and then spring back.
        animatorSet.setInterpolator(new OvershootInterpolator(2));
        animatorSet.play(animator1).with(animator2);
        // Until the delay elapses the view keeps the alpha of 0 set in initContentView. It then
        // jumps to 0.5 and fades up.
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    /**
     * Holds the six claimable gift ids. As an instance field it is created before any lifecycle
     * method runs, so its position below initContentView does not matter.
     */
    private ArrayList<Integer> libaoids = new ArrayList<>();
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Loaded on every click and captured by the success listeners below, which play it on the
        // icon once a claim is confirmed.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.shakeanim);

        switch (v.getId()) {
            case R.id.icon_kaishu365:
                AnalysisBehaviorPointRecoder.new_year_package_click_red("点题365夜");
                // When haveId is one of the six, the user already holds a gift. For example, with
                // haveId 662 a tap here shows the toast, while a tap on chunjiekecheng opens
                // product 1097. With haveId -1 contains fails and the claim dialog opens.
                if(libaoids.contains(haveId)){
                    if(haveId==661){
                        CommonProductsBean bean1 = new CommonProductsBean();
                        bean1.setProductid(1009);
                        bean1.setProductname("点题365夜");
                        bean1.setContenttype(3);
                        VipProductDetailActivity.startActivity(context,bean1,null,"new-year-package");

                    }else{
                        ToastUtil.showMessage("每人仅能领取一份哦");
                    }
                    // Returning skips the dialog. The claim path instead breaks out of the switch
                    // after the dialog is shown.
                    return ;
                }

                // The listener runs only after the server reports status 1. It swaps in the opened
                // image and shakes the icon.
                popLibaoDialog("点题365夜", 661, R.drawable.ny_kaishu365, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FrescoUtils.bindFrescoFromResource(icon_kaishu365, R.drawable.ny_kashu365_open);
                        icon_kaishu365.startAnimation(animation);

                    }
                });


                break;
            case R.id.icon_chunjiekecheng:
                AnalysisBehaviorPointRecoder.new_year_package_click_red("春节课程合集");
                if(libaoids.contains(haveId)){
                    if(haveId==662){
                        CommonProductsBean bean2 = new CommonProductsBean();
                        bean2.setProductid(1097);
                        bean2.setProductname("春节课程合集");
                        bean2.setContenttype(1);
                        VipProductDetailActivity.startActivity(context,bean2,null,"new-year-package");

                    }else{
                        ToastUtil.showMessage("每人仅能领取一份哦");
                    }
                    return ;
                }
                popLibaoDialog("春节课程合集", 662, R.drawable.ny_chunjie, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FrescoUtils.bindFrescoFromResource(icon_chunjiekecheng, R.drawable.ny_chunjieheji_open);
                        icon_chunjiekecheng.startAnimation(animation);
                    }
                });


                break;
            case R.id.icon_xiyouji:
                AnalysisBehaviorPointRecoder.new_year_package_click_red("西游记");
                if(libaoids.contains(haveId)){
                    if(haveId==664){

                        // This gift and heimajingzhang open a tag story list rather than a product
                        // detail page.
                        TagBean tagBean = new TagBean("40853","西游记");
                        TagStoryListActivity.startActivity(getContext(),tagBean,false);

                    }else{
                        ToastUtil.showMessage("每人仅能领取一份哦");
                    }
                    return ;
                }
                popLibaoDialog("西游记", 664, R.drawable.ny_xiyouji, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FrescoUtils.bindFrescoFromResource(icon_xiyouji, R.drawable.ny_xiyouji_open);
                        icon_xiyouji.startAnimation(animation);
                    }
                });

                break;
            case R.id.heimajingzhang:
                AnalysisBehaviorPointRecoder.new_year_package_click_red("黑猫警长系列");
                if(libaoids.contains(haveId)){

                    if(haveId==663){
                        TagBean tagBean = new TagBean("40856","黑猫警长系列");
                        TagStoryListActivity.startActivity(getContext(),tagBean,false);
                    }else{
                        ToastUtil.showMessage("每人仅能领取一份哦");
                    }
                    return ;
                }


                popLibaoDialog("黑猫警长系列", 663, R.drawable.ny_heimao, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FrescoUtils.bindFrescoFromResource(heimajingzhang, R.drawable.ny_heima_open);
                        heimajingzhang.startAnimation(animation);
                    }
                });
                break;
            case R.id.dakayuer:
                AnalysisBehaviorPointRecoder.new_year_package_click_red("大咖育儿课");



                if(libaoids.contains(haveId)){
                    if(haveId==665){
                        CommonProductsBean bean3 = new CommonProductsBean();
                        bean3.setProductid(1059);
                        bean3.setProductname("大咖育儿课");
                        bean3.setContenttype(7);
                        VipProductDetailActivity.startActivity(context,bean3,null,"new-year-package");
                    }else{
                        ToastUtil.showMessage("每人仅能领取一份哦");
                    }
                    return ;
                }

                popLibaoDialog("大咖育儿课", 665, R.drawable.ny_daka, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FrescoUtils.bindFrescoFromResource(dakayuer, R.drawable.ny_daka_open);
                        dakayuer.startAnimation(animation);
                    }
                });
                break;
            case R.id.icon_chongzhikb:
                AnalysisBehaviorPointRecoder.new_year_package_click_red("点币");

                if(libaoids.contains(haveId)){

                    // The point-credit gift has no page to open; when it is already held, the user
                    // only gets a confirmation toast.
                    if(haveId==666){

                        ToastUtil.showMessage("您的点币已经到账啦！快去选自己喜欢的内容吧~");


                    }else{
                        ToastUtil.showMessage("每人仅能领取一份哦");
                    }
                    return ;
                }

                popLibaoDialog("点币", 666, R.drawable.ny_chongzhi, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FrescoUtils.bindFrescoFromResource(icon_chongzhikb, R.drawable.ny_kb_open);
                        icon_chongzhikb.startAnimation(animation);
                    }
                });
                break;
            case R.id.bt_sendtofrident:
                AnalysisBehaviorPointRecoder.new_year_package_share_type("点题过年大礼包");
                // Passing null means nothing extra runs before a share target starts sharing.
                popShareDialog(null);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press while a dialog is showing only closes it. Setting the field to null lets
        // the next press reach the default handling.
        if (pulsdialog != null && pulsdialog.isShowing()) {
            pulsdialog.dismiss() ;
            pulsdialog = null ;
            return ;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog before the activity is torn down, and stops voice playback
        // through ShortVoicePlayManager.
        if (pulsdialog != null && pulsdialog.isShowing()) {
            pulsdialog.dismiss() ;
            pulsdialog = null ;
        }
        ShortVoicePlayManager.stopPlayVoice();
        super.onDestroy();
    }

    /**
     * Builds and shows a centred claim dialog for one gift. rid is the gift artwork, libaoId is
     * the id sent to the server, redName labels the analytics events, and listener is the success
     * action. It overwrites pulsdialog, so a dialog referenced there before can no longer be
     * reached from the back or destroy handlers.
     */
    private void popLibaoDialog(final String redName, final int libaoId, int rid, final View.OnClickListener listener) {

        // A 40 dp margin on the left and right, converted to pixels for the current screen.
        int margin = CommonUtils.dp2px(40);
        ViewHolder viewHolder = new ViewHolder(R.layout.newyear_libao_dialog);

        pulsdialog = DialogPlus.newDialog(getContext())
                .setContentHolder(viewHolder)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setMargin(margin, 0, margin, 0)
                .setOnDismissListener(null)
                .setBackgroundColorResId(R.color.transparent)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        // Child views are looked up through the dialog, so this can only happen after create has
        // built it.
        SimpleDraweeView sdv_libaobg = (SimpleDraweeView) pulsdialog.findViewById(R.id.sdv_libaobg);
        FrescoUtils.bindFrescoFromResource(sdv_libaobg,rid);

        View bt_think = pulsdialog.findViewById(R.id.bt_think);
        View bt_get=pulsdialog.findViewById(R.id.bt_get);

        // Think again only records the event and closes the dialog. haveId is untouched, so the
        // gift stays claimable.
        bt_think.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalysisBehaviorPointRecoder.new_year_package_think_again(redName);
                if(pulsdialog!=null) {
                    pulsdialog.dismiss();
                }

            }
        });

        bt_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                AnalysisBehaviorPointRecoder.new_year_package_take_it(redName);
                // havestatus 0 means failure, 1 a successful claim and 2 that the user already
                // holds a gift. Any other value just closes the dialog.
                HttpRequestHelper.getLibao(libaoId, new StringCallbackRequestCall() {

                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {

                        LiBaoInfo liBaoInfo = LiBaoInfo.parse(response);
                        if (liBaoInfo.result.havestatus == 0) {
                            ToastUtil.showMessage("领取失败");
                        } else if (liBaoInfo.result.havestatus == 1) {
                            try{
                                // Shatters the dialog content. Any exception is printed and
                                // swallowed, so the toast, the haveId update and the listener
                                // still run.
                                mExplosionField.explode(pulsdialog.getHolderView());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            ToastUtil.showMessage("领取成功");
                            // Updating haveId locally sends later taps down the already-held
                            // branch in onClick without fetching the list again. Status 2 leaves
                            // haveId as it was.
                            haveId=libaoId;

                            if(listener!=null){
                                // The view passed on is the get button. The success listeners in
                                // onClick ignore it.
                                listener.onClick(view);
                            }
                        } else if (liBaoInfo.result.havestatus == 2) {

                            ToastUtil.showMessage("每人仅能领取一份哦");
                        }
                        // The dialog is closed whatever status came back.
                        if(pulsdialog!=null) {
                            pulsdialog.dismiss();
                        }
                        return liBaoInfo;
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A failed request only closes the dialog, leaving haveId unchanged so the
                        // user can tap the gift again.
                        if(pulsdialog!=null) {
                            pulsdialog.dismiss();
                        }
                    }
                });
            }
        });

        pulsdialog.show();

    }



    /**
     * Shows a bottom-anchored share sheet with two targets and a cancel button. For either target,
     * listner runs first, then the sheet closes, then gotoShare starts. Like the claim dialog it
     * replaces pulsdialog.
     */
    private void popShareDialog(final View.OnClickListener listner) {

        int margin = CommonUtils.dp2px(40);

        ViewHolder viewHolder = new ViewHolder(R.layout.newyear_share_dialog);

        pulsdialog = DialogPlus.newDialog(getContext())
                .setContentHolder(viewHolder)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        View shareToFriend = pulsdialog.findViewById(R.id.ll_wechat);

        View shareToPice = pulsdialog.findViewById(R.id.ll_pyq);

        pulsdialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(pulsdialog!=null) {
                    pulsdialog.dismiss();
                }

            }
        });


        shareToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listner!=null){
                    listner.onClick(view);
                }
                // The sheet is dismissed before gotoShare, so it is gone when the sharing screen
                // takes over.
                if(pulsdialog!=null) {
                    pulsdialog.dismiss();
                }

                gotoShare(SHARE_MEDIA.WEIXIN);

            }
        });

        shareToPice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listner!=null){
                    listner.onClick(view);
                }
                if(pulsdialog!=null) {
                    pulsdialog.dismiss();
                }

                gotoShare(SHARE_MEDIA.WEIXIN_CIRCLE);

            }
        });

        pulsdialog.show();
    }




    /**
     * Builds a web-link card with a title, description and thumbnail and passes it to a
     * ShareAction for the chosen platform. The outcome comes back through umShareListener.
     */
    protected void gotoShare(SHARE_MEDIA shareMedia) {


        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {


            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

                // onResult counts as a success and onCancel as a cancel. onStart and onError
                // record nothing.
                shareSuccess(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {


            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

                shareFailed(share_media);
            }
        };


        String userId = DiantiApplication.getMasterUserId();


        // The user id is appended as it is. For example, id 42 gives the H5 base followed by
        // ?type=packs&referid=42, and a null id becomes the text null.
        String shareUrl = HttpRequestHelper.getH5ShareRequestUrl()+"?type=packs&referid="+userId;

        UMImage image = new UMImage(context, R.drawable.ic_share_libao);

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("点题送你新年礼物，拜托转交");
        web.setThumb(image);
        web.setDescription("我特别喜欢，转赠你一份！");

        ShareContent data = new ShareContent();


        // The cast throws ClassCastException if context is not an Activity. The ShareContent
        // object stays empty; the card's content comes from the web media added by withMedia.
        ShareAction shareAction = new ShareAction((Activity) context).setPlatform(shareMedia)
                .setCallback(umShareListener)
                .setShareContent(data)
                .withMedia(web);
        shareAction.share();
    }

    /**
     * Records a cancel event only for WEIXIN, labelled as a friend share, and WEIXIN_CIRCLE,
     * labelled as a moments share. Any other platform records nothing.
     */
    private void shareFailed(SHARE_MEDIA share_media){


        switch (share_media) {
            case WEIXIN:

                AnalysisBehaviorPointRecoder.new_year_package_share_cancel("点题过年大礼包","分享好友");
                break;
            case WEIXIN_CIRCLE:

                AnalysisBehaviorPointRecoder.new_year_package_share_cancel("点题过年大礼包","分享朋友圈");
                break;
        }
    }
    /**
     * Uses the same platform-to-label mapping as shareFailed but records a success event, and
     * likewise ignores any other platform.
     */
    private void shareSuccess(SHARE_MEDIA share_media){


        switch (share_media) {
            case WEIXIN:
                AnalysisBehaviorPointRecoder.new_year_package_share_success("点题过年大礼包","分享好友");
                break;
            case WEIXIN_CIRCLE:
                AnalysisBehaviorPointRecoder.new_year_package_share_success("点题过年大礼包","分享朋友圈");
                break;
        }
    }




}
