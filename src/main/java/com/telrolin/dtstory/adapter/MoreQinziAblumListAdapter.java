/*
 * Shows a list of albums with an update time, an update description and a buy button, and routes
 * taps through innerItemListner. convert binds each AblumBean, tags the row and both update text
 * views with the album, and tags the buy button with its product. The listener reads these tags,
 * so tapping either update text takes the same route as tapping the row. The notifyItemChangeBuyed
 * overloads mark albums whose product was just bought and redraw them, after which convert hides
 * their buy button.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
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
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MoreQinziAblumListAdapter extends BaseQuickAdapter<AblumBean,BaseViewHolder> {
    /**
     * These view fields are overwritten on each convert call and refer only to the last bound
     * row's views.
     */
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    private TextView authorTv;
    private TextView updateDescTv;
    private TextView buyBtn;
    private TextView tv_update_flag;


    public MoreQinziAblumListAdapter() {
        // One row layout, starting with no data.
        super(R.layout.rrr_item_common_qinzi_list,null);
    }

    public Context getContext(){
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, AblumBean bean) {
        seed_icon=helper.getView(R.id.seed_icon);
        // The icon is loaded only for a non-empty URL.
        if (!TextUtils.isEmpty(bean.getIconurl())) {
            seed_icon.setImageURI(
                    Uri.parse(bean.getIconurl()));
        }
        storyName=helper.getView(R.id.seed_name);
        storyName.setText(bean.getAblumname());
        tv_update_flag = helper.getView(R.id.tv_update_flag);
        // An empty last-update time makes the flag INVISIBLE, keeping its space, whereas an empty
        // update description below uses GONE.
        if(TextUtils.isEmpty(bean.getLastupdatetime())){
            tv_update_flag.setVisibility(View.INVISIBLE);
        }else {
            tv_update_flag.setVisibility(View.VISIBLE);
            tv_update_flag.setText(bean.getLastupdatetime());
        }
        authorTv=helper.getView(R.id.tv_author);
        // The author text is hidden on every row.
        authorTv.setVisibility(View.GONE);
        updateDescTv=helper.getView(R.id.tv_shoulu);

        String updateStr = bean.getLastupdatedesc();
        if(TextUtils.isEmpty(updateStr)){
            updateDescTv.setVisibility(View.GONE);
        }else {
            updateDescTv.setVisibility(View.VISIBLE);
            updateDescTv.setText(updateStr);
        }
        buyBtn=helper.getView(R.id.bt_buy);
        // The buy button and both update texts are registered as child-click views;
        // onItemChildClick tells them apart by id.
        helper.addOnClickListener(R.id.bt_buy);
        helper.addOnClickListener(R.id.tv_update_flag);
        helper.addOnClickListener(R.id.tv_shoulu);
        // Both update texts carry the album so their clicks can take the same route as a row tap.
        tv_update_flag.setTag(bean);
        updateDescTv.setTag(bean);
        // Only fee type "01" with an unbought product shows the button, labelled with the price
        // and tagged with the product; bought products and every other fee type hide it.
        if("01".equals(bean.getFeetype())){
            CommonProductsBean pd = bean.getProduct();
            // When a VIP album has no product, the buy button is hidden and untagged.
            if(pd!=null){
                if(pd.isAlreadybuyed()){
                    buyBtn.setVisibility(View.GONE);
                }else {
                    buyBtn.setVisibility(View.VISIBLE);
                    buyBtn.setText(pd.getStringRealityprice());
                    buyBtn.setTag(pd);
                }
            }else {
                buyBtn.setVisibility(View.GONE);
                buyBtn.setTag(null);
            }
        }else {
            buyBtn.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.bt_buy);
        // An empty subhead leaves the subtitle INVISIBLE, so it keeps its space.
        if(TextUtils.isEmpty(bean.getSubhead())) {
            helper.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
        }else {
            helper.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);

            TextView subTitleTv=helper.getView(R.id.seed_name_sub);
            subTitleTv.setText(bean.getSubhead());
        }
        // The row tag is the album, read by onSimpleItemClick.
        helper.itemView.setTag(bean);

    }
    /**
     * A null list is ignored; each id goes in order to the single-id overload.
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
        // Every loaded "01" album whose product id matches is marked bought on both album and
        // product, and its row is redrawn at header count plus index, since the adapter's
        // positions include headers. With no header and matches at indices 0 and 4, rows 0 and 4
        // are both redrawn, as the loop keeps going after a match.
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

    /**
     * 点击事件
     */
    public BaseAdapterOnItemClickListener innerItemListner=new BaseAdapterOnItemClickListener() {

        // Row taps pulse the row from 1 to 1.05 and back on both axes over 300 ms before routing.
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300);
            animator.start();
            ObjectAnimator animatorx = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300);
            animatorx.start();

            AblumBean ab= (AblumBean) view.getTag();
            // An untagged row stops after the animation, with no navigation or analytics.
            if(ab==null){
                return;
            }
            String feetype = ab.getFeetype();
            CommonProductsBean pd=ab.getProduct();
            // Fee type "01" opens the product detail page with source "my-album-list" only if a
            // product exists; other fee types open the album's list page. The album name is
            // recorded in either case.
            if("01".equals(feetype)){
                // vip单品
                if (pd != null) {
                    VipProductDetailActivity.startActivity(getContext(), pd, null, "my-album-list");
                }
            }else{
                // 普通单品
                SystemAblumListActivity.startActivity(getContext(),ab);
            }
            AnalysisBehaviorPointRecoder.my_album_list_click_ablum(ab.getAblumname());
        }
        // Child clicks split into the buy button and the two update texts, which all read back
        // tags set in convert.
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.bt_buy:
                    // Login is checked first; a logged-in user needs a product tag with a
                    // non-empty name, and the context must be an Activity for the cast, before the
                    // payment sheet opens.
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
                // Both update texts repeat the row-tap routing and analytics without the
                // animation, acting only on an AblumBean tag.
                case R.id.tv_shoulu:
                case R.id.tv_update_flag:
                {
                    Object Obj=view.getTag();
                    if(Obj==null){
                        return;
                    }
                    if(Obj instanceof  AblumBean){
                        AblumBean ab=(AblumBean)Obj;
                        if(ab==null){
                            return;
                        }
                        String feetype = ab.getFeetype();
                        CommonProductsBean pd=ab.getProduct();
                        if("01".equals(feetype)){
                            // vip单品
                            if (pd != null) {
                                VipProductDetailActivity.startActivity(getContext(), pd, null, "my-album-list");
                            }
                        }else{
                            // 普通单品
                            SystemAblumListActivity.startActivity(getContext(),ab);
                        }
                        AnalysisBehaviorPointRecoder.my_album_list_click_ablum(ab.getAblumname());

                    }
                    break;
                }
            }
        }

    };



}
