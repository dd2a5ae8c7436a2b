/*
 * Builds the bottom-sheet payment dialogs for topping up 点币, paying an existing order, and buying
 * a product or an electronic gift card, and turns the user's choice into a PayMoneyUtils call.
 * Each sheet marks the chosen channel by making one check view visible, and the confirm button
 * reads those visibilities back to decide which payment to start. The static fields hold the
 * coupon list, chosen coupon and last fetched balance; the product sheets reset them,
 * getProductCouponList and the coupon picker fill them, and confirm reads them. onRefresh fetches
 * the 点币 balance and enables or disables that option, and mHandler turns Alipay results into the
 * result screen.
 */
package com.telrolin.dtstory.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.ChargePlanItem;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.bean.MyOrderBeanData;
import com.telrolin.dtstory.bean.ProductCouponListBean;
import com.telrolin.dtstory.bean.PublicStatusBean;
import com.telrolin.dtstory.bean.PublicStatusBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.view.CouponPopupWindow;
import com.telrolin.dtstory.wxapi.AliPayEntryActivity;
import com.telrolin.dtstory.wxapi.AliPayResult;
import com.telrolin.dtstory.wxapi.PayEventFreshUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

/**
 * 支付UI界面帮助工具类
 */

public class PayUiUtils {

    /**
     * Coupons for the product in the open sheet, stored by getProductCouponList with a "不使用优惠券"
     * entry appended; null or empty means the coupon row does nothing when tapped.
     */
    private static List<MyCouponItem> mCouponItems;
    /**
     * User coupon id sent with the payment; 0 means no coupon, which is the value after a reset or
     * after picking the "不使用优惠券" entry.
     */
    private static int tempCouponId;
    /**
     * Last 点币 balance returned to onRefresh; it is reset when a product sheet opens and written on
     * each successful balance response.
     */
    private static double tempBanlance;
    /**
     * Discount subtracted from the price shown on the confirm button and passed to the Huawei,
     * WeChat and Alipay product payments; 0 when no coupon applies.
     */
    private static double tempCouponPrice;

    /**
     * 充值点币支付选择界面(支付宝,微信)
     */
    public static void paySelectSheet(final Activity context, final ChargePlanItem chargeitem) {
        // Neither a null activity nor a null plan builds a sheet; the method returns without
        // showing anything.
        if (context == null || chargeitem == null) {
            return;
        }

        // The sheet uses the recharge layout, which has the same check view ids (checkview1 to 3,
        // huawei_checkview) that the listener below toggles and reads.
        ViewHolder holder = new ViewHolder(R.layout.dialog_charge_channel);
        final DialogPlus dialogdd = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // The amount is turned into a string by concatenation and recorded with
                        // the cancel event when the sheet is dismissed.
                        AnalysisBehaviorPointRecoder.recharge_KB_cancel(chargeitem.rechargemoney + "");
                    }
                })
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isFastClick() reports true the whole tap is ignored, so neither
                // the selection nor a payment changes.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                // Selection state lives only in which check view is VISIBLE: picking Alipay or
                // WeChat shows its own check and hides the other two, so exactly one of them stays
                // marked.
                switch (v.getId()) {
                    case R.id.alipay:
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.VISIBLE);
                        break;
                    case R.id.weixinpay:
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.VISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        break;
                    case R.id.huaweipay:
                        // Only the Huawei check is shown here; the others are not hidden, which is
                        // harmless because the Huawei channel hides the WeChat and Alipay rows.
                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);
                        break;

                    case R.id.view_confirm:
                        // The first visible check in the order Huawei, WeChat, Alipay decides the
                        // channel; if none is visible no payment starts, but the sheet is still
                        // dismissed below.
                        if (dialogdd.findViewById(R.id.huawei_checkview).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.recharge_KB_pay("华为支付");
                            PayMoneyUtils.huaweiPayCharge(context, chargeitem.rechargemoney + "", chargeitem.exchangekb);
                        } else if (dialogdd.findViewById(R.id.checkview2).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.recharge_KB_pay("微信支付");
                            PayMoneyUtils.WechatPayCharge(chargeitem.rechargemoney + "", chargeitem.exchangekb);
                        } else if (dialogdd.findViewById(R.id.checkview3).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.recharge_KB_pay("支付宝");
                            // Alipay is the only channel given mHandler, which later receives the
                            // result message and opens the result screen.
                            PayMoneyUtils.AliPayCharge(context, chargeitem.rechargemoney + "", chargeitem.exchangekb, mHandler);
                        }

                        // The sheet is closed right after the payment call is made; the payment
                        // result comes back through other paths, not through this dialog.
                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }

                        break;

                    // view3 closes the sheet without paying.
                    case R.id.view3:
                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }
                        break;
                }
            }
        };

        //充值时不显示点币支付
        dialogdd.findViewById(R.id.kbpay).setVisibility(View.GONE);

        //根据渠道显示支付方式并设置监听
        if (ChannelUtils.isHuweiChanel()) {
            // On the Huawei channel the WeChat and Alipay rows are hidden and never get the
            // listener, so only Huawei can be chosen.
            dialogdd.findViewById(R.id.weixinpay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.alipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.huaweipay).setOnClickListener(itemClickListener);
            // The Huawei check starts visible, so confirming without tapping anything pays through
            // Huawei.
            dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);//默认选中华为支付
        } else {
            // On other channels the Huawei row is hidden and WeChat and Alipay get listeners; no
            // check is preset here, so a tap is needed before confirm does anything.
            dialogdd.findViewById(R.id.huaweipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.weixinpay).setOnClickListener(itemClickListener);
            dialogdd.findViewById(R.id.alipay).setOnClickListener(itemClickListener);
        }
        dialogdd.findViewById(R.id.view_confirm).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view3).setOnClickListener(itemClickListener);

        TextView contentTxt = (TextView) dialogdd.findViewById(R.id.tv_paymoney);

        // The amount is formatted by CommonUtils.getDoubleStringDefault9999 and shown with the 元
        // suffix.
        contentTxt.setText(CommonUtils.getDoubleStringDefault9999(chargeitem.rechargemoney) + "元");

        // The sheet is shown only after every row has been configured.
        dialogdd.show();
    }

    /**
     * 支付选择框界面
     */
    public static void paySelectSheet(final Activity context, final MyOrderBeanData.OrderBean orderBean) {

        // A null activity ends the method before any view work.
        if (context == null) {
            return;
        }

        // An order with no product list, or an empty one, is not offered for payment.
        if ((orderBean == null) || (orderBean.getProducts() == null) || (orderBean.getProducts().size() == 0))
            return;

        // Only the first product supplies the name and price used for labels and analytics; the
        // amounts come from the order itself.
        final CommonProductsBean productsBean = orderBean.getProducts().get(0);

        if (productsBean == null) return;

        final int contentType = productsBean.getContenttype();

        // Content type 4 is logged with the 资讯 label and every other type with 收费题目; the same
        // split is used for the cancel event below.
        if (contentType == 4) {
            AnalysisBehaviorPointRecoder.pay_dialog_show(productsBean.getProductname(), "资讯");
        } else {
            AnalysisBehaviorPointRecoder.pay_dialog_show(productsBean.getProductname(), "收费题目");
        }

        // Uses the shared payment layout, which also contains the 点币 row and the coupon row.
        ViewHolder holder = new ViewHolder(R.layout.dialog_pay_channel);
        final DialogPlus dialogdd = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {

                        if (contentType == 4) {
                            AnalysisBehaviorPointRecoder.pay_dialog_cancel(productsBean.getProductname(), "资讯");

                        } else {
                            AnalysisBehaviorPointRecoder.pay_dialog_cancel(productsBean.getProductname(), "收费题目");
                        }
                    }
                })
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap that CommonUtils.isFastClick() flags is dropped before any logging or
                // selection.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.alipay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "支付宝");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.VISIBLE);
                        break;

                    case R.id.weixinpay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "微信支付");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.VISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);

                        break;

                    case R.id.huaweipay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "华为支付");

                        // Choosing Huawei hides the 点币 check and shows its own; WeChat and Alipay
                        // are hidden on that channel, so they need no reset.
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);

                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);
                        break;

                    case R.id.kbpay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "点币支付");

                        // Choosing 点币 shows checkview1 and hides all three other checks, since 点币
                        // is offered on every channel.
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.VISIBLE);

                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.INVISIBLE);
                        break;

                    case R.id.view_confirm:

                        // 点币 is tested first, then Huawei, WeChat and Alipay; the first visible
                        // check wins. Analytics record the product name joined to its price with
                        // an underscore.
                        if (dialogdd.findViewById(R.id.checkview1).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "点币支付");

                            // The re* calls take the whole order, so this sheet never sends a
                            // coupon id or coupon price of its own.
                            PayMoneyUtils.rekbPay(context, orderBean);
                        } else if (dialogdd.findViewById(R.id.huawei_checkview).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "华为支付");

                            PayMoneyUtils.reHuaweiPay(context, orderBean);
                        } else if (dialogdd.findViewById(R.id.checkview2).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "微信支付");

                            PayMoneyUtils.reWechatPay(orderBean);
                        } else if (dialogdd.findViewById(R.id.checkview3).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "支付宝");

                            PayMoneyUtils.reAliPay(context, orderBean, mHandler);
                        }

                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }

                        break;

                    case R.id.view3:
                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }
                        break;
                }
            }
        };

        //根据渠道显示支付方式并设置监听
        if (ChannelUtils.isHuweiChanel()) {
            dialogdd.findViewById(R.id.weixinpay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.alipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.huaweipay).setOnClickListener(itemClickListener);

        } else {
            dialogdd.findViewById(R.id.huaweipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.weixinpay).setOnClickListener(itemClickListener);
            dialogdd.findViewById(R.id.alipay).setOnClickListener(itemClickListener);
        }

        dialogdd.findViewById(R.id.kbpay).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view_confirm).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view3).setOnClickListener(itemClickListener);

        //显示优惠券
        TextView pay_coupon_desc_tv = ((TextView) dialogdd.findViewById(R.id.pay_coupon_desc_tv));
        // A coupon already attached to the order is shown read-only: the arrow is hidden, the row
        // is not clickable, and no listener is ever set on it in this sheet.
        MyCouponItem couponItem = orderBean.getCoupon();
        if (couponItem != null && !TextUtils.isEmpty(couponItem.getCouponprice())) {
            dialogdd.findViewById(R.id.pay_coupon_arrow).setVisibility(View.INVISIBLE);
            dialogdd.findViewById(R.id.pay_coupoon_item).setVisibility(View.VISIBLE);
            dialogdd.findViewById(R.id.pay_coupoon_item).setClickable(false);

            pay_coupon_desc_tv.setTextColor(Color.parseColor("#ffac2d"));
            // The coupon price string is shown as given with a leading minus, for example "5.00"
            // becomes "-5.00".
            pay_coupon_desc_tv.setText("-" + couponItem.getCouponprice());
        } else {
            // Without an attached coupon, or with an empty price string, the coupon row is removed
            // from the layout.
            dialogdd.findViewById(R.id.pay_coupoon_item).setVisibility(View.GONE);
        }

        TextView contentTxt = (TextView) dialogdd.findViewById(R.id.payname);
        TextView payTxt = (TextView) dialogdd.findViewById(R.id.payprice);

        contentTxt.setText(productsBean.getProductname());
        // The price line shows the order total while the confirm button shows the actual price, so
        // the two differ by whatever the order already deducts.
        payTxt.setText(CommonUtils.getDoubleStringDefault9999(orderBean.getTotalprice()) + "元");

        ((Button) dialogdd.findViewById(R.id.view_confirm)).setText("确认付款 " + CommonUtils.getDoubleStringDefault9999(orderBean.getActualprice()) + "元");

        TextView textview_kb = ((TextView) dialogdd.findViewById(R.id.textview_kb));

        // The sheet is shown before the balance check because onRefresh only updates a showing
        // sheet when its response arrives.
        dialogdd.show();

        // The actual price is the amount the 点币 balance is compared against; the cast to float
        // widens back to double in onRefresh.
        PayUiUtils.onRefresh(dialogdd, textview_kb, (float) orderBean.getActualprice());
    }

    /**
     * 商品支付选择框界面，buyCount大于0时为购买电子礼品卡送朋友
     */
    public static void giftPaySelectSheet(final Activity activity, final CommonProductsBean productsBean, final int resourceId, final int buyCount, final String giftContent) {
        // A null activity or product shows nothing.
        if (activity == null || productsBean == null) {
            return;
        }
        // A product id of 0 or below is treated as invalid and opens no sheet.
        if (productsBean.getProductid() <= 0) {
            return;
        }

        // The coupon and balance state is static, so it is cleared here; otherwise a coupon chosen
        // in an earlier sheet would be sent with this payment.
        tempBanlance = 0;
        tempCouponId = 0;
        tempCouponPrice = 0;
        if (mCouponItems != null) {
            mCouponItems.clear();
            mCouponItems = null;
        }

        final int contentType = productsBean.getContenttype();
        // Content type 4 is logged with the 资讯 label and every other type with 收费题目.
        if (contentType == 4) {
            AnalysisBehaviorPointRecoder.pay_dialog_show(productsBean.getProductname(), "资讯");
        } else {
            AnalysisBehaviorPointRecoder.pay_dialog_show(productsBean.getProductname(), "收费题目");
        }

        ViewHolder holder = new ViewHolder(R.layout.dialog_pay_channel);
        final DialogPlus dialogdd = DialogPlus.newDialog(activity)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (contentType == 4) {
                            AnalysisBehaviorPointRecoder.pay_dialog_cancel(productsBean.getProductname(), "资讯");

                        } else {
                            AnalysisBehaviorPointRecoder.pay_dialog_cancel(productsBean.getProductname(), "收费题目");
                        }
                    }
                })
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        // These views are looked up once and captured by the listener and the coupon callback,
        // which both rewrite them.
        final TextView textview_kb = ((TextView) dialogdd.findViewById(R.id.textview_kb));
        final TextView pay_coupon_desc_tv = ((TextView) dialogdd.findViewById(R.id.pay_coupon_desc_tv));
        final Button confirmBtn = (Button) dialogdd.findViewById(R.id.view_confirm);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.alipay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "支付宝");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.VISIBLE);
                        break;

                    case R.id.weixinpay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "微信支付");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.VISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);

                        break;

                    case R.id.huaweipay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "华为支付");

                        // Choosing Huawei hides only the 点币 check; the WeChat and Alipay checks
                        // are on hidden rows for that channel.
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);

                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);
                        break;

                    case R.id.kbpay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "点币支付");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.VISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.INVISIBLE);

                        break;

                    case R.id.pay_coupoon_item:
                        // Until getProductCouponList has stored a non-empty list, tapping the
                        // coupon row does nothing.
                        if (mCouponItems == null || mCouponItems.isEmpty()) {
                            return;
                        }
                        AnalysisBehaviorPointRecoder.pay_dialog_click_coupon();
                        // The current tempCouponId is passed so the popup can mark the coupon
                        // already in use; the callback below runs when the user picks an entry.
                        showCouponList(activity, tempCouponId, mCouponItems, resourceId, new CouponPopupWindow.ItemBackListener() {
                            @Override
                            public void backValue(MyCouponItem item) {
                                // A null pick leaves the coupon, the button and the balance check
                                // as they were.
                                if (item == null) {
                                    return;
                                }
                                String priceStr = item.getCouponprice();
                                AnalysisBehaviorPointRecoder.pay_dialog_select_coupon(priceStr);
                                // The appended "不使用优惠券" entry clears the coupon, restoring the
                                // full price and a coupon id of 0.
                                if ("不使用优惠券".equals(priceStr)) {
                                    pay_coupon_desc_tv.setTextColor(Color.parseColor("#999999"));
                                    pay_coupon_desc_tv.setText("不使用优惠券");
                                    tempCouponPrice = 0;
                                    tempCouponId = 0;
                                } else if (!TextUtils.isEmpty(priceStr)) {
                                    tempCouponId = item.getUsercouponid();
                                    pay_coupon_desc_tv.setTextColor(Color.parseColor("#ffac2d"));
                                    // The price is cut at the decimal point before display and
                                    // parsing, so "5.50" shows as "-5" and gives a discount of
                                    // 5.0.
                                    if (priceStr.contains(".")) {
                                        priceStr = priceStr.substring(0, priceStr.indexOf("."));
                                    }
                                    pay_coupon_desc_tv.setText("-" + priceStr);
                                    tempCouponPrice = Double.parseDouble(priceStr);
                                }
                                // The amount due is the unit price times buyCount minus the
                                // discount; with a price of 12, a count of 2 and a coupon of 5 it
                                // is 19.
                                double needpay = productsBean.getRealityprice() * buyCount - tempCouponPrice;
                                confirmBtn.setText("确认付款 " + CommonUtils.getDoubleStringDefault9999(needpay) + "元");
                                // The balance check is rerun with the new amount, which can enable
                                // or disable 点币 and preselect a channel again.
                                onRefresh(dialogdd, textview_kb, needpay);
                            }
                        });
                        break;
                    case R.id.view_confirm:

                        // Same channel order as the order sheet: 点币, then Huawei, WeChat and
                        // Alipay. kbPay receives the coupon id but not its price, while the other
                        // three receive both.
                        if (dialogdd.findViewById(R.id.checkview1).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "点币支付");

                            // buyCount and giftContent are passed through unchanged for the gift
                            // card purchase.
                            PayMoneyUtils.kbPay(activity, productsBean, tempCouponId, buyCount, giftContent);
                        } else if (dialogdd.findViewById(R.id.huawei_checkview).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "华为支付");

                            PayMoneyUtils.huaweiPay(activity, productsBean, tempCouponId, tempCouponPrice, buyCount, giftContent);
                        } else if (dialogdd.findViewById(R.id.checkview2).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "微信支付");

                            PayMoneyUtils.WechatPay(productsBean, tempCouponId, tempCouponPrice, buyCount, giftContent);
                        } else if (dialogdd.findViewById(R.id.checkview3).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "支付宝");

                            // Alipay alone is handed mHandler, which gets its result message
                            // later.
                            PayMoneyUtils.AliPay(activity, productsBean, tempCouponId, tempCouponPrice, buyCount, giftContent, mHandler);
                        }

                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }

                        break;

                    case R.id.view3:
                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }
                        break;
                }
            }
        };

        //根据渠道显示支付方式并设置监听
        if (ChannelUtils.isHuweiChanel()) {
            // On the Huawei channel only the Huawei and 点币 rows can be selected; elsewhere Huawei
            // is hidden.
            dialogdd.findViewById(R.id.weixinpay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.alipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.huaweipay).setOnClickListener(itemClickListener);

        } else {
            dialogdd.findViewById(R.id.huaweipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.weixinpay).setOnClickListener(itemClickListener);
            dialogdd.findViewById(R.id.alipay).setOnClickListener(itemClickListener);
        }

        dialogdd.findViewById(R.id.kbpay).setOnClickListener(itemClickListener);
        // The coupon row gets the listener here; in the order sheet it has none.
        dialogdd.findViewById(R.id.pay_coupoon_item).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view_confirm).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view3).setOnClickListener(itemClickListener);

        TextView contentTxt = (TextView) dialogdd.findViewById(R.id.payname);
        TextView payTxt = (TextView) dialogdd.findViewById(R.id.payprice);

        // A positive buyCount marks the gift card purchase and replaces the product name with the
        // gift card label.
        if (buyCount > 0) {
            contentTxt.setText("购买电子礼品卡送朋友");
        } else {
            contentTxt.setText(productsBean.getProductname());
        }
        // The coupon row starts with the no-coupon text and is overwritten only if the coupon
        // request returns coupons.
        pay_coupon_desc_tv.setText("当前无优惠券可用");
        pay_coupon_desc_tv.setTextColor(Color.parseColor("#999999"));
        payTxt.setText(CommonUtils.getDoubleStringDefault9999(productsBean.getRealityprice() * buyCount) + "元");

        double needpay = 0;
        // The amount passed to the balance check is the unit price times buyCount when buyCount is
        // positive, for example 12 times 3 is 36; otherwise it is the single unit price.
        if (buyCount > 0) {
            needpay = productsBean.getRealityprice() * buyCount;
        } else {
            needpay = productsBean.getRealityprice();
        }
        // The button uses unit price times buyCount, the same figure as the price line.
        confirmBtn.setText("确认付款 " + CommonUtils.getDoubleStringDefault9999(productsBean.getRealityprice() * buyCount) + "元");
        onRefresh(dialogdd, textview_kb, needpay);
        // If coupons come back, the response preselects the first one and rewrites the button as
        // the single unit price minus that coupon, then reruns the balance check.
        getProductCouponList(dialogdd, textview_kb, productsBean);

        // The sheet is shown last; the balance and coupon responses arrive later and update it
        // while it shows.
        dialogdd.show();
    }

    /**
     * 商品支付选择框界面
     */
    public static void paySelectSheet(final Activity activity, final CommonProductsBean productsBean, final int resourceId) {
        // A null activity or product shows nothing.
        if (activity == null || productsBean == null) {
            return;
        }
        // A product id of 0 or below opens no sheet.
        if (productsBean.getProductid() <= 0) {
            return;
        }

        // Clears the static coupon and balance state left by any earlier sheet before new requests
        // fill it.
        tempBanlance = 0;
        tempCouponId = 0;
        tempCouponPrice = 0;
        if (mCouponItems != null) {
            mCouponItems.clear();
            mCouponItems = null;
        }

        final int contentType = productsBean.getContenttype();
        // Content type 4 is logged with the 资讯 label and every other type with 收费题目.
        if (contentType == 4) {
            AnalysisBehaviorPointRecoder.pay_dialog_show(productsBean.getProductname(), "资讯");
        } else {
            AnalysisBehaviorPointRecoder.pay_dialog_show(productsBean.getProductname(), "收费题目");
        }
        ViewHolder holder = new ViewHolder(R.layout.dialog_pay_channel);
        final DialogPlus dialogdd = DialogPlus.newDialog(activity)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        if (contentType == 4) {
                            AnalysisBehaviorPointRecoder.pay_dialog_cancel(productsBean.getProductname(), "资讯");

                        } else {
                            AnalysisBehaviorPointRecoder.pay_dialog_cancel(productsBean.getProductname(), "收费题目");
                        }
                    }
                })
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        final TextView textview_kb = ((TextView) dialogdd.findViewById(R.id.textview_kb));
        final TextView pay_coupon_desc_tv = ((TextView) dialogdd.findViewById(R.id.pay_coupon_desc_tv));
        final Button confirmBtn = (Button) dialogdd.findViewById(R.id.view_confirm);

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap that CommonUtils.isFastClick() flags is ignored.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.alipay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "支付宝");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.VISIBLE);
                        break;

                    case R.id.weixinpay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "微信支付");

                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.VISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        break;
                    case R.id.huaweipay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "华为支付");

                        // Choosing Huawei hides the 点币 check; WeChat and Alipay are hidden on the
                        // Huawei channel.
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);

                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);
                        break;

                    case R.id.kbpay:
                        AnalysisBehaviorPointRecoder.pay_dialog_click_type(productsBean.getProductname(), "点币支付");

                        // Choosing 点币 shows its check and hides the other three.
                        dialogdd.findViewById(R.id.checkview1).setVisibility(View.VISIBLE);
                        dialogdd.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        dialogdd.findViewById(R.id.huawei_checkview).setVisibility(View.INVISIBLE);

                        break;

                    case R.id.pay_coupoon_item:
                        // The coupon popup opens only after the coupon request has stored a
                        // non-empty list.
                        if (mCouponItems == null || mCouponItems.isEmpty()) {
                            return;
                        }
                        AnalysisBehaviorPointRecoder.pay_dialog_click_coupon();
                        // The popup gets the current coupon id so the active entry can be marked.
                        showCouponList(activity, tempCouponId, mCouponItems, resourceId, new CouponPopupWindow.ItemBackListener() {
                            @Override
                            public void backValue(MyCouponItem item) {
                                if (item == null) {
                                    return;
                                }
                                String priceStr = item.getCouponprice();
                                AnalysisBehaviorPointRecoder.pay_dialog_select_coupon(priceStr);
                                // The "不使用优惠券" entry removes the discount and sets the coupon id
                                // back to 0.
                                if ("不使用优惠券".equals(priceStr)) {
                                    pay_coupon_desc_tv.setTextColor(Color.parseColor("#999999"));
                                    pay_coupon_desc_tv.setText("不使用优惠券");
                                    tempCouponPrice = 0;
                                    tempCouponId = 0;
                                } else if (!TextUtils.isEmpty(priceStr)) {
                                    tempCouponId = item.getUsercouponid();
                                    pay_coupon_desc_tv.setTextColor(Color.parseColor("#ffac2d"));
                                    // The price is cut at the decimal point, so "8.90" shows "-8"
                                    // and discounts 8.0.
                                    if (priceStr.contains(".")) {
                                        priceStr = priceStr.substring(0, priceStr.indexOf("."));
                                    }
                                    pay_coupon_desc_tv.setText("-" + priceStr);
                                    tempCouponPrice = Double.parseDouble(priceStr);
                                }
                                // For a single product the amount is its price minus the discount;
                                // 30 minus 5 gives 25.
                                double needpay = productsBean.getRealityprice() - tempCouponPrice;
                                confirmBtn.setText("确认付款 " + CommonUtils.getDoubleStringDefault9999(needpay) + "元");
                                onRefresh(dialogdd, textview_kb, needpay);
                            }
                        });
                        break;
                    case R.id.view_confirm:

                        // 点币 is tested first, then Huawei, WeChat and Alipay, and the first
                        // visible check decides the payment.
                        if (dialogdd.findViewById(R.id.checkview1).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "点币支付");

                            // A count of 0 and an empty gift text tell kbPay this is an ordinary
                            // purchase rather than a gift card.
                            PayMoneyUtils.kbPay(activity, productsBean, tempCouponId, 0, "");
                        } else if (dialogdd.findViewById(R.id.huawei_checkview).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "华为支付");

                            PayMoneyUtils.huaweiPay(activity, productsBean, tempCouponId, tempCouponPrice, 0, "");
                        } else if (dialogdd.findViewById(R.id.checkview2).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "微信支付");

                            PayMoneyUtils.WechatPay(productsBean, tempCouponId, tempCouponPrice, 0, "");
                        } else if (dialogdd.findViewById(R.id.checkview3).getVisibility() == View.VISIBLE) {
                            AnalysisBehaviorPointRecoder.pay_dialog_pay(productsBean.getProductname() + "_" + productsBean.getRealityprice(), "支付宝");

                            PayMoneyUtils.AliPay(activity, productsBean, tempCouponId, tempCouponPrice, 0, "", mHandler);
                        }

                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }

                        break;

                    case R.id.view3:
                        if (dialogdd != null && dialogdd.isShowing()) {
                            dialogdd.dismiss();
                        }
                        break;
                }
            }
        };

        //根据渠道显示支付方式并设置监听
        if (ChannelUtils.isHuweiChanel()) {
            // The Huawei channel hides WeChat and Alipay; other channels hide Huawei.
            dialogdd.findViewById(R.id.weixinpay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.alipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.huaweipay).setOnClickListener(itemClickListener);
        } else {
            dialogdd.findViewById(R.id.huaweipay).setVisibility(View.GONE);
            dialogdd.findViewById(R.id.weixinpay).setOnClickListener(itemClickListener);
            dialogdd.findViewById(R.id.alipay).setOnClickListener(itemClickListener);
        }

        dialogdd.findViewById(R.id.kbpay).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.pay_coupoon_item).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view_confirm).setOnClickListener(itemClickListener);
        dialogdd.findViewById(R.id.view3).setOnClickListener(itemClickListener);

        TextView contentTxt = (TextView) dialogdd.findViewById(R.id.payname);
        TextView payTxt = (TextView) dialogdd.findViewById(R.id.payprice);

        contentTxt.setText(productsBean.getProductname());
        pay_coupon_desc_tv.setText("当前无优惠券可用");
        pay_coupon_desc_tv.setTextColor(Color.parseColor("#999999"));
        // The price line and the button both start at the full product price before any coupon
        // arrives.
        payTxt.setText(CommonUtils.getDoubleStringDefault9999(productsBean.getRealityprice()) + "元");

        double needpay = productsBean.getRealityprice();
        confirmBtn.setText("确认付款 " + CommonUtils.getDoubleStringDefault9999(productsBean.getRealityprice()) + "元");

        // The balance check and the coupon request run at the same time; if coupons arrive, their
        // response reruns the balance check with the discounted amount.
        PayUiUtils.onRefresh(dialogdd, textview_kb, needpay);
        getProductCouponList(dialogdd, textview_kb, productsBean);

        dialogdd.show();

    }

    /**
     * 弹出优惠券选择列表
     */
    private static void showCouponList(final Activity activity, final int couponid, final List<MyCouponItem> mCouponItems, final int resourceId, CouponPopupWindow.ItemBackListener itemBackListener) {
        // The popup receives the list and the current coupon id; the list is the same object held
        // in mCouponItems.
        CouponPopupWindow myOrdePopupWindow = new CouponPopupWindow(activity, mCouponItems, couponid);
        // resourceId must name a view in the activity's layout, because that view is the anchor
        // for showing the popup at the bottom centre.
        myOrdePopupWindow.showAtLocation((View) activity.findViewById(resourceId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        myOrdePopupWindow.setItemBackListener(itemBackListener);
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * first initializes PayUiUtils; it is shared by every Alipay payment started from these
     * sheets.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // msg.obj is an Object array in a fixed layout: the result, position, paid
                    // amount, order number, refresh id and free flag at indexes 0 to 5, plus an
                    // optional gift card count at index 6.
                    Object[] objectsstring = (Object[]) msg.obj;
                    AliPayResult aliPayResult = (AliPayResult) objectsstring[0];
                    String postion = (String) objectsstring[1];
                    String paygold = (String) objectsstring[2];
                    String orderNo = (String) objectsstring[3];
                    String freshId = (String) objectsstring[4];
                    boolean isfree = (boolean) objectsstring[5];
                    int giftcardcount = 0;
                    if (objectsstring.length > 6) {//如果长度大，说明是从赠送礼品卡来，因为购买礼品卡的时候也调用这个回调，所以判断一下
                        // With no seventh entry the count stays 0, which takes the ordinary result
                        // path below.
                        giftcardcount = (int) objectsstring[6];
                    }
                    String result = aliPayResult.getResult();// 同步返回需要验证的信息


                    // The branch below depends only on the status string; the result text read
                    // above is not used afterwards.
                    String resultStatus = aliPayResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //刷新的充值的id
                        if (Integer.parseInt(freshId) > 0 && giftcardcount != 3) { //加了判断，如果是为朋友打赏的，则此处不需要刷新
                            // freshId must be a decimal integer string; a value of 0 or below
                            // skips the refresh event.
                            PayEventFreshUtil.zhifubaoPayFresh(Integer.parseInt(freshId), orderNo);
                        }
                        if (giftcardcount == 3) {//为朋友打赏
                            // A count of 3 opens the result screen through the gift entry, which
                            // also receives that count.
                            AliPayEntryActivity.startActivityByGift(DiantiApplication.context, "支付宝支付", postion, paygold, isfree, resultStatus, orderNo, giftcardcount);
                        } else { //其他付钱操作
                            AliPayEntryActivity.startActivity(DiantiApplication.context, "支付宝支付", postion, paygold, isfree, resultStatus, orderNo);
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            // 用户中途取消，不做处理
                        } else {
                            // Any other failure status opens the same result screen with that
                            // status, while cancellation opens nothing.
                            AliPayEntryActivity.startActivity(DiantiApplication.context, "支付宝支付", postion, paygold, isfree, resultStatus, orderNo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 刷新界面
     */
    public static void onRefresh(final DialogPlus dialogPlus, final TextView textview_kb, final double needmoney) {
        // Requests the current 点币 balance; the answer arrives asynchronously, so the sheet may
        // already be closed when it is handled.
        HttpRequestHelper.currencyKBbalance(new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicStatusBeanData data = PublicStatusBeanData.parse(response);

                // An errcode of 0 is treated as success; anything else, including a response that
                // could not be parsed, goes to the else branch.
                if (data != null && data.errcode == 0) {
                    // A sheet that was dismissed, or never shown, is left untouched; this check
                    // exists only on the success path.
                    if (dialogPlus == null || !dialogPlus.isShowing()) {
                        return data;
                    }
                    String kbstr = CommonUtils.getDoubleStringDefault0(data.result.balance);
                    textview_kb.setText("点币支付（剩余" + kbstr + " 点币）");
                    textview_kb.setFocusable(false);
                    textview_kb.setClickable(false);
                    // The balance is stored even though the sheet itself holds no other record of
                    // it.
                    tempBanlance = data.result.balance;
                    // A balance below the amount due disables the 点币 row and moves the selection
                    // to Huawei or WeChat; with a balance of 20 and 25 due, 点币 is disabled, while
                    // 30 enables it and selects 点币. Either way any channel the user picked earlier
                    // is replaced.
                    if (data.result.balance < needmoney) {
                        dialogPlus.findViewById(R.id.kbpay).setEnabled(false);
                        textview_kb.setTextColor(Color.parseColor("#999999"));

                        if (ChannelUtils.isHuweiChanel()) {
                            dialogPlus.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                            dialogPlus.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);
                        } else {
                            dialogPlus.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                            dialogPlus.findViewById(R.id.checkview2).setVisibility(View.VISIBLE);
                            dialogPlus.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        }
                    } else {
                        dialogPlus.findViewById(R.id.kbpay).setEnabled(true);

                        textview_kb.setTextColor(Color.parseColor("#333333"));

                        if (ChannelUtils.isHuweiChanel()) {
                            dialogPlus.findViewById(R.id.checkview1).setVisibility(View.VISIBLE);
                            dialogPlus.findViewById(R.id.huawei_checkview).setVisibility(View.INVISIBLE);
                        } else {
                            dialogPlus.findViewById(R.id.checkview1).setVisibility(View.VISIBLE);
                            dialogPlus.findViewById(R.id.checkview2).setVisibility(View.INVISIBLE);
                            dialogPlus.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    // A failed balance response is handled like a short balance: 点币 is disabled
                    // and Huawei or WeChat is selected, but the balance text is left unchanged.
                    dialogPlus.findViewById(R.id.kbpay).setEnabled(false);
                    textview_kb.setTextColor(Color.parseColor("#999999"));


                    if (ChannelUtils.isHuweiChanel()) {
                        dialogPlus.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogPlus.findViewById(R.id.huawei_checkview).setVisibility(View.VISIBLE);
                    } else {
                        dialogPlus.findViewById(R.id.checkview1).setVisibility(View.INVISIBLE);
                        dialogPlus.findViewById(R.id.checkview2).setVisibility(View.VISIBLE);
                        dialogPlus.findViewById(R.id.checkview3).setVisibility(View.INVISIBLE);
                    }
                }

                return data;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors only go to the base callback; the sheet keeps whatever state it
                // already has.
                super.onError(call, e, id);
            }
        });
    }

    /**
     * 获取对应商品对应的优惠券信息
     */
    private static void getProductCouponList(final DialogPlus dialogPlus, final TextView textview_kb, final CommonProductsBean productsBean) {
        // A missing product or a product id of 0 or below sends no request.
        if (productsBean == null || productsBean.getProductid() <= 0) {
            return;
        }
        HttpRequestHelper.getProductCouponList(productsBean.getProductid(), new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed coupon request only prints the stack trace; the sheet keeps its
                // no-coupon text and full price.
                e.printStackTrace();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                ProductCouponListBean bean = ProductCouponListBean.parse(response);
                // An unparsed response or a non-zero errcode leaves the shared coupon state
                // untouched.
                if (bean == null || bean.errcode != 0) {
                    return null;
                }

                // The server list is stored before the emptiness check, so an empty or null result
                // also ends up in mCouponItems and keeps the coupon row inactive.
                mCouponItems = bean.result;
                if (mCouponItems == null || mCouponItems.isEmpty()) {
                    tempCouponPrice = 0;
                    return null;
                }

                // The "不使用优惠券" entry is appended at the end, so index 0 is still the first coupon
                // from the server.
                MyCouponItem itemempty = new MyCouponItem();
                itemempty.setCouponprice("不使用优惠券");
                mCouponItems.add(itemempty);

                TextView pay_coupon_desc_tv = ((TextView) dialogPlus.findViewById(R.id.pay_coupon_desc_tv));

                pay_coupon_desc_tv.setTextColor(Color.parseColor("#ffac2d"));
                // The first coupon is preselected without user action, and its id is what payment
                // will send unless the user picks another.
                MyCouponItem item = mCouponItems.get(0);
                String pricemount = item.getCouponprice();
                // The display drops the decimal part, but the discount below is parsed from the
                // full string, so "5.50" shows as "-5" while the discount becomes 5.5.
                if (pricemount.contains(".")) {
                    pricemount = pricemount.substring(0, pricemount.indexOf("."));
                }
                pay_coupon_desc_tv.setText("-" + pricemount);
                tempCouponId = item.getUsercouponid();

                tempCouponPrice = Double.parseDouble(item.getCouponprice());

                Button confirmBtn = (Button) dialogPlus.findViewById(R.id.view_confirm);

                // The amount uses the product's single price minus the preselected coupon; for 30
                // and a 5.5 coupon the button reads 24.5.
                double needpay = productsBean.getRealityprice() - tempCouponPrice;

                confirmBtn.setText("确认付款 " + CommonUtils.getDoubleStringDefault9999(needpay) + "元");

                // The balance check is rerun so 点币 is enabled or disabled against the discounted
                // amount.
                onRefresh(dialogPlus, textview_kb, needpay);

                return bean;
            }
        });
    }
}
