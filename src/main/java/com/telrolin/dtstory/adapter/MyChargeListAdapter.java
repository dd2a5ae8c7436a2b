/*
 * Renders charge records as a sectioned list: header rows show the section's header text, and item
 * rows show the record held in the section's t field with its time, amount, order number, payment
 * status text and a payment-type icon. Each item row is tagged with that record so
 * innerItemListener can read it on tap.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.ChargeRecordItem;
import com.telrolin.dtstory.bean.section.ChargeRecordSection;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyChargeListAdapter extends BaseSectionQuickAdapter<ChargeRecordSection, BaseViewHolder> {
    public TextView tv_time;
    public TextView tv_count;
    public TextView tv_charge_state;
    public TextView tv_order_no;
    public SimpleDraweeView seed_icon;


    public MyChargeListAdapter() {
        // Item layout first, section header layout second; the data starts empty.
        super(R.layout.rrr_item_charge_listitem, R.layout.charge_section_head, null);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChargeRecordSection cageRecordSection) {
        helper.setText(R.id.header, cageRecordSection.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChargeRecordSection model) {
        // These public view fields are reassigned on every bind, so they hold the views of the row
        // bound last.
        tv_time = helper.getView(R.id.tv_time);
        tv_count = helper.getView(R.id.tv_count);
        tv_charge_state = helper.getView(R.id.tv_charge_state);
        tv_order_no = helper.getView(R.id.tv_order_no);
        seed_icon = helper.getView(R.id.seed_icon);

        // createtime is converted to display text by CommonUtils.longToTime.
        tv_time.setText(CommonUtils.longToTime(model.t.createtime));
        tv_count.setText(model.t.paymoney);
        tv_order_no.setText("订单号："+ model.t.orderno);
        // Status 2 and 3 each have their own text, and any status other than 1, 2 and 3 shows an
        // unknown-status text.
        switch (model.t.paystatus) {
            case 2:
                tv_charge_state.setText("充值成功");
                break;
            case 1:
                // status 1 leaves the state text unchanged
                break;
            case 3:
                tv_charge_state.setText("充值中");
                break;
            default:
                tv_charge_state.setText("未知状态");
                break;
        }

        // Pay types 1, 2 and 3 each pick one round icon drawable; any other type binds no icon.
        if(model.t.paytype == 1){
            FrescoUtils.bindFrescoFromResource(seed_icon, R.drawable.round_wechat);
        }else if(model.t.paytype == 2){
            FrescoUtils.bindFrescoFromResource(seed_icon, R.drawable.round_ali);
        }else if(model.t.paytype == 3){
            FrescoUtils.bindFrescoFromResource(seed_icon, R.drawable.round_apple);
        }

        helper.itemView.setTag(model.t);
    }


    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        // Plays the 300 ms scale pulse and reads the tagged record; a null tag ends the handler,
        // and a present record triggers no further action here.
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300).start();
            ChargeRecordItem bean = (ChargeRecordItem) view.getTag();
            if (null == bean) {
                return;
            }
        }


    };

}
