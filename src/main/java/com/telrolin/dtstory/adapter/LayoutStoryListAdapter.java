/*
 * Binds a sectioned list that mixes story rows and album rows for one layout page, and handles
 * taps on them. convertHead draws each section header and convert fills each row from its
 * StoryBean or AblumBean. Both record the bound bean as a view tag, and the click listener later
 * reads that tag to choose between playing, opening an album, opening a product page, buying or
 * logging in. The bexistAblum flag is shared state: convertHead sets it when the album header is
 * drawn, and later story headers read it to decide whether to show the "look more" control.
 * notifyItemChangeBuyed marks purchased products and refreshes their rows, and toPlayStroy builds
 * a playlist of the free stories and starts playback.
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
import com.telrolin.dtstory.bean.section.StoryAblumRecommendSection;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.LayoutMoreStoryListActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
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
 * Rows use the common story item layout and section headers use the charge list head layout; the
 * adapter starts with no data.
 */
public class LayoutStoryListAdapter extends RecyclerArrayAdaperDownload_V2<StoryAblumRecommendSection, BaseViewHolder> {


    /**
     * Page title used in analytics payloads, as the player title, and passed to the "more" page;
     * it stays null when the constructor is given null.
     */
    private String layoutString;
    /**
     * Layout id passed on to LayoutMoreStoryListActivity when "look more" is tapped.
     */
    private int layoutid;
    private View relativeLayout_show_count;
    private TextView tv_show_count;
    private String keyword;
    private boolean isSearchType = false;
    /**
     * Set by setAlbumMore and read only by convertHead, together with bexistAblum, to decide
     * whether the "look more" button appears.
     */
    private boolean isHaveMoreAlbum ;
    /**
     * When true and albums exist with more to show, the story header is hidden and only the "look
     * more" row remains.
     */
    private boolean isStoryListEmpty;
    /**
     * These view fields are reassigned on every convert call, so they point at the row bound most
     * recently, not at any fixed row.
     */
    public SimpleDraweeView tv_ablum_flag;
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    public TextView tv_show_time;
    private TextView updateDescTv;
    private Button buyBtn;

    public LayoutStoryListAdapter(int layoutid,String layoutString) {
        super(R.layout.rrr_item_common_story_list, R.layout.charge_listtype_head, null);
        // The inherited holder map is filled in convert, keyed by each story's voice URL.
        this.mViewHolderArray = new HashMap<>();
        this.layoutid = layoutid;
        if(!(layoutString == null)) {
            this.layoutString = layoutString;
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public void setSearchType(boolean isType, String keyword) {
        this.isSearchType = isType;
        this.keyword = keyword;
    }

    public void setAlbumMore(boolean isMore) {
        this.isHaveMoreAlbum = isMore;
    }

    public void setStoryListStatus(boolean isStoryListEmpty) {
        this.isStoryListEmpty = isStoryListEmpty;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, StoryAblumRecommendSection item) {
        ((TextView) helper.getView(R.id.header)).setText(item.header.split(";")[0]);
        // The header text is whatever comes before the first ";" in item.header, so "X;12" shows
        // "X".
        RelativeLayout header = (RelativeLayout) helper.getView(R.id.fuhe_real_head_layout);
        helper.getView(R.id.iv_header).setVisibility(View.GONE);
        // Only the exact album header text takes this branch; it hides the count and the "look
        // more" row and clears any listener a recycled header view may still hold.
        if(item.header.equals("专辑")) {
            // This flag is only read by headers bound later, so the album header must be bound
            // before the story header for "look more" to appear.
            bexistAblum = true;
            header.setVisibility(View.VISIBLE);
            helper.getView(R.id.header_end).setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(null);
        } else if(isStoryListEmpty && bexistAblum && isHaveMoreAlbum) {
            header.setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject object = new JSONObject();
                    object.put("title", layoutString);
                    AnalysisBehaviorPointRecoder.layout_more(object.toString());
                    LayoutMoreStoryListActivity.startActivity(getContext(), layoutid, layoutString, "ablum");
                }
            });
        } else {
            header.setVisibility(View.VISIBLE);
            // Non-album headers must have a ";" followed by the count; "X;12" produces the end
            // text 共12个题目.
            helper.getView(R.id.header_end).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.header_end)).setText("共"+item.header.split(";")[1]+"个题目");
            // The "look more" row with its divider appears under the story header only when an
            // album header was bound earlier and more albums exist.
            if(bexistAblum && isHaveMoreAlbum) {
                helper.getView(R.id.linexxx).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
                helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject object = new JSONObject();
                        object.put("title", layoutString);
                        AnalysisBehaviorPointRecoder.layout_more(object.toString());
                        LayoutMoreStoryListActivity.startActivity(getContext(), layoutid, layoutString, "ablum");
                    }
                });
            } else {
                helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
                helper.getView(R.id.linexxx).setVisibility(View.GONE);
            }
        }
    }

    //刷新那个购买了
    public void notifyItemChangeBuyed(List<Integer> productids) {
        // A null list is ignored, and each id is handled on its own by the single-id overload.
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

    /**
     * Scans the data in order for the first paid ("01") row whose product id matches, sets
     * alreadybuy to 1 on both the bean and its product, refreshes that row and stops. The album
     * value is checked before the story value, so a row that holds both is matched only on its
     * album.
     */
    public void notifyItemChangeBuyed(int productid) {
        for (int i = 0; i < getData().size(); i++) {
            StoryAblumRecommendSection commonSource = getData().get(i);
            if (commonSource != null && commonSource.t != null) {
                StoryAblumRecommend storyAblumRecommend = commonSource.t;
                if (storyAblumRecommend.ablumvalue != null) {
                    String feetype = storyAblumRecommend.ablumvalue.getFeetype();
                    CommonProductsBean productsBean = storyAblumRecommend.ablumvalue.getProduct();
                    if ("01".equals(feetype) && productsBean != null && productsBean.getProductid() == productid) {
                        storyAblumRecommend.ablumvalue.setAlreadybuy(1);
                        productsBean.setAlreadybuy(1);
                        // Data index and adapter position differ by the header count. For example,
                        // a match at data index 3 with 1 header refreshes position 4.
                        notifyItemChanged(i + getHeaderLayoutCount());
                        break;
                    }
                } else if (storyAblumRecommend.storyvalue != null) {
                    String feetype = storyAblumRecommend.storyvalue.getFeetype();
                    CommonProductsBean productsBean = storyAblumRecommend.storyvalue.getProduct();
                    if ("01".equals(feetype) && productsBean != null && productsBean.getProductid() == productid) {
                        storyAblumRecommend.storyvalue.setAlreadybuy(1);
                        productsBean.setAlreadybuy(1);
                        notifyItemChanged(i + getHeaderLayoutCount());
                        break;
                    }
                }

            }
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, StoryAblumRecommendSection item) {
        // The base class binding runs before this row-specific binding.
        super.convert(holder, item);
        tv_ablum_flag = holder.getView(R.id.tv_ablum_flag);
        seed_icon = holder.getView(R.id.seed_icon);
        storyName = holder.getView(R.id.seed_name);
        tv_show_time = holder.getView(R.id.tv_show_time);
        tv_show_count = holder.getView(R.id.tv_show_count);
        relativeLayout_show_count = holder.getView(R.id.relativeLayout_show_count);
        updateDescTv = holder.getView(R.id.tv_shoulu);
        buyBtn = holder.getView(R.id.bt_buy);
        // Taps on these children are delivered as child clicks, and bt_buy is handled in
        // innerItemListner.onItemChildClick.
        holder.addOnClickListener(R.id.iv_state);
        holder.addOnClickListener(R.id.bt_buy);
        StoryAblumRecommend source = item.t;
        // The play count is hidden by default; only story rows with a positive play count show it
        // again.
        relativeLayout_show_count.setVisibility(View.GONE);
        if (source != null) {
            if (source.storyvalue != null) {
                // An empty subhead makes the subtitle INVISIBLE rather than GONE, so the row keeps
                // its height.
                if(TextUtils.isEmpty(source.storyvalue.getSubhead())) {
                    holder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.seed_name_sub)).setText(source.storyvalue.getSubhead());
                }
                final StoryBean storyBean = source.storyvalue;
                // onSimpleItemClick reads this tag to tell a story row from an album row.
                holder.getConvertView().setTag(storyBean);
                // The same voice URL is passed to ylcDownloadState below, linking this holder to
                // that story's download state.
                mViewHolderArray.put(storyBean.getVoiceurl(), holder);
                if (!TextUtils.isEmpty(storyBean.getIconurl())) {
                    seed_icon.setImageURI(Uri.parse(storyBean.getIconurl()));
                }
                storyName.setText(storyBean.getStoryname());
                tv_show_time.setText(CommonUtils.getDuration(storyBean.getDuration()));
                if(storyBean.getPlaycount() > 0) {
                    relativeLayout_show_count.setVisibility(View.VISIBLE);
                    tv_show_count.setText(CommonUtils.playcountExchange(storyBean.getPlaycount()));
                } else {
                    relativeLayout_show_count.setVisibility(View.GONE);
                }
                String ablumname = storyBean.getAblumname();
                if (TextUtils.isEmpty(ablumname)) {
                    updateDescTv.setVisibility(View.GONE);
                } else {
                    updateDescTv.setVisibility(View.VISIBLE);
                    updateDescTv.setText(ablumname);
                    // Story rows show the album name in grey, while album rows use the same view
                    // in orange for their last-update text.
                    updateDescTv.setTextColor(Color.parseColor("#9b9b9b"));
                }
                holder.itemView.setTag(storyBean);
                // The icon's tag is what its click listener below reads to find the story to
                // download.
                iv_state.setTag(storyBean);
                progressBar.setTag(storyBean);
                ylcDownloadState(holder, storyBean.getVoiceurl());
                // A fee type of "01" marks paid content; the VIP tag image is loaded only when a
                // tag URL is stored.
                if ("01".equals(storyBean.getFeetype())) {
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }
                    CommonProductsBean product = storyBean.getProduct();
                    // With a null product the buy button is hidden and untagged; the icon keeps
                    // whatever state the recycled view last had.
                    if (product != null) {
                        if (product.isAlreadybuyed()) {
                            iv_state.setClickable(true);
                            buyBtn.setVisibility(View.GONE);
                        } else {
                            // For unbought content the state icon is hidden and made unclickable.
                            // The buy button shows the price and carries the product, which
                            // onItemChildClick reads from its tag.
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
                    tv_ablum_flag.setVisibility(View.GONE);
                    iv_state.setClickable(true);
                    buyBtn.setVisibility(View.GONE);
                }
                // Logged-in users start a download of the tagged story; other users are sent to
                // the login chooser.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StoryBean storyBean1 = (StoryBean) view.getTag();
                        if (DiantiApplication.isLogined()) {
                            addDownloadTask(storyBean1, myFileDownloadListener);
                        } else {
                            LoginChooseActivity.startActivity(getContext());
                        }
                    }
                });
                holder.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time);
            } else if (source.ablumvalue != null) {
                if(TextUtils.isEmpty(source.ablumvalue.getSubhead())) {
                    holder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
                } else {
                    holder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                    ((TextView)holder.getView(R.id.seed_name_sub)).setText(source.ablumvalue.getSubhead());
                }
                //更新
                final AblumBean ablumBean = source.ablumvalue;
                // The album bean becomes the row tag, so a row tap opens the album or its product
                // page instead of playing.
                holder.getConvertView().setTag(ablumBean);
                String lastupdate = ablumBean.getLastupdatedesc();
                if (TextUtils.isEmpty(lastupdate)) {
                    updateDescTv.setVisibility(View.GONE);
                } else {
                    updateDescTv.setVisibility(View.VISIBLE);
                    updateDescTv.setText(lastupdate);
                    updateDescTv.setTextColor(Color.parseColor("#ffac2d"));
                }


                // Paid albums follow the same rules as stories, except the state icon stays
                // VISIBLE when the product is null or already bought.
                if ("01".equals(ablumBean.getFeetype())) {
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }
                    final CommonProductsBean product = ablumBean.getProduct();
                    if (product != null) {
                        if (product.isAlreadybuyed()) {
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
                // Album rows always show a non-clickable arrow with the progress bar hidden, so
                // all navigation goes through the row tap.
                iv_state.setImageResource(R.drawable.icon_arrow_right);
                iv_state.setClickable(false);
                progressBar.setVisibility(View.GONE);
                // As with story icons, the album icon URL is parsed only when it is not empty.
                if (!TextUtils.isEmpty(ablumBean.getIconurl())) {
                    seed_icon.setImageURI(Uri.parse(ablumBean.getIconurl()));
                }
                storyName.setText(ablumBean.getAblumname());
                // The time slot shows the story count instead of a duration, for example 8 becomes
                // "8个题目".
                tv_show_time.setText(ablumBean.getStorycount() + "个题目");
                holder.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);
            }
        }
    }



    /**
     * Set to true in convertHead when the album header is drawn; it is not cleared anywhere in
     * this file.
     */
    boolean bexistAblum = false;

    /**
     * 点击事件
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        // Dispatches on the row view's tag. A StoryBean plays the story when it is free and opens
        // the product detail when it is paid; an AblumBean opens the album list when it is free
        // and the product detail when it is paid. Both cases play a small scale animation and
        // build the analytics JSON.
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            JSONObject object;
            // When the tag is neither bean, type stays empty and layout_click is still called with
            // "".
            String type ="";
            Object oneObj = view.getTag();
            if (oneObj != null && oneObj instanceof StoryBean) {
                //点击动画
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 1.05f, 1f}).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 1.05f, 1f}).setDuration(300).start();
                StoryBean temp = (StoryBean) oneObj;
                if (temp == null) return;
                object= new JSONObject();
                object.put("contentid", "" + temp.getStoryid());
                object.put("contenttype", "题目");
                object.put("title", layoutString);
                type =object.toString();
                // Paid stories never reach the player from here; a paid story with a null product
                // does nothing beyond analytics.
                if (!"01".equals(temp.getFeetype())) {
                    toPlayStroy(temp);
                } else {
                    CommonProductsBean commonProductsBean = temp.getProduct();
                    if (commonProductsBean != null) {
                        VipProductDetailActivity.startActivity(getContext(), commonProductsBean, temp,"layout");
                    }
                }
            } else if (oneObj != null && oneObj instanceof AblumBean) {
                //点击动画
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 1.05f, 1f}).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 1.05f, 1f}).setDuration(300).start();
                final AblumBean temp = (AblumBean) oneObj;
                if (temp == null) return;
                object= new JSONObject();
                object.put("contentid", "" + temp.getAblumid());
                object.put("contenttype", "专辑");
                object.put("title", layoutString);
                type =object.toString();
                if (!"01".equals(temp.getFeetype())) {
                    SystemAblumListActivity.startActivity(getContext(), temp);
                } else {
                    CommonProductsBean commonProductsBean = temp.getProduct();
                    if (commonProductsBean != null) {
                        // Paid albums open the product page with no story attached.
                        VipProductDetailActivity.startActivity(getContext(), commonProductsBean, null,"layout");
                    }
                }
            }
            // The click is logged whichever branch ran, with the content id, type and page title.
            AnalysisBehaviorPointRecoder.layout_click(type);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Both child actions require login first; a missing tag ends the action quietly.
            if(view.getId() == R.id.tvadd){
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    StoryBean temp = (StoryBean) view.getTag();
                    if (temp != null) {
                        MyAblumListActivity.startActivity(getContext(),temp.getStoryid());
                    }
                }
            } else if(view.getId() == R.id.bt_buy) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                } else {
                    CommonProductsBean temp = (CommonProductsBean) view.getTag();
                    if (temp == null) return;
                    // The context is cast to Activity, so this adapter must be attached with an
                    // Activity context for the pay sheet to open.
                    PayUiUtils.paySelectSheet((Activity) getContext(), temp, R.id.bt_buy);
                }
            }
        }
    };

    /**
     * Builds the playlist from the free story rows in data order and starts at the tapped story.
     * For example, with rows [album, free A, paid B, free C], tapping C gives the list [A, C] and
     * position 1.
     */
    private void toPlayStroy(StoryBean storyBean) {
        List<StoryAblumRecommendSection> storys = getData();
        if (storys == null || storys.isEmpty()) {
            return;
        }
        ArrayList<StoryBean> temp = new ArrayList<>();
        //过滤去掉付费的
        for (int i = 0; i < getData().size(); i++) {
            StoryAblumRecommend commonSources = getData().get(i).t;
            if (commonSources != null && commonSources.storyvalue != null) {
                if (!"01".equals(commonSources.storyvalue.getFeetype())) {
                    temp.add(commonSources.storyvalue);
                }
            }
        }
        if (temp.size() == 0) {
            return;
        }
        // This stays -1 when no free story in the list has the tapped story's id.
        int playPostion = -1;
        for (int i = 0; i < temp.size(); i++) {
            StoryBean item = temp.get(i);
            if (item.getStoryid() == storyBean.getStoryid()) {
                playPostion = i;
                break;
            }
        }
        // The album is cleared and the title, list and start position are set before play is
        // called, then the playing screen opens.
        PlayingControlHelper.setAblumBean(null);
        PlayingControlHelper.setTitle(layoutString);
        PlayingControlHelper.setPlayingList(temp);
        PlayingControlHelper.setPlayFrom(playPostion);
        PlayingControlHelper.play(getContext());
        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
    }







}
