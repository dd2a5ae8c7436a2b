/*
 * Shows the outcome of an Alipay or Huawei payment on the shared pay-result layout.
 * startActivityByGift packs the caller's values into intent extras under the KEY_ constants, and
 * initView reads them back to fill the status, name, amount, pay way and order texts. The result
 * code alone decides three things: the status text, whether the code line and customer-service
 * link appear, and whether the bottom button opens the gift cards before closing. A
 * customer-service tap reaches this activity's onClick because initView registers the activity
 * itself as that view's listener.
 */
package com.telrolin.dtstory.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.pages.mylipin.MyLiPinKaActivity;
import com.telrolin.dtstory.pages.simple.CustomerServiceActivity;
import com.telrolin.dtstory.utils.CommonUtils;

/**
 * 支付结果页 (Alipay and Huawei pay): the pay way, product, amount, order number and whether the
 * payment went through. resultStatus uses Alipay's codes: 9000 paid, 6001 cancelled, 8000 and
 * 6004 not yet known, any other code failed. A paid gift order (datafrom 3) leads to the gift
 * cards to send it on.
 */
public class AliPayEntryActivity extends KSAbstractActivity {
    /**
     * startActivityByGift writes these extra keys and initView reads them back. A key renamed on
     * only one side leaves its value null, false or 0 on screen.
     */
    private static final String KEY_PAY_WAY = "pay_way";
    private static final String KEY_PRODUCT_NAME = "product_name";
    private static final String KEY_PAY_GOLD = "pay_gold";
    private static final String KEY_CHARGE = "charge";
    private static final String KEY_RESULT_STATUS = "result_status";
    private static final String KEY_ORDER_NO = "order_no";
    private static final String KEY_DATA_FROM = "data_from";

    /**
     * bcharge is true for a coin top-up, where productName is the coin amount's name.
     */
    public static void startActivity(Context context, String payWay, String productName, String payGold,
                                     boolean bcharge, String resultStatus, String orderNo) {
        // A datafrom of 0 means the order is not a gift, so the bottom button of a paid order only
        // finishes the screen.
        startActivityByGift(context, payWay, productName, payGold, bcharge, resultStatus, orderNo, 0);
    }

    public static void startActivityByGift(Context context, String payWay, String productName, String payGold,
                                           boolean bcharge, String resultStatus, String orderNo, int datafrom) {
        Intent intent = new Intent(context, AliPayEntryActivity.class);
        intent.putExtra(KEY_PAY_WAY, payWay);
        intent.putExtra(KEY_PRODUCT_NAME, productName);
        intent.putExtra(KEY_PAY_GOLD, payGold);
        intent.putExtra(KEY_CHARGE, bcharge);
        intent.putExtra(KEY_RESULT_STATUS, resultStatus);
        intent.putExtra(KEY_ORDER_NO, orderNo);
        // initView treats only datafrom 3 as a gift order. Any other value, including the 0 from
        // startActivity, counts as a plain purchase.
        intent.putExtra(KEY_DATA_FROM, datafrom);
        // Callers pass the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected String getTitleName() {
        return "支付结果";
    }

    @Override
    protected String getUmPageName() {
        return "支付结果";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String resultStatus = intent.getStringExtra(KEY_RESULT_STATUS);
        boolean bcharge = intent.getBooleanExtra(KEY_CHARGE, false);
        // Only the exact string 9000 counts as paid. A null status compares false here and ends up
        // with the failed text.
        final boolean paid = "9000".equals(resultStatus);
        final boolean gift = intent.getIntExtra(KEY_DATA_FROM, 0) == 3;

        String status;
        // Example: 6004 shows the pending text, 6001 the cancelled text, and null or an unlisted
        // code such as 4000 the failed text. A paid coin top-up (bcharge true) gets its own
        // success wording.
        if (paid) {
            status = bcharge ? "充值成功" : "支付成功";
        } else if ("6001".equals(resultStatus)) {
            status = "支付已取消";
        } else if ("8000".equals(resultStatus) || "6004".equals(resultStatus)) {
            status = "支付结果确认中";
        } else {
            status = "支付失败";
        }
        ((TextView) findViewById(R.id.pay_result_status_tv)).setText(status);
        ((TextView) findViewById(R.id.pay_result_name_tv)).setText(intent.getStringExtra(KEY_PRODUCT_NAME));
        ((TextView) findViewById(R.id.pay_result_money_tv)).setText("￥" + intent.getStringExtra(KEY_PAY_GOLD));
        ((TextView) findViewById(R.id.pay_result_way_tv)).setText(intent.getStringExtra(KEY_PAY_WAY));
        ((TextView) findViewById(R.id.pay_result_orderno_tv)).setText("订单号：" + intent.getStringExtra(KEY_ORDER_NO));

        TextView msgTv = (TextView) findViewById(R.id.pay_result_msg_tv);
        TextView kefuTv = (TextView) findViewById(R.id.pay_result_kefu_tv);
        kefuTv.setText("联系客服");
        // A null or empty code leaves nothing to report, so the code line and the link are hidden
        // even though the status reads failed. Any other unpaid code shows its value and makes the
        // link tappable.
        if (paid || TextUtils.isEmpty(resultStatus)) {
            msgTv.setVisibility(View.GONE);
            kefuTv.setVisibility(View.GONE);
        } else {
            msgTv.setText("返回码：" + resultStatus);
            kefuTv.setOnClickListener(this);
        }

        TextView button = (TextView) findViewById(R.id.pay_result_btn);
        button.setText(paid && gift ? "去赠送" : "完成");
        // paid and gift are final locals so this listener can read them. finish runs in both
        // cases, after the gift-card screen has been started.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paid && gift) {
                    CommonUtils.startActivity(MyLiPinKaActivity.class, getContext());
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Only the customer-service id opens that
        // screen here.
        super.onClick(v);
        if (v.getId() == R.id.pay_result_kefu_tv) {
            CommonUtils.startActivity(CustomerServiceActivity.class, getContext());
        }
    }
}
