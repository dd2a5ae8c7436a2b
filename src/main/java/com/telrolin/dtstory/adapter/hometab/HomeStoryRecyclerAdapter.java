/*
 * Binds the home tab's mixed feed list: each StoryCustomShowItem reports a type code, and convert
 * fills the matching row layout from the item's advert, listen item, nested item list or section
 * title. Rows with a horizontal strip get a nested RecyclerView, which is also stored in map under
 * the contentid of the strip's first item so that purchase refreshes can update a single cell
 * inside it. During binding, views are tagged with the data they show (beans, products, adverts,
 * the row item, the row's story list). The click handlers in innerItemListner read those tags back
 * to open pages, play audio, close adverts or send analytics events. The notifyItemChange* methods
 * are called from outside to re-bind rows after playback, unlock or purchase changes, adding the
 * header count to each data index.
 */
package com.telrolin.dtstory.adapter.hometab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.PlayingArticle;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryCustomShowItem;
import com.telrolin.dtstory.bean.StoryLayoutAdver;
import com.telrolin.dtstory.bean.StoryLayoutItem;
import com.telrolin.dtstory.bean.ZTspecial;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.fragment.HomeStoryFragment;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.LayoutStoryListActivity;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.XiaozhishiMoreListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.login.activity.TagSelectActivity;
import com.telrolin.dtstory.pages.mybuyed.MyBuyedActivity;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.special.SpecialActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.pages.web.CommonWebviewActivity;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.HuanyiHuanUtil;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.ZhishikaUtil;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each item's own type code picks the row layout, so every code an item reports must be one of
 * those registered in the constructor for convert's switch to bind it.
 */
public class HomeStoryRecyclerAdapter extends BaseMultiItemQuickAdapter<StoryCustomShowItem, BaseViewHolder> {

    /**
     * This field and the view fields below it are overwritten by every buildUI call with the views
     * of the row being bound. They therefore hold only the most recently bound row's views and are
     * not a per-row cache.
     */
    public SimpleDraweeView main_img;// 首页的简图
    public TextView st_title;// 题目标题
    public TextView st_subtitle;// 题目子标题
    public SimpleDraweeView tv_flag;// vip标签
    public TextView tv_count;// 总数量
    private TextView vipPriceTv;// VIP价格
    private TextView huaPriceTv;// 原价
    private TextView tv_lastdesc;// 最近更新

    private View iv_toright;// 右边箭头
    /**
     * Keyed by the contentid of a nested list's first item; filled when type 104 and 105 rows bind
     * and read by notifyItemChangeBuyed. If two rows start with the same contentid, the row bound
     * later replaces the earlier entry.
     */
    public Map<Integer,RecyclerView> map=new HashMap<>();// 记录需要后期更稳定的ui刷新
    /**
     * Copied from item.lock each time a type 107 row binds. The play, card and knowledge-text
     * click handlers read this field to decide whether to open the unlock page, so with several
     * such rows the last one bound decides.
     */
    private boolean bXiaozhishiLock=true;

    /**
     * Null data means the list starts empty until data is supplied. Each addItemType pairs a type
     * code with a layout. Types 104 and 105 share one layout and differ only in how convert fills
     * it. The fragment argument is not kept.
     */
    public HomeStoryRecyclerAdapter(HomeStoryFragment fragment) {
        super(null);
        addItemType(200, R.layout.item_home_storyablum_recommend_title);
        addItemType(202, R.layout.item_home_storyablum_recommend_huanyihuan);
        addItemType(201, R.layout.item_home_storyablum_recommend_adver);

        addItemType(100, R.layout.item_home_storyablum_recommend);
        addItemType(101, R.layout.item_home_storyablum_recommend_a1);
        addItemType(102, R.layout.item_home_storyablum_recommend_a2);
        addItemType(103, R.layout.item_home_storyablum_recommend_a3);
        addItemType(104, R.layout.item_home_storyablum_recommend_list);

        addItemType(105, R.layout.item_home_storyablum_recommend_list);
        addItemType(107, R.layout.item_home_storyablum_recommen_knowledge);
    }

    /**
     * Returns the context held by the base adapter. The direct-purchase handler casts it to
     * Activity, so the adapter must be attached to a list whose context is an Activity for that
     * path.
     */
    public Context getContext() {
        return this.mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryCustomShowItem item) {
        switch (helper.getItemViewType()) {
            case 201:
                 // 广告
                 SimpleDraweeView draweeView = helper.getView(R.id.main_img);
                // Animated covers start playing as soon as they load, without a tap.
                draweeView.setController(Fresco.newDraweeControllerBuilder().setUri(item.adver.coverurl).setAutoPlayAnimations(true).build());
                ImageView closeimage = helper.getView(R.id.iv_close_ad);
                // allowclose 0 hides the close button. Any other value shows it and stores the
                // advert on it, because the iv_close_ad child click reads the advert back from
                // that tag.
                if(item.adver.allowclose==0){
                    closeimage.setVisibility(View.GONE);
                }else{
                    closeimage.setTag(item.adver);
                    closeimage.setVisibility(View.VISIBLE);
                }

                // With a null row tag, onSimpleItemClick matches no branch, so allowclick 0 makes
                // tapping the advert do nothing. Otherwise the tap reaches the advert branch and
                // jumps to the advert's target.
                if(item.adver.allowclick==0){
                    helper.itemView.setTag(null);
                }else{
                    helper.itemView.setTag(item.adver);
                }
                helper.addOnClickListener(R.id.iv_close_ad);
                break;
            case 202:
                // 换一换点击
                helper.addOnClickListener(R.id.view_huanyihuan);
                // 标签点击
                helper.addOnClickListener(R.id.view_choose_biaoqian);

                // Both buttons carry the row item so the child-click handler knows which section
                // they belong to.
                helper.getView(R.id.view_huanyihuan).setTag(item);
                helper.getView(R.id.view_choose_biaoqian).setTag(item);

                // While HuanyiHuanUtil reports the float's show count is not over, the tag float
                // is shown the first time this row binds for a logged-in user with no interest
                // flag set. bInitInterest then blocks repeats and startTenMinites is called. On
                // later binds the float is hidden, unless the ten-minute flag is going for a
                // logged-in user, in which case its visibility is left as it was.
                if(!HuanyiHuanUtil.isinterestFloatShowCountOver()){
                    // 标签是否悬浮显示
                    if(!DiantiApplication.bInitInterest&&DiantiApplication.isLogined()&&!DiantiApplication.isInterestFlagSet()){
                        LogUtil.e("44444444444444444444444444444");
                        DiantiApplication.bInitInterest=true;
                        helper.getView(R.id.view_biaoqian_float).setVisibility(View.VISIBLE);
                        DiantiApplication.startTenMinites();
                    }else{
                        if(!(DiantiApplication.isTenMinitesGoing &&DiantiApplication.isLogined())){
                            LogUtil.e("sdfsdfsdfsdfsdfsfsfsf!!!!!!!!!!!!!");
                            helper.getView(R.id.view_biaoqian_float).setVisibility(View.GONE);
                        }
                    }
                }else{
                    helper.getView(R.id.view_biaoqian_float).setVisibility(View.GONE);
                }
                break;
            case 107:
                // Refreshes the shared lock flag before any child view is tagged, so clicks on
                // this row see this item's lock state as long as no other type 107 row binds
                // afterwards.
                bXiaozhishiLock=item.lock;
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.simple_XZS_lockplay);
                View view_zhishika = helper.getView(R.id.img_zhishika);
                // showmore 1 shows the more button tagged with the item. Otherwise the button is
                // hidden and its listener and tag are cleared, so a recycled row cannot act on the
                // previous item.
                if (item.showmore == 1) {
                    helper.getView(R.id.view_more).setVisibility(View.VISIBLE);
                    helper.addOnClickListener(R.id.view_more);
                    helper.getView(R.id.view_more).setTag(item);
                }else{
                    helper.getView(R.id.view_more).setVisibility(View.GONE);
                    helper.getView(R.id.view_more).setOnClickListener(null);
                    helper.getView(R.id.view_more).setTag(null);
                }
                // Fills the four text slots and returns the story entries among them in display
                // order. That list is what the play button plays and what isComeOutOfxzs compares
                // against the player's list.
                List<StoryBean> storyList = dealWithZXS4ItemClick(helper, item);
                // 小知识播放
                helper.addOnClickListener(R.id.simple_XZS_lockplay);
                // 1 图片用于区分锁 和播放状态
                helper.getView(R.id.simple_XZS_lockplay).setTag(item);
                //  2 列表
                helper.getView(R.id.simple_XZS_lockplay).setTag(R.id.ks_xiaozhishi_list,storyList);
                // 3 日期
                ((TextView)helper.getView(R.id.date_XZS_view)).setText(""+item.lasterupdatedateformat);
                //   4 标签
                TextView tv_title = helper.getView(R.id.xiaozhishi_logo);
                tv_title.setText("" + item.title);
                // 小知识播放结束
                if(item.lock){
                    FrescoUtils.bindFrescoFromResource(simpleDraweeView,R.drawable.xzs_lock);
                }else{
                    if(MusicServiceUtil.getCurrentPlayState() != 3){
                        FrescoUtils.bindFrescoFromResource(simpleDraweeView,R.drawable.xzs_toplaystart);
                    }else{
                        // 播放 显示
                        if(isComeOutOfxzs(storyList)){
                            FrescoUtils.bindFrescoFromResource(simpleDraweeView,R.drawable.xzs_toplaypause);
                        }else{
                            FrescoUtils.bindFrescoFromResource(simpleDraweeView,R.drawable.xzs_toplaystart);
                        }
                    }
                }
                // The card button appears only when the item has a column card and is unlocked.
                // Both hidden cases also clear the listener and tag.
                if(item.bHascolumncard){
                    // 小知识卡片处理
                    if(!item.lock){
                        view_zhishika.setVisibility(View.VISIBLE);
                        helper.addOnClickListener(R.id.img_zhishika);
                        helper.getView(R.id.img_zhishika).setTag(item);
                    }else{
                        view_zhishika.setVisibility(View.GONE);
                        view_zhishika.setOnClickListener(null);
                        helper.getView(R.id.img_zhishika).setTag(null);
                    }
                }else{
                    view_zhishika.setVisibility(View.GONE);
                    view_zhishika.setOnClickListener(null);
                    helper.getView(R.id.img_zhishika).setTag(null);
                }
                break;
            // The layout manager and the big adapter are created only the first time a recycled
            // view binds; later binds just replace the data. With no nested items, the adapter
            // keeps the data of the row it showed before and map is left untouched.
            case 105:
                RecyclerView recyclerViewBig = helper.getView(R.id.home_vip_recycler_view);
                if (recyclerViewBig.getLayoutManager() == null)
                    recyclerViewBig.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                if(recyclerViewBig.getAdapter() == null){
                    recyclerViewBig.setAdapter(new HomeVipListAdapterBig(getContext()));
                }
                if(item.storyLayoutItems != null && item.storyLayoutItems.size() > 0) {
                    ((HomeVipListAdapterBig)recyclerViewBig.getAdapter()).setListData(item.storyLayoutItems);
                    map.put(item.storyLayoutItems.get(0).contentid,recyclerViewBig);
                }
                break;
            case 100:
            case 101:
            case 102:
            case 103:
                buildUI(helper, item);
                break;
            // A new adapter is built on every bind, so a reused view never keeps the other kind of
            // adapter. Layout 8 gets HomeMyBuyListAdapter, which also receives the layout, its
            // index, the title and layoutid; every other layout gets the small VIP adapter. No
            // adapter is set when the nested list is empty.
            case 104:
                RecyclerView recyclerView = helper.getView(R.id.home_vip_recycler_view);
                if (recyclerView.getLayoutManager() == null)
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                if(item.storyLayoutItems != null && item.storyLayoutItems.size() > 0) {
                    if (item.layout == 8) {
                        HomeMyBuyListAdapter adapter = new HomeMyBuyListAdapter(getContext());
                        adapter.setListData(item.storyLayoutItems, item.layout, item.layoutIndex, item.title, item.layoutid);
                        recyclerView.setAdapter(adapter);
                    } else {
                        HomeVipListAdapterSmall adapter = new HomeVipListAdapterSmall(getContext());
                        adapter.setListData(item.storyLayoutItems);
                        recyclerView.setAdapter(adapter);
                    }
                    map.put(item.storyLayoutItems.get(0).contentid, recyclerView);
                }
                break;
            case 200:
                // The divider is hidden only for the item found first in the data; indexOf
                // compares with equals and scans the list on each bind.
                if(0 == getData().indexOf(item)){
                    helper.getView(R.id.titleline).setVisibility(View.GONE);
                }else {
                    helper.getView(R.id.titleline).setVisibility(View.VISIBLE);
                }
                RelativeLayout rlLayout = helper.getView(R.id.title_line_ofbottom_layout);
                // An empty or null title hides the whole title bar, including the more button, and
                // leaves its click target unregistered for this bind.
                if (TextUtils.isEmpty(item.title)) {
                    rlLayout.setVisibility(View.GONE);
                } else {
                    rlLayout.setVisibility(View.VISIBLE);
                    helper.addOnClickListener(R.id.view_more);
                    TextView textView1 = helper.getView(R.id.t1);
                    textView1.setText(item.title);

                    TextView textView2 = helper.getView(R.id.t2);
                    // The subtitle is a list of strings, turned into one line by
                    // CommonUtils.listToString; a null or empty list hides the line.
                    if (item.subtitle != null && item.subtitle.size() != 0) {
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText(CommonUtils.listToString(item.subtitle));
                    } else {
                        textView2.setVisibility(View.GONE);
                    }

                    // Layout 8 shows the iconfont_quanbu_arrow text and other layouts show
                    // iconfont_more_arrow. The tag is set even when the button is hidden, because
                    // the view_more child click reads the item from it.
                    if (item.showmore == 1) {
                        if (item.layout == 8) {
                            ((TextView) helper.getView(R.id.view_more)).setText(getContext().getString(R.string.iconfont_quanbu_arrow));
                        } else {
                            ((TextView) helper.getView(R.id.view_more)).setText(getContext().getString(R.string.iconfont_more_arrow));
                        }
                        helper.getView(R.id.view_more).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.view_more).setVisibility(View.GONE);
                    }
                    helper.getView(R.id.view_more).setTag(item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only title and lockUrl reach the web page; the content id does not affect where it goes.
     */
    private void tempUnlock(int contentId, String title, String lockUrl) {
        CommonWebviewActivity.startActivity(getContext(),title,lockUrl);
    }

    /**
     * Row taps are resolved by the type of the row view's tag. Child taps are resolved by the id
     * of the clicked view, whose tags were set during binding.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The tag is set by buildUI (story, album or special) or by the advert branch of
            // convert. A null tag or any other type leaves the tap with no effect.
            Object object = view.getTag();
            if (object != null && object instanceof StoryBean) {
                StoryBean storyBean = (StoryBean) object;
                // A feetype of exactly "01" opens the product detail through
                // alreadyPurchasedStoryClick. Any other value, null included, goes through
                // CommonNetRepUtil.clickStory.
                if ("01".equals(storyBean.getFeetype())) {
                     // 付费的点击
                    alreadyPurchasedStoryClick(storyBean);
                } else {
                     // 免费的点击
                    clickStory(storyBean);
                }
                // 头部信息埋点
                StoryCustomShowItem dst = getData().get(position);
                // The analytics payload combines the row's layout data with the story id. It is an
                // empty string when the row has no listenItem.
                AnalysisBehaviorPointRecoder.home_story_abulm(getStorysisJsonText(dst, storyBean));
            } else if (object != null && object instanceof AblumBean) {
                AblumBean ablumBean = (AblumBean) object;
                String feetype = ablumBean.getFeetype();
                CommonProductsBean product = ablumBean.getProduct();
                // Feetype "01" opens the product detail only when the album has a product;
                // otherwise the tap opens nothing but is still recorded below. Any other feetype
                // opens the album list.
                if ("01".equals(feetype)) {
                    // 付费进入商品详情
                     if(product != null)
                        VipProductDetailActivity.startActivity(getContext(), product, null,"home");
                } else {
                    // 免费进入合辑详情
                    SystemAblumListActivity.startActivity(getContext(), ablumBean);
                }
                // 头部信息埋点
                StoryCustomShowItem dst = getData().get(position);
                AnalysisBehaviorPointRecoder.home_story_abulm(getAblumsisJsonText(dst, ablumBean));
            } else if (object != null && object instanceof ZTspecial) {
                // 专题进入
                ZTspecial ztSpecial = (ZTspecial) object;
                // Only a positive special id opens the special page; otherwise the tap does
                // nothing.
                if (ztSpecial != null && ztSpecial.id > 0)
                    SpecialActivity.startActivity(getContext(), ztSpecial.id);
            } else if (object != null && object instanceof StoryLayoutAdver) {
                // 广告位的点击
                StoryLayoutAdver adver = (StoryLayoutAdver) object;
                if (adver == null)
                    return;
                // 一次性广告记录点击时间
                boolean bd = adver.disposable == 1 ? true : false;
                // For disposable adverts (disposable 1), the click time in milliseconds is saved
                // under the advert id as key before the analytics event and the jump.
                if (bd) {
                    SPUtils.put(""+adver.adverid, System.currentTimeMillis());
                }

                // 埋点
                AnalysisBehaviorPointRecoder.home_ad(getAdverJsonText(adver));
                // 页面跳转
                KaishuJumpUtils.homeFlowerAdaverJump(getContext(), adver);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Logged-in users get TagSelectActivity with is_from_first_guide set to false;
            // everyone else is sent to the login chooser.
            if (view.getId() == R.id.view_choose_biaoqian) {
                // 兴趣点击
                if (DiantiApplication.isLogined()) {
                    Intent intent = new Intent(getContext(), TagSelectActivity.class);
                    intent.putExtra("is_from_first_guide",false);
                    getContext().startActivity(intent);
                }else{
                    LoginChooseActivity.startActivity(getContext());
                }

            } else if (view.getId() == R.id.view_huanyihuan) {// 换一换点击
                 // 获取点击的对象
                 StoryCustomShowItem clickItem = (StoryCustomShowItem)view.getTag();
                 if(clickItem == null)
                    return;
                 // 获取已经存下来的数据
                 List<StoryCustomShowItem> fore = HuanyiHuanUtil.getFore();
                 // The four rows to replace are taken to sit directly above the clicked button.
                 // For example, position 9 gives firstPos 5, and rows 5 to 8 are swapped for the
                 // cached list. subList is a view, so clear and addAll edit getData itself. The
                 // range of 5 covers the four rows plus the button row.
                 int firstPos = position - 4;
                 if(fore != null && firstPos >= 0){ // 刷新本地加载好的数据
                     List<StoryCustomShowItem> sub = getData().subList(firstPos,position);
                     sub.clear();
                     sub.addAll(fore);
                     notifyItemRangeChanged(firstPos,5);
                 }else { // 无数据的刷新
                      // With no cached list, or fewer than four rows above, a network reload is
                      // flagged and requested from HuanyiHuanUtil with firstPos, which can be
                      // negative here.
                      HuanyiHuanUtil.bNetJubushuaxin = true;
                      // 重新加载
                      HuanyiHuanUtil.getCainiLikeListData(getData(),clickItem,firstPos);
                 }
            } else if (view.getId() == R.id.view_more) {
                // 是否展示全部
                StoryCustomShowItem item = (StoryCustomShowItem) view.getTag();
                if (item.layout == 8&&DiantiApplication.isLogined()) {
                    CommonUtils.startActivity(MyBuyedActivity.class,getContext());
                    return;
                } else if (item.layoutid > 0) {
                    if(item.nextpoint == 0){
                        if(item.contentId > 0){ // 小知识
                            if(DiantiApplication.isLogined()) {
                                AnalysisBehaviorPointRecoder.v350ylc_zhishi_more_click(item.contentId,CommonUtils.longToTimeNotHour(item.lasterupdatedate));
                                if(item.lock){
                                    // 锁定时跳转去解锁
                                    tempUnlock(item.contentId,item.title,item.lockurl);
                                }else
                                    XiaozhishiMoreListActivity.startActivity(getContext(),item.contentId,item.title,true); // 更多小知识
                            }else{
                                LoginChooseActivity.startActivity(getContext());
                            }
                        }else {
                            LayoutStoryListActivity.startActivity(getContext(), item.layoutid, item.title,"");
                        }
                    }else { // 跳转到商品点更多的vip商品列表
                        // Returning here also skips the more-click analytics event; a layoutid of
                        // 0 or less still records it.
                        if(!CommonUtils.isNetworkAvailable()){ // 无网络不跳转
                            return;
                        }

                        CommonUtils.startActivity(AllVipProductActivity.class,getContext());
                    }
                }
                AnalysisBehaviorPointRecoder.home_more(getMoreJsonText(item));
            } else if (view.getId() == R.id.iv_close_ad) {
                 // 获取item
                StoryLayoutAdver adver = (StoryLayoutAdver)view.getTag();
                 if(adver == null) return;
                 // 不再接受广告
                 if(DiantiApplication.isLogined())
                     SPUtils.put("adforbid"+adver.adverid+"uid"+DiantiApplication.getMasterUser().getUserid(),true);
                 else
                     SPUtils.put("adforbid"+adver.adverid,true);
                 // 删掉item
                 getData().remove(position);
                 notifyDataSetChanged();
                 // 广告关闭统计
                 AnalysisBehaviorPointRecoder.home_ad_close(getAdverJsonText(adver));
            } else if (view.getId() == R.id.realityprice_tv) {
                 // 实价点击 的直接购买
                 CommonProductsBean commonProductsBean = (CommonProductsBean)view.getTag();
                 if(commonProductsBean != null) {
                     if(commonProductsBean.isAlreadybuyed()){
                         ToastUtil.showMessage("您已购买啦");
                         return;
                     }

                     if(!DiantiApplication.isLogined()){
                         LoginChooseActivity.startActivity(getContext());
                         return;
                     }

                     PayUiUtils.paySelectSheet((Activity) getContext(), commonProductsBean, R.id.realityprice_tv);
                 }
            } else if(view.getId() == R.id.simple_XZS_lockplay){
                // Login is required first. The day is then marked as listened before the lock
                // check, so a later card claim passes zhishicardShow even if the play tap only led
                // to the unlock page. The analytics flag is true whenever the play state is not 3.
                if(!DiantiApplication.isLogined()){
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                SimpleDraweeView imageView = (SimpleDraweeView)view;
                StoryCustomShowItem showItem = (StoryCustomShowItem)view.getTag();
                if(showItem == null)return;
                // 小知识卡片领取
                zhishicardToListen(showItem.lasterupdatedate);
                if(MusicServiceUtil.getCurrentPlayState() == 3){
                    // 再点击小知识标签
                    AnalysisBehaviorPointRecoder.v350ylc_zhishi_play_click(showItem.contentId,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate),false);
                }else{
                    AnalysisBehaviorPointRecoder.v350ylc_zhishi_play_click(showItem.contentId,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate),true);
                }
                // 播放小知识
                if(bXiaozhishiLock){
                    // 跳转去解锁
                    tempUnlock(showItem.contentId,showItem.title,showItem.lockurl);
                    // 覆盖
                    FrescoUtils.bindFrescoFromResource(imageView,R.drawable.xzs_lock);
                    // 埋点
                    AnalysisBehaviorPointRecoder.v350ylc_zhishi_lock_click(showItem.contentId,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
                } else{
                    List<StoryBean> list = (List<StoryBean>) view.getTag(R.id.ks_xiaozhishi_list);
                    dealWithPlayControl(imageView,list,showItem.title);
                }
            }else if(view.getId() == R.id.img_zhishika){
                // Requires login, and then a listened flag for the item's date. zhishicardShow
                // returns false with a toast when the day has not been played. Past that, locked
                // rows open the unlock page, and unlocked rows request the card only when the date
                // is positive.
                if(!DiantiApplication.isLogined()){
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryCustomShowItem showItem = (StoryCustomShowItem) view.getTag();
                if(showItem == null)
                    return;
                // 小知识卡片领取
                boolean bShow = zhishicardShow(showItem.lasterupdatedate);
                if(!bShow){
                    return;
                }
                AnalysisBehaviorPointRecoder.v350ylc_home_zhishi_card_click(showItem.contentId,true,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
                 if(bXiaozhishiLock){
                     tempUnlock(showItem.contentId,showItem.title,showItem.lockurl);
                     AnalysisBehaviorPointRecoder.v350ylc_zhishi_lock_click(showItem.contentId,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
                 }else{
                     // 生成小知识卡片
                     if(showItem.lasterupdatedate > 0)
                        ZhishikaUtil.requestXZSCardInfo(getContext(),showItem.contentId,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
                     else{
                         ToastUtil.showMessage("系统错误 暂时无法领取");
                     }
                 }
            } else if(view.getId() == R.id.tv_zhishi1 ||
                      view.getId() == R.id.tv_zhishi2 ||
                      view.getId() == R.id.tv_zhishi3 ||
                      view.getId() == R.id.tv_zhishi4){
                // The keyed tag holds either a StoryBean or a PlayingArticle, as set in
                // dealWithZXS4ItemClick, and the branch below depends on which one is present.
                if(!DiantiApplication.isLogined()){
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryCustomShowItem showItem = (StoryCustomShowItem)view.getTag();
                if(showItem == null)return;
                if(bXiaozhishiLock){
                     tempUnlock(showItem.contentId,showItem.title,showItem.lockurl);
                     AnalysisBehaviorPointRecoder.v350ylc_zhishi_lock_click(showItem.contentId,CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
               }else{
                    Object tag = view.getTag(R.id.ks_xiaozhishi_storyarticle);
                    if(tag != null && tag instanceof StoryBean) {
                        StoryBean storyBean = (StoryBean)tag;
                        // The listened flag uses the story's saletime rather than the row date,
                        // and only when saletime is positive.
                        if(storyBean.getSaletime()>0)
                            zhishicardToListen(storyBean.getSaletime());

                        AnalysisBehaviorPointRecoder.v350ylc_zhishi_story_click(storyBean.getStoryid(),"story",CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
                        // 头部信息埋点
                        AnalysisBehaviorPointRecoder.home_story_abulm(getStorysisJsonText(showItem, storyBean));

                        // Playback starts at the tapped story's index in the row's story list,
                        // matched by id. For example, with an article in slot 1 and stories in
                        // slots 2 and 3, tapping slot 3 finds index 1 in the two-story list. An
                        // empty voiceurl shows a toast and plays nothing.
                        List<StoryBean> list = (List<StoryBean>) view.getTag(R.id.ks_xiaozhishi_list);
                        for(int i = 0;i < list.size();i++){
                            StoryBean dst = list.get(i);
                            if(dst.getStoryid() == storyBean.getStoryid()) {
                                if(!TextUtils.isEmpty(storyBean.getVoiceurl())) {
                                    PlayingControlHelper.setAblumBean(null);
                                    PlayingControlHelper.setTitle(showItem.title);
                                    PlayingControlHelper.setPlayingList(list);
                                    PlayingControlHelper.setPlayFrom(i);
                                    PlayingControlHelper.setBelongProductId(-1);
                                    PlayingControlHelper.play(getContext());
                                }else{
                                    ToastUtil.showMessage("音频链接为空");
                                }
                                break;
                            }
                        }
                    }else{ // 播放文档
                        // Reads the same keyed tag again; an article opens its audio document by
                        // articleid, and any other value does nothing.
                        tag = view.getTag(R.id.ks_xiaozhishi_storyarticle);
                        if(tag != null && tag instanceof PlayingArticle){
                            PlayingArticle playingArticle = (PlayingArticle)tag;
                            AnalysisBehaviorPointRecoder.v350ylc_zhishi_story_click(playingArticle.articleid,"article",CommonUtils.longToTimeNotHour(showItem.lasterupdatedate));
                            CommonUtils.getAudioDocument(getContext(),playingArticle.articleid);
                        }
                    }
               }
            }
        }
    };

    /**
     * Slot i shows entry i when that entry is a story or an article with its bean present; other
     * entries and entries past four hide their slot and clear its tags. Every story slot stores
     * the same returnlist object, so once the loop ends each one sees all the stories in the row.
     * With no entries at all, the slots keep the state of their previous bind.
     */
    private ArrayList<StoryBean> dealWithZXS4ItemClick(BaseViewHolder helper,StoryCustomShowItem item) {
        TextView tv_zhishi1 = helper.getView(R.id.tv_zhishi1);// 小知识1
        TextView tv_zhishi2 = helper.getView(R.id.tv_zhishi2);// 小知识2
        TextView tv_zhishi3 = helper.getView(R.id.tv_zhishi3);// 小知识3
        TextView tv_zhishi4 = helper.getView(R.id.tv_zhishi4);// 小知识4
        List<TextView> list = new ArrayList<>();
        list.add(tv_zhishi1);
        list.add(tv_zhishi2);
        list.add(tv_zhishi3);
        list.add(tv_zhishi4);
        ArrayList<StoryBean> returnlist = new ArrayList<>();
        if (item.storyLayoutItems != null && item.storyLayoutItems.size() > 0) {
            List<StoryLayoutItem> storyLayoutItems = item.storyLayoutItems;
            for (int i = 0; i < list.size(); i++) {
                if (i < storyLayoutItems.size()) {
                    list.get(i).setVisibility(View.VISIBLE);
                    StoryLayoutItem dst = storyLayoutItems.get(i);
                     if("story".equals(dst.contenttype)&&dst.story != null){
                         list.get(i).setText(dst.story.getStoryname());
                         returnlist.add(dst.story);
                         // The slot whose story id equals MusicServiceUtil's voice id is marked
                         // selected, so the story in the player is highlighted.
                         if(dst.story.getStoryid() == MusicServiceUtil.getVoiceId()){
                             list.get(i).setSelected(true);
                         }else{
                             list.get(i).setSelected(false);
                         }
                         list.get(i).setTag(item);
                         list.get(i).setTag(R.id.ks_xiaozhishi_list,returnlist);
                          // 回写题目对象
                         list.get(i).setTag(R.id.ks_xiaozhishi_storyarticle,dst.story);
                     }else if("article".equals(dst.contenttype)&&dst.article != null){
                         // Article slots show the name, two spaces and the content id, are never
                         // selected, and carry no story list.
                         list.get(i).setText(dst.article.articlename+"  "+dst.contentid);
                         list.get(i).setSelected(false);
                         list.get(i).setTag(item);
                         list.get(i).setTag(R.id.ks_xiaozhishi_list,null);
                         list.get(i).setTag(R.id.ks_xiaozhishi_storyarticle,dst.article);
                     }else{
                         list.get(i).setVisibility(View.GONE);
                         list.get(i).setTag(null);
                         list.get(i).setTag(R.id.ks_xiaozhishi_list,null);
                         list.get(i).setTag(R.id.ks_xiaozhishi_storyarticle,null);
                     }
                } else {
                    list.get(i).setVisibility(View.GONE);
                    list.get(i).setTag(null);
                    list.get(i).setTag(R.id.ks_xiaozhishi_list,null);
                    list.get(i).setTag(R.id.ks_xiaozhishi_storyarticle,null);
                }
            }
        }

        // The four listeners are registered on every bind, including for hidden slots.
        helper.addOnClickListener(R.id.tv_zhishi1);
        helper.addOnClickListener(R.id.tv_zhishi2);
        helper.addOnClickListener(R.id.tv_zhishi3);
        helper.addOnClickListener(R.id.tv_zhishi4);
        return returnlist;
    }

    /**
     * @param holder
     * @param item
     *  创建UI
     */
    private void buildUI(BaseViewHolder holder, StoryCustomShowItem item) {
         if(holder.getItemViewType() == 101){
              if(item.bRightMargin){
                  // 1 增加marginright
                  GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.getConvertView().getLayoutParams();
                  params.leftMargin = CommonUtils.dp2px(5);
                  params.rightMargin = CommonUtils.dp2px(10);
                  holder.getConvertView().setLayoutParams(params);
              }else{
                  // 1 增加marginleft
                  GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.getConvertView().getLayoutParams();
                  params.leftMargin = CommonUtils.dp2px(10);
                  params.rightMargin = CommonUtils.dp2px(5);
                  holder.getConvertView().setLayoutParams(params);
              }
         }
         // 实价点击
         holder.addOnClickListener(R.id.realityprice_tv);
         // 主图
         main_img = holder.getView(R.id.main_img);
         // VIP 价格
         vipPriceTv = holder.getView(R.id.realityprice_tv);
         // 花价格
        huaPriceTv = holder.getView(R.id.huaprice_tv);
        // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
        // original price is drawn crossed out.
        huaPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);// 中间划线
        // 题目
        st_title = holder.getView(R.id.st_title);
        // 题目子标题
        st_subtitle = holder.getView(R.id.st_subtitle);
         // vip 标签
        tv_flag = holder.getView(R.id.tv_flag);
        // 总数量
        tv_count = holder.getView(R.id.ablum_count);
         // 最近更新
        tv_lastdesc = holder.getView(R.id.athree_ablum_lastdesc_tv);
        // 右边调整箭头
        iv_toright = holder.getView(R.id.iv_toright);
        // The arrow is hidden first and only the type 103 branches further down show it again.
        // Some layouts lack the arrow, the count block or the last-update text, hence the null
        // checks.
        if(iv_toright != null)
          iv_toright.setVisibility(View.GONE);
          // listenItem 的类型(分story or ablum)
          if(!TextUtils.isEmpty(item.listenItem.coverurl)){
              // 加载url
              main_img.setImageURI(item.listenItem.coverurl);
          }else if("story".equals(item.listenItem.contenttype)){
              if(item.listenItem.story != null && !TextUtils.isEmpty(item.listenItem.story.getCoverurl())){
                 main_img.setImageURI(item.listenItem.story.getCoverurl());
              }
          }else if("ablum".equals(item.listenItem.contenttype)){
              if(item.listenItem.ablum != null  ){
                  if(!TextUtils.isEmpty(item.listenItem.ablum.getCoverurl()))
                      main_img.setImageURI(item.listenItem.ablum.getCoverurl());
                  else
                      main_img.setImageURI(item.listenItem.ablum.getIconurl());
              }
          }

          String feetype = "";
          String title = "";
          String subtitle = "";
          String tagnames = "";
          CommonProductsBean product = null;
          // A missing bean for its content type returns early, leaving the title, prices and tag
          // from the previous bind. The row tag set here is what onSimpleItemClick dispatches on.
          if("story".equals(item.listenItem.contenttype)){
              StoryBean dst = item.listenItem.story;
              if(dst == null){
                  return;
              }
              holder.itemView.setTag(dst);
              title = dst.getStoryname();
              subtitle = dst.getSubhead();
              tagnames = TextUtils.join(" ",dst.getTagnames());
              feetype = dst.getFeetype();
              product = dst.getProduct();
              if(holder.getView(R.id.rl_count_withjump) != null)
                  holder.getView(R.id.rl_count_withjump).setVisibility(View.GONE);
          }else if("ablum".equals(item.listenItem.contenttype)){
              AblumBean dst = item.listenItem.ablum;
              if(dst == null){
                  return;
              }
              holder.itemView.setTag(dst);
              title = dst.getAblumname();
              subtitle = dst.getSubhead();
              tagnames = TextUtils.join(" ",dst.getTagnames());
              feetype = dst.getFeetype();
              product = dst.getProduct();
              if(holder.getView(R.id.rl_count_withjump) != null) {
                  holder.getView(R.id.rl_count_withjump).setVisibility(View.VISIBLE);

                  // The count shows progress only when prestorycount is larger: storycount 12 and
                  // prestorycount 20 give "12/20个". A prestorycount of 0 or of 12 or less gives
                  // "12个".
                  if(dst.getPrestorycount() > 0 && dst.getPrestorycount() > dst.getStorycount()){
                      tv_count.setText(dst.getStorycount() + "/" + dst.getPrestorycount() + "个");
                  }else{
                      tv_count.setText(dst.getStorycount() + "个");
                  }
              }
              if(tv_lastdesc != null){
                  String lastupdatedesc = dst.getLastupdatedesc();
                  if(TextUtils.isEmpty(lastupdatedesc)){
                      tv_lastdesc.setVisibility(View.GONE);
                  }else{
                      tv_lastdesc.setVisibility(View.VISIBLE);
                      tv_lastdesc.setText(lastupdatedesc);
                  }
              }
          }else if("special".equals(item.listenItem.contenttype)){
              ZTspecial dst = item.listenItem.special;
              if(dst == null){
                  return;
              }
              holder.itemView.setTag(dst);
              title = dst.name;
              subtitle = dst.subhead;
              // Specials are given feetype "00", so they never enter the "01" price branch and
              // their tag names stay empty.
              feetype = "00";
              if(holder.getView(R.id.rl_count_withjump) != null)
                  holder.getView(R.id.rl_count_withjump).setVisibility(View.GONE);
          }

          st_title.setText(title);
           // 猜你喜欢 特殊处理
          if(!item.bCainiLike){
              if(TextUtils.isEmpty(subtitle)){
                  st_subtitle.setVisibility(View.GONE);
              }else{
                  st_subtitle.setVisibility(View.VISIBLE);
                  st_subtitle.setText(subtitle);
              }
          }else{
              st_subtitle.setVisibility(View.VISIBLE);
              st_subtitle.setText(tagnames);
          }

          // Feetype "01" shows the VIP tag image when PrefStore has a URL; with no URL the view
          // keeps its previous image. Guess-you-like rows hide both prices.
          if("01".equals(feetype)){
              tv_flag.setVisibility(View.VISIBLE);
              if(!StringUtils.isEmpty(PrefStore.getInstance().getHomeVipTagUrl())){
                  tv_flag.setImageURI(Uri.parse(PrefStore.getInstance().getHomeVipTagUrl()));
              }
              // 猜你喜欢 特殊处理
              if(!item.bCainiLike){
                  vipPriceTv.setVisibility(View.VISIBLE);
                  huaPriceTv.setVisibility(View.VISIBLE);
                  // A bought product hides both prices, and in type 103 rows shows the arrow for
                  // albums only. A not-bought product shows both price strings, for example 9.9
                  // crossed against 19.9, and hides the crossed price when the two are equal. A
                  // null product, or one in neither state, leaves both views visible with their
                  // previous text.
                  if(product != null && product.isAlreadybuyed()){
                      vipPriceTv.setVisibility(View.GONE);
                      huaPriceTv.setVisibility(View.GONE);
                      if(holder.getItemViewType() == 103){
                          if("ablum".equals(item.listenItem.contenttype)){
                              if(iv_toright != null)
                                  iv_toright.setVisibility(View.VISIBLE);
                          }else{
                              if(iv_toright != null)
                                  iv_toright.setVisibility(View.GONE);
                          }
                      }
                  } else if(product != null && product.isNotbuyed()){
                      vipPriceTv.setText(product.getStringRealityprice());
                      huaPriceTv.setText(product.getStringShowprice());
                      if(product.getRealityprice() == product.getShowprice()){
                          huaPriceTv.setVisibility(View.GONE);
                      }else
                          huaPriceTv.setVisibility(View.VISIBLE);
                  }
                  // 是否需要排除三类型布局的 实现
                  if(holder.getItemViewType() == 103){
                      vipPriceTv.setTag(product);
                      huaPriceTv.setVisibility(View.GONE);
                  }else{
                      vipPriceTv.setTag(null);
                  }
              }else{
                  vipPriceTv.setVisibility(View.GONE);
                  huaPriceTv.setVisibility(View.GONE);
              }
          }else {
              tv_flag.setVisibility(View.GONE);
              vipPriceTv.setVisibility(View.GONE);
              huaPriceTv.setVisibility(View.GONE);
              // Content without feetype "01" hides the tag and both prices; in type 103 rows only
              // albums show the arrow.
              if(holder.getItemViewType() == 103){
                  if("ablum".equals(item.listenItem.contenttype)){
                      if(iv_toright != null)
                          iv_toright.setVisibility(View.VISIBLE);
                  }else{
                      if(iv_toright != null)
                          iv_toright.setVisibility(View.GONE);
                  }
              }
          }

    }

    /**
     * Looks through knowledge rows (positive layoutid, nextpoint 0, positive contentId) for a
     * nested entry with the same contenttype and contentid. Only the first matching row is
     * re-bound, at its index plus the header count. Each nested contenttype must be non-null,
     * because equals is called on it.
     */
    public void notifyItemChangeListned(StoryLayoutItem item){
        //  找到策略里的contenttype = story contentid = item.id 并且 nextpoint =0 刷新
         for(int i = 0;i < getData().size();i++){
             StoryCustomShowItem dst = getData().get(i);
               if(dst.layoutid > 0&&dst.nextpoint == 0&&dst.contentId > 0){
                   if(dst.storyLayoutItems != null && dst.storyLayoutItems.size() > 0){
                        List<StoryLayoutItem> storyLayoutItems = dst.storyLayoutItems;
                       for(int j = 0;j < storyLayoutItems.size();j++){
                           if(storyLayoutItems.get(j).contenttype.equals(item.contenttype)&&
                              storyLayoutItems.get(j).contentid == item.contentid){
                                   this.notifyItemChanged(i+getHeaderLayoutCount());
                               return;
                           }
                       }
                   }
               }
         }
    }

    /**
     * The arguments are not compared: every knowledge row is re-bound, so convert recomputes the
     * play icon and the highlighted slot from the current player state.
     */
    public void notifyItemChangeListned(String contenttype,int contentid){
        //  刷新所有 nextpoint =0 的小知识项
        for(int i = 0;i < getData().size();i++){
            StoryCustomShowItem dst = getData().get(i);
            if(dst.layoutid > 0&&dst.nextpoint == 0&&dst.contentId > 0){
                this.notifyItemChanged(i+getHeaderLayoutCount());
            }
        }
    }

    /**
     * Clears lock on every knowledge row before re-binding, so convert shows a play icon and,
     * where a column card exists, the card button; bXiaozhishiLock follows when the row binds.
     */
    public void notifyItemChangeUnlock(String contenttype,int contentid){
        //  解锁并刷新所有 nextpoint =0 的小知识项
        for(int i = 0;i < getData().size();i++){
            StoryCustomShowItem dst = getData().get(i);
            if(dst.layoutid > 0&&dst.nextpoint == 0&&dst.contentId > 0){
                dst.lock = false;
                this.notifyItemChanged(i+getHeaderLayoutCount());
            }
        }
    }


    /**
     * A null list is ignored and an empty list does nothing. Both the single-id case and the loop
     * call the per-id overload once for each id in the list.
     */
    public void notifyItemChangeBuyed(List<Integer> buyedList) {
        if(buyedList == null)
            return;
        // 刷新UI
        if (buyedList.size() == 1) {
            notifyItemChangeBuyed(buyedList.get(0));
        }else{
            for(int i = 0;i <buyedList.size();i++){
                notifyItemChangeBuyed(buyedList.get(i));
            }
        }
    }
    /*
       刷新购买
    */
    public void notifyItemChangeBuyed(int productid) {
        for (int i = 0; i < getData().size(); i++) {
            StoryCustomShowItem item = getData().get(i);
            if (item.layout != 3 && item.layout != 6) {
                // 是否listenItem刷新购买
                if (item.listenItem != null) {
                    if ("ablum".equals(item.listenItem.contenttype)) {
                        if (item.listenItem.ablum != null && item.listenItem.ablum.getProduct() != null
                                && item.listenItem.ablum.getProduct().getProductid() == productid) {
                            // 刷新ui
                            item.listenItem.ablum.getProduct().setAlreadybuy(1);
                            // The position passed to the outer list adds the header count to the
                            // data index.
                            this.notifyItemChanged(i+getHeaderLayoutCount());
                        }
                    } else if ("story".equals(item.listenItem.contenttype)) {
                        if (item.listenItem.story != null && item.listenItem.story.getProduct() != null
                                && item.listenItem.story.getProduct().getProductid() == productid) {
                            // 刷新ui
                            item.listenItem.story.getProduct().setAlreadybuy(1);
                            this.notifyItemChanged(i+getHeaderLayoutCount());
                        }
                    }
                }
            } else if (item.storyLayoutItems != null && item.storyLayoutItems.size() > 0) {
                // 是否子item刷新购买
                for (int j = 0; j < item.storyLayoutItems.size(); j++) {
                    StoryLayoutItem dst = item.storyLayoutItems.get(j);
                    if ("ablum".equals(dst.contenttype)) {
                        if (dst.ablum != null && dst.ablum.getProduct() != null
                                && dst.ablum.getProduct().getProductid() == productid) {
                            // 刷新ui
                            dst.ablum.getProduct().setAlreadybuy(1);
                            if(map.get(item.storyLayoutItems.get(0).contentid)!=null){
                                RecyclerView recyclerView = map.get(item.storyLayoutItems.get(0).contentid);
                                if(recyclerView.getAdapter() != null) {
                                    // The nested adapter is assumed to list entries in the same
                                    // order as storyLayoutItems, so index j refreshes the matching
                                    // cell. In this album branch the scan stops only after a cell
                                    // was refreshed, while the story branch below stops at the
                                    // first match.
                                    recyclerView.getAdapter().notifyItemChanged(j);
                                    break;
                                }
                            }
                        }
                    } else if ("story".equals(dst.contenttype)) {
                        if (dst.story != null && dst.story.getProduct() != null
                                && dst.story.getProduct().getProductid() == productid) {
                            dst.story.getProduct().setAlreadybuy(1);
                            // 刷新ui
                            if(map.get(item.storyLayoutItems.get(0).contentid)!=null){
                                RecyclerView recyclerView = map.get(item.storyLayoutItems.get(0).contentid);
                                if(recyclerView.getAdapter() != null)
                                    recyclerView.getAdapter().notifyItemChanged(j);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /*
       是否跳出小知识
    */
    private boolean isComeOutOfxzs(List<StoryBean> storyList){
        List<StoryBean> dst = PlayingControlHelper.getPlayingList();
        if(dst == null || dst.size() == 0)
            return false;
        if(dst.size() != storyList.size())
            return false;

        for(int i = 0;i < dst.size();i++){
            if(dst.get(i).getStoryid() != storyList.get(i).getStoryid())
                return false;
        }
        return true;
    }

    /*
        处理播放状态 控制
    */
    private void dealWithPlayControl(SimpleDraweeView imageView,List<StoryBean> list,String title){
        if(list == null || list.size() == 0)
            return;
         // 查找是否跳出小知识
        boolean isComeout = isComeOutOfxzs(list);
        if(isComeout){ // 暂停或继续
              if(MusicServiceUtil.getCurrentPlayState() == 3){
                  MusicServiceUtil.pausePlay(getContext());
                  FrescoUtils.bindFrescoFromResource(imageView,R.drawable.xzs_toplaystart);
              }else if(MusicServiceUtil.getCurrentPlayState() == 2){
                  MusicServiceUtil.reStart();
                  FrescoUtils.bindFrescoFromResource(imageView,R.drawable.xzs_toplaypause);
              }else if(MusicServiceUtil.getCurrentPlayState() == 1){
                  PlayingControlHelper.setPlayFrom(0);
                  PlayingControlHelper.play(getContext());
              }
        }else{
            // 播放列表
            PlayingControlHelper.setAblumBean(null);
            PlayingControlHelper.setTitle(title);
            PlayingControlHelper.setPlayingList(list);
            PlayingControlHelper.setPlayFrom(0);
            PlayingControlHelper.setBelongProductId(-1);
            PlayingControlHelper.play(getContext());
            FrescoUtils.bindFrescoFromResource(imageView,R.drawable.xzs_toplaypause);
        }
    }

    /*
      记录小知识已收听
    */
    private void zhishicardToListen(long date){
          if(date<= 0){
              return;
          }
          try {
              boolean bCardVisable = (boolean)SPUtils.get("xiaozhishi_"+CommonUtils.longToTimeNotHour(date),false);
              if(!bCardVisable)
                  SPUtils.put("xiaozhishi_"+CommonUtils.longToTimeNotHour(date),true); // 变化收听状态
          } catch (Exception e) {
              e.printStackTrace();
          }
    }

    /**
     * Only a stored false or absent flag blocks the claim, with a toast. A non-positive date or a
     * failed read returns true, so the card request goes ahead.
     */
    private boolean zhishicardShow(long date){
        if(date <= 0) {
            LogUtil.e("lasterupdatedate 数据有问题");
            return true;
        }
        try {
            boolean bCardVisable = (boolean) SPUtils.get("xiaozhishi_"+CommonUtils.longToTimeNotHour(date),false);
            if(!bCardVisable) {
                ToastUtil.showMessage("收听后才能领取哦");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;//  读取失败则可以展示卡片
        }
        return true;
    }
    // 获取合辑的报表
    private String getAblumsisJsonText(StoryCustomShowItem dst,AblumBean bean){
        if(dst == null||dst.listenItem == null||bean==null)
            return "";
        JSONObject jo = new JSONObject();
        jo.put("contentid",""+bean.getAblumid());
        jo.put("contenttype","专辑");
        jo.put("layoutNumber",dst.layoutIndex);
        jo.put("layout",dst.layout);
        jo.put("title",dst.title);
        jo.put("layoutid",dst.layoutid);
        jo.put("shownumber",dst.shownumber);
        jo.put("subscript",dst.listenItem.index);
        return jo.toString();
    }
    // 获取题目的报表
    private String getStorysisJsonText(StoryCustomShowItem dst,StoryBean bean){
        // Same missing-input rule as the album payload, but a failure while building returns "{}"
        // rather than an empty string.
        if(dst == null||dst.listenItem == null||bean==null)
            return "";
          try {
              JSONObject jo = new JSONObject();
              jo.put("contentid",""+bean.getStoryid());
              jo.put("contenttype","题目");
              jo.put("layoutNumber",dst.layoutIndex);
              jo.put("layout",dst.layout);
              jo.put("title",dst.title);
              jo.put("layoutid",dst.layoutid);
              jo.put("shownumber",dst.shownumber);
              jo.put("subscript",dst.listenItem.index);
              return jo.toString();
          } catch (Exception e) {
             e.printStackTrace();
          }
          return "{}";
    }
    // 获取more的报表json串
    private String getMoreJsonText(StoryCustomShowItem dst){
        // A null item gives an empty string; otherwise it carries only the row's layout fields,
        // with no content id.
        if(dst == null) return "";
          JSONObject jo = new JSONObject();
          jo.put("layoutNumber",dst.layoutIndex);
          jo.put("layout",dst.layout);
          jo.put("title",dst.title);
          jo.put("layoutid",dst.layoutid);
          jo.put("shownumber",dst.shownumber);
          return jo.toString();
    }
    // 获取Adver报表json
    private String getAdverJsonText(StoryLayoutAdver adver){
        // The layout fields come from the advert itself; adverid and contentid are written as
        // text.
        if(adver == null) return "";
          JSONObject jo = new JSONObject();
          jo.put("adverid",""+adver.adverid);
          jo.put("contentid",""+adver.contentid);
          jo.put("contenttype",adver.contenttype);
          jo.put("layoutNumber",adver.layoutIndex);
          jo.put("layout",adver.layout);
          jo.put("title",adver.layoutTitle);
          jo.put("layoutid",adver.layoutId);
          jo.put("shownumber",adver.layoutShowNumber);
          return jo.toString();
    }
    // 不是vip的故事题目点击
    private void clickStory(StoryBean dst) {
        CommonNetRepUtil.clickStory(dst, getContext());
    }
    // 时间换算
    private String refreshSumText(Integer sum) {
        if (sum == null || sum.equals(""))
            return "0";
        int ss = sum % 60;
        int mm = (sum % 3600) / 60;
        int hh = ((sum % 86400) / 3600);
        int dd = sum / 86400;
        StringBuffer sb = new StringBuffer("");
        if (dd != 0)
            sb.append(dd + "天 ");
        if (hh != 0)
            sb.append(hh + ":");
        else if (dd != 0)
            sb.append("00:");
        if (mm != 0) {
            if (mm < 10)
                sb.append("0" + mm + ":");
            else
                sb.append(mm + ":");
        } else {
            sb.append("00:");
        }
        if (ss != 0) {
            if (ss < 10)
                sb.append("0" + ss);
            else
                sb.append(ss);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    // 付费题目的点击
    private void alreadyPurchasedStoryClick(StoryBean bean) {
          // Nothing opens when the bean or its product is null; otherwise the product detail opens
          // with the story and the "home" source.
          if (bean == null || bean.getProduct() == null)
              return;
          // 绑定的付费产品
          CommonProductsBean product = bean.getProduct();
          if (product != null)
              VipProductDetailActivity.startActivity(getContext(), product, bean, "home");
    }

    /**
     * Inflates item_add_more into a wrap-content popup; the last constructor argument makes it
     * focusable, and it is shown just below the anchor.
     */
    private void showPopupWindow(View anchor) {
        //设置contentView
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_more, null);
        PopupWindow pw = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(contentView);

        pw.showAsDropDown(anchor);
    }

}
