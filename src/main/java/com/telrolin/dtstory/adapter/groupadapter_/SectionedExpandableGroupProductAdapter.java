/*
 * Binds a flat list that mixes Section group rows and StoryBean story rows into a RecyclerView,
 * with one sticky header shared by all rows. getItemViewType tells rows apart by whether the
 * element is a Section and returns a layout resource id, which onCreateViewHolder inflates
 * directly and ViewHolder uses to find the matching child views. Taps on rows, on the header and
 * on its floating group bar do one of several things: toggle sections, report analytics events
 * through AnalysisBehaviorPointRecoder, queue downloads, or build a play list from mObjects and
 * open the playing screen. setProductData must run before binding for buy, trial and header state
 * to show. setTempAllDatas supplies the full story list that play lists and the last-listened
 * lookup are built from.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Study Group Product Detail Adapter
 */
public class SectionedExpandableGroupProductAdapter extends RecyclerGroupAdaperDownload implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * View type constants are layout resource ids, so onCreateViewHolder can inflate the type
     * value directly; the two values must stay distinct for rows to be told apart.
     */
    private static final int VIEW_TYPE_SECTION = R.layout.product_group_item;
    private static final int VIEW_TYPE_ITEM = R.layout.vipdetail_group_miditem_story_list;
    //mContext
    private Context mContext;
    /**
     * 分割头，收起分割头的状态监听
     */
    private final SectionStateChangeListener mSectionStateChangeListener;

    //数据源
    private ArrayList<Object> mDataArrayList;
    //来源code，埋点上传的标签
    private String mSourceCode;

    //product 基本信息
    private CommonProductsBean mProductData;

    /**
     * Flipped each time the sort bar is tapped. When true, the click event reports ranking DESC
     * and the header shows ic_sort_zheng; when false, it reports ASC and shows ic_sort_dao.
     * Flipping it does not reorder mDataArrayList here; reordering is left to
     * IGroupSortListener.groupSort.
     */
    private boolean isNormalSort = true;

    /**
     * A sort tap flips isNormalSort, logs the event and calls groupSort only when this listener is
     * non-null.
     */
    private IGroupSortListener mSortListener;

    // product type,是否为微课
    private boolean isWeikeType;

    // 产品排序类型
    private int sortType;

    /**
     * Told which story id to scroll to when the header's last-listened bar is tapped; when null,
     * that tap does nothing at all.
     */
    private ILastTimeClick mILastClickLisener;

    /**
     * Keeps the given list itself, not a copy, so whoever owns datas must call a notify method
     * after changing it; getItemCount and binding read it directly. Product data, album info and
     * download listeners arrive later through setters.
     */
    public SectionedExpandableGroupProductAdapter(Context context, ArrayList<Object> datas, SectionStateChangeListener sectionStateChangeListener, IGroupSortListener iGroupSortListener, ILastTimeClick iLastTimeClick, String sourceCode) {
        this.mContext = context;
        this.mSectionStateChangeListener = sectionStateChangeListener;
        this.mSortListener = iGroupSortListener;
        this.mDataArrayList = datas;
        this.mSourceCode = sourceCode;
        this.mILastClickLisener = iLastTimeClick;
    }


    /**
     * Ignores null, so earlier product state stays in place. Stores the issort value that
     * onBindHeaderViewHolder compares to 1 to show the sort bar. Marks the product as weike when
     * its content type is 4 or 7, which switches item titles to two lines without a subhead and
     * selects the mama_detail analytics events. Does not notify the adapter, so rows already shown
     * keep their old state until rebound.
     */
    public void setProductData(CommonProductsBean productData) {
        if (productData == null) {
            return;
        }
        this.mProductData = productData;

        this.sortType = productData.getIssort();

        int productType = productData.getContenttype();
        if (productType == 4 || productType == 7) {
            isWeikeType = true;
        } else {
            isWeikeType = false;
        }
    }


    //scroll to story Id
    private int scrollToStoryId = -1;
    /**
     * Both ids use -1 for none and only match when greater than zero. In onBindViewHolder a match
     * on VipProductDetailActivity.lasterstoryid wins over the search id, which wins over the
     * scroll id, so a story gets at most one tip label.
     */
    private int searchToStoryId = -1;

    /**
     * Also drives the header: with a positive id and sortType 1, the last-listened bar is shown
     * and the story name is looked up in mObjects. Only stores the id; a notify call is needed for
     * the change to show.
     */
    public void setScrollToStoryId(int scrollToStoryId) {
        this.scrollToStoryId = scrollToStoryId;
    }

    public int getScrollToStoryId() {
        return scrollToStoryId;
    }


    /**
     * 临时全部item实体对象全集
     */
    private List<StoryBean> mObjects = new ArrayList<>();

    public int getSearchToStoryId() {
        return searchToStoryId;
    }

    /**
     * Like setScrollToStoryId, this only stores the id; rows pick it up on their next bind.
     */
    public void setSearchToStoryId(int searchToStoryId) {
        this.searchToStoryId = searchToStoryId;
    }

    /**
     * When non-null, the header shows its download-all button, and a tap calls clickToDownLoad.
     * When sortType is not 1, its presence also decides whether the header bar is shown at all.
     */
    private IDowloadAllClick mIDownlaodClickLisener;
    //监听一键下载回调
    private IDowloadOneClick mDownloadOneListner;

    public void setIDowloadAllClickListener(IDowloadAllClick iShareContentClick) {
        this.mIDownlaodClickLisener = iShareContentClick;
    }

    /**
     * Called after each single-story download task is queued from a row's iv_state button, in both
     * the bought/VIP path and the trial path.
     */
    public void setIDownOneListener(IDowloadOneClick iDownloadOneListner) {
        this.mDownloadOneListner = iDownloadOneListner;
    }


    /**
     * Tells rows apart by runtime type only. Any element that is not a Section is treated as a
     * story row and later cast to StoryBean, so the list must hold only these two kinds.
     */
    private boolean isSection(int position) {
        //get the current object of position
        Object objectAtPosition = mDataArrayList.get(position);
        return (objectAtPosition instanceof Section);
    }

    /**
     * The view type is a layout id from getItemViewType, so it is inflated as is and handed to the
     * ViewHolder, which then looks up only the views of that layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //viewType 即为布局 id
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    /**
     * Story rows tag the row, the download state button, the progress bar and the buy button with
     * their StoryBean, so click listeners read the bound story from the view. Section rows tag
     * groupLayout with their Section. Branches set each view's visibility both ways because
     * holders are recycled and would otherwise keep an earlier row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder == null) {
            return;
        }
        int viewType = viewHolder.viewType;
        if (viewType == VIEW_TYPE_ITEM) {
            StoryBean story = (StoryBean) mDataArrayList.get(position);
            if (story == null) {
                return;
            }
            // The holder is registered in mViewHolderArray under the story's voice url, the same
            // value set as its download id, so a recycled holder is keyed to the story it now
            // shows.
            viewHolder.setDownloadId(story.getVoiceurl());
            mViewHolderArray.put(story.getVoiceurl(), viewHolder);

            //group 第一个显示上方阴影
            if (story.isGroupFisrt()) {
                viewHolder.itemShadowTopView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemShadowTopView.setVisibility(View.GONE);
            }

            //group 最后一个显示底部
            if (story.isGroupLast()) {
                // A group's last story drops the thin divider and shows the bottom block instead;
                // other stories do the opposite.
                viewHolder.itemDividerLine.setVisibility(View.GONE);
                viewHolder.itemBottomDividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemDividerLine.setVisibility(View.VISIBLE);
                viewHolder.itemBottomDividerView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(story.getIconurl())) {
                viewHolder.seed_icon.setImageURI(Uri.parse(story.getIconurl()));
            }
            viewHolder.storyNameTv.setText(story.getStoryname());
            // The tip label is hidden first and shown again further down only if a tip is chosen.
            viewHolder.tvshoulu.setVisibility(View.GONE);

            // Weike products allow a two-line title and never show a subhead. Other products keep
            // one ellipsized line and show the subhead only when it is non-empty.
            if (isWeikeType) {
                viewHolder.storyNameTv.setSingleLine(false);
                viewHolder.storyNameTv.setMaxLines(2);
                viewHolder.storynamesub.setVisibility(View.GONE);
            } else {
                viewHolder.storyNameTv.setSingleLine(true);
                viewHolder.storyNameTv.setEllipsize(TextUtils.TruncateAt.END);
                if (TextUtils.isEmpty(story.getSubhead())) {
                    viewHolder.storynamesub.setVisibility(View.GONE);
                } else {
                    viewHolder.storynamesub.setVisibility(View.VISIBLE);
                    viewHolder.storynamesub.setText(story.getSubhead());
                }
            }

            //播放次数
            if (story.getPlaycount() > 0) {
                // The play-count block appears only for a positive count, formatted by
                // CommonUtils.playcountExchange; zero or negative counts hide it.
                viewHolder.relativeLayout_show_count.setVisibility(View.VISIBLE);
                viewHolder.tv_show_count.setText(CommonUtils.playcountExchange(story.getPlaycount()));
            } else {
                viewHolder.relativeLayout_show_count.setVisibility(View.GONE);
            }
            viewHolder.tv_show_time.setText(CommonUtils.getDuration(story.getDuration()));

            // Trial access hinges on auditiduration: any value above zero counts as
            // trial-listenable, here and in the click handlers.
            int proDuction = story.getAuditiduration();
            // A story with ispreparation 1 is shown as upcoming: a greyed title, the upcoming
            // badge and the expected update date from saletime. The time bar, download button and
            // buy button are all hidden. clickItem and both play-list builders skip such stories
            // too.
            if (story.getIspreparation() == 1) {
                //预告
                viewHolder.storyNameTv.setTextColor(Color.parseColor("#BDBDBD"));
                viewHolder.yugaoTv.setVisibility(View.VISIBLE);
                viewHolder.yugaoUpdateTimeTv.setVisibility(View.VISIBLE);
                viewHolder.yugaoUpdateTimeTv.setText("预计" + CommonUtils.getOnlyMonthDayFormatTime(story.getSaletime()) + "更新");
                viewHolder.bottomTimeView.setVisibility(View.GONE);
                viewHolder.addDownloadLayout.setVisibility(View.GONE);
                viewHolder.buy_bt.setVisibility(View.GONE);
            } else {
                // For a released story, the action area is chosen as follows. Without product
                // data: a story not bought, for a user without VIP info, shows the trial button if
                // it has trial time and nothing otherwise; any other story shows the download
                // button. With product data: a bought product with a bought story, or any VIP
                // info, shows download; a not-bought product with trial time shows trial; anything
                // else shows neither. Since && binds tighter than ||, VIP info alone is enough in
                // the second case.
                viewHolder.storyNameTv.setTextColor(Color.parseColor("#404040"));
                viewHolder.yugaoTv.setVisibility(View.GONE);
                viewHolder.yugaoUpdateTimeTv.setVisibility(View.GONE);
                viewHolder.bottomTimeView.setVisibility(View.VISIBLE);
                if (mProductData == null) {
                    if (!story.isAlreadybuyed() && !DiantiApplication.isHaveVipInfo()) {
                        if (proDuction > 0) {
                            //可以试听
                            viewHolder.addDownloadLayout.setVisibility(View.GONE);
                            viewHolder.buy_bt.setVisibility(View.VISIBLE);
                            viewHolder.buy_bt.setText("试听");
                        } else {
                            viewHolder.addDownloadLayout.setVisibility(View.GONE);
                            viewHolder.buy_bt.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.addDownloadLayout.setVisibility(View.VISIBLE);
                        viewHolder.buy_bt.setVisibility(View.GONE);
                    }
                } else if (mProductData != null && mProductData.isAlreadybuyed() && story.isAlreadybuyed()
                        || DiantiApplication.isHaveVipInfo()) {
                    viewHolder.addDownloadLayout.setVisibility(View.VISIBLE);
                    viewHolder.buy_bt.setVisibility(View.GONE);
                } else if (mProductData != null && mProductData.isNotbuyed() && proDuction > 0) {
                    viewHolder.addDownloadLayout.setVisibility(View.GONE);
                    viewHolder.buy_bt.setVisibility(View.VISIBLE);
                    viewHolder.buy_bt.setText("试听");
                } else {
                    viewHolder.addDownloadLayout.setVisibility(View.GONE);
                    viewHolder.buy_bt.setVisibility(View.GONE);
                }
            }

            //最新更新、搜索、上次听到的提示
            String tip = "";
            // Example: with lasterstoryid 12, searchToStoryId 12 and scrollToStoryId 30, story 12
            // gets the latest-update tip and story 30 gets the last-listened tip.
            if (VipProductDetailActivity.lasterstoryid > 0
                    && VipProductDetailActivity.lasterstoryid == story.getStoryid()) {
                tip = "最新更新";
            } else if (searchToStoryId > 0 && searchToStoryId == story.getStoryid()) {
                tip = "你搜的在这里";
            } else if (scrollToStoryId > 0 && scrollToStoryId == story.getStoryid()) {
                tip = "上次听到这里";
            } else {
                // With no tip, the label is hidden and its colour is reset to the time text's
                // colours, undoing the orange a recycled holder may carry from a tip.
                viewHolder.tvshoulu.setVisibility(View.GONE);
                viewHolder.tvshoulu.setTextColor(viewHolder.tv_show_time.getTextColors());
            }
            if (!TextUtils.isEmpty(tip)) {
                viewHolder.tvshoulu.setVisibility(View.VISIBLE);
                viewHolder.tvshoulu.setTextColor(Color.parseColor("#ffac2d"));
                viewHolder.tvshoulu.setText(tip);
            }

            // The progress bar works on a 0 to 100 scale.
            viewHolder.progressBar.setMax(100);
            viewHolder.itemView.setTag(story);
            viewHolder.iv_state.setTag(story);
            viewHolder.progressBar.setTag(story);
            viewHolder.buy_bt.setTag(story);
            viewHolder.iv_state.setVisibility(View.VISIBLE);
            viewHolder.iv_state.setClickable(true);
            // Called last, after tags and visibility are set, with the shared download listener
            // and the same voice url used as the download id.
            viewHolder.ylcDownloadState(myFileDownloadListener, story.getVoiceurl());
        } else if (viewType == VIEW_TYPE_SECTION) {
            // Section rows show the top shadow only at adapter position 0, and the closed-bottom
            // view only while the section is collapsed.
            Section section = (Section) mDataArrayList.get(position);
            if (section == null) {
                return;
            }
            Log.e("adapter", "position=" + position);

            //第一个 group 显示上方阴影
            if (position == 0) {
                viewHolder.groupFirstTopView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.groupFirstTopView.setVisibility(View.GONE);
            }

            if (section.isExpanded) {
                viewHolder.groupClosedBottomView.setVisibility(View.GONE);
            } else {
                viewHolder.groupClosedBottomView.setVisibility(View.VISIBLE);
            }

            String bgUrl = section.bgurl;
            String iconUrl = section.iconurl;
            int preStoryCount = section.prestorycount;
            int loadStoryCount = section.loadstorycount;

            // Background and icon views are hidden when their url is empty, so a recycled holder
            // does not show a previous group's image.
            if (!TextUtils.isEmpty(bgUrl)) {
                viewHolder.bgIv.setVisibility(View.VISIBLE);
                viewHolder.bgIv.setImageURI(Uri.parse(bgUrl));
            } else {
                viewHolder.bgIv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                viewHolder.iconIv.setVisibility(View.VISIBLE);
                viewHolder.iconIv.setImageURI(Uri.parse(iconUrl));
            } else {
                viewHolder.iconIv.setVisibility(View.GONE);
            }

            viewHolder.groupTv.setText(section.getName());

            // isQidai sections show orange coming-soon text instead of a count, and their taps are
            // ignored. Otherwise, a loaded count at or above the expected count shows just the
            // loaded number: loadstorycount 10 with prestorycount 10 gives 10期, while 6 of 10
            // gives 6/10期.
            if (section.isQidai) {
                viewHolder.groupNumTv.setTextColor(Color.parseColor("#ffac2d"));
                viewHolder.groupNumTv.setText("敬请期待");
            } else {
                viewHolder.groupNumTv.setTextColor(Color.parseColor("#999999"));
                if (loadStoryCount >= preStoryCount) {
                    viewHolder.groupNumTv.setText(loadStoryCount + "期");
                } else {
                    viewHolder.groupNumTv.setText(loadStoryCount + "/" + preStoryCount + "期");
                }
            }

            // This Section tag is what groupLayout's click listener reads to toggle the group.
            viewHolder.groupLayout.setTag(section);
        }
    }


    /**
     * Holds the single sticky header: the sort/download bar, the last-listened bar and a floating
     * copy of a group title. Its listeners are set once at creation and read adapter fields at
     * click time, so they see the current sort state, scroll id and source code.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected View mOrderLayout;
        private LinearLayout sortLayout;
        protected ImageView mOrderIv;
        protected TextView mShowNumTv;
        /**
         * 下载all button
         */
        private View downloadLayout;

        //上次听到 title
        private View lastTimeLayout;
        private TextView lastTimeNameTv;

        //悬浮的 group title
        private View suspensionGroupLayout;
        SimpleDraweeView suspensionBgIv;
        SimpleDraweeView suspensionIconIv;
        TextView suspensionGroupTv;
        TextView suspensionGroupNumTv;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                mOrderLayout = itemView.findViewById(R.id.vip_detail_mid_top_layout);
                sortLayout = (LinearLayout) itemView.findViewById(R.id.vipdetail_sort_layout);
                mOrderIv = (ImageView) itemView.findViewById(R.id.vipdetail_sort_iv);
                mShowNumTv = (TextView) itemView.findViewById(R.id.vipdetail_top_storycount_tv);
                downloadLayout = itemView.findViewById(R.id.group_header_download_all);
                lastTimeLayout = itemView.findViewById(R.id.vip_detail_mid_top_listen_layout);
                lastTimeNameTv = (TextView) itemView.findViewById(R.id.listento_pre_tv);

                //悬浮的 group title layout
                suspensionGroupLayout = itemView.findViewById(R.id.vip_detail_mid_top_group_layout);
                suspensionBgIv = (SimpleDraweeView) itemView.findViewById(R.id.suspension_group_bg_iv);
                suspensionIconIv = (SimpleDraweeView) itemView.findViewById(R.id.suspension_group_icon_iv);
                suspensionGroupTv = (TextView) itemView.findViewById(R.id.suspension_group_tv);
                suspensionGroupNumTv = (TextView) itemView.findViewById(R.id.suspension_group_qi_tv);

                // isNormalSort is flipped before the event is built, so the logged ranking is the
                // new order: DESC when it becomes true. The event is logged only when product data
                // is set, but groupSort runs either way. A JSONException only prints its stack
                // trace, leaving the object with whatever was put before the failure.
                sortLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSortListener != null) {
                            //反转排序
                            isNormalSort = !isNormalSort;
                            if (mProductData != null) {
                                org.json.JSONObject jsonObject = new org.json.JSONObject();
                                try {
                                    jsonObject.put("product_id",mProductData.getProductid());
                                    jsonObject.put("ranking",isNormalSort?"DESC":"ASC");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (isWeikeType) {
                                    AnalysisBehaviorPointRecoder.mama_detail_ranking_click(jsonObject.toString(),mSourceCode);
                                } else {
                                    AnalysisBehaviorPointRecoder.vip_story_ranking_click(jsonObject.toString(),mSourceCode);
                                }
                            }
                            mSortListener.groupSort();
                        }
                    }
                });

                // The button is only made visible when this listener exists, and the null check
                // still guards the tap.
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIDownlaodClickLisener != null) {
                            mIDownlaodClickLisener.clickToDownLoad();
                        }
                    }
                });

                //上次听到的条目点击
                lastTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the tap first. The album source code uses album events; other
                        // sources use mama_detail or vip_story events by product kind, reusing
                        // mStoryPointJson built during header binding. It then asks the listener
                        // to scroll to scrollToStoryId, and plays that story through clickItem if
                        // it is in the non-upcoming play list. An upcoming or missing story is
                        // scrolled to but not played.
                        if (mILastClickLisener != null) {
                            //打点
                            if ("album".equals(mSourceCode)) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("ablum_id", mAlbumId);
                                jsonObject.put("ablum_name", mAlbumName);
                                // is_free is Y only when product data exists and the product is
                                // bought; otherwise it is N.
                                jsonObject.put("is_free", mProductData != null ? mProductData.isAlreadybuyed() ? "Y" : "N" : "N");
                                AnalysisBehaviorPointRecoder.album_my_history_heard_click(jsonObject.toString());
                            } else {
                                if (isWeikeType) {
                                    AnalysisBehaviorPointRecoder.mama_detail_my_history_heard_click(mStoryPointJson, mSourceCode);
                                } else {
                                    AnalysisBehaviorPointRecoder.vip_story_my_history_heard_click(mStoryPointJson, mSourceCode);
                                }
                            }

                            mILastClickLisener.clickToScroll(scrollToStoryId);
                            //然后再点击item

                            List<StoryBean> playableList = getRealPlayList();
                            if (playableList == null || playableList.isEmpty()) {
                                return;
                            }
                            for (int i = 0; i < playableList.size(); i++) {
                                if (playableList.get(i).getStoryid() == scrollToStoryId) {
                                    clickItem(playableList.get(i));
                                    return;
                                }
                            }
                        }
                    }
                });

                // Tapping the floating group toggles the same Section object it mirrors. It then
                // clears mTopFirstSection so the floating copy is hidden on the next header bind,
                // and passes the new state to SectionStateChangeListener.onSectionStateChanged.
                // The adapter itself does not change mDataArrayList here.
                suspensionGroupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //悬浮的group
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof Section) {
                            final Section section = (Section) tag;
                            //第一个显示的group， 点击后收起去掉
                            mTopFirstSection = null;
                            section.isExpanded = !section.isExpanded;
                            //更新data source
                            mSectionStateChangeListener.onSectionStateChanged(section, section.isExpanded);
                        }

                    }
                });
            }

        }

    /**
     * Header item left顶部显示第一个group
     */
    private Section mTopFirstSection;

    //album 专辑所需信息
    private String mAlbumName;
    /**
     * Album name and id are sent in events only when mSourceCode is "album"; mAlbumId stays 0
     * until setAlbumPointInfo runs.
     */
    private int mAlbumId;

    /**
     * Sets the group mirrored in the header's floating bar, with null hiding it. A full data-set
     * change is then signalled so the new state is redrawn.
     */
    public void setFirstGroupSectionInfo(Section firstGroup) {
        //更新data source
        this.mTopFirstSection = firstGroup;
        this.notifyDataSetChanged();
    }

    public Section getTopFirstSection(){
        return mTopFirstSection;
    }

    public void setAlbumPointInfo(String name, int id) {
        this.mAlbumName = name;
        this.mAlbumId = id;
    }

    /**
     * Each call inflates a fresh header. getHeaderId gives every row the same id, so the sticky
     * header library keeps one header for the whole list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_header_layout, parent, false);
        return new HeaderViewHolder(headerView);
    }


    /**
     * 设置全部 story 数据
     *
     * @param datas
     */

    public void setTempAllDatas(List<StoryBean> datas) {

        // Replaces the contents of mObjects by copying, so the caller's list is not kept. mObjects
        // is initialised at declaration and never reassigned, so it is not null. A null datas
        // makes addAll throw after the old contents are already cleared.
        if (mObjects != null && !mObjects.isEmpty()) {
            mObjects.clear();
        }

        mObjects.addAll(datas);

    }

    /**
     * Rebuilds the whole header from adapter state on each bind: the sort/download bar, the update
     * count, the sort icon, the last-listened bar with its show event, and the floating group bar.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerView = (HeaderViewHolder) holder;
        // With sortType 1, the bar and sort button are shown, and the download button appears only
        // if a download-all listener exists. Otherwise the bar appears only with that listener,
        // the sort button is hidden and the download button is aligned to the parent's right;
        // without the listener the whole bar is hidden.
        if (sortType == 1) {
            //支持排序，显示排序栏
            headerView.mOrderLayout.setVisibility(View.VISIBLE);
            headerView.sortLayout.setVisibility(View.VISIBLE);
            if (mIDownlaodClickLisener != null) {
                headerView.downloadLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //“如果有一键在线下载” 就将其位置修改为右边
            if (mIDownlaodClickLisener != null) {
                headerView.mOrderLayout.setVisibility(View.VISIBLE);
                headerView.downloadLayout.setVisibility(View.VISIBLE);
                headerView.sortLayout.setVisibility(View.GONE);

                // The cast holds only while downloadLayout's parent in product_header_layout is a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.downloadLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                headerView.downloadLayout.setLayoutParams(layoutParams);

            } else {
                headerView.mOrderLayout.setVisibility(View.GONE);
            }
        }

        // The count text differs only in its noun for weike products; without product data the
        // text is left as it was.
        if (mProductData != null) {
            if (isWeikeType) {
                headerView.mShowNumTv.setText("已更新" + mProductData.getContentstorycount() + "个资讯");
            } else {
                headerView.mShowNumTv.setText("已更新" + mProductData.getContentstorycount() + "个题目");
            }
        }

        if (isNormalSort) {
            headerView.mOrderIv.setImageResource(R.drawable.ic_sort_zheng);
        } else {
            headerView.mOrderIv.setImageResource(R.drawable.ic_sort_dao);
        }

        // The last-listened bar needs both a positive scroll id and sortType 1. The story name
        // comes from the first match in mObjects. With no match, the name stays empty and the id
        // 0, and those values are still used for the event and the label.
        if (scrollToStoryId > 0 && sortType == 1) {
            //显示“上次听到”title
            headerView.lastTimeLayout.setVisibility(View.VISIBLE);

            //寻找 story id 显示 title
            String storyName = "";
            int storyid = 0;
            if (mObjects != null && !mObjects.isEmpty()) {
                for (int i = 0; i < mObjects.size(); i++) {
                    if (mObjects.get(i).getStoryid() == scrollToStoryId) {
                        storyName = mObjects.get(i).getStoryname();
                        storyid = mObjects.get(i).getStoryid();
                        break;
                    }
                }

            }

            // mStoryPointJson is rebuilt here and reused by the last-listened click handler, so a
            // tap reports the story found during the latest header bind.
            setStoryInfoPointJson(storyName, storyid);


            // This show event fires on every header bind that shows the last-listened bar.
            if ("album".equals(mSourceCode)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ablum_id", mAlbumId);
                jsonObject.put("ablum_name", mAlbumName);
                jsonObject.put("is_free", mProductData != null ? mProductData.isAlreadybuyed() ? "Y" : "N" : "N");
                AnalysisBehaviorPointRecoder.album_my_history_heard_show(jsonObject.toString());
            } else {
                //打点
                if (isWeikeType) {
                    AnalysisBehaviorPointRecoder.mama_detail_my_history_heard_show(mStoryPointJson, mSourceCode);
                } else {
                    AnalysisBehaviorPointRecoder.vip_story_my_history_heard_show(mStoryPointJson, mSourceCode);
                }
            }

            headerView.lastTimeNameTv.setText("上次听到: " + storyName);
        } else {
            headerView.lastTimeLayout.setVisibility(View.GONE);

        }


        //group悬浮
        if (mTopFirstSection == null) {
            headerView.suspensionGroupLayout.setVisibility(View.GONE);
        } else {
            //显示悬浮的 group item
            headerView.suspensionGroupLayout.setVisibility(View.VISIBLE);
            // Mirrors the section row's look. Despite their names, storyCount holds prestorycount
            // and preStoryCount holds loadstorycount, so the comparison matches the section row: 6
            // loaded of 10 shows 6/10期, and 10 of 10 shows 10期.
            String bgUrl = mTopFirstSection.bgurl;
            String iconUrl = mTopFirstSection.iconurl;
            int storyCount = mTopFirstSection.prestorycount;
            int preStoryCount = mTopFirstSection.loadstorycount;
            if (!TextUtils.isEmpty(bgUrl)) {
                headerView.suspensionBgIv.setVisibility(View.VISIBLE);
                headerView.suspensionBgIv.setImageURI(Uri.parse(bgUrl));
            } else {
                headerView.suspensionBgIv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                headerView.suspensionIconIv.setVisibility(View.VISIBLE);
                headerView.suspensionIconIv.setImageURI(Uri.parse(iconUrl));
            } else {
                headerView.suspensionIconIv.setVisibility(View.GONE);
            }

            headerView.suspensionGroupTv.setText(mTopFirstSection.getName());

            if (preStoryCount >= storyCount) {
                //全部产品更新完
                headerView.suspensionGroupNumTv.setText(preStoryCount + "期");
            } else {
                headerView.suspensionGroupNumTv.setText(preStoryCount + "/" + storyCount + "期");
            }

            // This tag is the Section that the floating bar's click listener toggles.
            headerView.suspensionGroupLayout.setTag(mTopFirstSection);
        }

    }


    /**
     * Event payload for the last-listened bar, set by setStoryInfoPointJson during header binding;
     * it stays null until the header has shown that bar once.
     */
    private String mStoryPointJson;

    /**
     * Builds the payload with the story name and id, adding product id and bought flag only when
     * product data is set. It uses fastjson, whose put throws no checked exception, unlike the
     * org.json calls elsewhere in the adapter.
     */
    private void setStoryInfoPointJson(String storyName, int storyid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("story-name", storyName);
        jsonObject.put("story-id", storyid);
        //filter用
        if (mProductData != null) {
            jsonObject.put("product_id", mProductData.getProductid());
            jsonObject.put("is_buyed", mProductData.isAlreadybuyed() ? "Y" : "N");
        }

        mStoryPointJson = jsonObject.toString();
    }

    @Override
    public int getItemCount() {
        return mDataArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (isSection(position)) {
            return VIEW_TYPE_SECTION;
        } else {
            //normal item
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Every position returns the same id, so all rows share one sticky header, which stays pinned
     * for the whole list.
     */
    @Override
    public long getHeaderId(int position) {
        //1 is just for simplicity
        return 1;
    }

    /**
     * One holder class serves both layouts. Only the views for the given viewType are looked up,
     * so item fields are null in section holders and section fields are null in item holders.
     * Listeners are attached once here and read the bound object from the view tag at click time;
     * iv_state is inherited from BaseGroupViewHolderDownload.
     */
    protected class ViewHolder extends BaseGroupViewHolderDownload {
        /**
         * Layout id this holder was created for; onBindViewHolder branches on it.
         */
        int viewType;

        //item view上方阴影
        private View itemShadowTopView;
        //item 最下方的白色底部
        private View itemBottomDividerView;
        //item divider
        private View itemDividerLine;

        protected TextView tvshoulu;
        protected TextView storynamesub;
        protected SimpleDraweeView seed_icon;
        protected TextView storyNameTv;
        //音频底部信息
        private View bottomTimeView;
        //播放次数
        protected View relativeLayout_show_count;
        protected TextView tv_show_count;
        protected TextView tv_show_time;

        protected View addDownloadLayout;//选择加入下载的按钮
        protected Button buy_bt;
        //预告更新时间
        private TextView yugaoUpdateTimeTv;
        //预告icon
        private TextView yugaoTv;




        //title view
        //title上方的阴影
        View groupFirstTopView;
        View groupClosedBottomView;
        View groupLayout;
        SimpleDraweeView bgIv;
        SimpleDraweeView iconIv;
        TextView groupTv;
        TextView groupNumTv;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            //item story view
            if (viewType == VIEW_TYPE_ITEM) {
                itemShadowTopView = itemView.findViewById(R.id.item_group_first_topshadow_view);
                itemBottomDividerView = itemView.findViewById(R.id.item_group_last_bottom_view);
                itemDividerLine = itemView.findViewById(R.id.item_group_divider_lineview);

                tvshoulu = (TextView) itemView.findViewById(R.id.tv_shoulu);
                storynamesub = (TextView) itemView.findViewById(R.id.seed_name_sub);
                seed_icon = (SimpleDraweeView) itemView.findViewById(R.id.seed_icon);
                storyNameTv = (TextView) itemView.findViewById(R.id.seed_name);
                bottomTimeView = itemView.findViewById(R.id.relativeLayout_middle_bottom);
                tv_show_time = (TextView) itemView.findViewById(R.id.tv_show_time);
                addDownloadLayout = itemView.findViewById(R.id.linearLayout_right);
                buy_bt = (Button) itemView.findViewById(R.id.bt_buy);
                yugaoUpdateTimeTv = (TextView) itemView.findViewById(R.id.yugao_update_time_tv);
                yugaoTv = (TextView) itemView.findViewById(R.id.detail_item_yugao_tv);

                relativeLayout_show_count = itemView.findViewById(R.id.relativeLayout_show_count);
                tv_show_count = (TextView) itemView.findViewById(R.id.tv_show_count);

                // Row taps do nothing until product data is set; after that they go through
                // clickItem with the tagged story.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //click item listener
                        final Object tag = v.getTag();
                        if (mProductData == null) {
                            //获取不到产品详情 信息
                            return;
                        }
                        if (tag != null && tag instanceof StoryBean) {
                            StoryBean story = (StoryBean) tag;
                            clickItem(story);
                        }
                    }
                });

                //加入下载点击按钮
                iv_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requires login first and opens LoginChooseActivity otherwise. A story
                        // without its own product gets the adapter's product attached before
                        // queueing. The download is queued when the story is bought, or when the
                        // user has VIP info not flagged as a time exception. A time exception
                        // shows the VIP dialog instead. Otherwise a story with trial time is
                        // queued too, and one without is silently ignored.
                        StoryBean tag = (StoryBean) v.getTag();
                        if (tag == null) {
                            return;
                        }

                        if (!DiantiApplication.isLogined()) {
                            LoginChooseActivity.startActivity(mContext);
                            return;
                        }

                        //1、判断是否有会员并且需要看是否过期
                        //2、单买过
                        int productType = 0;
                        if (mProductData != null) {
                            //获取产品类型
                            productType = mProductData.getContenttype();
                            if (tag.getProduct() == null) {
                                tag.setProduct(mProductData);
                            }
                        }

                        boolean istimeException = DiantiApplication.isVipInfoTimeException();
                        if (tag.isAlreadybuyed() || (DiantiApplication.isHaveVipInfo() && !istimeException)) {
                            //属于已购产品
                            //直接加入下载栏表

                            //打点统计埋点,统一微课明细页加入下载统计点，区分产品类型
                            if (productType == 4 || productType == 7) {
                                AnalysisBehaviorPointRecoder.mama_detail_download(tag.getStoryid(), mSourceCode);
                            } else {
                                AnalysisBehaviorPointRecoder.vip_story_download(tag.getStoryname(), mSourceCode);
                            }


                            addDownloadTask(mContext, tag, myFileDownloadListener);
                            if (mDownloadOneListner != null) {
                                mDownloadOneListner.clickOneToDownload();
                            }


                        } else {
                            if (istimeException) {
                                CommonUtils.vipTimeExceptionDialog(mContext);
                            } else {
                                int proDuction = tag.getAuditiduration();
                                if (proDuction > 0) {
                                    //属于未已购产品
                                    //判断免费试听，如果有免费次数，加入下载

                                    //打点统计埋点
                                    if (productType == 4) {
                                        AnalysisBehaviorPointRecoder.mama_detail_download(tag.getStoryid(), mSourceCode);
                                    } else {
                                        AnalysisBehaviorPointRecoder.vip_story_download(tag.getStoryname(), mSourceCode);
                                    }

                                    //加入下载
                                    addDownloadTask(mContext, tag, myFileDownloadListener);
                                    if (mDownloadOneListner != null) {
                                        mDownloadOneListner.clickOneToDownload();
                                    }
                                }
                            }
                        }
                    }
                });

                //免费试听
                buy_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The audition event is logged on every tap. Playback then starts only for
                        // a bought story or one with trial time, through toPlayAudio, which builds
                        // a play list limited to such stories.
                        StoryBean story = (StoryBean) v.getTag();
                        if (story == null) {
                            return;
                        }

                        //统计免费试听
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        try {
                            jsonObject.put("story_id", story.getStoryid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //微课状态免费试听
                        if (isWeikeType) {
                            AnalysisBehaviorPointRecoder.mama_detail_audition(jsonObject.toString(), mSourceCode);
                        } else {
                            AnalysisBehaviorPointRecoder.vip_story_audition(jsonObject.toString(), mSourceCode);
                        }

                        //判断试听
                        int proDuction = story.getAuditiduration();
                        if (story.isAlreadybuyed() || proDuction > 0) {
                            //属于试听成功
                            //跳转播放页面
                            toPlayAudio(story);
                        }
                    }
                });


            } else {
                // Section holders look up only the group title views; their shared click listener
                // toggles the tagged Section.
                groupFirstTopView = itemView.findViewById(R.id.product_group_titlefirst_view);
                groupClosedBottomView = itemView.findViewById(R.id.product_group_title_close_view);

                groupLayout = itemView.findViewById(R.id.product_group_layout);
                bgIv = (SimpleDraweeView) itemView.findViewById(R.id.product_group_bg_iv);
                iconIv = (SimpleDraweeView) itemView.findViewById(R.id.product_group_icon_iv);
                groupTv = (TextView) itemView.findViewById(R.id.product_group_tv);
                groupNumTv = (TextView) itemView.findViewById(R.id.product_group_qi_tv);

                groupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Upcoming (isQidai) groups are ignored before any event is logged. The
                        // fastjson payload built here is sent only for non-album sources; the
                        // album event carries album id, name and free flag instead.
                        Object tag = v.getTag();
                        if (tag == null) {
                            return;
                        }
                        Section section = (Section) tag;
                        //预挂不许点击
                        if (section.isQidai) {
                            return;
                        }

                        //click data　track
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("model_id",section.moduleid);
                        jsonObject.put("model_name",section.getName());
                        //filter
                        if (mProductData != null) {
                            jsonObject.put("product_id",mProductData.getProductid());
                            jsonObject.put("is_buyed",mProductData.isAlreadybuyed()?"Y":"N");
                        }

                        if ("album".equals(mSourceCode)) {
                            JSONObject albumObject = new JSONObject();
                            albumObject.put("ablum_id", mAlbumId);
                            albumObject.put("ablum_name", mAlbumName);
                            albumObject.put("is_free", mProductData != null && mProductData.isAlreadybuyed() ? "Y" : "N");
                            AnalysisBehaviorPointRecoder.album_model_click(albumObject.toString());
                        } else {
                            if (isWeikeType) {
                                AnalysisBehaviorPointRecoder.mama_detail_model_click(jsonObject.toString(),mSourceCode);
                            } else {
                                AnalysisBehaviorPointRecoder.vip_story_model_click(jsonObject.toString(),mSourceCode);
                            }
                        }


                        //第一个显示的类型，点击之后去除悬浮显示
                        mTopFirstSection = null;
                        // Clearing mTopFirstSection before toggling hides the floating header
                        // copy. The flip mutates the shared Section, so the next bind reads the
                        // new isExpanded value.
                        section.isExpanded = !section.isExpanded;
                        //更新data source
                        mSectionStateChangeListener.onSectionStateChanged(section, section.isExpanded);
                    }
                });

            }

        }
    }


    /**
     * Shared entry point for row taps and the last-listened bar. It ignores missing product data,
     * null stories and upcoming stories, logs a click event, and then either plays with full
     * access or falls back to trial playback.
     */
    private void clickItem(StoryBean story) {
        if (mProductData == null || story == null) {
            return;
        }
        if (story.getIspreparation() == 1) {
            //预告 story,not support click
            return;
        }

        int productType = mProductData.getContenttype();

        if (productType == 4 || productType == 7) {
            AnalysisBehaviorPointRecoder.mama_detail_click_class(story.getStoryid(), mSourceCode);
        } else {
            //vip 埋点(story-name)
            AnalysisBehaviorPointRecoder.vip_story_click_story(story.getStoryname(), mSourceCode);
        }


        //跳转到播放页面
        //1、已购买产品
        //2、有会员身份信息，且未过期

        AblumBean ablumBean = null;

        boolean flag = false;

        boolean istimeException = DiantiApplication.isVipInfoTimeException();

        // Full access means a bought product, or VIP info without the time-exception flag. A
        // bought story alone does not qualify here; it goes to the other branch, where
        // isAlreadybuyed lets toPlayAudio play it.
        if ((mProductData != null && mProductData.isAlreadybuyed()) || (DiantiApplication.isHaveVipInfo() && !istimeException)) {
            flag = true;
        }

        if (flag) {
            // mObjects must have been filled through setTempAllDatas, or the tap does nothing.
            if (mObjects == null || mObjects.isEmpty()) {
                return;
            }

            List<StoryBean> playList = getRealPlayList();
            if (playList == null || playList.isEmpty()) {
                return;
            }

            //产品类型为1或3时，按专辑播放
            if (productType == 1 || productType == 3) {
                // Content types 1 and 3 play as a system album named after the product, with fee
                // type "01". Other types clear the album bean and use the story name as the title.
                ablumBean = new AblumBean();
                ablumBean.setAblumname(mProductData.getProductname());
                ablumBean.setAblumid(mProductData.getContentid());
                ablumBean.setFeetype("01");
                ablumBean.setAlreadybuy(mProductData.getAlreadybuy());

                PlayingControlHelper.setTitle(ablumBean.getAblumname());
                PlayingControlHelper.setSystemAblumFlag(true);
                PlayingControlHelper.setUserAblumFlag(false);
                PlayingControlHelper.setAblumBean(ablumBean);
            } else {
                PlayingControlHelper.setAblumBean(null);
                PlayingControlHelper.setTitle(story.getStoryname());
            }

            //可以播放
            //获取播放点
            int storyPosition = playList.indexOf(story);
            // The start index comes from indexOf on the play list, which relies on StoryBean
            // equals; a story not in the list gives -1. The list, start index and product id are
            // all set before play is called.
            PlayingControlHelper.setPlayingList(playList);
            PlayingControlHelper.setPlayFrom(storyPosition);
            PlayingControlHelper.setBelongProductId(mProductData.getProductid());
            PlayingControlHelper.play(mContext);

            // The playing screen opens only after play has been started.
            CommonUtils.startActivity(StoryPlayingActivity.class, mContext);
        } else {

            // Without full access, a time exception shows the VIP dialog. Otherwise bought or
            // trial stories play through toPlayAudio, and the rest get a centered long toast
            // asking the user to buy.
            if (istimeException) {
                CommonUtils.vipTimeExceptionDialog(mContext);
            } else {
                //属于未已购产品
                //判断免费试听，如果有免费次数，播放
                int proDuction = story.getAuditiduration();
                if (story.isAlreadybuyed() || proDuction > 0) {
                    //属于试听成功
                    //跳转播放页面
                    toPlayAudio(story);
                } else {
                    Toast toast = Toast.makeText(mContext, "请购买后收听", Toast.LENGTH_LONG);
                    //显示位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

    }


    /**
     * Returns null, not an empty list, when mObjects is empty, so callers check for both.
     * Otherwise it returns a new list of every story except upcoming ones (ispreparation 1), in
     * mObjects order; for example, stories A, B (upcoming) and C give A, C.
     */
    private List<StoryBean> getRealPlayList() {
        if (mObjects == null || mObjects.isEmpty()) {
            return null;
        }
        List<StoryBean> playList = new ArrayList<>();
        for (StoryBean sBean :
                mObjects) {
            if (sBean.getIspreparation()==1){
                //过滤预告
                continue;
            }
            playList.add(sBean);
        }
        return playList;
    }

    /**
     * 播放试听，只准播放试听的story
     * 过滤不可试听的story
     *
     * @param story 当前story
     */
    private void toPlayAudio(StoryBean story) {
        // The play list holds only released stories that are bought or have trial time, in
        // mObjects order. If the given story is excluded, indexOf returns -1 as the start. The
        // album bean is cleared and the story name is used as the title.
        if (story == null) {
            return;
        }

        // Does nothing until setTempAllDatas has supplied stories.
        if (mObjects == null || mObjects.isEmpty()) {
            return;
        }

        List<StoryBean> playList = new ArrayList<>();
        for (StoryBean sBean :
                mObjects) {

            int proDuction = sBean.getAuditiduration();
            if (sBean.getIspreparation() == 1) {
                //过滤预告
                continue;
            }

            if (sBean.isAlreadybuyed() || proDuction > 0) {
                //已购或可试听
                playList.add(sBean);
            }
        }


        PlayingControlHelper.setAblumBean(null);
        PlayingControlHelper.setTitle(story.getStoryname());
        PlayingControlHelper.setPlayingList(playList);
        PlayingControlHelper.setPlayFrom(playList.indexOf(story));
        // setBelongProductId is skipped when there is no product data or its id is not positive.
        if (mProductData != null && mProductData.getProductid() > 0) {
            PlayingControlHelper.setBelongProductId(mProductData.getProductid());
        }
        PlayingControlHelper.play(mContext);

        CommonUtils.startActivity(StoryPlayingActivity.class, mContext);
    }

}
