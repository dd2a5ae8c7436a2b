/*
 * Shows one recorded reading work: the work item and a share-mode flag come in through intent
 * extras, a detail request fills the header, rank, like count and a grid of likers, and the play
 * button drives the shared record player, which reports back through the Callback methods. The
 * detail reply also fills shared fields (voice URL, record id and owner, share title, content and
 * icon, like total). Play, like and share all read these fields, so they work fully only after
 * that reply arrives. Liking calls the server, adjusts the local count and list, posts a bus event
 * and sends an in-app message. Sharing builds an H5 link, tries to shorten it, and shares it to
 * WeChat through the Umeng share library. isNeedShare decides which analytics events fire and
 * whether the share button or the like area is shown.
 */
package com.telrolin.dtstory.pages.simple;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.WorksInfoLikedAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.SendMsgData;
import com.telrolin.dtstory.bean.ShareShortBean;
import com.telrolin.dtstory.bean.bandu.WorksBanduData;
import com.telrolin.dtstory.bean.bandu.WorksDetailInfoBean;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.bean.bandu.WorksLikeBean;
import com.telrolin.dtstory.bean.bandu.WorksRecordData;
import com.telrolin.dtstory.bean.bandu.WorksUserInfo;
import com.telrolin.dtstory.event.NotifyChangeWithParamEvent;
import com.telrolin.dtstory.recordservice.RecordPlayServiceUtil;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.storyaudioservice.Callback;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Implements the record player Callback so the play service can report status changes;
 * onPlaybackStatusChanged is the only callback that acts.
 */
public class WorksDetailInfoActivity extends KSAbstractActivity implements Callback {

    private SimpleDraweeView sdv_head_portrait, sdv_head_portrait_second, topView;
    private TextView midTextview, mNickTv, mRankTv, mShareBtn;
    private ImageView backIcon, mPlayIv, shareIcon;
    private LinearLayout mZanLayout;
    private TextView mZanIcon, mLikedCountTv;
    private WorksInfoLikedAdapter mLikedAdapter;
    private RecyclerView mLikedGridRecyclerview;
    private DialogPlus mShareDialog;

    /**
     * Filled from the detail reply's bandu and record data; doshare returns without sharing while
     * the title or content is still empty.
     */
    private String mShareTitle, mShareContent, mShareIconUrl;
    private WorksItemData mWorksItem;
    /**
     * Like total from the server, then moved by one after each like reply; the count label uses
     * this value, not the adapter list size.
     */
    private int mLikesTotal;
    /**
     * True when the likers grid was last given fewer than 7 columns, so likeOperate knows to widen
     * it back to 7 once the list reaches 7 entries.
     */
    private boolean isLessSeven;
    private String mRecordVoiceUrl;
    private String mRecordNickName;
    private String msgRecordUserid;
    /**
     * Record id and owner from the detail reply; used as the play id and as the content and
     * receiver of the thumbs-up message.
     */
    private int msgRecordId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Extras are read before initView() because isNeedShare decides which analytics event
        // fires and whether the share button or the like layout is visible; the detail request
        // comes last because its reply writes into the views found there.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNeedShare = bundle.getBoolean(KET_IS_NEED_SHARE, false);
            mWorksItem = (WorksItemData) bundle.getSerializable(KEY_WORKS_DATA);
        }
        if (mWorksItem == null) {
            finish();
        }
        initView();
        getWorksInfoData();
    }

    private void initView() {
        if (isNeedShare) {
            // Both branches skip the show event when banduid or voicetype is 0; detail mode also
            // records the record id.
            if (mWorksItem != null && mWorksItem.banduid != 0 && mWorksItem.voicetype != 0) {
                JSONObject json = new JSONObject();
                json.put("bandu-id", mWorksItem.banduid);
                json.put("voice-type", mWorksItem.voicetype);
                AnalysisBehaviorPointRecoder.recording_read_share_show(json.toString());
            }
        } else {
            if (mWorksItem != null && mWorksItem.banduid != 0 && mWorksItem.voicetype != 0) {
                JSONObject json = new JSONObject();
                json.put("record-id", mWorksItem.recordid);
                json.put("bandu-id", mWorksItem.banduid);
                json.put("voice-type", mWorksItem.voicetype);
                AnalysisBehaviorPointRecoder.recording_read_detail_show(json.toString());
            }
        }
        topView = (SimpleDraweeView) findViewById(R.id.works_info_top_iv);
        backIcon = (ImageView) findViewById(R.id.works_info_iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        midTextview = (TextView) findViewById(R.id.works_info_bar_title);
        shareIcon = (ImageView) findViewById(R.id.works_info_view_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShareSheetDialog();
            }
        });
        mPlayIv = (ImageView) findViewById(R.id.works_info_play_iv);
        mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is logged only for a positive record id, whether the tap starts
                // or pauses playback.
                if (mWorksItem != null && mWorksItem.recordid > 0) {
                    if (isNeedShare) {
                        AnalysisBehaviorPointRecoder.recording_read_share_audio_click(getAnalyJsonText());
                    } else {
                        AnalysisBehaviorPointRecoder.recording_read_detail_audio_click(getAnalyJsonText());
                    }
                }

                // bplaying is this screen's own view of the player; starting sets the
                // ic_works_play icon and pausing sets ic_works_pause, and onPlaybackStatusChanged
                // can reset it to false.
                if (!bplaying) {
                    bplaying = true;
                    mPlayIv.setImageResource(R.drawable.ic_works_play);
                    // A player paused on this work is resumed so it keeps its position. Otherwise a
                    // new play starts from mRecordVoiceUrl, which stays null until the detail
                    // response arrives.
                    if (RecordPlayServiceUtil.isPaused() && TextUtils.equals(mRecordVoiceUrl, RecordPlayServiceUtil.getPlayUrl())) {
                        RecordPlayServiceUtil.reStart();
                    } else {
                        RecordPlayServiceUtil.play(getApplicationContext(), mRecordVoiceUrl, msgRecordId, WorksDetailInfoActivity.this);
                    }
                } else {
                    bplaying = false;
                    mPlayIv.setImageResource(R.drawable.ic_works_pause);
                    RecordPlayServiceUtil.pausePlay2(getApplicationContext());
                }
            }
        });
        sdv_head_portrait_second = (SimpleDraweeView) findViewById(R.id.sdv_head_portrait_second);
        sdv_head_portrait = (SimpleDraweeView) findViewById(R.id.sdv_head_portrait);
        mNickTv = (TextView) findViewById(R.id.works_info_nickname_tv);
        mRankTv = (TextView) findViewById(R.id.works_info_rank_tv);
        mShareBtn = (TextView) findViewById(R.id.works_info_share_btn);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popShareSheetDialog();
            }
        });
        LinearLayout mLikeLayout = (LinearLayout) findViewById(R.id.works_info_like_layout);
        if (isNeedShare) {
            mShareBtn.setVisibility(View.VISIBLE);
            mLikeLayout.setVisibility(View.GONE);
        } else {
            mShareBtn.setVisibility(View.GONE);
            mLikeLayout.setVisibility(View.VISIBLE);
        }

        mZanLayout = (LinearLayout) findViewById(R.id.works_info_zan_view);
        mZanIcon = (TextView) findViewById(R.id.works_info_zan_icon);
        // A tap while isLiked only shows a toast, so this path never asks to unlike; the direction
        // actually applied comes from the server's likesstatus in the reply.
        mZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiked) {
                    ToastUtil.showMessage("你已赞过");
                } else {
                    likeOperate();
                }
            }
        });

        mLikedCountTv = (TextView) findViewById(R.id.works_info_liked_count_tv);
        mLikedAdapter = new WorksInfoLikedAdapter();
        mLikedGridRecyclerview = (RecyclerView) findViewById(R.id.works_info_recyclerview);
        // Starts at 7 columns; the detail reply narrows it when fewer than 7 people have liked.
        resetGirdRecycle(7);
        mLikedGridRecyclerview.setAdapter(mLikedAdapter);
    }

    /**
     * Uses org.json, where putting a null value removes the key, so "story-name" is absent until
     * the detail reply has set mShareTitle.
     */
    private String getAnalyJsonText() {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("record-id", mWorksItem.recordid);
            object.put("story-name", mShareTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Set from the detail reply's userinfo and from each like reply; it gates the like tap.
     */
    boolean isLiked = false;

    private void likeOperate() {
        if (mWorksItem == null)
            return;
        // The like area is made unclickable for the whole request to stop repeat taps; it is
        // re-enabled in the success branch and in onError.
        mZanLayout.setClickable(false);
        HttpRequestHelper.worksLikeControl(mWorksItem.recordid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String s, int i) {
                WorksLikeBean data = WorksLikeBean.parse(s);
                if (data != null && data.result != null && data.errcode == 0) {
                    MasterUser user = DiantiApplication.getMasterUser();
                    // Empty defaults let the equals check below run when no user is logged in;
                    // then no list entry matches.
                    String selfUserid = "", selfHeadUrl = "";
                    if (user != null) {
                        selfUserid = user.getUserid();
                        selfHeadUrl = user.getHeadimgurl();
                    }
                    List<WorksUserInfo> likeList = mLikedAdapter.getData();
                    // likesstatus 0 means the work is now not liked: the total drops by one and
                    // the user's own entry leaves the grid.
                    if (data.result.likesstatus == 0) {
                        AnalysisBehaviorPointRecoder.recording_read_detail_nolike(getAnalyJsonText());
                        mLikesTotal--;
                        isLiked = false;
                        mZanIcon.setText(R.string.iconfont_dislike);
                        mZanIcon.setTextColor(Color.parseColor("#ff7f00"));
                        int foundindex = 0;
                        boolean bfound = false;
                        // Finds the user's own entry. If none matches, index 0 is removed instead.
                        // For example, [A, self, B] loses self at index 1, [A, B] loses A, and an
                        // empty list is left alone by the size check.
                        for (foundindex = 0; foundindex < likeList.size(); foundindex++) {
                            if (selfUserid.equals(likeList.get(foundindex).userid)) {
                                bfound = true;
                                break;
                            }
                        }
                        if (!bfound) {
                            foundindex = 0;
                        }
                        if (likeList.size() > foundindex) {
                            likeList.remove(foundindex);
                        }
                    } else {
                        AnalysisBehaviorPointRecoder.recording_read_detail_like(getAnalyJsonText());
                        mLikesTotal++;
                        isLiked = true;
                        mZanIcon.setText(R.string.iconfont_like);
                        mZanIcon.setTextColor(Color.parseColor("#ff7f00"));
                        WorksUserInfo tmpInfo = new WorksUserInfo();
                        tmpInfo.userid = selfUserid;
                        tmpInfo.headimgurl = selfHeadUrl;
                        // The user's own entry goes to the front so the newest like shows first.
                        likeList.add(0, tmpInfo);
                    }
                    // Columns follow the list: 3 likers give 3 columns, and reaching 7 after a
                    // narrower grid restores 7. A list of 0 is ignored by resetGirdRecycle, so the
                    // grid keeps its previous column count.
                    if (likeList.size() < 7) {
                        resetGirdRecycle(likeList.size());
                    } else if (isLessSeven) {
                        resetGirdRecycle(7);
                    }
                    if (mLikesTotal > 0) {
                        mLikedCountTv.setText(mLikesTotal + "人点赞");
                    } else {
                        mLikedCountTv.setText("快给" + mRecordNickName + "点赞");
                    }
                    // Posts "recordid,total" on the bus, for example "42,5", so other screens can
                    // update their count for this record.
                    BusProvider.getInstance().post(new NotifyChangeWithParamEvent(mWorksItem.recordid + "," + mLikesTotal));
                    mLikedAdapter.notifyDataSetChanged();
                    mZanLayout.setClickable(true);
                    // Runs after every successful reply, unlike as well as like.
                    sendAppMsg();
                }
                return data;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtil.showMessage("点赞失败");
                mZanLayout.setClickable(true);
            }
        });
    }

    /**
     * Builds the thumbs-up message from fields the detail reply filled: receiver msgRecordUserid,
     * content msgRecordId, body the share title and image the share icon. It does nothing without
     * a logged-in user. Errors are ignored and success is only logged.
     */
    private void sendAppMsg() {
        MasterUser user = DiantiApplication.getMasterUser();
        if (user == null) {
            return;
        }
        if (user.getUserid().equals(msgRecordUserid)) {//给自己的作品点赞时不发送站内信
            return;
        }
        SendMsgData data = new SendMsgData();
        data.receiverid = msgRecordUserid;
        data.contentid = msgRecordId;
        data.msgbody = mShareTitle;
        data.msgimg = mShareIconUrl;
        data.contenttype = 1;
        HttpRequestHelper.sendThumbsupMsg(data, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String s, int i) {
                PublicUseBean data = PublicUseBean.parse(s);
                if (data != null && data.errcode == 0) {
                    Log.e("WorksDetail", "发送作品点赞的站内信成功");
                }
                return data;
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }
        });
    }

    /**
     * Accepts 1 to 7 columns and ignores anything else. Each accepted call installs a new vertical
     * GridLayoutManager and records in isLessSeven whether the grid is narrower than 7.
     */
    private void resetGirdRecycle(int mSpanCount) {
        if (mSpanCount <= 0 || mSpanCount > 7) {
            return;
        }
        if (mSpanCount < 7) {
            isLessSeven = true;
        } else {
            isLessSeven = false;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(WorksDetailInfoActivity.this, mSpanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mLikedGridRecyclerview.setLayoutManager(gridLayoutManager);
    }

    private void getWorksInfoData() {
        if (mWorksItem == null)
            return;
        // The reply is handled in independent blocks (userinfo, bandu, record, likeslist), each
        // skipped when its part is null, so a partial reply still fills whatever it carries.
        HttpRequestHelper.getWorksInfoDetails(mWorksItem.recordid, new StringCallbackRequestCall() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                ToastUtil.showMessage("获取作品信息失败");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String s, int i) {
                WorksDetailInfoBean data = WorksDetailInfoBean.parse(s);
                if (data != null && data.result != null && data.errcode == 0) {
                    WorksUserInfo userinfo = data.result.userinfo;
                    if (userinfo != null) {
                        // likesstatus 1 marks the work as already liked by this user; any other
                        // value shows the not-liked icon.
                        if (userinfo.likesstatus == 1) {
                            isLiked = true;
                            mZanIcon.setText(R.string.iconfont_like);
                            mZanIcon.setTextColor(Color.parseColor("#ff7f00"));
                        } else {
                            isLiked = false;
                            mZanIcon.setText(R.string.iconfont_dislike);
                            mZanIcon.setTextColor(Color.parseColor("#ff7f00"));
                        }

                    }
                    WorksBanduData banduinfo = data.result.bandu;
                    if (banduinfo != null) {
                        midTextview.setText(banduinfo.name);
                        mShareTitle = banduinfo.name;
                        if (!TextUtils.isEmpty(banduinfo.iconurl)) {
                            mShareIconUrl = banduinfo.iconurl;
                        }
                        if (!TextUtils.isEmpty(banduinfo.detailsimgurl)) {
                            topView.setImageURI(Uri.parse(banduinfo.detailsimgurl));
                        }
                        // For voice types other than 3 the second portrait shows the book author's
                        // head; type 3 fills it from the second recorder instead.
                        if (data.result != null && data.result.record != null) {
                            if (data.result.record.voicetype != 3) {
                                if (!TextUtils.isEmpty(banduinfo.authorheadimgurl)) {
                                    sdv_head_portrait_second.setImageURI(Uri.parse(banduinfo.authorheadimgurl));
                                }
                            }
                        }
                    }
                    WorksRecordData recordinfo = data.result.record;
                    if (recordinfo != null) {
                        msgRecordId = recordinfo.recordid;
                        msgRecordUserid = recordinfo.userid;
                        mRecordVoiceUrl = recordinfo.voiceurl;
                        mLikesTotal = recordinfo.likestotal;
                        mRecordNickName = recordinfo.nickname;
                        if (mLikesTotal > 0) {
                            mLikedCountTv.setText(recordinfo.likestotal + "人点赞");
                        } else {
                            mLikedCountTv.setText("快给" + mRecordNickName + "点赞");
                        }
                        if (!TextUtils.isEmpty(recordinfo.headimgurl)) {
                            sdv_head_portrait.setImageURI(Uri.parse(recordinfo.headimgurl));
                        }
                        mNickTv.setText(mRecordNickName + "和点题搭档录音");
                        // The share text is built from banduinfo.name. A record without bandu data
                        // leaves it unset.
                        if (banduinfo != null) {
                            // For example, nickname A, name B and ranking 80 give
                            // "A和点题一起读《B》，超过全国80%小朋友！你也来试试？".
                            mShareContent = recordinfo.nickname + "和点题一起读《" + banduinfo.name + "》，超过全国" + recordinfo.ranking + "%小朋友！你也来试试？";
                        }
                        // Voice type 3 has a second recorder. Its head fills the second portrait,
                        // and a non-empty nickname2 replaces both the nickname label and the share
                        // text with the two-person form; an empty nickname2 keeps the
                        // single-person text.
                        if (recordinfo.voicetype == 3) {
                            if (!TextUtils.isEmpty(recordinfo.headimgurl2)) {
                                sdv_head_portrait_second.setImageURI(Uri.parse(recordinfo.headimgurl2));
                            }
                            if (!TextUtils.isEmpty(recordinfo.nickname2)) {
                                mNickTv.setText(mRecordNickName + "和" + recordinfo.nickname2 + "搭档录音");
                                if (banduinfo != null && banduinfo.name != null) {
                                    mShareContent = recordinfo.nickname + "和" + recordinfo.nickname2 + "一起读《" + banduinfo.name + "》，超过全国" + recordinfo.ranking + "%小朋友！你也来试试？";
                                }
                            }

                        }
                        // The rank string is formatted with the score and the ranking with "%"
                        // appended, so ranking 80 shows as "80%".
                        mRankTv.setText(getString(R.string.works_info_rank_text, recordinfo.score, recordinfo.ranking + "%"));
                    }

                    // A null or empty list leaves the adapter untouched. With 7 or more entries
                    // the grid keeps its current columns, which is 7 from initView.
                    List<WorksUserInfo> likeslist = data.result.likeslist;
                    if (likeslist != null && !likeslist.isEmpty()) {
                        if (likeslist.size() < 7) {
                            resetGirdRecycle(likeslist.size());
                        }
                        mLikedAdapter.setNewData(likeslist);
                    }
                }
                return data;
            }
        });
    }

    /**
     * 展示分享
     */
    private void popShareSheetDialog() {
        // Logs the share-click event for the current mode, then builds a fresh bottom sheet on
        // every call. It is stored in mShareDialog so shareSuccess and shareFailed can dismiss it.
        // One listener serves all three views and dispatches by view id.
        if (isNeedShare) {
            AnalysisBehaviorPointRecoder.recording_read_share_record_share(getAnalyJsonText());
        } else {
            AnalysisBehaviorPointRecoder.recording_read_detail_record_share(getAnalyJsonText());
        }
        ViewHolder viewHolder = new ViewHolder(R.layout.works_info_dialog_share);
        mShareDialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.BOTTOM)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.works_info_share_friend_layout:
                        dialogWeixinhaoyou();
                        break;
                    case R.id.works_info_share_circle_layout:
                        dialogPengyouquan();
                        break;
                    case R.id.works_share_tv_cancel:
                        if (mShareDialog != null && mShareDialog.isShowing()) {
                            mShareDialog.dismiss();
                        }
                        break;
                }
            }
        };
        View vfriend = mShareDialog.findViewById(R.id.works_info_share_friend_layout);
        vfriend.setOnClickListener(listener);
        View vcircle = mShareDialog.findViewById(R.id.works_info_share_circle_layout);
        vcircle.setOnClickListener(listener);
        View vcancal = mShareDialog.findViewById(R.id.works_share_tv_cancel);
        vcancal.setOnClickListener(listener);
        mShareDialog.show();
    }

    protected void dialogWeixinhaoyou() {
        // Shares only when the WeChat client is installed; otherwise a toast asks the user to
        // install it.
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    protected void dialogPengyouquan() {
        if (DeviceUtils.isWeixinAvilible()) {
            doshare(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            ToastUtil.showMessage("请安装微信客户端");
        }
    }

    private void doshare(SHARE_MEDIA shareMedia) {
        // Needs a positive record id plus the title and content from the detail reply; before that
        // reply it returns without any message.
        if (mWorksItem == null || mWorksItem.recordid <= 0) {
            return;
        }
        if (TextUtils.isEmpty(mShareTitle) || TextUtils.isEmpty(mShareContent)) {
            return;
        }
        String userid = "";
        MasterUser user = DiantiApplication.getMasterUser();
        if (user != null) {
            userid = user.getUserid();
        }
        // Appends type, record id and referrer to the H5 base URL, for example
        // "?type=bd&rid=42&referid=u1". Without a logged-in user referid is left empty.
        String requestH5Url = HttpRequestHelper.getH5ShareRequestUrl() + "?type=bd&rid=" + mWorksItem.recordid + "&referid=" + userid;
        getShareShortUrl(shareMedia, requestH5Url);
    }

    private void getShareShortUrl(SHARE_MEDIA shareMedia, final String originurl) {
        if (TextUtils.isEmpty(originurl)) {
            ToastUtil.showMessage("没有分享链接");
            return;
        }
        // Offline, the long URL is shared at once. Online, the short-link service is asked first,
        // and its error or an empty short URL falls back to the long URL. A reply with nonzero
        // errcode or no result starts no share.
        if (!CommonUtils.isNetworkAvailable()) {
            shareRealMethod(shareMedia, originurl);
            return;
        }
        HttpRequestHelper.getShortShareUrl(originurl, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String s, int i) {
                ShareShortBean data = ShareShortBean.parse(s);
                if (data != null && data.errcode == 0) {
                    if (data.result != null) {
                        Log.e("WorksDetail", "worksdetail share url=" + data.result.shorturl);
                        if (TextUtils.isEmpty(data.result.shorturl)) {
                            shareRealMethod(shareMedia, originurl);
                        } else {
                            shareRealMethod(shareMedia, data.result.shorturl);
                        }
                    }

                }
                return data;
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                super.onError(call, e, i);
                shareRealMethod(shareMedia, originurl);
            }
        });
    }

    private void shareRealMethod(SHARE_MEDIA shareMedia, String originurl) {
        // The share library reports back here. A finished share runs shareSuccess, a cancel runs
        // shareFailed (dismiss plus failure toast), and errors and start are ignored.
        UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                shareSuccess(share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                shareFailed(share_media);
            }

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }
        };
        // Uses the book icon when the detail reply gave one, else the app's launch drawable.
        UMImage imageinfo = TextUtils.isEmpty(mShareIconUrl) ? new UMImage(this, R.drawable.launch_icon) : new UMImage(this, mShareIconUrl);
        UMWeb webinfo = new UMWeb(originurl);
        String sharetitle = mShareContent;
        // For WEIXIN_CIRCLE both title and description are the share sentence; for other platforms
        // the title is the book name and the description is the sentence.
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            webinfo.setTitle(mShareContent);
            webinfo.setDescription(mShareContent);
        } else {
            webinfo.setTitle(mShareTitle);
            webinfo.setDescription(mShareContent);
        }
        // Only changes the text for SINA; the dialog here passes only WEIXIN or WEIXIN_CIRCLE.
        if (shareMedia == SHARE_MEDIA.SINA) {
            sharetitle = "#点题云课堂#" + mShareContent + "(分享自@点题云课堂)";
        }

        webinfo.setThumb(imageinfo);
        new ShareAction(this).setPlatform(shareMedia)
                .setCallback(shareListener)
                .withText(sharetitle)
                .withMedia(webinfo)
                .share();
    }

    private void shareFailed(SHARE_MEDIA share_media) {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        ToastUtil.showMessage("分享失败");
    }

    /**
     * Dismisses the sheet, then logs success with a platform label for WeChat friends or circle;
     * other platforms give an empty label. Share mode logs bandu-id and voice-type only when both
     * are nonzero; detail mode logs the story name.
     */
    private void shareSuccess(SHARE_MEDIA share_media) {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        ToastUtil.showMessage("分享成功");
        String shareTo = "";
        switch (share_media) {
            case WEIXIN:
                shareTo = "微信朋友";
                break;
            case WEIXIN_CIRCLE:
                shareTo = "微信朋友圈";
                break;
            default:
                break;
        }
        if (isNeedShare) {
            if (mWorksItem != null && mWorksItem.banduid != 0 && mWorksItem.voicetype != 0) {
                org.json.JSONObject object = new org.json.JSONObject();
                try {
                    object.put("bandu-id", mWorksItem.banduid);
                    object.put("voice-type", mWorksItem.voicetype);
                    object.put("share-to", shareTo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalysisBehaviorPointRecoder.recording_read_share_record_share_success(object.toString());
            }
        } else {
            JSONObject object = new JSONObject();
            object.put("story-name", mShareTitle);
            object.put("share-to", shareTo);
            AnalysisBehaviorPointRecoder.recording_read_detail_record_share_success(object.toString());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_works_detailinfo_layout;
    }


    @Override
    public String getTitleName() {
        return "作品详情页";
    }


    boolean bEXPANDED = true;

    private boolean isNeedShare = false;

    /**
     * Writes the extras read in initView(Bundle) under the same keys; the work item must be
     * Serializable, since it is read back with getSerializable.
     */
    public static void startActivity(Context context, WorksItemData worksItem, boolean isShare) {
        Intent intent = new Intent(context, WorksDetailInfoActivity.class);
        intent.putExtra(KET_IS_NEED_SHARE, isShare);
        intent.putExtra(KEY_WORKS_DATA, worksItem);
        context.startActivity(intent);
    }

    /**
     * Local play state toggled by the play button; onPlaybackStatusChanged sets it back to false.
     */
    private boolean bplaying = false;

    /**
     * Blocking centred dialog that cannot be cancelled outside its buttons. Confirm only dismisses
     * it. Cancel also clears isNeedShare before onBackPressed, so onDestroy then logs the detail
     * back event instead of the share back event.
     */
    private void showShareTipDialog() {
        ViewHolder viewHolder = new ViewHolder(R.layout.works_share_tip_layout);
        final DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(viewHolder)
                .setContentBackgroundResource(R.drawable.alert_diolag_bg_shape)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER)
                .setOnDismissListener(null)
                .setOnCancelListener(null)
                .setExpanded(false)
                .setCancelable(false)
                .create();
        View confirmBtn = dialog.findViewById(R.id.works_back_confirm);
        View cancleBtn = dialog.findViewById(R.id.works_back_cancel);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                isNeedShare = false;
                onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The back event matches the mode. The callback is removed and the service unbound only
        // while the service reports playing.
        if (isNeedShare) {
            AnalysisBehaviorPointRecoder.recording_read_share_back();
        } else {
            AnalysisBehaviorPointRecoder.recording_read_detail_back();
        }
        if (RecordPlayServiceUtil.isPlaying()) {
            RecordPlayServiceUtil.removePlayingCallBack(this);
            RecordPlayServiceUtil.unbindRecordPlayService(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    /**
     * Extra keys shared by startActivity and initView(Bundle).
     */
    private static final String KET_IS_NEED_SHARE = "key_is_need_share";
    private static final String KEY_WORKS_DATA = "key_works_data";

    @Override
    protected String getUmPageName() {
        return "作品详情页";
    }


    /**
     * Status 1 is the only value acted on: it marks playback stopped and shows the pause icon, so
     * the next tap goes through the start or resume branch.
     */
    @Override
    public void onPlaybackStatusChanged(String url, int type, int status) {
        if (status == 1) {
            bplaying = false;
            mPlayIv.setImageResource(R.drawable.ic_works_pause);
        }
    }

    @Override
    public void onPlayBegin(String url, int type) {
    }

    @Override
    public void onProgress(String url, int type, long totaltime, long curTime) {
    }

    @Override
    public void onCompletion(String url, int type, String reason) {
    }

    @Override
    public void onError(String url, int type, String reason) {
    }

    @Override
    public void onPlayOver() {
    }


}
