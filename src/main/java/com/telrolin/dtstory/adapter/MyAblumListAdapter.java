/*
 * Binds album records into swipeable list rows that show the album icon, name and story count, and
 * lets the user delete an album from the row's delete button. A tap on delete reads the album from
 * the button's tag, records an analytics event and shows a confirmation dialog. On confirm the row
 * is removed locally first, then a delete request goes through HttpRequestHelper and UpdateNotify
 * is told. Taps on a whole row go through innerItemListner, which animates the row and forwards
 * the album to the hosting MyAblumListActivity, so the adapter's context must be that activity.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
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
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.listner.DialogClickListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.tubb.smrv.SwipeMenuLayout;
import com.zhy.http.okhttp.request.RequestCall;

import me.drakeet.materialdialog.MaterialDialog;

import okhttp3.Call;

public class MyAblumListAdapter extends BaseQuickAdapter<AblumBean, BaseViewHolder> {
    /**
     * These public view fields are reassigned in each convert call, so after binding they refer to
     * the views of the most recently bound row, not to any particular album.
     */
    public SwipeMenuLayout swipeMenuLayout;
    public TextView tv_ablum_name;
    public TextView tv_ablum_story_count;

    public View btDelete;

    public ImageView image_icon;

    /**
     * Receives the deleted album after a confirmed delete, and null after the server reports
     * success; it may be null, in which case both calls are skipped.
     */
    private UpdateNotify updateNotify;

    public MyAblumListAdapter(String actionType, UpdateNotify updateNotify) {
        // Starts with no data; the item layout must contain every view id looked up in convert.
        super(R.layout.rrr_item_album_list_menu, null);
        this.actionType = actionType;
        this.updateNotify = updateNotify;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AblumBean model) {
        image_icon = helper.getView(R.id.seed_icon);
        tv_ablum_name = helper.getView(R.id.seed_name);
        if (!TextUtils.isEmpty(model.getIconurl()))
            image_icon.setImageURI(Uri.parse(model.getIconurl()));

        tv_ablum_story_count = helper.getView(R.id.tv_show_time);
        btDelete = helper.getView(R.id.tv_delete);

        swipeMenuLayout = helper.getView(R.id.sml);
        swipeMenuLayout.setSwipeEnable(true);

        // Hides the shared layout's purchase button, right-hand area, extra label and subtitle on
        // every bind.
        helper.getView(R.id.bt_buy).setVisibility(View.GONE);
        helper.getView(R.id.linearLayout_right).setVisibility(View.GONE);
        helper.getView(R.id.tv_shoulu).setVisibility(View.GONE);
        helper.getView(R.id.seed_name_sub).setVisibility(View.GONE);
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album comes from the button's tag, which is set again on each bind, rather
                // than from the captured model, so a recycled button acts on the album it
                // currently shows.
                final AblumBean model = (AblumBean) v.getTag();
                if (model == null) {
                    return;
                }

                AnalysisBehaviorPointRecoder.my_album_list_delete_ablum(model.getAblumname());
                showDialog(getContext(), model, new DialogClickListener() {
                    @Override
                    public void onClickOk() {
                        // The adapter position is taken before removing from the list, because
                        // indexOf returns -1 once the album is gone; header rows are added to turn
                        // the data index into an adapter position, e.g. data index 2 with one
                        // header gives position 3.
                        notifyItemRemoved(getData().indexOf(model) + getHeaderLayoutCount());
                        getData().remove(model);
                        // The row disappears before the server answers; a failed request only
                        // shows an error toast and does not restore the row.
                        deleteAblum(model);

                        if (updateNotify != null)
                            updateNotify.onItemClick(model);

                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }
        });

        // Both tags are refreshed on every bind so the click handlers read the album of this row.
        btDelete.setTag(model);
        helper.itemView.setTag(model);
        if (TextUtils.isEmpty(model.getIconurl())) {

        }


        tv_ablum_name.setText(model.getAblumname());
        // Shows the story count followed by a fixed text suffix, e.g. a count of 5 becomes 5 with
        // the suffix appended.
        tv_ablum_story_count.setText(String.valueOf(model.getStorycount()) + "个题目");
        helper.getView(R.id.view_show_time_icon).setBackgroundResource(R.drawable.icon_show_time2);

    }


    /**
     * Builds and shows a two-button dialog; the positive button dismisses and then calls
     * listener.onClickOk, while the negative button only dismisses and does not call
     * onClickCancel. The model parameter is not read.
     */
    private void showDialog(Context context, AblumBean model, final DialogClickListener listener) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("确定要删除选中的专辑吗?");

        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (listener != null) {
                    listener.onClickOk();
                }
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();

            }
        });

        mMaterialDialog.show();
    }

    /**
     * Sends the delete action with the album id turned into a string; success means a parsed
     * response with errcode 0, which shows a toast and notifies with null. A null parse or any
     * other errcode does nothing beyond returning the parse result.
     */
    private void deleteAblum(AblumBean ablum) {
        HttpRequestHelper.ablumAction(ablum.getAblumid() + "", ablum.getAblumname(), "delete", null, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("获取失败，请稍后重试");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean parse = PublicUseBean.parse(response);
                if (parse != null && parse.errcode == 0) {
                    ToastUtil.toast("删除成功");
                    if (updateNotify != null)
                        updateNotify.onItemClick(null);

                }
                return parse;
            }
        });

    }

    String actionType;

    /**
     * Row-tap handler: plays a 300 ms scale pulse from 1 to 1.05 and back on both axes, ignores
     * rows without an album tag, logs the click and then casts the context to MyAblumListActivity,
     * which throws ClassCastException if the adapter is hosted elsewhere.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300).start();

            final AblumBean item = (AblumBean) view.getTag();
            if (null == item) {
                return;
            }

            if (null != item) {
                AnalysisBehaviorPointRecoder.my_album_list_click_ablum(item.getAblumname());
            }

            //item click
            ((MyAblumListActivity) getContext()).onItemClick(view, position, item);

        }
    };
}
