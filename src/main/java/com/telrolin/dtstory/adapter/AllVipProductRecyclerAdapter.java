/*
 * Binds product beans into a story-list row layout: convert fills the cover, title, subtitle, a
 * count or duration line, and either a buy button showing the price or a listen icon, depending on
 * contenttype and whether the item was bought. The bean is stored as the tag on both the row and
 * the buy button so the click callbacks in innerItemListner can read it back. Buy taps check login
 * first, then open the detail page or the payment sheet. Row taps play a short pulse and open the
 * detail page. notifyItemChangeBuyed flags beans as bought and redraws their rows, offsetting by
 * header views.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AllVipProductRecyclerAdapter extends BaseQuickAdapter<CommonProductsBean, BaseViewHolder> {
    /**
     * These view fields are overwritten on every convert call, so after binding they point at the
     * most recently bound row, not at any particular item.
     */
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    private TextView descTv;
    public Button bt_buy;
    private TextView updateTv;
    private ImageView mListenIv;
    private View relativeLayout_show_count;
    private TextView tv_show_count;
    private SimpleDraweeView tv_ablum_flag;

    public AllVipProductRecyclerAdapter() {
        // Uses the shared common story list row layout; no initial data is given, so rows appear
        // only once data is set on the adapter later.
        super(R.layout.rrr_item_common_story_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonProductsBean item) {
        seed_icon = helper.getView(R.id.seed_icon);
        storyName = helper.getView(R.id.seed_name);
        descTv = helper.getView(R.id.seed_name_sub);
        updateTv=helper.getView(R.id.tv_shoulu);
        bt_buy = helper.getView(R.id.bt_buy);
        mListenIv=helper.getView(R.id.vip_iv_listen);
        tv_show_count = helper.getView(R.id.tv_show_count);
        relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);
        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);
        // The tag image URL is read from preferences on each bind; when it is empty nothing is
        // set, so a recycled row keeps whatever image it had before.
        String listVipTagUrl = PrefStore.getInstance().getListVipTagUrl();
        if (!StringUtils.isEmpty(listVipTagUrl)) {
            tv_ablum_flag.setImageURI(listVipTagUrl);
        }

        String cover = item.getIconurl();
        if (!TextUtils.isEmpty(cover))
            seed_icon.setImageURI(Uri.parse(cover));
        storyName.setText(item.getProductname());
        String subTitle = item.getSubhead();
        // INVISIBLE rather than GONE keeps the subtitle's space reserved, so rows with and without
        // a subtitle line up the same.
        if(TextUtils.isEmpty(subTitle)){
            descTv.setVisibility(View.INVISIBLE);
        }else{
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(subTitle);
        }
        TextView tv_show_time = helper.getView(R.id.tv_show_time);
        View tv_renqi = helper.getView(R.id.linearLayout_right);
        // The right-hand block is hidden for every row in this list.
        tv_renqi.setVisibility(View.GONE);
        int contenttype=item.getContenttype();
        // Content types 1 and 3 show an item count with the update note, e.g. storycount 12 gives
        // "12个题目"; every other type shows a formatted duration and hides the update note.
        if(contenttype==1 || contenttype==3){
            tv_show_time.setText(item.getStorycount()+ "个题目");
            helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);
            String lastupdatedesc = item.getLastupdatedesc();
            if(!TextUtils.isEmpty(lastupdatedesc)){
                updateTv.setVisibility(View.VISIBLE);
                updateTv.setTextColor(Color.parseColor("#ffac2d"));
                updateTv.setText(lastupdatedesc);
            }else{
                updateTv.setVisibility(View.GONE);
            }
        }else{
            // A null or empty duration is written back into the bean as "0" so parseLong does not
            // throw; any other non-numeric value would still throw NumberFormatException.
            if(item.getDuration() == null || "".equals(item.getDuration())){
                item.setDuration("0");
            }
            tv_show_time.setText(CommonUtils.getDuration(Long.parseLong(item.getDuration())));
            helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time);
            updateTv.setVisibility(View.GONE);
        }
        // Bought items swap the price button for the listen icon; unbought items show the real
        // price as the button text.
        boolean alreadybuyed=item.isAlreadybuyed();
        if(alreadybuyed){
            mListenIv.setVisibility(View.VISIBLE);
            bt_buy.setVisibility(View.GONE);
        }else{
            mListenIv.setVisibility(View.GONE);
            bt_buy.setVisibility(View.VISIBLE);
            bt_buy.setText(item.getStringRealityprice());
        }
        // Both views carry the bean so each click callback can recover it from the view it
        // receives, without needing the position.
        helper.itemView.setTag(item);
        bt_buy.setTag(item);
        // Registers bt_buy as a child view, so taps on it reach onItemChildClick instead of the
        // row click.
        helper .addOnClickListener(R.id.bt_buy);
    }

    /**
     * The listener uses this to start activities; the pay path casts it to Activity, so the
     * adapter must be bound from an Activity context.
     */
    public Context getContext(){
        return this.mContext;
    }
    // Marks the matching product as bought and refreshes its row
    public void notifyItemChangeBuyed(int productid){
        // Linear scan that stops at the first bean with this id; an unknown id changes nothing.
        // The header count is added because adapter positions include header views, e.g. a match
        // at data index 2 with one header refreshes position 3.
        List<CommonProductsBean> data = getData();
        for (int i = 0; i < getData().size(); i++) {
            CommonProductsBean commonDataBean = data.get(i);
            if(commonDataBean.getProductid() == productid){
                // The bean is updated before notifyItemChanged so the re-run of convert reads the
                // new bought state.
                commonDataBean.setAlreadybuy(1);
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }
    }
    /**
     * A null or empty list does nothing; single-id and multi-id paths both call the per-id method,
     * and each id costs a full scan of the data.
     */
    public void notifyItemChangeBuyed(List<Integer> productids){
        if(productids != null){
            int size = productids.size();
            if(size == 1){
                notifyItemChangeBuyed(productids.get(0));
            }else{
                for (int i = 0; i < productids.size(); i++) {
                    notifyItemChangeBuyed(productids.get(i));
                }
            }
        }
    }

    /**
     * Public so the owning screen can attach it; it relies on the tags set in convert.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.bt_buy:
                    // Users who are not logged in are sent to the login chooser and the tap goes
                    // no further.
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(getContext());
                        return;
                    }
                    CommonProductsBean tag = (CommonProductsBean) view.getTag();
                    if(tag == null){
                        return;
                    }
                    // Bought items open the detail page with the "vip-story-list" source; others
                    // record the buy event first, then open the payment sheet tied to the bt_buy
                    // id.
                    if(tag.isAlreadybuyed()){
                        VipProductDetailActivity.startActivity(getContext(),tag,null,"vip-story-list");
                    }else{
                        AnalysisBehaviorPointRecoder.vip_story_list_buy(tag.getProductname());
                        PayUiUtils.paySelectSheet((Activity) getContext(), tag,R.id.bt_buy);
                    }
                    break;
            }
        }
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Scales Y and X together from 1 to 1.05 and back over 300 ms as a pulse; both start
            // before the detail page is opened.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300);
            scaleX.start();
            ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300);
            scaleX2.start();
            Object tag = view.getTag();
            // instanceof is already false for null, so this also skips rows with no tag.
            if (null != tag && tag instanceof CommonProductsBean) {
                CommonProductsBean bean = (CommonProductsBean) tag;
                AnalysisBehaviorPointRecoder.vip_story_list_item(bean.getProductname());
                VipProductDetailActivity.startActivity(getContext(),bean,null,"vip-story-list");
            }
        }
    };
}
