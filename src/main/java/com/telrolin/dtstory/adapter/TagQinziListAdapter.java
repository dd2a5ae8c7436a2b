/*
 * Shows a tag's list of parent-child stories and albums as sectioned rows, with header rows that
 * open "more albums" pages. Each row is bound as a story (download state and buy button) or as an
 * album (arrow and buy button). Views get tagged with the bound bean or product so that the click
 * listener in innerItemListener can decide between playing, opening a list, opening a product page
 * or starting a purchase. Playing builds a playlist from the story rows in the current data.
 * bexistAblum is shared between header binds, so the order in which headers are bound matters.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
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
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.MoreAblumListActivity;
import com.telrolin.dtstory.pages.simple.MoreQinziAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.PayUiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 亲子标签列表适配器
 *
 */
public class TagQinziListAdapter extends RecyclerArrayAdaperDownload_V2<StoryAblumRecommendSection, BaseViewHolder> {

    /**
     * Title passed to the player in toPlayStroy; it stays null when the constructor gets a null
     * TagBean.
     */
    private String tagName;
    /**
     * Set with keyword through setSearchType; both are forwarded only by the look-more button that
     * opens MoreAblumListActivity.
     */
    private boolean isSearchType = false;
    /**
     * Set through setAlbumMore; together with bexistAblum it decides whether a header shows the
     * look-more row.
     */
    private boolean isHaveMoreAlbum;
    private boolean isStoryListEmpty;
    private String keyword;
    /**
     * Becomes true once the TAGSUM header is bound and is never reset here, so headers bound after
     * it see true for as long as the adapter lives.
     */
    boolean bexistAblum = false;
    private TagBean mTagBean;


    /**
     * Row view fields are overwritten on every convert call, so they always point at the views of
     * the most recently bound row, not at any particular position.
     */
    public SimpleDraweeView seed_icon;
    public TextView storyName;
    private TextView updateDescTv, tv_update_flag;
    private TextView authorTv, buyBtn;

    /**
     * Exposes the base adapter's mContext; the click handlers use it to start activities.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Passes the item layout and section-header layout to the base adapter with no initial data;
     * rows arrive later through the base adapter's data.
     */
    public TagQinziListAdapter(TagBean mTagBean) {
        super(R.layout.rrr_item_common_qinzi_list, R.layout.charge_listtype_head, null);
        // Starts an empty map that convert fills with the current holder for each story, keyed by
        // voice URL.
        mViewHolderArray = new HashMap<>();
        this.mTagBean = mTagBean;
        if (mTagBean != null)
            tagName = mTagBean.getTagname();
    }

    /**
     * Search mode and keyword are only read when the look-more button is clicked, so they can be
     * set at any time before that.
     */
    public void setSearchType(boolean isSearchType, String keyword) {
        this.isSearchType = isSearchType;
        this.keyword = keyword;
    }


    public void setAlbumMore(boolean isMore) {
        this.isHaveMoreAlbum = isMore;
    }

    public void setStoryListStatus(boolean isStoryListEmpty) {
        this.isStoryListEmpty = isStoryListEmpty;
    }


    /**
     * Header text is the part before the first ";" in the header string, so a header "A;B" shows
     * "A".
     */
    @Override
    protected void convertHead(BaseViewHolder helper, StoryAblumRecommendSection item) {
        ((TextView) helper.getView(R.id.header)).setText(item.header.split(";")[0]);
        RelativeLayout fuseView = (RelativeLayout) helper.getView(R.id.fuhe_real_head_layout);
        helper.getView(R.id.iv_header).setVisibility(View.GONE);
        // The TAGSUM header turns on bexistAblum and hides its own count and look-more row; a
        // later header then decides whether it shows look-more.
        if (item.header.equals(TagStoryListActivity.TAGSUM)) {
            bexistAblum = true;
            fuseView.setVisibility(View.VISIBLE);
            helper.getView(R.id.header_end).setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(null);
        } else if (isStoryListEmpty && bexistAblum && isHaveMoreAlbum) {
            fuseView.setVisibility(View.GONE);
            helper.getView(R.id.linexxx).setVisibility(View.GONE);
            helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
            helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreAblumListActivity.startActivity(getContext(), mTagBean, isSearchType, keyword);
                }
            });
        } else {
            // Count text takes the part after the first TAGDIVDER, so the header must contain
            // TAGDIVDER or indexing [1] throws ArrayIndexOutOfBoundsException.
            fuseView.setVisibility(View.VISIBLE);
            helper.getView(R.id.header_end).setVisibility(View.VISIBLE);
            ((TextView) helper.getView(R.id.header_end)).setText("共"
                    + item.header.split(TagStoryListActivity.TAGDIVDER)[1] + "个" + TagStoryListActivity.TAGONE);
            // Look-more here opens the parent-child album list and sends only the tag bean, not
            // the search settings.
            if (bexistAblum && isHaveMoreAlbum) {
                helper.getView(R.id.linexxx).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_lookmore).setVisibility(View.VISIBLE);
                helper.getView(R.id.bt_lookmore).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreQinziAblumListActivity.startActivity(getContext(), mTagBean);
                    }
                });
            } else {
                helper.getView(R.id.rl_lookmore).setVisibility(View.GONE);
                helper.getView(R.id.linexxx).setVisibility(View.GONE);
            }
        }
    }


    /**
     * A one-element list and a longer list end the same way, by calling the int overload once per
     * product id; a null or empty list does nothing.
     */
    public void notifyItemChangeBuyed(List<Integer> changeItems) {
        if (changeItems == null || changeItems.size() == 0) {
            return;
        }
        if (changeItems.size() == 1) {
            notifyItemChangeBuyed(changeItems.get(0));
        } else {
            for (int i = 0; i < changeItems.size(); i++) {
                notifyItemChangeBuyed(changeItems.get(i));
            }
        }
    }

    /**
     * 由于购买成功完后，每个item的状态可能改变
     * 故而需要刷新下列表
     */
    public void notifyItemChangeBuyed(int products) {
        // Scans the data in order and stops at the first row whose album or story has fee type
        // "01" and a product with this id, so only one row is updated per call.
        for (int i = 0; i < this.getData().size(); i++) {
            StoryAblumRecommendSection storyAblumRecommendSection = this.getData().get(i);
            if (storyAblumRecommendSection == null || storyAblumRecommendSection.t == null) {
                continue;
            }
            StoryAblumRecommend storyAblumRecommend = storyAblumRecommendSection.t;
            // A row with an album value is never checked for a story value, even when its album
            // does not match.
            if (storyAblumRecommend.ablumvalue != null) {
                String feetype = storyAblumRecommend.ablumvalue.getFeetype();
                com.telrolin.dtstory.bean.CommonProductsBean commonProductsBean = storyAblumRecommend.ablumvalue.getProduct();
                if ("01".equals(feetype)
                        && commonProductsBean != null
                        && commonProductsBean.getProductid() == products) {
                    // Marks both the bean and its product as bought, so convert (which reads the
                    // product) and later clicks see the new state.
                    storyAblumRecommend.ablumvalue.setAlreadybuy(1);
                    commonProductsBean.setAlreadybuy(1);
                    // Data index i becomes adapter position i + header count; for example, with
                    // one header view, data index 3 refreshes position 4.
                    notifyItemChanged(i + getHeaderLayoutCount());
                    break;
                }
            } else if (storyAblumRecommend.storyvalue != null) {
                String feetype = storyAblumRecommend.storyvalue.getFeetype();
                com.telrolin.dtstory.bean.CommonProductsBean commonProductsBean = storyAblumRecommend.storyvalue.getProduct();
                if ("01".equals(feetype)
                        && commonProductsBean != null
                        && commonProductsBean.getProductid() == products) {
                    storyAblumRecommend.storyvalue.setAlreadybuy(1);
                    commonProductsBean.setAlreadybuy(1);
                    notifyItemChanged(i + getHeaderLayoutCount());
                    break;
                }
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder baseviewHolder, StoryAblumRecommendSection item) {
        // Lets the base adapter run its own binding before this row's views are looked up.
        super.convert(baseviewHolder, item);
        seed_icon = baseviewHolder.getView(R.id.seed_icon);
        storyName = baseviewHolder.getView(R.id.seed_name);
        tv_update_flag = baseviewHolder.getView(R.id.tv_update_flag);
        authorTv = baseviewHolder.getView(R.id.tv_author);
        updateDescTv = baseviewHolder.getView(R.id.tv_shoulu);

        buyBtn = baseviewHolder.getView(R.id.bt_buy);
        // Registering these child ids routes their clicks to onItemChildClick in
        // innerItemListener.
        baseviewHolder.addOnClickListener(R.id.iv_state);
        baseviewHolder.addOnClickListener(R.id.bt_buy);
        baseviewHolder.addOnClickListener(R.id.tv_update_flag);
        baseviewHolder.addOnClickListener(R.id.tv_shoulu);

        StoryAblumRecommend storyAblumRecommend = item.t;
        // A section without a t value, such as a header-type entry, gets only the base binding and
        // the click registrations above.
        if (storyAblumRecommend == null) {
            return;
        }
        if (storyAblumRecommend.storyvalue != null) {
            if (TextUtils.isEmpty(storyAblumRecommend.storyvalue.getStorydescribe())) {
                baseviewHolder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
            } else {
                baseviewHolder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                TextView desView = baseviewHolder.getView(R.id.seed_name_sub);
                // Story descriptions may span two lines, while album subheads below are forced to
                // a single line.
                desView.setSingleLine(false);
                desView.setMaxLines(2);
                desView.setText(storyAblumRecommend.storyvalue.getStorydescribe());
            }

            StoryBean StoryBean = storyAblumRecommend.storyvalue;
            // Tagging the row with the StoryBean is what onSimpleItemClick later reads to play or
            // open a product.
            baseviewHolder.getConvertView().setTag(StoryBean);
            // Binding another story with the same voice URL replaces the earlier holder in this
            // map.
            mViewHolderArray.put(StoryBean.getVoiceurl(), baseviewHolder);
            if (!TextUtils.isEmpty(StoryBean.getIconurl())) {
                seed_icon.setImageURI(Uri.parse(StoryBean.getIconurl()));
            }
            storyName.setText(StoryBean.getStoryname());

            String author = StoryBean.getAuthor();
            if (TextUtils.isEmpty(author)) {
                authorTv.setVisibility(View.GONE);
            } else {
                authorTv.setVisibility(View.VISIBLE);
                authorTv.setText(author);
            }

            String lastupdatedesc = StoryBean.getAuthordescribe();
            if (TextUtils.isEmpty(lastupdatedesc)) {
                updateDescTv.setVisibility(View.GONE);
            } else {
                updateDescTv.setVisibility(View.VISIBLE);
                updateDescTv.setText(lastupdatedesc);
                updateDescTv.setTextColor(Color.parseColor("#666666"));
            }
            tv_update_flag.setVisibility(View.GONE);

            baseviewHolder.itemView.setTag(StoryBean);
            // iv_state and progressBar are declared in the base adapter; tagging them lets the
            // download click listener find the story.
            iv_state.setTag(StoryBean);
            progressBar.setTag(StoryBean);
            tv_update_flag.setTag(StoryBean);
            updateDescTv.setTag(StoryBean);


            // Uses the voice URL to set this row's download icon and progress from the base
            // adapter's download bookkeeping.
            ylcDownloadState(baseviewHolder, StoryBean.getVoiceurl());


            // For fee type "01", an unbought product hides the state icon, blocks its clicks and
            // shows the price on the buy button, which is tagged with the product for
            // onItemChildClick. A "01" story with no product just hides the buy button.
            if ("01".equals(StoryBean.getFeetype())) {
                com.telrolin.dtstory.bean.CommonProductsBean commonProductsBean = StoryBean.getProduct();
                if (commonProductsBean != null) {
                    if (commonProductsBean.isAlreadybuyed()) {
                        iv_state.setClickable(true);
                        buyBtn.setVisibility(View.GONE);
                    } else {
                        iv_state.setVisibility(View.INVISIBLE);
                        iv_state.setClickable(false);
                        buyBtn.setVisibility(View.VISIBLE);
                        buyBtn.setText(commonProductsBean.getStringRealityprice());
                        buyBtn.setTag(commonProductsBean);
                    }
                } else {
                    buyBtn.setVisibility(View.GONE);
                    buyBtn.setTag(null);
                }
            } else {
                iv_state.setClickable(true);
                buyBtn.setVisibility(View.GONE);
            }
            // A new listener is set on each bind; it reads the story from the clicked view's tag
            // rather than capturing it, so a recycled view acts on the story bound last.
            // Logged-out users go to login instead of downloading.
            iv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryBean StoryBean = (StoryBean) v.getTag();
                    if (DiantiApplication.isLogined()) {
                        if (StoryBean != null) {
                            AnalysisBehaviorPointRecoder.tag_download(StoryBean.getStoryname());
                        }
                        addDownloadTask(StoryBean, myFileDownloadListener);
                    } else {
                        LoginChooseActivity.startActivity(getContext());
                    }

                }
            });

        } else if (storyAblumRecommend.ablumvalue != null) {
            if (TextUtils.isEmpty(storyAblumRecommend.ablumvalue.getSubhead())) {
                baseviewHolder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
            } else {
                baseviewHolder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
                TextView desView = baseviewHolder.getView(R.id.seed_name_sub);
                desView.setSingleLine(true);
                desView.setText(storyAblumRecommend.ablumvalue.getSubhead());
            }

            // An empty last-update time hides the flag but keeps its space (INVISIBLE), unlike the
            // author text, which is removed.
            if (TextUtils.isEmpty(storyAblumRecommend.ablumvalue.getLastupdatetime())) {
                tv_update_flag.setVisibility(View.INVISIBLE);
            } else {
                tv_update_flag.setVisibility(View.VISIBLE);
                tv_update_flag.setText(storyAblumRecommend.ablumvalue.getLastupdatetime());
            }

            AblumBean ablumBean = storyAblumRecommend.ablumvalue;
            baseviewHolder.getConvertView().setTag(ablumBean);
            authorTv.setVisibility(View.GONE);

            String lastupdatedesc = ablumBean.getLastupdatedesc();
            int lastupdateaudition = ablumBean.getLastupdateaudition();
            if (TextUtils.isEmpty(lastupdatedesc)) {
                updateDescTv.setVisibility(View.GONE);
            } else {
                updateDescTv.setVisibility(View.VISIBLE);

                // A positive audition count adds a trial prefix and orange text; for example, desc
                // "Ep 5" with audition 1 shows "免费试听：Ep 5".
                if (lastupdateaudition > 0) {
                    updateDescTv.setText("免费试听：" + lastupdatedesc);
                    updateDescTv.setTextColor(Color.parseColor("#ffac2d"));
                } else {
                    updateDescTv.setText(lastupdatedesc);
                    updateDescTv.setTextColor(Color.parseColor("#666666"));
                }
            }
            if ("01".equals(ablumBean.getFeetype())) {
                com.telrolin.dtstory.bean.CommonProductsBean commonProductsBean = ablumBean.getProduct();
                if (commonProductsBean != null) {
                    // For fee type "01" albums with a product, the update texts carry the product,
                    // so tapping them opens the product page mid-screen instead of the album list.
                    tv_update_flag.setTag(commonProductsBean);
                    updateDescTv.setTag(commonProductsBean);
                    if (commonProductsBean.isAlreadybuyed()) {
                        iv_state.setVisibility(View.VISIBLE);
                        buyBtn.setVisibility(View.GONE);
                    } else {
                        iv_state.setVisibility(View.INVISIBLE);

                        buyBtn.setVisibility(View.VISIBLE);
                        buyBtn.setText(commonProductsBean.getStringRealityprice());
                        buyBtn.setTag(commonProductsBean);

                    }
                } else {
                    iv_state.setVisibility(View.VISIBLE);
                    buyBtn.setVisibility(View.GONE);
                    buyBtn.setTag(null);
                }
            } else {
                tv_update_flag.setTag(ablumBean);
                updateDescTv.setTag(ablumBean);
                iv_state.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.GONE);

            }

            // Album rows reuse the state icon as a plain arrow and hide download progress, since
            // only stories are downloaded.
            iv_state.setImageResource(R.drawable.icon_arrow_right);
            iv_state.setClickable(false);
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ablumBean.getIconurl())) {
                seed_icon.setImageURI(Uri.parse(ablumBean.getIconurl()));
            }
            storyName.setText(ablumBean.getAblumname());

        }

    }

    /**
     * Handles taps on rows and on registered child views; every decision is made from the tag that
     * convert put on the tapped view.
     */
    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            Object object = view.getTag();
            if (object != null && object instanceof StoryBean) {

                // Each tap plays a 300 ms pulse on both axes, scaling 1.0 → 1.05 → 1.0.
                ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.05f, 1.0f).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.05f, 1.0F).setDuration(300).start();

                StoryBean StoryBean = (StoryBean) object;
                if (StoryBean == null) {
                    return;
                }
                AnalysisBehaviorPointRecoder.tag_click_story(StoryBean.getStoryname());
                // Stories whose fee type is not "01" play at once. For "01" stories, a bought
                // product plays, an unbought one opens the product detail page, and a missing
                // product does nothing.
                if (!"01".equals(StoryBean.getFeetype())) {
                    toPlayStroy(StoryBean);
                } else {
                    CommonProductsBean commonProductsBean = StoryBean.getProduct();
                    if (commonProductsBean != null) {
                        if (commonProductsBean.isAlreadybuyed()) {
                            toPlayStroy(StoryBean);
                        } else {
                            VipProductDetailActivity.startActivity(getContext(), commonProductsBean, StoryBean, "tag");
                        }
                    }
                }

            } else if (object != null && object instanceof AblumBean) {

                ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.05f, 1.0f).setDuration(300).start();
                ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.05f, 1.0F).setDuration(300).start();

                AblumBean ablumBean = (AblumBean) object;
                if (ablumBean == null) {
                    return;
                }
                AnalysisBehaviorPointRecoder.tag_click_story(ablumBean.getAblumname());
                // Albums whose fee type is not "01" open their album list. "01" albums open the
                // product page with no story, whether or not they are bought.
                if (!"01".equals(ablumBean.getFeetype())) {
                    SystemAblumListActivity.startActivity(getContext(), ablumBean);
                } else {
                    CommonProductsBean commonProductsBean = ablumBean.getProduct();
                    if (commonProductsBean != null) {
                        VipProductDetailActivity.startActivity(getContext(), commonProductsBean, null, "tag");
                    }
                }
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The buy button needs a logged-in user and a product tag. The tag is null when
            // convert found no product, and the click is then ignored.
            if (view.getId() == R.id.bt_buy) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                com.telrolin.dtstory.bean.CommonProductsBean commonProductsBean = (com.telrolin.dtstory.bean.CommonProductsBean) tag;
                // Casts the context to Activity, so the adapter must have been attached from an
                // Activity context for the payment sheet to open.
                PayUiUtils.paySelectSheet((Activity) getContext(), commonProductsBean, R.id.bt_buy);
            } else if (view.getId() == R.id.tv_shoulu || view.getId() == R.id.tv_update_flag) {
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                if (tag instanceof StoryBean) {
                    StoryBean selectedStoryBean = (StoryBean) tag;
                    if (!"01".equals(selectedStoryBean.getFeetype())) {
                        toPlayStroy(selectedStoryBean);
                    } else {
                        CommonProductsBean commonProductsBean = selectedStoryBean.getProduct();
                        if (commonProductsBean != null) {
                            if (commonProductsBean.isAlreadybuyed()) {
                                toPlayStroy(selectedStoryBean);
                            } else {
                                VipProductDetailActivity.startActivity(getContext(), commonProductsBean, selectedStoryBean, "tag");
                            }
                        }
                    }
                }else if(tag instanceof AblumBean){
                    AblumBean ablumBean = (AblumBean) tag;
                    SystemAblumListActivity.startActivity(getContext(), ablumBean);
                }else if(tag instanceof CommonProductsBean){
                    CommonProductsBean selectedAblumCommonProducts = (CommonProductsBean) tag;
                    VipProductDetailActivity.startActivityToMiddle(getContext(), selectedAblumCommonProducts, null, "tag");
                }
            }

        }
    };

    /**
     * Builds the playlist only from story rows whose isAlreadybuyed is true, in data order, and
     * skips albums and sections with no t value. If none qualify, nothing plays.
     */
    private void toPlayStroy(StoryBean storyBean) {
        List<StoryAblumRecommendSection> list = getData();
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<StoryBean> storyBeans = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            StoryAblumRecommendSection storyAblumRecommendSection = getData().get(i);
            StoryAblumRecommend storyAblumRecommend = storyAblumRecommendSection.t;
            if (storyAblumRecommend == null) {
                continue;
            }
            if (storyAblumRecommend.storyvalue != null) {
                if (storyAblumRecommend.storyvalue.isAlreadybuyed()) {
                    storyBeans.add(storyAblumRecommend.storyvalue);
                }
            }
        }
        if (storyBeans.size() == 0) {
            return;
        }
        // Finds the tapped story's position in the playlist by story id. If it is not in the list,
        // -1 is passed as the start position; for example, tapping the third of three bought
        // stories gives 2.
        int column = -1;
        for (int i = 0; i < storyBeans.size(); i++) {
            if (storyBeans.get(i).getStoryid() == storyBean.getStoryid()) {
                column = i;
                break;
            }
        }
        // The album is cleared and the title, list and start position are set before play so that
        // playback uses this tag's list.
        PlayingControlHelper.setAblumBean(null);
        PlayingControlHelper.setTitle(tagName);
        PlayingControlHelper.setPlayingList(storyBeans);
        PlayingControlHelper.setPlayFrom(column);
        PlayingControlHelper.play(getContext());

        // The playing screen opens after playback has been requested.
        Class nextActivity = StoryPlayingActivity.class;
        CommonUtils.startActivity(nextActivity, getContext());

    }


}
