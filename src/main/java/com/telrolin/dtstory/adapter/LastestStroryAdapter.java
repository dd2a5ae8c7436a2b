/*
 * Binds StoryBean rows of an album's story list into a shared row layout and handles taps on a row
 * and on its buy, add-to-album and state icons. convert fills each row, stores its holder in
 * mViewHolderArray under the story's voice URL, and tags the row, state icon, add icon and
 * progress bar with the story and the buy button with its product. innerItemListner later reads
 * those tags back to act on the tapped row. Tapping a paid story (fee type "01") opens its product
 * detail, while tapping any other story builds a play list for the player and opens the playing
 * screen. After a purchase, notifyItemChangeBuyed marks the matching products as bought and
 * redraws their rows.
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
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V1;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.HomeNavItem;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专辑详情里面的故事列表
 */
public class LastestStroryAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {
    /**
     * These view fields are reassigned on every convert call, so outside convert they refer to the
     * row that was bound most recently, not to any fixed row.
     */
    public TextView tv_show_time;
    public TextView storyName;
    public SimpleDraweeView tv_ablum_flag;
    private TextView tv_show_count;
    private View relativeLayout_show_count;
    /**
     * Both ablumBean and tag may be null; jumpToPlaying checks each before using it.
     */
    private AblumBean ablumBean;
    private HomeNavItem tag;
    private TextView tvShoulu;
    public ImageView iv_addtoAblum;
    private Button buyBtn;
    public SimpleDraweeView seed_icon;

    public LastestStroryAdapter(AblumBean ablumBean, HomeNavItem tag) {
        // The adapter starts with null data, so rows come only from data supplied later.
        super(R.layout.rrr_item_common_story_list, null);
        // A fresh map replaces the holder lookup so that it starts empty for this adapter.
        this.mViewHolderArray = new HashMap<>();
        this.ablumBean = ablumBean;
        this.tag = tag;
    }

    @Override
    public Context getContext() {
        return this.mContext;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, StoryBean item) {
        // The superclass binds first, and the lookups below then read views from the same holder.
        super.convert(baseViewHolder, item);
        tv_ablum_flag = baseViewHolder.getView(R.id.tv_ablum_flag);
        seed_icon = baseViewHolder.getView(R.id.seed_icon);
        storyName = baseViewHolder.getView(R.id.seed_name);
        tv_show_time = baseViewHolder.getView(R.id.tv_show_time);
        tv_show_count = baseViewHolder.getView(R.id.tv_show_count);
        relativeLayout_show_count = baseViewHolder.getView(R.id.relativeLayout_show_count);
        tvShoulu = baseViewHolder.getView(R.id.tv_shoulu);
        iv_addtoAblum = baseViewHolder.getView(R.id.tvadd);
        progressBar = baseViewHolder.getView(R.id.progress);
        iv_state = baseViewHolder.getView(R.id.iv_state);
        buyBtn = baseViewHolder.getView(R.id.bt_buy);

        // Child click listeners are registered before the null check, so a row bound with a null
        // item still reports taps on these three views.
        baseViewHolder.addOnClickListener(R.id.bt_buy);
        baseViewHolder.addOnClickListener(R.id.tvadd);
        baseViewHolder.addOnClickListener(R.id.iv_state);
        if (item == null) return;
        if (TextUtils.isEmpty(item.getSubhead())) {
            // INVISIBLE keeps the subtitle's space in the layout, whereas the album name below
            // uses GONE and collapses it.
            baseViewHolder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
            ((TextView) baseViewHolder.getView(R.id.seed_name_sub)).setText(item.getSubhead());
        }
        String ablumname = item.getAblumname();
        if (TextUtils.isEmpty(ablumname)) {
            tvShoulu.setVisibility(View.GONE);
        } else {
            tvShoulu.setVisibility(View.VISIBLE);
            tvShoulu.setText(ablumname);
        }
        baseViewHolder.getConvertView().setTag(item);
        // The key is the voice URL, so if two stories share a URL, the later-bound holder replaces
        // the earlier one.
        mViewHolderArray.put(item.getVoiceurl(), baseViewHolder);
        baseViewHolder.itemView.setTag(item);
        // These tags are what innerItemListner casts back to StoryBean when a view is tapped.
        iv_addtoAblum.setTag(item);
        iv_state.setTag(item);
        progressBar.setTag(item);
        // With an empty icon URL no image is set, so a recycled view keeps the image it showed
        // before.
        if (!TextUtils.isEmpty(item.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(item.getIconurl()));
        }
        storyName.setText(item.getStoryname());
        tv_show_time.setText(CommonUtils.getDuration(item.getDuration()));
        // A play count of zero or less hides the whole count block instead of showing "0".
        if (item.getPlaycount() > 0) {
            relativeLayout_show_count.setVisibility(View.VISIBLE);
            tv_show_count.setText(CommonUtils.playcountExchange(item.getPlaycount()));
        } else {
            relativeLayout_show_count.setVisibility(View.GONE);
        }
        ylcDownloadState(baseViewHolder, item.getVoiceurl());
        if ("01".equals(item.getFeetype())) {
            tv_ablum_flag.setVisibility(View.VISIBLE);
            // The VIP badge image comes from a URL stored in preferences and is set only when that
            // URL is non-empty.
            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }

            CommonProductsBean product = item.getProduct();
            // For a paid story with no product the buy button is hidden and untagged; the state
            // icon is left as the recycled view last had it.
            if (product == null) {
                buyBtn.setVisibility(View.GONE);
                buyBtn.setTag(null);
                return;
            }
            // A bought product makes the state icon tappable and hides the buy button.
            if (product.isAlreadybuyed()) {
                iv_state.setClickable(true);
                buyBtn.setVisibility(View.GONE);

            } else {
                // An unbought product hides the state icon and blocks taps on it, then shows the
                // price on the buy button and tags the button with the product for the bt_buy
                // handler.
                iv_state.setVisibility(View.INVISIBLE);
                iv_state.setClickable(false);
                buyBtn.setVisibility(View.VISIBLE);
                buyBtn.setText(product.getStringRealityprice());
                buyBtn.setTag(product);
            }
        } else {
            // Free stories hide the VIP badge and the buy button and make the state icon tappable.
            tv_ablum_flag.setVisibility(View.GONE);
            iv_state.setClickable(true);
            buyBtn.setVisibility(View.GONE);
        }
    }

    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Both axes pulse from 1 to 1.05 and back over 300 ms, which gives a brief zoom on
            // tap.
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300).start();
            // The story comes from the tag set in convert, and an untagged view ends the click.
            StoryBean storyBean = (StoryBean) view.getTag();
            if (storyBean == null) return;
            AnalysisBehaviorPointRecoder.album_click_story(storyBean.getStoryname());

            if ("01".equals(storyBean.getFeetype())) {
                CommonProductsBean product = storyBean.getProduct();
                // A paid story with no product does nothing on tap.
                if (product != null)
                    VipProductDetailActivity.startActivity(getContext(), product, null, "album");
            } else {
                jumpToPlaying(storyBean);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.tvadd) {
                // Adding to a user album requires login; otherwise the login chooser opens.
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    StoryBean storyBean = (StoryBean) view.getTag();
                    if (storyBean != null) {
                        MyAblumListActivity.startActivity(getContext(), storyBean.getStoryid());
                    }
                }
            } else if (view.getId() == R.id.iv_state) {
                StoryBean ablumbean = (StoryBean) view.getTag();
                if (DiantiApplication.isLogined()) {
                    // Analytics are recorded only when the tag holds a story, but addDownloadTask
                    // is reached whenever the user is logged in.
                    if (ablumbean != null)
                        AnalysisBehaviorPointRecoder.album_download(ablumbean.getStoryname());
                    addDownloadTask(null, ablumbean, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            } else if (view.getId() == R.id.bt_buy) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    // The product comes from the buy button's tag, and a missing product or an
                    // empty product name ends the click with no sheet shown.
                    CommonProductsBean productsBean = (CommonProductsBean) view.getTag();
                    if (productsBean == null) return;
                    if (TextUtils.isEmpty(productsBean.getProductname())) return;
                    // The cast requires the adapter's context to be an Activity.
                    PayUiUtils.paySelectSheet((Activity) getContext(), productsBean, R.id.bt_buy);
                }
            }
        }
    };

    /**
     * 点击Item，播放
     */
    private void jumpToPlaying(StoryBean storyBean) {
        List<StoryBean> data = getData();
        if (data == null || data.isEmpty()) return;
        // Paid stories are left out of the play list. For example, with data [free A, paid B, free
        // C], tapping C gives copyList [A, C] and index 1.
        ArrayList<StoryBean> copyList = new ArrayList<StoryBean>();
        for (StoryBean item : data) {
            if (!"01".equals(item.getFeetype())) {
                copyList.add(item);
            }
        }
        // indexOf uses StoryBean equality, and a story not found in the filtered list gives -1.
        int index = copyList.indexOf(storyBean);
        if (ablumBean != null) {
            // The title set here does not last, because setTitle is called again below with the
            // tag name or an empty string.
            PlayingControlHelper.setTitle(ablumBean.getAblumname());
            PlayingControlHelper.setSystemAblumFlag(true);
            PlayingControlHelper.setUserAblumFlag(false);
            PlayingControlHelper.setAblumBean(ablumBean);
        } else {
            PlayingControlHelper.setAblumBean(null);
        }

        // The list and the start index are handed over before play, so playback begins from the
        // tapped story.
        PlayingControlHelper.setPlayingList(copyList);
        if (tag != null)
            PlayingControlHelper.setTitle(tag.name);
        else {
            PlayingControlHelper.setTitle("");
        }
        PlayingControlHelper.setPlayFrom(index);
        PlayingControlHelper.play(getContext());
        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
    }

    private void notifyItemChange(String audiotask_id) {
        // Only the first row whose voice URL matches is refreshed. Each row must have a non-null
        // story and voice URL, or the equals call throws.
        for (int i = 0; i < getData().size(); i++) {
            StoryBean storyBean = getData().get(i);
            if (storyBean.getVoiceurl().equals(audiotask_id)) {
                // Adapter positions include header views, so with one header, data index 2 becomes
                // position 3.
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }
    }

    /**
     * 有Item购买了产品
     */
    public void notifyItemChangeBuyed(List<Integer> ids) {
        // A null list is ignored. The single-id branch and the loop both call the int overload for
        // each id, so they have the same effect.
        if (ids == null) return;
        if (ids.size() == 1) {
            notifyItemChangeBuyed(ids.get(0));
        } else {
            for (int i = 0; i < ids.size(); i++) {
                notifyItemChangeBuyed(ids.get(i));
            }
        }
    }

    /**
     * 有Item购买了产品
     */
    public void notifyItemChangeBuyed(int id) {
        List<StoryBean> data = getData();
        if (data == null || data.isEmpty()) return;
        // Every paid row whose product id matches is updated, not only the first one found.
        for (int i = 0; i < data.size(); i++) {
            StoryBean item = data.get(i);
            if (item == null) continue;
            if ("01".equals(item.getFeetype())) {
                CommonProductsBean product = item.getProduct();
                if (product != null && product.getProductid() == id) {//证明是更新购买状态的item
                    // Both the story and its product are marked bought, so convert's
                    // isAlreadybuyed check hides the buy button on the redraw.
                    item.setAlreadybuy(1);
                    product.setAlreadybuy(1);
                    notifyItemChanged(i + getHeaderLayoutCount());
                }
            }
        }
    }
}
