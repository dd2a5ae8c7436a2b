/*
 * Lists the comments for one product, whose id comes from the good_p_id argument, in a
 * RecyclerView inside a SwipeRefreshLayout. getGoodList requests one page of up to 30 comments
 * through HttpRequestHelper. Its callback clears the adapter, parses the response, and then either
 * fills the list or shows the empty-state text. The swipe gesture is disabled, so loading depends
 * on getGoodList or onRefresh being called from outside, after initView, because the callback uses
 * the views that initView finds. The layout manager is tied to the hosting context, which must
 * implement AppBarManager.
 */
package com.telrolin.dtstory.pages.vipproduct;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.CommentRecyclerAdapter;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.bean.Comment;
import com.telrolin.dtstory.bean.GoodsCommentData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.view.scrollposition.AppBarManager;
import com.telrolin.dtstory.view.scrollposition.RecyclerLayoutManager;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

@SuppressLint("ValidFragment")
public class VipDetailRightCommentFragment extends AbstractFatherFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Page number sent with each request. onRefresh resets it to 1, and failures show the empty
     * text only while it is 1.
     */
    private int page = 1;
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentRecyclerAdapter mAdapter;
    private TextView mEmptyTv;
    private String mProductId;


    @Override
    protected int getLayoutId() {
        return R.layout.vip_detail_commonlist;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        RecyclerLayoutManager layoutManager = new RecyclerLayoutManager(getContext());
        // The cast throws ClassCastException unless the hosting context implements AppBarManager.
        layoutManager.setAppBarManager((AppBarManager) getContext());
        return layoutManager;
    }

    /**
     * Creates the adapter once and returns the same instance on later calls, so a rebuilt view
     * reuses it.
     */
    protected RecyclerArrayAdapter getAdater() {
        if (mAdapter == null) {
            mAdapter = new CommentRecyclerAdapter(getContext());
            mAdapter.isChoiceness();
        }
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setRetainInstance(true);
        // getArguments() must be non-null here. A missing key leaves mProductId null, and
        // getGoodList then stops with a toast instead of sending a request.
        mProductId = getArguments().getString("good_p_id");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        setRetainInstance(true);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        refreshLayout.setOnRefreshListener(this);
        // With the gesture off, onRefresh runs only when it is called directly.
        refreshLayout.setEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(getAdater());
        mEmptyTv = (TextView) view.findViewById(R.id.detail_fragment_empty_tv);
        mEmptyTv.setText("晨光还没有收到留言哦");
    }

    public void getGoodList(){
        // Without a product id no request is made and the list is left as it is.
        if (TextUtils.isEmpty(mProductId)){
            ToastUtil.showMessage("商品信息不完整");
            return;
        }

        // The page is sent as a string, for example "1" after onRefresh, and the page size is
        // fixed at "30".
        HttpRequestHelper.storyGoodCommentList(mProductId,""+page,"30", new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the spinner stops, and the empty text appears only for the
                // first page, while the adapter keeps whatever it showed.
                refreshLayout.setRefreshing(false);
                ToastUtil.toast("服务异常");
                if(page==1){
                    mEmptyTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                refreshLayout.setRefreshing(false);
                // The adapter is cleared before parsing, so every response, even a failed or empty
                // one, removes the comments shown before.
                mAdapter.clear();
                GoodsCommentData goodsCommentData = GoodsCommentData.parse(response);
                // A null parse result or a non-zero errcode counts as a failure. The bean,
                // possibly null, is still returned from onResponse.
                if(goodsCommentData == null || goodsCommentData.errcode != 0){
                    if(page==1){
                        mEmptyTv.setVisibility(View.VISIBLE);
                    }
                    return goodsCommentData;
                }
                // A successful response without a result or list is treated the same as an empty
                // page.
                if(goodsCommentData.result==null||goodsCommentData.result.list==null){
                    if(page==1){
                        mEmptyTv.setVisibility(View.VISIBLE);
                    }
                    return goodsCommentData;
                }
                ArrayList<Comment> commentList = goodsCommentData.result.list;
                if(commentList.isEmpty()){
                    if(page==1){
                        mEmptyTv.setVisibility(View.VISIBLE);
                    }
                }else{
                    // The empty text is hidden only when at least one comment arrives, and the new
                    // page replaces the cleared list.
                    mEmptyTv.setVisibility(View.GONE);
                    mAdapter.addAll(commentList);
                    mAdapter.notifyDataSetChanged();
                }
                return goodsCommentData;
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getGoodList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing on view teardown drops the item references held by the retained adapter.
        if (mAdapter != null) {
            mAdapter.clear();
        }
        super.onDestroyView();
    }
}
