/*
 * Shows the user's purchased stories in a two-column grid. initView shows the spinner and calls
 * onRefresh. onRefresh resets to page 1, replays the cached reply when offline, and then requests
 * list 1. Replies are parsed on an AsyncTask. Its onPostExecute caches network replies, marks each
 * product id as bought in the local database and the download manager, and then refreshes or
 * appends to the adapter. The field page is shared between onLoadMore, which raises it, and
 * onError, which lowers it again after a failed load-more.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.buy.MyBuyedStoryRecylcerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractGridRecycleViewFregmentTwinkling;
import com.telrolin.dtstory.bean.MyBuyedBean;
import com.telrolin.dtstory.bean.MyBuyedItem;
import com.telrolin.dtstory.bean.MyBuyedResultData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.afinal.simplecache.ACache;

/**
 * Description:我的购买的题目列表
 */
public class BuyedStoryFragment extends AbstractGridRecycleViewFregmentTwinkling {

  @Override
  protected String getTitleStr() {
    return "";
  }

  /**
   * With 999 items per page most lists fit in one request; more pages are fetched only while the
   * server reports isMore.
   */
  private final int iPageSize = 999;
  /**
   * Cache key for this list; BuyedWeikeFragment uses its own key.
   */
  private final String sCacheString = "getMyBuyedList1";
  private MyBuyedStoryRecylcerAdapter mAdapter;

  @Override
  protected String getUmengPageName() {
    return "已购买的题目";
  }

  @Override
  protected void initView(View parent) {
    super.initView(parent);
    // Keeps this fragment instance across configuration changes.
    setRetainInstance(true);
    showFreshingView();
    onRefresh();
  }

  /**
   * Always returns null; the parsed result is applied on the main thread in onPostExecute. An
   * empty response, such as a missing cache entry, returns at once without starting a task.
   */
  private MyBuyedBean parseData(final String response, final boolean isRefresh, final boolean isCache) {
    if (TextUtils.isEmpty(response)) {
      return null;
    }

    AsyncTask<Void, Void, MyBuyedBean> task = new AsyncTask<Void, Void, MyBuyedBean>() {

      @Override
      protected MyBuyedBean doInBackground(Void... params) {
        return MyBuyedBean.parse(response);
      }

      @Override
      protected void onPostExecute(MyBuyedBean myBuyedBean) {
        super.onPostExecute(myBuyedBean);
        // The fragment may be detached by the time parsing ends; then nothing is touched.
        if (null == getContext()) {
          return;
        }
        if (null != myBuyedBean && myBuyedBean.errcode == 0) {
          // Only network replies are written to the cache; replaying the cache passes false, so
          // the cache does not rewrite itself.
          if (isCache) {
            ACache.getACache(getContext()).put(sCacheString, response);
          }
          MyBuyedResultData data = myBuyedBean.result;
          if (null == data || null == data.getList() || data.getList().isEmpty()) {
            // The empty view appears only for page 1; an empty later page leaves the rows already
            // shown and leaves bCanloadMore unchanged.
            if (BuyedStoryFragment.this.page == 1) {
              adapterEmpty(R.drawable.empty_alreadybuy, "您还没有相关订单", true, false);
            }
          } else {
            // For example, isMore true with 999 items lets the next onLoadMore request page 2;
            // isMore false stops paging.
            bCanloadMore = (data.isMore() && null != data.getList() && data.getList().size() > 0);
            if (isRefresh) {
              adapterFresh(specialHandling(data.getList()));
            } else {
              adapterLoadMore(specialHandling(data.getList()));
            }
          }
        }
      }
    };
    task.execute();
    return null;
  }

  /**
   * Returns the same list after marking each non-null item with a positive product id as bought.
   * It marks the database and, when the download manager is ready, that manager too. Ids of zero
   * or less are skipped.
   */
  private List<MyBuyedItem> specialHandling(List<MyBuyedItem> list) {
    if (null == list) {
      return list;
    }
    for (int i = 0; i < list.size(); i++) {
      MyBuyedItem story = list.get(i);
      if (null == story) {
        continue;
      }
      KSStoryDatabaseHelper db = KSStoryDatabaseHelper.getInstance();
      if (null != db && story.getProductid() > 0) {
        db.setStoryAlreadBuyedInProduct(story.getProductid());
      }
      DownloaderManager downloadManager = DownloaderManager.getInstance();
      if (null != downloadManager && downloadManager.isReady()) {
        if (story.getProductid() > 0) {
          downloadManager.setStoryAlreadBuyedInProduct(story.getProductid());
        }
      }
    }
    return list;
  }

  private void getBuyedListData(final boolean isRefresh) {
    // The first argument selects this fragment's list; BuyedWeikeFragment passes 3.
    HttpRequestHelper.getMyBuyedList(1, page, iPageSize, new StringCallbackRequestCall() {

      @Override
      public void onError(Call call, Exception e, int id) {
        endFreshingView();
        if (!isRefresh) {
          // Undoes the increment from onLoadMore, so the next attempt asks for the same page
          // again, for example 2 back to 1.
          page--;
        }
      }

      @Override
      public PublicUseBean onResponse(RequestCall call, String response, int id) {
        endFreshingView();
        // Always returns null, because parseData does.
        return parseData(response, isRefresh, true);
      }

      @Override
      public void netError() {
        endFreshingView();
      }
    });
  }

  /**
   * 下面是关于分页的主要代码
   */
  // 分页加载,刷新需要的配置字段
  @Override
  protected BaseQuickAdapter getAdapter() {
    // Builds a new adapter and registers its touch listener on each call.
    mAdapter = new MyBuyedStoryRecylcerAdapter(getContext());
    mAdapter.setOnLoadMoreListener(this);// 自带的加载更多
    getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListener);
    return mAdapter;
  }

  // 下拉刷新事件
  @Override
  public void onRefresh() {
    page = 1;
    // 无网络时先显示缓存数据
    if (!CommonUtils.isNetworkAvailable()) {
      // Offline, the cached list is shown first; the network request below is still made.
      parseData(ACache.getACache(getContext()).getAsString(sCacheString), true, false);
    }
    getBuyedListData(true);
  }

  // 上拉加载更多
  @Override
  public void onLoadMore() {
    // When the last reply said no more, the loading state ends without a request.
    if (!bCanloadMore) {
      adapterLoadComplete();
      // 没有更多数据时结束加载
      return;
    }

    page++;
    getBuyedListData(false);
  }

  @Override
  protected int getGridCount() {
    return 2;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.recycleview_buystory_frrgment;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
