/*
 * Lists the stories of a user album with per-row download controls, built on
 * RecyclerArrayAdaperDownload_V1, which provides iv_state, progressBar, mViewHolderArray,
 * addDownloadTask and myFileDownloadListener. convert binds each row and marks it locked when it
 * is unpaid, tied to a product with id above 0, and the user has no VIP info. Locked rows get a
 * gray title and no download state. A row click opens a purchase or renewal dialog, or hands the
 * playable stories to PlayingControlHelper and opens StoryPlayingActivity. Child clicks on the add
 * and state icons open album selection or start a download, both after a login check.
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
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload_V1;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.myablum.MyAblumListActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AblumnDetailListFromMyAblumListAdapter extends RecyclerArrayAdaperDownload_V1<StoryBean, BaseViewHolder> {
    public SimpleDraweeView tv_ablum_flag;
    public SimpleDraweeView seed_icon;
    public TextView seed_name;

    public TextView tv_show_time;
    private TextView tv_show_count;
    private View relativeLayout_show_count;
    public ImageView iv_addtoAblum;
    /**
     * The album whose stories are shown. It may be null, which changes how playback and downloads
     * are set up.
     */
    private AblumBean ablumBean;

    public AblumnDetailListFromMyAblumListAdapter(AblumBean ablumBean) {
        // Passes null data to the base class; rows are supplied later.
        super(R.layout.rrr_item_common_story_list, null);
        this.ablumBean = ablumBean;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * Refreshes only the first row whose voice url equals voiceurl. Positions are shifted by the
     * header count; for example, one header and a match at j = 2 refreshes position 3.
     */
    private void notifyItemChange(String voiceurl) {
        for (int j = 0; j < getData().size(); j++) {
            if ((getData().get(j)).getVoiceurl().equals(voiceurl)) {
                int changePostion = j + getHeaderLayoutCount();
                notifyItemChanged(changePostion);
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StoryBean o) {
        // The base class binds first. The fields set below are reassigned on every bind, so they
        // refer to the last bound row.
        super.convert(baseViewHolder, o);
        tv_ablum_flag = baseViewHolder.getView(R.id.tv_ablum_flag);
        seed_icon = baseViewHolder.getView(R.id.seed_icon);
        seed_name = baseViewHolder.getView(R.id.seed_name);
        // This screen always hides the buy button and the album label.
        baseViewHolder.getView(R.id.bt_buy).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.tv_shoulu).setVisibility(View.GONE);
        boolean isLocked = false;//是否锁住
        if (TextUtils.isEmpty(o.getSubhead())) {
            baseViewHolder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
            ((TextView) baseViewHolder.getView(R.id.seed_name_sub)).setText(o.getSubhead());
        }

        tv_show_time = baseViewHolder.getView(R.id.tv_show_time);
        tv_show_count = baseViewHolder.getView(R.id.tv_show_count);

        relativeLayout_show_count = baseViewHolder.getView(R.id.relativeLayout_show_count);
        iv_addtoAblum = baseViewHolder.getView(R.id.tvadd);
        // Registering these ids routes their clicks to onItemChildClick below.
        baseViewHolder.addOnClickListener(R.id.tvadd);
        baseViewHolder.addOnClickListener(R.id.iv_state);
        if (null != o) {
            baseViewHolder.getConvertView().setTag(o);
            // Records the holder under the story's voice url; a later bind with the same url
            // replaces the entry.
            mViewHolderArray.put(o.getVoiceurl(), baseViewHolder);
            ((BaseViewHolder) baseViewHolder).itemView.setTag(o);

            // The tags carry the bean to the click handlers, which read it back with getTag.
            iv_addtoAblum.setTag(o);
            iv_state.setTag(o);
            progressBar.setTag(o);



            if ("01".equals(o.getFeetype())) {
                tv_ablum_flag.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                    tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
                }
            } else {
                tv_ablum_flag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(o.getIconurl())) {
                seed_icon.setImageURI(Uri.parse(o.getIconurl()));
            }

            // A repeat count above 1 is added to the title. For example, a count of 3 shows the
            // name, four spaces and x3.
            if (o.getRepeatcount() > 1) {
                seed_name.setText(o.getStoryname() + "    x" + o.getRepeatcount());
            } else {
                seed_name.setText(o.getStoryname());
            }

            tv_show_time.setText(CommonUtils.getDuration(o.getDuration()));
            if (o.getPlaycount() > 0) {
                relativeLayout_show_count.setVisibility(View.VISIBLE);
                tv_show_count.setText(CommonUtils.playcountExchange(o.getPlaycount()));
            } else {
                relativeLayout_show_count.setVisibility(View.GONE);
            }

            // Locked means not bought, tied to a product with id above 0, and no VIP info. If any
            // one of these fails, the row stays unlocked and its title is black.
            if (o.isNotbuyed() && o.getProduct() != null && o.getProduct().getProductid() > 0 && !DiantiApplication.isHaveVipInfo()) {
                seed_name.setTextColor(getContext().getResources().getColor(R.color.gray_666));
                isLocked = true;
            } else {
                seed_name.setTextColor(getContext().getResources().getColor(R.color.black));
            }

            // Only unlocked rows show download state for their voice url.
            if (!isLocked) {
                ylcDownloadState(baseViewHolder, o.getVoiceurl());
            } else {
                //如果没买的话 是不显示下载状态的。
                baseViewHolder.getView(R.id.iv_state).setVisibility(View.INVISIBLE);
            }


        }

    }


    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
            ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 1.05f, 1.0f}).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 1.05f, 1.0f}).setDuration(300).start();
            //播放mp3
            StoryBean bean = (StoryBean) view.getTag();

            if (null != bean) {
                AnalysisBehaviorPointRecoder.my_album_detailed_click_story(bean.getStoryname());

                //进入播放页面，拼装数据
                boolean isVipInfoExpire = DiantiApplication.isVipInfoTimeException();//会员是否过期
                // There are three outcomes. Unpaid without VIP opens the purchase dialog, and
                // unpaid with expired VIP opens the renewal dialog. Anything else plays, including
                // unpaid stories while VIP is present and not expired.
                if (bean.isNotbuyed() && bean.getProduct() != null && bean.getProduct().getProductid() > 0 && !DiantiApplication.isHaveVipInfo()) {//用户未购买 --要购买会员，
                    CommonUtils.showjumpDialog(getContext(), "体验期内喜欢的未购买的内容，需购买后收听", bean.getProduct(), "AblumnDetailListFromMyAblumListAdapter");
                } else if (bean.isNotbuyed() && bean.getProduct() != null && bean.getProduct().getProductid() > 0 && DiantiApplication.isHaveVipInfo() && isVipInfoExpire) {//会员过期---需要续费
                    CommonUtils.vipTimeExceptionDialog(getContext());
                } else {//播放

                    // Only playable items are queued, and index is the bean's position in datas.
                    final ArrayList<StoryBean> datas = CommonUtils.getCanPlayData(getData());
                    if (datas == null || datas.size() == 0) {
                        return;
                    }
                    // index is where the clicked story sits among the playable stories, not its
                    // row position.
                    int index = datas.indexOf(bean);
                    // With an album, playback is marked as coming from a user album and not a
                    // system one. Without one, only the album is cleared and both flags keep their
                    // earlier values.
                    if(ablumBean!=null){
                        PlayingControlHelper.setSystemAblumFlag(false);
                        PlayingControlHelper.setUserAblumFlag(true);
                        PlayingControlHelper.setAblumBean(ablumBean);
                    }else{
                        PlayingControlHelper.setAblumBean(null);
                    }
                    // The playlist, title and start index are all set before play is called, and
                    // the playing screen opens afterwards.
                    PlayingControlHelper.setPlayingList(datas);
                    PlayingControlHelper.setTitle("");
                    PlayingControlHelper.setPlayFrom(index);
                    PlayingControlHelper.play(getContext());
                    CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
                }
            }

        }


        @Override
        public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
            // Adding to an album requires login; otherwise the login screen opens and nothing else
            // happens.
            if (view.getId() == R.id.tvadd) {
                if (!DiantiApplication.isLogined()) {
                    LoginChooseActivity.startActivity(getContext());
                    return;
                }

                //添加到专辑
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean != null) {
                    MyAblumListActivity.startActivity(getContext(), storyBean.getStoryid());
                }
            } else if (view.getId() == R.id.iv_state) {
                // Analytics is recorded whenever the tag holds a bean, whether or not the user is
                // logged in.
                StoryBean storyBean = (StoryBean) view.getTag();
                if (storyBean != null) {
                    AnalysisBehaviorPointRecoder.my_album_detailed_download_story(storyBean.getStoryname());
                }

                //下载，需要判断是否登录
                if (DiantiApplication.isLogined()) {
                    // An album with no stories is given the adapter's current data as its list
                    // before addDownloadTask receives it.
                    if (ablumBean != null) {
                        if (ablumBean.getList() == null || ablumBean.getList().size() == 0) {
                            ablumBean.setList(getData());
                        }
                    }
                    addDownloadTask(ablumBean, storyBean, myFileDownloadListener);
                } else {
                    LoginChooseActivity.startActivity(getContext());
                }
            }
        }
    };


}
