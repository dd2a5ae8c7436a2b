/*
 * Shows the tag catalogue as up to five titled groups of tappable tags, and opens a tag's story
 * list when one is tapped. initContentView reads the "tag" extra into navTag and binds the five
 * slot views into index-aligned lists. It then paints the cached response and requests fresh data.
 * Both paths filter the groups by navTag and fill the slots through addFlagGroup, which records
 * each tag's name-to-id pair in datas for the click listener to rebuild a TagBean. A network reply
 * or error both end the pull-to-refresh animation and dismiss the loading dialog shown at start.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.TagBean;
import com.telrolin.dtstory.bean.TagGroupBean;
import com.telrolin.dtstory.bean.TagGroupBeanDAta;
import com.telrolin.dtstory.pages.list.TagStoryListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.NetCacheUtils;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * 全部分类
 */
public class AllCategoriesActivity extends CommonAudioColumnActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Maps tag name to numeric tag id across every filled group; a name found in two groups keeps
     * the id from the group filled last, and entries are never removed, so names from earlier
     * responses still resolve.
     */
    private HashMap<String, Integer> datas = new HashMap<>();
    /**
     * The single tag shown as checked across all five groups; it is replaced on each click.
     */
    private TagGroup.TagView currentTagView;
    /**
     * Group name used to filter the response; only the three values tested in restoreFromeCache
     * and onRefresh narrow the list, and any other value shows every group.
     */
    private String navTag = "全部";

    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout ll_tags;

    private TagGroup tagGroup1;
    private TagGroup tagGroup2;
    private TagGroup tagGroup3;
    private TagGroup tagGroup4;
    private TagGroup tagGroup5;
    /**
     * tagGroups, textViews and flaggroupnames are parallel lists indexed 0 to 4, so slot i's tags,
     * title text and title container all sit at index i.
     */
    private List<TagGroup> tagGroups;
    private List<TextView> textViews;
    private List<View> flaggroupnames;
    private TextView flaggroupname1;
    private TextView flaggroupname2;
    private TextView flaggroupname3;
    private TextView flaggroupname4;
    private TextView flaggroupname5;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString with a default yields "全部" when the extra is absent or explicitly
            // null, so startActivity(ctx, null) shows all groups.
            navTag = bundle.getString("tag", "全部");
        }

        refreshLayout = findViewById(R.id.swipe_refresh_widget);
        TwinkingFreshLayout topView = new TwinkingFreshLayout(getContext());
        refreshLayout.setHeaderView(topView);
        // Only pull-down refresh is enabled; over-scroll and load-more are turned off, and the
        // whole catalogue comes from one request with no paging.
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The reload runs 100 ms later through a Handler bound to the looper of the thread
                // running this callback, not inside the callback itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AllCategoriesActivity.this.onRefresh();
                    }
                }, 100);
            }
        });

        ll_tags = findViewById(R.id.ll_tags);
        flaggroupname1 = findViewById(R.id.flaggroupname1);
        flaggroupname2 = findViewById(R.id.flaggroupname2);
        flaggroupname3 = findViewById(R.id.flaggroupname3);
        flaggroupname4 = findViewById(R.id.flaggroupname4);
        flaggroupname5 = findViewById(R.id.flaggroupname5);
        tagGroup1 = findViewById(R.id.flowLayout1);
        tagGroup2 = findViewById(R.id.flowLayout2);
        tagGroup3 = findViewById(R.id.flowLayout3);
        tagGroup4 = findViewById(R.id.flowLayout4);
        tagGroup5 = findViewById(R.id.flowLayout5);

        // Every slot starts hidden and becomes visible only when addFlagGroup gets a group with at
        // least one tag.
        tagGroup1.setVisibility(View.INVISIBLE);
        tagGroup2.setVisibility(View.INVISIBLE);
        tagGroup3.setVisibility(View.INVISIBLE);
        tagGroup4.setVisibility(View.INVISIBLE);
        tagGroup5.setVisibility(View.INVISIBLE);

        flaggroupnames = new ArrayList<>();
        textViews = new ArrayList<>();
        tagGroups = new ArrayList<>();

        View ll_view1 = findViewById(R.id.ll_view1);
        View ll_view2 = findViewById(R.id.ll_view2);
        View ll_view3 = findViewById(R.id.ll_view3);
        View ll_view4 = findViewById(R.id.ll_view4);
        View ll_view5 = findViewById(R.id.ll_view5);
        flaggroupnames.add(ll_view1);
        flaggroupnames.add(ll_view2);
        flaggroupnames.add(ll_view3);
        flaggroupnames.add(ll_view4);
        flaggroupnames.add(ll_view5);

        tagGroups = new ArrayList<>();
        tagGroups.add(tagGroup1);
        tagGroups.add(tagGroup2);
        tagGroups.add(tagGroup3);
        tagGroups.add(tagGroup4);
        tagGroups.add(tagGroup5);

        textViews.add(flaggroupname1);
        textViews.add(flaggroupname2);
        textViews.add(flaggroupname3);
        textViews.add(flaggroupname4);
        textViews.add(flaggroupname5);

        // One shared listener serves all five groups, so the checked state held in currentTagView
        // spans groups.
        tagGroup1.setOnTagClickListener(tagclickll);
        tagGroup2.setOnTagClickListener(tagclickll);
        tagGroup3.setOnTagClickListener(tagclickll);
        tagGroup4.setOnTagClickListener(tagclickll);
        tagGroup5.setOnTagClickListener(tagclickll);

        // The dialog stays up until endFreshingView runs on the network reply or error; the cache
        // read fills the slots first, so content can appear before the request answers.
        showLoadingDialog();
        restoreFromeCache();
        onRefresh();
    }

    /**
     * Applies the same navTag filter and slot filling as onRefresh to the cached JSON, making no
     * changes when there is no cache or the cached reply has a nonzero errcode or no result.
     */
    private void restoreFromeCache() {
        String json = NetCacheUtils.tagGroupRecommandListCache(null);
        if (!TextUtils.isEmpty(json)) {
            TagGroupBeanDAta ob = TagGroupBeanDAta.parse(json);
            if (ob != null && ob.errcode == 0 && ob.result != null) {
                List<TagGroupBean> tagGroupBeanList = ob.result.list;
                if (tagGroupBeanList != null) {
                    List<TagGroupBean> tl = new ArrayList<>();
                    //筛选
                    if ("小学".equals(navTag) || "初中".equals(navTag) || "高中".equals(navTag)) {
                        for (TagGroupBean taggroup : tagGroupBeanList) {
                            if (taggroup.getName().equals(navTag)) {
                                tl.add(taggroup);
                                break;
                            }
                        }
                    } else {
                        tl.addAll(tagGroupBeanList);
                    }

                    // Slot i takes group i: with three groups, slots 0 to 2 are filled and slots 3
                    // and 4 are hidden; groups beyond the fifth are dropped.
                    for (int i = 0; i < tagGroups.size(); i++) {
                        if (i < tl.size()) {
                            addFlagGroup(i, tl.get(i));
                        } else {
                            tagGroups.get(i).setVisibility(View.INVISIBLE);
                            flaggroupnames.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    private TagGroup.OnTagClickListener tagclickll = new TagGroup.OnTagClickListener() {

        @Override
        public void onTagClick(TagGroup.TagView tagView, String tagStr) {
            // Unchecks the previous tag, in whatever group it sits, before checking the tapped
            // one.
            if (currentTagView != null) {
                currentTagView.setChecked(false);
            }
            currentTagView = tagView;
            currentTagView.setChecked(true);

            //跳转

            if (!TextUtils.isEmpty(tagStr)) {
                // The id comes from datas by tag name, so it is the id from the last group that
                // contained that name; it is turned back into a string to build the TagBean passed
                // to the story list.
                int id = datas.get(tagStr);
                TagBean tag = new TagBean("" + id, tagStr);
                if (tag != null && !TextUtils.isEmpty(tag.getTagid())) {
                    AnalysisBehaviorPointRecoder.catalogue_tag(tag.getTagname());
                    TagStoryListActivity.startActivity(getContext(), tag, false);
                }
            }
        }
    };

    /**
     * Launches this screen with tagname stored under the "tag" extra that initContentView reads.
     */
    public static void startActivity(Context act, String tagname) {
        Intent intent = new Intent(act, AllCategoriesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tag", tagname);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.catalogueShow();

    }

    @Override
    protected void onPause() {
        // The leave event is recorded before the base class pauses, mirroring catalogueShow, which
        // is recorded after super.onResume.
        AnalysisBehaviorPointRecoder.catalogueBack();
        super.onPause();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_allkind;
    }

    @Override
    protected String getMidTitleName() {
        return "全部分类";
    }

    @Override
    protected String getUmPageRealName() {
        return "全部分类";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    /**
     * Called at start-up, by the delayed pull-to-refresh runnable, and as the SwipeRefreshLayout
     * listener; each call issues one request for the full group list.
     */
    @Override
    public void onRefresh() {
        //get data
        HttpRequestHelper.tagGroupRecommandList(null, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String json, int id) {
                // Ends the spinner and dialog before parsing, so they close even when the reply is
                // unusable.
                endFreshingView();
                TagGroupBeanDAta ob = TagGroupBeanDAta.parse(json);
                if (ob != null && ob.errcode == 0 && ob.result != null) {
                    List<TagGroupBean> tagGroupBeanList = ob.result.list;
                    if (tagGroupBeanList != null) {

                        List<TagGroupBean> tl = new ArrayList<>();
                        //筛选
                        if ("小学".equals(navTag) || "初中".equals(navTag) || "高中".equals(navTag)) {
                            for (TagGroupBean taggroup : tagGroupBeanList) {
                                if (taggroup.getName().equals(navTag)) {
                                    tl.add(taggroup);
                                    break;
                                }
                                tagGroups.get(1).setVisibility(View.INVISIBLE);
                                flaggroupnames.get(1).setVisibility(View.INVISIBLE);
                                tagGroups.get(2).setVisibility(View.INVISIBLE);
                                flaggroupnames.get(2).setVisibility(View.INVISIBLE);
                                tagGroups.get(3).setVisibility(View.INVISIBLE);
                                flaggroupnames.get(3).setVisibility(View.INVISIBLE);
                                tagGroups.get(4).setVisibility(View.INVISIBLE);
                                flaggroupnames.get(4).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tl.addAll(tagGroupBeanList);
                        }
                        // Only a reply that parsed with errcode 0 and a non-null list is cached,
                        // and the raw JSON is stored before filtering, so the cache path can
                        // refilter it with the current navTag.
                        NetCacheUtils.tagGroupRecommandListCache(json);
                        for (int i = 0; i < tagGroups.size(); i++) {
                            if (i < tl.size()) {
                                addFlagGroup(i, tl.get(i));
                            } else {
                                tagGroups.get(i).setVisibility(View.INVISIBLE);
                                flaggroupnames.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                return ob;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });
    }

    /**
     * Fills the slot at index with one group; a null group or an empty tag list returns early and
     * leaves that slot's visibility and previous tags unchanged.
     */
    private void addFlagGroup(int index, TagGroupBean data) {
        //初始化数据
        if (data == null || data.getTaglist() == null || data.getTaglist().size() == 0) {
            return;
        }

        flaggroupnames.get(index).setVisibility(View.VISIBLE);
        tagGroups.get(index).setVisibility(View.VISIBLE);

        textViews.get(index).setText(data.getName());
        List<TagBean> ls = data.getTaglist();
        List<String> tt = new ArrayList<>();

        for (int i = 0; i < ls.size(); i++) {
            // Integer.valueOf throws NumberFormatException if a tag id is not a decimal integer,
            // which aborts filling this slot and the later ones.
            datas.put(ls.get(i).getTagname(), Integer.valueOf(ls.get(i).getTagid()));
            tt.add(ls.get(i).getTagname());
        }

        // setTags replaces the group's whole tag list with the names collected above, in response
        // order.
        tagGroups.get(index).setTags(tt);
    }

    /**
     * The null check lets this run even if refreshLayout was never bound; the loading dialog is
     * dismissed either way.
     */
    protected void endFreshingView() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        dismissLoadingDialog();
    }
}
