/*
 * Shows the outcome of a coin payment on the same pay-result layout as the Alipay screen, but all
 * of it comes from one serialized KBPayParam extra. initView maps paystatus to the status text and
 * builds the amount line with any coupon. It shows the server's message when there is one and
 * decides whether the button opens the bought gift card. The customer-service link goes through
 * this activity's onClick, which is registered only when the order is not paid.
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
import com.telrolin.dtstory.bean.KBPayParam;
import com.telrolin.dtstory.pages.mylipin.GiftCardInfoActivity;
import com.telrolin.dtstory.pages.simple.CustomerServiceActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayMoneyUtils;

/**
 * 点币支付结果页: the order the server paid with coins (paystatus 2 paid, 5 failed, 3 still
 * paying), with its product, price, coupon and the server's message. A paid gift order (datafrom
 * 3) leads to its gift card to send it on.
 */
public class KBPayEntryActivity extends KSAbstractActivity {
    /**
     * The only extra: startActivity writes the KBPayParam under this key and initView reads it
     * back as a Serializable.
     */
    private static final String KEY_PAY_PARAM = "pay_param";

    /**
     * The order (clientparam) carries all this screen shows; productId and bcharge (coins never
     * buy coins, so it is false) are not needed here.
     */
    public static void startActivity(Context context, int productId, KBPayParam clientparam, boolean bcharge) {
        Intent intent = new Intent(context, KBPayEntryActivity.class);
        intent.putExtra(KEY_PAY_PARAM, clientparam);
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
        return "点币支付结果";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without an order there is nothing to show, so the screen closes before it touches any
        // view.
        final KBPayParam param = (KBPayParam) getIntent().getSerializableExtra(KEY_PAY_PARAM);
        if (param == null) {
            finish();
            return;
        }
        final boolean paid = param.paystatus == PayMoneyUtils.KBPAYSTATUS_PAYOK2;
        // A gift needs all three conditions: paid, datafrom 3 and a positive giveorderid, because
        // the button opens the gift card by that id. A paid gift order whose giveorderid is 0 gets
        // the plain done button.
        final boolean gift = paid && param.datafrom == 3 && param.giveorderid > 0;

        String status;
        if (paid) {
            status = "支付成功";
        } else if (param.paystatus == PayMoneyUtils.KBPAYSTATUS_PAYING3) {
            status = "支付结果确认中";
        } else {
            status = "支付失败";
        }
        ((TextView) findViewById(R.id.pay_result_status_tv)).setText(status);
        ((TextView) findViewById(R.id.pay_result_name_tv)).setText(param.productname);
        // Example: totalprice 30 with couponprice 5 shows 30 coins followed by a coupon note with
        // 5. An empty or null couponprice adds nothing.
        String money = param.totalprice + "点币";
        if (!TextUtils.isEmpty(param.couponprice)) {
            money += "（优惠券抵扣" + param.couponprice + "）";
        }
        ((TextView) findViewById(R.id.pay_result_money_tv)).setText(money);
        ((TextView) findViewById(R.id.pay_result_way_tv)).setText("点币支付");
        ((TextView) findViewById(R.id.pay_result_orderno_tv)).setText("订单号：" + param.orderno);

        TextView msgTv = (TextView) findViewById(R.id.pay_result_msg_tv);
        // Unlike on the Alipay screen, the message line depends on the server's text and not on
        // the status, so a paid order can still show one.
        if (TextUtils.isEmpty(param.message)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(param.message);
        }
        TextView kefuTv = (TextView) findViewById(R.id.pay_result_kefu_tv);
        kefuTv.setText("联系客服");
        if (paid) {
            kefuTv.setVisibility(View.GONE);
        } else {
            kefuTv.setOnClickListener(this);
        }

        TextView button = (TextView) findViewById(R.id.pay_result_btn);
        button.setText(gift ? "去赠送" : "完成");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gift) {
                    // The int id is turned into text by concatenation, because the gift-card
                    // screen takes its id as a String.
                    GiftCardInfoActivity.startActivityWithId(getContext(), "" + param.giveorderid);
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.pay_result_kefu_tv) {
            CommonUtils.startActivity(CustomerServiceActivity.class, getContext());
        }
    }
}
