/*
 * Shows the child products of a parent product as rows, each with a cover image, a title, an
 * optional subtitle, an optional story count and a price area that depends on purchase state.
 * Callers set the list with setListData, then report purchases through notifyItemChangeBuyed or
 * notifyAllBuyed. Those methods mark beans as bought, refresh rows and may set the shared bAllBuy
 * flag, which changes how every purchased row shows its price. Binding stores each bean as the
 * row's view tag, and the click listener built in the holder reads it back to log a tracking event
 * and open the product detail page.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.event.VipDetailSubBuyedEvent;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WrapProductAdapter extends RecyclerView.Adapter<WrapProductAdapter.MyHomeViewViewHolder> {

    private List<CommonProductsBean> mListData;
    /**
     * When true, purchased rows hide the price label entirely instead of showing the purchased
     * text. Both notify methods set it once every child is bought.
     */
    boolean bAllBuy = false;
    private Context mContext;
    /**
     * The parent product id and the source code go unchanged into the click tracking payload and
     * the detail page launch.
     */
    private int mParentProductId;
    private String mSourceCode;

    public WrapProductAdapter(Context pContext, int parentProductId,String sourceCode) {
        mContext = pContext;
        mParentProductId = parentProductId;
        mSourceCode = sourceCode;
    }

    /**
     * true是全部购买
     */
    public void setAllBuyed(boolean pbAllBuy) {
        bAllBuy = pbAllBuy;
    }

    public void setListData(List<CommonProductsBean> pList) {
        mListData = pList;
        notifyDataSetChanged();
    }

    public List<CommonProductsBean> getListData() {
        return mListData;
    }

    /**
     * Call setListData first, since the list size is read directly. Only the first bean with a
     * matching id is marked, and only its row is redrawn. The list-wide refresh below happens only
     * if that purchase left nothing unbought.
     */
    public void notifyItemChangeBuyed(int pProductId) {
        boolean bIsAllBuyed = true;
        // 变更单个产品的状态
        for (int index = 0; index < mListData.size(); index++) {
            CommonProductsBean lBean = mListData.get(index);
            if (lBean != null && lBean.getProductid() == pProductId) {
                lBean.setAlreadybuy(1);
                // 更新ui
                notifyItemChanged(index);
                break;
            }
        }

        // 遍历所有子产品，是否已经全部购买
        for (int index = 0; index < mListData.size(); index++) {
            CommonProductsBean lBean = mListData.get(index);
            if (lBean.isNotbuyed()) {
                bIsAllBuyed = false;
                break;
            }
        }

        // The whole list is redrawn rather than one row, because bAllBuy changes the price area of
        // every purchased row.
        if (bIsAllBuyed) {
            // 更新整个列表ui
            BusProvider.getInstance().post(new VipDetailSubBuyedEvent());
            setAllBuyed(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks every non-null bean as bought without checking its current state, then sets the flag
     * and redraws everything. The result is the same whatever each bean held before.
     */
    public void notifyAllBuyed() {

        // 变更所有子产品购买标识
        for (int index = 0; index < mListData.size(); index++) {
            CommonProductsBean lBean = mListData.get(index);
            if (lBean != null) {
                lBean.setAlreadybuy(1);
            }
        }
        setAllBuyed(true);
        notifyDataSetChanged();
    }

    @Override
    public MyHomeViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View lView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wrapproduct, parent, false);
        MyHomeViewViewHolder myHomeVipAblumViewHolder = new MyHomeViewViewHolder(lView);
        return myHomeVipAblumViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyHomeViewViewHolder holder, final int position) {
        // Guards against a bind that arrives before data is set or after it is cleared.
        if (mListData == null || mListData.isEmpty()) {
            return;
        }

        CommonProductsBean bean = mListData.get(position);
        if (bean == null) {
            return;
        }

        // The holder's click listener reads the bean from this tag rather than from the adapter
        // position.
        holder.itemView.setTag(bean);
        if (bean.getStorycount() > 0) {
            holder.rl_count.setVisibility(View.VISIBLE);
            // For example, a story count of 12 shows as 12 followed by the count unit; a count of
            // 0 or less hides the whole count area.
            holder.tv_count.setText(bean.getStorycount() + "个");
        } else {
            holder.rl_count.setVisibility(View.GONE);
        }

        // 填充产品名称
        holder.st_title.setText(bean.getProductname());
        // 填充产品副标题
        if (TextUtils.isEmpty(bean.getSubhead())) {
            holder.st_subtitle.setVisibility(View.GONE);
        } else {
            holder.st_subtitle.setVisibility(View.VISIBLE);
            holder.st_subtitle.setText(bean.getSubhead());
        }

        if (bean.getContenttype() == 1) {
        } else {
        }

        // Both price views are made visible first so that a recycled row starts from a known
        // state. updateProductPrice then hides whichever one does not apply.
        holder.home_vip_price_tv.setVisibility(View.VISIBLE);
        holder.huaPriceTv.setVisibility(View.VISIBLE);
        // 更新多个产品价格
        updateProductPrice(holder, bean);

        if (!TextUtils.isEmpty(bean.getHomeiconurl())) {
            holder.main_img.setImageURI(Uri.parse(bean.getHomeiconurl()));
        }
        // 给最后一项设置间距
        if (position == (getListData().size() - 1)) {
            int margine5 = CommonUtils.dp2px(5F);
            holder.itemView.setPadding(margine5, 0, margine5, 0);
        }
    }

    /**
     * 多个产品的价格控制
     */
    private void updateProductPrice(final MyHomeViewViewHolder pHolder, final CommonProductsBean pBean) {
        if (pBean == null) {
            return;
        }

        if (pBean.isAlreadybuyed()) {
            pHolder.huaPriceTv.setVisibility(View.GONE);
            if (bAllBuy) {
                pHolder.home_vip_price_tv.setVisibility(View.GONE);
            } else {
                pHolder.home_vip_price_tv.setVisibility(View.VISIBLE);
            }
            pHolder.home_vip_price_tv.setText("已购买");
        } else {
            pHolder.home_vip_price_tv.setVisibility(View.VISIBLE);
            pHolder.home_vip_price_tv.setText(pBean.getStringRealityprice());
            pHolder.huaPriceTv.setText(pBean.getStringShowprice());
            // The original price shows only when the values differ both by direct comparison and
            // by their String forms. If either check finds them equal, the strike-through view is
            // hidden.
            if (pBean.getRealityprice() != pBean.getShowprice() && !String.valueOf(pBean.getRealityprice()).equals(String.valueOf(pBean.getShowprice()))) {
                pHolder.huaPriceTv.setVisibility(View.VISIBLE);
            } else {
                pHolder.huaPriceTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mListData == null || mListData.isEmpty()) {
            return 0;
        } else {
            return mListData.size();
        }
    }


    /**
     * Looks up all row views once and sets the strike-through paint on the original-price view, so
     * binding only changes text and visibility.
     */
    class MyHomeViewViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView main_img;
        private View tv_flag;
        private TextView st_title;
        private TextView st_subtitle;
        private TextView home_vip_price_tv;
        private TextView huaPriceTv;
        private TextView tv_count;
        private View rl_count;

        public MyHomeViewViewHolder(final View itemView) {
            super(itemView);
            main_img = (SimpleDraweeView) itemView.findViewById(R.id.home_vip_main_img);
            tv_flag = itemView.findViewById(R.id.tv_flag);
            st_title = (TextView) itemView.findViewById(R.id.st_title);
            st_subtitle = (TextView) itemView.findViewById(R.id.st_subtitle);
            home_vip_price_tv = (TextView) itemView.findViewById(R.id.realityprice_tv);
            huaPriceTv = (TextView) itemView.findViewById(R.id.huaprice_tv);
            // Replaces the paint's flags with strike-through plus anti-aliasing once per holder,
            // so every recycled row keeps the crossed-out look.
            huaPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_count = (TextView) itemView.findViewById(R.id.ablum_count);
            rl_count = itemView.findViewById(R.id.rl_count_withjump);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both axes scale from 1 to 1.05 and back over 300 ms, giving a short pulse as
                    // the detail page opens.
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 1.05f, 1f);
                    animator2.setDuration(300).start();
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 1.05f, 1f);
                    animator3.setDuration(300).start();
                    CommonProductsBean lBean = (CommonProductsBean) view.getTag();
                    if (lBean != null) {
                        // 埋点
                        JSONObject bodyJsonObj = new JSONObject();
                        // Ids are stored as strings by concatenating them with an empty string.
                        bodyJsonObj.put("current-product-id", "" + mParentProductId);
                        // 点击的子专辑id
                        bodyJsonObj.put("click-product-id", "" + lBean.getProductid());
                        // Content types 4 and 7 are logged as a click inside the parent-child
                        // channel detail; every other type is logged as a click in the VIP detail
                        // page.
                        if (lBean.getContenttype() == 4 || lBean.getContenttype() == 7) {
                            // 点击亲子频道详情，内部子专辑
                            AnalysisBehaviorPointRecoder.mama_detail_product_click(bodyJsonObj.toString(), mSourceCode);
                        } else {

                            // 点击VIP会员详情中的子专辑
                            AnalysisBehaviorPointRecoder.vip_story_product_click(bodyJsonObj.toString(), mSourceCode);
                        }
                        VipProductDetailActivity.startActivity(mContext, lBean, null,mSourceCode);
                    }
                }
            });
        }

    }
}
