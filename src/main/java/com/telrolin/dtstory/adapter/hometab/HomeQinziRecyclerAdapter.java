/*
 * Binds the parenting home tab's rows to their layouts and handles taps on them. Rows come in
 * three kinds: section headers, product or ad cards, and a three-slot block of stories and
 * articles. Type 106 is a spacer that needs no binding. Each bound view carries its model as a
 * tag, such as a product, an ad, the section item, or a story list with ids, and innerItemListner
 * reads those tags back on click. From there it opens detail, more-list or pay screens, or starts
 * audio. A "qinziclick" preference controls a red dot, which dismissPoint clears on the first
 * relevant tap.
 */
package com.telrolin.dtstory.adapter.hometab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.PlayingArticle;
import com.telrolin.dtstory.bean.QinziCustomShowItem;
import com.telrolin.dtstory.bean.QinziLayoutAdver;
import com.telrolin.dtstory.bean.QinziLayoutItem;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.fresco.FrescoUtils;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.LayoutQinziMoreActivity;
import com.telrolin.dtstory.pages.list.XiaozhishiMoreListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.AllVipProductActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.MusicServiceUtil;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.KaishuJumpUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data starts empty. Each item's type code selects one of the layouts registered in the
 * constructor, and convert dispatches on that same code.
 */
public class HomeQinziRecyclerAdapter extends BaseMultiItemQuickAdapter<QinziCustomShowItem, BaseViewHolder> {

    public Map<Integer, RecyclerView> map = new HashMap<>();

    /**
     * These fields are reassigned on every buildUI call, so they only refer to the views of
     * whichever card was bound last, not to any particular row.
     */
    public SimpleDraweeView main_img;
    public TextView st_title;
    public TextView st_subtitle;
    public TextView tv_author;
    private TextView tv_update_flag;
    private TextView tvListendDescTv;

    private TextView vipPriceTv;
    private TextView huaPriceTv;
    private TextView tv_lastdesc;

    private View iv_toright;

    /**
     * Type codes used here: 200 is a section header, 100–103 are card variants all bound by
     * buildUI, 106 is a spacer, and 107 is the knowledge block.
     */
    public HomeQinziRecyclerAdapter() {
        super(null);

        addItemType(200, R.layout.item_qinzi_title);

        addItemType(100, R.layout.item_qinziheji_recommend);

        addItemType(101, R.layout.item_qinzi_recommend_a1);
        addItemType(102, R.layout.item_qinzi_recommend_a2);
        addItemType(103, R.layout.item_qinzi_recommend_a3);

        addItemType(106, R.layout.item_space);
        addItemType(107, R.layout.item_qinzi_recommen_knowledge);

    }

    /**
     * Returns the base adapter's context. Click handlers use it to start activities and read
     * colors, and dismissPoint checks whether it is a MainTabActivity.
     */
    public Context getContext() {
        return mContext;
    }


    @Override
    protected void convert(final BaseViewHolder helper, QinziCustomShowItem item) {

        switch (helper.getItemViewType()) {
            case 200:
                // Position is looked up in the data list, which does not count header views. Only
                // the header that is the first data item hides its top divider line.
                if (getData().indexOf(item) == 0) {
                    helper.getView(R.id.titleline).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.titleline).setVisibility(View.VISIBLE);
                }
                RelativeLayout bottomLayout = helper.getView(R.id.title_line_ofbottom_layout);
                // An empty title hides the whole title bar, so no "more" click is registered for
                // that header.
                if (TextUtils.isEmpty(item.title)) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    helper.addOnClickListener(R.id.view_more);
                    TextView titletv = helper.getView(R.id.t1);
                    titletv.setText(item.title);
                    if (item.showmore == 1) {
                        helper.getView(R.id.view_more).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.view_more).setVisibility(View.INVISIBLE);
                    }
                    // The section item travels as the tag. The view_more click reads its layoutid,
                    // nextpoint and contentId from it to pick a destination.
                    helper.getView(R.id.view_more).setTag(item);
                }

                break;
            case 100:
            case 101:
            case 102:
            case 103:
                buildUI(helper, item);
                break;

            case 107:
                // When "more" is not offered, the tag and listener are cleared so a recycled row
                // cannot fire a stale click.
                if (item.showmore == 1) {
                    helper.getView(R.id.view_more).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_more).setTag(item);
                    helper.addOnClickListener(R.id.view_more);
                } else {
                    helper.getView(R.id.view_more).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.view_more).setTag(null);
                    helper.getView(R.id.view_more).setOnClickListener(null);
                }

                ((TextView) helper.getView(R.id.tv_qinzixiaozhishi)).setText(item.title);
                View viewPoint = helper.getView(R.id.red_point_qinzi);

                // The red dot stays visible until the "qinziclick" preference becomes true, which
                // only dismissPoint sets.
                if ((boolean) SPUtils.get("qinziclick", false)) {
                    viewPoint.setVisibility(View.GONE);
                } else {
                    viewPoint.setVisibility(View.VISIBLE);
                }

                TextView tvZhishi1 = helper.getView(R.id.tv_zhishi1);
                TextView tvZhishi2 = helper.getView(R.id.tv_zhishi2);
                TextView tvZhishi3 = helper.getView(R.id.tv_zhishi3);
                // There are exactly three slots. Parallel lists of texts, icons and containers let
                // the loop address slot i uniformly.
                List<TextView> tvList = new ArrayList<>();
                tvList.add(tvZhishi1);
                tvList.add(tvZhishi2);
                tvList.add(tvZhishi3);

                SimpleDraweeView ivZhishi1 = helper.getView(R.id.iv_zhishi1);
                SimpleDraweeView ivZhishi2 = helper.getView(R.id.iv_zhishi2);
                SimpleDraweeView ivZhishi3 = helper.getView(R.id.iv_zhishi3);
                List<SimpleDraweeView> ivList = new ArrayList<>();
                ivList.add(ivZhishi1);
                ivList.add(ivZhishi2);
                ivList.add(ivZhishi3);

                View view1 = helper.getView(R.id.view_1);
                View view2 = helper.getView(R.id.view_2);
                View view3 = helper.getView(R.id.view_3);
                List<View> viewList = new ArrayList<>();
                viewList.add(view1);
                viewList.add(view2);
                viewList.add(view3);

                // When the block has no entries, the slot views are not touched here.
                if (item.qinziLayoutItems != null && item.qinziLayoutItems.size() > 0) {
                    //更新内容
                    List<QinziLayoutItem> qinziLayoutItems = item.qinziLayoutItems;
                    // One list object is shared as a tag by every story slot and grows as the loop
                    // runs. After the loop, each story slot sees all of the block's stories. For
                    // example, entries story, article, story give a two-element list, and the
                    // third slot's story is found at index 1 on click.
                    List<StoryBean> storyBeanList = new ArrayList<>();
                    // Slots beyond the number of entries fall to the final else and are hidden.
                    for (int i = 0; i < viewList.size(); i++) {
                        if (i < qinziLayoutItems.size()) {
                            viewList.get(i).setVisibility(View.VISIBLE);
                            QinziLayoutItem qinziLayoutItem = qinziLayoutItems.get(i);
                            if ("story".equals(qinziLayoutItem.contenttype)) {
                                // A story entry with no story is hidden and its tags reset, so a
                                // click cannot play stale data.
                                if (qinziLayoutItem.story == null) {
                                    viewList.get(i).setVisibility(View.GONE);
                                    viewList.get(i).setTag(null);
                                    viewList.get(i).setTag(R.id.ks_xiaozhishi_name, null);
                                    viewList.get(i).setTag(R.id.ks_xiaozhishi_date, 0);
                                    viewList.get(i).setTag(R.id.ks_xiaozhishi_id, -1);
                                    continue;
                                }
                                storyBeanList.add(qinziLayoutItem.story);
                                tvList.get(i).setText(qinziLayoutItem.story.getStoryname());
                                viewList.get(i).setTag(qinziLayoutItem.story);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_name, item.title);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_date, item.lasterupdatedate);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_id, item.contentId);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_list, storyBeanList);
                                //设置动画状态
                                if (MusicServiceUtil.getVoiceId() == qinziLayoutItem.story.getStoryid()) {
                                    if (MusicServiceUtil.isPlaying()) {
                                        FrescoUtils.bindFrescoFromResource(ivList.get(i), R.drawable.qinzi1_topause);
                                    } else {
                                        FrescoUtils.bindFrescoFromResource(ivList.get(i), R.drawable.qinzi1_topause2);
                                    }
                                    tvList.get(i).setSelected(true);
                                } else {
                                    FrescoUtils.bindFrescoFromResource(ivList.get(i), R.drawable.qinzi1_toplay);
                                    tvList.get(i).setSelected(false);
                                }
                            } else if ("article".equals(qinziLayoutItem.contenttype)) {
                                if (qinziLayoutItem.article == null) {
                                    viewList.get(i).setVisibility(View.GONE);
                                    viewList.get(i).setTag(null);
                                    viewList.get(i).setTag(R.id.ks_xiaozhishi_name, null);
                                    viewList.get(i).setTag(R.id.ks_xiaozhishi_date, 0);
                                    viewList.get(i).setTag(R.id.ks_xiaozhishi_id, -1);
                                    continue;
                                }
                                // Articles always get the document icon and no play state. Their
                                // tag is the article object, which the click handler checks
                                // against PlayingArticle.
                                FrescoUtils.bindFrescoFromResource(ivList.get(i), R.drawable.qinzi1_doc);
                                tvList.get(i).setText(qinziLayoutItem.article.articlename);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_name, item.title);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_date, item.lasterupdatedate);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_id, item.contentId);
                                viewList.get(i).setTag(qinziLayoutItem.article);
                            } else {
                                viewList.get(i).setVisibility(View.GONE);
                                viewList.get(i).setTag(null);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_name, null);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_date, 0);
                                viewList.get(i).setTag(R.id.ks_xiaozhishi_id, -1);
                            }
                        } else {
                            viewList.get(i).setVisibility(View.GONE);
                            viewList.get(i).setTag(null);
                            viewList.get(i).setTag(R.id.ks_xiaozhishi_name, null);
                            viewList.get(i).setTag(R.id.ks_xiaozhishi_date, 0);
                            viewList.get(i).setTag(R.id.ks_xiaozhishi_id, -1);
                        }
                    }
                }
                // Click listeners are added for all three slots, including hidden ones.
                helper.addOnClickListener(R.id.view_1);
                helper.addOnClickListener(R.id.view_2);
                helper.addOnClickListener(R.id.view_3);
                break;
        }
    }

    /**
     * Binds card types 100–103. The entry is either an ad ("adver") or a product ("product_mmwk"
     * or "product_mmwk_ablum"). For products, title and subtitle text plus per-type extras are
     * set, and prices are shown only for products. A null ad or product returns early, which
     * leaves the title, subtitle and prices as the recycled view already had them.
     */
    private void buildUI(BaseViewHolder helper, QinziCustomShowItem item) {

        // Type 101 sits in a grid of at least two columns. bRightMargin gives 5dp left and 10dp
        // right, otherwise 10dp left and 5dp right. The cast requires the parent to be using
        // GridLayoutManager.
        if (helper.getItemViewType() == 101) {
            if (item.bRightMargin) {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.getConvertView().getLayoutParams();
                layoutParams.leftMargin = CommonUtils.dp2px(5f);
                layoutParams.rightMargin = CommonUtils.dp2px(10f);
                helper.getConvertView().setLayoutParams(layoutParams);
            } else {
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.getConvertView().getLayoutParams();
                layoutParams.leftMargin = CommonUtils.dp2px(10f);
                layoutParams.rightMargin = CommonUtils.dp2px(5f);
                helper.getConvertView().setLayoutParams(layoutParams);
            }
        }

        // The price view is clickable on every card. Only type 103 tags it with a product, so on
        // other types the click handler finds a null tag and does nothing.
        helper.addOnClickListener(R.id.realityprice_tv);
        main_img = helper.getView(R.id.main_img);
        vipPriceTv = helper.getView(R.id.realityprice_tv);
        huaPriceTv = helper.getView(R.id.huaprice_tv);
        // setFlags replaces all paint flags with strike-through plus anti-alias, which draws the
        // crossed-out original price.
        huaPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        st_title = helper.getView(R.id.st_title);
        st_subtitle = helper.getView(R.id.st_subtitle);
        tv_author = helper.getView(R.id.ablum_count);
        tv_update_flag = helper.getView(R.id.tv_update_flag);
        tvListendDescTv = helper.getView(R.id.item_heji_listendetail_tv);
        tv_lastdesc = helper.getView(R.id.athree_ablum_lastdesc_tv);
        iv_toright = helper.getView(R.id.iv_toright);

        // The arrow starts hidden on every bind. Only a bought type-103 card with content type
        // "ablum" turns it back on.
        if (iv_toright != null) {
            iv_toright.setVisibility(View.GONE);
        }

        // An empty cover URL leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(item.listenItem.coverurl)) {
            main_img.setImageURI(item.listenItem.coverurl);
        }

        String type = "";

        String strtitle = "";
        String strsubtitle = "";

        // Not every layout contains these views, so each lookup is null-checked before use.
        if (helper.getView(R.id.item_divider_line) != null) {
            if (item.showBottomLine) {
                helper.getView(R.id.item_divider_line).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.item_divider_line).setVisibility(View.INVISIBLE);
            }
        }

        // This group is hidden by default. It is re-shown for type 103, and for type 100 when an
        // update description exists.
        if (helper.getView(R.id.rl_count_withjump) != null) {
            helper.getView(R.id.rl_count_withjump).setVisibility(View.INVISIBLE);
        }

        CommonProductsBean productsBean = null;
        // Ads set only a title and type "00", so the price block below is skipped for them.
        if ("adver".equals(item.listenItem.contenttype)) {
            //是广告位
            QinziLayoutAdver adver = item.listenItem.adver;
            if (adver == null) {
                return;
            }
            helper.itemView.setTag(adver);
            strtitle = adver.title;
            strsubtitle = "";
            type = "00"; //01为付费  00为广告
        } else if ("product_mmwk".equals(item.listenItem.contenttype) ||
                "product_mmwk_ablum".equals(item.listenItem.contenttype)) {
            //是课程
            CommonProductsBean product = item.listenItem.product;
            // productsBean is assigned before the null check so that the price block can test it.
            productsBean = product;
            if (product == null) {
                return;
            }
            // The row tag is the product. onSimpleItemClick uses it to open the product detail.
            helper.itemView.setTag(product);

            strtitle = product.getProductname();
            strsubtitle = product.getContentdesc();

            // The audition text is only handled in layouts that contain tv_update_flag.
            if (tv_update_flag != null) {
                if (!TextUtils.isEmpty(product.getLastupdatetime())) {
                    tv_update_flag.setVisibility(View.VISIBLE);
                    tv_update_flag.setText(product.getLastupdatetime());
                } else {
                    tv_update_flag.setVisibility(View.GONE);
                }

                // Buyers and VIP users never see the audition description. Other users see it when
                // it is non-empty.
                if (product.isAlreadybuyed() || DiantiApplication.isHaveVipInfo()) {
                    tvListendDescTv.setVisibility(View.INVISIBLE);
                } else if (!TextUtils.isEmpty(product.getAuditidesc())) {
                    tvListendDescTv.setVisibility(View.VISIBLE);
                    tvListendDescTv.setText(product.getAuditidesc());
                } else {
                    tvListendDescTv.setVisibility(View.INVISIBLE);
                }
            }


            // Type 103 shows the author and the author description, each hidden when empty.
            if (helper.getItemViewType() == 103) {
                if (helper.getView(R.id.rl_count_withjump) != null) {
                    helper.getView(R.id.rl_count_withjump).setVisibility(View.VISIBLE);
                }
                //显示文字
                if (TextUtils.isEmpty(product.getAuthor())) {
                    tv_author.setVisibility(View.INVISIBLE);
                } else {
                    tv_author.setVisibility(View.VISIBLE);
                    tv_author.setText(product.getAuthor());
                }

                if (TextUtils.isEmpty(product.getAuthordescribe())) {
                    tv_lastdesc.setVisibility(View.INVISIBLE);
                } else {
                    tv_lastdesc.setVisibility(View.VISIBLE);
                    tv_lastdesc.setText(product.getAuthordescribe());
                }
            } else if (helper.getItemViewType() == 100) {

                //显示文字
                if (TextUtils.isEmpty(product.getLastupdatedesc())) {
                    tv_author.setVisibility(View.INVISIBLE);

                    if (helper.getView(R.id.rl_count_withjump) != null) {
                        helper.getView(R.id.rl_count_withjump).setVisibility(View.INVISIBLE);
                    }
                    helper.getView(R.id.view_jumpjump).setTag(null);
                } else {
                    tv_author.setVisibility(View.VISIBLE);
                    tv_author.setText(product.getLastupdatedesc());
                    if (product.getLastupdateaudition() == 1) {
                        tv_author.setTextColor(getContext().getResources().getColor(R.color.colorYellow));
                    } else {
                        tv_author.setTextColor(getContext().getResources().getColor(R.color.gray_333));
                    }

                    if (helper.getView(R.id.rl_count_withjump) != null) {
                        helper.getView(R.id.rl_count_withjump).setVisibility(View.VISIBLE);
                    }
                    helper.getView(R.id.view_jumpjump).setTag(product);
                    helper.addOnClickListener(R.id.view_jumpjump);
                }
            }

            // Marks a product card so the price block below applies.
            type = "01";//就是 1
        }


        st_title.setText(strtitle);

        if (TextUtils.isEmpty(strsubtitle)) {
            st_subtitle.setVisibility(View.INVISIBLE);
        } else {
            st_subtitle.setVisibility(View.VISIBLE);
            st_subtitle.setText(strsubtitle);
        }

        // Type 101 hides the title but keeps its space. Type 102 removes the subtitle entirely
        // with GONE.
        if (helper.getItemViewType() == 101) {
            //第二种不显示标题
            st_title.setVisibility(View.INVISIBLE);
        } else if (helper.getItemViewType() == 102) {
            //第三种不显示摘要
            st_subtitle.setVisibility(View.GONE);
        }


        // Both prices start hidden and are re-shown only for a product that is not bought.
        if ("01".equals(type)) {
            vipPriceTv.setVisibility(View.INVISIBLE);
            huaPriceTv.setVisibility(View.INVISIBLE);

            //已经购买
            if (productsBean != null && productsBean.isAlreadybuyed()) {

                if (helper.getItemViewType() == 103) {
                    if ("ablum".equals(item.listenItem.contenttype)) {
                        if (iv_toright != null) {
                            iv_toright.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (iv_toright != null) {
                            iv_toright.setVisibility(View.GONE);
                        }
                    }
                }

            } else if (productsBean != null && productsBean.isNotbuyed() && !"0元".equals(productsBean.getStringRealityprice())) {
                //未购买
                vipPriceTv.setVisibility(View.VISIBLE);
                huaPriceTv.setVisibility(View.VISIBLE);
                // Reached only when the product is unbought and its real-price text is not "0元".
                // When the real and shown prices are equal, the struck-through price stays hidden.
                vipPriceTv.setText(productsBean.getStringRealityprice());
                huaPriceTv.setText(productsBean.getStringShowprice());
                //显示删除线
                if (productsBean.getRealityprice() == productsBean.getShowprice()) {
                    huaPriceTv.setVisibility(View.INVISIBLE);
                } else {
                    huaPriceTv.setVisibility(View.VISIBLE);
                }
            }

            // Whatever the branch above chose, the strike-through price ends hidden here on every
            // card type. Only type 103 tags the price view with the product, which the
            // realityprice_tv click needs to start payment.
            if (helper.getItemViewType() == 103) {
                vipPriceTv.setTag(productsBean);
                huaPriceTv.setVisibility(View.INVISIBLE);
            } else {
                vipPriceTv.setTag(null);
                huaPriceTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A null list does nothing. A one-element list goes straight to the single-id overload, and a
     * longer list is walked in order, refreshing each id separately.
     */
    public void notifyItemChangeBuyed(List<Integer> productids) {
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
     * Picks rows only by layoutid > 0, nextpoint == 0 and contentId > 0, the same test that routes
     * "more" to the knowledge list. The header count is added because data indexes differ from
     * adapter positions.
     */
    public void notifyItemChangeListned(String desc, int articleId) {
        for (int i = 0; i < getData().size(); i++) {
            QinziCustomShowItem item = getData().get(i);
            if (item.layoutid > 0 && item.nextpoint == 0 && item.contentId > 0) {
                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    /**
     * Walks every row, skipping those without a product. Each row whose product id matches is
     * marked bought and rebound, so duplicate products are all updated.
     */
    public void notifyItemChangeBuyed(int productId) {
        for (int i = 0; i < getData().size(); i++) {
            QinziCustomShowItem item = getData().get(i);
            if (item.listenItem == null) {
                continue;
            }

            CommonProductsBean product = item.listenItem.product;
            if (product == null) {
                continue;
            }

            if (product.getProductid() == productId) {
                item.listenItem.product.setAlreadybuy(1);

                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    /**
     * Runs its work only once per stored preference. It saves the flag, rebinds the knowledge rows
     * so their red dot disappears, and asks MainTabActivity to hide its tab badge when the context
     * is that activity.
     */
    private void dismissPoint() {
        boolean hasClick = (boolean) SPUtils.get("qinziclick", false);
        if (!hasClick) {
            SPUtils.put("qinziclick", true);
            notifyItemChangeListned(null, -1);

            if (getContext() != null && getContext() instanceof MainTabActivity) {
                MainTabActivity activity = (MainTabActivity) getContext();
                if (activity != null) {
                    activity.hideQinziBadeItem();
                }
            }
        }

    }

    /**
     * Routes taps by reading tags written during binding. Row taps use the itemView tag, and child
     * taps switch on the view id.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        @RequiresApi(api = 21)
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof CommonProductsBean) {
                CommonProductsBean productsBean = (CommonProductsBean) tag;
                if (productsBean == null) {
                    return;
                }

                // The position indexes the data list directly to build the analytics payload.
                QinziCustomShowItem item = getData().get(position);
                AnalysisBehaviorPointRecoder.mama_list_item(getItemJsonText(item));

                VipProductDetailActivity.startActivity(getContext(), productsBean, null, "parenting-home");
            } else if (tag != null && tag instanceof QinziLayoutAdver) {
                QinziLayoutAdver adver = (QinziLayoutAdver) tag;
                if (adver == null) {
                    return;
                }

                // A disposable ad stores the current time under its ad id key before the jump.
                boolean needupdate = adver.disposable == 1 ? true : false;
                if (needupdate) {
                    SPUtils.put(adver.adid + "", System.currentTimeMillis());
                }

                AnalysisBehaviorPointRecoder.mama_list_ad(getAdverJsonText(adver));

                //跳转
                KaishuJumpUtils.homeQinziFlowerAdaverJump(getContext(), adver);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Clears the red dot first, then picks a destination from the section item. With
            // nextpoint 0, a positive contentId opens the knowledge list and otherwise the
            // layout's more-list opens. With any other nextpoint, the VIP area opens, but only
            // when the network is up. Without network, the method returns before logging. Sections
            // with layoutid 0 or below only log.
            if (view.getId() == R.id.view_more) {
                dismissPoint();

                QinziCustomShowItem item = (QinziCustomShowItem) view.getTag();
                if (item.layoutid > 0) {
                    if (item.nextpoint == 0) {
                        if (item.contentId > 0) {
                            XiaozhishiMoreListActivity.startActivity(getContext(), item.contentId, item.title, false);
                        } else {
                            LayoutQinziMoreActivity.startActivity(getContext(), item.layoutid, item.title, item.layout);
                        }
                    } else {
                        if (!CommonUtils.isNetworkAvailable()) {
                            return;
                        }

                        //VIP专区
                        CommonUtils.startActivity(AllVipProductActivity.class, getContext());
                    }
                }

                AnalysisBehaviorPointRecoder.mama_list_more(getMoreJsonText(item));
            } else if (view.getId() == R.id.view_jumpjump) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof CommonProductsBean) {
                    CommonProductsBean productsBean = (CommonProductsBean) tag;
                    if (productsBean == null) {
                        return;
                    }

                    QinziCustomShowItem item = getData().get(position);

                    AnalysisBehaviorPointRecoder.mama_list_item(getItemJsonText(item));

                    VipProductDetailActivity.startActivityToMiddle(getContext(), productsBean, null, "parenting-home");
                }
            } else if (view.getId() == R.id.iv_close_ad) {
                Object tag = view.getTag();
                QinziLayoutAdver adver = (QinziLayoutAdver) tag;
                if (adver == null) {
                    return;
                }


                //关闭
                if (DiantiApplication.isLogined()) {
                    SPUtils.put("qinziadforbid" + adver.adid + "uid" + DiantiApplication.getMasterUser().getUserid(), true);
                } else {
                    SPUtils.put("qinziadforbid" + adver.adid, true);
                }
                getData().remove(position);
                notifyDataSetChanged();

                AnalysisBehaviorPointRecoder.mama_list_ad_close(getAdverJsonText(adver));
            } else if (view.getId() == R.id.realityprice_tv) {
                Object tag = view.getTag();
                CommonProductsBean productsBean = (CommonProductsBean) tag;
                if (productsBean != null) {
                    if (productsBean.isAlreadybuyed()) {
                        ToastUtil.showMessage("您已购买啦");
                        return;
                    } else {
                        if (!DiantiApplication.isLogined()) {
                            LoginChooseActivity.startActivity(getContext());
                            return;
                        } else {
                            final Activity activity = (Activity) getContext();
                            //选择
                            PayUiUtils.paySelectSheet(activity, productsBean, R.id.realityprice_tv);
                        }
                    }
                }
            } else if (view.getId() == R.id.view_1
                    || view.getId() == R.id.view_2
                    || view.getId() == R.id.view_3) {

                // The red dot and analytics run before the tag is inspected, so they happen even
                // for slots whose tag was reset.
                dismissPoint();

                QinziCustomShowItem item = getData().get(position);

                AnalysisBehaviorPointRecoder.mama_list_item(getItemJsonText(item));

                Object tag = view.getTag();
                if (tag != null && tag instanceof StoryBean) {
                    StoryBean storyBean = (StoryBean) tag;
                    List<StoryBean> storyBeanList = (List<StoryBean>) view.getTag(R.id.ks_xiaozhishi_list);
                    String storyname = (String) view.getTag(R.id.ks_xiaozhishi_name);
                    // The id and date tags are read back with the types they were stored with
                    // during binding, an int contentId and a long update date.
                    int productId = (int) view.getTag(R.id.ks_xiaozhishi_id);
                    long lastupdatetime = (long) view.getTag(R.id.ks_xiaozhishi_date);

                    // The clicked story is located by id in the shared story list, which gives the
                    // start index for the playlist.
                    int index = -1;
                    for (int i = 0; i < storyBeanList.size(); i++) {
                        StoryBean liststoryBean = storyBeanList.get(i);
                        if (liststoryBean.getStoryid() == storyBean.getStoryid()) {
                            index = i;
                            break;
                        }
                    }

                    // story not in the list: nothing to play
                    if (index == -1) {
                        return;
                    }

                    if (!TextUtils.isEmpty(storyBean.getVoiceurl())) {
                        // The playback helper is configured in full before play(): no album, the
                        // section title, the whole story list, the start index, and no owning
                        // product.
                        PlayingControlHelper.setAblumBean(null);
                        PlayingControlHelper.setTitle(storyname);
                        PlayingControlHelper.setPlayingList(storyBeanList);
                        PlayingControlHelper.setPlayFrom(index);
                        PlayingControlHelper.setBelongProductId(-1);
                        PlayingControlHelper.play(getContext());
                        // Playback starts first. Then the story's document opens when it has a
                        // positive article id, otherwise a toast says there is no document.
                        if (storyBean.getArticleid() > 0) {
                            CommonUtils.getAudioDocument(getContext(), storyBean.getArticleid());
                        } else {
                            ToastUtil.showMessage("没有对应的文稿");
                        }
                    }
                    AnalysisBehaviorPointRecoder.v350ylc_qinzi_zhishi_story_click(
                            CommonUtils.longToTimeNotHour(lastupdatetime), productId, storyBean.getStoryid(), "story", index);
                } else if (tag != null && tag instanceof PlayingArticle) {
                    PlayingArticle article = (PlayingArticle) tag;
                    int productId = (int) view.getTag(R.id.ks_xiaozhishi_id);
                    long lastupdatetime = (long) view.getTag(R.id.ks_xiaozhishi_date);

                    AnalysisBehaviorPointRecoder.v350ylc_qinzi_zhishi_story_click(
                            CommonUtils.longToTimeNotHour(lastupdatetime), productId, article.articleid, "article", -1);

                    CommonUtils.getAudioDocument(getContext(), article.articleid);
                }
            }
        }
    };

    /**
     * Returns an empty string when the item or its entry is missing. contentid is the product id
     * when positive, otherwise the string "-1".
     */
    private String getItemJsonText(QinziCustomShowItem item) {

        if (item == null || item.listenItem == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("layoutNumber", item.layoutIndex);
        jsonObject.put("layout", item.layout);
        jsonObject.put("title", item.title);
        jsonObject.put("layoutid", item.layoutid);

        if (item.listenItem.product != null && item.listenItem.product.getProductid() > 0) {
            jsonObject.put("contentid", item.listenItem.product.getProductid());
        } else {
            jsonObject.put("contentid", "-1");
        }

        jsonObject.put("shownumber", item.shownumber);
        jsonObject.put("subscript", item.listenItem.index);

        return jsonObject.toString();
    }

    /**
     * Carries the same section fields as the item payload, without contentid or subscript.
     */
    private String getMoreJsonText(QinziCustomShowItem item) {

        if (item == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("layoutNumber", item.layoutIndex);
        jsonObject.put("layout", item.layout);
        jsonObject.put("title", item.title);
        jsonObject.put("layoutid", item.layoutid);
        jsonObject.put("shownumber", item.shownumber);

        return jsonObject.toString();
    }

    /**
     * Only adverid carries data, taken from the ad's link. The section fields are sent as empty
     * strings.
     */
    private String getAdverJsonText(QinziLayoutAdver adver) {

        if (adver == null) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("adverid", adver.link + "");
        jsonObject.put("layoutNumber", "");
        jsonObject.put("layout", "");
        jsonObject.put("title", "");
        jsonObject.put("layoutid", "");
        jsonObject.put("shownumber", "");

        return jsonObject.toString();
    }

}
