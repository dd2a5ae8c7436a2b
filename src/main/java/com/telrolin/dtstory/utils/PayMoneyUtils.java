/*
 * Starts payments for products, order renewals and point-coin top-ups over Alipay, WeChat, Huawei
 * and point coins. Each entry method checks its inputs and passes the shared isFastPay gate, which
 * rejects a second attempt within 8 seconds of the last accepted one. It then asks the server,
 * through HttpRequestHelper, for channel parameters. When the reply's errcode is zero, the
 * callback uses them: Alipay runs payV2 on a new thread and posts the outcome to the caller's
 * Handler as SDK_PAY_FLAG. WeChat sends a PayReq with semicolon-separated extData, Huawei fills a
 * HuaweiPayParam for HuaweiPayHelper, and point coins branch on paystatus.
 */
package com.telrolin.dtstory.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.AliPayParamData;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.HuaweiPayParam;
import com.telrolin.dtstory.bean.HuaweiPayParamData;
import com.telrolin.dtstory.bean.KBPayParam;
import com.telrolin.dtstory.bean.KBPayParamData;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.bean.MyOrderBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.WePayParamData;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.wxapi.AliPayResult;
import com.telrolin.dtstory.wxapi.KBPayEntryActivity;
import com.telrolin.dtstory.wxapi.PayEventFreshUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

/**
 * Only static members; lastPayTime is the single mutable value, shared by every pay method, so an
 * attempt on one channel also blocks the others for 8 seconds.
 */
public class PayMoneyUtils {
    //是否频繁支付，支付间隔大于8S
    private static long lastPayTime = 0;
    //支付宝支付成功SDK_PAY_FLAG
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Values of KBPayParam.paystatus that kbPay and rekbPay compare against; both 2 and 5 lead to
     * KBPayEntryActivity.
     */
    public static final int KBPAYSTATUS_PAYOK2 = 2;
    public static final int KBPAYSTATUS_PAYERROR5 = 5;
    public static final int KBPAYSTATUS_PAYING3 = 3;
    /**
     * kbPay shows the insufficient-balance toast only for this value.
     */
    public static final int KBPAYSTATUS_NOTENOUGH_2 = -2;

    /**
     * Returns true when the previous accepted attempt was under 8000 ms ago. Example: an attempt
     * accepted at 10,000 ms blocks a call at 15,000 (range 5000), but a call at 18,000 (range
     * 8000) passes and becomes the new reference. The first call ever passes because lastPayTime
     * starts at 0.
     */
    public static boolean isFastPay() {
        long cTime = System.currentTimeMillis();
        long timeRange = (cTime - lastPayTime);
        // The strict lower bound lets a call in the same millisecond, or after the clock moved
        // backwards, through as a new attempt.
        if (0 < timeRange && timeRange < 8000) {
            //频繁支付，判断为点了2次
            return true;
        }
        // Stamped only on acceptance, so repeated blocked taps do not push the window further out.
        lastPayTime = cTime;
        //在这里做状态保存
        return false;
    }

    /**
     * tempCouponPrice 优惠券折扣的价格
     */
    public static void AliPay(final Context context, final CommonProductsBean product, final int payType, final double tempCouponPrice, final int buyCount, final String couponId, final Handler handler) {
        // context must be an Activity, because the pay thread casts it for PayTask. The null
        // checks run before isFastPay, so a missing context or product never starts the 8-second
        // window.
        if (context == null)
            return;
        if (product == null || product.getProductid() <= 0)
            return;   //未选产品
        if (isFastPay()) {  //频繁支付
            return;
        }
        // Creates the order on the server from the product id as text, payType, buyCount and
        // couponId; the reply string arrives in onResponse.
        HttpRequestHelper.doOrderAli(String.valueOf(product.getProductid()), payType, buyCount, couponId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final AliPayParamData payParamData = AliPayParamData.parse(string);
                // An unparseable reply, or a nonzero errcode below, is returned without starting
                // any payment.
                if (payParamData == null) {
                    return payParamData;
                }
                if (payParamData.errcode == 0) {
                    // payV2 blocks until the user finishes in the Alipay UI, so it runs on its own
                    // thread rather than in the network callback.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            String order = payParamData.result.clientparam.order_info;
                            PayTask alipay = new PayTask((Activity) context);
                            Map<String, String> result = alipay.payV2(order, true);
                            Object[] objs;
                            // Message layout the handler reads by index: result, product name,
                            // amount, order number, product id as text, false for a product
                            // purchase, datafrom. The amount is computed before the + "" joins it.
                            // Example: price 10.0, buyCount 3, coupon 5.0 gives "25.0"; with
                            // buyCount 0 it gives "5.0".
                            if (buyCount > 0)
                                objs = new Object[]{new AliPayResult(result), product.getProductname(), product.getRealityprice() * buyCount - tempCouponPrice + "", payParamData.result.clientparam.orderno, product.getProductid() + "", false, payParamData.result.clientparam.datafrom};
                            else
                                objs = new Object[]{new AliPayResult(result), product.getProductname(), product.getRealityprice() - tempCouponPrice + "", payParamData.result.clientparam.orderno, product.getProductid() + "", false, payParamData.result.clientparam.datafrom};
                            // The result goes back through the caller's Handler, so its handling
                            // happens on the handler's thread, not on the pay thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = objs;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                return payParamData;
            }
        });
    }

    /**
     * 续订支付宝支付
     */
    public static void reAliPay(final Context context, final MyOrderBeanData.OrderBean orderBean, final Handler handler) {
        // Renews an existing unpaid order. The order must have at least one product, and only the
        // first one is used for the id and name.
        if (context == null)
            return;
        if (orderBean == null) {  //未选订单
            return;
        }
        if (orderBean.getProducts() == null || orderBean.getProducts().size() == 0)
            return;
        // The coupon id is sent as an empty string when the order has no coupon, otherwise as the
        // user coupon id turned into text.
        String couponid = "";
        MyCouponItem coupon = orderBean.getCoupon();
        if(coupon != null) {
            couponid = coupon.getUsercouponid() + "";
        }
        // The rate check comes after every guard, so an invalid order does not start the window.
        if (isFastPay()) {  //频繁支付
            return;
        }
        // Pays again against the existing order number instead of creating a new order.
        HttpRequestHelper.toPayAgain(orderBean.getOrderno(), String.valueOf(((CommonProductsBean) orderBean.getProducts().get(0)).getProductid()),couponid,2, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int requestId) {
                final AliPayParamData payParamData = AliPayParamData.parse(string);
                if (payParamData == null) {
                    return payParamData;
                }
                if (payParamData.errcode == 0) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            String order = payParamData.result.clientparam.order_info;
                            PayTask alipay = new PayTask((Activity) context);
                            Map<String, String> result = alipay.payV2(order, true);
                            // Six elements, not seven: there is no datafrom. The amount is the
                            // order's actual price rather than a price recomputed from the
                            // product.
                            Object[] objs = new Object[]{new AliPayResult(result), ((CommonProductsBean) orderBean.getProducts().get(0)).getProductname(), orderBean.getActualprice() + "", payParamData.result.clientparam.orderno, ((CommonProductsBean) orderBean.getProducts().get(0)).getProductid() + "", false};
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = objs;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                return payParamData;
            }
        });
    }

    /**
     * data为充值数量：如10元
     */
    public static void AliPayCharge(final Context context, final String data, final String kbname, final Handler handler) {
        // data is both the top-up amount sent to the server and the amount shown in the result
        // message.
        if (context == null)
            return;
        if (TextUtils.isEmpty(data))
            return;
        if (isFastPay()) {  //频繁支付
            return;
        }
        HttpRequestHelper.chargeAli(data, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final AliPayParamData payParamData = AliPayParamData.parse(string);
                if (payParamData == null) {
                    return payParamData;
                }
                if (payParamData.errcode == 0) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            String order = payParamData.result.clientparam.order_info;
                            PayTask alipay = new PayTask((Activity) context);
                            Map<String, String> result = alipay.payV2(order, true);
                            // Product id "-1" and the true flag mark this result as a point-coin
                            // top-up, not a product purchase.
                            Object[] objs = new Object[]{new AliPayResult(result), kbname, data, payParamData.result.clientparam.orderno,"-1", true};
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = objs;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                return payParamData;
            }
        });
    }

    /**
     * data为充值数量：如10元
     */
    public static void WechatPayCharge(final String data, final String kbname) {
        if (TextUtils.isEmpty(data))
            return;

        // The WeChat checks run before isFastPay. A missing or outdated client only shows a toast
        // and leaves the 8-second window untouched.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(DiantiApplication.context, "WECHAT_APP_ID_PLACEHOLDER");
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showMessage("请安装微信客户端");
            return;
        }
        // The client's supported API level must reach this fixed threshold before a PayReq is
        // sent.
        boolean isSurporterVersion = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isSurporterVersion) {
            ToastUtil.showMessage("请更新微信客户端");
            return;
        }
        if (isFastPay()) {  //频繁支付
            return;
        }
        HttpRequestHelper.chargeWechat(data, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final WePayParamData payParamData = WePayParamData.parse(string);
                if (payParamData == null) {
                    return payParamData;
                }
                if (payParamData.errcode == 0) {
                    // Each PayReq field is copied one to one from the server's clientparam;
                    // packagee fills packageValue.
                    PayReq requestPes = new PayReq();
                    requestPes.appId = payParamData.result.clientparam.appid;

                    requestPes.partnerId = payParamData.result.clientparam.partnerid;
                    requestPes.prepayId = payParamData.result.clientparam.prepayid;
                    requestPes.nonceStr = payParamData.result.clientparam.noncestr;
                    requestPes.timeStamp = payParamData.result.clientparam.timestamp;
                    requestPes.packageValue = payParamData.result.clientparam.packagee;
                    requestPes.sign = payParamData.result.clientparam.sign;
                    // extData travels with the request as semicolon-separated fields: kbname
                    // followed by 点币, the amount, the order number, -1 as the product id, and 1
                    // marking a top-up.
                    String exData=kbname + "点币;" + data + ";" + payParamData.result.clientparam.orderno+";-1;1";
                    requestPes.extData = exData;  // 传递参数;
                    msgApi.sendReq(requestPes);
                }
                return payParamData;
            }
        });
    }

    /**
     * 续订微信支付
     */
    public static void reWechatPay(final MyOrderBeanData.OrderBean orderBean) {
        // The order needs at least one product; its first product supplies the id and name sent
        // below.
        if (orderBean == null)
            return;
        if (orderBean.getProducts() == null || orderBean.getProducts().size() == 0)
            return;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(DiantiApplication.context, "WECHAT_APP_ID_PLACEHOLDER");
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showMessage("请安装微信客户端");
            return;
        }
        boolean isSurporterVersion = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isSurporterVersion) {
            ToastUtil.showMessage("请更新微信客户端");
            return;
        }
        if (isFastPay()) {  //频繁支付
            return;
        }
        // As in reAliPay, an empty string stands for no coupon.
        MyCouponItem coupon = orderBean.getCoupon();
        String strCoupon = "";
        if(coupon != null) {
            strCoupon = coupon.getUsercouponid() + "";
        }
        // Pays again against the existing order number with the first product's id.
        HttpRequestHelper.toPayAgain(orderBean.getOrderno(), String.valueOf(((CommonProductsBean) orderBean.getProducts().get(0)).getProductid()),strCoupon,1, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int requestId) {
                final WePayParamData payParamData = WePayParamData.parse(string);
                if (payParamData == null) {
                    return payParamData;
                }
                if (payParamData.errcode == 0) {
                    PayReq requestPes = new PayReq();
                    requestPes.appId = payParamData.result.clientparam.appid;

                    requestPes.partnerId =payParamData.result.clientparam.partnerid;
                    requestPes.prepayId = payParamData.result.clientparam.prepayid;
                    requestPes.nonceStr = payParamData.result.clientparam.noncestr;
                    requestPes.timeStamp = payParamData.result.clientparam.timestamp;
                    requestPes.packageValue = payParamData.result.clientparam.packagee;
                    requestPes.sign = payParamData.result.clientparam.sign;
                    // Five fields: product name, the order's actual price, order number, product
                    // id, and 0 for a purchase. Unlike WechatPay, no datafrom field is appended.
                    String exData=((CommonProductsBean) orderBean.getProducts().get(0)).getProductname() + ";" + orderBean.getActualprice() + ";" + payParamData.result.clientparam.orderno+";"+ ((CommonProductsBean) orderBean.getProducts().get(0)).getProductid()+";0";
                    requestPes.extData = exData;  // 传递参数;
                    msgApi.sendReq(requestPes);
                }

                return payParamData;
            }
        });
    }

    /**
     * tempCouponPrice 优惠券折扣的价格
     */
    public static void WechatPay(final CommonProductsBean product, final int payType, final double tempCouponPrice, final int buyCount, String couponId) {
        // Only a positive product id is accepted. WeChat client checks follow, then the rate
        // check.
        if (product == null || product.getProductid() <= 0)
            return;   //未选产品
        IWXAPI msgApi = WXAPIFactory.createWXAPI(DiantiApplication.context, "WECHAT_APP_ID_PLACEHOLDER");
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showMessage("请安装微信客户端");
            return;
        }
        boolean isSurporterVersion = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isSurporterVersion) {
            ToastUtil.showMessage("请更新微信客户端");
            return;
        }
        if (isFastPay()) {  //频繁支付
            return;
        }
        // Creates a new order with the same arguments that AliPay passes, but on the WeChat
        // endpoint.
        HttpRequestHelper.doOrderWechat(String.valueOf(product.getProductid()), payType, buyCount, couponId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final WePayParamData payParamData = WePayParamData.parse(string);
                if (payParamData == null) {
                    return payParamData;
                }
                if (payParamData.errcode == 0) {
                    PayReq requestPes = new PayReq();
                    requestPes.appId = payParamData.result.clientparam.appid;

                    requestPes.partnerId = payParamData.result.clientparam.partnerid;
                    requestPes.prepayId = payParamData.result.clientparam.prepayid;
                    requestPes.nonceStr = payParamData.result.clientparam.noncestr;
                    requestPes.timeStamp = payParamData.result.clientparam.timestamp;
                    requestPes.packageValue = payParamData.result.clientparam.packagee;
                    requestPes.sign = payParamData.result.clientparam.sign;
                    // Six fields: name, amount, order number, product id, 0 for a purchase,
                    // datafrom. The amount follows the same rule as AliPay. Example: price 10.0,
                    // buyCount 2, coupon 3.0 gives 17.0.
                    if (buyCount > 0)
                        requestPes.extData = product.getProductname() + ";" + (product.getRealityprice() * buyCount - tempCouponPrice) + ";" + payParamData.result.clientparam.orderno + ";" + product.getProductid() + ";0;"+payParamData.result.clientparam.datafrom;  // 传递参数;
                    else
                        requestPes.extData = product.getProductname() + ";" + (product.getRealityprice() - tempCouponPrice) + ";" + payParamData.result.clientparam.orderno + ";" + product.getProductid() + ";0;"+payParamData.result.clientparam.datafrom;  // 传递参数;
                    msgApi.sendReq(requestPes);
                }

                return payParamData;
            }
        });
    }

    /**
     * 华为支付
     */
    public static void huaweiPay(final Context context, final CommonProductsBean product, final int payType, final double tempCouponPrice, final int buyCount, final String couponId) {
        // The rate check runs before the product check, so a call with no valid product still
        // starts the 8-second window.
        if (isFastPay()) {  //频繁支付
            return;
        }
        if (product == null || product.getProductid() <= 0)
            return;   //未选产品
        HttpRequestHelper.doOrderHuawei(String.valueOf(product.getProductid()), payType, buyCount, couponId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final HuaweiPayParamData payParamData = HuaweiPayParamData.parse(string);
                // A payment starts only if the parse succeeded, errcode is zero, and both result
                // and clientparam are present; otherwise the bean is just returned.
                if (payParamData != null && payParamData.errcode == 0) {
                    if (payParamData.result == null) {
                        return payParamData;
                    }
                    HuaweiPayParam clientparam = payParamData.result.clientparam;
                    if (clientparam == null) {
                        return payParamData;
                    }
                    // The server's clientparam is overwritten with local values (product id,
                    // purchase flag, display amount) before it is handed on.
                    clientparam.productid = product.getProductid();
                    clientparam.bcharge = false;
                    // The display amount uses the same rule as AliPay, so buyCount 0 means a
                    // single unit.
                    if (buyCount > 0)
                        clientparam.showmoney = product.getRealityprice() * buyCount - tempCouponPrice + "";
                    else
                        clientparam.showmoney = product.getRealityprice() - tempCouponPrice + "";
                    HuaweiPayHelper.huaweiPay(context, clientparam);
                }
                return payParamData;
            }
        });
    }

    /**
     * 华为支付充值
     */
    public static void huaweiPayCharge(final Context context, final String data, final String kbname) {
        // As in huaweiPay, the rate check precedes input validation, so an empty amount still
        // starts the window.
        if (isFastPay()) {  //频繁支付
            return;
        }
        if (TextUtils.isEmpty(data))
            return;
        HttpRequestHelper.chargeHuawei(data, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final HuaweiPayParamData payParamData = HuaweiPayParamData.parse(string);
                if (payParamData != null && payParamData.errcode == 0) {
                    if (payParamData.result == null) {
                        return payParamData;
                    }
                    HuaweiPayParam clientparam = payParamData.result.clientparam;
                    if (clientparam == null) {
                        return payParamData;
                    }
                    // Product id -1 and bcharge true mark a top-up. The display amount is the raw
                    // data string, not a computed value.
                    clientparam.productid = -1;
                    clientparam.bcharge = true;
                    clientparam.showmoney = data;
                    HuaweiPayHelper.huaweiPay(context, clientparam);
                }
                return payParamData;
            }
        });
    }

    /**
     * 华为支付续订
     */
    public static void reHuaweiPay(final Context context, final MyOrderBeanData.OrderBean orderBean) {
        // The window is stamped before the order is checked, and the check at the guard below also
        // rejects a null first product.
        if (isFastPay()) {  //频繁支付
            return;
        }
        if (orderBean == null)
            return;
        String couponid = "";
        MyCouponItem coupon = orderBean.getCoupon();
        if(coupon != null) {
            couponid = coupon.getUsercouponid() + "";
        }
        if (orderBean.getProducts() == null || orderBean.getProducts().size() == 0 || orderBean.getProducts().get(0) == null)
            return;
        // Pays again against the existing order number on the Huawei channel.
        HttpRequestHelper.toPayAgain(orderBean.getOrderno(), String.valueOf(orderBean.getProducts().get(0).getProductid()),couponid,8, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final HuaweiPayParamData payParamData = HuaweiPayParamData.parse(string);
                if (payParamData != null && payParamData.errcode == 0) {
                    if (payParamData.result == null) {
                        return payParamData;
                    }
                    HuaweiPayParam clientparam = payParamData.result.clientparam;
                    if (clientparam == null) {
                        return payParamData;
                    }
                    clientparam.productid = orderBean.getProducts().get(0).getProductid();
                    clientparam.bcharge = false;
                    // The display amount is the order's actual price as text; no coupon arithmetic
                    // is done here.
                    clientparam.showmoney = orderBean.getActualprice() + "";
                    HuaweiPayHelper.huaweiPay(context, clientparam);
                }
                return payParamData;
            }
        });
    }

    /**
     * 点币支付
     */
    public static void kbPay(final Context context, final CommonProductsBean product, final int payType, final int buyCount, String couponId) {
        // There is no coupon price parameter; the server works out the charge from couponId.
        if (isFastPay()) {  //频繁支付
            return;
        }
        if (product == null || product.getProductid() <= 0)
            return;   //未选产品
        // Creates the order on the point-coin endpoint. The reply reports a paystatus rather than
        // parameters for an external app.
        HttpRequestHelper.doOrderKB(String.valueOf(product.getProductid()), payType, buyCount, couponId, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final KBPayParamData payParamData = KBPayParamData.parse(string);
                if (payParamData != null && payParamData.errcode == 0) {
                    if (payParamData.result == null) {
                        return payParamData;
                    }
                    KBPayParamData result = payParamData.result;
                    if (result.clientparam == null) {
                        return payParamData;
                    }
                    KBPayParam clientparam = result.clientparam;
                    // Statuses 2 and 5 both open KBPayEntryActivity with the server's parameters.
                    // Status -2 shows a toast, and any other status, including
                    // KBPAYSTATUS_PAYING3, does nothing.
                    if (clientparam.paystatus == KBPAYSTATUS_PAYOK2 || clientparam.paystatus == KBPAYSTATUS_PAYERROR5) {
                        // payFresh is called only when buyCount is below 1; multi-unit purchases
                        // open the activity without it.
                        if(buyCount<1){
                            PayEventFreshUtil.payFresh(clientparam,product.getProductid());
                        }
                        KBPayEntryActivity.startActivity(context, product.getProductid(), clientparam, false);
                    } else if (clientparam.paystatus == KBPAYSTATUS_NOTENOUGH_2) {
                        ToastUtil.showMessage("点币余额不足");
                    }
                }
                return payParamData;
            }
        });
    }

    /**
     * 点币续订
     */
    public static void rekbPay(final Context context, final MyOrderBeanData.OrderBean orderBean) {
        // Renewal needs an order with at least one product; its first product supplies the id.
        if (orderBean == null)
            return;
        if (orderBean == null)
            return;
        if (orderBean.getProducts() == null || orderBean.getProducts().size() == 0)
            return;

        String couponid = "";
        MyCouponItem coupon = orderBean.getCoupon();
        if(coupon != null) {
            couponid = coupon.getUsercouponid() + "";
        }
        if (isFastPay()) {  //频繁支付
            return;
        }
        // Pays again against the existing order number on the point-coin channel.
        HttpRequestHelper.toPayAgain(orderBean.getOrderno(), String.valueOf(orderBean.getProducts().get(0).getProductid()),couponid, 4,new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String string, int id) {
                final KBPayParamData payParamData = KBPayParamData.parse(string);
                if (payParamData != null && payParamData.errcode == 0) {
                    if (payParamData.result == null) {
                        return payParamData;
                    }
                    KBPayParamData result = payParamData.result;
                    if (result.clientparam == null) {
                        return payParamData;
                    }
                    KBPayParam clientparam = result.clientparam;
                    if (clientparam.paystatus == KBPAYSTATUS_PAYOK2 || clientparam.paystatus == KBPAYSTATUS_PAYERROR5) {
                        // Unlike kbPay, payFresh is called on every success or error status, since
                        // renewals have no buy count.
                        PayEventFreshUtil.payFresh(clientparam,orderBean.getProducts().get(0).getProductid());
                        KBPayEntryActivity.startActivity(context, orderBean.getProducts().get(0).getProductid(), clientparam, false);
                    } else if (clientparam.paystatus == -1) {
                        ToastUtil.showMessage("点币余额不足");
                    }
                }
                return payParamData;
            }
        });
    }
}
