/*
 * Renders payment coupons as rows that show a discount in whole yuan and a validity range, with a
 * check mark on the row whose usercouponid equals the id given at construction. The last row in
 * the data list is the no-coupon choice: its price text is shown as it is, and its date and check
 * mark are hidden. innerItemListener plays a short scale pulse on the tapped row and passes the
 * row's tagged item to the IClickCouponListenter.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠券
 */
public class PayCouponItemAdapter extends BaseQuickAdapter<MyCouponItem, BaseViewHolder> {

    public interface IClickCouponListenter {

        void itemClick(MyCouponItem item);

    }

    private TextView couponPriceTv;

    private TextView couponTimeTv;

    /**
     * Set only in the constructor and compared with each item's usercouponid during binding to
     * decide which row shows the check mark.
     */
    private int tempId;

    private View checkV;

    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
            // Both animators run together and scale the view from 1.0 to 1.05 and back to 1.0 over
            // 300 ms on each axis, so the row pulses evenly.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.05f, 1.0f).setDuration(300);
            animatorY.start();

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.05f, 1.0f).setDuration(300);
            animatorX.start();


            // The item comes from the itemView tag set in convert. A missing tag or a null
            // listener ends the click after the animation has started.
            MyCouponItem item = (MyCouponItem) view.getTag();
            if (item == null) {
                return;
            }

            if (mItemClickListener == null) {
                return;
            }

            mItemClickListener.itemClick(item);
        }
    };

    private IClickCouponListenter mItemClickListener;

    public PayCouponItemAdapter(Context context, int tempId, IClickCouponListenter mItemClickListener) {
        super(R.layout.item_pay_coupon_list, null);
        this.mItemClickListener = mItemClickListener;

        this.tempId = tempId;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCouponItem item) {

        couponTimeTv = (TextView) helper.getView(R.id.pay_item_coupon_time_tv);
        couponPriceTv = (TextView) helper.getView(R.id.pay_item_coupon_price_tv);
        checkV = helper.getView(R.id.pay_item_coupon_check_v);
        if (getData() == null || item == null) {
            return;
        }

        // This tag is what innerItemListener reads on click.
        helper.itemView.setTag(item);

        List<MyCouponItem> listData = getData();
        int listSize = listData.size();

        // indexOf finds the first item equal to this one. For example, in a list of 4 items, the
        // item at index 3 is the no-coupon row.
        int index = listData.indexOf(item);
        //最后一个最item无优惠券
        if (index == listSize - 1) {
            couponPriceTv.setText(item.getCouponprice());
            couponTimeTv.setVisibility(View.INVISIBLE);
            checkV.setVisibility(View.INVISIBLE);
        } else {
            String couponPrice = item.getCouponprice();
            if (TextUtils.isEmpty(couponPrice)) {
                // An empty price is shown as "-0元".
                couponPriceTv.setText("-0" + "元");
            } else {
                // The fraction is dropped by cutting at the first dot; for example, "10.50"
                // becomes "-10元".
                if (couponPrice.contains(".")) {
                    int pointIndex = couponPrice.indexOf(".");
                    couponPrice = couponPrice.substring(0, pointIndex);
                }
                couponPriceTv.setText("-" + couponPrice + "元");
            }

            couponTimeTv.setVisibility(View.VISIBLE);
            long startTimeStamp = item.getValiditysdate();
            long endTimeStamp = item.getValidityedate();
            // The date range is written only when both timestamps are positive; otherwise the text
            // is cleared.
            if (startTimeStamp > 0 && endTimeStamp > 0) {
                // Date reads the timestamps as epoch milliseconds, and the format uses the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate = new Date(startTimeStamp);
                Date endDate = new Date(endTimeStamp);
                String startDateStr = sdf.format(startDate);
                String endDateStr = sdf.format(endDate);
                couponTimeTv.setText("有效期 " + startDateStr + "~" + endDateStr);
            } else {
                couponTimeTv.setText("");
            }
            // Every other row is set to INVISIBLE, so a recycled row never keeps an earlier check
            // mark and all rows keep the same layout space.
            if (tempId == item.getUsercouponid()) {
                checkV.setVisibility(View.VISIBLE);
            } else {
                checkV.setVisibility(View.INVISIBLE);
            }

        }
    }

}
