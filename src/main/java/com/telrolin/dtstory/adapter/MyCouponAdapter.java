/*
 * Binds coupon rows for a list that shows either usable coupons or spent and expired ones, chosen
 * once by the constructor flag. In usable mode, rows keep the layout's colors, hide the used stamp
 * and react to taps. In the other mode, every text is grayed, the stamp appears for status "1",
 * and taps are ignored. convert stores each coupon as its row view's tag. innerItemListener reads
 * the coupon back, picks a destination from its opentype and then posts FinishActivityEvent on the
 * bus.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.CoponSkuData;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.event.FinishActivityEvent;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCouponAdapter extends BaseQuickAdapter<MyCouponItem,BaseViewHolder> {
    /**
     * This flag is fixed for the adapter's life. It decides both the row styling in convert and
     * whether innerItemListener acts at all.
     */
    private boolean isCanUseType;
    /**
     * These view fields are overwritten on every convert call, so they only ever point at the row
     * most recently bound.
     */
    private ImageView couponeUsedIv;
    private TextView couponNameTv;
    private TextView couponXianzhiTv;
    private TextView couponTimeTv;
    private TextView couponPriceTagTv;
    private TextView couponPriceTv;

    /**
     * The ctx argument is not stored; getContext returns the mContext inherited from
     * BaseQuickAdapter instead.
     */
    public MyCouponAdapter(Context ctx, boolean isCanUseType) {
        super(R.layout.item_coupon_list, null);
        this.isCanUseType = isCanUseType;
    }

    public Context getContext(){ return this.mContext; }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyCouponItem item) {
        couponeUsedIv = baseViewHolder.getView(R.id.item_coupon_uesd_iv);
        couponNameTv = baseViewHolder.getView(R.id.item_coupon_name_tv);
        couponXianzhiTv = baseViewHolder.getView(R.id.item_coupon_xianzhi_tv);
        couponTimeTv = baseViewHolder.getView(R.id.item_coupon_time_tv);
        couponPriceTagTv = baseViewHolder.getView(R.id.item_coupon_price_tag_tv);
        couponPriceTv = baseViewHolder.getView(R.id.item_coupon_price_tv);

        if (item==null)return;

        // innerItemListener reads the coupon back from this tag rather than from the clicked
        // position.
        baseViewHolder.itemView.setTag(item);


        if (isCanUseType) {
            couponeUsedIv.setVisibility(View.GONE);
        } else {
            String status = item.getCouponstatus();

            if ("1".equals(status)) {//优惠券状态	0未使用，1已使用
                couponeUsedIv.setVisibility(View.VISIBLE);
            } else {
                couponeUsedIv.setVisibility(View.GONE);
            }

            // Gray is applied only in this branch. Because the flag never changes, a recycled row
            // in a usable list never inherits gray text.
            couponNameTv.setTextColor(Color.parseColor("#999999"));
            couponXianzhiTv.setTextColor(Color.parseColor("#999999"));
            couponTimeTv.setTextColor(Color.parseColor("#999999"));
            couponPriceTagTv.setTextColor(Color.parseColor("#999999"));
            couponPriceTv.setTextColor(Color.parseColor("#999999"));
        }

        couponNameTv.setText(item.getCoupontitle());
        couponXianzhiTv.setText(item.getRestrictdesc());

            // For example, "25.80" becomes "25", "30" stays "30", and a null or empty price shows
            // "0". The digits after the dot are dropped, not rounded.
            String priceStr = item.getCouponprice();

            // 若为浮点数则截取到整数，否则原样不变
            if (TextUtils.isEmpty(priceStr)) priceStr = "0";
            else if (priceStr.contains(".")) {
                priceStr = priceStr.substring(0, priceStr.indexOf("."));
            }

            couponPriceTv.setText(priceStr);


        long valstart = item.getValiditysdate();
        long valend = item.getValidityedate();

        // The validity text is set only when both timestamps are positive epoch milliseconds; a
        // row with a missing date shows none.
        if (valstart>0&&valend>0){
            // Dates use the device's default time zone and read as "有效期 yyyy-MM-dd~yyyy-MM-dd".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date start = new Date(valstart);
            Date end = new Date(valend);
            couponTimeTv.setText("有效期 "+sdf.format(start)+ "~" + sdf.format(end));
        }else {
            couponTimeTv.setText("");
        }

    }

    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener(){

        @Override
        public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            MyCouponItem item = (MyCouponItem) view.getTag();
            // Non-usable lists, and rows without a tagged coupon, do nothing. In usable lists the
            // row pulses to 105% size and back over 300 ms on both axes.
            if (isCanUseType&&item!=null){
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{ 1, 1.05f,  1}).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{ 1, 1.05f,  1}).setDuration(300).start();

                //跳转到优惠券对应的产品
                String opentype = item.getOpentype();
                // Opentype "sku" needs a sku with a non-empty product name, otherwise nothing
                // opens. The main tab screen is started at tab 0 first, so the product detail
                // screen, tagged with source "my-coupon", opens on top of it.
                if ("sku".equals(opentype)){
                    CoponSkuData sku = item.getSku();
                    if (sku==null)return;
                    if (TextUtils.isEmpty(sku.getProductName()))return;

                    MainTabActivity.startActivity(getContext(), 0);
                    CommonProductsBean pbb = new CommonProductsBean();
                    pbb.setProductid(sku.getProductId());
                    pbb.setProductname(sku.getProductName());
                    pbb.setContenttype(sku.getProductType());
                    VipProductDetailActivity.startActivity(getContext(), pbb,null,"my-coupon");
                    BusProvider.getInstance().post(new FinishActivityEvent());//关闭自已
                }
                else if ("mama".equals(opentype)){
                    // "mama" opens only the main tab screen at tab 1, and "vip" opens tab 0 and
                    // then the full VIP product list. Any other opentype only plays the pulse.
                    MainTabActivity.startActivity(getContext(), 1);
                    BusProvider.getInstance().post(new FinishActivityEvent());//关闭自已
                }
                else if ("vip".equals(opentype)){
                    MainTabActivity.startActivity(getContext(), 0);
                    CommonUtils.startActivity(AllVipProductActivity.class,getContext());
                    BusProvider.getInstance().post(new FinishActivityEvent());//关闭自已
                }
            }
        }
    };

}
