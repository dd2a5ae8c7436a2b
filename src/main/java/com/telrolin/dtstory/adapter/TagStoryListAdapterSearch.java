/*
 * Binds a sectioned list to row views that can download. Each entry is either a header string or a
 * StoryAblumRecommend holding a story (storyvalue) or an album (ablumvalue). convertHead draws
 * each header from the flags set through setSearchType, setAlbumMore and setStoryListStatus, plus
 * bexistAblum, which turns true once the TAGSUM header is bound. convert fills each row's cover,
 * name, duration or story count, and picks between the state icon and a price button from fee type
 * "01" and purchase status. innerItemListener reads the bean that convert stored as a view tag and
 * sends taps to playback, album pages, product detail, album picking or payment.
 * notifyItemChangeBuyed marks a bought product and redraws its row, and toPlayStroy builds the
 * play queue passed to PlayingControlHelper.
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
 *  含有搜索条目的标签故事列表
 */
public class TagStoryListAdapterSearch extends RecyclerArrayAdaperDownload_V2<StoryAblumRecommendSection, BaseViewHolder> {

    /**
     * These row views are reassigned on every convert call, so between binds they refer to
     * whichever row was bound last, not to a fixed item.
     */
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    public TextView tv_show_time;
    public SimpleDraweeView tv_ablum_flag;
    private TextView tv_show_count;
    private TextView updateDescTv;
    /**
     * Created in the constructor. It acts only on the tag of the clicked view, which is a
     * StoryBean, an AblumBean or a CommonProductsBean placed there by convert.
     */
    public BaseAdapterOnItemClickListener innerItemListener;
    private Button buyBtn;
    private TagBean mTagBean;

    /**
     * Copied from the constructor's TagBean and left null when that bean is null. It is used as
     * the title of the play queue in toPlayStroy.
     */
    private String tagName;
    /**
     * isSearchType and keyword are read only when a look-more button is tapped, so later calls to
     * setSearchType still affect listeners already bound.
     */
    private boolean isSearchType = false;
    private String keyword;
    /**
     * Both flags are read only in convertHead at bind time, so headers bound before they are set
     * keep the old layout until they are bound again.
     */
    private boolean isHaveMoreAlbum;
    private boolean isStoryListEmpty;
    private View relativeLayout_show_count;



    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Passes the row layout, the section header layout and no initial data to the base adapter.
     */
    public TagStoryListAdapterSearch(TagBean tagBean) {
        super(R.layout.rrr_item_common_story_list, R.layout.charge_listtype_head, null);
        // convert fills this map, mapping each story's voice URL to its view holder.
        mViewHolderArray = new HashMap<>();
        mTagBean = tagBean;
        if(mTagBean!=null) {
            tagName = mTagBean.getTagname();
        }
        innerItemListener=new BaseAdapterOnItemClickListener(){
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Any tag other than a StoryBean or an AblumBean, including none, makes the tap do
                // nothing.
                Object object = view.getTag();

                if (object != null && object instanceof  StoryBean){
                    /**按钮动画*/
                    ObjectAnimator animator1= ObjectAnimator.ofFloat(view,"scaleY",1f,1.05f,1f).setDuration(300);
                    animator1.start();
                    ObjectAnimator animator2= ObjectAnimator.ofFloat(view,"scaleX",1f,1.05f,1f).setDuration(300);
                    animator2.start();
                    /**按钮动画 end*/
                    StoryBean storyBean = (StoryBean)object;
                    if (storyBean==null){
                        return;
                    }
                    //点击故事的埋点
                    AnalysisBehaviorPointRecoder.tag_click_story(storyBean.getStoryname());
                    // A fee type other than "01" plays at once. For "01", a bought product plays,
                    // an unbought one opens product detail, and a null product does nothing beyond
                    // the animation and the analytics event.
                    if(!"01".equals(storyBean.getFeetype())){//非vip皮肤
                        //开始播放
                        toPlayStroy(storyBean);
                    }else {//vip皮肤
                        final CommonProductsBean product = storyBean.getProduct();
                        if(product!=null) {
                            if(product.isAlreadybuyed()){//已购买
                                //开始播放
                                toPlayStroy(storyBean);
                            }else {
                                VipProductDetailActivity.startActivity(getContext(),product,storyBean,"tag");
                            }
                        }
                    }
                } else if (object != null && object instanceof AblumBean){
                    /**按钮动画*/
                    ObjectAnimator animator1= ObjectAnimator.ofFloat(view,"scaleY",1f,1.05f,1f).setDuration(300);
                    animator1.start();
                    ObjectAnimator animator2= ObjectAnimator.ofFloat(view,"scaleX",1f,1.05f,1f).setDuration(300);
                    animator2.start();
                    /**按钮动画 end*/
                    AblumBean ablumBean = (AblumBean)object;
                    if (ablumBean==null){
                        return;
                    }
                    //点击故事的埋点
                    AnalysisBehaviorPointRecoder.tag_click_story(ablumBean.getAblumname());
                    // A fee type other than "01" opens the album's story list. For "01", product
                    // detail opens whether or not the product was bought.
                    if(!"01".equals(ablumBean.getFeetype())){//非vip皮肤
                        SystemAblumListActivity.startActivity(getContext(), ablumBean);
                    }else {//vip皮肤
                        final CommonProductsBean product = ablumBean.getProduct();
                        if(product!=null) {
                            // A positive searchstoryid is passed to product detail with source
                            // "search". Zero or a negative value passes null with source "tag".
                            if(ablumBean.getSearchstoryid() > 0)
                                VipProductDetailActivity.startActivity(getContext(),product,ablumBean.getSearchstoryid(),"search");
                            else
                                VipProductDetailActivity.startActivity(getContext(),product,null,"tag");
                        }
                    }

                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Logged-out users go to login first. Otherwise the StoryBean in the tag opens the
                // album picker by its story id, and a null tag does nothing.
                if (view.getId() == R.id.tvadd) {

                    if (!DiantiApplication.isLogined()){
                        LoginChooseActivity.startActivity(getContext());
                    }else {
                        StoryBean itemData = (StoryBean) view.getTag();
                        if (itemData!=null){
                            MyAblumListActivity.startActivity(getContext(),itemData.getStoryid());
                        }
                    }

                } else if(view.getId()==R.id.bt_buy){
                    if (DiantiApplication.isLogined()) {
                        CommonProductsBean product = (CommonProductsBean) view.getTag();
                        if (product != null) {
                            PayUiUtils.paySelectSheet((Activity) getContext(), product,R.id.bt_buy);
                        }
                    }else{
                        LoginChooseActivity.startActivity(getContext());
                    }

                }
            }
        };
    }


    /**
     * 是否有搜索item
     * @param isSearchType
     * @param keyword
     */
    public void setSearchType(boolean isSearchType,String keyword) {
        this.isSearchType = isSearchType;
        this.keyword=keyword;
    }


    /**
     * 是否有更多专辑
     * @param albumMore
     */
    public void setAlbumMore(boolean albumMore) {
        isHaveMoreAlbum = albumMore;
    }

    /**
     * 故事列表是否为空
     * @param storyListStatus
     */
    public void setStoryListStatus(final boolean storyListStatus) {
        isStoryListEmpty = storyListStatus;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, StoryAblumRecommendSection item) {
        // Only the text before the first ";" is shown, so a header "Title;12" displays "Title".
        // item.header must not be null.
        TextView headerTextView=helper.getView(R.id.header);
        headerTextView.setText(item.header.split(";")[0]);
        RelativeLayout headLayout=helper.getView(R.id.fuhe_real_head_layout);

        // The back-to-home icon is hidden on every header, whatever branch follows.
        helper.getView(R.id.iv_header).setVisibility(View.GONE);  //首先都不显示回到首页

        // The TAGSUM header marks that an album section exists and hides the count, divider and
        // look-more entry. The listener is cleared so a recycled holder cannot keep a look-more
        // click.
        if (item.header.equals(TagStoryListActivity.TAGSUM) ){
            bexistAblum = true;
            headLayout.setVisibility(View.VISIBLE);
            helper.getView(R.id.header_end).setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(null);
        } else {
            //故事列表为空  且有更多专辑的情形   直接显示更多专辑入口  不显示故事头布局
            if (isStoryListEmpty && bexistAblum && isHaveMoreAlbum){
                helper.getView(R.id.fuhe_real_head_layout).setVisibility(View.GONE);
                helper.getView(R.id.linexxx).setVisibility(View.GONE);
                helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
                helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreAblumListActivity.startActivity(getContext(),mTagBean,isSearchType,keyword);
                    }
                });
            }else {
                helper.getView(R.id.fuhe_real_head_layout).setVisibility(View.VISIBLE);
                helper.getView(R.id.header_end).setVisibility(View.VISIBLE);
                TextView tv = (TextView)helper.getView(R.id.header_end);
                // The second split part is the count. If the header splits into a title and "12",
                // the text becomes "共12个" followed by TAGONE. With no second part the text is
                // cleared.
                String[] strings = item.header.split(TagStoryListActivity.TAGDIVDER);
                if(strings.length>1){
                    tv.setText("共"+strings[1]+"个"+TagStoryListActivity.TAGONE);
                }else{
                    tv.setText("");
                }

                //同样是 存在专辑和有更多专辑条件
                if (bexistAblum && isHaveMoreAlbum){
                    helper.getView(R.id.linexxx).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
                    helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MoreAblumListActivity.startActivity(getContext(),mTagBean,isSearchType,keyword);
                        }
                    });
                }else {
                    helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
                    helper.getView(R.id.linexxx).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Set true in convertHead and never reset in this class, so it stays true for the life of the
     * adapter.
     */
    boolean   bexistAblum=false;

    /**
     * A null list is ignored. A single id and the loop take the same path, each id handled
     * separately.
     */
    public void notifyItemChangeBuyed(List<Integer> productList) {
        if (productList!=null){
            if (productList.size() == 1){
                notifyItemChangeBuyed(productList.get(0));
            } else {
                for (int i=0;i<productList.size();i++){
                    notifyItemChangeBuyed(productList.get(i));
                }
            }
        }
    }

    /**
     * Scans the data in order and stops at the first "01" row whose product id matches, so only
     * one row per id is updated. It marks both the bean and the product as bought so convert hides
     * the buy button. The position is offset by adapter header views: data index 3 with one header
     * gives notifyItemChanged(4).
     */
    public void notifyItemChangeBuyed(int productid) {
        for (int i = 0;i<getData().size();i++){
            StoryAblumRecommendSection section = getData().get(i);
            if (section!=null && section.t!=null){
                StoryAblumRecommend rec = section.t;
                if (rec.ablumvalue!=null){
                    String feetype = rec.ablumvalue.getFeetype();
                    CommonProductsBean product =  rec.ablumvalue.getProduct();
                    if ("01".equals(feetype) && product!=null && product.getProductid()==productid){
                        rec.ablumvalue.setAlreadybuy(1);
                        product.setAlreadybuy(1);
                        notifyItemChanged(i+getHeaderLayoutCount());

                        return;
                    }

                } else if (rec.storyvalue!=null){
                    String feetype = rec.storyvalue.getFeetype();
                    CommonProductsBean product =  rec.storyvalue.getProduct();
                    if ("01".equals(feetype) && product!=null && product.getProductid()==productid){
                        rec.storyvalue.setAlreadybuy(1);
                        product.setAlreadybuy(1);
                        notifyItemChanged(i+getHeaderLayoutCount());

                        return;
                    }
                }
            }

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryAblumRecommendSection item) {
        // iv_state and progressBar, used below, are inherited from the base class. Calling super
        // first lets it bind its part before this method changes their state.
        super.convert(helper, item);
        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);
        seed_icon = helper.getView(R.id.seed_icon);
        storyName = helper.getView(R.id.seed_name);
        tv_show_time = helper.getView(R.id.tv_show_time);
        tv_show_count = helper.getView(R.id.tv_show_count);
        relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);
        updateDescTv = helper.getView(R.id.tv_shoulu);
        buyBtn = helper.getView(R.id.bt_buy);

        // Registers these ids for the child-click callback. Story rows also give iv_state its own
        // OnClickListener further down.
        helper.addOnClickListener(R.id.iv_state);
        helper.addOnClickListener(R.id.bt_buy);


        StoryAblumRecommend bean = item.t;
        if (bean!=null) {

            if (bean.storyvalue!=null){
                // INVISIBLE rather than GONE keeps the subtitle's space, so rows stay the same
                // height.
                if (TextUtils.isEmpty(bean.storyvalue.getSubhead())){
                    helper.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
                }else {
                    helper.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                    ((TextView)helper.getView(R.id.seed_name_sub)).setText(bean.storyvalue.getSubhead());
                }
                StoryBean data = bean.storyvalue;
                // The StoryBean tag is what innerItemListener reads on a tap.
                helper.getConvertView().setTag(data);
                // Stories that share a voice URL overwrite each other here, leaving only the last
                // bound holder.
                mViewHolderArray.put(data.getVoiceurl(),helper);
                //封面图
                if(!TextUtils.isEmpty(data.getIconurl())){
                    seed_icon.setImageURI(Uri.parse(data.getIconurl()));
                }
                storyName.setText(data.getStoryname());
                tv_show_time.setText(CommonUtils.getDuration(data.getDuration()));
                // A play count of zero or less hides the whole count block.
                if(data.getPlaycount()>0){
                    relativeLayout_show_count.setVisibility(View.VISIBLE);
                    tv_show_count.setText(CommonUtils.playcountExchange((data.getPlaycount())));
                }else{
                    relativeLayout_show_count.setVisibility(View.GONE);
                }

                String albumName = data.getAblumname();
                if(TextUtils.isEmpty(albumName)) {
                    updateDescTv.setVisibility(View.GONE);
                }else{
                    updateDescTv.setVisibility(View.VISIBLE);
                    updateDescTv.setText(albumName);
                    // Story rows show the album name in grey, while album rows show update text in
                    // orange.
                    updateDescTv.setTextColor(Color.parseColor("#9b9b9b"));
                }

                helper.itemView.setTag(data);
                // Tagging iv_state and progressBar with the story lets their click and progress
                // handling find the bean without a position.
                iv_state.setTag(data);
                progressBar.setTag(data);

                //下载或播放按钮
                ylcDownloadState(helper,data.getVoiceurl());
                // Fee type "01" shows the VIP badge. The badge image is loaded only when a badge
                // URL is stored in PrefStore.
                if("01".equals(data.getFeetype())){//vip皮肤
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    if(!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }
                    final CommonProductsBean product = data.getProduct();
                    if(product!=null) {
                        if(product.isAlreadybuyed()){//已购买
                            iv_state.setClickable(true);
                            buyBtn.setVisibility(View.GONE);

                        }else {//待购买
                            // Unbought stories hide the state icon and disable it. The buy button
                            // shows the price and carries the product, which the bt_buy click
                            // reads.
                            iv_state.setVisibility(View.INVISIBLE);
                            iv_state.setClickable(false);
                            buyBtn.setVisibility(View.VISIBLE);
                            buyBtn.setText(product.getStringRealityprice());
                            buyBtn.setTag(product);
                        }
                    }else {
                        buyBtn.setVisibility(View.GONE);
                        buyBtn.setTag(null);
                    }
                }else{//非vip皮肤
                    tv_ablum_flag.setVisibility(View.GONE);
                    // A VIP story whose product is null keeps its previous clickable state from
                    // the recycled holder; its buy button is hidden.
                    iv_state.setClickable(true);
                    buyBtn.setVisibility(View.GONE);

                }
                // The story is read from the tag at click time. Logged-out users go to login, and
                // logged-in users get an analytics event and a download task for that story.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StoryBean tag = (StoryBean)v.getTag();
                        if (DiantiApplication.isLogined()){

                            if(tag!=null){
                                //点击下载的埋点
                                AnalysisBehaviorPointRecoder.tag_download(tag.getStoryname());
                            }
                            addDownloadTask(tag,myFileDownloadListener);

                        }else{
                            LoginChooseActivity.startActivity(getContext());

                        }
                    }
                });

                helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time);

            }else if (bean.ablumvalue!=null) {
                //副标题
                if (TextUtils.isEmpty(bean.ablumvalue.getSubhead())){
                    helper.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
                }else {
                    helper.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                    ((TextView)helper.getView(R.id.seed_name_sub)).setText(bean.ablumvalue.getSubhead());
                }
                // Album rows never show a play count.
                relativeLayout_show_count.setVisibility(View.GONE);
                AblumBean data = bean.ablumvalue;
                // The AblumBean tag sends a row tap to the album branch of innerItemListener.
                helper.getConvertView().setTag(data);

                String lastupdatetxt = data.getLastupdatedesc();
                if(TextUtils.isEmpty(lastupdatetxt)){
                    updateDescTv.setVisibility(View.GONE);
                }else {
                    updateDescTv.setVisibility(View.VISIBLE);
                    updateDescTv.setText(lastupdatetxt);
                    updateDescTv.setTextColor(Color.parseColor("#ffac2d"));
                }

                // Same badge rule as stories. Here an unbought product hides the state icon, and a
                // bought or missing product shows it.
                if("01".equals(data.getFeetype())){//vip皮肤
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    if(!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }
                    final CommonProductsBean product = data.getProduct();
                    if(product!=null) {
                        if(product.isAlreadybuyed()){//已购买
                            iv_state.setVisibility(View.VISIBLE);
                            buyBtn.setVisibility(View.GONE);

                        }else {//待购买
                            iv_state.setVisibility(View.INVISIBLE);
                            buyBtn.setVisibility(View.VISIBLE);
                            buyBtn.setText(product.getStringRealityprice());
                            buyBtn.setTag(product);
                        }
                    }else {
                        iv_state.setVisibility(View.VISIBLE);
                        buyBtn.setVisibility(View.GONE);
                        buyBtn.setTag(null);
                    }
                }else{//非vip皮肤
                    tv_ablum_flag.setVisibility(View.GONE);
                    iv_state.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);

                }
                // Album rows always turn the state icon into a plain arrow, make it non-clickable
                // and hide the progress bar, whatever the purchase state.
                iv_state.setImageResource(R.drawable.icon_arrow_right);
                iv_state.setClickable(false);
                progressBar.setVisibility(View.GONE);


                // As in the story branch, the album icon URL is parsed only when it is not empty.
                if (!TextUtils.isEmpty(data.getIconurl())) {
                    seed_icon.setImageURI(Uri.parse(data.getIconurl()));
                }
                storyName.setText(data.getAblumname());
                // The story count is shown where stories show duration: 8 becomes "8个" followed by
                // TAGONE.
                tv_show_time.setText(data.getStorycount()+"个"+ TagStoryListActivity.TAGONE);

                helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);
            }
        }

    }

    /**
     * 跳转到播放
     * @param itemData
     */
    private void toPlayStroy(StoryBean itemData) {
        // The play queue holds the non-VIP stories and the bought VIP ones in list order, so a tapped
        // bought VIP story is found in it.
        List<StoryAblumRecommendSection> data = getData();
        // With null or empty data, nothing plays and no page opens.
        if (data != null && data.isEmpty() == false) {
            ArrayList<StoryBean> storyList = new ArrayList<>();
            for (int i = 0; i < getData().size(); i++) {
                StoryAblumRecommendSection section = getData().get(i);
                StoryAblumRecommend storyAblumRecommend = section.t;
                if (storyAblumRecommend != null && storyAblumRecommend.storyvalue != null) {
                    String feeType = storyAblumRecommend.storyvalue.getFeetype();
                    CommonProductsBean product = storyAblumRecommend.storyvalue.getProduct();
                    // Keeps stories whose fee type is not "01", plus "01" stories whose product is
                    // bought. Unbought or product-less VIP stories are left out.
                    if (!"01".equals(feeType) || (product != null && product.isAlreadybuyed())) {
                        storyList.add(storyAblumRecommend.storyvalue);
                    }
                }
            }
            // If no story can play, the method returns before touching the playback state.
            if (storyList.size()==0) return;
            // Stays -1 if the tapped story id is not in the queue, and that value is passed to
            // setPlayFrom as is. For rows [free A, unbought VIP B, free C], tapping C gives queue
            // [A, C] and index 1.
            int startPlayIndex=-1;
            for (int i=0;i<storyList.size();i++){
                if (storyList.get(i).getStoryid() == itemData.getStoryid()){
                    startPlayIndex = i;
                    break;
                }
            }

            // The album is cleared and the tag name set as the title before the list and start
            // index, and play is called last. The playing page then opens.
            PlayingControlHelper.setAblumBean(null);
            PlayingControlHelper.setTitle(tagName);
            PlayingControlHelper.setPlayingList(storyList);
            PlayingControlHelper.setPlayFrom(startPlayIndex);
            PlayingControlHelper.play(getContext());

            //跳转播放页
            CommonUtils.startActivity(StoryPlayingActivity.class,getContext());
        }
    }
}
