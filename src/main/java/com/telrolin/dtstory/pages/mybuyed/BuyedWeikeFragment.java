/*
 * Shows the user's purchased information items in a three-column grid. It follows the same path as
 * BuyedStoryFragment: onRefresh, an optional cache replay, a request, AsyncTask parsing, marking
 * items as bought, and then refresh or append. It requests list 3 and uses its own cache key.
 * Nothing in initView starts a load. Instead, onRefresh shows the spinner itself the first time it
 * runs, tracked by bfresh. getAdapter only registers the touch listener when the RecyclerView
 * exists.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.buy.MyBuyedWeikeRecylcerAdapter;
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
 * Description:我的购买的资讯
 */
public class BuyedWeikeFragment extends AbstractGridRecycleViewFregmentTwinkling {

  @Override
  protected String getTitleStr() {
    return "";
  }

  private final int iPageSize = 999;
  private final String sCacheString = "getMyBuyedList3";
  private MyBuyedWeikeRecylcerAdapter mAdapter;

  @Override
  protected String getUmengPageName() {
    return "已购买的资讯";
  }

  @Override
  protected void initView(View parent) {
    super.initView(parent);
    // Unlike BuyedStoryFragment, nothing here starts the first load; data arrives only when
    // onRefresh runs.
    setRetainInstance(true);
  }

  /**
   * 下面主要是获取数据的方法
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
        // Skips everything when the reply failed or the fragment has no context any more.
        if (null != myBuyedBean && myBuyedBean.errcode == 0 && null != getContext()) {
          // Only network replies are cached; cache replays pass false.
          if (isCache) {
            ACache.getACache(getContext()).put(sCacheString, response);
          }
          MyBuyedResultData data = myBuyedBean.result;
          if (null == data || null == data.getList() || data.getList().isEmpty()) {
            // An empty reply shows the empty view only for page 1; later empty pages keep the rows
            // already loaded.
            if (BuyedWeikeFragment.this.page == 1) {
              adapterEmpty(R.drawable.empty_alreadybuy, "您还没有相关订单", true, true);
            }
          } else {
            // Same as isMore with a non-empty list. For example, isMore true with 999 items allows
            // page 2.
            bCanloadMore = !(!data.isMore() || null == data.getList() || data.getList().size() <= 0);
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
   * For each non-null item with a positive product id, records it as bought in the database and,
   * when ready, in the download manager. It returns the same list.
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
    // List 3 is this fragment's list; BuyedStoryFragment passes 1.
    HttpRequestHelper.getMyBuyedList(3, page, iPageSize, new StringCallbackRequestCall() {

      @Override
      public void onError(Call call, Exception e, int id) {
        endFreshingView();
        if (!isRefresh) {
          // A failed load-more lowers page again, so retrying requests the same page.
          page--;
        }
      }

      @Override
      public PublicUseBean onResponse(RequestCall call, String response, int id) {
        endFreshingView();
        // parseData always returns null, so this callback returns null as well.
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
    // A new adapter is created on each call.
    mAdapter = new MyBuyedWeikeRecylcerAdapter(getContext());
    mAdapter.setOnLoadMoreListener(this);// 自带的加载更多
    RecyclerView recyclerView = getRecyclerView();
    // The touch listener is registered only when the RecyclerView exists.
    if (null != recyclerView) {
      recyclerView.addOnItemTouchListener(mAdapter.innerItemListener);
    }
    return mAdapter;
  }

  // 下拉刷新事件
  @Override
  public void onRefresh() {
    // Only the first call shows the spinner and sets bfresh; later calls skip this step.
    if (!bfresh) {
      bfresh = true;
      showFreshingView();// 强制自动刷新
    }
    page = 1;
    // 无网络时先显示缓存数据
    if (!CommonUtils.isNetworkAvailable()) {
      // Offline, the cached reply is shown first and the request below is still sent.
      parseData(ACache.getACache(getContext()).getAsString(sCacheString), true, false);
    }
    getBuyedListData(true);
  }

  // 上拉加载更多
  @Override
  public void onLoadMore() {
    // Without more data the loading state ends and no request is sent.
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
    return 3;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.recycleview_buyweike_frrgment;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
