/*
 * Binds activity-feed MessageBean entries for works, comments and replies into rows, and routes
 * taps to the works detail page or the comment list. convert picks the visible sub-layouts by
 * contenttype. Type 1 shows a works thumbnail and text, type 2 shows comment text or a voice icon,
 * and type 3 adds a reply title above the comment. Each tap records an analytics event. Unless the
 * type is 7, the tap then asks the server through checkMsgJump whether the target may be opened:
 * approval runs jumpMstItem, and a refusal shows the server's msg as a toast.
 */
package com.telrolin.dtstory.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.MessageBean;
import com.telrolin.dtstory.bean.MessageCheckJumpData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.pages.simple.StoryCommentListActivity;
import com.telrolin.dtstory.pages.simple.WorksDetailInfoActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class MyMessageDynamicAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    /**
     * Like the other message adapter, these view fields are rebound on each convert call and only
     * describe the row being bound.
     */
    private View mMessageLayout;
    private View mWorksLayout;
    private ImageView mZanIv;
    private SimpleDraweeView seed_icon;
    private SimpleDraweeView mWorksIv;
    private TextView tv_nickname, mWorksTv;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;
    private ImageView mMsgVoiceIv;

    public MyMessageDynamicAdapter() {
        // Starts with no data and inflates rows from the dynamic-message layout.
        super(R.layout.item_message_dynamic_content, null);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageBean item) {
        seed_icon = (SimpleDraweeView) helper.getView(R.id.seed_icon);
        tv_nickname = (TextView) helper.getView(R.id.tv_nickname);
        tv_time = (TextView) helper.getView(R.id.st_subtitle);
        tv_title = (TextView) helper.getView(R.id.item_msg_dynamic_title_tv);
        mZanIv = (ImageView) helper.getView(R.id.item_msg_dynamic_zan_iv);
        mMessageLayout = helper.getView(R.id.item_msg_dynamic_content_layout);
        tv_content = (TextView) helper.getView(R.id.item_msg_dynamic_content_tv);
        mMsgVoiceIv = (ImageView) helper.getView(R.id.item_msg_dynamic_voice_v);
        mWorksLayout = helper.getView(R.id.item_msg_dynamic_works_layout);
        mWorksIv = (SimpleDraweeView) helper.getView(R.id.item_msg_dynamic_works_iv);
        mWorksTv = (TextView) helper.getView(R.id.item_msg_dynamic_works_tv);

        tv_nickname.setText(item.sendernickname);
        String sendtimeStr = item.sendtime;

        // Prefers sendtime and falls back to createtime; either is read as epoch milliseconds
        // before formatting.
        long sendTime = Long.parseLong(TextUtils.isEmpty(sendtimeStr) ? (item.createtime) : sendtimeStr);
        String commonTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sendTime));
        tv_time.setText(CommonUtils.getCommonItemTime(commonTime));
        // Each handled case sets the visibility of the title, the like icon and both sub-layouts,
        // so a reused row does not keep the layout of another type.
        switch (item.contenttype) {
            //作品
            case 1:
                tv_title.setVisibility(View.GONE);
                mMessageLayout.setVisibility(View.GONE);
                mZanIv.setVisibility(View.VISIBLE);
                mWorksLayout.setVisibility(View.VISIBLE);
                // The works thumbnail is set only for a non-empty URL.
                if (!TextUtils.isEmpty(item.msgimg)) {
                    mWorksIv.setImageURI(Uri.parse(item.msgimg));
                }
                mWorksTv.setText(item.msgbody);
                break;
            //评论
            case 2:
                tv_title.setVisibility(View.GONE);
                mWorksLayout.setVisibility(View.GONE);
                mMessageLayout.setVisibility(View.VISIBLE);
                mZanIv.setVisibility(View.VISIBLE);
                // Commenttype 1 shows the text; any other value hides the text and shows the voice
                // icon.
                if (item.commenttype == 1) {
                    mMsgVoiceIv.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(item.msgbody);
                } else {
                    tv_content.setVisibility(View.GONE);
                    mMsgVoiceIv.setVisibility(View.VISIBLE);
                }
                break;
            //回复
            case 3:
                mZanIv.setVisibility(View.GONE);
                mWorksLayout.setVisibility(View.GONE);
                mMessageLayout.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                // Replies show a fixed "回复我: " prefix followed by msgtitle.
                tv_title.setText("回复我: " + item.msgtitle);
                if (item.commenttype == 1) {
                    mMsgVoiceIv.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(item.msgbody);
                } else {
                    tv_content.setVisibility(View.GONE);
                    mMsgVoiceIv.setVisibility(View.VISIBLE);
                }
                break;
        }
        if (!TextUtils.isEmpty(item.senderheadicon)) {//发件人的头像
            seed_icon.setImageURI(Uri.parse(item.senderheadicon));
        }
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is recorded before the null and type-7 checks, so even
                // ignored taps are counted.
                AnalysisBehaviorPointRecoder.message_list_view_message("动态");
                MessageBean messageBean = (MessageBean) view.getTag();
                if (messageBean == null) {
                    return;
                }
                // Type 7 taps open nothing and make no server request.
                if (messageBean.contenttype == 7) {
                    return;
                }
                checkJump(messageBean);
            }
        });

    }

    /**
     * Sends the content and contenttype to the server, and opens a target only from inside the
     * successful response.
     */
    private void checkJump(final MessageBean message) {
        if (message == null) {
            return;
        }
        HttpRequestHelper.checkMsgJump(message.content, message.contenttype + "", new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call, String responseData, int messageId) {
                MessageCheckJumpData messageCheckJump = MessageCheckJumpData.parse(responseData);
                // A missing response, a non-zero errcode or a null result ends the tap with
                // nothing shown.
                if (messageCheckJump == null || messageCheckJump.errcode != 0 || messageCheckJump.result == null) {
                    return messageCheckJump;
                }

                // The nested result's jump flag decides between opening the target and showing its
                // msg as a toast.
                if (((MessageCheckJumpData) messageCheckJump.result).jump) {
                    jumpMstItem(message);
                } else {
                    ToastUtil.showMessage(((MessageCheckJumpData) messageCheckJump.result).msg);
                }
                return messageCheckJump;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Type 1 parses content as a works record id, and types 2 and 3 pass content to the comment
     * list. Any other type opens nothing.
     */
    private void jumpMstItem(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        switch (messageBean.contenttype) {
            case 1:
                WorksItemData worksItemData = new WorksItemData();
                // Only recordid is set on the new WorksItemData; the detail page is opened with
                // false as its extra flag.
                worksItemData.recordid = Integer.parseInt(messageBean.content);
                WorksDetailInfoActivity.startActivity(mContext,worksItemData,false);
                break;
            case 2:
            case 3:
                Intent intent = new Intent(mContext, StoryCommentListActivity.class);
                // The comment id is passed as the raw content string, not parsed to a number as in
                // the works case.
                intent.putExtra("comment_id",messageBean.content);
                mContext.startActivity(intent);
                break;
        }

    }
}
