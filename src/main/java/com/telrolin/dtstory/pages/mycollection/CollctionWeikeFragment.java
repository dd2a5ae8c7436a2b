/*
 * Shows the user's favorited Weike items, which are StoryBean entries from userFlavorMmwkList, as
 * a paged list with the raw first-page JSON cached for offline replay. As in the album list, the
 * first refresh starts when the page becomes visible and is guarded by bfresh. As in the story
 * list, error replies are shown as toasts, a payment event with product ids reloads the list, and
 * the adapter's download listener is removed on teardown. parseData sets bCanloadMore and page for
 * onLoadMore, which then requests page + 1 and appends the results. Every call to adapterEmpty in
 * this class passes true as its last argument.
 */
package com.telrolin.dtstory.pages.mycollection;

import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.collection.CollectionWeikeRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.Subscribe;

public class CollctionWeikeFragment extends AbstractLinearRecycleViewFregmengTwinkling<StoryBean> {
	private CollectionWeikeRecyclerAdapter adapter;
	/**
	 * Cache key for the raw JSON of the last successful first page, replayed by netError.
	 */
	private final String sCacheString = "userFlavorMmwkList";

	@Override
	protected void initView(View view) {
		super.initView(view);
		setRetainInstance(true);

		BusProvider.getInstance().register(this);
		// The pull gesture is off; loading comes from visibility-driven onRefresh calls and from
		// load-more.
		refreshLayout.setEnableRefresh(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rececleview_collectiondownload_fragment;
	}

	@Override
	protected String getTitleStr() {
		return "";
	}

	@Override
	protected BaseQuickAdapter createAdapter() {
		adapter = new CollectionWeikeRecyclerAdapter();
		adapter.setOnLoadMoreListener(this);
		getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
		return adapter;
	}

	@Override
	public void onDestroyView() {
		BusProvider.getInstance().unregister(this);
		// Removes the adapter's file download listener from DownloaderManager, passing null when
		// the adapter was never created, before the base teardown runs.
		DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
		super.onDestroyView();
	}

	@Override
	public void onLoadMore() {

		// Once paging has ended, load-more is closed without a request.
		if (!bCanloadMore) {
			adapterLoadComplete();
			return;
		}

		HttpRequestHelper.userFlavorMmwkList(getContext(), page + 1, page_size,
				new StringCallbackRequestCall() {
					@Override
					public PublicUseBean onResponse(RequestCall call, String response, int id) {
						StoryBeanData storyBeanData = StoryBeanData.parse(response);
						if (storyBeanData == null || storyBeanData.errcode != 0) {
							adapterLoadError();
							ToastUtil.showMessage(response);
							return storyBeanData;
						}
						if (storyBeanData.result != null) {
							List<StoryBean> storyBeanList = storyBeanData.result.list;
							// bCanloadMore and page are taken from the reply before the rows are
							// appended, so an empty page or a false more flag ends paging.
							bCanloadMore = storyBeanData.result.more && storyBeanList != null && storyBeanList.size() > 0;
							page = storyBeanData.result.page_no;
							adapterLoadMore(storyBeanList);
						}
						return storyBeanData;

					}

					@Override
					public void onError(Call call, Exception e, int id) {
						adapterLoadError();
					}

					@Override
					public void netError() {
						endFreshingView();
						adapterLoadError();
					}
				});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes only once the view exists and bfresh is still false; onRefresh then sets
		// bfresh, so later visibility changes do not repeat the refresh while it stays true.
		if (isVisibleToUser && isCreated() && !bfresh) {
			LogUtil.e("haha","weike setUserVisibleHint");
			onRefresh();
		}
	}

	private StoryBeanData parseData(String response, boolean bUpdateCache) {
		// Empty input, including a missing cache entry, returns null with no change to the list.
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		StoryBeanData storyBeanData = StoryBeanData.parse(response);
		if (storyBeanData == null || storyBeanData.errcode != 0) {
			// On a parse failure or a nonzero errcode, the raw response is shown as a toast, and
			// the cache and list are left untouched.
			ToastUtil.showMessage(response);
			return storyBeanData;
		}
		// Cached only for live replies; the replay path passes false.
		if (bUpdateCache) {
			ACache.getACache(getContext()).put(sCacheString, response);
		}
		if (storyBeanData.result != null) {
			List<StoryBean> storyBeanList = storyBeanData.result.list;
			bCanloadMore = storyBeanData.result.more && storyBeanList != null && storyBeanList.size() > 0;
			page = storyBeanData.result.page_no;
			// A non-empty list replaces the adapter contents; a null or empty list clears it and
			// shows the empty view.
			if (storyBeanList != null && storyBeanList.size() > 0) {
				adapterFresh(storyBeanList);
			} else if (storyBeanList == null || storyBeanList.size() == 0) {
				adapterFresh(null);
				adapterEmpty(R.drawable.empty_collection, "还没有喜欢的资讯", true, true);
			}
		} else {
			adapterEmpty(R.drawable.empty_collection, "还没有喜欢的资讯", true, true);
		}
		return storyBeanData;
	}

	@Override
	public void onRefresh() {

		// The spinner is shown only on the first refresh, when bfresh is switched on.
		if (!bfresh) {
			bfresh = true;
			showFreshingView();
		}
		// Page 0 leads to a request for page 1, and the size of 50 carries over to load-more
		// calls.
		page = 0;
		page_size = 50;

		HttpRequestHelper.userFlavorMmwkList(getContext(), page + 1, page_size,
				new StringCallbackRequestCall() {
					@Override
					public PublicUseBean onResponse(RequestCall call, String response, int id) {
						endFreshingView();
						return parseData(response, true);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed refresh marks load-more as errored, stops the spinner and shows
						// a network error toast.
						adapterLoadError();
						endFreshingView();
						ToastUtil.showMessage("网络错误");
					}

					@Override
					public void netError() {
						// Redraws from the cached first page without rewriting the cache; with no
						// cache entry, the list is left as it is.
						parseData(
								ACache.getACache(getContext()).getAsString(
										sCacheString), false);
						endFreshingView();
					}
				});
	}

	@Subscribe
	public void onEventNotifyData(NotifyChangeEvent event) {
		// Shows the empty view only when the adapter holds no rows.
		if (adapter.getData() == null || adapter.getData().size() == 0) {
			endFreshingView();
			adapterEmpty(R.drawable.empty_collection, "还没有喜欢的资讯", true, true);
		}
	}

	@Subscribe
	public void onEventpayOk(PayOkEvent event) {
		if (event == null) {
			return;
		}
		List<Integer> productids = event.productids;
		// A null event or a missing or empty product id list is ignored; otherwise the list is
		// reloaded from page 1.
		if (productids == null || productids.size() == 0) {
			return;
		}
		onRefresh();
	}

	@Override
	protected String getUmengPageName() {
		return "收藏的资讯";
	}

}
