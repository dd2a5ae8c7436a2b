/*
 * Binds records of who received an item, showing the receiver's nickname and the receive time
 * followed by 领取. Each record is stored as its row's tag. The list overload of
 * notifyItemChangeBuyed hands each id, one at a time, to the int overload.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.LingquRecordBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.utils.CommonUtils;

import java.util.List;

public class MyLingquRecordAdapter extends BaseQuickAdapter<LingquRecordBean,BaseViewHolder> {

    public MyLingquRecordAdapter(Context ctx) {
        super(R.layout.rrr_item_my_lingqurecordlist, null);
    }
    public Context getContext(){ return this.mContext; }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, LingquRecordBean lrb) {
        // Views are looked up locally on each bind instead of being cached in fields.
        TextView titleTV = baseViewHolder.getView(R.id.tv_names);
        TextView timeTV = baseViewHolder.getView(R.id.tv_lingqutimes);


        if (lrb == null) return;
        baseViewHolder.itemView.setTag(lrb);

        titleTV.setText(lrb.receivenickname);
        // The time text comes from CommonUtils.longToTimeNotHour applied to receivetime.
        timeTV.setText(CommonUtils.longToTimeNotHour(lrb.receivetime)+" 领取");
    }


    /**
     * A null list is ignored. A single id and several ids both reach the int overload once per id,
     * in list order.
     */
    public void notifyItemChangeBuyed(List<Integer> ids){
        if (ids==null)return;
        int len = ids.size();
        if (len == 1){
            notifyItemChangeBuyed(ids.get(0));
        }else{
            for (int i=0;i<ids.size();i++){
                notifyItemChangeBuyed(ids.get(i));
            }
        }
    }

    /**
     * Returns at once when the adapter holds no data.
     */
    public void notifyItemChangeBuyed(int rid){
        List<LingquRecordBean> actes = getData();
        if (actes==null||actes.isEmpty()) return;
    }

    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            view.getId();
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

        }
    };
}
