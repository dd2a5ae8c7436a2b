/*
 * Gives a bottom share sheet with the same flow as the pay variant, built from a different layout
 * and view ids and without success or failure reporting. popShareSheet parses the JSON parameters,
 * logs a trigger event, stores the sheet in dialog and wires five views to one listener. A channel
 * tap adds share-type to the shared JSON object and logs a channel event. It then goes through a
 * client check to doshare, an empty hook for subclasses. The cancel view and dimissShareDialog
 * close whatever sheet dialog currently holds.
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

public abstract class AbstractActivitySelfCustomizeShare extends KSAbstractActivity {


    /**
     * 主面板自定义分享面板
     */
    protected DialogPlus dialog;
    /**
     * Saved by popShareSheet and read by channel taps when they run, not when the listener was
     * created.
     */
    private String mPageCode;

    protected void popShareSheet(String paramJson, String pageCode) {
        JSONObject jsonObject = null;
        try {
            // Invalid paramJson is only printed; the trigger event still gets the raw string and
            // taps fall back to an empty object.
            jsonObject = new JSONObject(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPageCode = pageCode;
        AnalysisBehaviorPointRecoder.share_shareTrigger(pageCode, paramJson);
        ViewHolder viewHolder = new ViewHolder(R.layout.playing_dialog_share);
        dialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        // For paramJson {"id":1}, a friend tap logs an object with id 1 and share-type 微信朋友; a
        // later QQ tap replaces share-type with QQ in that same object.
        final JSONObject finalJsonObject = jsonObject == null ? new JSONObject() : jsonObject;
        View.OnClickListener itemsOnClick = new View.OnClickListener()
        {

            public void onClick(View v)
            {
                switch (v.getId())
                {
                    // Cancel only dismisses and logs no event.
                    case R.id.tv_cancel:
                        if(dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }

                        break;
                    case R.id.view_weixinhaoyou:
                        try {
                            finalJsonObject.put("share-type", "微信朋友");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogWeixinhaoyou();
                        break;
                    case R.id.pengyouquan:
                        try {
                            finalJsonObject.put("share-type", "微信朋友圈");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogPengyouquan();
                        break;

                    case R.id.view_sina:
                        try {
                            finalJsonObject.put("share-type", "微博");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogSina();
                        break;

                    case R.id.view_qq:
                        try {
                            finalJsonObject.put("share-type", "QQ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalysisBehaviorPointRecoder.share_shareChannel(mPageCode,finalJsonObject.toString());
                        dialogQQ();
                        break;

                    default:
                        break;
                }
            }


        };

        // Wiring must follow create(), because these views live inside the sheet content.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(itemsOnClick);
        dialog.findViewById(R.id.view_weixinhaoyou).setOnClickListener(itemsOnClick);
        dialog.findViewById(R.id.pengyouquan).setOnClickListener(itemsOnClick);
        dialog.findViewById(R.id.view_qq).setOnClickListener(itemsOnClick);
        dialog.findViewById(R.id.view_sina).setOnClickListener(itemsOnClick);
        dialog.show();
    }

    /**
     * A missing client shows a toast and leaves the sheet open; otherwise doshare gets the friend
     * target.
     */
    protected void dialogWeixinhaoyou() {
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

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
     * Empty hook; subclasses override it to carry out the share for the chosen target.
     */
    protected void doshare(SHARE_MEDIA share_media) {

    }

    /**
     * Can be called before any sheet was shown, because dialog is null-checked; the toast appears
     * either way.
     */
    protected void dimissShareDialog(String msg) {
        ToastUtil.showMessage(msg);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
