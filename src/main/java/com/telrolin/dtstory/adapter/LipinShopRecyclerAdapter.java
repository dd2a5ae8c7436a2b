/*
 * Binds a mixed list of title rows (view type 200) and product cards (view types 101 to 103) from
 * LipinShopBean items, and routes taps on them through the innerItemListner object. convert fills
 * each row and stores the bean it needs as a view tag, and the listener reads that tag back to
 * know what was tapped. A title row's more control opens a list page after an analytics event. A
 * card's price button runs the purchase checks. A tap on a card records an analytics event and
 * opens its gift page.
 */
package com.telrolin.dtstory.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.LipinShopBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.mylipin.MyLiPinShopMoreActivity;
import com.telrolin.dtstory.pages.simple.VipGiftActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor maps view type 200 to the title layout and 102 to the recommend-card layout;
 * convert handles 101 and 103 in the same branch as 102.
 */
public class LipinShopRecyclerAdapter extends BaseMultiItemQuickAdapter<LipinShopBean,BaseViewHolder> {
    private View iv_toright;
    public Map<Integer, RecyclerView> map = new HashMap<>();
    public LipinShopRecyclerAdapter() {
        // Starts with no data; items are supplied later through the base adapter.
        super(null);
        addItemType(200, R.layout.item_linpinshop_title);
        addItemType(102, R.layout.lipin_shop_recommend_a1);
    }

    /**
     * Exposes the base adapter's mContext so the anonymous listener below can start activities and
     * cast it to Activity for the payment sheet.
     */
    public Context getContext() {
        return mContext;
    }
    /**
     * These view fields are overwritten on every convert call for a product card, so between calls
     * they refer to the views of the card bound most recently, not to any particular row.
     */
    private TextView huaPriceTv;
    private TextView vipPriceTv;
    public SimpleDraweeView main_img;
    // 标题
    public TextView st_title;
    // 专栏数字、副标题
    public TextView st_subtitle;
    public View tv_flag;

    public TextView tv_count;

    private TextView tv_lastdesc;
    @Override
    protected void convert(BaseViewHolder holder, LipinShopBean item) {
        // BaseMultiItemQuickAdapter takes the view type from the item itself, so each
        // LipinShopBean decides whether it is shown as a title or a card.
        switch (holder.getItemViewType()) {
            case 200:
                View view = holder.getView(R.id.titleline);
                // The divider line is hidden on every title row.
                view.setVisibility(View.GONE);

                View v = holder.getView(R.id.item_lipinshop_top_v);

                RelativeLayout lay = holder.getView(R.id.title_line_ofbottom_layout);

                String titleTxt = item.title;
                // An empty or null title hides the whole bottom title layout; otherwise the layout
                // is shown, and the extra top view appears only for the exact title "课程".
                if (TextUtils.isEmpty(titleTxt)) {
                    lay.setVisibility(View.GONE);
                }
                else {
                    lay.setVisibility(View.VISIBLE);
                    if ("课程".equals(titleTxt)){
                        v.setVisibility(View.VISIBLE);
                    }
                    else {
                        v.setVisibility(View.GONE);
                    }
                }
                // The more control is registered as a child-click view and tagged with the row's
                // bean further down, which is how onItemChildClick finds out which section was
                // tapped.
                holder.addOnClickListener(R.id.view_more);
                TextView titleTv = holder.getView(R.id.t1);
                titleTv.setText(titleTxt);
                // Only showmore == 1 shows the control; any other value, including 0, hides it,
                // though it stays registered and tagged.
                if (item.showmore == 1) {
                    holder.getView(R.id.view_more).setVisibility(View.VISIBLE);

                } else {
                    holder.getView(R.id.view_more).setVisibility(View.GONE);
                }
                holder.getView(R.id.view_more).setTag(item);
                break;
            case 101:
            case 102:
            case 103: {
                // The price button is registered for child clicks, and the product bean is set as
                // its tag below so the click handler can read it back.
                holder.addOnClickListener(R.id.realityprice_tv);
                main_img = holder.getView(R.id.main_img);
                vipPriceTv = holder.getView(R.id.realityprice_tv);
                huaPriceTv = holder.getView(R.id.huaprice_tv);
                // setFlags replaces the paint's flags, so the strike-through is combined with
                // anti-aliasing here; the struck-through price view is hidden again further down.
                huaPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                st_title = holder.getView(R.id.st_title);
                st_subtitle = holder.getView(R.id.st_subtitle);
                tv_flag = holder.getView(R.id.tv_flag);

                tv_count = holder.getView(R.id.ablum_count);

                tv_lastdesc = holder.getView(R.id.athree_ablum_lastdesc_tv);
                iv_toright = holder.getView(R.id.iv_toright);
                // The arrow view is looked up without assuming the layout has it, hence the null
                // check before hiding it.
                if(iv_toright != null){
                    iv_toright.setVisibility(View.GONE);
                }
                // The cover is only loaded when the product has a non-empty URL; listenItem itself
                // is dereferenced without a check, so every card item must carry one.
                if (!TextUtils.isEmpty(item.listenItem.getCoverurl())) {
                    main_img.setImageURI(item.listenItem.getCoverurl());
                }
                // The row's tag is the product bean, which onSimpleItemClick reads and checks with
                // instanceof before opening the gift page.
                holder.itemView.setTag(item.listenItem);
                st_title.setText(item.listenItem.getProductname());

                // An empty subhead collapses the subtitle with GONE so the title takes its space.
                if (TextUtils.isEmpty(item.listenItem.getSubhead())) {
                    st_subtitle.setVisibility(View.GONE);
                } else {
                    st_subtitle.setVisibility(View.VISIBLE);
                    st_subtitle.setText(item.listenItem.getSubhead());
                }
                vipPriceTv.setVisibility(View.VISIBLE);
                vipPriceTv.setText(item.listenItem.getStringRealityprice());
                vipPriceTv.setTag(item.listenItem);


                // On these cards the struck-through price and the count row are always hidden;
                // only the reality price is shown.
                huaPriceTv.setVisibility(View.GONE);

                holder.getView(R.id.rl_count_withjump).setVisibility(View.GONE);


                break;
            }
            default:
                break;
        }
    }



    /**
     * A null list is ignored; otherwise each id, in list order, is handed to the single-id
     * overload, one call per product id.
     */
    public void notifyItemChangeBuyed(List<Integer> productids) {
        if(productids != null){
            if(productids.size() == 1){
                notifyItemChangeBuyed(productids.get(0));
            }else {
                for (int i = 0; i < productids.size(); i++) {
                    notifyItemChangeBuyed(productids.get(i));
                }
            }
        }
    }

    public void notifyItemChangeBuyed(int productid){
    }

    /**
     * 点击事件
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Child views are told apart by id; only the more control and the price button are
            // registered in convert, so other ids fall through.
            switch (view.getId()) {
                case R.id.view_more:
                    // The bean comes from the tag set in convert; without it the click is ignored,
                    // with no analytics or navigation.
                    LipinShopBean slb = (LipinShopBean) view.getTag();
                    if (slb == null) {
                        return;
                    }
                    {
                        JSONObject json = new JSONObject();
                        String s = slb.title;
                        // The analytics type is "story" only when the section title is exactly
                        // "题目"; every other title, including null, records "mcores".
                        if ("题目".equals(s)) {
                            json.put("type", "story");
                        } else {
                            json.put("type", "mcores");
                        }
                        AnalysisBehaviorPointRecoder.card_store_more_card(json.toString());

                    }
                    {
                        Intent intent = new Intent(getContext(), MyLiPinShopMoreActivity.class);
                        // The whole section bean travels as the extra "lipintype", so
                        // LipinShopBean must be Serializable or Parcelable for this putExtra
                        // overload to apply.
                        intent.putExtra("lipintype", slb);
                        CommonUtils.startActivity(getContext(),intent);
                    }

                    break;

                case R.id.realityprice_tv:
                    CommonProductsBean p = (CommonProductsBean) view.getTag();
                    if (p != null) {
                        // Checks run in order: an already-bought product shows a toast and stops,
                        // then a logged-out user is sent to the login chooser, and only a
                        // logged-in user with an unbought product reaches the payment sheet.
                        if (p.isAlreadybuyed()) {
                            ToastUtil.showMessage("您已购买啦");
                            return;
                        }
                        if (!DiantiApplication.isLogined()) {
                            LoginChooseActivity.startActivity(getContext());
                            return;
                        }
                        // The cast needs the adapter's context to be an Activity; any other
                        // context type throws ClassCastException here.
                        PayUiUtils.paySelectSheet((Activity) getContext(), p, R.id.realityprice_tv);
                    }
                    break;
            }
        }

        // The RequiresApi annotation only informs lint; it does not stop the method from running
        // on older versions.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object obj = view.getTag();
            // Only product tags act; a row tagged with anything else, or not tagged, does nothing.
            if (obj != null && obj instanceof CommonProductsBean) {
                CommonProductsBean bean = (CommonProductsBean) obj;

                {
                    JSONObject json = new JSONObject();
                    int i = bean.getContenttype();
                    // Content types 4 and 7 are recorded as "mcores" and any other value as
                    // "story"; for example a bean with content type 7 yields {"type":"mcores"}.
                    if (i == 4 || i == 7) {
                        json.put("type", "mcores");
                    } else {
                        json.put("type", "story");
                    }
                    AnalysisBehaviorPointRecoder.card_store_card_click(json.toString());
                }

                // Navigation happens after the analytics event, with the tapped product bean
                // passed to the gift page.
                VipGiftActivity.startActivityWithData(getContext(), bean);


            }
        }
    };
}
