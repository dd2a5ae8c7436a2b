/*
 * Binds a user's liked stories into swipeable rows and handles taps on them: playing, buying,
 * adding to an album, downloading and removing a like. Row views carry their StoryBean as a tag
 * set in convert, and the click handlers read it back instead of trusting adapter positions. Each
 * removal path calls favoriteStoryCancel; onResponse shows a toast and posts a NotifyChangeEvent
 * when errcode is 0, and netOk takes the row out of the data and notifies the removal. Adapter
 * positions include header rows, so every conversion to a data index subtracts
 * getHeaderLayoutCount().
 */
package com.telrolin.dtstory.adapter.collection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V1;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.NotifyChangeEvent;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.FavorStoryCacheUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

public class CollectionWeikeRecyclerAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {
    //    按钮状态管理
    public View smContentView;
    /**
     * Each convert call reassigns these view fields, so they point at the views of whichever row
     * was bound last; per-row data reaches the handlers through view tags instead.
     */
    public View iv_add;
    public View btDelete;

    public TextView seed_name;
    public SimpleDraweeView seed_icon;
    private TextView sub_title_tv;
    public SwipeMenuLayout swipeMenuLayout;


    /**
     * Receives row clicks; each handler gets its StoryBean from the view's tag, which convert
     * refreshes on every bind.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemLongClick(adapter, view, position);
            StoryBean story = (StoryBean) view.getTag();
            // The raw adapter position is passed on; cancelDialog removes the header offset
            // itself.
            cancelDialog(position);
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The scale pulse (1 to 1.05 to 1 over 300 ms on both axes) starts before the null
            // check, so the row animates even when no bean is tagged.
            ObjectAnimator animatoraScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f)
                    .setDuration(300);
            animatoraScaleY.start();
            ObjectAnimator animatoraScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f)
                    .setDuration(300);
            animatoraScaleX.start();
            final StoryBean storyBean = (StoryBean) view.getTag();
            if (storyBean == null) {
                return;
            }
            AnalysisBehaviorPointRecoder.my_collect_click_classes(storyBean.getStoryname());
            boolean vipInfoTimeException = DiantiApplication.isVipInfoTimeException();
            // Content that is not bought and has a product id above zero shows the purchase dialog
            // when there is no VIP info, or the VIP-time dialog when VIP info exists but its time
            // is flagged. Anything else plays, for example a story whose product id is 0.
            if (storyBean.isNotbuyed() && storyBean.getProduct() != null && storyBean.getProduct().getProductid() > 0
                    && !DiantiApplication.isHaveVipInfo()) {
                CommonUtils.showjumpDialog(getContext(), "体验期内喜欢的未购买的内容，需购买后收听", storyBean.getProduct(), "CollectionWeikeRecyclerAdapter");
            } else if (storyBean.isNotbuyed() && storyBean.getProduct() != null && storyBean.getProduct().getProductid() > 0
                    && DiantiApplication.isHaveVipInfo() && vipInfoTimeException) {
                CommonUtils.vipTimeExceptionDialog(getContext());
            } else {
                // The queue is only the playable subset of the data, so the start index is looked
                // up in that filtered list; a story missing from it gives -1, which is passed on
                // unchanged.
                ArrayList<StoryBean> list = CommonUtils.getCanPlayData(getData());
                if (list == null || list.size() == 0) {
                    return;
                }
                int position1 = list.indexOf(storyBean);
                // The album is cleared before the list, title and start index are set. Playback
                // starts before the playing screen opens.
                PlayingControlHelper.setAblumBean(null);
                PlayingControlHelper.setPlayingList(list);
                PlayingControlHelper.setTitle("我喜欢的");
                PlayingControlHelper.setPlayFrom(position1);
                PlayingControlHelper.play(getContext());
                CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.tv_delete) {
                // Converts the adapter position to a data index. With one header, position 3 maps
                // to index 2. Any index outside the data returns without a request.
                final int position_inner = position - getHeaderLayoutCount();
                if (position_inner < 0 || position_inner >= getData().size()) {
                    return;
                }
                HttpRequestHelper.favoriteStoryCancel(getData().get(position_inner).getStoryid(), new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String body, int errorCode) {
                        PublicUseBean bean = PublicUseBean.parse(body);
                        if (bean != null && bean.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }
                        return bean;
                    }

                    @Override
                    public void netOk() {
                        // The index is worked out again from the position captured when the tap
                        // happened.
                        getData().remove(position - getHeaderLayoutCount());
                        notifyItemRemoved(position);
                    }
                });
            } else if (view.getId() == R.id.tvadd) {
                // Adding to an album requires login; otherwise the login screen opens and nothing
                // else happens.
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean != null) {
                    // The album list screen receives the story id as a string extra, plus the type
                    // "add".
                    String stroyId = String.valueOf(storyBean.getStoryid());
                    Intent intent = new Intent(getContext(), MyAblumListActivity.class);
                    intent.putExtra("type", "add");
                    intent.putExtra("clickStoryId", stroyId);
                    getContext().startActivity(intent);
                }
            } else if (view.getId() == R.id.smContentView) {
            } else if (view.getId() == R.id.iv_state) {
                // A tap on the download-state icon starts a download for the tagged story when
                // logged in; otherwise it opens login.
                StoryBean storyBean = (StoryBean) view.getTag();
                if (DiantiApplication.isLogined()) {
                    addDownloadTask(null,storyBean,myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }
        }
    };

    /**
     * Returns the context held by the base adapter; the dialogs and activity launches here rely on
     * it.
     */
    @Override
    public Context getContext() {
        return mContext;
    }


    /**
     * Starts with no data and the collection row layout. The map it creates links voice urls to
     * holders and is filled in convert.
     */
    public CollectionWeikeRecyclerAdapter() {
        super(R.layout.new_item_collection_story, null);
        mViewHolderArray = new HashMap<>();
    }

    /**
     * Finds the first row whose voice url equals the given one and refreshes it at its adapter
     * position. With one header, a match at data index 2 refreshes position 3. Every bean up to
     * the match must have a non-null voice url, or equals throws.
     */
    private void notifyItemChange(String url) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getVoiceurl().equals(url)) {
                notifyItemChanged(i+getHeaderLayoutCount());
                break;
            }
        }
    }


    @Override
    protected void convert(BaseViewHolder holder, final StoryBean bean) {
        // The base binding runs first; the code below then uses the base fields iv_state and
        // progressBar.
        super.convert(holder, bean);
        seed_name = holder.getView(R.id.seed_name);
        sub_title_tv = holder.getView(R.id.seed_name_sub);
        seed_icon = holder.getView(R.id.seed_icon);
        swipeMenuLayout = holder.getView(R.id.sml);
        swipeMenuLayout.setSwipeEnable(true);

        smContentView = holder.getView(R.id.smContentView);//正常的
        iv_add = holder.getView(R.id.tvadd);
        btDelete = holder.getView(R.id.tv_delete);

        seed_name.setText(bean.getStoryname());
        // An empty icon url leaves the image view unchanged.
        if (!TextUtils.isEmpty(bean.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(bean.getIconurl()));
        }
        TextView tv__show_time = holder.getView(R.id.tv_show_time);
        tv__show_time.setText(CommonUtils.getDuration(bean.getDuration()));
        holder.getView(R.id.bt_buy).setVisibility(View.GONE);
        holder.getView(R.id.tv_shoulu).setVisibility(View.GONE);
        String sub_tlile = bean.getSubhead();
        // INVISIBLE rather than GONE keeps the subtitle's space, so rows with and without
        // subtitles keep the same layout.
        if (TextUtils.isEmpty(sub_tlile)) {
            sub_title_tv.setVisibility(View.INVISIBLE);
        } else {
            sub_title_tv.setVisibility(View.VISIBLE);
            sub_title_tv.setText(sub_tlile);
        }

        //更新数据引用
        holder.getConvertView().setTag(bean);
        // Keyed by voice url, so two stories sharing a url share one entry, and the holder bound
        // last wins.
        mViewHolderArray.put(bean.getVoiceurl(), holder);
        // Tagging the bean on each clickable view lets the handlers find the current story even
        // after the holder is reused for another row.
        btDelete.setTag(bean);
        iv_state.setTag(bean);//处理下载
        iv_add.setTag(bean);
        holder.itemView.setTag(bean);//内容区域
        progressBar.setTag(bean);
        // These registrations send child clicks to onItemChildClick. Setting a click listener on
        // btDelete below replaces any listener already on that view.
        holder.addOnClickListener(R.id.tv_delete);
        holder.addOnClickListener(R.id.tvadd);
        holder.addOnClickListener(R.id.iv_state);

        // The delete button records an analytics event, then cancels the like. On errcode 0 it
        // also drops the id from the local favourite cache.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StoryBean ssss = (StoryBean) v.getTag();
                if (ssss == null) {
                    return;
                }
                AnalysisBehaviorPointRecoder.my_collect_delete_classes(ssss.getStoryname());
                HttpRequestHelper.favoriteStoryCancel(ssss.getStoryid(), new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String body, int errorCode) {
                        PublicUseBean bean = PublicUseBean.parse(body);
                        if (bean != null && bean.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                            FavorStoryCacheUtil.removeFovorStoryId(ssss.getStoryid());
                        }
                        return bean;
                    }

                    @Override
                    public void netOk() {
                        // The adapter position is computed from the bean's current index before
                        // removal. With one header and the bean at index 2, position 3 is
                        // notified, then the bean is removed.
                        notifyItemRemoved(getData().indexOf(ssss) + getHeaderLayoutCount());
                        getData().remove(ssss);
                    }
                });
            }
        });
        // Only stories that are not bought, have a product id above zero and have no VIP info take
        // the first branch: grey title and a hidden state icon. All others get a black title and
        // their download state from ylcDownloadState.
        boolean enableDownload = true;
        if (bean.isNotbuyed() && bean.getProduct() != null && bean.getProduct().getProductid() > 0
                && !DiantiApplication.isHaveVipInfo()) {
            seed_name.setTextColor(getContext().getResources().getColor(R.color.gray_666));
            enableDownload = true;
        } else {
            seed_name.setTextColor(getContext().getResources().getColor(R.color.black));
            enableDownload = false;
        }

        if(!enableDownload){
            ylcDownloadState(holder,bean.getVoiceurl());
        }
        else{
            holder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the user to confirm removing a like. The story is resolved when the dialog opens, and
     * found again by identity when confirmed and when the request completes.
     */
    private void cancelDialog(final int position) {
        int pressIndex = position - getHeaderLayoutCount();
        // A position outside the data leaves pressed null, so confirming does nothing.
        final StoryBean pressed = pressIndex >= 0 && pressIndex < getData().size() ? getData().get(pressIndex) : null;
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("我喜欢的");
        mMaterialDialog.setMessage("取消喜欢该项？");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
                // The story is looked up again when the button is pressed, because the list may
                // have changed while the dialog was open.
                final int position_inner = pressed == null ? -1 : getData().indexOf(pressed);
                if (position_inner < 0) {
                    return;
                }
                // The bean itself is captured so netOk can find its row however the list has
                // shifted.
                final StoryBean target = getData().get(position_inner);
                HttpRequestHelper.favoriteStoryCancel(getData().get(position_inner).getStoryid(), new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String body, int errorCode) {
                        PublicUseBean bean = PublicUseBean.parse(body);
                        if (bean != null && bean.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }
                        return bean;
                    }

                    @Override
                    public void netOk() {
                        // The row is located by object identity, so changes to the list since the
                        // dialog opened cannot shift this to the wrong row.
                        int index = getData().indexOf(target);
                        if (index < 0) {
                            return;
                        }
                        getData().remove(index);
                        notifyItemRemoved(index + getHeaderLayoutCount());
                    }
                });
            }
        });
        // Cancelling only closes the dialog; no request is sent.
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) {
                    mMaterialDialog.dismiss();
                }
            }
        });
        mMaterialDialog.show();
    }


}
