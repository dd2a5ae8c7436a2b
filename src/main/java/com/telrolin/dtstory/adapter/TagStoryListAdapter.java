/*
 * Binds a sectioned RecyclerView list that mixes stories and albums under section headers, and
 * routes taps on its rows. convertHead lays out each header and convert fills each row, tagging
 * the row view with its StoryBean or AblumBean. innerItemListener reads that tag back to choose
 * between product detail, playback or the album page. Purchase results go through
 * notifyItemChangeBuyed, which marks the matching row as bought and redraws it. The bexistAblum
 * flag, set when the TAGSUM header is bound, changes how later headers draw, so the order in which
 * headers are bound matters; setSearchType, setAlbumMore and setStoryListStatus should be called
 * before rows are bound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V2;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryAblumRecommend;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.bean.section.StoryAblumRecommendSection;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.MoreAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Header rows are inflated from charge_listtype_head and item rows from
 * rrr_item_common_story_list; each section holds either a header string or a StoryAblumRecommend
 * that carries a story or an album.
 */
public class TagStoryListAdapter extends RecyclerArrayAdaperDownload_V2<StoryAblumRecommendSection, BaseViewHolder> {
    /**
     * Set by setAlbumMore; together with bexistAblum it decides whether a header shows the "look
     * more albums" row.
     */
    private boolean isHaveMoreAlbum;
    private TagBean mTagBean;
    private Button buyBtn;
    private String tagName;
    private String keyword;
    /**
     * Dispatches on the tag of the clicked view, which convert sets to the bound StoryBean or
     * AblumBean; any other tag, or no tag, is ignored.
     */
    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof StoryBean) {
                // Both animators start at once, so the row grows by 5% on both axes and returns to
                // normal size over 300 ms.
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.05f, 1).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.05f, 1).setDuration(300).start();
                StoryBean vl = (StoryBean) tag;

                // 启动播放
                if (vl == null) return;
                // Only a story with fee type "01" that is not bought (alreadybuy != 1) opens its
                // product page; if it has no product, the tap does nothing. Every other story
                // plays; for example, fee type "01" with alreadybuy 1 goes straight to
                // toPlayStroy.
                if ("01".equals(vl.getFeetype()) && vl.getAlreadybuy() != 1) {
                    CommonProductsBean product = vl.getProduct();
                    if (product != null) {
                        VipProductDetailActivity.startActivity(getContext(), product, vl, "tag");
                    }
                } else {
                    toPlayStroy(vl);
                }
            } else if (tag != null && tag instanceof AblumBean) {
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.05f, 1).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.05f, 1).setDuration(300).start();
                final AblumBean vl = (AblumBean) tag;
                if (vl == null) return;

                // 埋点
                AnalysisBehaviorPointRecoder.tag_click_story(vl.getAblumname());
                // 数据
                JSONObject object = new JSONObject();
                // The keyword is whatever setSearchType last stored, and it is null if that method
                // was never called.
                object.put("keyword", keyword);
                object.put("album_id", vl.getAblumid());
                // 埋点
                AnalysisBehaviorPointRecoder.abulmClick(object.toString());

                // Albums whose fee type is not "01" open the album list. Paid albums open the
                // product page whatever their purchase state: with a positive search story id the
                // source is "search", otherwise "tag" with no story. A paid album without a
                // product does nothing.
                if (!"01".equals(vl.getFeetype())) {
                    SystemAblumListActivity.startActivity(getContext(), vl);
                } else {
                    CommonProductsBean product = vl.getProduct();
                    if (product != null) {
                        if (vl.getSearchstoryid() > 0) {
                            VipProductDetailActivity.startActivity(getContext(), product, vl.getSearchstoryid(), "search");
                        } else {
                            VipProductDetailActivity.startActivity(getContext(), product, null, "tag");
                        }
                    }
                }
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Both child buttons send a guest to the login screen instead of acting.
            if (view.getId() == R.id.tvadd) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    StoryBean vl = (StoryBean) view.getTag();
                    if (vl != null) {
                        MyAblumListActivity.startActivity(getContext(), vl.getStoryid());
                    }
                }
            } else if (view.getId() == R.id.bt_buy) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    // convert tags bt_buy with the product only while it is unbought, and clears
                    // the tag when there is no product, so a null tag ends the click here.
                    CommonProductsBean vl = (CommonProductsBean) view.getTag();
                    if (vl == null) return;
                    JSONObject object = new JSONObject();
                    object.put("keyword", keyword);
                    object.put("story_id", vl.getContentid());
                    AnalysisBehaviorPointRecoder.clickPricePay(object.toString());
                    // The cast requires the adapter's context to be an Activity.
                    PayUiUtils.paySelectSheet((Activity) getContext(), vl, R.id.bt_buy);
                }
            }
        }
    };

    @Override
    public Context getContext() {
        // mContext is the context held by BaseQuickAdapter, so it is available only once that
        // adapter has one.
        return mContext;
    }

    /**
     * Passed on to MoreAblumListActivity so the album list knows whether it came from a search.
     */
    private boolean isSearchType = false;
    /**
     * Becomes true when the TAGSUM header is bound and is never reset in this class, so only
     * headers bound after that one can show the look-more row.
     */
    boolean bexistAblum = false;

    /**
     * The keyword ends up in every analytics JSON built here and in the more-albums navigation.
     */
    public void setSearchType(boolean isSearch, String keyword) {
        isSearchType = isSearch;
        this.keyword = keyword;
    }

    public void setAlbumMore(boolean isHaveMore) {
        this.isHaveMoreAlbum = isHaveMore;
    }

    private boolean isStoryListEmpty;

    /**
     * Read only by convertHead, so call it before the headers are bound.
     */
    public void setStoryListStatus(boolean isEmpt) {
        isStoryListEmpty = isEmpt;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, StoryAblumRecommendSection item) {
        // Only the text before the first ";" is shown; "Stories;12" shows "Stories".
        helper.setText(R.id.header, item.header.split(";")[0]);
        RelativeLayout re = helper.getView(R.id.fuhe_real_head_layout);
        helper.getView(R.id.iv_header).setVisibility(View.GONE);
        // The TAGSUM header hides the count, divider and look-more row, and clears the button
        // listener because a recycled header view may still hold one from another header.
        if (item.header.equals(TagStoryListActivity.TAGSUM)) {
            bexistAblum = true;
            // 节目
            re.setVisibility(View.VISIBLE);
            helper.getView(R.id.header_end).setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(null);
        } else if (isStoryListEmpty && bexistAblum && isHaveMoreAlbum) {
            re.setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalysisBehaviorPointRecoder.moreAlbum(keyword);
                    MoreAblumListActivity.startActivity(getContext(), mTagBean, isSearchType, keyword);
                }
            });
        } else {
            re.setVisibility(View.VISIBLE);
            helper.getView(R.id.header_end).setVisibility(View.VISIBLE);
            TextView head_end = helper.getView(R.id.header_end);
            // The part after TAGDIVDER is the item count, shown as "共" + count + "个" + TAGONE, so
            // a count of 8 reads "共8个" followed by TAGONE. Without a divider the text is cleared
            // so that a recycled view does not keep an old count.
            String arry[] = item.header.split(TagStoryListActivity.TAGDIVDER);
            // 标签的值 个数
            if (arry.length > 1) {
                head_end.setText("共" + arry[1] + "个" + TagStoryListActivity.TAGONE);
            } else {
                head_end.setText("");
            }
            if (bexistAblum && isHaveMoreAlbum) {// 控制显示和隐藏item
                helper.getView(R.id.linexxx).setVisibility(View.VISIBLE);
                // 查看全部专辑
                helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
                helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MoreAblumListActivity.startActivity(getContext(), mTagBean, isSearchType, keyword);
                    }
                });
            } else {
                // 查看全部专辑
                helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
                // 控制显示和隐藏item
                helper.getView(R.id.linexxx).setVisibility(View.GONE);
            }
        }
    }

    public TagStoryListAdapter(TagBean title) {

        // Starts with no data; rows arrive later through the base adapter's data methods.
        super(R.layout.rrr_item_common_story_list, R.layout.charge_listtype_head, null);
        // Keyed by voice URL and filled by convert, so each bound story's holder can be found
        // again from its URL.
        mViewHolderArray = new HashMap<String, BaseViewHolder>();
        this.mTagBean = title;
        // A null title leaves tagName null, and that null becomes the player title in toPlayStroy.
        if (title != null) {
            tagName = title.getTagname();
        }
    }

    /**
     * 通知购买状态
     *
     * @param productids
     */
    public void notifyItemChangeBuyed(List<Integer> productids) {
        // Both branches call the single-id overload once per id, and each call scans all rows. A
        // null or empty list changes nothing.
        if (productids != null) {
            if (productids.size() == 1) {
                notifyItemChangeBuyed(productids.get(0));
            } else {
                for (int i = 0; i < productids.size(); i++) {
                    notifyItemChangeBuyed(productids.get(i));
                }
            }
        }
    }

    public void notifyItemChangeBuyed(int productid) {
        // Stops at the first row whose fee type is "01" and whose product id matches, so other
        // rows that share the product stay as they were.
        List<StoryAblumRecommendSection> data = getData();
        for (int i = 0; i < data.size(); i++) {
            StoryAblumRecommendSection section = data.get(i);
            if (section != null && section.t != null) {
                StoryAblumRecommend value = section.t;
                // The album is checked first; the story is looked at only when the row holds no
                // album.
                if (value.ablumvalue != null) {
                    String feetype = value.ablumvalue.getFeetype();
                    CommonProductsBean product = value.ablumvalue.getProduct();
                    if ("01".equals(feetype) && product != null && product.getProductid() == productid) {
                        value.ablumvalue.setAlreadybuy(1);
                        product.setAlreadybuy(1);
                        // Adapter positions count header views, so with one header, data index 3
                        // is redrawn at position 4.
                        notifyItemChanged(i + this.getHeaderLayoutCount());
                        break;
                    }
                } else {
                    if (value.storyvalue != null) {
                        String feetype = value.storyvalue.getFeetype();
                        CommonProductsBean product = value.storyvalue.getProduct();
                        if ("01".equals(feetype) && product != null && product.getProductid() == productid) {
                            value.storyvalue.setAlreadybuy(1);
                            product.setAlreadybuy(1);
                            notifyItemChanged(i + this.getHeaderLayoutCount());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * These view fields are overwritten on every convert call, so they refer to the most recently
     * bound row only.
     */
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    private View relativeLayout_show_count;
    private TextView tv_show_count;
    public TextView tv_show_time;
    public SimpleDraweeView tv_ablum_flag;
    private TextView updateDescTv;

    @Override
    protected void convert(BaseViewHolder helper, StoryAblumRecommendSection item) {
        super.convert(helper, item);
        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);
        seed_icon = helper.getView(R.id.seed_icon);
        storyName = helper.getView(R.id.seed_name);
        tv_show_time = helper.getView(R.id.tv_show_time);
        tv_show_count = helper.getView(R.id.tv_show_count);
        relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);
        updateDescTv = helper.getView(R.id.tv_shoulu);
        buyBtn = helper.getView(R.id.bt_buy);

        // Clicks on these ids go to onItemChildClick; iv_state also gets its own listener in the
        // story branch below.
        helper.addOnClickListener(R.id.iv_state);
        helper.addOnClickListener(R.id.bt_buy);

        StoryAblumRecommend value = item.t;
        // 如果是故事
        if (value != null) {
            if (value.storyvalue != null) {
                // INVISIBLE keeps the subtitle's space, so rows with and without a subtitle keep
                // the same layout.
                if (TextUtils.isEmpty(value.storyvalue.getSubhead())) {
                    helper.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.seed_name_sub)).setText(value.storyvalue.getSubhead());
                }
                final StoryBean vl = value.storyvalue;
                helper.getConvertView().setTag(vl);
                // Two stories with the same voice URL share one entry, and the holder bound last
                // wins.
                mViewHolderArray.put(vl.getVoiceurl(), helper);
                if (!TextUtils.isEmpty(vl.getIconurl())) {
                    seed_icon.setImageURI(Uri.parse(vl.getIconurl()));
                }
                storyName.setText(vl.getStoryname());
                tv_show_time.setText(CommonUtils.getDuration(vl.getDuration()));

                // A play count of zero or less hides the whole count group, icon included.
                if (vl.getPlaycount() > 0) {
                    relativeLayout_show_count.setVisibility(View.VISIBLE);
                    tv_show_count.setText(CommonUtils.playcountExchange(vl.getPlaycount()));
                } else {
                    // 播放量0的时候不显示该图标
                    relativeLayout_show_count.setVisibility(View.GONE);
                }
                String updateDesc = vl.getAblumname();
                if (TextUtils.isEmpty(updateDesc)) {
                    updateDescTv.setVisibility(View.GONE);
                } else {
                    updateDescTv.setVisibility(View.VISIBLE);
                    updateDescTv.setText(updateDesc);
                    // Story rows show the album name in gray; album rows show the update note in
                    // orange further down.
                    updateDescTv.setTextColor(Color.parseColor("#9b9b9b"));
                }
                helper.itemView.setTag(vl);
                // 下载按钮
                iv_state.setTag(vl);
                // 背景的下载进度条按钮
                progressBar.setTag(vl);
                // The download state is looked up by the story's voice URL, the same key used in
                // mViewHolderArray.
                ylcDownloadState(helper, vl.getVoiceurl());

                if ("01".equals(vl.getFeetype())) {
                    // vip 的逻辑：显示vip标识，未购买时隐藏下载按钮并显示购买价格
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    // The VIP badge image is set only when the stored URL is non-empty; otherwise
                    // the badge is shown with whatever image the view already holds.
                    if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }
                    CommonProductsBean product = vl.getProduct();
                    // With no product the buy button is hidden and untagged; the download button
                    // keeps whatever state the recycled view last had.
                    if (product != null) {
                        if (product.isAlreadybuyed()) {// 已购买的
                            iv_state.setClickable(true);
                            buyBtn.setVisibility(View.GONE);
                        } else {
                            // An unbought VIP story hides the download button, shows the price on
                            // the buy button, and tags that button with the product for
                            // onItemChildClick.
                            iv_state.setVisibility(View.INVISIBLE);
                            iv_state.setClickable(false);
                            buyBtn.setVisibility(View.VISIBLE);
                            buyBtn.setText(product.getStringRealityprice());
                            buyBtn.setTag(product);
                        }
                    } else {
                        buyBtn.setVisibility(View.GONE);
                        buyBtn.setTag(null);
                    }
                } else {
                    // 免费故事显示下载 按钮
                    tv_ablum_flag.setVisibility(View.GONE);
                    // Free stories keep the download button active and never show a price.
                    iv_state.setClickable(true);
                    buyBtn.setVisibility(View.GONE);
                }

                // The story comes from the clicked view's tag, not from the captured vl, so the
                // tag set above must match the row being bound.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StoryBean vl = (StoryBean) v.getTag();
                        // Analytics run only for a non-null story, but a logged-in tap always
                        // reaches addDownloadTask.
                        if (DiantiApplication.isLogined()) {
                            if (vl != null) {
                                // 埋点
                                AnalysisBehaviorPointRecoder.tag_download(vl.getStoryname());
                                // 数据
                                JSONObject object = new JSONObject();
                                object.put("keyword", keyword);
                                object.put("story_id", vl.getStoryid());
                                AnalysisBehaviorPointRecoder.search_result_download_story(object.toString());
                            }
                            addDownloadTask(vl, myFileDownloadListener);
                        } else {
                            LoginChooseActivity.startActivity(getContext());
                        }
                    }
                });
                // Stories use icon_show_time next to the duration; albums use icon_show_time2 next
                // to the story count.
                helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time);

            } else if (value.ablumvalue != null) {
                if (TextUtils.isEmpty(value.ablumvalue.getSubhead())) {
                    helper.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.seed_name_sub)).setText(value.ablumvalue.getSubhead());
                }
                // Album rows never show a play count.
                relativeLayout_show_count.setVisibility(View.GONE);
                // 专辑
                final AblumBean vl = value.ablumvalue;

                helper.getConvertView().setTag(vl);

                String updateDesc = vl.getLastupdatedesc();
                if (TextUtils.isEmpty(updateDesc)) {
                    updateDescTv.setVisibility(View.GONE);
                } else {
                    updateDescTv.setVisibility(View.VISIBLE);
                    updateDescTv.setText(updateDesc);
                    updateDescTv.setTextColor(Color.parseColor("#ffac2d"));
                }
                // 隐藏下载按钮
                if ("01".equals(vl.getFeetype())) {
                    // Paid albums follow the same badge and price rules as stories; only the
                    // visibility of iv_state differs.
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }
                    CommonProductsBean product = vl.getProduct();
                    if (product != null) {
                        if (product.isAlreadybuyed()) {// 已购买的
                            iv_state.setVisibility(View.VISIBLE);
                            buyBtn.setVisibility(View.GONE);
                        } else {
                            iv_state.setVisibility(View.INVISIBLE);
                            buyBtn.setVisibility(View.VISIBLE);
                            buyBtn.setText(product.getStringRealityprice());
                            buyBtn.setTag(product);
                        }
                    } else {
                        iv_state.setVisibility(View.VISIBLE);
                        buyBtn.setVisibility(View.GONE);
                        buyBtn.setTag(null);
                    }
                } else {
                    tv_ablum_flag.setVisibility(View.GONE);
                    iv_state.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                }
                // In album rows iv_state becomes a non-clickable arrow and the progress bar is
                // hidden, so tapping the row opens the album.
                iv_state.setImageResource(R.drawable.icon_arrow_right);
                iv_state.setClickable(false);
                progressBar.setVisibility(View.GONE);
                // As in the story branch, the icon URL is checked for emptiness here.
                if (!TextUtils.isEmpty(vl.getIconurl())) {
                    seed_icon.setImageURI(Uri.parse(vl.getIconurl()));
                }
                storyName.setText(vl.getAblumname());
                // Shows the story count followed by "个" and TAGONE; a count of 12 reads "12个" plus
                // TAGONE.
                tv_show_time.setText(vl.getStorycount() + "\u4e2a" + TagStoryListActivity.TAGONE);
                helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);
            }
        }
    }

    /**
     * 跳转到播放界面播放
     *
     * @param storyBean 播放的故事
     */
    private void toPlayStroy(StoryBean storyBean) {
        // Returns without playing when the adapter has no rows, even though only the given story
        // is played.
        List<StoryAblumRecommendSection> stls = getData();
        if (stls == null || stls.isEmpty()) {
            return;
        }
        // The playing list holds only the tapped story, so the loop below sets playIndex to 0.
        ArrayList<StoryBean> storyBeens = new ArrayList<>();
        storyBeens.add(storyBean);
        if (storyBeens.size() == 0)
            return;
        int playIndex = -1;
        for (int i = 0; i < storyBeens.size(); i++) {
            if (storyBeens.get(i).getStoryid() == storyBean.getStoryid()) {
                playIndex = i;
                break;
            }
        }
        // The player state is reset, then given the title, list and start index, and only then
        // does playback start and the player screen open.
        PlayingControlHelper.setAblumBean(null);
        PlayingControlHelper.setTitle(tagName);
        PlayingControlHelper.setPlayingList(storyBeens);
        PlayingControlHelper.setPlayFrom(playIndex);
        PlayingControlHelper.play(getContext());
        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
    }
}
