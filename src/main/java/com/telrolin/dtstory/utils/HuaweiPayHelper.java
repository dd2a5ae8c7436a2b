/*
 * Drives a Huawei HMS payment from an Activity. huaweiPay stores the activity and the order
 * parameters in static fields, then builds and connects a HuaweiApiClient. When onConnected fires,
 * startPay builds a PayReq and calls the pay API, and a successful call opens the cashier through
 * startResolutionForResult. The host activity must pass its onActivityResult to
 * dealwithRequestCodeFromActivity, which handles either the cashier result or a resolved
 * connection error. All state is static and shared, so dismissHuaweiPay must run when leaving the
 * payment screen to disconnect and clear it.
 */
package com.telrolin.dtstory.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Handler;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.bean.HuaweiPayParam;
import com.telrolin.dtstory.wxapi.AliPayEntryActivity;
import com.telrolin.dtstory.wxapi.PayEventFreshUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.ArrayList;

/**
 *
 * 华为支付相关逻辑
 *
 */
public class HuaweiPayHelper {
    /**
     * Both request codes are matched in dealwithRequestCodeFromActivity, so the host activity's
     * own request codes must not reuse these values.
     */
    private static final int HUAWEI_REQ_CODE_PAY = 4001; //支付请求码，需入参并保持与支付的startResolutionForResult接口入参一致
    private static final int HUAWEI_REQ_HMS_RESOLVE_ERROR = 4002;//连接失败请求码，需入参并保证与连接失败resolveError接口入参一致
    /**
     * Extra read from the resolveError result intent; a missing extra reads as the default 0,
     * which the handler treats as a successful resolution.
     */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    private static final String appId = "YOUR_HUAWEI_APP_ID"; //华为分配的appid
    /**
     * Static and shared by every caller; assigned only when huaweiPay creates a new client, and
     * set back to null by dismissHuaweiPay.
     */
    private static HuaweiApiClient client;
    private static Activity activity;
    private static HuaweiPayParam huaweiPayParam;


    /**
     * Receives the result of HuaweiPayApi.pay; it only starts the cashier or logs, and the final
     * payment outcome arrives later through onActivityResult.
     */
    private static ResultCallback payResultCallback = new ResultCallback<PayResult>() {
        /**
         * @param payResult 支付接口返回结果
         */
        @Override
        public void onResult(PayResult payResult) {
            /**
             * 若支付接口调用成功，则调起支付码流收银台，其他操作结果直接通过日志打印展现
             */
            // 获取支付接口调用结果
            Status status = payResult.getStatus();
            // A non-zero status means the pay request itself was rejected; that case is only
            // logged, and no result page is shown to the user.
            if (status.getStatusCode() == 0) {
                /**
                 * 若支付接口调用成功，则无需立即验签，等待收银台结束后，验签才有意义
                 */
                try {
                    // 启动码流收银台等待付款,HUAWEI_REQ_CODE_PAY需入参并保持与支付的startResolutionForResult接口入参一致
                    status.startResolutionForResult(activity, HUAWEI_REQ_CODE_PAY);
                } catch (IntentSender.SendIntentException exception) {
                    // If the cashier cannot be launched, the failure is only logged and the user
                    // gets no feedback.
                    LogUtil.i("HuaweiApiClient启动支付失败" + exception.getMessage());
                }
            } else {
                LogUtil.i("HuaweiApiClient" + " 支付失败，原因 :" + status.getStatusCode());
            }
        }
    };

    /**
     * Because onConnected calls startPay, payment starts by itself as soon as any connect() call
     * completes, including reconnects.
     */
    private static HuaweiApiClient.ConnectionCallbacks huaweiCollectCallback = new HuaweiApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected() {
            LogUtil.i("HuaweiApiClient 连接成功");
            startPay();
        }

        @Override
        public void onConnectionSuspended(int errorCode) {
            // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
            // alone; reconnect only while the stored activity is still alive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    client.connect();
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    client.connect();
                }
            }
        }
    };

    private static HuaweiApiClient.OnConnectionFailedListener failedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            LogUtil.i("HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
            // 用户可解决的错误，交给华为移动服务引导用户处理
            if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode()) ) {
                // Copied into a final local so the Runnable can capture it.
                final int errorCode = connectionResult.getErrorCode();

                // resolveError shows UI, so it is posted to the activity's main looper; the
                // connection callback may not run on that thread.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, HUAWEI_REQ_HMS_RESOLVE_ERROR);
                    }
                });
            }
        }
    };

    /**
     * Dispatches on requestCode. Any code other than the two HMS codes is ignored, so it is safe
     * to call from a shared onActivityResult.
     */
    public static void dealwithRequestCodeFromActivity(int requestCode, int resultCode, Intent data) {

        if (requestCode == HUAWEI_REQ_HMS_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {

                if (data == null) {
                    return;
                }
                // Example: if the result intent has no EXTRA_RESULT, intentResult is 0 and a
                // reconnect is attempted.
                int intentResult = data.getIntExtra(EXTRA_RESULT, 0);
                if (intentResult == 0) {
                    LogUtil.i("HuaweiApiClientHuaweiApiClient错误成功解决");
                    // Reconnects only when no connection is pending or open, to avoid a second
                    // connect; a successful connect then calls startPay again.
                    if (!client.isConnecting() && !client.isConnected()) {
                        //建议增加连接次数限制，如若仍无法连接成功，则提示用户当前暂时无法使用华为支付功能，可让用户选择其他支付方式
                        client.connect();
                    }
                 } else if (intentResult == 13) {
                    LogUtil.i("HuaweiApiClient解决错误过程被用户取消");
                } else if (intentResult == 8) {
                    /**
                     * 存在华为移动服务内部错误，开发者需要做兼容性处理，更新华为移动服务后再使用
                     */
                    LogUtil.i("HuaweiApiClient发生内部错误，重试可以解决");
                } else {
                    LogUtil.i("HuaweiApiClient未知返回码");
                }

            } else {
                LogUtil.i("HuaweiApiClient调用解决方案发生错误");
            }
        } else if (requestCode == HUAWEI_REQ_CODE_PAY) {

            if (resultCode == Activity.RESULT_OK) {
                // A null result, or a null huaweiPayParam because dismissHuaweiPay already ran,
                // ends handling with nothing shown.
                PayResultInfo result  = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (result == null || huaweiPayParam == null) {
                    return;
                }
                // Order fields are copied out before branching because every outcome page needs
                // them.
                int productId = huaweiPayParam.productid;
                String productName = huaweiPayParam.productName;
                String showmoney = huaweiPayParam.showmoney;
                boolean bcharge = huaweiPayParam.bcharge;
                String orderno = huaweiPayParam.orderno;
                int datafrom = huaweiPayParam.datafrom;

                /**
                 * 支付成功后刷新已购商品，并跳转到支付结果页
                 */
                if(result.getReturnCode() == 0) {
                    // Purchased items are refreshed only for a positive productId and a datafrom
                    // other than 3. For example, productId 12 with datafrom 3 skips the refresh
                    // and opens the gift result page instead.
                    if(productId > 0 && datafrom != 3) {
                        ArrayList<Integer> productids = new ArrayList<Integer>();
                        productids.add(productId);
                        PayEventFreshUtil.fresh(productids, orderno);
                    }
                    if(datafrom == 3){
                        AliPayEntryActivity.startActivityByGift(DiantiApplication.context, "华为支付", productName, showmoney,
                                bcharge, "9000", orderno, datafrom);
                    }else{
                        AliPayEntryActivity.startActivity(DiantiApplication.context, "华为支付", productName, showmoney,
                                bcharge, "9000", orderno);
                    }

                } else if (30000 == result.getReturnCode()) {
                    /**
                     * 用户取消了华为支付
                     */
                    LogUtil.i("支付失败：用户取消" + result.getErrMsg());
                } else {
                    // Unlike the cancel branch, other failures open the result page and pass the
                    // numeric return code as a string.
                    LogUtil.i("支付失败：" + result.getErrMsg());
                    AliPayEntryActivity.startActivity(DiantiApplication.context, "华为支付", productName, showmoney,bcharge,
                            String.valueOf(result.getReturnCode()), orderno);
                }
            } else {
                //resultCode不为RESULT_OK
                LogUtil.i("resultCode为0, 用户未登录 CP可以处理用户不登录事件");

            }
        }
    }

    /**
     * A context that is not an Activity returns silently, because the cashier and error resolution
     * both need an Activity.
     */
    public static void huaweiPay(Context context, HuaweiPayParam param){
        if(context == null || !(context instanceof Activity)){
            return;
        }

        // The activity and the param are taken only when a client is created; later calls reuse
        // the stored ones until dismissHuaweiPay clears them.
        if(client == null){
            activity = (Activity)context;
            huaweiPayParam = param;
            client = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPay.PAY_API)
                    .addOnConnectionFailedListener(failedListener)
                    .addConnectionCallbacks(huaweiCollectCallback)
                    .build();
            client.connect();

        }else{
            // A client that is already connected pays at once. Otherwise a connect is started,
            // unless one is in progress, and onConnected will call startPay.
            if(client.isConnected()){
                startPay();
            }else if(!client.isConnecting()){
                client.connect();
            }
        }
    }


    /**
     * Called from onConnected and from huaweiPay. If the client is not connected, it starts a
     * connect and returns, so payment is retried from onConnected.
     */
    private static void startPay() {
        if (client == null) {
            return;
        }
        if (!client.isConnected()) {
            LogUtil.i("HuaweiApiClient支付失败，原因：HuaweiApiClient未连接");
            //建议增加连接次数限制，如若仍无法连接成功，则提示用户当前暂时无法使用华为支付功能，可让用户选择其他支付方式
            client.connect();
            return;
        }

        // Returns null once huaweiPayParam has been cleared, in which case nothing is sent.
        PayReq payReq = createPayReq();
        if (payReq == null) {
            return;
        }
        /**
         * 若支付接口调用成功，则调起支付码流收银台，待收银台结束后，将结果通过注册的Activity #onActivityResult接口给出。
         */
        HuaweiPay.HuaweiPayApi.pay(client, payReq).setResultCallback(payResultCallback);
    }

    /**
     * 取消订阅，退出充值界面时取消调用华为充值
     */
    public static void dismissHuaweiPay(){

        // The finally block clears all static state even when disconnect throws, so the next
        // huaweiPay always builds a fresh client.
        try{
            if(client != null){
                client.disconnect();
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            client = null;
            activity = null;
            huaweiPayParam = null;
        }
    }

    /**
     * Copies the order fields from huaweiPayParam and adds the fixed values that this request
     * always carries: app id, channel, URL version, merchant name, service catalog and
     * extReserved.
     */
    private static PayReq createPayReq() {
        if (huaweiPayParam == null) {
            return null;
        }
        PayReq req = new PayReq();
        req.productName = huaweiPayParam.productName;
        req.productDesc = huaweiPayParam.productDesc;
        req.merchantId = huaweiPayParam.merchantId;
        // 应用ID
        req.applicationID = appId;
        req.amount = huaweiPayParam.amount;
        req.requestId = huaweiPayParam.requestId;
        // 渠道号
        req.sdkChannel = 1;
        // 接口版本暂时填2
        req.urlVer = "2";
        req.url = huaweiPayParam.url;
        req.sign = huaweiPayParam.sign;
        req.merchantName = "示例商户";
        /**
         *  X11交易场景
         */
        req.serviceCatalog = "X11";
        req.extReserved = "android_huaweipay";
        return req;
    }

}
