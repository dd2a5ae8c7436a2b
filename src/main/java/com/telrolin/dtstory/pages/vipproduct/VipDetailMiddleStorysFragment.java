/*
 * Shows the story list in the middle of a VIP product detail screen, loading it page by page and
 * drawing it either as a flat list with sticky headers or as expandable groups. onRefresh and
 * onLoadMore drive getProductList, which parses each response on a background thread. The result
 * goes to operateNormalList when the response has no module groups, or to operateGoupList when it
 * does, and the base-class flag isGroupType records which mode is active. Both paths fill their
 * data, toggle the empty view and, once per fragment instance, scroll to the story that is
 * playing, searched for or last opened. The fragment also handles the adapters' callbacks for
 * sorting, jumping to a story, and downloading one story or the whole album.
 */
package com.telrolin.dtstory.pages.vipproduct;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.ProdocutDetailListAdapter;
import com.telrolin.dtstory.adapter.groupadapter_.IDowloadAllClick;
import com.telrolin.dtstory.adapter.groupadapter_.IDowloadOneClick;
import com.telrolin.dtstory.adapter.groupadapter_.ILastTimeClick;
import com.telrolin.dtstory.adapter.groupadapter_.ISortClick;
import com.telrolin.dtstory.adapter.groupadapter_.Section;
import com.telrolin.dtstory.adapter.groupadapter_.SectionedExpandableLayoutHelper;
import com.telrolin.dtstory.base.fragment.impl.AbstractMidProductRecycleViewFregment;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.ModuleProductListBean;
import com.telrolin.dtstory.bean.NormalProductListBean;
import com.telrolin.dtstory.bean.ProdocutListBean33;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.ExpanCanCloseEvent;
import com.telrolin.dtstory.pages.mybuyed.MyBuyDetail;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.VipPlayPostionUtils;
import com.telrolin.dtstory.view.scrollposition.AppBarManager;
import com.telrolin.dtstory.view.scrollposition.RecyclerLayoutManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * VIP 产品详情页中间的故事列表
 */
@SuppressLint("ValidFragment")
public class VipDetailMiddleStorysFragment extends AbstractMidProductRecycleViewFregment implements ILastTimeClick, ISortClick, IDowloadAllClick, IDowloadOneClick {

    /**
     * Page sent with each request. It starts at 1, onLoadMore raises it, a failed later page
     * lowers it by one, and onRefresh and onDestroyView reset it. Page 1 clears the flat list and
     * posts ExpanCanCloseEvent.
     */
    private int currentPage = 1;
    /**
     * Created once in initNormalAdapter and reused, since the instance is retained. updateList
     * also uses it for the single story shown for content types 2 and 4.
     */
    private ProdocutDetailListAdapter adapter;

    private String mSourceCode;
    private CommonProductsBean mProductData;//当前专辑信息
    private View mNoMoreView;
    private TextView mEmptyView;
    /**
     * Groups from the latest grouped response, kept so isHavaDatas also counts grouped data.
     */
    private List<ModuleProductListBean> mTempGroupList;
    /**
     * -1 means no search target. A positive value takes part in choosing which story to expand and
     * scroll to.
     */
    private int searchToStoryid = -1;//搜索请求跳转至的storyid
    /**
     * True for content type 4 or 7. It picks the wording of the footer tip in operateNormalList.
     */
    private boolean isWeikeType; //是否是维科视频

    /***
     * group adapter
     */
    private SectionedExpandableLayoutHelper mSectionedExpandableLayoutHelper;

    /**
     * The hosting context is cast to AppBarManager, so attaching this fragment to a context that
     * does not implement it throws ClassCastException.
     */
    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        RecyclerLayoutManager layoutManager = new RecyclerLayoutManager(getContext());
        layoutManager.setAppBarManager((AppBarManager) getContext());
        return layoutManager;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setRetainInstance(true);
        // The arguments are read again each time the view is created. A product set later through
        // setExcatllyProduct is therefore replaced by the argument value when the view is rebuilt.
        mProductData = getArguments().getParcelable("vipdetaildata");
        mSourceCode = getArguments().getString("source_code");
        searchToStoryid = getArguments().getInt("searchToStoryid", -1);
        if (mProductData != null) {
            int type = mProductData.getContenttype();
            // Same content-type rule as in updateList. A change to this set of types has to be
            // made in both places.
            if (type == 4 || type == 7) {
                isWeikeType = true;
            } else {
                isWeikeType = false;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Swaps in a newer product object. It passes the product to both list back ends, and for
     * content types 2 and 4 it replaces the list with that product's single story.
     */
    public void setExcatllyProduct(CommonProductsBean productsBean) {
        this.mProductData = productsBean;
        updateList();
    }

    private void updateList() {
        if (mProductData == null) {
            return;
        }
        int type = mProductData.getContenttype();
        if (type == 4 || type == 7) {
            isWeikeType = true;
        } else {
            isWeikeType = false;
        }
        // The group helper is updated on its own because it can exist while the flat adapter does
        // not.
        if (mSectionedExpandableLayoutHelper != null) {
            mSectionedExpandableLayoutHelper.setProductData(mProductData);
        }
        // This returns early when initNormalAdapter has not run yet. In that case only the fields
        // above change.
        if (adapter == null) {
            return;
        }

        adapter.setProductData(mProductData);
        int contenttype = mProductData.getContenttype();
        if (contenttype == 2 || contenttype == 4) {//图文
            StoryBean story_info = mProductData.getStory_info();
            if (story_info == null) {
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            // The adapter is set again so the RecyclerView shows this single-story list, whichever
            // adapter was attached to it before.
            getRecyclerView().setAdapter(adapter);

            adapter.clear();
            adapter.add(story_info);

            adapter.notifyDataSetChanged();
            // One story means there are no more pages, so the no-more footer is hidden.
            if (mNoMoreView != null) {
                mNoMoreView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        this.setRetainInstance(true);

        mEmptyView = (TextView) root.findViewById(R.id.detail_fragment_empty_tv);
        // The pull gesture is turned off, so a refresh only happens when onRefresh is called from
        // code.
        refreshLayout.setEnabled(false);


        // Only grouped mode reacts to scrolling. Dragging hides the helper's floating group
        // header, and when scrolling stops the header is rebuilt from the first visible position.
        getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isGroupType && mSectionedExpandableLayoutHelper != null) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:// The RecyclerView is not currently scrolling.
                            Log.e("lzm", isGroupType + "停止了......" + getFirstItemPosition());
                            mSectionedExpandableLayoutHelper.refreshTopInfo(getFirstItemPosition());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:// The RecyclerView is currently being dragged by outside input such as user touch input.
                            Log.e("lzm", isGroupType + "滚动......");
                            mSectionedExpandableLayoutHelper.dimissTopGroup();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //    The RecyclerView is currently animating to a final position
                            break;
                    }

                }
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.vip_detail_middle_;
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected String getUmengPageName() {
        return "";
    }

    @Override
    protected void initNormalAdapter() {
        // The null guard keeps a retained adapter instead of building a new one. The fragment
        // receives all four click interfaces and load-more. The footer view is kept in mNoMoreView
        // so its tip text can be changed later.
        if (adapter == null) {
            adapter = new ProdocutDetailListAdapter(getContext(), mSourceCode);
            adapter.setILastTimeClickListener(this);
            adapter.setmISortClickListener(this);
            adapter.setIDowloadAllClickListener(this);
            adapter.setIDownOneListener(this);
            adapter.setMore(R.layout.view_more, this);
            adapter.setProductData(mProductData);

            mNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_nomore, null, false);
            adapter.setNoMore(mNoMoreView);

        }

    }

    @Override
    protected void initGroupAdapter() {
        if (mSectionedExpandableLayoutHelper == null) {
            // The helper is bound to the same recyclerView, and the fragment itself goes to the
            // constructor. Only the download listeners are set separately.
            mSectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(getContext(), recyclerView, this, mSourceCode);
            mSectionedExpandableLayoutHelper.setProductData(mProductData);

            mSectionedExpandableLayoutHelper.setIDowloadAllClickListener(this);
            mSectionedExpandableLayoutHelper.setIDownOneListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In flat mode the rows are rebound on return, so they reflect any state that changed
        // while the fragment was paused.
        if (!isGroupType && adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 是否有数据（只要有一个有数据就认为有）
     *
     * @return
     */
    private boolean isHavaDatas() {
        // With no adapter this returns false even when group data exists.
        if (adapter == null) {
            return false;
        }
        List<StoryBean> list = adapter.getDatas();
        boolean bTemp = (list != null && !list.isEmpty());
        boolean bTemp2 = (mTempGroupList != null && !mTempGroupList.isEmpty());
        return bTemp || bTemp2;
    }

    public void getProductList() {
        // With no product nothing can be requested. The loading indicator is still stopped so it
        // does not keep spinning.
        if (mProductData == null) {
            endFreshingView();
            return;
        }

        // Each response first ends the refresh indicator. On error, the empty view appears only
        // for a first page with no data at all. For a later page currentPage is lowered again, so
        // the next load-more asks for the same page; for example, a failure on page 3 leaves
        // currentPage at 2.
        HttpRequestHelper.getProductDetailList(mProductData.getProductid(), currentPage, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

                endFreshingView();
                e.printStackTrace();

                if (currentPage == 1 && !isHavaDatas() && mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, final String response, int id) {
                super.onResponse(call, response, id);
                endFreshingView();
                // Parsing runs in doInBackground. onPostExecute runs on the main thread, where
                // every view and adapter change in this chain happens.
                new AsyncTask<Void, Void, ProdocutListBean33>() {
                    @Override
                    protected ProdocutListBean33 doInBackground(Void... voids) {
                        return ProdocutListBean33.parse(response);
                    }

                    @Override
                    protected void onPostExecute(ProdocutListBean33 bean) {
                        super.onPostExecute(bean);
                        // A null bean, a nonzero errcode or a missing result is handled like an
                        // empty page.
                        if (bean == null || bean.errcode != 0 || bean.result == null) {
                            if (currentPage == 1 && !isHavaDatas()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        if (currentPage == 1) {
                            BusProvider.getInstance().post(new ExpanCanCloseEvent());
                        }

                        // The mode is decided again for every response: a non-empty
                        // modulelistvalue means grouped mode, otherwise productlistvalue is shown
                        // flat.
                        if (isHaveModel(bean)) {
                            isGroupType = true;
                            mTempGroupList = bean.result.modulelistvalue;
                            operateGoupList(bean.result.modulelistvalue);
                        } else {
                            isGroupType = false;
                            operateNormalList(bean.result.productlistvalue);
                        }
                    }
                }.execute();
                // The parsed result is delivered through the AsyncTask, so nothing is returned to
                // the request helper.
                return null;
            }
        });
    }


    /**
     * Fills in each story's product reference with the current product. Any story that is not
     * bought but has an audition duration above 0 gets alreadybuy set to 1, so it can be played as
     * a preview. The adapter holds these same objects, so the changes reach the rows it shows.
     */
    private void dealWithData2(final List<StoryBean> storyBeenList) {
        if (storyBeenList == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {//在后台补全故事数据

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < storyBeenList.size(); i++) {
                    StoryBean storyBeen = storyBeenList.get(i);
                    if (storyBeen == null) {
                        continue;
                    }
                    if (storyBeen.getProduct() == null) {
                        storyBeen.setProduct(mProductData);
                    }
                    if (storyBeen.isNotbuyed()) {
                        if (storyBeen.getAuditiduration() > 0) {
                            storyBeen.setAlreadybuy(1);//这种情况，已购判断为可以听试听
                        }
                    }
                }
                return null;
            }
        }.execute();

    }

    /**
     * Each call sets the flat adapter again and replaces the sticky-header decoration, removing
     * the old one first so headers are not drawn twice. The new decoration's header cache is
     * cleared whenever the adapter reports a change.
     */
    private void operateNormalList(NormalProductListBean productListValueBean) {
        if (productListValueBean == null) {
            return;
        }
        if (getRecyclerView() == null) {
            return;
        }
        getRecyclerView().setAdapter(adapter);
        if (headersDecor != null) {
            getRecyclerView().removeItemDecoration(headersDecor);
        }

        headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        getRecyclerView().addItemDecoration(headersDecor);


        headersDecor.invalidateHeaders();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        final StickyRecyclerHeadersTouchListener listener = new StickyRecyclerHeadersTouchListener(getRecyclerView(), headersDecor);
        listener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                    }
                });

        getRecyclerView().addOnItemTouchListener(listener);

        // Choosing the target story. A positive lasterstoryid clears both adapter targets.
        // Otherwise a positive search id becomes the search target. Otherwise the stored playing
        // story of this product becomes the scroll target. Example: lasterstoryid 0 and
        // searchToStoryid 15 give search target 15 and scroll target -1.
        if (VipProductDetailActivity.lasterstoryid > 0) {
            adapter.setSearchToStoryId(-1);
            adapter.setScrollToStoryId(-1);
        } else if (searchToStoryid > 0) {
            adapter.setScrollToStoryId(-1);
            adapter.setSearchToStoryId(searchToStoryid);
        } else {
            int playingId = VipPlayPostionUtils.getProductPlayStoryId(mProductData.getProductid());
            adapter.setSearchToStoryId(-1);
            adapter.setScrollToStoryId(playingId);
        }


        NormalProductListBean.InfoBean infoBean = productListValueBean.getInfo();
        if (infoBean == null) {
            if (currentPage == 1 && !isHavaDatas()) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A missing count is treated as "0", which hides the footer tip below.
        String exNum = infoBean.getShow_expect_num();
        if (TextUtils.isEmpty(exNum)) {
            exNum = "0";
        }
        List<StoryBean> list = infoBean.getList();
        // The first page replaces the contents; later pages are appended by addAll below.
        if (currentPage == 1 && adapter != null) {
            adapter.clear();
        }
        if (list == null || list.isEmpty()) {
            if (currentPage == 1 && !isHavaDatas()) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            return;
        }

        dealWithData2(list);
        mEmptyView.setVisibility(View.GONE);

        // Load-more stays on only while the server reports more pages and this page had stories.
        bCanloadMore = productListValueBean.isMore() && list != null && list.size() > 0;
        // On the last page the footer tip is hidden when exNum is "0", and otherwise shows the
        // expected count; for example, exNum "5" gives "更多期待(5)".
        if (!productListValueBean.isMore() && mNoMoreView != null) {
            final TextView t = (TextView) mNoMoreView.findViewById(R.id.loadmoretip);
            Log.e("lzm", "exNum=" + exNum + "__t=" + t);
            if (t != null) {
                if ("0".equals(exNum)) {
                    t.setVisibility(View.GONE);
                } else {
                    t.setVisibility(View.VISIBLE);

                    if (currentPage == 1 && (list == null || list.isEmpty())) {
                        if (isWeikeType) {
                            t.setText("资讯还未更新，敬请期待。");
                        } else {
                            t.setText("题目还未更新，敬请期待。");
                        }
                    } else {
                        t.setText("更多期待(" + exNum + ")");
                    }
                }
            }
        }

        if (adapter != null) {
            adapter.addAll(list);
            // Because of bfirstscrollToPosition, this scrolls only after the first list that
            // reaches this point.
            scrollToPosition(list);
        }
    }

    /**
     * Applies the same fix-up as dealWithData2 to every story in every group. Here a story counts
     * as not bought when getAlreadybuy() is 0.
     */
    private void dealWithData1(final List<ModuleProductListBean> listBean) {
        if (listBean == null) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {//在后台补全故事数据

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < listBean.size(); i++) {
                    ModuleProductListBean moduleProductListBean = listBean.get(i);
                    if (moduleProductListBean.list != null) {
                        for (int j = 0; j < moduleProductListBean.list.size(); j++) {
                            StoryBean storyBean = moduleProductListBean.list.get(j);
                            if (storyBean.getProduct() == null) {
                                storyBean.setProduct(mProductData);
                            }

                            if (storyBean.getAlreadybuy() == 0) {
                                if (storyBean.getAuditiduration() > 0) {
                                    storyBean.setAlreadybuy(1);//这种情况，已购判断为可以听试听
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }.execute();

    }

    /**
     * Rebuilds the helper's sections from this response. Each group's stories are marked first and
     * last, then the helper gets the groups in normal order through addSection and in reversed
     * order through addFanxuSection. Only one group is expanded in each order: the one holding the
     * target story, or group 0 when there is no target.
     */
    private void operateGoupList(List<ModuleProductListBean> list) {
        // mEmptyView is set in initView, so a response that arrives before the view exists is
        // dropped here.
        if (mEmptyView == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            if (currentPage == 1 && !isHavaDatas()) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        dealWithData1(list);
        mEmptyView.setVisibility(View.GONE);
        // Existing sections are cleared first, so this response's groups do not pile up on top of
        // earlier ones.
        mSectionedExpandableLayoutHelper.cleanDatas();
        mSectionedExpandableLayoutHelper.setScrollId(searchToStoryid, mProductData.getProductid());

        // Same priority as in operateNormalList (last opened, then search, then stored playing
        // story), reduced to a single id.
        int playingId = -1;
        if (VipProductDetailActivity.lasterstoryid > 0) {
            playingId = VipProductDetailActivity.lasterstoryid;
        } else if (searchToStoryid > 0) {
            playingId = searchToStoryid;
        } else {
            playingId = VipPlayPostionUtils.getProductPlayStoryId(mProductData.getProductid());
        }
        for (int i = 0; i < list.size(); i++) {
            ModuleProductListBean moduleProductListBean = list.get(i);
            ArrayList<StoryBean> tempList = moduleProductListBean.list;
            if (tempList != null && !tempList.isEmpty()) {

                // A group with one story is both first and last. In longer groups only the two
                // ends are changed, and middle stories keep the flags they had.
                if (tempList.size() == 1) {
                    tempList.get(0).setGroupFisrt(true);
                    tempList.get(0).setGroupLast(true);
                } else {
                    tempList.get(0).setGroupFisrt(true);
                    tempList.get(0).setGroupLast(false);

                    tempList.get(tempList.size() - 1).setGroupLast(true);
                    tempList.get(tempList.size() - 1).setGroupFisrt(false);
                }
            }

            if (playingId > 0) {
                // getGroupIndex returns 0 when the id is in no group, so an unknown id expands the
                // first group. Example: the id is found in group 2, so only i == 2 is added
                // expanded.
                if (i == getGroupIndex(playingId, list)) {
                    mSectionedExpandableLayoutHelper.addSection(true, moduleProductListBean, tempList);
                } else {
                    mSectionedExpandableLayoutHelper.addSection(false, moduleProductListBean, tempList);

                }
            } else {
                // With no target, group 0 in normal order is expanded only if it has stories. The
                // reversed pass below expands group 0 in any case.
                if (i == 0) {
                    if (tempList != null && !tempList.isEmpty()) {
                        //默认展开
                        mSectionedExpandableLayoutHelper.addSection(true, moduleProductListBean, tempList);
                    } else {
                        mSectionedExpandableLayoutHelper.addSection(false, moduleProductListBean, tempList);
                    }
                } else {
                    mSectionedExpandableLayoutHelper.addSection(false, moduleProductListBean, tempList);
                }
            }

        }

        // Walking the groups from last to first and reversing each group's stories gives the whole
        // list in reverse order.
        for (int i = list.size() - 1; i >= 0; i--) {
            ModuleProductListBean moduleProductListBean = list.get(i);
            ArrayList<StoryBean> tempList = (ArrayList<StoryBean>) list.get(i).list;
            // tempReverse returns clones, so the first and last flags it sets do not change the
            // stories used by the normal-order sections.
            tempList = tempReverse(tempList);
            if (playingId > 0) {
                if (i == getGroupIndex(playingId, list)) {
                    mSectionedExpandableLayoutHelper.addFanxuSection(true, moduleProductListBean, tempList);
                } else {
                    mSectionedExpandableLayoutHelper.addFanxuSection(false, moduleProductListBean, tempList);
                }
            } else {
                if (i == 0) {
                    //默认展开
                    mSectionedExpandableLayoutHelper.addFanxuSection(true, moduleProductListBean, tempList);
                } else {
                    mSectionedExpandableLayoutHelper.addFanxuSection(false, moduleProductListBean, tempList);
                }
            }
        }
        mSectionedExpandableLayoutHelper.notifyDataSetChanged();

        // Scrolling works on getDataArrayList, the helper's flat rows of sections and stories.
        scrollToGroupPosition(mSectionedExpandableLayoutHelper.getDataArrayList());
    }

    @NonNull
    private ArrayList<StoryBean> tempReverse(ArrayList<StoryBean> tempList) {
        ArrayList<StoryBean> list = new ArrayList<>();
        if (tempList == null || tempList.isEmpty()) {
            return list;
        }
        for (int j = tempList.size() - 1; j >= 0; j--) {
            StoryBean data = tempList.get(j);
            try {
                list.add((StoryBean) data.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        if (list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                list.get(0).setGroupFisrt(true);
                list.get(0).setGroupLast(true);
            } else {
                list.get(0).setGroupFisrt(true);
                list.get(0).setGroupLast(false);

                list.get(list.size() - 1).setGroupLast(true);
                list.get(list.size() - 1).setGroupFisrt(false);
            }
        }
        return list;
    }

    private int getGroupIndex(int playingId, List<ModuleProductListBean> list) {
        // Returns the index of the first group that contains a story with this id. It also returns
        // 0 for an empty list or no match, and callers cannot tell that apart from a match in
        // group 0.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        for (int k = 0; k < list.size(); k++) {
            ModuleProductListBean b = list.get(k);
            ArrayList<StoryBean> sList = b.list;
            if (sList == null || sList.isEmpty()) {
                continue;
            }
            for (StoryBean temStoryBean : sList) {
                if (playingId == temStoryBean.getStoryid()) {
                    return k;
                }
            }
        }
        return 0;
    }

    /***
     * 是否是多组
     *
     * @param bean
     * @return
     */
    public static boolean isHaveModel(ProdocutListBean33 bean) {
        // A response counts as grouped only when modulelistvalue has at least one entry.
        if (bean == null || bean.result == null) {
            return false;
        }
        return bean.result.modulelistvalue != null && !bean.result.modulelistvalue.isEmpty();
    }

    /**
     * 取得合适的visable index位置
     *
     * @param index
     * @return
     */
    private int getSuitableScrollIndexInVisable(int index) {
        // Adjusts a target so the later scroll leaves it visible with some room. A target above
        // the first visible row becomes two rows earlier, clamped at 0; for example, first visible
        // 10 and index 4 give 2. A target below the last visible row becomes one row later; for
        // example, last visible 20 and index 25 give 26. Otherwise it is unchanged. An index of -1
        // becomes 0 whenever the first visible position is above 0.
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) getRecyclerView().getLayoutManager());
        //屏幕中最前一个可见子项的position
        int firstposition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstposition > 0 && index < firstposition) {
            int scroll_index = index - 2;
            if (scroll_index < 0) {
                scroll_index = 0;
            }
            return scroll_index;
        }
        //屏幕中最后一个可见子项的position
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (lastPosition > 0 && index > lastPosition) {
            return index + 1;
        }
        return index;
    }

    private int getSuitableScrollIndexInVisableGroup(int index) {
        // Same rules as getSuitableScrollIndexInVisable, except that a target already on screen is
        // moved two rows down. For example, first visible 0, last visible 8 and index 5 give 7,
        // and index -1 gives 1.
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) getRecyclerView().getLayoutManager());
        //屏幕中最前一个可见子项的position
        int firstposition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstposition > 0 && index < firstposition) {
            int scroll_index = index - 2;
            if (scroll_index < 0) {
                scroll_index = 0;
            }
            return scroll_index;
        }
        //屏幕中最后一个可见子项的position
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (lastPosition > 0 && index > lastPosition) {
            return index + 1;
        }
        return index + 2;
    }

    /**
     * After the sort order changes, the list jumps to the top without animation.
     */
    @Override
    public void clickToSort() {
        ((LinearLayoutManager) getRecyclerView().getLayoutManager()).scrollToPosition(0);
    }

    @Override
    public void clickOneToDownload() {
        // Builds the download of one album from the product, the current mode and both list back
        // ends. Any exception is caught and printed, so the screen stays open.
        try {
            MyBuyDetail.createADownloadAblum(mProductData, isGroupType, mSectionedExpandableLayoutHelper, adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AblumBean built by the latest clickToDownLoad call.
     */
    AblumBean ylcAb = null;

    @Override
    public void clickToDownLoad() {
        // A download is built only for a positive product id, content type 1, 3, 7 or 8, and a
        // positive content id. Any other case returns silently.
        if (mProductData == null) {
            return;
        }
        if (mProductData.getProductid() <= 0) {
            return;
        }
        int contenttype = mProductData.getContenttype();
        if (contenttype != 1 && contenttype != 3 && contenttype != 7 && contenttype != 8) {
            return;
        }

        if (mProductData.getContentid() <= 0) {
            return;
        }

        ylcAb = new AblumBean();
        if (mProductData.getContentid() > 0 && mProductData.getContenttype() == 7) {
            // Content type 7 gets album type 3. For other types the album type is whatever
            // AblumBean starts with.
            ylcAb.setAblumtype(3);
        }
        ylcAb.setAblumid(mProductData.getContentid());
        ylcAb.setAblumname(mProductData.getProductname());
        // The counts are strings, and Integer.parseInt throws NumberFormatException on text that
        // is not a number. An empty title count defaults to 1.
        if (!TextUtils.isEmpty(mProductData.getContentstorycount())) {
            ylcAb.setStorycount(Integer.parseInt(mProductData.getContentstorycount()));
        }
        if (TextUtils.isEmpty(mProductData.getTitlestorycount())) {
            ylcAb.setPrestorycount(1);
        } else {
            ylcAb.setPrestorycount(Integer.parseInt(mProductData.getTitlestorycount()));
        }
        ylcAb.setFeetype("01");
        ylcAb.setSubhead(mProductData.getSubhead());
        ylcAb.setCoverurl(mProductData.getCoverurl());
        ylcAb.setIconurl(mProductData.getIconurl());
        ylcAb.setAlreadybuy(mProductData.getAlreadybuy());
        ylcAb.setProduct(mProductData);
        boolean vipInfoTimeException = DiantiApplication.isVipInfoTimeException();
        // The download goes ahead when the product is bought, or when VIP info is present and not
        // in the time-exception state. Otherwise the time exception gets a dialog, and any other
        // case gets a toast.
        if (mProductData.isAlreadybuyed() || (DiantiApplication.isHaveVipInfo() && !vipInfoTimeException)) {//已购或者是vip有效状态
            MyBuyDetail.downloadAblum(getContext(), isGroupType, mSectionedExpandableLayoutHelper, adapter, ylcAb);
        } else {
            if (vipInfoTimeException) {
                CommonUtils.vipTimeExceptionDialog(getContext());
            } else {
                ToastUtil.showMessage("购买后才可以下载");
            }
        }

    }

    @Override
    public void onLoadMore() {
        // With no more pages, addAll is called with a null array and no request is made.
        if (!bCanloadMore) {
            adapter.addAll((StoryBean[]) null);
            return;
        }
        // The page is raised before the request. getProductList lowers it again if that request
        // fails.
        currentPage++;
        getProductList();
    }

    @Override
    public void onRefresh() {
        // The page is reset before the checks, so it is back at 1 even when nothing is fetched.
        // Content types 2 and 4 fetch nothing because updateList shows their single story.
        currentPage = 1;

        if (mProductData == null) {
            return;
        }

        if (mProductData.getContenttype() == 2 || mProductData.getContenttype() == 4) {//图文
            return;
        }

        getProductList();
    }

    @Override
    public void onDestroyView() {
        // The adapter outlives the view because the instance is retained. Removing both download
        // listeners stops updates for the destroyed view's rows, and the page reset makes a
        // rebuilt view start at page 1.
        currentPage = 1;
        DownloaderManager.getInstance().removeFileDownloadListener((adapter != null) ? adapter.getFileDownloadListener() : null);
        if (mSectionedExpandableLayoutHelper != null) {
            mSectionedExpandableLayoutHelper.removeFileDownloadListener();
        }
        super.onDestroyView();
    }


    @Override
    public void clickToScroll(int playindex) {
        int scroll_index = -1;
        if (isGroupType) {
            if (mSectionedExpandableLayoutHelper == null) {
                return;
            }
            mSectionedExpandableLayoutHelper.dimissTopGroup();
            ArrayList<Object> arrayList = mSectionedExpandableLayoutHelper.getClickScrollDataArrayList(playindex);
            if (arrayList == null || arrayList.isEmpty()) {
                return;
            }
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) instanceof StoryBean) {
                    StoryBean storyBean = (StoryBean) arrayList.get(i);
                    if (storyBean.getStoryid() == playindex) {
                        scroll_index = i;
                        break;
                    }
                }
            }

        } else {
            if (adapter == null || adapter.getDatas() == null || adapter.getDatas().isEmpty()) {
                return;
            }
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (adapter.getDatas().get(i).getStoryid() == playindex) {
                    scroll_index = i;
                    break;
                }
            }
        }

        scroll_index = getSuitableScrollIndexInVisable(scroll_index);
        Log.e("lzm", "scroll_index=" + scroll_index + "__isGroupType=" + isGroupType);
        // A -1 from a failed search may already have been adjusted to 0 or more, so only a value
        // that is still negative stops the scroll.
        if (scroll_index < 0) {
            return;
        }
        getRecyclerView().scrollToPosition(scroll_index);
        // After 500 ms the floating header is rebuilt here, since a jump made while the list is
        // already idle reports no new idle state to the scroll listener.
        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGroupType && mSectionedExpandableLayoutHelper != null) {
                    mSectionedExpandableLayoutHelper.refreshTopInfo(getFirstItemPosition());
                }
            }
        }, 500);
    }

    /**
     * One-shot flag shared by both scroll methods. Whichever runs first clears it, so the
     * automatic scroll to the target story happens once per fragment instance. onDestroyView does
     * not reset it.
     */
    boolean bfirstscrollToPosition = true;

    /**
     * The current sticky-header decoration. Each operateNormalList call replaces it.
     */
    StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Waits 500 ms on a background thread, picks the target id, finds its index in the given page
     * only, and smooth-scrolls to the adjusted index on the main thread. A negative result means
     * no scroll.
     */
    private void scrollToPosition(final List<StoryBean> storyBeenList) {
        if (!bfirstscrollToPosition) {
            return;
        }
        bfirstscrollToPosition = false;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                SystemClock.sleep(500);
                int playingId = -1;
                // Priority: a positive lasterstoryid first, then the adapter's search target, then
                // its scroll target. operateNormalList sets the adapter targets before calling
                // this.
                if (VipProductDetailActivity.lasterstoryid > 0) {
                    playingId = VipProductDetailActivity.lasterstoryid;
                } else {
                    playingId = adapter.getSearchToStoryId();
                    if (playingId < 0) {
                        playingId = adapter.getScrollToStoryId();
                    }
                }
                int index = -1;
                if (playingId > 0) {//有播放
                    for (int i = 0; i < storyBeenList.size(); i++) {
                        StoryBean storyBeen = storyBeenList.get(i);
                        if (storyBeen.getStoryid() == playingId) {
                            index = i;
                            break;
                        }
                    }
                }
                index = getSuitableScrollIndexInVisable(index);
                return index;
            }

            @Override
            protected void onPostExecute(Integer index) {
                if (index >= 0) {
                    getRecyclerView().smoothScrollToPosition(index);
                }
                super.onPostExecute(index);
            }
        }.execute();
    }

    /**
     * Works like scrollToPosition but over the helper's flat rows. It returns at once for empty
     * rows, before the one-shot flag is used up.
     */
    private void scrollToGroupPosition(final ArrayList<Object> storyBeenList) {
        if (storyBeenList == null || storyBeenList.isEmpty()) {
            return;
        }
        if (!bfirstscrollToPosition) {
            return;
        }
        bfirstscrollToPosition = false;
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                SystemClock.sleep(500);
                int searchStoryid = -1;
                if (VipProductDetailActivity.lasterstoryid > 0) {
                    searchStoryid = VipProductDetailActivity.lasterstoryid;
                } else {
                    searchStoryid = mSectionedExpandableLayoutHelper.getSearchToStoryId();
                    if (searchStoryid < 0) {
                        searchStoryid = mSectionedExpandableLayoutHelper.getScrollToStoryId();
                    }
                }
                int index = -1;
                if (searchStoryid > 0) {//有播放
                    for (int i = 0; i < storyBeenList.size(); i++) {
                        Object object = storyBeenList.get(i);
                        // Only StoryBean rows are compared; section headers and any other row type
                        // are skipped.
                        if (object instanceof Section || !(object instanceof StoryBean)) {
                            continue;
                        }
                        StoryBean storyBeen = (StoryBean) object;
                        if (storyBeen.getStoryid() == searchStoryid) {
                            index = i;
                            break;
                        }
                    }
                }
                Log.e("lzm", "index=" + index);
                index = getSuitableScrollIndexInVisableGroup(index);
                // The group adjustment can go past the end, so the index is clamped to the last
                // row. For example, with 10 rows a visible target at 9 becomes 11 and is then
                // clamped to 9.
                if (index >= storyBeenList.size()) {
                    return storyBeenList.size() - 1;
                }
                return index;
            }

            @Override
            protected void onPostExecute(Integer index) {
                if (index >= 0) {
                    getRecyclerView().smoothScrollToPosition(index);
                }
                super.onPostExecute(index);
            }
        }.execute();
    }
}
