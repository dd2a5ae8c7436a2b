/*
 * Shows the result of a successful redemption and routes the user to where the redeemed item can
 * be found. It reads the ExchangeBean that ExchangeActivity stores under "exchange_key" and closes
 * at once if none is present. The exchange type chooses the title, tip and button label, and is
 * kept in a field so the button's click listener can pick the destination page; a vip_rights
 * content type also triggers a refresh of the user's rights.
 */
package com.telrolin.dtstory.pages.exchange;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.ExchangeBean;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.pages.charge.KBBalanceActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.mycoupon.MyCouponActivity;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;

/**
 * 兑换成功后的页面
 */
public class ExchangeSuccessActivity extends CommonAudioColumnActivity {
    private Handler mHandler = new Handler();

    /**
     * Read by the click listener after initContentView returns; "kb", "vip_rights", "product" and
     * "coupon" each have a branch there.
     */
    private String mExchangeType;
    private String mContentType;

    @Override
    protected String getUmPageRealName() {
        return "兑换成功";
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        ExchangeBean exchangeBean = null;
        if (bundle != null) {
            exchangeBean = (ExchangeBean) bundle.getSerializable("exchange_key");
        }
        if (exchangeBean == null) {
            finish();
            return;
        }
        // result is not null-checked here; ExchangeActivity only opens this page after checking
        // that result is set.
        mExchangeType = exchangeBean.result.exchangetype;
        mContentType = exchangeBean.result.contenttype;
        if ("vip_rights".equals(mContentType)) {
            CommonNetRepUtil.updateUserRightsInfo();
        }
        TextView nameTv = (TextView) findViewById(R.id.exchange_suc_name_tv);
        TextView tipTv = (TextView) findViewById(R.id.exchange_suc_tip_tv);
        TextView lookBtn = (TextView) findViewById(R.id.exchange_suc_look_btn);
        if ("kb".equals(mExchangeType)) {
            // A "kb" exchange shows the amount via getEffectiveNum with the coin suffix instead of
            // the content name.
            nameTv.setText(CommonUtils.getEffectiveNum(exchangeBean.result.money) + "点币");
            lookBtn.setText("立即查看");
            tipTv.setText("已放入\"我的→充值点币\"账户余额");
        } else {
            // A type other than kb, vip_rights, product or coupon sets only the name; the tip and
            // button keep their layout text.
            nameTv.setText(exchangeBean.result.contentname);
            if ("vip_rights".equals(mExchangeType)) {
                lookBtn.setText("立即体验");
                // expiretime is concatenated directly before the fixed end-of-day suffix, with no
                // formatting.
                tipTv.setText("有效期至" + exchangeBean.result.expiretime + "24:00");
            } else if("product".equals(mExchangeType)) {
                lookBtn.setText("立即查看");
                tipTv.setText("已放入\"我的→已购买的\"");
            } else if("coupon".equals(mExchangeType)) {
                lookBtn.setText("立即查看");
                tipTv.setText("已放入\"我的→优惠券\"");
            }


        }
        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.exchange_code_choose_story();
                if ("kb".equals(mExchangeType)) {
                    CommonUtils.startActivity(KBBalanceActivity.class, getContext());
                } else if ("vip_rights".equals(mExchangeType)) {
                    MainTabActivity.startActivity(getContext(), 0);
                } else if("product".equals(mExchangeType)) {
                    MyBuyedActivity.startActivityWithOpenType(context, mContentType);
                } else if("coupon".equals(mExchangeType)) {
                    MyCouponActivity.startActivity(getContext());
                }
                // Finishes for every type, so with an unmatched type the button just closes the
                // page.
                finish();
            }
        });
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_exchange_success_layout;
    }

    @Override
    protected String getMidTitleName() {
        return "兑换成功";
    }
}
