/*
 * Binds each user who liked a work to a row that shows only their avatar, loaded from headimgurl
 * when it is not empty.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.bandu.WorksUserInfo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 赞了本作品的人
 */
public class WorksInfoLikedAdapter extends BaseQuickAdapter<WorksUserInfo, BaseViewHolder> {
    /**
     * Reassigned on every bind, so it points at the last bound row's avatar view.
     */
    private SimpleDraweeView seed_icon;

    public WorksInfoLikedAdapter() {
        super(R.layout.item_works_info_liked, null);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorksUserInfo item) {
        seed_icon = helper.getView(R.id.item_works_info_liked_head_iv);
        // When the URL is empty, no image is set, and the view keeps whatever it showed before.
        if(!TextUtils.isEmpty(item.headimgurl)){
            seed_icon.setImageURI(Uri.parse(item.headimgurl));
        }
    }
}
