/*
 * Shows the screen before a search: the user's search history from the local database in a
 * two-column grid, and a ranked list of hot keywords from the server. Hot keywords are first
 * filled from the network cache and then fetched again. Only a successful, non-empty reply
 * replaces them and is written back to the cache. Tapping a history or hot word logs it, stores it
 * in history, fills the host activity's search box and switches to results. The host must be a
 * `SearchActivity`, as `onAttach` casts it, and pull-to-refresh waits 100 ms before fetching
 * again.
 */
package com.telrolin.dtstory.pages.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.bean.HotSearchListBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.NetCacheUtils;
import com.telrolin.dtstory.view.IconFontTextview;
import com.telrolin.dtstory.view.TwinkingFreshLayout;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索前
 */
public class SearchBeforeFragment extends AbstractFatherFragment  implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once from the database in `initView`; words inserted later are not added to this list,
     * so the grid shows that snapshot.
     */
    private ArrayList<String> mHistoryDatas;
    /**
     * Hot keywords, null until the cache or a fetch supplies a non-empty list; both adapters read
     * the fields directly.
     */
    public List<String> mHotDatas;

    private TwinklingRefreshLayout refreshLayout;//刷新的控件


    private LinearLayout mHotLayout;
    private SearchHotAdapter mAdapter;
    private SearchActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws `ClassCastException` if the host is any other activity type.
        mActivity = (SearchActivity) activity;
    }

    /**
     * Init All Views and variables;
     */
    @Override
    protected void initView(View view) {
        // Keeps this instance and its lists across configuration changes.
        setRetainInstance(true);
        mHistoryDatas = KSStoryDatabaseHelper.getInstance().querySearchData();
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        TwinkingFreshLayout headerView = new TwinkingFreshLayout(getContext());
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh stays enabled; overscroll and load-more are switched off.
        refreshLayout.setOverScrollRefreshShow(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Fires the fragment's own `onRefresh` after 100 ms; the request callbacks end the
                // pull animation through `endFreshingView`.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SearchBeforeFragment.this.onRefresh();
                    }
                }, 100);

            }
        });



        LinearLayout ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
        ll_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tags area only hides the soft keyboard.
                CommonUtils.hideKeyboard(getActivity());
            }
        });


        final LinearLayout historyLayout = (LinearLayout) view.findViewById(R.id.search_hist_layout);
        TextView deleteForHistory = (TextView) view.findViewById(R.id.search_del_icon);
        deleteForHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalysisBehaviorPointRecoder.delete_history();
                // Clears the stored history and hides the section; `mHistoryDatas` in memory is
                // left unchanged.
                KSStoryDatabaseHelper.getInstance().deleteSearchData();
                historyLayout.setVisibility(View.GONE);
            };
        });

        final RecyclerView historyRecyclerView = (RecyclerView) view.findViewById(R.id.search_history_recyclerview);
        // Two columns, filled row by row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        historyRecyclerView.setLayoutManager(layoutManager);
        HistoryAdapter historyAdapter = new HistoryAdapter();
        historyRecyclerView.setAdapter(historyAdapter);

        // The history section shows only when the loaded list has entries.
        if(mHistoryDatas != null && !mHistoryDatas.isEmpty()) {
            historyLayout.setVisibility(View.VISIBLE);
        }else {
            historyLayout.setVisibility(View.GONE);
        }

        //热搜词
        mHotLayout = (LinearLayout) view.findViewById(R.id.search_hot_layout);
        RecyclerView hotRecyclerView = (RecyclerView) view.findViewById(R.id.search_hot_recyclerview);
        WrapContentLinearLayoutManager layoutManager2 = new WrapContentLinearLayoutManager(getContext());
        hotRecyclerView.setLayoutManager(layoutManager2);
        mAdapter = new SearchHotAdapter();
        hotRecyclerView.setAdapter(mAdapter);

        // Cache first, then network, so cached keywords can appear before the request returns.
        restoreFromeCache();
        onRefresh();
    }

    /**
     * Shows a loading dialog; `endFreshingView` dismisses it.
     */
    protected void showFreshingView() {
        showLoadingDialog();
    }



    /**
     * 从缓存中去数据，显示缓存的数据
     */
    private void restoreFromeCache() {
        //从缓存中获取数据
        String hotSearchListcache = NetCacheUtils.hotSearchList(null);
        if (!TextUtils.isEmpty(hotSearchListcache)) {
            HotSearchListBean hotSearchListBean = HotSearchListBean.parse(hotSearchListcache);
            // The cached list is used only for errcode 0 with a result; `mHotLayout` visibility is
            // not changed here and is set later by the fetch callbacks.
            if (hotSearchListBean != null && hotSearchListBean.errcode == 0 && hotSearchListBean.result != null) {
                mHotDatas = hotSearchListBean.result.list;
                if (mHotDatas != null && !mHotDatas.isEmpty()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        HttpRequestHelper.getHotSearchKeyList(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // On failure, keywords already held, for example from the cache, stay shown; with
                // none the section is hidden.
                if (mHotDatas == null || mHotDatas.isEmpty()) {
                    mHotLayout.setVisibility(View.GONE);
                } else {
                    mHotLayout.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                final HotSearchListBean bean = HotSearchListBean.parse(response);


                if (bean != null && bean.errcode == 0 && bean.result != null) {
                    List<String> list = bean.result.list;
                    // Only a non-empty list replaces the data and the cache, so an empty reply
                    // keeps the earlier keywords.
                    if (list != null && !list.isEmpty()) {
                        //成功后缓存最新的变化
                        NetCacheUtils.hotSearchList(response);
                        mHotDatas = list;
                    }
                    if (mHotDatas == null || mHotDatas.isEmpty()) {
                        mHotLayout.setVisibility(View.GONE);
                    } else {
                        mHotLayout.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }

                }

                return bean;
            }

            @Override
            public void netError() {
                // Only ends the refresh UI; section visibility and data are left as they are.
                endFreshingView();
            }


        });
    }

    protected void endFreshingView() {
        // `refreshLayout` is assigned in `initView`, so it can still be null if this runs before
        // that.
        if(refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
        dismissLoadingDialog();
    }


    /**
     * Binds history words straight from `mHistoryDatas`; the count is 0 while the list is null or
     * empty.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_history_gird, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // 判断是否为空
            if (mHistoryDatas == null || mHistoryDatas.isEmpty()) {
                return;
            }
            holder.tv.setText(mHistoryDatas.get(position));
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.item_history_tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHistoryDatas == null || mHistoryDatas.isEmpty()) {
                            return;
                        }
                        // The word is inserted into history again, then the activity fills the
                        // search box before switching to results.
                        String word = mHistoryDatas.get(getPosition());
                        AnalysisBehaviorPointRecoder.history_keyword(word);
                        KSStoryDatabaseHelper.getInstance().insertSearchData(word);
                        mActivity.updateEdit(word);
                        mActivity.showAfter(word);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (mHistoryDatas == null || mHistoryDatas.isEmpty()) {
                return 0;
            }
            return mHistoryDatas.size();
        }
    }

    class SearchHotAdapter extends RecyclerView.Adapter<SearchHotAdapter.MyHotViewHolder> {
        @Override
        public MyHotViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_hot_layout, parent, false);
            return new MyHotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyHotViewHolder holder, int position) {
            // 判断是否为空
            if (mHotDatas == null || mHotDatas.isEmpty()) {
                return;
            }
            // Rank decoration: positions 0, 1 and 2 get the fire icon, each in its own color;
            // position 3 and every later one get the up icon in one shared color, since cases 3 to
            // 5 and the default branch match.
            switch (position) {
                case 0:
                    holder.iconTv.setText(getString(R.string.iconfont_hot_fire));
                    holder.iconTv.setTextColor(Color.parseColor("#ff4352"));
                    break;
                case 1:
                    holder.iconTv.setText(getString(R.string.iconfont_hot_fire));
                    holder.iconTv.setTextColor(Color.parseColor("#ff8a58"));
                    break;
                case 2:
                    holder.iconTv.setText(getString(R.string.iconfont_hot_fire));
                    holder.iconTv.setTextColor(Color.parseColor("#ffc666"));
                    break;
                case 3:
                case 4:
                case 5:
                    holder.iconTv.setText(getString(R.string.iconfont_hot_up));
                    holder.iconTv.setTextColor(Color.parseColor("#cccccc"));
                    break;
                default:
                    holder.iconTv.setText(getString(R.string.iconfont_hot_up));
                    holder.iconTv.setTextColor(Color.parseColor("#cccccc"));
                    break;
            }
            holder.tv.setText(mHotDatas.get(position));
        }

        class MyHotViewHolder extends RecyclerView.ViewHolder {


            public MyHotViewHolder(View itemView) {
                super(itemView);
                iconTv = (IconFontTextview) itemView.findViewById(R.id.item_search_hot_icon);
                tv = (TextView) itemView.findViewById(R.id.item_search_hot_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHotDatas == null || mHotDatas.isEmpty()) {
                            return;
                        }
                        // Same flow as a history tap, but the analytics event is the hot-keyword
                        // one.
                        String word = mHotDatas.get(getPosition());
                        AnalysisBehaviorPointRecoder.hot_keyword(word);
                        KSStoryDatabaseHelper.getInstance().insertSearchData(word);
                        mActivity.updateEdit(word);
                        mActivity.showAfter(word);
                    }
                });
            }
            IconFontTextview iconTv;
            TextView tv;
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list, so binding never indexes an empty list.
            if (mHotDatas == null || mHotDatas.isEmpty()) {
                return 0;
            }
            return mHotDatas.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_before;
    }


    @Override
    protected String getTitleStr() {
        return "搜索";
    }

    @Override
    protected String getUmengPageName() {
        return "搜索页推荐";
    }

}
