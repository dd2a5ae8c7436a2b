/*
 * Binds one order per row, showing the first product's cover, name and creation time, the price,
 * any coupon saving, and a status label and buttons chosen by paystatus. Tapping a row of a paid
 * order opens story playback or the album screen, and tapping any other order opens the product
 * detail page. Tapping a child view starts payment, asks before cancelling the order, or copies
 * the order number. convert passes each order to the handlers through view tags: the row always
 * gets one, and the pay and status buttons get one only for statuses 1 and 5. The handlers live in
 * the public innerItemListener field and run only once something registers it with the list.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.MyCouponItem;
import com.telrolin.dtstory.bean.MyOrderBeanData.OrderBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.mybuyed.MyBuyDetail;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

/**
 * 我的购买
 */
public class MyOrderRecylcerAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    /**
     * Views of the row being bound; every convert call overwrites them, so they only ever point
     * into the row bound last, and only convert reads them.
     */
    private TextView orderNumTv;
    private TextView orderStuteTv;
    private SimpleDraweeView orderCoverIv;
    private TextView orderNameTv;
    private TextView orderTimeTv;
    private TextView orderPayTv;
    private TextView orderPriceTv;
    private TextView orderCouponTv;
    private TextView albumTagTv;

    /**
     * The constructor does not keep its context argument, so this returns whatever the base class
     * holds in mContext; it is used for starting screens, showing the dialog and reaching the
     * clipboard.
     */
    public Context getContext() {
        return mContext;
    }

    public MyOrderRecylcerAdapter(Context context) {
        // Starts with a null list, so rows only appear once orders are put into the base class's
        // data.
        super(R.layout.rrr_item_my_orderlist, null);
    }


    /**
     * Row and child click handlers; every path reads its OrderBean from a view tag rather than
     * from the position argument.
     */
    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
            // Both animators start together, so the tapped row grows to 105% and back over 300 ms
            // while the navigation below goes ahead without waiting.
            ObjectAnimator scaleYObj = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300);
            scaleYObj.start();
            ObjectAnimator scalexObj = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300);
            scalexObj.start();
            // convert tags the whole row with its order even when the order has no products, so
            // the product checks below are still needed.
            OrderBean orderData = (OrderBean) view.getTag();
            if (orderData == null) {
                return;
            }
            int paystatus = orderData.getPaystatus();
            List<CommonProductsBean> products = orderData.getProducts();
            if (products == null || products.isEmpty()) {
                return;
            }
            CommonProductsBean productsBean = products.get(0);
            if (productsBean == null) {
                return;
            }
            // Sets the bought flag on the same product object that is handed to the screens below.
            productsBean.setAlreadybuy(1);
            AnalysisBehaviorPointRecoder.my_buyed_click_goods(productsBean.getProductname());
            // Only status 2 opens content; every other status, including 4, opens the product
            // detail page with the source "my-bought". Example: status 2 with content type 4 plays
            // the story, and status 1 with any type opens the detail page.
            if (paystatus == 2) {//支付了跳转播放
                if (productsBean != null) {
                    // Content types 2 and 4 go to single-story playback, and types 1, 3, 7 and 8
                    // go to the album screen. Any other type only shows a toast.
                    if (productsBean.getContenttype() == 2) {
                        jumpToStory(productsBean);
                    } else if (productsBean.getContenttype() == 1) {
                        jumpToAblum(productsBean);
                    } else if (productsBean.getContenttype() == 4) {
                        jumpToStory(productsBean);
                    }else if(productsBean.getContenttype()==3){
                        jumpToAblum(productsBean);
                    }else if(productsBean.getContenttype()==7){//剧集
                        jumpToAblum(productsBean);
                    }else if(productsBean.getContenttype()==8){//美语课
                        jumpToAblum(productsBean);
                    }else{

                        ToastUtil.showMessage("不支持该类型");
                    }

                } else {
                    return;
                }
            } else {
                VipProductDetailActivity.startActivity(getContext(), productsBean, null, "my-bought");
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            // The pay button has a tag only for statuses 1 and 5, so taps on it for other statuses
            // stop at the null check.
            if (view.getId() == R.id.my_order_item_pay_tv) {//付款
                OrderBean orderData = (OrderBean) view.getTag();
                if (orderData == null) {
                    return;
                }
                // The pay sheet opens before the product checks, so an order without products
                // still reaches payment but sends no analytics event.
                PayUiUtils.paySelectSheet((Activity) getContext(), orderData);
                List<CommonProductsBean> products = orderData.getProducts();
                if (products == null || products.isEmpty()) {
                    return;
                }
                CommonProductsBean productsBean = products.get(0);
                if (productsBean == null) return;
                AnalysisBehaviorPointRecoder.my_buyed_buy(productsBean.getProductname());
            } else if (view.getId() == R.id.my_order_item_orderstu_tv) {//状态-点击出现弹框确认取消-完成后处理
                OrderBean orderData = (OrderBean) view.getTag();
                if (orderData == null) {
                    return;
                }
                // Nothing is cancelled here; the request is sent only if the user confirms in the
                // dialog.
                popCancelTip(orderData);
            } else if (view.getId() == R.id.my_order_item_orderno_tv) {//保存剪切版
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the view's whole text, which includes the prefix that convert puts before
                // the order number.
                cmb.setText(((TextView) view).getText().toString());
                ToastUtil.showMessage("订单号已复制到剪切板");
            }
        }
    };

    /**
     * 跳转到详情-音频播放
     */
    private void jumpToStory(CommonProductsBean productsBean) {
        // Returns silently when the product has no story payload; otherwise it replaces the
        // playback queue with that single story and opens the playing screen.
        if (productsBean == null || productsBean.getParam() == null || productsBean.getParam().storyvalue == null)
            return;
        StoryBean storyData = productsBean.getParam().storyvalue;//单故事

        // play receives only the context, so the album, title, one-item list and start index 0
        // must all be set on the helper before it runs.
        PlayingControlHelper.setAblumBean(null);
        PlayingControlHelper.setTitle(storyData.getStoryname());
        List<StoryBean> playingList = new ArrayList<>();
        playingList.add(storyData);
        PlayingControlHelper.setPlayingList(playingList);
        PlayingControlHelper.setPlayFrom(0);
        PlayingControlHelper.play(getContext());

        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
    }

    /**
     * 跳转到专辑详情
     */
    private void jumpToAblum(CommonProductsBean productsBean) {
        if (productsBean == null || productsBean.getParam() == null || productsBean.getParam().ablumvalue == null)
            return;
        AblumBean ablumData = productsBean.getParam().ablumvalue;//故事集合
        // An album with an id of zero or less does nothing and shows no message.
        if (ablumData != null && ablumData.getAblumid() > 0) {
            MyBuyDetail.startActivity(getContext(), productsBean, ablumData);
        }
    }


    /**
     * Fills one row and decides which child views get click listeners and order tags.
     */
    @Override
    protected void convert(BaseViewHolder holder, OrderBean orderData) {//去支付-跳转-取消订单

        // The views are looked up before the null check, so the fields point at this row even when
        // binding stops early.
        orderNumTv = holder.getView(R.id.my_order_item_orderno_tv);
        orderStuteTv = holder.getView(R.id.my_order_item_orderstu_tv);
        orderCoverIv = holder.getView(R.id.my_order_item_cover_iv);
        orderNameTv = holder.getView(R.id.my_order_item_name_tv);
        orderTimeTv = holder.getView(R.id.my_order_item_time_tv);
        orderPayTv = holder.getView(R.id.my_order_item_pay_tv);
        orderPriceTv = holder.getView(R.id.my_order_item_price_tv);
        orderCouponTv = holder.getView(R.id.my_order_item_coupon_tv);
        albumTagTv = holder.getView(R.id.tv_flag);
        if (orderData == null) {
            return;
        }
        // This tag is what onSimpleItemClick reads back.
        holder.itemView.setTag(orderData);
        orderNumTv.setText("订单号:" + orderData.getOrderno());
        List<CommonProductsBean> products = orderData.getProducts();
        // Returning here skips the rest of the binding, including the child click listeners and
        // the status tags.
        if (products == null || products.isEmpty()) {
            return;
        }
        CommonProductsBean productsBean = products.get(0);
        if (productsBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(productsBean.getIconurl())) {
            orderCoverIv.setImageURI(Uri.parse(productsBean.getIconurl()));
        }
        orderNameTv.setText(productsBean.getProductname());
        orderTimeTv.setText(CommonUtils.longToTime(orderData.getCreatetime()));
        // Zero or a negative price hides the label. A positive price prints as a double, so 9.9
        // shows ¥9.9 and 10 shows ¥10.0.
        double actualprice = orderData.getActualprice();
        if (actualprice > 0) {
            orderPriceTv.setVisibility(View.VISIBLE);
            orderPriceTv.setText("¥" + actualprice);
        } else {
            orderPriceTv.setVisibility(View.GONE);
        }
        MyCouponItem coupon = orderData.getCoupon();
        String couponPrice = coupon != null ? coupon.getCouponprice() : null;
        if (coupon != null && !TextUtils.isEmpty(couponPrice)) {
            orderCouponTv.setVisibility(View.VISIBLE);
            // Cuts off everything from the first dot without rounding, so "5.80" becomes "5" and
            // the label reads 已优惠5元.
            if (couponPrice.contains(".")) {
                couponPrice = couponPrice.substring(0, couponPrice.indexOf("."));
            }
            orderCouponTv.setText("已优惠" + couponPrice + "元");
        } else {
            orderCouponTv.setVisibility(View.GONE);
        }
        int contenttype = productsBean.getContenttype();
        if (contenttype == 1 || contenttype == 3) {
            albumTagTv.setVisibility(View.GONE);//普通专辑
        } else {
            albumTagTv.setVisibility(View.GONE);
        }

        // Registers the three children so that taps on them reach onItemChildClick.
        holder.addOnClickListener(R.id.my_order_item_pay_tv);
        holder.addOnClickListener(R.id.my_order_item_orderstu_tv);
        holder.addOnClickListener(R.id.my_order_item_orderno_tv);
        int paystatus = orderData.getPaystatus();//；1：待付款，2：已付款，3：交易中，4：已完成，5：交易失败
        // Statuses 1 and 5 show the pay button and the cancel label, and they are the only cases
        // that tag both buttons with the order. Every other case clears those tags, so their child
        // clicks do nothing.
        switch (paystatus) {
            case 1:
                orderPayTv.setVisibility(View.VISIBLE);
                orderStuteTv.setText("取消");
                orderStuteTv.setBackgroundResource(R.drawable.rectangle_ccc_corner_bg);
                orderStuteTv.setTextColor(Color.parseColor("#ffffff"));
                orderPayTv.setTag(orderData);
                orderStuteTv.setTag(orderData);
                break;
            case 2:
                orderPayTv.setVisibility(View.GONE);
                orderStuteTv.setText("已付款");
                orderStuteTv.setBackgroundDrawable(null);
                orderStuteTv.setTextColor(Color.parseColor("#82CE6A"));
                orderPayTv.setTag(null);
                orderStuteTv.setTag(null);
                break;
            case 3:
                orderPayTv.setVisibility(View.GONE);
                orderStuteTv.setText("交易中");
                orderStuteTv.setBackgroundDrawable(null);
                orderStuteTv.setTextColor(Color.parseColor("#999999"));
                orderPayTv.setTag(null);
                orderStuteTv.setTag(null);
                break;
            case 5:
                orderPayTv.setVisibility(View.VISIBLE);
                orderStuteTv.setText("取消");
                orderStuteTv.setBackgroundResource(R.drawable.rectangle_ccc_corner_bg);
                orderStuteTv.setTextColor(Color.parseColor("#ffffff"));
                orderPayTv.setTag(orderData);
                orderStuteTv.setTag(orderData);
                break;
            default:
                orderPayTv.setVisibility(View.GONE);
                // Status 4 shows 已完成, and any other unlisted value shows an empty label.
                orderStuteTv.setText(paystatus == 4 ? "已完成" : "");
                orderStuteTv.setBackgroundDrawable(null);
                orderStuteTv.setTextColor(Color.parseColor("#999999"));
                orderPayTv.setTag(null);
                orderStuteTv.setTag(null);
                break;
        }
    }

    /**
     * Marks each listed product id as paid by calling the single-id overload for it; the one-item
     * branch and the loop do the same thing.
     */
    public void notifyItemChangeBuyed(List<Integer> buyedProductids) {
        if (buyedProductids == null) return;
        if (buyedProductids.size() == 1) {
            notifyItemChangeBuyed(buyedProductids.get(0));
        } else {
            for (int i = 0; i < buyedProductids.size(); i++) {
                notifyItemChangeBuyed(buyedProductids.get(i));
            }
        }
    }

    /**
     * Scans the orders in order and stops at the first whose first product id matches: that order
     * gets status 2 and only its row is redrawn. The scan also ends at the first order with no
     * products. Example: for id 12, if the third order's first product is 12, only position 2
     * changes.
     */
    public void notifyItemChangeBuyed(int buyedProductid) {
        List<OrderBean> list = getData();
        if (list == null || list.isEmpty()) return;
        for (int i = 0; i < list.size(); i++) {
            OrderBean orderBean = list.get(i);
            List<CommonProductsBean> products = orderBean.getProducts();
            if (products == null || products.isEmpty()) return;
            int productid = products.get(0).getProductid();
            if (buyedProductid == productid) {
                orderBean.setPaystatus(2);
                notifyItemChanged(i);
                return;
            }
        }
    }


    /**
     * Both buttons close the dialog first. Only the positive button cancels, and it sends the
     * request before logging the analytics event.
     */
    private void popCancelTip(final OrderBean orderData) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("你真的要取消吗?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                cancelOrder(orderData);
                List<CommonProductsBean> products = orderData.getProducts();
                if (products == null || products.isEmpty()) {
                    return;
                }
                CommonProductsBean productsBean = products.get(0);
                if (productsBean == null) return;
                AnalysisBehaviorPointRecoder.my_buyed_cancel(productsBean.getProductname());
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }


    /**
     * Does nothing when the user is not logged in. The sign is the MD5 of userid, an underscore
     * and the order number; for example, user 7 and order A1 give md5("7_A1"). Without a coupon,
     * an empty coupon id is sent.
     */
    private void cancelOrder(final OrderBean orderData) {
        if (!DiantiApplication.isLogined()) {
            return;
        }
        String userid = DiantiApplication.getMasterUser().getUserid();
        String orderno = orderData.getOrderno();
        String sign = CommonUtils.md5(userid + "_" + orderno);
        String couponid = "";
        MyCouponItem coupon = orderData.getCoupon();
        if (coupon != null) {
            couponid = coupon.getUsercouponid() + "";
        }
        HttpRequestHelper.cancelOrder(orderno, couponid, sign, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("取消失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                final PublicUseBean publicUseBean = PublicUseBean.parse(response);
                // A response that does not parse, or any errcode other than 0, only shows the
                // failure toast.
                if (publicUseBean != null && publicUseBean.errcode == 0) {
                    ToastUtil.showMessage("取消成功");
                    // The data index plus the header count gives the adapter position to animate
                    // out. The order is removed from the data only after that position has been
                    // computed.
                    int indexInData = getData().indexOf(orderData);
                    notifyItemRemoved(indexInData + getHeaderLayoutCount());
                    getData().remove(orderData);
                } else {
                    ToastUtil.showMessage("取消失败");
                }
                return publicUseBean;
            }
        });
    }
}
