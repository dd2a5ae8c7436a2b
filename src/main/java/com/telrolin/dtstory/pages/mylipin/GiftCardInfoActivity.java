/*
 * Shows a gift order loaded by its order id, lets the user edit the gift message on
 * GiftMsgEditActivity, and shares a link to the gift. startActivityWithId puts the id in the
 * intent, setContentViewBefore reads it back, and initView wires the buttons and starts the data
 * request. updateUI fills the views and caches the product name, message, message id and icon URL
 * in fields. The edit screen's result and the sharing path (the overridden doshare hook, then
 * getShareShortUrl, then shareRealMethod) read those fields, so they hold null until the request
 * has succeeded.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.AbstractActivityPaySelfCustomizeShare;
import com.telrolin.dtstory.bean.GiftInfoBean;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.ShareShortBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * 赠送礼包详情(电子兑换卡取这个)
 */
public class GiftCardInfoActivity extends AbstractActivityPaySelfCustomizeShare {

    /**
     * The id travels under "key_order_id", the same key setContentViewBefore reads; a null or
     * empty id makes initView close the screen at once.
     */
    public static void startActivityWithId(Context context, String mOrderId) {
        Intent intent = new Intent(context, GiftCardInfoActivity.class);
        intent.putExtra("key_order_id", mOrderId);
        context.startActivity(intent);
    }

    /**
     * onActivityResult checks for this code to pick out results from the message edit screen.
     */
    private final int CODE_REQUEST_EDIT = 34;

    private String mOrderId;
    private GiftInfoBean mGiftInfoBean;

    private TextView mStoryNameTv;
    private TextView mStoryCountTv;
    private TextView mPriceTv;
    private TextView mDescTv;
    private View mModifyLayout;

    @Override
    protected void setContentViewBefore() {
        mOrderId = getIntent().getStringExtra("key_order_id");
        super.setContentViewBefore();
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gift_card_info;
    }

    @Override
    protected String getTitleName() {
        return "赠送礼物";
    }

    @Override
    protected String getUmPageName() {
        return "赠送礼物";
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // With no order id there is nothing to load, edit or share, so the screen closes; the
        // return also keeps the listeners and the request from being set up.
        if (TextUtils.isEmpty(mOrderId)){
            finish();
            return;
        }
        TextView rightTv = (TextView) findViewById(R.id.bar_right);
        rightTv.setText("礼品订单");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mOrderId)){
                    // Passes whatever text the name view holds at click time, so a click before
                    // the data arrives sends the layout's initial text.
                    MyLinpinLingquRecordActivity.startActivity(getContext(),mOrderId,mStoryNameTv.getText().toString());
                }
            }
        });

        mStoryNameTv = (TextView) findViewById(R.id.gift_card_storyname_tv);
        mStoryCountTv = (TextView) findViewById(R.id.gift_card_storycount_tv);
        mPriceTv = (TextView) findViewById(R.id.gift_card_storyprice_tv);
        mDescTv = (TextView) findViewById(R.id.gift_card_editdesc_tv);
        mModifyLayout = findViewById(R.id.gift_card_editmodify_layout);
        mModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jo = new JSONObject();
                // tempPointName is set only in updateUI, so a click before the data has loaded
                // records a null product name.
                jo.put("product_name",tempPointName);
                AnalysisBehaviorPointRecoder.gift_detail_msg_edit(jo.toString());
                Intent intent = new Intent(context, GiftMsgEditActivity.class);
                // The edit screen gets the order id, so it saves the message on the server before
                // it returns; the current message pre-fills its input.
                intent.putExtra("key_order", mOrderId);
                intent.putExtra("key_msg",tempDefaulMsg);
                startActivityForResult(intent, CODE_REQUEST_EDIT);
            }
        });

        TextView shareBtn = (TextView) findViewById(R.id.gift_card_sharefriend_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty type leaves out the share-type key; before the data loads getPonitJson
                // returns "" instead of JSON.
                popShareSheet(getPonitJson(""), "gift_detail");
            }
        });

        getGiftCardData(mOrderId);
    }

    /**
     * The loading dialog is closed in both callbacks. The UI is updated only when the parse gives
     * errcode 0 and a non-null result; any other outcome leaves the views as they were and shows
     * no message.
     */
    private void getGiftCardData(String id) {
        showLoadingDialog();
        HttpRequestHelper.getGiftCardInfo(id, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                dismissLoadingDialog();
                // The field is stored even when the response failed, which is why updateUI and
                // getPonitJson test it and its result for null.
                mGiftInfoBean = GiftInfoBean.parse(response);
                if (mGiftInfoBean != null && mGiftInfoBean.errcode == 0 && mGiftInfoBean.result != null) {
                    updateUI();
                }
                return mGiftInfoBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Message id put into the share URL; set from the loaded data and replaced when the edit
     * screen returns a new one.
     */
    private String mShareMsgId;
    //用于分享
    private String mShareIconUrl;
    /**
     * Current gift message, used as share title, description and text, and passed to the edit
     * screen to pre-fill it.
     */
    private String tempDefaulMsg;
    private String tempPointName;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are taken only when the edit screen finished with RESULT_OK and data; a back
        // press leaves the message and message id unchanged.
        if (resultCode == RESULT_OK && data != null && requestCode == CODE_REQUEST_EDIT) {
            tempDefaulMsg = data.getStringExtra("key_back_msg");
            // The edit screen adds this extra only after a server save, and that is the path it
            // takes here, since this screen always sends a non-empty order id.
            mShareMsgId = data.getStringExtra("key_back_msgid");
            mDescTv.setText(tempDefaulMsg);
        }
    }


    private void updateUI() {
        if (mGiftInfoBean == null || mGiftInfoBean.result == null) {
            return;
        }
        tempPointName = mGiftInfoBean.result.getProductname();
        JSONObject jo = new JSONObject();
        jo.put("product_name",mGiftInfoBean.result.getProductname());
        // Records the detail-shown event each time the data loads successfully.
        AnalysisBehaviorPointRecoder.gift_detail_show(jo.toString());
        mStoryNameTv.setText(mGiftInfoBean.result.getProductname());

        // content types 4 and 7 are counted as courses, the rest as questions
        if (mGiftInfoBean.result.getContenttype() != 4
                && mGiftInfoBean.result.getContenttype() != 7) {
            mStoryCountTv.setText("共" + mGiftInfoBean.result.getStorycount() + "个题目");
        } else {
            mStoryCountTv.setText("共" + mGiftInfoBean.result.getStorycount() + "个课程");
        }

        mPriceTv.setText(CommonUtils.getEffectiveNum(mGiftInfoBean.result.getRealityprice()) + "元");

        mDescTv.setText(mGiftInfoBean.result.getMessage());


        // These cached values feed the edit screen and sharing; a later edit replaces the message
        // and message id but never the icon URL.
        tempDefaulMsg = mGiftInfoBean.result.getMessage();
        mShareMsgId = mGiftInfoBean.result.getMsgid();
        mShareIconUrl = mGiftInfoBean.result.getIconurl();
    }

    /**
     * Builds the analytics JSON with hyphenated keys, unlike the product_name key used by the
     * other events. For product id 12, name "A" and type "QQ" it yields
     * {"product-id":"12","product-name":"A","share-type":"QQ"}; the id is joined to "" so it is
     * stored as a string.
     */
    private String getPonitJson(String type) {
        if (mGiftInfoBean == null || mGiftInfoBean.result == null) {
            return "";
        }
        JSONObject jo = new JSONObject();
        jo.put("product-id", "" + mGiftInfoBean.result.getProductid());
        jo.put("product-name", mGiftInfoBean.result.getProductname());
        if (!TextUtils.isEmpty(type)) {
            jo.put("share-type", type);
        }
        return jo.toString();
    }

    @Override
    protected void doshare(SHARE_MEDIA share_media) {
        // Without a login there is no user id for the link, so the share stops here without any
        // message.
        if (!DiantiApplication.isLogined()) {
            return;
        }
        MasterUser mu = DiantiApplication.getMasterUser();
        // The user id appears twice, as guid and referid, next to the message id and the order id
        // as goid.
        String url = HttpRequestHelper.getH5ShareRequestUrl() + "?type=gift&guid=" + mu.getUserid() + "&msgid=" + mShareMsgId + "&goid="
                + mOrderId + "&referid=" + mu.getUserid();
        getShareShortUrl(share_media, url);

    }

    /**
     * An empty URL shows a toast and stops. Offline, the long URL is shared without a request. A
     * request error also falls back to the long URL, as does a successful reply with an empty
     * short URL. A reply that does not parse with errcode 0 and a result starts no share.
     */
    private void getShareShortUrl(final SHARE_MEDIA share_media, final String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage("没有分享链接");
            return;
        }

        if (!CommonUtils.isNetworkAvailable()) {
            shareRealMethod(share_media, url);
            return;
        }

        HttpRequestHelper.getShortShareUrl(url, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ShareShortBean shareShortBean = ShareShortBean.parse(response);
                if (shareShortBean != null && shareShortBean.errcode == 0 && shareShortBean.result != null) {
                    Log.e("devlog", "giftcard share url=" + shareShortBean.result.shorturl);
                    if (TextUtils.isEmpty(shareShortBean.result.shorturl)) {
                        shareRealMethod(share_media, url);
                    } else {
                        shareRealMethod(share_media, shareShortBean.result.shorturl);
                    }
                }

                return shareShortBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                shareRealMethod(share_media, url);
            }
        });
    }

    /**
     * Builds a web link with thumbnail, title and description, and attaches a listener that
     * reports the outcome per platform.
     */
    private void shareRealMethod(SHARE_MEDIA platform, String shareurl) {

        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Success and cancel both report the platform's analytics JSON; an error only
                // closes the share dialog with the failure text.
                shareSuccess(getShareJsonWithMedia(share_media));
            }


            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                dimissShareDialog(getString(R.string.share_failed_text));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                shareFailed(getShareJsonWithMedia(share_media));
            }
        };
        UMImage image = null;
        // Without an icon URL from the data, the bundled launch icon is used as the thumbnail.
        if (TextUtils.isEmpty(mShareIconUrl)) {
            image = new UMImage(context, R.drawable.launch_icon);
        } else {
            image = new UMImage(context, mShareIconUrl);
        }
        UMWeb web = new UMWeb(shareurl);
        web.setThumb(image);

        // Moments shows the gift message as the title; every other platform gets a title built
        // from the product name as shown in the name view.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            web.setTitle(tempDefaulMsg);
        } else {
            web.setTitle("《" + mStoryNameTv.getText().toString() + "》" + "电子兑换卡，送给你");
        }

        web.setDescription(tempDefaulMsg);
        String shareTxt = tempDefaulMsg;
        // Only Weibo wraps the text with a hashtag prefix and an attribution suffix; all others
        // send the plain message.
        if (platform == SHARE_MEDIA.SINA) {
            shareTxt = "#样例学堂#" + tempDefaulMsg + "(分享自@样例学堂)";
        }
        new ShareAction(((Activity) context)).setPlatform(platform)
                .setCallback(umShareListener)
                .withText(shareTxt)
                .withMedia(web).share();
    }

    /**
     * Maps the platform to a share-type label for getPonitJson; any platform not listed returns
     * the bare label string instead of JSON.
     */
    private String getShareJsonWithMedia(SHARE_MEDIA platform) {
        String jsonStr = "分享好友";
        switch (platform) {
            case WEIXIN:
                jsonStr = getPonitJson("分享好友");
                break;
            case WEIXIN_CIRCLE:
                jsonStr = getPonitJson("分享朋友圈");
                break;
            case QQ:
                jsonStr = getPonitJson("QQ");
                break;
            case SINA:
                jsonStr = getPonitJson("微博");
                break;
        }

        return jsonStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
