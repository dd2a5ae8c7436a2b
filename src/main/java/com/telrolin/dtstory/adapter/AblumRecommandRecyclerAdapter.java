/*
 * Binds the rows of a story picker used to add stories to an album, where orginsels holds the
 * stories already in the original album. convert fills each row and forces any story found in
 * orginsels to selected. innerItemListner toggles selection for the other stories and refuses the
 * originals with a toast. It then reports each toggle through updateNotify and rebinds the clicked
 * row. Selection lives in each StoryBean's bSelect flag, not in the adapter.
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
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.StringUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AblumRecommandRecyclerAdapter extends BaseQuickAdapter<StoryBean, BaseViewHolder> {
    /**
     * These view fields are reassigned on every convert, so they point at the most recently bound
     * row, not at any fixed one.
     */
    public TextView tv_story_name;
    public TextView tv_time_text;

    private SimpleDraweeView tv_ablum_flag;
    public ImageView image_check;
    private View relativeLayout_show_count;
    private TextView tv_show_count;


    public SimpleDraweeView simple_icon_drawwview;

    //更新外面的list确定大小
    private UpdateNotify updateNotify;
    private TextView tv_shoulu;

    public AblumRecommandRecyclerAdapter(List<StoryBean> data) {
        // The super call gets null, so rows do not come from the constructor argument; data is
        // kept only as the list of original stories.
        super(R.layout.rrr_item_common_story_list_select, null);
        orginsels = data;
    }

    public Context getContext() {
        return mContext;
    }

    public void setUpdateNotify(UpdateNotify updateNotify) {
        this.updateNotify = updateNotify;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StoryBean o) {
        // Views are looked up before the null check, so a null item leaves the row's previous
        // content in place.
        tv_ablum_flag = baseViewHolder.getView(R.id.tv_ablum_flag);
        simple_icon_drawwview = baseViewHolder.getView(R.id.seed_icon);
        image_check = baseViewHolder.getView(R.id.image_check);
        tv_story_name = baseViewHolder.getView(R.id.seed_name);
        tv_time_text = baseViewHolder.getView(R.id.tv_show_time);
        tv_show_count = baseViewHolder.getView(R.id.tv_show_count);
        relativeLayout_show_count = baseViewHolder.getView(R.id.relativeLayout_show_count);
        tv_shoulu = baseViewHolder.getView(R.id.tv_shoulu);
        //有的页面为空
        if (o == null) {
            return;
        }
        String ablumname = o.getAblumname();
        if (TextUtils.isEmpty(ablumname)) {
            tv_shoulu.setVisibility(View.GONE);
        } else {
            tv_shoulu.setVisibility(View.VISIBLE);
            tv_shoulu.setText(ablumname);
        }

        // INVISIBLE rather than GONE keeps the subtitle's space in the layout.
        if (TextUtils.isEmpty(o.getSubhead())) {
            baseViewHolder.getView(R.id.seed_name_sub).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R.id.seed_name_sub).setVisibility(View.VISIBLE);
            ((TextView) baseViewHolder.getView(R.id.seed_name_sub)).setText(o.getSubhead());
        }


        // Fee type "01" shows the VIP tag image from the stored URL. When that URL is empty, the
        // tag stays visible with whatever image it already had.
        if ("01".equals(o.getFeetype())) {
            tv_ablum_flag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(PrefStore.getInstance().getListVipTagUrl())) {
                tv_ablum_flag.setImageURI(Uri.parse(PrefStore.getInstance().getListVipTagUrl()));
            }
        } else {
            tv_ablum_flag.setVisibility(View.GONE);
        }

        // innerItemListner reads this tag back to find the clicked bean.
        baseViewHolder.itemView.setTag(o);
        if (!TextUtils.isEmpty(o.getIconurl())) {
            simple_icon_drawwview.setImageURI(Uri.parse(o.getIconurl()));
        }

        //原专辑中的题目加载时默认是选中
        if (orginsels != null && orginsels.size() > 0 && orginsels.contains(o)) {
            o.setbSelect(true);
        }

        if (o.isbSelect()) {
            image_check.setImageResource(R.drawable.icon_story_selected);
        } else {
            image_check.setImageResource(R.drawable.icon_story_unselected);
        }

        tv_story_name.setText(o.getStoryname());
        tv_time_text.setText(CommonUtils.getDuration(o.getDuration()));
        // The play count row shows only for counts above 0.
        if (o.getPlaycount() > 0) {
            relativeLayout_show_count.setVisibility(View.VISIBLE);
            tv_show_count.setText(CommonUtils.playcountExchange(o.getPlaycount()));
        } else {
            relativeLayout_show_count.setVisibility(View.GONE);
        }

    }

    private List<StoryBean> orginsels; //原专辑中的题目列表

    public BaseAdapterOnItemClickListener innerItemListner = new BaseAdapterOnItemClickListener() {
        @Override
        public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
            // Both axes pulse from 1.0 to 1.05 and back over 300 ms as click feedback.
            ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 1.05f, 1.0f}).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 1.05f, 1.0f}).setDuration(300).start();
            //选中
            StoryBean storyBean = (StoryBean) view.getTag();
            if (storyBean == null) {
                return;
            }

            // Stories already in the original album cannot be toggled.
            if (orginsels != null && orginsels.size() > 0 && orginsels.contains(storyBean)) {
                ToastUtil.showMessage("该题目已存在原专辑中");
                return;
            }

            storyBean.setbSelect(!storyBean.isbSelect());

            if (updateNotify != null) {
                updateNotify.onItemClick(storyBean);
            }

            // Rebinding the clicked position redraws its check icon from the new flag.
            notifyItemChanged(position);
        }

        @Override
        public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

        }
    };


}
