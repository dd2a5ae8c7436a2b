/*
 * Binds notification MessageBean entries into rows with the sender's nickname and avatar, a
 * formatted time, optional body text and an optional image, and routes taps on those rows.
 * Contenttype 7 is ignored. Other taps record an analytics event. Type 6 then opens a web page,
 * type 10 opens nothing, and any other type asks the server through checkMsgJump whether its
 * target may be opened. On approval jumpMstItem builds a bean from the message's content and
 * msgtitle and opens the story, album or product screen; otherwise the server's msg appears as a
 * toast.
 */
package com.telrolin.dtstory.adapter.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.MessageBean;
import com.telrolin.dtstory.bean.MessageCheckJumpData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.pages.web.CommonWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.request.RequestCall;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class MyMessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    /**
     * These view fields are reassigned on every convert call, so they always point at the row
     * being bound and are only read inside convert.
     */
    private SimpleDraweeView seed_icon;
    private SimpleDraweeView icon_image;
    private TextView tv_nickname;
    private TextView tv_time;
    private TextView tv_content;

    public MyMessageAdapter() {
        // Starts with no data; rows are inflated from the notification item layout.
        super(R.layout.new_item_message_content, null);
    }

    /**
     * Exposes the base adapter's mContext so the click handling can start activities.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MessageBean item) {
        seed_icon = (SimpleDraweeView) helper.getView(R.id.seed_icon);
        icon_image = (SimpleDraweeView) helper.getView(R.id.icon_image);
        tv_nickname = (TextView) helper.getView(R.id.tv_nickname);
        tv_time = (TextView) helper.getView(R.id.st_subtitle);
        tv_content = (TextView) helper.getView(R.id.tv_content);

        tv_nickname.setText(item.sendernickname);
        String sendtimeStr = item.sendtime;

        // Uses sendtime when present and createtime otherwise. The value is parsed as epoch
        // milliseconds, because Date(long) takes milliseconds.
        long sendTime = Long.parseLong(TextUtils.isEmpty(sendtimeStr) ? (item.createtime) : sendtimeStr);
        // Formats the time as, for example, "2020-01-05 14:30", which CommonUtils then turns into
        // the display text.
        String commonTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sendTime));
        tv_time.setText(CommonUtils.getCommonItemTime(commonTime));

        if (TextUtils.isEmpty(item.msgbody)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(item.msgbody);
        }
        if (!TextUtils.isEmpty(item.msgimg)) {//通知消息的图片
            icon_image.setVisibility(View.VISIBLE);
            icon_image.setImageURI(Uri.parse(item.msgimg));
        } else {
            icon_image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.senderheadicon)) {//发件人的头像
            seed_icon.setImageURI(Uri.parse(item.senderheadicon));
        }

        // The click listener reads the message from this tag rather than from the captured item.
        helper.itemView.setTag(item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageBean messageBean = (MessageBean) view.getTag();
                if (messageBean == null) {
                    return;
                }
                // Type 7 rows return before the analytics event is recorded.
                if (messageBean.contenttype == 7) {
                    return;
                }
                AnalysisBehaviorPointRecoder.message_list_view_message("通知");
                switch (messageBean.contenttype) {
                    case 6:
                        CommonWebviewActivity.startActivity(getContext(), messageBean.msgtitle, messageBean.content);
                        break;
                    // Type 10 stops here whether or not content is empty, so it never opens a
                    // screen.
                    case 10:
                        if (TextUtils.isEmpty(messageBean.content)) {
                            return;
                        }
                        break;
                    default:
                        checkJump(messageBean);
                        break;
                }

            }
        });

    }

    /**
     * Sends the message content and its contenttype as a string, and runs the navigation inside
     * the response callback.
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

                // The result field holds a nested MessageCheckJumpData whose jump flag decides
                // between opening the target and showing its msg.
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
     * Each case reads content as a number: a story id for 4, an album id for 5 and a product id
     * for 8. Any other contenttype opens nothing.
     */
    private void jumpMstItem(MessageBean messageBean) {
        if (messageBean == null) {
            return;
        }
        switch (messageBean.contenttype) {
            case 4:
                int mMsgContent = Integer.parseInt(messageBean.content);
                // A story id of zero or less is ignored.
                if (mMsgContent <= 0) {
                    return;
                }
                CommonNetRepUtil.getGlobalStoryInfo(mMsgContent);
                break;
            case 5:
                AblumBean ablum = new AblumBean();
                ablum.setAblumname(messageBean.msgtitle);
                ablum.setAblumid(Integer.parseInt(messageBean.content));
                SystemAblumListActivity.startActivity(getContext(), ablum);
                break;
            case 8:
                // Maps contentsecondtype to a product content type and uses 1 when nothing
                // matches. For example, "product_mmwk" gives 4 and "product_yearpackage" gives 3.
                int contenttype = 1;
                if (messageBean.contentsecondtype.equals("product_story")) {
                    contenttype = 2;
                } else if (messageBean.contentsecondtype.equals("product_ablum")) {
                    contenttype = 1;
                } else if (messageBean.contentsecondtype.equals("product_mmwk")) {
                    contenttype = 4;
                } else if (messageBean.contentsecondtype.equals("product_yearpackage")) {
                    contenttype = 3;
                } else if (messageBean.contentsecondtype.equals("product_mmwk_ablum")) {
                    contenttype = 7;
                }
                CommonProductsBean product = new CommonProductsBean();
                product.setProductid(Integer.parseInt(messageBean.content));
                product.setProductname(messageBean.msgtitle);
                product.setContenttype(contenttype);
                // The product detail page is told the tap came from "message-list".
                VipProductDetailActivity.startActivity(getContext(), product, null, "message-list");
                break;
        }

    }

}
