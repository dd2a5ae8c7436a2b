/*
 * Shows the user's purchased subscriptions as a list fetched from the server, and falls back to a
 * fixed empty-state view. initView builds the RecyclerView and its adapter, inflates the empty
 * view, shows a loading dialog and starts one request. The response callback either hands
 * converted items to the adapter or calls adapterEmpty. getAdapter holds the single adapter
 * instance, so the setup path and the empty path share it.
 */
package com.telrolin.dtstory.pages.mybuyed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MySubcribeRecylcerAdapter;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.MySubcripMultItem;
import com.telrolin.dtstory.bean.MySubscripBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.view.WrapContentLinearLayoutManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

/**
 * 我的订阅
 */
public class MyBuyeSubscribeActivity extends KSAbstractActivity {
    private RecyclerView recyclerView;
    private MySubcribeRecylcerAdapter mAdapter;
    /**
     * Inflated once in initView and reused by every adapterEmpty call, so it must exist before any
     * response arrives.
     */
    private View notDataView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_buyed_subscribe;
    }

    @Override
    protected String getTitleName() {
        return "订阅设置";
    }

    @Override
    protected String getUmPageName() {
        return "订阅设置";
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be assigned before getAdapter runs below, because getAdapter registers its touch
        // listener on this view.
        recyclerView = findViewById(R.id.subcribe_recycler_view);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(getAdapter());

        // Passing the parent with attachToRoot false gives the view the parent's layout params
        // without adding it to the hierarchy; the adapter places it later.
        notDataView = getLayoutInflater().inflate(R.layout.myorder_empty_view, (ViewGroup) recyclerView.getParent(), false);

        // Both onError and onResponse dismiss this dialog, so a finished request closes it either
        // way.
        showLoadingDialog();
        getSubData();

    }

    private void getSubData() {
        HttpRequestHelper.getMySubList(new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                adapterEmpty();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                dismissLoadingDialog();
                MySubscripBean bean = MySubscripBean.parse(response);
                // A parse failure, a nonzero errcode or a missing result all end in the empty view
                // rather than a blank list.
                if (bean != null && bean.errcode == 0 && bean.result != null) {
                    List<MySubscripBean.AlbumlistBean> albums = bean.result.getAlbumlist();
                    if (albums == null || albums.isEmpty()) {
                        adapterEmpty();
                    } else {
                        // The converted list can still come back empty after a non-empty album
                        // list, for example three albums that changeItemData turns into zero
                        // items, so it is checked again before setNewData.
                        List<MySubcripMultItem> listData = bean.result.changeItemData();
                        if (listData == null || listData.isEmpty()) {
                            adapterEmpty();
                        } else {
                            mAdapter.setNewData(listData);
                        }
                    }

                } else {
                    adapterEmpty();
                }

                return bean;
            }
        });
    }

    protected BaseQuickAdapter<MySubcripMultItem, BaseViewHolder> getAdapter() {
        // Creates the adapter and adds the touch listener only on the first call; later calls
        // return the same adapter.
        if (mAdapter == null) {
            mAdapter = new MySubcribeRecylcerAdapter();
            recyclerView.addOnItemTouchListener(mAdapter.innerItemClickListener);
        }
        return mAdapter;
    }

    /**
     * Shows the subscription icon and message, hides the go-home button, and installs the view as
     * the adapter's empty view; each lookup is null-checked, so a missing id is skipped.
     */
    protected void adapterEmpty() {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) notDataView.findViewById(R.id.simple_icon_drawwview);
        if (simpleDraweeView != null) {
            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setImageResource(R.drawable.empty_subscribe);
        }

        TextView tvFreshText = (TextView) notDataView.findViewById(R.id.tv_empty);
        if (tvFreshText != null) {
            tvFreshText.setVisibility(View.VISIBLE);
            tvFreshText.setText("您还没有购买订阅产品");
        }

        Button tv_go_home = (Button) notDataView.findViewById(R.id.tv_go_home);
        if (tv_go_home != null) {
            tv_go_home.setVisibility(View.GONE);
        }

        getAdapter().setEmptyView(notDataView);
    }

}
