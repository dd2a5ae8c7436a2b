/*
 * Lists the user's favourite albums in swipe-to-delete rows and removes an album from favourites
 * through a server request. convert binds one AblumBean per row and sets it as the tag of the
 * content area and the delete button; a tap on the content opens the album list page. Removal
 * starts from the delete button's listener, from a delete child click, or from a long-press
 * confirm dialog. Each path sends favoriteAblumCancel, and on errcode 0 it toasts and posts
 * NotifyChangeEvent. In netOk it drops the album from the data and notifies the removed row.
 */
package com.telrolin.dtstory.adapter.collection;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;
import com.zhy.http.okhttp.request.RequestCall;

import me.drakeet.materialdialog.MaterialDialog;

public class CollectionAblumRecyclerAdapter extends BaseQuickAdapter<AblumBean, BaseViewHolder> {


    /**
     * These view fields are reassigned on each convert call and so hold the views of the row bound
     * last.
     */
    public TextView blogName;
    public TextView tvcount;

    private ImageView rightIv;
    public SimpleDraweeView seed_icon;
    private SimpleDraweeView tv_ablum_flag;
    private TextView sub_title_tv;

    public View btDelete;
    public View smContentView;
    /**
     * 侧滑删除菜单布局
     */
    public SwipeMenuLayout swipeMenuLayout;


    public CollectionAblumRecyclerAdapter() {

        super(R.layout.new_item_download_ablum, null);

    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AblumBean result) {

        tv_ablum_flag = holder.getView(R.id.tv_ablum_flag);
        blogName = (TextView) holder.getView(R.id.seed_name);
        sub_title_tv = (TextView) holder.getView(R.id.seed_name_sub);
        tvcount = (TextView) holder.getView(R.id.tv_show_time);
        seed_icon = (SimpleDraweeView) holder.getView(R.id.seed_icon);
        swipeMenuLayout = (SwipeMenuLayout) holder.getView(R.id.sml);
        // Swipe is enabled on each bind, so every recycled row can slide open to show the delete
        // button.
        swipeMenuLayout.setSwipeEnable(true);
        btDelete = holder.getView(R.id.tv_delete);
        smContentView = holder.getView(R.id.smContentView);
        rightIv = holder.getView(R.id.iv_state);
        rightIv.setImageResource(R.drawable.icon_arrow_right);
        // Both the content area and the delete button report taps to innerItemListner's
        // onItemChildClick.
        holder.addOnClickListener(R.id.smContentView);
        holder.addOnClickListener(R.id.tv_delete);
        // The bt_buy and tv_shoulu views of the shared row layout are hidden for favourites.
        holder.getView(R.id.bt_buy).setVisibility(View.GONE);
        holder.getView(R.id.tv_shoulu).setVisibility(View.GONE);

        // "01" marks a VIP album
        if ("01".equals(result.getFeetype())) {
            tv_ablum_flag.setVisibility(View.VISIBLE);
            // The VIP tag image is only loaded when a URL is stored; otherwise the flag view keeps
            // what it had.
            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }

        } else {
            tv_ablum_flag.setVisibility(View.GONE);
        }

        String subTitle = result.getSubhead();
        if (TextUtils.isEmpty(subTitle)) {
            // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
            sub_title_tv.setVisibility(View.INVISIBLE);
        } else {
            sub_title_tv.setVisibility(View.VISIBLE);
            sub_title_tv.setText(subTitle);
        }
        // The album is read from the button's tag at click time, and that tag is set further below
        // in this same convert call, so the listener acts on the row's current album.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AblumBean ablumBean = (AblumBean) view.getTag();
                if (ablumBean == null) {
                    return;
                }

                AnalysisBehaviorPointRecoder.my_collect_deleteablum(ablumBean.getAblumname());
                // The album id is sent as a decimal string, e.g. id 42 becomes "42".
                HttpRequestHelper.favoriteAblumCancel(ablumBean.getAblumid() + "", new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        PublicUseBean result = PublicUseBean.parse(response);
                        // Only errcode 0 counts as success for the toast and the change event; the
                        // parsed result, possibly null, is returned to the caller of onResponse.
                        if (result != null && result.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }
                        return result;
                    }

                    @Override
                    public void netOk() {
                        // The index is looked up again here because the list may have changed
                        // since the tap; an album no longer present is skipped.
                        int index = getData().indexOf(ablumBean);
                        if (index < 0) {
                            return;
                        }
                        // The header count is added because adapter positions include headers
                        // while getData does not; e.g. with one header, data index 2 is adapter
                        // position 3.
                        notifyItemRemoved(index + getHeaderLayoutCount());
                        getData().remove(ablumBean);
                    }
                });
            }
        });


        if (result != null) {
            holder.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);
            // The story count is shown with its suffix, e.g. 8 gives 8个题目.
            tvcount.setText(result.getStorycount() + "个题目");

            // Tagging both views with the album lets the click handlers find it without a
            // position.
            smContentView.setTag(result);
            blogName.setText(result.getAblumname());
            btDelete.setTag(result);
            if (!TextUtils.isEmpty(result.getCoverurl())) {
                seed_icon.setImageURI(Uri.parse(result.getCoverurl()));
            }

        }

    }

    /**
     * Public so the hosting page can register it; single-row taps do nothing because the content
     * area handles them as a child click.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
            if (view.getId() == R.id.tv_delete) {
                // Converts the adapter position to a data index by removing headers; e.g. position
                // 3 with one header is index 2, and anything outside the data is ignored.
                int index = position - getHeaderLayoutCount();
                if (index < 0 || index >= getData().size()) {
                    return;
                }
                final AblumBean model = getData().get(index);
                AnalysisBehaviorPointRecoder.my_collect_deleteablum(model.getAblumname());
                HttpRequestHelper.favoriteAblumCancel(model.getAblumid() + "", new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        PublicUseBean result = PublicUseBean.parse(response);
                        if (result != null && result.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }

                        return result;
                    }

                    @Override
                    public void netOk() {
                        // Removes the captured album object and notifies the adapter position
                        // captured at tap time.
                        getData().remove(model);
                        CollectionAblumRecyclerAdapter.this.notifyItemRemoved(position);

                    }
                });

            } else if (view.getId() == R.id.smContentView) {
                // The album comes from the tag set in convert.
                AblumBean ablumBean = (AblumBean) view.getTag();
                AnalysisBehaviorPointRecoder.my_collect_click_ablum(ablumBean.getAblumname());
                SystemAblumListActivity.startActivity(getContext(), ablumBean);
            }
        }


        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
            super.onItemLongClick(adapter, view, position);

            StoryBean storyBean = (StoryBean) view.getTag();
            // The album is resolved from the position when pressed; a position on a header or past
            // the data leaves it null, and confirming then does nothing.
            int pressIndex = position - getHeaderLayoutCount();
            final AblumBean pressed = pressIndex >= 0 && pressIndex < getData().size() ? getData().get(pressIndex) : null;
            final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
            mMaterialDialog.setTitle("我喜欢的");
            mMaterialDialog.setMessage("取消收藏该项？");

            mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMaterialDialog.dismiss();
                    // The album is looked up again when the dialog is confirmed, because it may
                    // have been removed or moved while the dialog was open.
                    int index = pressed == null ? -1 : getData().indexOf(pressed);
                    if (index < 0) {
                        return;
                    }
                    final AblumBean model = getData().get(index);
                    AnalysisBehaviorPointRecoder.my_collect_deleteablum(model.getAblumname());
                    HttpRequestHelper.favoriteAblumCancel(model.getAblumid() + "", new StringCallbackRequestCall() {
                        @Override
                        public PublicUseBean onResponse(RequestCall call, String response, int id) {
                            PublicUseBean result = PublicUseBean.parse(response);
                            if (result != null && result.errcode == 0) {
                                ToastUtil.showMessage("删除成功");
                                BusProvider.getInstance().post(new NotifyChangeEvent());
                            }

                            return result;
                        }

                        @Override
                        public void netOk() {
                            // Looked up again after the request, since rows may have moved during
                            // it; removal and notification use the same fresh index, plus the
                            // header count for the notification.
                            int index = getData().indexOf(model);
                            if (index < 0) {
                                return;
                            }
                            getData().remove(index);
                            CollectionAblumRecyclerAdapter.this.notifyItemRemoved(index + getHeaderLayoutCount());

                        }
                    });


                }
            });
            // Cancelling only closes the dialog.
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.show();
        }

    };

}
