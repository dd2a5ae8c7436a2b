/*
 * Shows a bottom-anchored share sheet on top of KSAbstractActivity and routes each channel tap
 * through a client check to doshare, an empty hook here that subclasses can override.
 * popShareSheet parses the caller's JSON, logs a trigger event and builds the sheet. It stores the
 * sheet in dialog, which the cancel button, dimissShareDialog and the success and failure handlers
 * later read to close it. Each channel tap writes a share-type entry into one shared JSON object
 * and logs a channel event with the page code saved by popShareSheet. shareSuccess and shareFailed
 * log the outcome with the fixed label pay, not that page code.
 */
package com.telrolin.dtstory.base.activity.impl;

import android.view.Gravity;
import android.view.View;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractActivityPaySelfCustomizeShare extends KSAbstractActivity {

    /**
     * 主面板自定义分享面板
     */
    protected DialogPlus dialog;
    /**
     * Set by the latest popShareSheet call and read by the click listener at tap time, so calling
     * popShareSheet again before a tap changes the page code that is logged.
     */
    private String mPageCode;

    /**
     * Each call builds a new sheet and overwrites dialog, so later dismiss calls act only on the
     * newest sheet.
     */
    protected void popShareSheet(String paramJson, String pageCode) {
        JSONObject jsonObject = null;
        // If paramJson is not valid JSON, the error is only printed and jsonObject stays null; the
        // trigger event below still receives the raw string.
        try {
            jsonObject = new JSONObject(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPageCode = pageCode;
        AnalysisBehaviorPointRecoder.share_shareTrigger(pageCode, paramJson);
        ViewHolder viewHolder = new ViewHolder(R.layout.payresult_gift_dialog_share);
        // Builds a non-expanded, cancelable sheet at the bottom of the screen with no cancel
        // callback.
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        // Falls back to an empty object when parsing failed, so channel events still carry
        // share-type. The same object is changed on every tap, so a second tap replaces share-type
        // instead of adding a key.
        final JSONObject finalJsonObject = jsonObject == null ? new JSONObject() : jsonObject;
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_gift_weixin_layout:
                        try {
                            finalJsonObject.put("share-type", "微信朋友");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The channel event is logged before the client check in
                        // dialogWeixinhaoyou, so it is recorded even when the client is not
                        // installed.
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogWeixinhaoyou();
                        break;
                    case R.id.share_giftcircle_layout:
                        try {
                            finalJsonObject.put("share-type", "微信朋友圈");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogPengyouquan();
                        break;
                    case R.id.share_gift_weibo_layout:
                        try {
                            finalJsonObject.put("share-type", "微博");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogSina();
                        break;
                    case R.id.share_gift_qq_layout:
                        try {
                            finalJsonObject.put("share-type", "QQ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogQQ();
                        break;
                    case R.id.share_gift_cancel_btn:
                        // Checks the field, not a captured local, so it closes whichever sheet
                        // dialog refers to at tap time.
                        if (AbstractActivityPaySelfCustomizeShare.this.dialog != null && AbstractActivityPaySelfCustomizeShare.this.dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        break;
                    default:
                        break;
                }
            }
        };

        // Listeners are attached after create() so that findViewById finds views inside the
        // sheet's content; all five views share one listener that dispatches on the view id.
        dialog.findViewById(R.id.share_gift_cancel_btn).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_gift_weixin_layout).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_giftcircle_layout).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_gift_qq_layout).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_gift_weibo_layout).setOnClickListener(clickListener);
        dialog.show();
    }


    /**
     * Each channel method checks through DeviceUtils that the matching client is installed. It
     * then calls doshare with that SHARE_MEDIA target or shows an install prompt; the sheet stays
     * open in both cases.
     */
    protected void dialogWeixinhaoyou() {
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    /**
     * Uses the same client check as dialogWeixinhaoyou; only the SHARE_MEDIA target differs.
     */
    protected void dialogPengyouquan() {
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    protected void dialogQQ() {
        if (DeviceUtils.isQQClientAvailable()) {
            doshare(SHARE_MEDIA.QQ);
        } else {
            ToastUtil.showMessage("请安装QQ客户端");
        }
    }

    protected void dialogSina() {
        if (DeviceUtils.isSinaClientAvailable()) {
            doshare(SHARE_MEDIA.SINA);
        } else {
            ToastUtil.showMessage("请安装微博客户端");
        }
    }

    /**
     * The toast is shown even when no sheet exists; the dismiss runs only for a sheet that is
     * present and showing.
     */
    protected void dimissShareDialog(String msg) {
        ToastUtil.showMessage(msg);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the cancel text and logs a cancel event with pay in both page arguments, whatever page
     * code popShareSheet was given.
     */
    protected void shareFailed(String shareJsonStr)
    {
        dimissShareDialog(getString(R.string.share_cancel_text));
        AnalysisBehaviorPointRecoder.share_shareCancel("pay",shareJsonStr,"pay");
    }

    protected void shareSuccess(String shareJsonStr)
    {
        // Success shows a success message before closing the sheet.
        dimissShareDialog(getString(R.string.share_success_text));
        AnalysisBehaviorPointRecoder.share_shareSuccess("pay",shareJsonStr,"pay");
    }
    /**
     * Empty hook: unless a subclass overrides it, a tap on an available channel has no share
     * effect.
     */
    protected void doshare(SHARE_MEDIA share_media) {

    }

}
