/*
 * Shows a home-page row of purchased items as cards, each either a product (contenttype
 * "product_ablum" or "product_yearpackage") or a "查看全部" tile. The caller supplies the list and
 * layout context through one of the setListData overloads, each of which redraws the whole row.
 * onBindViewHolder fills a card and tags its root view with the item. The click listener,
 * installed once per holder, reads that tag back, so a click always acts on the item last bound to
 * that card. Product clicks log the product name and open the VIP product detail screen. The
 * look-all tile logs the layout fields as JSON and opens the purchased list screen.
 */
package com.telrolin.dtstory.adapter.hometab;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryLayoutItem;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeMyBuyListAdapter extends RecyclerView.Adapter<HomeMyBuyListAdapter.MyHomeViewViewHolder> {
    private List<StoryLayoutItem> mListData;
    private Context mContext;
    /**
     * Stays -1 until a setListData call; it is only read when building the look-all click
     * analytics JSON.
     */
    private int layout = -1;
    //属于首页的哪一块的数据
    private int layoutNumber;
    /**
     * Only read by the look-all analytics; set only by the five-argument overload, so it stays
     * null if just the two-argument one is used.
     */
    private String title;
    //这行new的这个东西在第几行
    private int layoutId;

    public HomeMyBuyListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces only the list and layout; layoutNumber, title and layoutId keep whatever an earlier
     * five-argument call set, or their defaults.
     */
    public void setListData(List<StoryLayoutItem> listData, int layout) {
        this.mListData = listData;
        this.layout = layout;
        notifyDataSetChanged();
    }

    public void setListData(List<StoryLayoutItem> listData, int layout, int layoutNumber, String title,int layoutId) {
        this.mListData = listData;
        this.layout = layout;
        this.layoutNumber = layoutNumber;
        this.title = title;
        this.layoutId = layoutId;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so edits made through it reach the screen only after a notify
     * call.
     */
    public List<StoryLayoutItem> getListData() {
        return mListData;
    }

    /**
     * Needs a list from setListData, since it calls size() directly. Only "story" and "ablum"
     * items are checked, through their nested product, and each match is marked bought and redrawn
     * on its own. For example, items [story p7, ablum p9, story p7] with productid 7 redraw
     * positions 0 and 2. Product and look-all cards are never matched.
     */
    public void notifyItemChangeBuyed(int productid) {
        for (int i = 0; i < mListData.size(); i++) {
            StoryLayoutItem storyLayoutItem = mListData.get(i);
            CommonProductsBean commonProductsBean = null;
            if ("story".equals(storyLayoutItem.contenttype))
                commonProductsBean = storyLayoutItem.story.getProduct();
            else if ("ablum".equals(storyLayoutItem.contenttype))
                commonProductsBean = storyLayoutItem.ablum.getProduct();
            if(commonProductsBean != null && commonProductsBean.getProductid()==productid){
                commonProductsBean.setAlreadybuy(1);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Every view type gets the same card layout.
     */
    @Override
    public MyHomeViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHomeViewViewHolder myViewViewHolder = new MyHomeViewViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_mybuystory, parent, false));
        return myViewViewHolder;
    }

    @Override
    public void onBindViewHolder(MyHomeViewViewHolder holder, int position) {
        if (mListData == null || mListData.isEmpty())
            return;
        StoryLayoutItem storyLayoutItem = mListData.get(position);
        if (storyLayoutItem == null)
            return;
        holder.itemView.setTag(storyLayoutItem);
        // Holders are recycled, so the look-all marker is hidden first and only the look-all
        // branch shows it again.
        holder.tv_lookall.setVisibility(View.INVISIBLE);
        // Stays empty unless the episode rule below applies, and is always written to
        // tv_lastupdatedesc so a recycled card loses its old text.
        String update = "";
        if ("product_ablum".equals(storyLayoutItem.contenttype) || "product_yearpackage".equals(storyLayoutItem.contenttype)) {
            CommonProductsBean bean = storyLayoutItem.product;
            if (bean == null)
                return;
            // The episode count shows only for unfinished content of contenttype 3 with a positive
            // count. For example, storycount 12, isfinish 0 and contenttype 3 give "更新至12集", while
            // isfinish 1 leaves it empty.
            if (bean.getStorycount() > 0 && bean.getIsfinish() == 0 && bean.getContenttype() == 3) {
                update = "更新至" + bean.getStorycount() + "集";
            }
            holder.st_title.setText(bean.getProductname());
            // INVISIBLE rather than GONE keeps the subtitle's space, so the card layout does not
            // shift.
            if (TextUtils.isEmpty(bean.getSubhead())) {
                holder.st_subtitle.setVisibility(View.INVISIBLE);
            } else {
                holder.st_subtitle.setVisibility(View.VISIBLE);
                holder.st_subtitle.setText(bean.getSubhead());
            }
        } else if ("查看全部".equals(storyLayoutItem.lookAllStr)) {
            holder.st_title.setText("");
            holder.st_subtitle.setText("");
            holder.tv_lookall.setVisibility(View.VISIBLE);
        }
        holder.tv_lastupdatedesc.setVisibility(View.VISIBLE);
        holder.tv_lastupdatedesc.setText(update);
        // The look-all tile's cover goes through StoryPlayingActivity.blur, and other covers load
        // directly. An empty URL leaves the image as it was.
        if (!TextUtils.isEmpty(storyLayoutItem.coverurl)) {
            if ("查看全部".equals(storyLayoutItem.lookAllStr))
                StoryPlayingActivity.blur(mContext, holder.main_img, Uri.parse(storyLayoutItem.coverurl));
            else
                holder.main_img.setImageURI(Uri.parse(storyLayoutItem.coverurl));
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items.
        return mListData == null || mListData.isEmpty() ? 0 : mListData.size();
    }

    class MyHomeViewViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView main_img;
        private TextView st_title;
        private View view_image_father;
        private TextView st_subtitle;
        private View tv_lookall;
        private TextView tv_lastupdatedesc;

        public MyHomeViewViewHolder(View itemView) {
            super(itemView);
            view_image_father=itemView.findViewById(R.id.view_image_father);
            tv_lastupdatedesc = (TextView) itemView.findViewById(R.id.tv_lastupdatedesc);
            main_img = (SimpleDraweeView) itemView.findViewById(R.id.home_vip_main_img);
            st_title = (TextView) itemView.findViewById(R.id.st_title);
            st_subtitle = (TextView) itemView.findViewById(R.id.st_subtitle);
            tv_lookall = itemView.findViewById(R.id.tv_lookall);
            // The item is taken from the view tag, not captured at creation, so the listener stays
            // correct after the holder is rebound to another position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both axes pulse 1.0 to 1.05 and back over 300 ms. Navigation below starts at
                    // once, without waiting for the animation.
                    ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.00f, 1.05f, 1.00f}).setDuration(300).start();
                    ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.00f, 1.05f, 1.00f}).setDuration(300).start();
                    StoryLayoutItem storyLayoutItem = (StoryLayoutItem) view.getTag();
                    if (storyLayoutItem == null)
                        return;
                    if ("product_ablum".equals(storyLayoutItem.contenttype) || "product_yearpackage".equals(storyLayoutItem.contenttype)) {
                        CommonProductsBean product = storyLayoutItem.product;
                        if (product == null)
                            return;
                        AnalysisBehaviorPointRecoder.home_vip_story(product.getProductname());
                        // The static field is set before the detail screen is started, so it holds
                        // this product's value at launch.
                        VipProductDetailActivity.lasterstoryid=product.getLasterstoryid();
                        VipProductDetailActivity.startActivity(mContext,product, null, "home");
                    } else if ("查看全部".equals(storyLayoutItem.lookAllStr)) {
                        // The analytics payload carries the row's layout fields from setListData
                        // plus the tapped item's index as shownumber.
                        JSONObject jo = new JSONObject();
                        jo.put("layoutNumber", layoutNumber);
                        jo.put("layout", layout);
                        jo.put("title", title);
                        jo.put("layoutid",layoutId);
                        jo.put("shownumber",storyLayoutItem.index);
                        AnalysisBehaviorPointRecoder.home_check_all_click(jo.toString());
                        CommonUtils.startActivity(MyBuyedActivity.class,mContext);

                    }
                }
            });
        }
    }

    private void clickStory(StoryBean storyBean) {
        CommonNetRepUtil.clickStory(storyBean, mContext);
    }
}
