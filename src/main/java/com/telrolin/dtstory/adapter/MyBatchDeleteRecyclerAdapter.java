/*
 * Shows locally recorded listened stories as selectable swipe rows for batch deletion, on top of a
 * download-aware base adapter that supplies the state view, progress bar, view-holder map and
 * download helpers. convert binds each story and tags every clickable view with it, so the click
 * handlers read the story from the view rather than from a position. Stories are removed in two
 * ways, the swipe delete button and a confirmed long press, each dropping the row, deleting the
 * database record and telling UpdateNotify. Row taps instead toggle a selection flag and report
 * the selection state to a hosting MyBatchDeleteActivity, and child taps open album adding or
 * start a download, both behind a login check.
 */
package com.telrolin.dtstory.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V1;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.mydownload.MyBatchDeleteActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;

import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;

public class MyBatchDeleteRecyclerAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {
    public SwipeMenuLayout swipeMenuLayout;
    public SimpleDraweeView tv_ablum_flag;
    public TextView tv_show_time;
    public ImageView iv_select_state;

    public View btDelete;
    public ImageView iv_addtoAblum;

    private UpdateNotify updateNotify;
    private TextView tv_show_count;
    public TextView storyName;
    private View relativeLayout_show_count;
    private TextView subTitleTv;

    public SimpleDraweeView seed_icon;

    public MyBatchDeleteRecyclerAdapter(UpdateNotify updateNotify) {
        super(R.layout.new_item_download_story_delete, null);
        // The map is created here and filled in convert, keyed by each story's voice URL, so a
        // lookup by URL finds the holder last bound for that story.
        mViewHolderArray = new HashMap<>();
        this.updateNotify = updateNotify;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Scans the data in order and refreshes only the first story whose voiceurl equals the given
     * one, adding the header count to convert the index; e.g. with one header and a match at data
     * index 2, adapter position 3 is refreshed. Each scanned story needs a non-null voiceurl,
     * since equals is called on it.
     */
    private void notifyItemChange(String voiceurl) {
        for (int i = 0; i < getData().size(); i++) {
            StoryBean story = getData().get(i);
            if (story.getVoiceurl().equals(voiceurl)) {
                notifyItemChanged(i + getHeaderLayoutCount());
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryBean model) {
        // Runs the base binding before the null check below, so the base receives every model,
        // including null.
        super.convert(helper, model);
        if (model == null)
            return;

        swipeMenuLayout = helper.getView(R.id.sml);
        swipeMenuLayout.setSwipeEnable(true);
        tv_ablum_flag = helper.getView(R.id.tv_ablum_flag);
        seed_icon = helper.getView(R.id.seed_icon);
        storyName = helper.getView(R.id.seed_name);
        subTitleTv = helper.getView(R.id.seed_name_sub);
        tv_show_time = helper.getView(R.id.tv_show_time);
        tv_show_count = helper.getView(R.id.tv_show_count);

        relativeLayout_show_count = helper.getView(R.id.relativeLayout_show_count);

        iv_addtoAblum = helper.getView(R.id.tvadd);
        btDelete = helper.getView(R.id.tv_delete);
        iv_select_state = helper.getView(R.id.iv_select_state);

        // Selection lives on the StoryBean itself, so the indicator is redrawn from it on every
        // bind and follows the story through view recycling.
        if (model.isbSelect()) {
            iv_select_state.setSelected(true);
        } else {
            iv_select_state.setSelected(false);
        }

        helper.getView(R.id.bt_buy).setVisibility(View.GONE);
        helper.getView(R.id.tv_shoulu).setVisibility(View.GONE);

        // Swipe delete removes without confirmation: the story comes from the button tag, its
        // adapter position is computed before removal because indexOf gives -1 afterwards, then
        // the database record is deleted and UpdateNotify receives the story.
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StoryBean model = (StoryBean) v.getTag();
                if (model == null) {
                    return;
                }
                AnalysisBehaviorPointRecoder.my_heard_delete_story(model.getStoryname());
                notifyItemRemoved(getData().indexOf(model) + getHeaderLayoutCount());
                getData().remove(model);
                KSStoryDatabaseHelper.getInstance().delListnedStory(model);
                if (updateNotify != null)
                    updateNotify.onItemClick(model);
            }
        });

        // Taps on these two child ids are routed to onItemChildClick below, which reads the story
        // from the view's tag.
        helper.addOnClickListener(R.id.tvadd);
        helper.addOnClickListener(R.id.iv_state);
        helper.getConvertView().setTag(model);
        // A later bind of a different story with the same voice URL replaces this entry.
        mViewHolderArray.put(model.getVoiceurl(), helper);

        btDelete.setTag(model);

        // iv_state and progressBar are tagged as well; iv_state is still made invisible at the end
        // of this method.
        iv_state.setTag(model);
        iv_addtoAblum.setTag(model);
        helper.itemView.setTag(model);
        progressBar.setTag(model);

        String subhead = model.getSubhead();

        // An empty or null subhead hides the subtitle with INVISIBLE rather than GONE, so its
        // layout space is kept.
        if (TextUtils.isEmpty(subhead)) {
            subTitleTv.setVisibility(View.INVISIBLE);
        } else {
            subTitleTv.setVisibility(View.VISIBLE);
            subTitleTv.setText(subhead);
        }

        // Only fee type "01" shows the flag; its image is loaded only when PrefStore holds a
        // non-empty tag URL, otherwise the flag is shown without loading a new image.
        if ("01".equals(model.getFeetype())) {
            tv_ablum_flag.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())){
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }
        } else {
            tv_ablum_flag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(model.getIconurl()))
            seed_icon.setImageURI(Uri.parse(model.getIconurl()));

        storyName.setText(model.getStoryname());

        // A positive play count shows the count area with the value formatted by
        // CommonUtils.playcountExchange; zero, a negative count or any exception while reading or
        // formatting hides it.
        try {
            final int playcount = model.getPlaycount();
            if (playcount > 0) {
                relativeLayout_show_count.setVisibility(View.VISIBLE);
                tv_show_count.setText(playcount + "");
                tv_show_count.setText(CommonUtils.playcountExchange(playcount));
            } else {
                relativeLayout_show_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            relativeLayout_show_count.setVisibility(View.GONE);
        }

        tv_show_time.setText(CommonUtils.getDuration(model.getDuration()));
        // The download state button is hidden in this list after all other binding is done.
        helper.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
    }


    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemLongClick(adapter, view, position);
            final StoryBean ssss = (StoryBean) view.getTag();
            final MaterialDialog mMaterialDialog = new MaterialDialog(getContext());
            mMaterialDialog.setTitle("我听过的");
            mMaterialDialog.setMessage("删除该项？");

            mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialDialog.dismiss();
                    AnalysisBehaviorPointRecoder.my_heard_delete_story(ssss.getStoryname());
                    notifyItemRemoved(getData().indexOf(ssss) + getHeaderLayoutCount());
                    getData().remove(ssss);
                    KSStoryDatabaseHelper.getInstance().delListnedStory(ssss);
                    if (updateNotify != null)
                        updateNotify.onItemClick(ssss);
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

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300).start();

            final StoryBean story = (StoryBean) view.getTag();
            if (story != null) {
                int position1 = getData().indexOf(story);
                boolean bSelect = story.isbSelect();
                bSelect = !bSelect;
                story.setbSelect(bSelect);
                //update listview
                MyBatchDeleteRecyclerAdapter.this.notifyItemChanged(position1);
                // Selection feedback is sent only when the context is a MyBatchDeleteActivity; in
                // any other host the flag still toggles.
                if (getContext() != null && getContext() instanceof MyBatchDeleteActivity) {
                    final MyBatchDeleteActivity activity = ((MyBatchDeleteActivity) getContext());
                    if (!bSelect) {
                        boolean isDeletebAlbum = false;
                        for (int i = 0; i < getData().size(); i++) {
                            if (getData().get(i).isbSelect()) {
                                isDeletebAlbum = true;
                                break;
                            }
                        }
                        activity.setView_delete(isDeletebAlbum);
                        activity.doSelectAll(false);
                    } else {
                        if (getData() != null) {
                            boolean isSelectAll = true;
                            for (int i = 0; i < getData().size(); i++) {
                                if (!getData().get(i).isbSelect()) {
                                    isSelectAll = false;
                                    break;
                                }
                            }
                            activity.setView_delete(true);
                            activity.doSelectAll(isSelectAll);
                        }
                    }
                }
            }

        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            super.onItemChildClick(adapter, view, position);
            int i = view.getId();
            if (i == R.id.tv_delete) {

            } else if (i == R.id.tvadd) {
                // Without a login, the login screen opens and nothing else happens.
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }
                StoryBean story = (StoryBean) view.getTag();
                if (story != null) {
                    // Opens MyAblumListActivity in add mode, passing the story id as a string
                    // extra, e.g. id 42 becomes "42".
                    String clickStoryId = String.valueOf(story.getStoryid());
                    Intent intent = new Intent(getContext(), MyAblumListActivity.class);
                    intent.putExtra("type", "add");
                    intent.putExtra("clickStoryId", clickStoryId);
                    getContext().startActivity(intent);
                }
            } else if (i == R.id.smContentView) {

            } else if (i == R.id.iv_state) {
                // When logged in, starts a download of the tagged story with the inherited
                // listener after logging the event; otherwise opens login.
                StoryBean story = (StoryBean) view.getTag();
                if (DiantiApplication.isLogined()) {
                    AnalysisBehaviorPointRecoder.my_heard_download_story(story.getStoryname());
                    addDownloadTask(null, story, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }

        }
    };


}
