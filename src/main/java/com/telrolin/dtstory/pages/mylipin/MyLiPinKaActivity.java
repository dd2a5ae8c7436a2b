/*
 * Shows the user's gift cards as a paged list. initContentView and onNewIntent call onRefresh,
 * which resets paging and fetches page 1. onLoadMore fetches the next page only while the last
 * response allowed more. Both go through getOrderList, whose callback stores the server's page
 * number and more-flag in the inherited page and bCanloadMore fields, then replaces or appends
 * adapter rows. The title bar's right button opens MyLiPinShopActivity, and analytics points are
 * recorded on show, on that click and on destroy.
 */
package com.telrolin.dtstory.pages.mylipin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyLiPinKaRecylcerAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.MyLipinKaBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MyLiPinKaActivity extends CommonAudioColumnRecycleViewActivity {
    private MyLiPinKaRecylcerAdapter mAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_lipinkalist;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.my_gift_card_show();
        // The right button is set up only when the layout contains bar_right; the list still loads
        // without it.
        TextView bar_right=(TextView)findViewById(R.id.bar_right);
        if(bar_right!=null){
            bar_right.setVisibility(View.VISIBLE);
            bar_right.setText("礼品卡商城");
            bar_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalysisBehaviorPointRecoder.my_gift_card_card_store();
                    CommonUtils.startActivity(MyLiPinShopActivity.class,getContext());
                }
            });
        }
        // The loading dialog is shown before the first fetch, and every callback outcome calls
        // endFreshingView.
        showLoadingDialog();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        AnalysisBehaviorPointRecoder.my_gift_card_back();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening an existing instance reloads from page 1 instead of keeping the old rows.
        onRefresh();
    }

    private void getOrderList(final boolean isrefresh) {
        // Requests page+1, so after onRefresh sets page to 0 this asks for page 1; page_size is
        // 10, set in getAdapter.
        HttpRequestHelper.getMyLipinList(page+1, page_size, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error marks the load-more footer failed, on any page, and stops the refresh
                // spinner.
                adapterLoadError();
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                MyLipinKaBeanData data = MyLipinKaBeanData.parse(response);
                if (data!=null && data.errcode == 0) {
                    if (data.result != null) {
                        List<MyLipinKaBeanData.LPCard> list = data.result.getList();
                        // More pages are allowed only when the server says so and this page had
                        // items, so an empty page ends paging even if isMore is true.
                        bCanloadMore = data.result.isMore() && list!=null && list.size()>0;
                        // The server's page number becomes the base for the next request, e.g. a
                        // response with page_no 2 makes the next load-more ask for page 3.
                        page = data.result.getPage_no();
                        if (list == null || list.isEmpty()) {
                            // The empty placeholder appears only for an empty first page; an empty
                            // later page just returns, leaving the rows already shown.
                            if (page == 1) {
                                adapterEmpty(R.drawable.ic_linpin_empty, "还没有购买礼品卡哦~", false);
                            }
                            return data;
                        }
                        // Refresh replaces the rows, while load-more appends them.
                        if(isrefresh)
                            adapterFresh(data.result.getList());
                        else
                            adapterLoadMore(data.result.getList());
                    }
                }
                return data;
            }

            @Override
            public void netError() {
                endFreshingView();
            }
        });

    }



    @Override
    protected BaseQuickAdapter<MyLipinKaBeanData.LPCard, BaseViewHolder> getAdapter() {
        // page_size is reset to 10 on every call, whether or not the adapter already exists.
        page_size = 10;
        if(mAdapter==null){
            mAdapter = new MyLiPinKaRecylcerAdapter(context);
            // Registering the activity as listener routes the list's scroll-to-end into
            // onLoadMore.
            mAdapter.setOnLoadMoreListener(this);
            getRecyclerView().addOnItemTouchListener(mAdapter.innerItemListener);
        }
        return mAdapter;
    }


    @Override
    public void onRefresh() {
        // Clearing the more-flag means a load-more fired before this response arrives only
        // completes the footer instead of fetching.
        page=0;
        bCanloadMore = false;
        getOrderList(true);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, the footer is marked complete and no request is sent.
        if(!bCanloadMore){
            adapterLoadComplete();
            return;
        }
        getOrderList(false);
    }


    @Override
    protected String getUmPageRealName() {
        return "礼品卡";
    }

    @Subscribe
    public void onEventNotifyData(NotifyChangeEvent event){
        // Shows the empty placeholder only when the adapter has no rows; a non-empty list is left
        // unchanged.
        if(mAdapter == null ||mAdapter.getData()==null||mAdapter.getData().size()==0)
            adapterEmpty(R.drawable.empty_alreadybuy,"您还没有礼品卡",true);

    }
    @Override
    protected String getMidTitleName() {
        return "礼品卡";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

}
