/*
 * Shows the user's purchased items of this list as rows with only an icon and a name, and routes a
 * tap to an album detail page or to audio playback. convert stores each MyBuyedItem as its row
 * view's tag, and innerItemListener, which the hosting page registers, reads it back. Items of
 * content type 7 with an album open the detail page. Any other item with a story gets a playlist
 * that getStoryList builds from all loaded items of content type 4; PlayingControlHelper plays it,
 * then the playing page opens.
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

public class MyBuyedWeikeRecylcerAdapter extends BaseQuickAdapter<MyBuyedItem, BaseViewHolder> {

    /**
     * Overwritten on every convert call, so they refer to the views of the row bound last.
     */
    private SimpleDraweeView seed_icon;
    private TextView seed_name;

    /**
     * The context argument is not used; getContext returns the base adapter's mContext.
     */
    public MyBuyedWeikeRecylcerAdapter(Context context) {
        super(R.layout.item_my_buyed_weike, null);

    }
    public Context getContext(){
        return mContext;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyBuyedItem item) {
        seed_icon = holder.getView(R.id.item_buyed_weike_seed_icon);
        seed_name = holder.getView(R.id.item_buyed_weike_seed_name);
        if(item==null){
            return;
        }
        // An empty icon URL leaves the image the view already shows.
        if (!TextUtils.isEmpty(item.getIconurl())) {
            seed_icon.setImageURI(Uri.parse(item.getIconurl()));
        }
        seed_name.setText(item.getProductname());

        // The tag lets innerItemListener recover the item of a tapped row.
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
            // Only content type 7 with a non-null album opens the detail page; the album id is not
            // checked here, and a story is played without any id check.
            if(item.getContenttype()== 7&&ablumBean!=null){
                CommonProductsBean commonProductsBean = new CommonProductsBean();
                commonProductsBean.setProductid(item.getProductid());
                commonProductsBean.setProductname(item.getProductname());
                commonProductsBean.setContenttype(item.getContenttype());
                commonProductsBean.setAlreadybuy(1);
                MyBuyDetail.startActivity(getContext(), commonProductsBean, ablumBean);
            }else if(storyBean!=null){
                PlayingControlHelper.setAblumBean(null);
                List<StoryBean> list = getStoryList(getData());
                PlayingControlHelper.setPlayingList(list);
                PlayingControlHelper.setTitle("已购买的");
                // indexOf yields -1 when the tapped story is missing from the list, for example
                // when its item's content type is not 4; a null list skips setting the start
                // index.
                if(list!=null&&!list.isEmpty()){
                    int index = list.indexOf(storyBean);
                    PlayingControlHelper.setPlayFrom(index);
                }

                PlayingControlHelper.play(getContext());
                CommonUtils.startActivity(StoryPlayingActivity.class, getContext());
            }
            // Recorded for every item with params, whichever branch ran.
            AnalysisBehaviorPointRecoder.my_buyed_click_mmclass(item.getProductname());
        }

    };

    /**
     * Returns null for null or empty data. Otherwise it returns, in adapter order, the story of
     * each item with content type 4 that has non-null params and a story; the list may be empty.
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
                if(param==null||item.getContenttype()!=4){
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
