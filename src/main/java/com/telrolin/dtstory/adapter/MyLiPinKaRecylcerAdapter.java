/*
 * Binds gift card rows that show the name, the price in 元 and a claimed-over-bought count, and
 * handles taps on them. convert stores each card as its row's tag. innerItemListener reads the
 * card back, records an analytics event with the product name, and opens the card's detail screen
 * by order id.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.MyLipinKaBeanData;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.mylipin.GiftCardInfoActivity;
import com.telrolin.dtstory.utils.CommonUtils;

public class MyLiPinKaRecylcerAdapter extends BaseQuickAdapter<MyLipinKaBeanData.LPCard,BaseViewHolder> {
    private TextView lipinka_name;
    private TextView lipinka_price;
    private TextView lipinka_state;
    private TextView lipinka_see;

    public MyLiPinKaRecylcerAdapter(Context ctx) {
        super(R.layout.rrr_item_my_lipinkalist, null);
    }

    /**
     * mContext comes from BaseQuickAdapter; the ctx passed to the constructor is not kept.
     */
    public Context getContext() { return this.mContext; }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyLipinKaBeanData.LPCard item) {
        lipinka_name = baseViewHolder.getView(R.id.lipinka_name);
        lipinka_price = baseViewHolder.getView(R.id.lipinka_price);
        lipinka_state = baseViewHolder.getView(R.id.lipinka_state);
        lipinka_see = baseViewHolder.getView(R.id.lipinka_see);

        if (item == null) return;

        baseViewHolder.itemView.setTag(item);

        lipinka_name.setText(item.getProductname());
        // The price string comes from CommonUtils.getEffectiveNum, with 元 appended.
        lipinka_price.setText(CommonUtils.getEffectiveNum(item.getRealityprice()) + "元");

            // Shows the claimed count over the bought count, so usecount 2 and buyedcount 5 give
            // "已领取2/5".
            lipinka_state.setText("已领取"+item.getUsecount()+"/"+item.getBuyedcount());

    }

    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // The 300 ms pulse to 105% runs on every tap, before the tag is checked, so a row with
            // no card still animates.
            ObjectAnimator.ofFloat(view, "scaleY", new float[]{ 1, 1.05f,  1}).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", new float[]{ 1, 1.05f,  1}).setDuration(300).start();

            MyLipinKaBeanData.LPCard item = (MyLipinKaBeanData.LPCard) view.getTag();
            if (item == null)
                return;

            JSONObject json = new JSONObject();
            // The event payload is a one-key JSON object such as {"product_name":"<name>"},
            // serialized to a string.
            json.put("product_name", item.getProductname());
            AnalysisBehaviorPointRecoder.my_gift_card_detail(json.toString());

            // The order id is turned into a string by concatenating it with an empty string.
            GiftCardInfoActivity.startActivityWithId(getContext(), "" + item.getOrderid());
        }
    };
}
