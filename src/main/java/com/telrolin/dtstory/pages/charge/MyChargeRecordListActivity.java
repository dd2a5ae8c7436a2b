/*
 * Shows the logged-in user's top-up history as a paged list grouped under year headers. If no user
 * is logged in, initContentView closes the screen. Otherwise it shows the refreshing view and
 * calls onRefresh, which requests page 1 and replaces the list. onLoadMore requests the next page
 * and appends it. Both callbacks turn each ChargeRecordItem into a section, adding a header
 * section the first time a year appears, which yearString tracks across pages. page and
 * bCanloadMore are updated from each reply's page_no and more flag.
 */
package com.telrolin.dtstory.pages.charge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyChargeListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.ChargeRecordItem;
import com.telrolin.dtstory.bean.ChargeRecordItemData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.section.ChargeRecordSection;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyChargeRecordListActivity extends CommonAudioColumnRecycleViewActivity<ChargeRecordSection> {

    private MyChargeListAdapter adapter;
    /**
     * Years that already have a header. onRefresh clears it, but onLoadMore keeps it, so a year
     * that spans two pages gets only one header.
     */
    private List<String> yearString = new ArrayList<String>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_charge_list;
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected String getMidTitleName() {
        return "充值记录";
    }

    @Override
    protected String getUmPageRealName() {
        return "充值记录";
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        if (!DiantiApplication.isLogined()) {
            finish();
            return;
        }
        showFreshingView();
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected BaseQuickAdapter<ChargeRecordSection, BaseViewHolder> getAdapter() {
        // Fixes the page size at 20 before the adapter is returned, so requests ask for 20 records
        // per page.
        page_size = 20;
        // The adapter is built once, so the load-more and item-touch listeners are attached only
        // on the first call.
        if (adapter == null) {
            adapter = new MyChargeListAdapter();
            adapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListener);
        }
        return adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.my_album_list_show();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyChargeRecordListActivity.class);
        intent.putExtra("type", "");
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String storyid) {
        Intent intent = new Intent(context, MyChargeRecordListActivity.class);
        // The "add" type and clickStoryId extras travel with this overload; the no-argument
        // launcher sends an empty type.
        intent.putExtra("type", "add");
        intent.putExtra("clickStoryId", storyid);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the request ask for page 1.
        page = 0;
        HttpRequestHelper.rechargeRecordlist(page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void netError() {
                endFreshingView();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                ChargeRecordItemData data = ChargeRecordItemData.parse(response);
                if (data != null && data.errcode == 0) {
                    List<ChargeRecordItem> list = data.result.list;
                    // Paging continues only while the server reports more and this page is
                    // non-empty, so an empty page stops further loads even if more is true.
                    bCanloadMore = data.result.more && list != null && list.size() > 0;
                    // The next onLoadMore asks for page_no + 1, so the server's page number, not a
                    // local counter, drives paging.
                    page = data.result.page_no;
                    if (list != null) {
                        yearString.clear();
                        List<ChargeRecordSection> newslist = new ArrayList<ChargeRecordSection>();
                        for (int i = 0; i < list.size(); i++) {
                            ChargeRecordItem item = list.get(i);
                            // Groups by the four-digit year of createtime. Records from years A,
                            // A, B become header A, record, record, header B, record.
                            String year = CommonUtils.longToTime(item.createtime, "yyyy");
                            if (!yearString.contains(year)) {
                                newslist.add(new ChargeRecordSection(true, year));
                                yearString.add(year);
                            }
                            newslist.add(new ChargeRecordSection(item));
                        }
                        // A null or empty list shows the empty-state message instead of the list.
                        if (list.size() == 0) {
                            adapterEmpty(-1, "还没有相关充值记录", false);
                        } else {
                            adapterFresh(newslist);
                        }
                    } else {
                        adapterEmpty(-1, "还没有相关充值记录", false);
                    }
                }
                return data;
            }
        });
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // With nothing more to load, the load is marked complete without sending a request.
        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        // Requests the page after the last one received; failures end the refreshing view and mark
        // the load as failed.
        HttpRequestHelper.rechargeRecordlist(page + 1, page_size, new StringCallbackRequestCall() {
            @Override
            public void netError() {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                ChargeRecordItemData data = ChargeRecordItemData.parse(response);
                if (data != null && data.errcode == 0) {
                    List<ChargeRecordItem> list = data.result.list;
                    bCanloadMore = data.result.more && list != null && list.size() > 0;
                    page = data.result.page_no;
                    if (list != null) {
                        List<ChargeRecordSection> newslist = new ArrayList<ChargeRecordSection>();
                        for (int i = 0; i < data.result.list.size(); i++) {
                            ChargeRecordItem item = data.result.list.get(i);
                            String year = CommonUtils.longToTime(item.createtime, "yyyy");
                            // yearString still holds the years from earlier pages, so a header is
                            // added only for a year not seen yet.
                            if (!yearString.contains(year)) {
                                newslist.add(new ChargeRecordSection(true, year));
                                yearString.add(year);
                            }
                            newslist.add(new ChargeRecordSection(item));
                        }
                        // The new sections, headers included, are appended after the existing
                        // ones.
                        adapterLoadMore(newslist);

                    }
                }
                return data;
            }
        });
    }
}
