/*
 * Shows the user's favourite stories as a swipeable list, with play, delete, add-to-album and
 * download actions on each row. convert binds a row from a StoryBean, tags the row's views with
 * that bean, and records the holder in mViewHolderArray under the story's voice URL.
 * innerItemListner handles taps, long presses and child clicks, and reads the bean back from view
 * tags or from getData() by position. Removing a favourite takes two steps: favoriteStoryCancel's
 * onResponse parses the reply and, on errcode 0, shows a toast and posts NotifyChangeEvent; netOk
 * then finds the bean with indexOf and removes its row, adding the header count to the position.
 * Playing hands a list of playable stories to PlayingControlHelper and then opens the playing
 * screen.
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
import com.telrolin.dtstory.db.PrefStore;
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
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

public class CollectionStoryRecyclerAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {

    /**
     * These row view fields are reassigned on every convert call, so after binding they point at
     * the most recently bound row's views.
     */
    public SimpleDraweeView seed_icon;
    public TextView seed_name;

    public SwipeMenuLayout swipeMenuLayout;
    public View smContentView;
    public View iv_add;
    public View btDelete;
    private SimpleDraweeView tv_ablum_flag;
    private TextView sub_title_tv;

    private TextView tv_show_count;
    private View relativeLayout_show_count;


    public CollectionStoryRecyclerAdapter() {
        // No initial list is passed, and every row is inflated from this single layout.
        super(R.layout.new_item_collection_story, null);

        // Maps a story's voice URL to the holder that last bound it; filled in convert.
        mViewHolderArray = new HashMap<>();
    }


    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Item listener for this list: a long press asks before removing a favourite, a tap plays, and
     * child clicks handle delete, add-to-album and download.
     */
    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemLongClick(adapter, view, position);
            //长按事件，弹出dialog提示是否取消喜欢

            StoryBean storyBean = (StoryBean) view.getTag();
            // Passes the adapter position; showCancelDialog subtracts the header count itself.
            showCancelDialog(position);
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Pulses the row on both axes from 1.0 to 1.05 and back over 300 ms, before any other
            // check.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.05f, 1.0f);
            anim1.setDuration(300).start();
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.05f, 1.0f);
            anim2.setDuration(300).start();


            StoryBean storyBean = (StoryBean) view.getTag();
            if (storyBean == null) return;
            AnalysisBehaviorPointRecoder.my_collect_click_story(storyBean.getStoryname());//点击播放埋点

            boolean isTimeException = DiantiApplication.isVipInfoTimeException();
            // Three outcomes. An unbought story with a product id above 0 and no VIP info gets a
            // purchase prompt. The same story with VIP info whose time check fails gets the VIP
            // time dialog. Anything else plays. Example: notbuyed, productid 12, no VIP info leads
            // to the purchase prompt.
            if (storyBean.isNotbuyed()
                    && storyBean.getProduct() != null
                    && storyBean.getProduct().getProductid() > 0
                    && !DiantiApplication.isHaveVipInfo()) {
                //体验
                CommonUtils.showjumpDialog(getContext(), "体验期内喜欢的未购买的内容，需购买后收听", storyBean.getProduct(), "CollectionStoryRecyclerAdapter");
            } else if (storyBean.isNotbuyed()
                    && storyBean.getProduct() != null
                    && storyBean.getProduct().getProductid() > 0
                    && DiantiApplication.isHaveVipInfo()
                    && isTimeException) {
                //非体验
                CommonUtils.vipTimeExceptionDialog(getContext());
            } else {
                // playFrom is the story's index inside canPlayData, which can differ from its row
                // index in getData().
                ArrayList<StoryBean> canPlayData = CommonUtils.getCanPlayData(getData());
                if (canPlayData == null || canPlayData.size() == 0) return;//异常情况过滤

                int playFrom = canPlayData.indexOf(storyBean);
                // Every setter runs before play, which then uses them. The album is cleared
                // because this list comes from favourites, not from an album.
                PlayingControlHelper.setAblumBean(null);//关联专辑
                PlayingControlHelper.setPlayingList(canPlayData);//列表
                PlayingControlHelper.setTitle("我喜欢的");
                PlayingControlHelper.setPlayFrom(playFrom);//播放位置
                PlayingControlHelper.play(getContext());

                CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            if (view.getId() == R.id.tv_delete) {
                // position counts header views, so it is turned into a data index and checked
                // against the list bounds before use.
                int p = position - getHeaderLayoutCount();
                if (p < 0 || p >= getData().size()) return;

                final StoryBean bean = getData().get(p);
                // onResponse only shows feedback and posts the change event when errcode is 0;
                // removing the row is left to netOk.
                HttpRequestHelper.favoriteStoryCancel(bean.getStoryid(), new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        PublicUseBean info = PublicUseBean.parse(response);
                        if (info != null && info.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }
                        return info;
                    }

                    @Override
                    public void netOk() {
                        // Looked up from the current list by identity, so the removed row is the
                        // one that was tapped even if positions shifted meanwhile.
                        int p = getData().indexOf(bean);
                        if (p < 0) return;
                        getData().remove(p);
                        // Notified with the adapter position, adding the header offset.
                        notifyItemRemoved(p + getHeaderLayoutCount());
                    }
                });
            } else if (view.getId() == R.id.tvadd) {
                // Adding to an album needs a login; a user who is not logged in is sent to the
                // login chooser and nothing else happens.
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean bean = (StoryBean) view.getTag();
                if (bean != null) {
                    // The story id is sent as a string extra, together with type "add", to the
                    // album list screen.
                    String clickStoryId = bean.getStoryid() + "";
                    Intent intent = new Intent(getContext(), MyAblumListActivity.class);
                    intent.putExtra("type", "add");
                    intent.putExtra("clickStoryId", clickStoryId);
                    getContext().startActivity(intent);
                }
            } else if (view.getId() == R.id.iv_state) {
                // The analytics point is recorded before the login check, so it is logged even
                // when the user is then sent to log in.
                StoryBean bean = (StoryBean) view.getTag();
                if (bean != null) {
                    AnalysisBehaviorPointRecoder.my_collect_downloadstory(bean.getStoryname());//我的收藏点击下载埋点
                }
                if (DiantiApplication.isLogined()) {
                    // Starts the download through the base class with this adapter's download
                    // listener; the first argument is null.
                    addDownloadTask(null, bean, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }
        }
    };


    /**
     * Refreshes the first row whose voice URL equals tag, adding the header offset to the index,
     * and stops at that match.
     */
    private void notifyItemChange(String tag) {

        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getVoiceurl().equals(tag)) {
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, StoryBean bean) {
        // The base class binding runs before the row's views are read from the holder.
        super.convert(helper, bean);
        this.tv_ablum_flag = (SimpleDraweeView) helper.getView(R.id.tv_ablum_flag);
        this.seed_name = (TextView) helper.getView(R.id.seed_name);
        this.sub_title_tv = (TextView) helper.getView(R.id.seed_name_sub);
        this.seed_icon = (SimpleDraweeView) helper.getView(R.id.seed_icon);
        //滑动
        this.swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.sml);
        // Swipe is enabled again on every bind because holders are reused across rows.
        swipeMenuLayout.setSwipeEnable(true);
        this.smContentView = helper.getView(R.id.smContentView);
        this.iv_add = helper.getView(R.id.tvadd);
        this.btDelete = helper.getView(R.id.tv_delete);

        TextView tv_show_time = (TextView) helper.getView(R.id.tv_show_time);
        this.tv_show_count = (TextView) helper.getView(R.id.tv_show_count);
        this.relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);

        tv_show_time.setText(CommonUtils.getDuration(bean.getDuration()));
        // The play-count container is shown only when the count is positive; a count of 0 hides it
        // with GONE.
        if (bean.getPlaycount() > 0) {
            this.relativeLayout_show_count.setVisibility(View.VISIBLE);
            this.tv_show_count.setText(CommonUtils.playcountExchange(bean.getPlaycount()));
        } else {
            this.relativeLayout_show_count.setVisibility(View.GONE);
        }

        seed_name.setText(bean.getStoryname());

        // The icon is set only when the URL is not empty.
        if (!TextUtils.isEmpty(bean.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(bean.getIconurl()));
        }

        // The buy button and the tv_shoulu view are always hidden in this list.
        helper.getView(R.id.bt_buy).setVisibility(View.GONE);
        helper.getView(R.id.tv_shoulu).setVisibility(View.GONE);


        // Fee type "01" shows the VIP tag image, loaded from the URL kept in PrefStore when that
        // URL is not empty; any other fee type hides the tag.
        if ("01".equals(bean.getFeetype())) {

            this.tv_ablum_flag.setVisibility(View.VISIBLE);


            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }
        } else {
            this.tv_ablum_flag.setVisibility(View.GONE);
        }


        // 是否显示子标题
        String subhead = bean.getSubhead();
        if (TextUtils.isEmpty(subhead)) {
            // INVISIBLE rather than GONE, so the subtitle's space stays in the layout when there
            // is no subhead.
            sub_title_tv.setVisibility(View.INVISIBLE);
        } else {
            sub_title_tv.setVisibility(View.VISIBLE);
            sub_title_tv.setText(subhead);
        }

        /***下载***begin*/
        helper.getConvertView().setTag(bean);
        // HashMap put: if two rows share a voice URL, the later-bound holder replaces the earlier
        // one.
        mViewHolderArray.put(bean.getVoiceurl(), helper);
        // Each clickable view carries the bean so listeners can get the story through getTag
        // instead of a position.
        btDelete.setTag(bean);
        iv_state.setTag(bean);
        iv_add.setTag(bean);
        helper.itemView.setTag(bean);
        // Registers these child views so their clicks reach onItemChildClick.
        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tvadd);
        helper.addOnClickListener(R.id.iv_state);
        progressBar.setTag(bean);
        // This delete path also records the delete analytics point and, on errcode 0, removes the
        // id from FavorStoryCacheUtil.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StoryBean story = (StoryBean) v.getTag();
                if (story == null) return;
                AnalysisBehaviorPointRecoder.my_collect_delete_story(story.getStoryname());//我的收藏删除操作埋点

                HttpRequestHelper.favoriteStoryCancel(story.getStoryid(), new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        PublicUseBean info = PublicUseBean.parse(response);
                        if (info != null && info.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            FavorStoryCacheUtil.removeFovorStoryId(story.getStoryid());
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }
                        return info;
                    }

                    @Override
                    public void netOk() {
                        //删除
                        int p = getData().indexOf(story);
                        if (p < 0) return;
                        getData().remove(p);
                        notifyItemRemoved(p + getHeaderLayoutCount());
                    }
                });
            }
        });

        // isRed uses the same test as the purchase-prompt branch: an unbought story with a product
        // id above 0 and no VIP info. Such rows get a gray name and a hidden download icon.
        boolean isRed = false;
        if (bean.isNotbuyed()
                && bean.getProduct() != null
                && bean.getProduct().getProductid() > 0
                && !DiantiApplication.isHaveVipInfo()) {
            isRed = true;
            seed_name.setTextColor(getContext().getResources().getColor(R.color.gray_666));
        } else {
            isRed = false;
            seed_name.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        if (!isRed) {
            // Rows that can play show the download state looked up by voice URL.
            ylcDownloadState(helper, bean.getVoiceurl());
        } else {
            helper.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
        }
        /***下载***end*/
    }


    /**
     * Long-press confirmation for removing a story from favorites. The story is the one at the
     * press position and is looked up again in the list when confirmed.
     */
    private void showCancelDialog(final int position) {
        // Converts the adapter position to a data index, using null when it falls outside the
        // list, for example on a header row.
        int pressIndex = position - getHeaderLayoutCount();
        final StoryBean pressed = pressIndex >= 0 && pressIndex < getData().size() ? getData().get(pressIndex) : null;
        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
        mMaterialDialog.setTitle("我喜欢的");
        mMaterialDialog.setMessage("取消喜欢该项？");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when the story is no longer
                // found.
                if (mMaterialDialog != null) mMaterialDialog.dismiss();

                // The list may have changed while the dialog was open, so the story is looked up
                // again before use.
                int p = pressed == null ? -1 : getData().indexOf(pressed);
                if (p < 0) return;

                final StoryBean bean = getData().get(p);
                AnalysisBehaviorPointRecoder.my_collect_delete_story(bean.getStoryname());//我的收藏删除操作埋点
                HttpRequestHelper.favoriteStoryCancel(bean.getStoryid(), new StringCallbackRequestCall() {
                    @Override
                    public PublicUseBean onResponse(RequestCall call, String response, int id) {
                        PublicUseBean info = PublicUseBean.parse(response);
                        if (info != null && info.errcode == 0) {
                            ToastUtil.showMessage("删除成功");
                            BusProvider.getInstance().post(new NotifyChangeEvent());
                        }
                        return info;
                    }

                    @Override
                    public void netOk() {
                        // Looked up again after the network call, because removals elsewhere may
                        // have shifted positions in the meantime.
                        int p = getData().indexOf(bean);
                        if (p < 0) return;
                        getData().remove(p);
                        notifyItemRemoved(p + getHeaderLayoutCount());
                    }
                });

            }
        });

        // Cancelling only closes the dialog; the list and the server stay as they were.
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMaterialDialog != null) mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }
}
