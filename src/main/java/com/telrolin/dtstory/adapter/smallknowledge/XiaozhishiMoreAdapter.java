/*
 * Binds a sectioned list where each section is either a date header or an item holding a story or
 * an article, drawing rows with play-count, download and purchase controls. convertHead draws
 * headers and their card button, and convert fills rows and stores each row's bean and date on its
 * views as tags. innerItemListner reads those tags back to start playback, open an article or open
 * a product page. The preference flag "xiaozhishi_<date>" is set when any item of that date is
 * clicked, and a header's card click needs it. notifyItemChangeBuyed marks products as bought and
 * redraws the matching rows.
 */
package com.telrolin.dtstory.adapter.smallknowledge;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V2;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.PlayingArticle;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.xzs.XZSOne;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.telrolin.dtstory.utils.SPUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.ZhishikaUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XiaozhishiMoreAdapter extends RecyclerArrayAdaperDownload_V2<XiaozhishiMoreTypeSection, BaseViewHolder> {
    /**
     * The view fields below are reassigned on every convert call, so they always point at the
     * views of the row bound most recently, not at any fixed row.
     */
    public SimpleDraweeView tv_ablum_flag;
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    public TextView tv_show_time;
    private TextView tv_show_count;
    private View relativeLayout_show_count;
    private Button buyBtn;
    private TextView updateDescTv;
    /**
     * Chooses which count a story row shows: play count when true, read count when false. With
     * false, a click on a story that has an articleid also opens its article.
     */
    private boolean isStoryXZS = false; //是否是 故事小知识
    /**
     * Column id sent with every tracking event and with the card request.
     */
    private int mColumnid;
    /**
     * Used as the player title when a playlist is started from this list.
     */
    private String mXiaozhishiName;

    /**
     * Passes the item layout and the header layout to the section base adapter, starting with no
     * data.
     */
    public XiaozhishiMoreAdapter(int iColumnid, String szXiaozhishiName, boolean isStoryXZS) {
        super(R.layout.rrr_item_common_story_list_twoline, R.layout.xzs_timeline_head, null);
        // Fills this map in convert, keyed by each story's voice URL.
        mViewHolderArray = new HashMap<>();
        this.mColumnid = iColumnid;
        this.mXiaozhishiName = szXiaozhishiName;
        this.isStoryXZS = isStoryXZS;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    // 头容器
    @Override
    protected void convertHead(BaseViewHolder helper, final XiaozhishiMoreTypeSection item) {
        // Recycled headers are reset in both branches below, so a header without a card never
        // keeps an earlier header's click listener.
        TextView tvHeader = helper.getView(R.id.tv_header);
        tvHeader.setText(item.header);
        if (item.bShowXZSCard) {
            helper.getView(R.id.iv_header).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalysisBehaviorPointRecoder.v350ylc_zhishi_card_click(XiaozhishiMoreAdapter.this.mColumnid, item.mDateStr);
                    // The flag for this date is set only by an item click in innerItemListner.
                    // Until the user has opened an item of that day, the claim shows a toast and
                    // stops.
                    if ((Boolean) SPUtils.get("xiaozhishi_" + item.mDateStr, false) == false) {
                        ToastUtil.showMessage("收听后才能领取哦");
                        return;
                    }
                    // Uses the column and the header's date to select which card is requested.
                    ZhishikaUtil.requestXZSCardInfo(getContext(), mColumnid, item.mDateStr);
                }
            });
        } else {
            helper.getView(R.id.iv_header).setVisibility(View.GONE);
            helper.getView(R.id.iv_header).setOnClickListener(null);
        }
    }

    /**
     * 更改 已经购买的整个列表
     * @param ids 已经购买  productId
     */
    public void notifyItemChangeBuyed(List<Integer> ids) {
        // A null list changes nothing. The one-element branch and the loop both call the single-id
        // overload for each id.
        if ( ids == null) return;
        if ( ids.size() == 1) {
            notifyItemChangeBuyed(ids.get(0));
        }
        else {
            for (int i = 0; i < ids.size(); i++) {
                notifyItemChangeBuyed(ids.get(i));
            }
        }

    }

    public void notifyItemChangeBuyed(int productId) {
        // Scans the data in order and stops at the first paid story whose product id matches, so
        // only that one row is updated.
        for (int i = 0; i < getData().size(); i++) {
            XiaozhishiMoreTypeSection section = getData().get(i);
            // Header sections carry no t and are skipped, as are rows without a story.
            if ( section == null || section.t == null) continue;
            StoryBean storyBean = section.t.story;
            if (storyBean == null) continue;
            String feeType = storyBean.getFeetype();
            CommonProductsBean product = storyBean.getProduct();
            // Only stories with feetype "01" carry a product that can be bought, so all other rows
            // are skipped.
            if ( !"01".equals(feeType)) continue;
            if ( product != null && product.getProductid() == productId) {
                storyBean.setAlreadybuy(1);
                product.setAlreadybuy(1);
                // Converts the data index to an adapter position. With one header view, data index
                // 3 redraws position 4, and convert then hides the buy button.
                notifyItemChanged(i  + getHeaderLayoutCount());
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, XiaozhishiMoreTypeSection item) {
        // Calls the base class first so that the iv_state and progressBar fields it provides are
        // available below.
        super.convert(helper, item);

        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);
        seed_icon = helper.getView(R.id.seed_icon);
        storyName = helper.getView(R.id.seed_name);
        tv_show_time = helper.getView(R.id.tv_show_time);
        tv_show_count = helper.getView(R.id.tv_show_count);
        relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);
        updateDescTv = helper.getView(R.id.tv_shoulu);
        buyBtn = helper.getView(R.id.bt_buy);
        // 添加子view 监听
        helper.addOnClickListener(R.id.iv_state);
        helper.addOnClickListener(R.id.bt_buy);
        if (item.t == null) return;

        // Only "article" and "story" content types are drawn. Any other value shows a toast and
        // leaves the row's views as the recycled holder left them.
        if ("article".equals(item.t.contenttype)) {
            PlayingArticle one = item.t.article;
            // The itemView tag, a PlayingArticle here or a StoryBean below, is what
            // innerItemListner uses to decide how a click is handled. The date is stored under its
            // own key next to it.
            helper.getConvertView().setTag(one);
            helper.itemView.setTag(one);
            helper.itemView.setTag(R.id.ks_xiaozhishi_date, item.mDateStr);
            if (!TextUtils.isEmpty(one.iconurl))
                seed_icon.setImageURI(Uri.parse(one.iconurl));
            storyName.setText(one.articlename);

            helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.qinzi1_tuwen);
            tv_show_time.setText("图文");

            if (one.readcount > 0) {
                helper.getView(R.id.view_show_count_icon).setBackgroundResource(R.drawable.qinzi1_see);
                relativeLayout_show_count.setVisibility(View.VISIBLE);
                tv_show_count.setText(CommonUtils.playcountExchange(one.readcount));
            } else
                relativeLayout_show_count.setVisibility(View.GONE);
            // Article rows cannot be downloaded, so the download controls are hidden.
            hideDownloadViews(helper);
        } else if ("story".equals(item.t.contenttype)) {
            if (item.t.story != null) {
                final StoryBean storyBean = item.t.story;
                helper.getConvertView().setTag(storyBean);
                // Replaces any holder stored earlier under the same voice URL.
                mViewHolderArray.put(storyBean.getVoiceurl(), helper);

                if (!TextUtils.isEmpty(storyBean.getIconurl()))
                    seed_icon.setImageURI(Uri.parse(storyBean.getIconurl()));
                storyName.setText(storyBean.getStoryname());

                helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time);
                tv_show_time.setText(CommonUtils.getDuration(storyBean.getDuration()));
                // Example: with isStoryXZS true, storyid 12 and playcount 0, the count area is
                // hidden. With playcount 3400 and storyid above 0, the formatted count is shown.
                if (isStoryXZS) {
                    if (storyBean.getStoryid() > 0 && storyBean.getPlaycount() > 0) {
                        relativeLayout_show_count.setVisibility(View.VISIBLE);
                        helper.getView(R.id.view_show_count_icon).setBackgroundResource(R.drawable.icon_show_count);
                        tv_show_count.setText(CommonUtils.playcountExchange(storyBean.getPlaycount()));
                    } else
                        relativeLayout_show_count.setVisibility(View.GONE);
                } else {
                    // Both the articleid and the readcount must be positive, otherwise the count
                    // area is hidden.
                    if (storyBean.getArticleid() > 0 && storyBean.getReadcount() > 0) {
                        relativeLayout_show_count.setVisibility(View.VISIBLE);
                        helper.getView(R.id.view_show_count_icon).setBackgroundResource(R.drawable.qinzi1_see);
                        tv_show_count.setText(CommonUtils.playcountExchange(storyBean.getReadcount()));
                    } else
                        relativeLayout_show_count.setVisibility(View.GONE);
                }
                helper.itemView.setTag(storyBean);
                helper.itemView.setTag(R.id.ks_xiaozhishi_date, item.mDateStr);
                // The download button and the progress bar get the same bean and date tags, and
                // the iv_state listener reads them back from the clicked view.
                iv_state.setTag(storyBean);
                iv_state.setTag(R.id.ks_xiaozhishi_date, item.mDateStr);
                progressBar.setTag(storyBean);
                progressBar.setTag(R.id.ks_xiaozhishi_date, item.mDateStr);

                ylcDownloadState(helper, storyBean.getVoiceurl());

                // A feetype of "01" shows the VIP tag. The row then shows either the buy button
                // or, once the product is bought, a clickable state button.
                if ("01".equals(storyBean.getFeetype())) {
                    tv_ablum_flag.setVisibility(View.VISIBLE);
                    // The tag image is set only when a URL is stored. With no URL, the image keeps
                    // whatever the recycled view last showed.
                    if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                        tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                    }

                    /*付费类型的处理*/
                    CommonProductsBean product = storyBean.getProduct();
                    // Products with id ≤ 0 leave iv_state as the recycled view left it and hide
                    // the buy button.
                    if (product != null && product.getProductid() > 0) {
                        if (product.isAlreadybuyed()) {
                            iv_state.setClickable(true);
                            buyBtn.setVisibility(View.GONE);

                        } else {
                            // An unbought product hides and disables the state button, so the row
                            // cannot be downloaded until it is bought.
                            iv_state.setVisibility(View.INVISIBLE);
                            iv_state.setClickable(false);
                            buyBtn.setVisibility(View.VISIBLE);
                            buyBtn.setText(product.getStringRealityprice());
                            // The price comes from the product, and the product is stored on the
                            // button for the bt_buy child click.
                            buyBtn.setTag(product);
                        }
                    } else {
                        // Clearing the tag makes a later bt_buy click on this row do nothing.
                        buyBtn.setVisibility(View.GONE);
                        buyBtn.setTag(null);
                    }

                } else {
                    tv_ablum_flag.setVisibility(View.GONE);
                    iv_state.setClickable(true);
                    buyBtn.setVisibility(View.GONE);

                }


                // Replaces any listener set on a previous bind of this recycled view, so only the
                // current row's tags are used.
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not logged in opens the login screen and stops, so no download starts.
                        if (!DiantiApplication.isLogined()) {
                            LoginChooseActivity.startActivity(getContext());
                            return;
                        }
                        StoryBean one = (StoryBean) v.getTag();
                        // A missing date skips only the dated tracking event. The download still
                        // goes ahead.
                        String xiaozhishi_date = (String) v.getTag(R.id.ks_xiaozhishi_date);
                        if (one != null) {
                            AnalysisBehaviorPointRecoder.tag_download(one.getStoryname());
                            if (!TextUtils.isEmpty(xiaozhishi_date))
                                AnalysisBehaviorPointRecoder.v350ylc_download_story(mColumnid, xiaozhishi_date, one.getStoryid(), "story", -1);
                            addDownloadTask(one, myFileDownloadListener);
                        }
                    }
                });

            }
        } else {
            ToastUtil.showMessage("没有这种类型");
        }

    }

    /**
     * 播放列表
     */
    private void toPlayStroy(StoryBean one, boolean jump2Activity) {
        // Builds the queue from the adapter's current data. An empty adapter, or one with only
        // "01" stories, starts no playback.
        List<XiaozhishiMoreTypeSection> data = this.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        ArrayList<StoryBean> playList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            XiaozhishiMoreTypeSection xHolder = getData().get(i);
            if (xHolder.t != null) {
                StoryBean storyBean = xHolder.t.story;
                // Paid ("01") stories are left out of the queue even when bought, and article rows
                // carry no story.
                if (storyBean != null && !"01".equals(storyBean.getFeetype())) {
                    playList.add(storyBean);
                }
            }
        }
        if (playList.size() == 0) {
            return;
        }

        // The position is the index in the filtered list, not in the adapter. Example: with free
        // A, paid B and free C, clicking C gives position 1. A story missing from the queue stays
        // at -1.
        int playing_position = -1;
        for (int i = 0; i < playList.size(); i++) {
            StoryBean b = playList.get(i);
            if (b.getStoryid() == one.getStoryid()) {
                playing_position = i;
                break;
            }
        }

        // All four setters run before play, so the player starts with this list, title and
        // position and has no album attached.
        PlayingControlHelper.setAblumBean(null);
        PlayingControlHelper.setTitle(mXiaozhishiName);
        PlayingControlHelper.setPlayingList(playList);
        PlayingControlHelper.setPlayFrom(playing_position);
        PlayingControlHelper.play(getContext());
        // With false, playback starts but the player screen is not opened.
        if (jump2Activity) {
            CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
        }
    }

    /**
     * Handles taps on rows and their child views, using the tags and date that convert stored on
     * the tapped view.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            Object tag = view.getTag();

            // Any tap on a dated row unlocks that date's header card, before the row type is even
            // checked.
            String xiaozhishi_date = (String) view.getTag(R.id.ks_xiaozhishi_date);
            if (!TextUtils.isEmpty(xiaozhishi_date) && (Boolean) SPUtils.get("xiaozhishi_" + xiaozhishi_date, false) == false) {
                SPUtils.put("xiaozhishi_" + xiaozhishi_date, true);
            }

            if (tag != null && tag instanceof StoryBean) {
                // Pulses the row to 105% and back over 300 ms on both axes.
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300).start();
                StoryBean s = (StoryBean) tag;
                if (s == null) {
                    return;
                }
                AnalysisBehaviorPointRecoder.tag_click_story(s.getStoryname());
                if (!TextUtils.isEmpty(xiaozhishi_date))
                    AnalysisBehaviorPointRecoder.v350ylc_story_click(mColumnid, xiaozhishi_date, s.getStoryid(), "story", -1);

                // Free stories start playback. A paid story opens the product page instead, and
                // only when a product is attached.
                if (!"01".equals(s.getFeetype())) {
                    // Such a story starts playing in the background and opens its article. Every
                    // other free story opens the player screen.
                    if (!isStoryXZS && s.getArticleid() > 0) { //不是故事小知识，且有articleid 的 进入图文播放
                        toPlayStroy(s, false);
                        CommonUtils.getAudioDocument(XiaozhishiMoreAdapter.this.getContext(), s.getArticleid());
                    } else
                        toPlayStroy(s, true);
                } else {
                    CommonProductsBean product = s.getProduct();
                    if (product != null) {
                        VipProductDetailActivity.startActivity(XiaozhishiMoreAdapter.this.getContext(), product, s, "tag");
                    }

                }
            }
            // 文章
            else if (tag != null && tag instanceof PlayingArticle) {
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F, 1.05F, 1.0F}).setDuration(300).start();
                PlayingArticle one = (PlayingArticle) tag;
                if (one == null) {
                    return;
                }
                // Article taps are tracked only when the row has a date, and the article id is
                // sent in the story-id slot.
                if (!TextUtils.isEmpty(xiaozhishi_date))
                    AnalysisBehaviorPointRecoder.v350ylc_story_click(mColumnid, xiaozhishi_date, one.articleid, "article", -1);
                //图文单独处理
                CommonUtils.getAudioDocument(XiaozhishiMoreAdapter.this.getContext(), one.articleid);
            }
        }

        // Both branches send a logged-out user to the login screen and stop there.
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // 添加到我的专辑
            if (view.getId() == R.id.tvadd) {
                // Like iv_state, these child clicks stop when the user is not logged in.
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean one = (StoryBean) view.getTag();
                if (one != null) {
                    MyAblumListActivity.startActivity(getContext(), one.getStoryid());
                }
            }
            // 支付
            else if (view.getId() == R.id.bt_buy) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                CommonProductsBean one = (CommonProductsBean) view.getTag();
                // The tag is null when the product has no positive id, so such taps are ignored.
                if (one == null) return;
                // The cast needs the adapter's context to be an Activity.
                PayUiUtils.paySelectSheet((Activity) XiaozhishiMoreAdapter.this.getContext(), one, R.id.bt_buy);
            }
        }
    };

}
