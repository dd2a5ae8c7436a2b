/*
 * Shows the user's purchased story products as rows and turns a tapped row into either an album
 * detail page or audio playback. convert fills a row and stores its MyBuyedItem as the row view's
 * tag. innerItemListener, which the hosting page has to register, reads the item back from that
 * tag. For a single story, the tap builds a playlist with getStoryList from every loaded item of
 * content type 2. It hands that list to PlayingControlHelper with a title and start index, then
 * starts playback and opens the playing page.
 */
package com.telrolin.dtstory.adapter.buy;

import android.animation.ObjectAnimator;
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
import com.telrolin.dtstory.bean.MyBuyedItem;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.BaseAdapterOnItemClickListener;
import com.telrolin.dtstory.pages.mybuyed.MyBuyDetail;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MyBuyedStoryRecylcerAdapter extends BaseQuickAdapter<MyBuyedItem, BaseViewHolder> {

    /**
     * These fields are overwritten on every convert call, so they only point at the views of the
     * row bound last.
     */
    private SimpleDraweeView seed_icon;
    private TextView seed_name;
    private SimpleDraweeView tagIv;
    private TextView albumCountTv;

    /**
     * The context argument is not used; getContext returns the mContext kept by the base adapter.
     */
    public MyBuyedStoryRecylcerAdapter(Context context) {
        super(R.layout.item_my_buyed_story, null);

    }
    public Context getContext(){
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyBuyedItem item) {
        seed_icon = holder.getView(R.id.item_buyed_story_seed_icon);
        tagIv = holder.getView(R.id.item_buyed_story_update_flag);
        seed_name = holder.getView(R.id.item_buyed_story_seed_name);
        albumCountTv = holder.getView(R.id.item_buyed_story_num_tv);
        if(item==null){
            return;
        }
        // The image is only replaced when a URL is present; an empty URL leaves whatever the view
        // already shows.
        if (!TextUtils.isEmpty(item.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(item.getIconurl()));
        }
        seed_name.setText(item.getProductname());
        // A non-empty update note shows the update flag and takes the count line's place; an empty
        // one hides the flag and shows the album's story count instead.
        String tip = item.getLastupdatedesc();
        if(TextUtils.isEmpty(tip)){
            tagIv.setVisibility(View.GONE);
            MyBuyedItem.ParamBean params = item.getParam();
            if(params!=null){
                AblumBean ablumBean = params.getAblumvalue();
                if(ablumBean!=null){
                    int count = ablumBean.getStorycount();
                    // A positive story count is shown as is, e.g. 12 gives 共12个题目; a count of 0 or
                    // below, a missing album or missing params all fall back to a count of 1.
                    if(count>0){
                        albumCountTv.setText(("共"+count+"个题目"));
                    }else {
                        albumCountTv.setText(("共1个题目"));
                    }
                }else {
                    albumCountTv.setText(("共1个题目"));
                }
            }else {
                albumCountTv.setText(("共1个题目"));
            }
        }else {
            tagIv.setVisibility(View.VISIBLE);
            albumCountTv.setText(tip);
        }

        // The tag is how innerItemListener finds the item for a tapped row.
        holder.itemView.setTag(item);
    }

    public BaseAdapterOnItemClickListener innerItemListener = new BaseAdapterOnItemClickListener() {

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Both axes pulse from 1 to 1.05 and back over 300 ms as tap feedback.
            ObjectAnimator oxy = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300);
            oxy.start();
            ObjectAnimator oxx = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300);
            oxx.start();
            MyBuyedItem item = (MyBuyedItem) view.getTag();
            if(item==null){
                return ;
            }

            MyBuyedItem.ParamBean param = item.getParam();
            if(param==null){
                return ;
            }
            AblumBean ablumBean = param.getAblumvalue();
            StoryBean storyBean = param.getStoryvalue();
            // An album with a positive id wins over a story, so an item carrying both opens the
            // detail page.
            if(ablumBean!=null&&ablumBean.getAblumid()>0){

                CommonProductsBean commonProductsBean = new CommonProductsBean();
                commonProductsBean.setProductid(item.getProductid());
                commonProductsBean.setProductname(item.getProductname());
                commonProductsBean.setContenttype(item.getContenttype());
                commonProductsBean.setAlreadybuy(1);
                MyBuyDetail.startActivity(getContext(), commonProductsBean, ablumBean);
            }else if(storyBean!=null&&storyBean.getStoryid()>0){
                // Clears any album left in the player before the purchased-story list replaces its
                // playlist.
                PlayingControlHelper.setAblumBean(null);
                List<StoryBean> list = getStoryList(getData());
                PlayingControlHelper.setPlayingList(list);
                PlayingControlHelper.setTitle("已购买的");
                // The start index is only set for a non-empty list; indexOf gives -1 when the
                // tapped story is not in it, and a null list leaves the previous start index
                // untouched.
                if(list!=null&&!list.isEmpty()){
                    int index = list.indexOf(storyBean);
                    PlayingControlHelper.setPlayFrom(index);
                }
                PlayingControlHelper.play(getContext());
                CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
            }
            // Recorded for each item that passes the null checks, even when neither branch above
            // ran.
            AnalysisBehaviorPointRecoder.my_buyed_click_story(item.getProductname());
        }

    };

    /**
     * Returns null for null or empty data. Otherwise it returns, in adapter order, the story of
     * each item with content type 2 that has params and a story. The result can be empty, e.g.
     * when no item has content type 2.
     */
    private List<StoryBean> getStoryList(List<MyBuyedItem> data){
        List<StoryBean> list = null;
        if(data!=null&&!data.isEmpty()){
            list = new ArrayList<>();
            for (MyBuyedItem item: data){
                if(item==null){
                    continue;
                }
               MyBuyedItem.ParamBean param = item.getParam();
                if(param==null||item.getContenttype()!= 2){
                    continue;
                }
                StoryBean storyBean = param.getStoryvalue();
                if(storyBean==null){
                    continue;
                }
                list.add(storyBean);
            }

            return list;

        }
        return list;
    }
}
