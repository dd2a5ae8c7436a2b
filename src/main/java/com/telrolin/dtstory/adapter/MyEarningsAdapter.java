/*
 * Binds earnings rows: a masked buyer phone number, the purchased product name inside 《》, and the
 * earned amount with the 点币 unit.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.MyShouyiBean;

public class MyEarningsAdapter extends BaseQuickAdapter<MyShouyiBean.ShouyiData,BaseViewHolder> {
    private TextView mPhoneTv;
    private TextView mReasonTv;
    private TextView mKBTv;
    public MyEarningsAdapter(Context ctx) {
        super(R.layout.item_my_shouyijilu, null);
    }

    public Context getContext(){ return this.mContext; }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyShouyiBean.ShouyiData item) {
        mPhoneTv = baseViewHolder.getView(R.id.item_shouyi_phone_tv);
        mReasonTv = baseViewHolder.getView(R.id.item_shouyi_reason_tv);
        mKBTv = baseViewHolder.getView(R.id.item_shouyi_kb_tv);

        if (item == null) return;

        // 11位手机号中间四位以星号遮盖
        String phoneStr = item.mobile;
        // For example, "13812345678" shows as "138****5678". An empty value or any other length
        // leaves the phone view's text unwritten.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length()==11){
            String two = phoneStr.substring(0, 3);
            String end = phoneStr.substring(7);
            mPhoneTv.setText(two+"****"+end);

        }
        mReasonTv.setText("购买《" + item.productname + "》");
        // profitkb is concatenated as it is, so a value of 12 shows "12点币".
        mKBTv.setText(item.profitkb + "点币");
    }


}
