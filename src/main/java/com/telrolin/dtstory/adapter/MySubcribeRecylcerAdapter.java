/*
 * Shows a subscription list that mixes group title rows (view type 22) with album rows (view type
 * 42); each album row has a toggle whose state comes from whether the album has a subscribe id.
 * Tapping the toggle logs an analytics event chosen by album type and sends a subscribe or
 * unsubscribe request. On success, notifyItemUpdate sets or clears that album's subscribe id and
 * redraws the whole list, so the next bind recomputes the toggle. The album bean reaches the click
 * handler as the toggle's tag, and the handlers in innerItemClickListener run only once something
 * registers them with the list.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.MySubcripMultItem;
import com.telrolin.dtstory.bean.MySubscripBean.AlbumlistBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

/**
 * 我的订阅
 */

public class MySubcribeRecylcerAdapter extends BaseMultiItemQuickAdapter<MySubcripMultItem, BaseViewHolder> {
    /**
     * Views of the album row bound last; every convert call overwrites them.
     */
    private ToggleButton toggleBtn;
    private TextView storyNameTv;
    private TextView storyDescTv;
    private SimpleDraweeView subIconIv;

    public Context getContext() {
        return mContext;
    }

    /**
     * Each item must report type 22 or 42, because only these two are mapped to layouts and
     * handled in convert.
     */
    public MySubcribeRecylcerAdapter() {
        super(null);
        addItemType(22, R.layout.item_my_subscrip_title);
        addItemType(42, R.layout.item_my_subscrip_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySubcripMultItem item) {
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 42:
                AlbumlistBean subAlbumItem = item.subAlbumItem;
                subIconIv = helper.getView(R.id.item_subscrip_seed_icon);
                storyNameTv = helper.getView(R.id.item_subscrip_seed_name);
                storyDescTv = helper.getView(R.id.item_subscrip_seed_name_sub);
                toggleBtn = helper.getView(R.id.item_subscrip_togglebutton);
                if (!TextUtils.isEmpty(subAlbumItem.getIconurl())) {
                    subIconIv.setImageURI(Uri.parse(subAlbumItem.getIconurl()));
                }
                storyNameTv.setText(subAlbumItem.getAlbumname());
                storyDescTv.setText(subAlbumItem.getSubhead());

                // isChecked is recomputed from the subscribe id on every bind: any non-empty id
                // counts as subscribed, and an empty or null id counts as not subscribed.
                if (TextUtils.isEmpty(subAlbumItem.getSubscribeid())) {
                    subAlbumItem.isChecked = false;
                } else {
                    subAlbumItem.isChecked = true;
                }
                toggleBtn.setChecked(subAlbumItem.isChecked);
                // This tagged bean is what the click handler reads to choose between subscribing
                // and unsubscribing.
                toggleBtn.setTag(subAlbumItem);
                helper.addOnClickListener(R.id.item_subscrip_togglebutton);
                break;
            case 22:
                TextView titleTV = helper.getView(R.id.item_subscrip_title_tv);
                titleTV.setText(item.groupTitle);
                break;
        }
    }

    public BaseAdapterOnItemClickListener innerItemClickListener = new BaseAdapterOnItemClickListener() {
        // Tapping the row itself does nothing; only the toggle acts.
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.item_subscrip_togglebutton) {
                AlbumlistBean albumlistBean = (AlbumlistBean) view.getTag();
                if (albumlistBean == null) return;
                // isChecked still holds the state from before the tap, so a checked album is
                // unsubscribed. Album type 3 logs the course events, and every other type logs the
                // story events.
                if (albumlistBean.isChecked) {
                    if (albumlistBean.getAlbumtype() == 3) {
                        AnalysisBehaviorPointRecoder.my_buyed_mcorse_rss_off(albumlistBean.getAlbumname());
                    } else {
                        AnalysisBehaviorPointRecoder.my_buyed_story_rss_off(albumlistBean.getAlbumname());
                    }
                    cancelSubscripAlbum(albumlistBean.getAlbumid());
                } else {
                    if (albumlistBean.getAlbumtype() == 3) {
                        AnalysisBehaviorPointRecoder.my_buyed_mcorse_rss_on(albumlistBean.getAlbumname());
                    } else {
                        AnalysisBehaviorPointRecoder.my_buyed_story_rss_on(albumlistBean.getAlbumname());
                    }
                    subscripAlbum(albumlistBean.getAlbumid());
                }
            }
        }
    };

    /**
     * 订阅专辑
     */
    private void subscripAlbum(final int contentid) {
        // The album id is sent as a decimal string. A failed request shows a toast and leaves the
        // row as it is.
        HttpRequestHelper.subscripAlbum("" + contentid, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtil.showMessage("订阅失败");
                e.printStackTrace();

            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                super.onResponse(call, response, id);
                PublicUseBean publicUseBean = PublicUseBean.parse(response);
                if (publicUseBean != null && publicUseBean.errcode == 0) {
                    ToastUtil.showMessage("订阅成功");
                    notifyItemUpdate(contentid, true);
                } else {
                    ToastUtil.showMessage("订阅失败");
                }
                return publicUseBean;
            }
        });
    }

    /**
     * 取消订阅专辑
     */
    private void cancelSubscripAlbum(final int contentid) {
        // Mirrors subscripAlbum; on success the album's subscribe id is cleared, so the toggle
        // shows unchecked at the next bind.
        HttpRequestHelper.cancelSubscripAlbum("" + contentid, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtil.showMessage("取消失败");
                e.printStackTrace();

            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                super.onResponse(call, response, id);
                PublicUseBean publicUseBean = PublicUseBean.parse(response);
                if (publicUseBean != null && publicUseBean.errcode == 0) {
                    ToastUtil.showMessage("取消成功");
                    notifyItemUpdate(contentid, false);
                } else {
                    ToastUtil.showMessage("取消失败");
                }
                return publicUseBean;
            }
        });
    }

    /**
     * 更新订阅列表视图
     *
     * @param albumId
     * @param subscriped
     */
    private void notifyItemUpdate(int albumId, boolean subscriped) {
        // Changes only the first album row whose id matches, then redraws every row instead of a
        // single position. Any non-empty id makes convert check the toggle, and an empty one
        // unchecks it. Example: subscribing album 5 succeeds, its row gets a non-empty id, and the
        // redraw sets isChecked to true.
        List<MySubcripMultItem> data = getData();
        if (data == null || data.isEmpty()) return;

        for (MySubcripMultItem subItem : data) {
            if (subItem.getItemType() == 42 && subItem.subAlbumItem != null) {
                if (albumId == subItem.subAlbumItem.getAlbumid()) {
                    Log.e("SubAdapter", "isSub=" + subscriped + "_id=" + albumId);
                    if (subscriped) {
                        subItem.subAlbumItem.setSubscribeid("11");
                    } else {
                        subItem.subAlbumItem.setSubscribeid("");
                    }
                    break;
                }
            }

        }
        notifyDataSetChanged();

    }
}
