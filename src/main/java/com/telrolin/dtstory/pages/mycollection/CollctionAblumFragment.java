/*
 * Shows the user's favorited albums as a paged list and keeps the raw JSON of the latest first
 * page so the list can be redrawn when the network fails. onRefresh resets paging and requests
 * page 1 with 50 items. Its success path and its network-failure path both go through parseData,
 * which sets bCanloadMore and page from the reply and then either fills the adapter or shows the
 * empty view. onLoadMore requests page + 1 and appends, so it relies on those two fields having
 * been set by an earlier reply. The first refresh is started from setUserVisibleHint rather than
 * from initView.
 */
package com.telrolin.dtstory.pages.mycollection;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.collection.CollectionAblumRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.LogUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收藏的专辑
 * 
 */
public class CollctionAblumFragment extends AbstractLinearRecycleViewFregmengTwinkling {

	private CollectionAblumRecyclerAdapter adapter;
	/**
	 * Cache key under which parseData stores a successful first-page reply and from which netError
	 * reads it back.
	 */
	private final String sCacheString = "favoriteablumList";

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Keeps this fragment instance, with its adapter and paging fields, across configuration
		// changes.
		setRetainInstance(true);
		BusProvider.getInstance().register(this);
		// The pull gesture is disabled, so loading only happens through onRefresh calls and the
		// adapter's load-more callback.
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
		adapter = new CollectionAblumRecyclerAdapter();
		adapter.setOnLoadMoreListener(this);
		getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
		return adapter;
	}

	@Override
	public void onLoadMore() {
		// When the last reply allowed no more pages, load-more is marked finished and no request
		// is sent.
		if (!bCanloadMore) {
			adapterLoadComplete();
			return;
		}
		HttpRequestHelper.favoriteablumList( page + 1, page_size, new StringCallbackRequestCall() {

			@Override
			public PublicUseBean onResponse(RequestCall call, String response, int id) {
				endFreshingView();
				AblumBeanData userResourceBeanListData = AblumBeanData.parse(response);
				if (userResourceBeanListData == null || userResourceBeanListData.errcode != 0) {
					adapterLoadError();
					return userResourceBeanListData;
				}
				if (userResourceBeanListData.result != null) {

					List<AblumBean> ablumBeanList = userResourceBeanListData.result.list;

					// Paging continues only when the server reports more and this page had at
					// least one item, so an empty page stops paging even if more is true.
					bCanloadMore = userResourceBeanListData.result.more && ablumBeanList != null && ablumBeanList.size() > 0;
					// page follows the server's page_no; for example, a reply with page_no 2 makes
					// the next load-more ask for page 3.
					page = userResourceBeanListData.result.page_no;

					adapterLoadMore(ablumBeanList);
				} else {
					adapterLoadError();
				}
				return userResourceBeanListData;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				endFreshingView();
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
		// onRefresh sets bfresh, so once it has run, later visibility changes do not start another
		// refresh while bfresh stays true; isCreated keeps this from running before the view
		// exists.
		if (isVisibleToUser && isCreated() && !bfresh) {
			LogUtil.e("haha","ablum setUserVisibleHint");
			onRefresh();
		}
	}

	/**
	 * Returns null for empty input, such as a missing cache entry. A parse failure or a nonzero
	 * errcode is returned without touching the list or the paging fields.
	 */
	private AblumBeanData parseData(String response, boolean bUpdateCache) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		AblumBeanData userResourceBeanListData = AblumBeanData.parse(response);
		if (userResourceBeanListData == null || userResourceBeanListData.errcode != 0) {
			return userResourceBeanListData;
		}

		// Only live replies are cached; the cache replay passes false so an entry is not written
		// back onto itself.
		if (bUpdateCache) {
			ACache.getACache(getContext()).put(sCacheString, response);
		}
		if (userResourceBeanListData.result != null) {
			List<AblumBean> ablumBeanList = userResourceBeanListData.result.list;

			bCanloadMore = userResourceBeanListData.result.more && ablumBeanList != null && ablumBeanList.size() > 0;
			page = userResourceBeanListData.result.page_no;
			if (ablumBeanList != null && ablumBeanList.size() > 0) {
				adapterFresh(ablumBeanList);
			}

			// A missing or empty list clears the adapter and shows the empty view; a non-empty
			// list has already replaced the contents above.
			if (ablumBeanList == null || ablumBeanList.size() == 0) {
				adapterFresh(null);
				adapterEmpty(R.drawable.empty_collection, "还没有喜欢的专辑",true,false);
				return userResourceBeanListData;
			}
		} else {
			adapterEmpty(R.drawable.empty_collection, "还没有喜欢的专辑",true,false);
		}
		return userResourceBeanListData;
	}

	@Override
	public void onRefresh() {
		if (!bfresh) {
			bfresh = true;
			showFreshingView();
		}
		// Page 0 makes the request ask for page 1, and the size of 50 is reused by later load-more
		// calls.
		page = 0;
		page_size = 50;

		HttpRequestHelper.favoriteablumList(  page + 1, page_size,
				new StringCallbackRequestCall() {
					@Override
					public PublicUseBean onResponse(RequestCall call, String response, int id) {
						// A reply that arrives before createAdapter has run is dropped.
						if(adapter == null) {
							return null;
						}
						endFreshingView();
						return parseData(response, true);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// page becomes -1, so a load-more issued before any successful refresh
						// would ask for page 0.
						page = -1;
						endFreshingView();
					}

					@Override
					public void netError() {
						// Replays the cached first page without rewriting the cache; if nothing is
						// cached, parseData returns null and the list is left as it is.
						parseData(
								ACache.getACache(getContext()).getAsString(
										sCacheString), false);
						endFreshingView();
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	protected String getUmengPageName() {
		return "收藏的专辑";
	}

	@Subscribe
	public void onEventNotifyData(NotifyChangeEvent event) {
		// The event only shows the empty view when the adapter has no rows; a list that still has
		// items is left alone.
		if (adapter ==null || adapter.getData() == null || adapter.getData().size() == 0) {
			endFreshingView();
			adapterEmpty(R.drawable.empty_collection, "还没有喜欢的专辑",true,false);
		}
	}

}
