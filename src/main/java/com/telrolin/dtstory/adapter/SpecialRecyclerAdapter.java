/*
 * Binds a theme's detail list into a RecyclerView with two row types: 102 for album and story rows
 * and 104 for ad banners. convert picks the row type, and buildUI copies the holder's views into
 * the adapter's fields, then branches on the item's content type ("ablum" or "story"). buildUI
 * tags each row view with its bean, and innerItemListener reads that tag on a tap to play a story
 * through toPlayStroy, open an album or product page, and log an analytics JSON. The theme id and
 * name in that JSON come from specialDetailsData, and only when setSpecialDetailsData has supplied
 * a result with a positive id and a non-null name. notifyItemChangeBuyed marks a paid item as
 * bought and redraws its row.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V3;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.SpecialDetailsData;
import com.telrolin.dtstory.bean.SpecialDetailsLayout;
import com.telrolin.dtstory.bean.SpecialShowItem;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download-aware list adapter over SpecialShowItem rows; mViewHolderArray, addDownloadTask,
 * ylcDownloadState and myFileDownloadListener are inherited from RecyclerArrayAdaperDownload_V3.
 */
public class SpecialRecyclerAdapter extends RecyclerArrayAdaperDownload_V3<SpecialShowItem, BaseViewHolder> {

    /**
     * Read only when building analytics JSON; while null, or while its result has id 0 or less or
     * no name, the them_id and them_name keys are left out.
     */
    private SpecialDetailsData specialDetailsData;

    /**
     * Starts with null data and creates the inherited holder map that buildUI fills by voice url;
     * the view type numbers registered here (102 ranking row, 104 ad) must match the cases in
     * convert, or rows fall through the switch unbound.
     */
    public SpecialRecyclerAdapter() {
        super(null);
        mViewHolderArray=new HashMap<>();
        addItemType(102, R.layout.item_special_ranking);//排行
        addItemType(104, R.layout.item_special_adver);//广告
        // Ad images show the default icon while loading, for an empty URI and on failure, are
        // cached in memory and on disk, and are decoded as RGB_565; convert skips ImageLoader when
        // this is null.
        options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.defaluticon).
                showImageForEmptyUri(R.drawable.defaluticon).
                showImageOnFail(R.drawable.defaluticon).
                cacheInMemory(true). // 设置下载的图片是否缓存在内存中
                imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
                bitmapConfig(Bitmap.Config.RGB_565).
                cacheOnDisk(true). // 是否设置为外存储
                considerExifParams(true).
                build();
    }
    public Map<Integer, RecyclerView> map = new HashMap<>();

    /**
     * 图标 LOGO
     */
    public SimpleDraweeView seed_icon;
    /**
     * 图片标题
     */
    public TextView storyName;
    /**
     * 副标题
     */
    public TextView seed_name_sub;

    /**
     * 播放icon
     */
    public View view_show_time_icon;
    /**
     * 时间文本 分钟
     */
    public TextView tv_show_time;
    /**
     * These public view fields are reassigned on every buildUI call, so after binding they point
     * at the views of the most recently bound row, not at any particular position.
     */
    public RelativeLayout relativeLayout_show_count;
    /**
     * 收听量ICON
     */
    public View view_show_count_icon;

    /**
     * 收听量文本
     */
    public TextView tv_show_count;
    /**
     * Shows the rank: rankingNum 0, 1 and 2 get medal backgrounds and empty text; any other value
     * shows rankingNum+1 on a transparent background, e.g. rankingNum 3 shows "4".
     */
    public TextView tv_ranking_num;

    /**
     * Made visible only for sorted rows (issort not 0), where it replaces iv_state.
     */
    public RelativeLayout rl_ranking_container;
    /**
     * For albums an arrow that is not clickable; for unsorted stories the download button, whose
     * tag carries the story its click handler reads.
     */
    public ImageView iv_state;
    /**
     * Bound to R.id.tv_shoulu; albums show their last-update text in orange (#ffac2d) and stories
     * show their album name in grey (#9b9b9b), and it is hidden when that text is empty.
     */
    private TextView updateDescTv;

    /**
     * Only stores the data without redrawing rows; click handlers read the field at click time, so
     * later taps pick up the new theme id and name.
     */
    public void setSpecialDetailsData(SpecialDetailsData specialDetailsData) {
        this.specialDetailsData = specialDetailsData;
    }

    /**
     * Returns the inherited mContext, which is used to start every activity launched from this
     * adapter.
     */
    @Override
    public Context getContext() {
        return mContext;
    }
    /**
     * Returns on a null or empty list; each id is handled separately, and each call scans the
     * whole data list again.
     */
    public void notifyItemChangeBuyed(List<Integer> integers) {
        if(integers==null||integers.size()<=0){
            return;
        }
        for (int i = 0; i < integers.size(); i++) {
            Integer integer = integers.get(i);
            notifyItemChangeBuyed(integer);
        }
    }
    /**
     * Scans rows in data order; an album is checked first, so a row's story is looked at only when
     * its album is null. On the first row whose item has feetype "01" and a product with this id,
     * it sets alreadybuy to 1 on both item and product and redraws that row only, e.g. data index
     * 2 with one header redraws adapter position 3.
     */
    public void notifyItemChangeBuyed(int productid ) {
        for(int i=0;i<getData().size();i++){
            SpecialShowItem specialShowItem = getData().get(i);
            if(specialShowItem!=null&&specialShowItem.listenItem!=null){
                SpecialDetailsLayout.ContentlistBean listenItem = specialShowItem.listenItem;
                if(listenItem.getAblum()!=null ){
                    String feetype = listenItem.getAblum().getFeetype();
                    CommonProductsBean product = listenItem.getAblum().getProduct();
                    if("01".equals(feetype)&&product!=null&&product.getProductid()==productid){
                        listenItem.getAblum().setAlreadybuy(1);
                        product.setAlreadybuy(1);
                        // Adds the header count because notifyItemChanged takes adapter positions,
                        // which include header rows, while i indexes data.
                        notifyItemChanged(i+getHeaderLayoutCount());
                        break;
                    }
                }else if(listenItem.getStory()!=null){
                    String feetype = listenItem.getStory().getFeetype();
                    CommonProductsBean product = listenItem.getStory().getProduct();
                    if("01".equals(feetype)&&product!=null&&product.getProductid()==productid){
                        listenItem.getStory().setAlreadybuy(1);
                        product.setAlreadybuy(1);
                        notifyItemChanged(i+getHeaderLayoutCount());
                        break;
                    }
                }
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder holder, SpecialShowItem st) {
        // The view type is the number registered with addItemType in the constructor, so the cases
        // here use the same 102 and 104.
        int layoutResId = holder.getItemViewType();
        switch (layoutResId) {
            case 102: {
                buildUI(holder, st);
            }
            break;

            case 104: {
                ImageView sdv_adver = holder.getView(R.id.sdv_adver);
                // A null item, ad or ad content type returns before any image or click listener is
                // bound.
                if (st == null || st.adver == null || st.adver.contenttype == null) {
                    return;
                }

                // A null image URL or null options hides the banner instead of loading it.
                if (st.adver.imgurl != null && options != null) {
                    ImageLoader.getInstance().displayImage(st.adver.imgurl, sdv_adver, options);
                } else {
                    sdv_adver.setVisibility(View.GONE);
                }
                sdv_adver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs content id and type, plus theme id and name when available, then
                        // hands the ad to KaishuJumpUtils to navigate.
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("content_id",st.adver.contentid);
                        jsonObject.put("content_type",st.adver.contenttype);
                        if(specialDetailsData!=null&&specialDetailsData.result!=null&&specialDetailsData.result.getId()>0&&specialDetailsData.result.getName()!=null){
                            jsonObject.put("them_id",specialDetailsData.result.getId());
                            jsonObject.put("them_name",specialDetailsData.result.getName());
                        }
                        AnalysisBehaviorPointRecoder.theme_detail_banner_click(jsonObject.toString());
                        KaishuJumpUtils.jumpAdBanner(st.adver, mContext);
                    }
                });
            }
            break;
        }

    }

    /**
     * Rebinds a 102 row: fetches every view into the shared fields, then fills them from the album
     * or story; if the item, listenItem or content type is null, or the type is neither "ablum"
     * nor "story", nothing below the lookups is set.
     */
    private void buildUI(BaseViewHolder helper, SpecialShowItem item) {
        // image
        seed_icon = (SimpleDraweeView) helper.getView(R.id.seed_icon);
        storyName = (TextView) helper.getView(R.id.seed_name);
        seed_name_sub= (TextView) helper.getView(R.id.seed_name_sub);
        view_show_time_icon = (View) helper.getView(R.id.view_show_time_icon);
        tv_show_time = (TextView) helper.getView(R.id.tv_show_time);
        relativeLayout_show_count = (RelativeLayout) helper.getView(R.id.relativeLayout_show_count);
        view_show_count_icon = (View) helper.getView(R.id.view_show_count_icon);
        tv_show_count = (TextView) helper.getView(R.id.tv_show_count);
        tv_ranking_num = (TextView) helper.getView(R.id.tv_ranking_num);
        rl_ranking_container = (RelativeLayout) helper.getView(R.id.rl_ranking_container);
        iv_state = (ImageView) helper.getView(R.id.iv_state);
        updateDescTv = helper.getView(R.id.tv_shoulu);
        helper.addOnClickListener(R.id.iv_state);
        if ( item!=null && item.listenItem!=null && item.listenItem.getContenttype()!=null) {
            // Both itemView and the convert view are tagged with the AblumBean so
            // innerItemListener can tell album taps from story taps by the tag's class.
            if ("ablum".equals(item.listenItem.getContenttype())) {
                AblumBean listenItem = item.listenItem.getAblum();
                if (listenItem != null) {
                    String lastupdatedesc = listenItem.getLastupdatedesc();
                    if(!TextUtils.isEmpty(lastupdatedesc)){
                        updateDescTv.setVisibility(View.VISIBLE);
                        updateDescTv.setText(lastupdatedesc);
                        updateDescTv.setTextColor(Color.parseColor("#ffac2d"));
                    }else{
                        updateDescTv.setVisibility(View.GONE);
                    }

                    helper.itemView.setTag(listenItem);
                    helper.getConvertView().setTag(listenItem);
                    // Albums show no download button or progress: iv_state stays visible only as a
                    // non-clickable arrow, unless the row is sorted.
                    iv_state.setVisibility(View.VISIBLE);
                    iv_state.setClickable(false);
                    helper.getView(R.id.progress).setVisibility(View.GONE);
                    tv_ranking_num.setVisibility(View.GONE);
                    rl_ranking_container.setVisibility(View.GONE);

                    if(item.issort==0){
                        iv_state.setImageResource(R.drawable.icon_arrow_right);
                    }else{
                        iv_state.setVisibility(View.GONE);
                        rl_ranking_container.setVisibility(View.VISIBLE);
                        tv_ranking_num.setVisibility(View.VISIBLE);
                        // Ranks 0 to 2 use first, second and third medal images with no text; e.g.
                        // rankingNum 5 shows "6".
                        if(item.rankingNum==0){
                            tv_ranking_num.setBackgroundResource(R.drawable.ic_special_ranking_first_2x);
                            tv_ranking_num.setText("");
                        }else if(item.rankingNum==1){
                            tv_ranking_num.setBackgroundResource(R.drawable.ic_special_ranking_second_2x);
                            tv_ranking_num.setText("");
                        }else if(item.rankingNum==2){
                            tv_ranking_num.setBackgroundResource(R.drawable.ic_special_ranking_thrid_2x);
                            tv_ranking_num.setText("");
                        }else{
                            tv_ranking_num.setBackgroundResource(R.color.transparent);
                            tv_ranking_num.setText(String.valueOf(item.rankingNum+1));
                        }
                    }

                    if (listenItem.getIconurl() != null) {
                        seed_icon.setImageURI(listenItem.getIconurl());
                    }

                    if (listenItem.getAblumname() != null) {
                        storyName.setText(listenItem.getAblumname());
                    }

                    // Cleared to "" when absent so a recycled row shows no subtitle.
                    if (listenItem.getSubhead() != null) {
                        seed_name_sub.setText(listenItem.getSubhead());
                    }else{
                        seed_name_sub.setText("");
                    }

                    view_show_time_icon.setBackgroundResource(R.drawable.icon_show_time2);
                    // Shows the story count, e.g. storycount 12 shows "共12个"; the text is set only
                    // for a positive count, and the play-count group is always hidden for albums.
                    if (listenItem.getStorycount()>0) {
                        tv_show_time.setText("共"+listenItem.getStorycount()+"个");
                    }
                    relativeLayout_show_count.setVisibility(View.GONE);

                }
            } else if ("story".equals(item.listenItem.getContenttype())) {
                // Story rows tag itemView and the convert view with the StoryBean, and are
                // recorded in mViewHolderArray under their voice url.
                StoryBean listenItem = item.listenItem.getStory();
                if (listenItem != null) {
                    String ablumname = listenItem.getAblumname();
                    if(!TextUtils.isEmpty(ablumname)){
                        updateDescTv.setVisibility(View.VISIBLE);
                        updateDescTv.setText(ablumname);
                        updateDescTv.setTextColor(Color.parseColor("#9b9b9b"));
                    }else{
                        updateDescTv.setVisibility(View.GONE);
                    }
                    helper.getConvertView().setTag(listenItem);
                    mViewHolderArray.put(listenItem.getVoiceurl(),helper);
                    helper.itemView.setTag(listenItem);
                    // Unsorted story rows show the download button; iv_state and the progress view
                    // are tagged with the story, and ylcDownloadState draws the state for this
                    // voice url.
                    if(item.issort==0){
                        iv_state.setVisibility(View.VISIBLE);
                        rl_ranking_container.setVisibility(View.GONE);
                        tv_ranking_num.setVisibility(View.GONE);
                        iv_state.setTag(listenItem);
                        helper.getView(R.id.progress).setTag(listenItem);
                        ylcDownloadState(helper, listenItem.getVoiceurl());
                        iv_state.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the story from the view's tag rather than the captured
                                // item, so a recycled row acts on the story it was last bound to.
                                StoryBean storyBean= (StoryBean) v.getTag();
                                // A logged-out user is sent to the login screen and nothing is
                                // downloaded; a logged-in user triggers an analytics event (sent
                                // only for a non-null tag), then addDownloadTask with the
                                // inherited download listener.
                                if(DiantiApplication.isLogined()){

                                    if( storyBean!=null){
                                        JSONObject jsonObject=new JSONObject();
                                        jsonObject.put("content_id",storyBean.getStoryid());
                                        jsonObject.put("content_type","story");
                                        if(specialDetailsData!=null&&specialDetailsData.result!=null&&specialDetailsData.result.getId()>0&&specialDetailsData.result.getName()!=null){
                                            jsonObject.put("them_id",specialDetailsData.result.getId());
                                            jsonObject.put("them_name",specialDetailsData.result.getName());
                                        }
                                        AnalysisBehaviorPointRecoder.theme_detail_download_click(jsonObject.toString());
                                    }
                                    addDownloadTask(storyBean,myFileDownloadListener);
                                }else{
                                    LoginChooseActivity.startActivity(getContext());
                                }
                            }
                        });
                        // For paid ("01") stories, when there is no VIP info or the VIP time check
                        // flags an exception, the button and progress turn INVISIBLE, keeping
                        // their space, unless the item is bought. Bought status comes from the
                        // product when one is attached and from the story's own flag otherwise;
                        // with valid VIP info nothing is hidden.
                        if("01".equals(listenItem.getFeetype())){
                            boolean isappstoreVipInfoTimeException=DiantiApplication.isVipInfoTimeException();
                            if(!DiantiApplication.isHaveVipInfo()||isappstoreVipInfoTimeException){
                                if(listenItem.getProduct()!=null){
                                    if(!listenItem.getProduct().isAlreadybuyed()){
                                        iv_state.setVisibility(View.INVISIBLE);
                                        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
                                        iv_state.setClickable(false);
                                    }
                                }else{
                                    if(!listenItem.isAlreadybuyed()){
                                        iv_state.setVisibility(View.INVISIBLE);
                                        helper.getView(R.id.progress).setVisibility(View.INVISIBLE);
                                        iv_state.setClickable(false);
                                    }
                                }

                            }
                        }

                    }else{
                        // Sorted story rows drop the download controls and show the rank, using
                        // the same mapping as album rows.
                        iv_state.setClickable(false);
                        iv_state.setVisibility(View.GONE);
                        helper.getView(R.id.progress).setVisibility(View.GONE);
                        rl_ranking_container.setVisibility(View.VISIBLE);
                        tv_ranking_num.setVisibility(View.VISIBLE);
                        if(item.rankingNum==0){
                            tv_ranking_num.setBackgroundResource(R.drawable.ic_special_ranking_first_2x);
                            tv_ranking_num.setText("");
                        }else if(item.rankingNum==1){
                            tv_ranking_num.setBackgroundResource(R.drawable.ic_special_ranking_second_2x);
                            tv_ranking_num.setText("");
                        }else if(item.rankingNum==2){
                            tv_ranking_num.setBackgroundResource(R.drawable.ic_special_ranking_thrid_2x);
                            tv_ranking_num.setText("");
                        }else{
                            tv_ranking_num.setBackgroundResource(R.color.transparent);
                            tv_ranking_num.setText(String.valueOf(item.rankingNum+1));
                        }
                    }

                    if (listenItem.getIconurl() != null) {
                        seed_icon.setImageURI(listenItem.getIconurl());
                    }

                    if (listenItem.getStoryname() != null) {
                        storyName.setText(listenItem.getStoryname());
                    }

                    if (listenItem.getSubhead() != null) {
                        seed_name_sub.setText(listenItem.getSubhead());
                    }else{
                        seed_name_sub.setText("");
                    }

                    // Duration is formatted by CommonUtils.getDuration only when positive; a
                    // positive play count shows the count group with the count formatted by
                    // CommonUtils.playcountExchange, and 0 or less hides it.
                    view_show_time_icon.setBackgroundResource(R.drawable.icon_show_time);
                    if (listenItem.getDuration() > 0) {
                        tv_show_time.setText(CommonUtils.getDuration(listenItem.getDuration()));
                    }
                    if (listenItem.getPlaycount() > 0) {
                        relativeLayout_show_count.setVisibility(View.VISIBLE);
                        tv_show_count.setText(CommonUtils.playcountExchange(listenItem.getPlaycount()));
                    } else {
                        relativeLayout_show_count.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Public so the hosting screen can register it; simple clicks branch on the tag buildUI set on
     * the row view (StoryBean or AblumBean), and a view with any other tag or none does nothing.
     */
    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object tag = view.getTag();
            if (tag!=null&&tag instanceof StoryBean) {
                // Both tap branches pulse the row to 1.05 scale and back over 300 ms before
                // acting.
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300L).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300L).start();
                final StoryBean storyBean = (StoryBean) tag;
                if (storyBean == null) {
                    return;
                }
                // Free stories play directly. Paid stories play with valid VIP info; otherwise,
                // with a product, a bought one plays and an unbought one opens the product page
                // tagged "them_detail". Without a product, a story plays only if it is flagged
                // bought, and otherwise nothing opens, but the click is still logged.
                if("01".equals(storyBean.getFeetype())){
                    boolean isappstoreVipInfoTimeException=DiantiApplication.isVipInfoTimeException();
                    if(DiantiApplication.isHaveVipInfo()&&!isappstoreVipInfoTimeException ){
                        toPlayStroy(storyBean);
                    }else if(storyBean.getProduct()!=null){
                        if(storyBean.getProduct().isAlreadybuyed()){
                            toPlayStroy(storyBean);
                        }else{
                            VipProductDetailActivity.startActivity(getContext(), (CommonProductsBean) storyBean.getProduct(), storyBean, "them_detail");
                        }
                    }else{
                            if(storyBean.isAlreadybuyed()){
                            toPlayStroy(storyBean);
                        }
                    }
                }else{
                    toPlayStroy(storyBean);
                }

                // The analytics event uses the item at this position in the data list; title and
                // subscript are sent as empty strings, and layoutNumber is that item's layout.
                SpecialShowItem specialShowItem = getData().get(position);
                if(specialShowItem!=null&&specialShowItem.listenItem!=null&&specialShowItem.listenItem.getContenttype()!=null){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("content_id",storyBean.getStoryid());
                    jsonObject.put("content_type","story");
                    jsonObject.put("layoutNumber",specialShowItem.layout);
                    jsonObject.put("title","");
                    jsonObject.put("subscript","");
                    if(specialDetailsData!=null&&specialDetailsData.result!=null&&specialDetailsData.result.getId()>0&&specialDetailsData.result.getName()!=null){
                        jsonObject.put("them_id",specialDetailsData.result.getId());
                        jsonObject.put("them_name",specialDetailsData.result.getName());
                    }

                    AnalysisBehaviorPointRecoder.theme_detail_content_click(jsonObject.toString());
                }

            }else if(tag!=null&&tag instanceof AblumBean){
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300L).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300L).start();
                AblumBean ablumBean= (AblumBean) tag;
                if (ablumBean == null) {
                    return;
                }
                // Free albums open the album list; paid albums open the product page, passing
                // searchstoryid when positive and null otherwise. A paid album without a product
                // opens nothing but is still logged below.
                if(!"01".equals(ablumBean.getFeetype())){
                    SystemAblumListActivity.startActivity(getContext(),ablumBean);
                }else{
                    CommonProductsBean product = ablumBean.getProduct();
                    if(product!=null){
                        if(ablumBean.getSearchstoryid()>0){
                            VipProductDetailActivity.startActivity(getContext(),product,ablumBean.getSearchstoryid(),"them_detail");
                        }else{
                            VipProductDetailActivity.startActivity(getContext(),product,null,"them_detail");
                        }
                    }
                }
                SpecialShowItem specialShowItem = getData().get(position);
                if(specialShowItem!=null&&specialShowItem.listenItem!=null&&specialShowItem.listenItem.getContenttype()!=null){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("content_id",ablumBean.getAblumid());
                    jsonObject.put("content_type","ablum");
                    jsonObject.put("layoutNumber",specialShowItem.layout);
                    jsonObject.put("title","");
                    jsonObject.put("subscript","");
                    if(specialDetailsData!=null&&specialDetailsData.result!=null&&specialDetailsData.result.getId()>0&&specialDetailsData.result.getName()!=null){
                        jsonObject.put("them_id",specialDetailsData.result.getId());
                        jsonObject.put("them_name",specialDetailsData.result.getName());
                    }

                    AnalysisBehaviorPointRecoder.theme_detail_content_click(jsonObject.toString());
                }
            }

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Both child actions require login and otherwise go to the login screen; each reads
            // its payload from the clicked view's tag and returns when that tag is null.
            if (view.getId() == R.id.tvadd) {
                if(!DiantiApplication.isLogined()){
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean == null) {
                    return;
                }
                // Opens the album picker for the story id, to add the story to one of the user's
                // albums.
                MyAblumListActivity.startActivity(getContext(), storyBean.getStoryid());
            }
            else if(view.getId() == R.id.bt_buy){
                if(!DiantiApplication.isLogined()){
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                CommonProductsBean buyproduct= (CommonProductsBean) view.getTag();
                if(buyproduct==null){
                    return;
                }
                // Casts the context to Activity, so the adapter must run inside an Activity, or
                // this throws ClassCastException.
                PayUiUtils.paySelectSheet((Activity) getContext(),buyproduct,view.getId());
            }
        }
    };


    /**
     * Builds the playlist from every story row in data order, skipping ads, albums and null
     * stories, then starts playback at the tapped story. E.g. rows [ad, album, storyA, storyB]
     * with storyB tapped give the list [A, B] and playFrom 1. An empty data list or no story rows
     * returns without playing.
     */
    private void toPlayStroy( StoryBean storyBean){
        List<SpecialShowItem> data = getData();
        if(data==null||data.isEmpty())
            return;
        ArrayList<StoryBean> storyNoFree = new ArrayList<>();
        int playFrom = -1;

        for(int i=0;i<getData().size();i++){
            SpecialShowItem specialShowItem = data.get(i);
            if(specialShowItem==null||specialShowItem.listenItem==null||specialShowItem.listenItem.getContenttype()==null||!"story".equals(specialShowItem.listenItem.getContenttype()))
                continue;
            if(specialShowItem.listenItem.getStory()==null)
                continue;
            storyNoFree.add(specialShowItem.listenItem.getStory());
        }
        if(storyNoFree.size()==0) return;
        // Matches by story id; if the tapped story is not in the list, playFrom stays -1 and is
        // passed on as is.
        for(int index = 0; index < storyNoFree.size(); ++index) {
            if(((StoryBean)storyNoFree.get(index)).getStoryid() == storyBean.getStoryid()) {
                playFrom = index;
                break;
            }
        }
        // Clears the helper's album and title, then sets the list, start index, plays and opens
        // the player screen, in that order.
        PlayingControlHelper.setAblumBean((AblumBean)null);
        PlayingControlHelper.setTitle((String)null);
        PlayingControlHelper.setPlayingList(storyNoFree);
        PlayingControlHelper.setPlayFrom(playFrom);
        PlayingControlHelper.play(getContext());
        CommonUtils.startActivity(StoryPlayingActivity.class, getContext());

    }

    /**
     * URL图片加载优化配置
     *
     */
    private DisplayImageOptions options;

}
