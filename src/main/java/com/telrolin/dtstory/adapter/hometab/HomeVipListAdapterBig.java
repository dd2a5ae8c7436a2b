/*
 * Shows a home-page row of large cover cards for stories and albums. setListData swaps the list
 * and redraws it. onBindViewHolder sets the cover, shows a VIP tag image from PrefStore on items
 * whose feetype is "01", and tags the card's root view with its item. The holder's single click
 * listener reads that tag and sends "01" items to the VIP product detail screen. Other items go to
 * story playback through CommonNetRepUtil or to the album list screen. notifyItemChangeBuyed marks
 * matching products bought and redraws just those cards.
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

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryLayoutItem;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeVipListAdapterBig extends RecyclerView.Adapter<HomeVipListAdapterBig.MyHomeViewViewHolder> {
    private List<StoryLayoutItem> mListData;
    private Context mContext;

    public HomeVipListAdapterBig(Context context) {
        mContext = context;
    }

    /**
     * The list is kept as given, not copied, and every card is rebound.
     */
    public void setListData(List<StoryLayoutItem> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
    }

    public List<StoryLayoutItem> getListData() {
        return mListData;
    }

    /**
     * Needs a non-null list. It matches "story" and "ablum" items by their nested product's id,
     * sets alreadybuy to 1 and redraws each matching position.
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

    @Override
    public MyHomeViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHomeViewViewHolder myViewViewHolder = new MyHomeViewViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_vipstory_big, parent, false));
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
        // A story's tag is shown only for feetype "01". The tag image is set only when PrefStore
        // has a non-empty URL.
        if ("story".equals(storyLayoutItem.contenttype)) {
            if ("01".equals(storyLayoutItem.story.getFeetype())) {
                holder.tv_flag.setVisibility(View.VISIBLE);
                // tv_flag is held as a plain View but cast here, so the layout's tv_flag must be a
                // SimpleDraweeView.
                if (!StringUtils.isEmpty(PrefStore.getInstance().getHomeVipTagUrl()))
                    ((SimpleDraweeView) holder.tv_flag).setImageURI(PrefStore.getInstance().getHomeVipTagUrl());
            } else
                holder.tv_flag.setVisibility(View.GONE);

        } else if ("ablum".equals(storyLayoutItem.contenttype)) {
            AblumBean ablum = storyLayoutItem.ablum;
            // An album item without its album returns before the cover is set.
            if (ablum == null)
                return;
            if ("01".equals(ablum.getFeetype())) {
                holder.tv_flag.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(PrefStore.getInstance().getHomeVipTagUrl()))
                    ((SimpleDraweeView) holder.tv_flag).setImageURI(PrefStore.getInstance().getHomeVipTagUrl());
            } else {
                holder.tv_flag.setVisibility(View.GONE);
            }
        }
        // An empty cover URL leaves the image view as it was.
        if (!TextUtils.isEmpty(storyLayoutItem.coverurl)) {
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
        private View tv_flag;

        public MyHomeViewViewHolder(View itemView) {
            super(itemView);
            main_img = (SimpleDraweeView) itemView.findViewById(R.id.home_vip_main_img);
            tv_flag = itemView.findViewById(R.id.tv_flag);
            // One listener per holder reads the item from the view tag, so it follows rebinding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A 300 ms pulse to 1.05 on both axes runs alongside the navigation below.
                    ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.00f, 1.05f, 1.00f}).setDuration(300).start();
                    ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.00f, 1.05f, 1.00f}).setDuration(300).start();
                    StoryLayoutItem storyLayoutItem = (StoryLayoutItem) view.getTag();
                    if (storyLayoutItem == null)
                        return;
                    // A "01" story opens product detail with the story passed along, and does
                    // nothing if it has no product. Any other story is played through clickStory.
                    if ("story".equals(storyLayoutItem.contenttype)) {
                        StoryBean storyBean = storyLayoutItem.story;
                        String feetype = storyBean.getFeetype();
                        CommonProductsBean bean = storyBean.getProduct();
                        if ("01".equals(feetype)) {
                            if (bean != null)
                                VipProductDetailActivity.startActivity(mContext, bean, storyBean, "home");
                        } else {
                            clickStory(storyBean);
                        }
                    } else if ("ablum".equals(storyLayoutItem.contenttype)) {
                        AblumBean ablum = storyLayoutItem.ablum;
                        if (ablum == null)
                            return;
                        String feetype = ablum.getFeetype();
                        CommonProductsBean bean = ablum.getProduct();
                        if ("01".equals(feetype)) {
                            if (bean != null)
                                VipProductDetailActivity.startActivity(mContext, bean, null, "home");
                        } else {
                            SystemAblumListActivity.startActivity(mContext, ablum);
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes the story to CommonNetRepUtil.clickStory together with the adapter's context.
     */
    private void clickStory(StoryBean storyBean) {
        CommonNetRepUtil.clickStory(storyBean, mContext);
    }


}
