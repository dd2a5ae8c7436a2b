/*
 * Shows the replies under one parent comment: each row becomes a single text line, "replier 回复
 * original author: comment", with the nicknames as colored spans. Tapping a row builds a new
 * CommentMsgItem that describes a reply to that row's author, flagged for deletion when the tapped
 * reply is the current user's own. It is posted as a CommentReplyEvent together with mParentIndex,
 * so subscribers know which parent comment it belongs to. Rows only appear after setListData has
 * been called.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.CommentMsgItem;
import com.telrolin.dtstory.bean.MasterUser;
import com.telrolin.dtstory.event.CommentReplyEvent;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.spannable.CircleMovementMethod;
import com.telrolin.dtstory.utils.spannable.SpannableClickable;

import java.util.List;

public class CommentMsgAdapter extends RecyclerView.Adapter<CommentMsgAdapter.MyMsgViewHolder> {
    private Context mContext;
    private List<CommentMsgItem> mListData;
    /**
     * Position of the parent comment in the outer list; it is sent unchanged in every reply event.
     */
    private int mParentIndex;

    public CommentMsgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference and redraws every row; later changes to that list show
     * up on the next bind.
     */
    public void setListData(int parentIndex, List<CommentMsgItem> listData) {
        this.mParentIndex = parentIndex;
        this.mListData = listData;
        notifyDataSetChanged();
    }

    public List<CommentMsgItem> getListData() {
        return this.mListData;
    }

    @Override
    public MyMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_msg,parent,false);
        return new MyMsgViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyMsgViewHolder holder, int position) {
        // Guards against a bind before setListData; getItemCount returns 0 in that case, so this
        // is a backstop.
        if (null == mListData || mListData.isEmpty()) return;
        CommentMsgItem item = mListData.get(position);
        if (item == null) return;
        holder.itemView.setTag(item);
        // A new movement method is made on every bind; its two colors are the same value.
        CircleMovementMethod circleMovementMethod = new CircleMovementMethod(Color.parseColor("#dddddd"), Color.parseColor("#dddddd"));//设置circle改变颜色，和点击颜色

        String replynickname = item.replynickname;
        String originnickname = item.originnickname;
        SpannableStringBuilder builder=new SpannableStringBuilder();
        SpannableString replyNickName=setClickableSpan(replynickname,item.replyuserid+"");
        builder.append(replyNickName);
        // The "回复" segment appears only when there is an original author, e.g. "A 回复 B: hi" versus
        // "A: hi"; an empty comment still leaves the ": " separator.
        if(!TextUtils.isEmpty(originnickname)){
            builder.append(" 回复 ");
            SpannableString originUserName = setClickableSpan(originnickname, item.originuserid + "");
            builder.append(originUserName);
        }
        builder.append(": ");
        String comment = item.comment;
        if(!TextUtils.isEmpty(comment)){
            builder.append(comment);
        }
        holder.msgTv.setText(builder);
        holder.msgTv.setMovementMethod(circleMovementMethod);

    }

    @NonNull
    private SpannableString setClickableSpan(String content, final String token) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new SpannableClickable(Color.parseColor("#8290AF")) {
            @Override
            public void onClick(View widget) {
            }
        }, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemCount() {
        if (null == mListData || mListData.isEmpty()) return 0;
        return mListData.size();
    }


    /**
     * The click listener is set once per holder and reads the bean from the row's tag, so a
     * recycled holder always acts on the item it is currently showing.
     */
    class MyMsgViewHolder extends RecyclerView.ViewHolder {

        private TextView msgTv;

        public MyMsgViewHolder(View itemView) {
            super(itemView);
            msgTv = (TextView) itemView.findViewById(R.id.item_comment_msg_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the application context for the login screen because the holder has no
                    // activity reference.
                    if (!DiantiApplication.isLogined()) {
                        LoginChooseActivity.startActivity(DiantiApplication.context);
                        return;
                    }
                    MasterUser masterUser = DiantiApplication.getMasterUser();
                    CommentMsgItem tag = (CommentMsgItem) v.getTag();
                    if(tag == null){
                        return;
                    }
                    // The stored user id must be numeric; anything else makes parseLong throw.
                    long myUserId = Long.parseLong(masterUser.getUserid());
                    // The new item makes the current user the replier and the tapped row's replier
                    // the original author, keeping the parent comment id and the reply id.
                    CommentMsgItem commentMsgItem=new CommentMsgItem();
                    commentMsgItem.storycommentid = tag.storycommentid;
                    commentMsgItem.replyuserid = myUserId;
                    commentMsgItem.replynickname = masterUser.getNickname();
                    commentMsgItem.originuserid = tag.replyuserid;
                    commentMsgItem.originnickname = tag.replynickname;
                    commentMsgItem.replyid = tag.replyid;
                    // Only the user's own reply gets isDelete; the index comes from indexOf, which
                    // finds the first equal element or returns -1 if it is absent.
                    if(myUserId == tag.replyuserid){
                        commentMsgItem.isDelete = true;
                        commentMsgItem.index = mListData.indexOf(tag);
                    }
                    BusProvider.getInstance().post(new CommentReplyEvent(commentMsgItem,mParentIndex));
                }
            });
        }
    }
}
