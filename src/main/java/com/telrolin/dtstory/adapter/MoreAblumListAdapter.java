/*
 * Shows a list of albums in one row layout, with a price button on unbought fee type "01" albums,
 * and routes row and button taps through innerItemListner. convert binds each AblumBean, storing
 * the album on the row and its product on the button as view tags that the listener reads back.
 * After a purchase, the notifyItemChangeBuyed overloads mark matching albums and products as
 * bought and redraw those rows, so convert swaps the button for the arrow.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoreAblumListAdapter extends BaseQuickAdapter<AblumBean, BaseViewHolder> {

    /**
     * These view fields are reassigned on every convert call, so they only point at the views of
     * the most recently bound row.
     */
    public SimpleDraweeView tv_ablum_flag;
    public ImageView image_icon;
    public TextView tv_ablum_name;
    public TextView tv_ablum_story_count;
    private TextView shouluTv;
    private Button buyBtn;
    private ImageView iv_state;

    public MoreAblumListAdapter() {
        // Uses a single row layout and starts with no data.
        super(R.layout.rrr_item_common_story_list, null);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, AblumBean bean) {
        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);
        image_icon = helper.getView(R.id.seed_icon);
        tv_ablum_name = helper.getView(R.id.seed_name);
        // The icon is only loaded for a non-empty URL.
        if (!TextUtils.isEmpty(bean.getIconurl())) {
            image_icon.setImageURI(
                    Uri.parse(bean.getIconurl()));
        }
        tv_ablum_story_count = helper.getView(R.id.tv_show_time);
        shouluTv = helper.getView(R.id.tv_shoulu);

        buyBtn = helper.getView(R.id.bt_buy);
        iv_state = helper.getView(R.id.iv_state);
        // The shoulu text is hidden on every row of this list.
        shouluTv.setVisibility(View.GONE);
        // Fee type "01" rows show the flag and depend on the product: unbought shows the price
        // button tagged with the product, bought shows the arrow instead, and a missing product
        // shows the arrow and clears the button's tag.
        if ("01".equals(bean.getFeetype())) {
            tv_ablum_flag.setVisibility(View.VISIBLE);
            // The flag image URL is read from PrefStore on each bind and applied only when
            // non-empty.
            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }
            CommonProductsBean pd = bean.getProduct();
            if (pd != null) {
                if (pd.isAlreadybuyed()) {
                    iv_state.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                } else {
                    iv_state.setVisibility(View.INVISIBLE);
                    buyBtn.setVisibility(View.VISIBLE);
                    buyBtn.setText(pd.getStringRealityprice());
                    buyBtn.setTag(pd);
                }
            } else {
                iv_state.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.GONE);
                buyBtn.setTag(null);
            }
        } else {
            // Every other fee type hides the flag and button and shows the arrow.
            tv_ablum_flag.setVisibility(View.GONE);
            iv_state.setVisibility(View.VISIBLE);
            buyBtn.setVisibility(View.GONE);
        }
        // The arrow icon is set on all rows and made non-clickable so it does not take the tap
        // meant for the row.
        iv_state.setImageResource(R.drawable.icon_arrow_right);
        iv_state.setClickable(false);
        // bt_buy is registered for child clicks on every row, even where it is hidden.
        helper.addOnClickListener(R.id.bt_buy);
        // INVISIBLE, unlike GONE, keeps the subtitle's space in the layout when there is no
        // subhead.
        if (TextUtils.isEmpty(bean.getSubhead())) {
            helper.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);

            TextView subTitleTv = helper.getView(R.id.seed_name_sub);
            subTitleTv.setText(bean.getSubhead());
        }
        helper.itemView.setTag(bean);
        tv_ablum_name.setText(bean.getAblumname());
        // The story count gets the literal suffix "个题目"; a count of 12 gives "12个题目".
        tv_ablum_story_count.setText(String.valueOf(bean.getStorycount()) + "个题目");
        helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);
    }


    /**
     * A null list is ignored; each id is forwarded in order to the single-id overload.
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

    /**
     * 处理已购买动作
     * @param productid
     */
    public void notifyItemChangeBuyed(int productid){
        // Scans every loaded album, skipping null entries and fee types other than "01"; each one
        // whose product id matches is marked bought on both album and product, and its row is
        // redrawn at header count plus index. With one header and a match at data index 2,
        // notifyItemChanged(3) runs and the rebind hides the buy button. The loop does not stop at
        // a match, so every album sharing that product id is updated.
        List<AblumBean> products=getData();
        if(products!=null && !products.isEmpty()){
            for (int i = 0; i < products.size(); i++) {
                AblumBean bean = products.get(i);
                if (bean != null) {
                    if ("01".equals(bean.getFeetype())) {
                        CommonProductsBean p = bean.getProduct();
                        if (p != null) {
                            if (p.getProductid() == productid) {
                                bean.setAlreadybuy(1);
                                p.setAlreadybuy(1);
                                notifyItemChanged(getHeaderLayoutCount() + i);
                            }
                        }
                    }
                }
            }
        }
    }
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped row pulses on both axes from 1 to 1.05 and back over 300 ms; the two
            // animators run side by side and start before navigation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300);
            animator.start();

            ObjectAnimator animatorx = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300);
            animatorx.start();

            // The tag is the AblumBean stored in convert; an untagged view ends the click after
            // the animation.
            AblumBean ablumBean = (AblumBean) view.getTag();

            if (ablumBean == null) {
                return;
            }
            String feetype=ablumBean.getFeetype();
            if (ablumBean != null) {
               CommonProductsBean productsBean = ablumBean.getProduct();
                // Fee type "01" opens the product detail page with source "my-album-list", but
                // only when a product exists; any other fee type opens the album's list page.
                if ("01".equals(feetype)) {
                    // vip单品
                    if (productsBean != null) {
                        VipProductDetailActivity.startActivity(getContext(), productsBean, null, "my-album-list");
                    }
                } else {
                    // 普通单品
                    SystemAblumListActivity.startActivity(getContext(), ablumBean);
                }
                // The album name is recorded for every tagged row, including a "01" row with no
                // product, where nothing is opened.
                AnalysisBehaviorPointRecoder.my_album_list_click_ablum(ablumBean.getAblumname());
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only bt_buy is handled. A logged-out user is sent to the login chooser before the
            // tag is read; a logged-in user needs a product tag with a non-empty name, and the
            // context must be an Activity, before the payment sheet opens.
            switch (view.getId()) {
                case R.id.bt_buy:
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(getContext());
                    } else {
                        CommonProductsBean pdBean = (CommonProductsBean) view.getTag();
                        if (pdBean != null) {
                            if (TextUtils.isEmpty(pdBean.getProductname())) {
                                return;
                            }
                            PayUiUtils.paySelectSheet((Activity) getContext(), pdBean, R.id.bt_buy);
                        }
                    }
                    break;
            }
        }

    };

}
