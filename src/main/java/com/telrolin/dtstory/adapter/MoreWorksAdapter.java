/*
 * Binds a three-type list for a studio's works page (a group title row, a studio header row and
 * one row per recorded work) and drives in-row audio playback, likes and navigation from that
 * list. Each bind of a work row records its holder in a map keyed by voice URL, and the click
 * listener and the playback callback use that map to update the play icon and progress bar of the
 * visible row. Per-item play state (bplaying, isJustPause, tempProgress) lives on the data items
 * and is rewritten by convert from the playback service on every bind. The studio name and icon
 * are captured when the header row binds and later reused in like messages and analytics text.
 */
package com.telrolin.dtstory.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.SendMsgData;
import com.telrolin.dtstory.bean.bandu.BanduBean;
import com.telrolin.dtstory.bean.bandu.MoreWorksBean.RecordWroksItem;
import com.telrolin.dtstory.bean.bandu.MoreWorksMultItem;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.bean.bandu.WorksLikeBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.bandu.RecordBeginActivity;
import com.telrolin.dtstory.pages.simple.WorksDetailInfoActivity;
import com.telrolin.dtstory.recordservice.RecordPlayServiceUtil;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The multi-item base adapter picks a layout from each item's type, so MoreWorksMultItem must
 * report one of the three numbers registered in the constructor.
 */
public class MoreWorksAdapter extends BaseMultiItemQuickAdapter<MoreWorksMultItem, BaseViewHolder>{
    /**
     * Maps a voice URL to the holder that last bound that work; a recycled holder can later show
     * another work, so lookups go through checkCurrentHolder rather than using entries directly.
     */
    protected HashMap<String, BaseViewHolder> mRecordHolderArray;
    /**
     * Set when the header row binds and null until then; used as the message body of like
     * notifications and as "story-name" in analytics JSON.
     */
    private String mBanduName;
    /**
     * Icon URL of the studio, taken from the header row only when it is non-empty, and sent as the
     * image of like notifications.
     */
    private String mInfoIconUrl;
    public MoreWorksAdapter() {
        // Passes no initial list; rows are supplied later through the base adapter's data methods.
        super(null);

        // No field initializer sets the map, so this always creates it before any row binds.
        if(mRecordHolderArray == null) {
            mRecordHolderArray = new HashMap<String , BaseViewHolder>();
        }
    
        // Type 12 is a group title, 22 the studio header and 32 a recorded work; these numbers are
        // also the cases switched on in convert.
        addItemType(12, R.layout.item_more_works_title);
        addItemType(22, R.layout.item_more_works_info);
        addItemType(32, R.layout.item_more_works_records);
    }
    
    /**
     * Drops every URL-to-holder entry; rows bound afterwards add themselves again.
     */
    public void recycleMap(){
        if(mRecordHolderArray != null) {
            mRecordHolderArray.clear();
        }
    }
    
    @Override
    protected void convert(BaseViewHolder helper, MoreWorksMultItem item) {
        
        // The view type selects which fields of the item are read: groupTitle for 12, banduInfo
        // for 22 and recordWorksItem for 32.
        int tp = helper.getItemViewType();
        RecordWroksItem theRecordWroksItem;
        BanduBean theBanduBean;
        SimpleDraweeView simpleDraweeView;
        TextView textView, textView1;
        switch (tp) {
            case 12:
                //标题
                textView = helper.getView(R.id.more_works_title_tv);
                textView.setText(item.groupTitle);
                break;
            case 22:
                //头部
                theBanduBean = item.banduInfo;
                simpleDraweeView = helper.getView(R.id.works_more_icon_iv);
                textView = helper.getView(R.id.more_works_info_titletv);
                textView1 = helper.getView(R.id.more_works_info_counttv);
                final TextView recordTv = helper.getView(R.id.more_works_info_record_btn);
                // The tag is set even when the bean is null; the click handler reads it back and
                // returns early on null.
                recordTv.setTag(theBanduBean);
                if (theBanduBean != null) {
                    //更多作品中需要用到演播室名称
                    mBanduName = theBanduBean.getName();
                    if (!TextUtils.isEmpty(theBanduBean.getIconurl())) {
                        simpleDraweeView.setImageURI(theBanduBean.getIconurl());
                        mInfoIconUrl = theBanduBean.getIconurl();
                    }
                    textView.setText(theBanduBean.getName());
                    // Shows the studio's total work count followed by the Chinese word for
                    // "works".
                    textView1.setText(theBanduBean.getRecordtotal() + "个作品");
                }
                
                // Registers the record button so its clicks reach onItemChildClick in
                // innerItemClickListener.
                helper.addOnClickListener(R.id.more_works_info_record_btn);
                break;
            case 32:
                //作品
                theRecordWroksItem = item.recordWorksItem;
    
                simpleDraweeView = helper.getView(R.id.works_more_record_icon_iv);
                final ImageView collectBtn = helper.getView(R.id.works_more_record_play_iv);
                final ProgressBar recordPlayProgress = helper.getView(R.id.works_more_record_progressbar);
                textView = helper.getView(R.id.more_works_record_titletv);
                textView1 = helper.getView(R.id.more_works_record_timetv);
            
                final View zanLayout = helper.getView(R.id.works_more_zan_layout);
                final TextView zanCountView = helper.getView(R.id.works_more_zan_counttv);
                final TextView zanIconView = helper.getView(R.id.works_more_zan_icon);
            
                // The bar's maximum is the item's duration, so progress values reported by the
                // playback service must use the same unit for the bar to fill correctly.
                recordPlayProgress.setMax(theRecordWroksItem.duration);//总进度
            
                // The flag is recomputed from the service on every bind, so whatever the click
                // handler set on bplaying holds only until this row is bound again.
                if (RecordPlayServiceUtil.isPlaying() && theRecordWroksItem.voiceurl.equals(RecordPlayServiceUtil.getPlayUrl())) {
                    theRecordWroksItem.bplaying = true;
                } else {
                    theRecordWroksItem.bplaying = false;
                }
            
                if (theRecordWroksItem.bplaying) {
                    collectBtn.setImageResource(R.drawable.icon_upload_pause_2x);
                } else {
                    collectBtn.setImageResource(R.drawable.icon_upload_play_2x);
                    // A work that was stopped or never played shows an empty bar, while one that
                    // was paused shows the progress saved at pause time; for example tempProgress
                    // 4000 of duration 10000 shows a bar 40% full.
                    if (theRecordWroksItem.isJustPause == false) {
                        recordPlayProgress.setProgress(0);
                    } else {
                        recordPlayProgress.setProgress(theRecordWroksItem.tempProgress);
                    }
                
                }
            
                // Overwrites any earlier holder for the same URL, so the map always points at the
                // holder most recently bound to that work.
                mRecordHolderArray.put(theRecordWroksItem.voiceurl, helper);
            
                // The row tag is what checkCurrentHolder and onSimpleItemClick read, and the zan
                // layout and avatar tags are what the child-click handler casts back to
                // RecordWroksItem.
                helper.itemView.setTag(theRecordWroksItem);
                zanLayout.setTag(theRecordWroksItem);
                simpleDraweeView.setTag(theRecordWroksItem);
            
            
                if (theRecordWroksItem != null) {
                    if (!TextUtils.isEmpty(theRecordWroksItem.headimgurl)) {
                        simpleDraweeView.setImageURI(theRecordWroksItem.headimgurl);
                    }
                    textView.setText(theRecordWroksItem.nickname);
                
                    // Shows the voice type name, then a dot and the Chinese for "recorded at",
                    // then the formatted creation time.
                    textView1.setText(theRecordWroksItem.voicetypename + "·录于" + CommonUtils.getStandardFormatTime(theRecordWroksItem.createtime));
                
                
                    int likestotal = theRecordWroksItem.likestotal;
                    int likes = theRecordWroksItem.likes;
                
                    // With a count above zero the count is shown, orange with the filled icon when
                    // this user has liked it (likes == 1) and grey with the outline icon
                    // otherwise; e.g. likestotal 3, likes 0 shows a grey "3".
                    if (likestotal > 0) {
                    
                        zanCountView.setText(likestotal + "");
                        if (likes == 1) {
                            zanCountView.setTextColor(Color.parseColor("#ff5000"));
                            zanIconView.setText(R.string.iconfont_like);
                            zanIconView.setTextColor(Color.parseColor("#ff5000"));
                        } else {
                            zanCountView.setTextColor(Color.parseColor("#999999"));
                            zanIconView.setText(R.string.iconfont_dislike);
                            zanIconView.setTextColor(Color.parseColor("#999999"));
                        }
                    } else {
                    
                        // A zero or negative total shows no number and always the grey outline
                        // icon, whatever likes says.
                        zanCountView.setText("");
                        zanCountView.setTextColor(Color.parseColor("#999999"));
                        zanIconView.setText(R.string.iconfont_dislike);
                        zanIconView.setTextColor(Color.parseColor("#999999"));
                    }
                }
                // Both registered child views are dispatched by view id in onItemChildClick: the
                // zan layout to liking and the avatar icon to play or pause.
                helper.addOnClickListener(R.id.works_more_zan_layout);
                helper.addOnClickListener(R.id.works_more_record_icon_iv);
                break;
        }
    }
    
    
    /**
     * Marks only the first item whose voice URL matches as playing; it does not refresh the list,
     * so the caller updates the icon of the visible row itself.
     */
    private void playItemAudio(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<MoreWorksMultItem> tpArray = getData();
        if (tpArray != null && !tpArray.isEmpty()) {
            
            for (MoreWorksMultItem temp : tpArray) {
                
                if (temp.recordWorksItem != null && url.equals(temp.recordWorksItem.voiceurl)) {
                    temp.recordWorksItem.bplaying = true;
                    break;
                }
            }
        }
    }
    
    
    /**
     * Marks the first matching item as paused and sets isJustPause so the next bind keeps its
     * saved tempProgress instead of resetting the bar to zero.
     */
    private void pauseItemAudio(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<MoreWorksMultItem> tpArray = getData();
        if (tpArray != null && !tpArray.isEmpty()) {
            for (MoreWorksMultItem temp : tpArray) {
                
                if (temp.recordWorksItem != null && url.equals(temp.recordWorksItem.voiceurl)) {
                    temp.recordWorksItem.bplaying = false;
                    temp.recordWorksItem.isJustPause = true;
                    
                    break;
                }
            }
        }
    }
    
    
    //停止播放后要重置list状态
    private void stopAndResetStatu(String url) {
        // An empty URL leaves all items and the list untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<MoreWorksMultItem> tpArray = getData();
        if (tpArray != null && !tpArray.isEmpty()) {
            
            for (MoreWorksMultItem tempRecordItem : tpArray) {
                if (tempRecordItem.recordWorksItem != null && url.equals(tempRecordItem.recordWorksItem.voiceurl)) {
                    tempRecordItem.recordWorksItem.bplaying = false;
                    tempRecordItem.recordWorksItem.isJustPause = false;
                    tempRecordItem.recordWorksItem.tempProgress = 0;
                    break;
                }
            }
            // Refreshes all rows so the reset item's row is rebound with a play icon and an empty
            // bar; the refresh runs even when no item matched.
            notifyDataSetChanged();
        }
    }
    
    //只暂停model中除url以外的有播放或暂停过的对象
    private void pauseOtherUrlStatu(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Used before starting a different work so that only one item keeps paused progress; every
        // other work item, played or not, is reset.
        List<MoreWorksMultItem> tpArray = getData();
        if (tpArray != null && !tpArray.isEmpty()) {
            
            for (MoreWorksMultItem tem : tpArray) {
                if (tem.recordWorksItem != null && !url.equals(tem.recordWorksItem.voiceurl)) {
                    tem.recordWorksItem.bplaying = false;
                    tem.recordWorksItem.isJustPause = false;
                    tem.recordWorksItem.tempProgress = 0;
                }
            }
            notifyDataSetChanged();
        }
    }
    
    
    /**
     * Returns the mapped holder only while its row view still carries the work with this URL, so a
     * holder recycled for another work is never updated with this work's state; otherwise returns
     * null and callers skip the view update.
     */
    private BaseViewHolder checkCurrentHolder(String url) {
        BaseViewHolder currentHolder = mRecordHolderArray.get(url);
        if (currentHolder == null) {
            return null;
        }
    
        Object theTagObj = currentHolder.getConvertView().getTag();
        if (theTagObj == null || !(theTagObj instanceof RecordWroksItem)) {
            return null;
        }
    
        RecordWroksItem theRecord = (RecordWroksItem) theTagObj;
        if (theRecord == null || TextUtils.isEmpty(theRecord.voiceurl)) {
            return null;
        }
    
    
        // For example, a holder stored for URL A that has since been rebound to work B carries B's
        // tag, so a lookup for A returns null here.
        if (!theRecord.voiceurl.equals(url)) {
            return null;
        }
        return currentHolder;
    }
    
    
    /**
     * Clearing isPlaySet first lets the next progress callback set the pause icon again for
     * whatever plays next.
     */
    public void stopAudio() {
        isPlaySet = false;
        // Does nothing while the service is not playing, so a paused work keeps its state and the
        // callback stays registered.
        if (RecordPlayServiceUtil.isPlaying()) {
            stopAndResetStatu(RecordPlayServiceUtil.getPlayUrl());
        
            // The reset happens before this lookup and before unbinding, because both still need
            // the service's current play URL.
            BaseViewHolder currentHolder = checkCurrentHolder(RecordPlayServiceUtil.getPlayUrl());
            if (currentHolder != null) {
                final ImageView collectBtn = currentHolder.getView(R.id.works_more_record_play_iv);
                collectBtn.setImageResource(R.drawable.icon_upload_play_2x);
            }
            
            // Removing the callback before unbinding stops further progress and status events from
            // touching rows of this list.
            RecordPlayServiceUtil.removePlayingCallBack(mAudioPlayCallBack);
            RecordPlayServiceUtil.unbindRecordPlayService(mContext);
        }
    }
    
    //点赞操作
    private void likeOperate(final RecordWroksItem recordItem) {
        // Sends one request for the work's record id; the server's reply decides whether this was
        // a like or an unlike.
        if (recordItem == null) {
            return;
        }
    
        HttpRequestHelper.worksLikeControl(recordItem.recordid, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("点赞失败");
            }
        
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                WorksLikeBean rs = WorksLikeBean.parse(response);
                // A null parse, missing result or non-zero errcode leaves local counts unchanged
                // and returns the parsed bean as is.
                if (rs == null || rs.result == null || rs.errcode != 0) {
                    return rs;
                }
            
                // Status 0 means the like was removed; any other status counts as a like, which
                // also sends an in-app message to the work's author.
                if (((WorksLikeBean) rs.result).likesstatus == 0) {
                    //取消点赞
                    AnalysisBehaviorPointRecoder.shenglvqimeng_more_nolike(getAnalyJsonText(recordItem));
                    updateLikeState(recordItem.recordid, false);
                } else {
                
                    //点赞
                    AnalysisBehaviorPointRecoder.shenglvqimeng_more_like(getAnalyJsonText(recordItem));
                    updateLikeState(recordItem.recordid, true);
                
                    //点赞发送站内信
                    sendAppMsg(recordItem);
                }
            
            
                return rs;
            }
        });
    }
    
    
    /**
     * Record ids of zero or below are ignored; otherwise the first work with this id gets its
     * total moved by one and its likes flag set, e.g. a total of 3 becomes 4 with likes 1 on a
     * like.
     */
    private void updateLikeState(int recordid, boolean bAdd) {
        if (recordid <= 0) {
            return;
        }
        List<MoreWorksMultItem> tpArray = getData();
        if (tpArray != null && !tpArray.isEmpty()) {
            for (MoreWorksMultItem item : tpArray) {
                if (item.recordWorksItem == null) {
                    continue;
                }
            
                if (recordid == item.recordWorksItem.recordid) {
                    if (bAdd) {
                        item.recordWorksItem.likestotal += 1;
                    } else {
                        item.recordWorksItem.likestotal -= 1;
                    }
                
                
                    item.recordWorksItem.likes = bAdd ? 1 : 0;
                    break;
                }
            }
            
            // Refreshes the whole list so convert redraws the like count and colours from the
            // changed fields; it runs even if no work matched.
            notifyDataSetChanged();
        }
    }
    
    //点赞发站内信的处理
    private void sendAppMsg(RecordWroksItem item) {
        if (item == null) {
            return;
        }
    
        // No message is sent without a logged-in user.
        MasterUser muser = DiantiApplication.getMasterUser();
        if (muser == null) {
            return;
        }
    
        //如果给自己录制的做了点赞，则不发送
        if (muser.getUserid().equals(item.userid)) {
            return;
        }
    
    
        SendMsgData smsg = new SendMsgData();
        smsg.receiverid = item.userid;
        smsg.contentid = item.recordid;
    
        // Body and image come from the header row's last bind, so both are null if the header has
        // not been bound.
        smsg.msgbody = mBanduName;
        smsg.msgimg = mInfoIconUrl;
    
        smsg.contenttype = 1;
    
        // Failures of the message request are silently ignored, and success only writes a log
        // line.
        HttpRequestHelper.sendThumbsupMsg(smsg, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean rs = PublicUseBean.parse(response);
                if (rs != null && rs.errcode == 0) {
                    Log.e("MoreWorks", "作品更多列表 发送作品点赞的站内信成功");
                }
            
                return rs;
            }
        
            @Override
            public void onError(Call call, Exception e, int id) {
            
            }
        });
    
    }
    
    /**
     * Handles clicks on the child views registered in convert and on whole rows, with each action
     * reading its data from the clicked view's tag.
     */
    public BaseAdapterOnItemClickListener innerItemClickListener = new BaseAdapterOnItemClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int viewId = view.getId();
            RecordWroksItem item;
            switch (viewId) {
                case R.id.works_more_zan_layout:
                    //点赞
                    item = (RecordWroksItem) view.getTag();
                    if (item == null) {
                        return;
                    }
                    
                    // Only unliked works send a request; a work already liked shows a Chinese "you
                    // already liked this" toast and is not unliked from here.
                    if (item.likes == 0) {
                        likeOperate(item);
                    } else {
                        ToastUtil.toast("你已点赞");
                    }
                    break;
                case R.id.more_works_info_record_btn://开始录制
                    {
                        // The header's record button carries the studio bean as its tag, and its
                        // id is passed on to the recording screen.
                        BanduBean banduBean = (BanduBean) view.getTag();
                        if (banduBean == null) {
                            return;
                        }
                        AnalysisBehaviorPointRecoder.shenglvqimeng_more_record_audio(getAnalyJsonText(view.getTag()));
                        RecordBeginActivity.startActivity(mContext, banduBean.getBanduid());
                        // Playback is stopped after the recording screen is started so the list's
                        // audio does not keep playing behind it.
                        stopAudio();
                    }
                    break;
                case R.id.works_more_record_icon_iv://播放
                    item = (RecordWroksItem) view.getTag();
                    if (item == null || TextUtils.isEmpty(item.voiceurl)) {
                        return;
                    }
                    
                    AnalysisBehaviorPointRecoder.shenglvqimeng_more_audio_click(getAnalyJsonText(view.getTag()));
                    //开始、停止播放
                    if (!item.bplaying) {
                        //将服务中的状态 与全部状态还原  和当前状态不一样，才做重置操作（同一个音频只是在暂停与播放之间转换）
                        if (!item.voiceurl.equals(RecordPlayServiceUtil.getPlayUrl())) {
                            pauseOtherUrlStatu(item.voiceurl);
                        }
                    
                        // The icon is switched to pause at once instead of waiting for the next
                        // bind.
                        playItemAudio(item.voiceurl);
                        BaseViewHolder currentHolder = checkCurrentHolder(item.voiceurl);
                        if (currentHolder != null) {
                            final ImageView collectBtn = currentHolder.getView(R.id.works_more_record_play_iv);
                            collectBtn.setImageResource(R.drawable.icon_upload_pause_2x);
                        }
                    
                        // Only a paused service holding this same URL is resumed; anything else,
                        // including a stopped service, starts a fresh play with this adapter's
                        // callback.
                        if (item.voiceurl.equals(RecordPlayServiceUtil.getPlayUrl()) && RecordPlayServiceUtil.isPaused()) {
                            //同一个音频，并且只是暂停
                            RecordPlayServiceUtil.reStart();
                        } else {
                            RecordPlayServiceUtil.play(mContext, item.voiceurl, item.recordid, mAudioPlayCallBack);
                        }
                    
                    } else {
                        // Pausing saves the bar's current value into tempProgress so a later bind
                        // can restore it while isJustPause is set.
                        pauseItemAudio(item.voiceurl);
                    
                        BaseViewHolder currentHolder = checkCurrentHolder(item.voiceurl);
                        if (currentHolder != null) {
                            final ImageView collectBtn = currentHolder.getView(R.id.works_more_record_play_iv);
                            collectBtn.setImageResource(R.drawable.icon_upload_play_2x);
    
                            //暂停时，取出当前的进度
                            final ProgressBar recordPlayProgress = currentHolder.getView(R.id.works_more_record_progressbar);
                            // If the row is no longer bound to this work, no progress is saved and
                            // tempProgress keeps its previous value.
                            item.tempProgress = recordPlayProgress.getProgress();
    
                        }
        
                        RecordPlayServiceUtil.pausePlay2(mContext);
                    }
                    break;
            }
        }
    
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Only rows tagged with a work open the detail screen; title and header rows carry no
            // such tag and are ignored.
            Object tobj = view.getTag();
            if (tobj != null && tobj instanceof RecordWroksItem) {
                RecordWroksItem temp = (RecordWroksItem) tobj;
                //打开作品详情页
                AnalysisBehaviorPointRecoder.shenglvqimeng_more_production_click(getAnalyJsonText(view.getTag()));
                // The detail screen receives only the record id; the other fields of the data
                // object stay at their defaults.
                WorksItemData sitem = new WorksItemData();
                sitem.recordid = temp.recordid;
                WorksDetailInfoActivity.startActivity(mContext, sitem, false);
                stopAudio();
            }
        }
    };
    
    //播放音频回调
    private boolean isPlaySet = false;
    /**
     * Registered with the service through play and removed in stopAudio; only status changes and
     * progress updates touch the rows, and the other events are ignored.
     */
    private Callback mAudioPlayCallBack = new Callback() {
        @Override
        public void onPlaybackStatusChanged(String voiceurl, int recordid,int status) {
            // Status 1 resets the item and its row back to the idle state; other statuses are
            // ignored.
            if (status == 1) {
    
                // The reset is applied only when the row for this URL is still on screen;
                // otherwise the item keeps its state until a later bind.
                BaseViewHolder currentHolder = checkCurrentHolder(voiceurl);
                if (currentHolder != null) {
                    final ImageView collectBtn = currentHolder.getView(R.id.works_more_record_play_iv);
                    collectBtn.setImageResource(R.drawable.icon_upload_play_2x);
                    stopAndResetStatu(voiceurl);
    
                    final ProgressBar recordPlayProgress = currentHolder.getView(R.id.works_more_record_progressbar);
                    recordPlayProgress.setProgress(0);
                }
    
            }
        
        }
        
        @Override
        public void onProgress(String voiceurl, int recordid, long progress, long duration) {
            // Logs every progress event with its position and duration.
            Log.e("MoreWorks", "onprogress=" + progress + " ---duration=" + duration);
        
            // A zero or negative position is ignored, so an event at the very start does not
            // switch the icon or move the bar.
            if (progress > 0) {
            
            
                //设置播放百分比
                BaseViewHolder currentHolder = checkCurrentHolder(voiceurl);
                if (currentHolder != null) {
                    if (!isPlaySet) {
                        final ImageView collectBtn = currentHolder.getView(R.id.works_more_record_play_iv);
                        collectBtn.setImageResource(R.drawable.icon_upload_pause_2x);
                        isPlaySet = true;
                    
                    }
                    final ProgressBar recordPlayProgress = currentHolder.getView(R.id.works_more_record_progressbar);
                    // The long position is cast to int, matching the int maximum set from the
                    // item's duration in convert.
                    recordPlayProgress.setProgress((int)progress);
                }
            }
        }
        
        @Override
        public void onCompletion(String voiceurl,int status,String errorinfo) {
            
        }
    
        @Override
        public void onPlayOver() {
        
        }
    
        @Override
        public void onPlayBegin(String voiceurl, int recordid) {
        
        }
    
        @Override
        public void onError(String voiceurl, int recordid, String errorinfo) {
        
        }
    
    };
    
    /**
     * Builds the analytics payload: for a work, record-id is its record id; for a studio bean, it
     * is the studio id; for any other object it stays -1, and the studio name is always added.
     */
    private String getAnalyJsonText(Object obj) {
        if (obj == null) {
            // A null object gives a null string rather than a JSON payload.
            return null;
        }
        
        JSONObject jsonobj = new JSONObject();
        int recordid = -1;
        if (obj instanceof RecordWroksItem) {
            recordid = ((RecordWroksItem) obj).recordid;
        } else if (obj instanceof BanduBean){
            recordid = ((BanduBean) obj).getBanduid();
        }
        
        try {
            jsonobj.put("record-id", recordid);
            jsonobj.put("story-name", mBanduName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobj.toString();
    }

}
