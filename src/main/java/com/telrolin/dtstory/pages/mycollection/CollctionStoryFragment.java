/*
 * Shows the user's favorited stories as a paged list, caching the raw first-page JSON for replay
 * when the network is down. initView starts the first refresh at once, and onRefresh requests page
 * 1 with 50 items. parseData handles both live and cached replies, setting bCanloadMore and page
 * and then filling the adapter or showing the empty view. onLoadMore appends page + 1 using those
 * same fields. Event-bus subscriptions, registered in initView and removed in onDestroyView, show
 * the empty view when the list is empty and reload after a payment that carries product ids.
 */
package com.telrolin.dtstory.pages.mycollection;

import android.text.TextUtils;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.collection.CollectionStoryRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryBeanData;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.Subscribe;

public class CollctionStoryFragment extends AbstractLinearRecycleViewFregmengTwinkling<StoryBean> {
	private CollectionStoryRecyclerAdapter adapter;
	/**
	 * Cache key for the raw JSON of the last successful first page, read back by netError.
	 */
	private final String sCacheString = "userFlavorStoryBeanList";

	@Override
	protected void initView(View view) {
		super.initView(view);
		setRetainInstance(true);

		BusProvider.getInstance().register(this);
		refreshLayout.setEnableRefresh(false);
		// The spinner is shown here and onRefresh is called right away, because onRefresh in this
		// class neither sets bfresh nor shows the spinner itself.
		showFreshingView();
		onRefresh();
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
		adapter = new CollectionStoryRecyclerAdapter();
		adapter.setOnLoadMoreListener(this);
		getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
		return adapter;
	}

	@Override
	public void onDestroyView() {
		// Unregisters from the bus before the base teardown. It also detaches the adapter's file
		// download listener from DownloaderManager, passing null when the adapter was never
		// created.
		BusProvider.getInstance().unregister(this);
		DownloaderManager.getInstance().removeFileDownloadListener(adapter != null ? adapter.getFileDownloadListener() : null);
		super.onDestroyView();
	}

	@Override
	public void onLoadMore() {
		// No request is sent once the last reply reported no further pages.
		if (!bCanloadMore) {
			adapterLoadComplete();
			return;
		}

		HttpRequestHelper.userFlavorStoryBeanList(getContext(), page + 1, page_size, new StringCallbackRequestCall() {
			@Override
			public PublicUseBean onResponse(RequestCall call, String response, int id) {
				StoryBeanData storyBeanData = StoryBeanData.parse(response);
				if (storyBeanData == null || storyBeanData.errcode != 0) {
					adapterLoadError();
					// On a parse failure or a nonzero errcode, the raw response text is shown as a
					// toast.
					ToastUtil.showMessage(response);
					return storyBeanData;
				}
				if (storyBeanData.result != null) {

					List<StoryBean> storyBeanList = storyBeanData.result.list;
					// Rows are appended before bCanloadMore and page are updated from the same
					// reply, and the list is passed to the adapter as returned, even when it is
					// empty.
					adapterLoadMore(storyBeanList);

					// Paging stops when the server says there is no more or the page was empty;
					// page_no 3, for example, makes the next load ask for page 4.
					bCanloadMore = storyBeanData.result.more && storyBeanList != null && storyBeanList.size() > 0;
					page = storyBeanData.result.page_no;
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

	private StoryBeanData parseData(String response, boolean bUpdateCache) {
		// An empty string, which includes a missing cache entry, yields null and leaves the list
		// unchanged.
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		StoryBeanData storyBeanListData = StoryBeanData.parse(response);
		if (storyBeanListData == null || storyBeanListData.errcode != 0) {
			ToastUtil.showMessage(response);
			return storyBeanListData;
		}
		// Only live replies are written to the cache; the netError replay passes false.
		if (bUpdateCache) {
			ACache.getACache(getContext()).put(sCacheString, response);
		}
		if (storyBeanListData.result != null) {

			List<StoryBean> storyBeanList = storyBeanListData.result.list;

			bCanloadMore = storyBeanListData.result.more && storyBeanList != null && storyBeanList.size() > 0;
			page = storyBeanListData.result.page_no;
			// A non-empty list replaces the adapter contents; a null or empty list clears it and
			// shows the empty view.
			if (storyBeanList != null && storyBeanList.size() > 0) {
				adapterFresh(storyBeanList);
			} else if (storyBeanList == null || storyBeanList.size() == 0) {
				adapterFresh(null);
				adapterEmpty(R.drawable.empty_collection, "还没有喜欢的题目", true, false);
			}
		} else {
			adapterEmpty(R.drawable.empty_collection, "还没有喜欢的题目", true, false);
		}

		return storyBeanListData;
	}

	@Override
	public void onRefresh() {
		// Resets paging so the request asks for page 1 with 50 items, a size that later load-more
		// calls reuse.
		page_size = 50;
		page = 0;
		HttpRequestHelper.userFlavorStoryBeanList(getContext(), page + 1, page_size,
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
						// Falls back to the cached first page without rewriting the cache.
						parseData(
								ACache.getACache(getContext()).getAsString(
										sCacheString), false);
						endFreshingView();
					}
				});

	}

	@Subscribe
	public void onEventNotifyData(NotifyChangeEvent event) {
		// The empty view appears only if the adapter is missing or holds no rows.
		if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
			endFreshingView();
			adapterEmpty(R.drawable.empty_collection, "还没有喜欢的题目", true, false);
		}
	}

	@Subscribe
	public void onEventpayOk(PayOkEvent event) {
		if (event == null) {
			return;
		}
		List<Integer> productids = event.productids;
		// A null event or an empty product id list is ignored; any id triggers a full reload from
		// page 1.
		if (productids == null || productids.size() == 0) {
			return;
		}
		onRefresh();
	}

	@Override
	protected String getUmengPageName() {
		return "收藏的题目";
	}

}
