/*
 * Binds WorksItemData records to swipeable list rows that show name, voice type, recording time,
 * icon and like count. Tapping a row opens the detail screen, and the delete button revealed by
 * swiping asks the server to remove the work. Both listeners read the row's item from the view tag
 * set during binding, log an analytics event with a small JSON payload, and then act. Only a
 * delete response with errcode 0 removes the item from the local list and tells the owning screen,
 * through INotifyUpdateTitle, to refresh its title. notifyLikeCount lets another screen push a new
 * like total into the matching row.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.bandu.WorksItemData;
import com.telrolin.dtstory.pages.simple.WorksDetailInfoActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tubb.smrv.SwipeMenuLayout;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWorksAdapter extends BaseQuickAdapter<WorksItemData, BaseViewHolder> {
    /**
     * These view fields are overwritten on every convert call, so they hold only the most recently
     * bound row's views; the click listeners therefore read the item from view tags rather than
     * from these fields.
     */
    private SimpleDraweeView seed_icon;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_like_count;

    public View  btDelete;

    public SwipeMenuLayout swipeMenuLayout;
    /**
     * Optional; when it is null a successful delete simply skips the title refresh.
     */
    private INotifyUpdateTitle mUpdateTitleListener;
    public MyWorksAdapter(INotifyUpdateTitle updateTitleListener){
        // The adapter starts with no data; items are supplied later through the base adapter's
        // data methods.
        super(R.layout.mine_item_works,null);
        this.mUpdateTitleListener =updateTitleListener;
    }

    public   Context  getContext(){
        return  mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorksItemData item) {
        seed_icon =(SimpleDraweeView) helper.getView(R.id.item_works_seed_icon);
        tv_name = (TextView) helper.getView(R.id.item_works_name_tv);
        tv_type = (TextView) helper.getView(R.id.item_works_type_tv);
        tv_time = (TextView) helper.getView(R.id.item_works_time_tv);
        tv_like_count = (TextView) helper.getView(R.id.item_works_like_count_tv);

        btDelete = (View) helper.getView(R.id.tv_delete);
        swipeMenuLayout = (SwipeMenuLayout) helper.getView(R.id.sml);
        // Set on every bind so that a recycled row always allows swiping.
        swipeMenuLayout.setSwipeEnable(true);

         tv_name.setText(item.banduname);
         tv_type.setText(item.voicetypename);
        // The formatted time is prefixed with 录于, "recorded at".
        String time = CommonUtils.getStandardFormatTime(item.createtime);
        tv_time.setText("录于"+time);
        if (!TextUtils.isEmpty(item.iconurl)) {
            seed_icon.setImageURI(Uri.parse(item.iconurl));
        }
        String likestotal = item.likestotal;
        // A null or empty total shows as "0", so a work with no likes never shows blank text; any
        // other string, such as "12", is shown unchanged.
        if (!TextUtils.isEmpty(likestotal)&&!"0".equals(likestotal)) {
            tv_like_count.setText(item.likestotal);
        }else {
            tv_like_count.setText("0");
        }

        // The item is stored as the tag of both clickable views, so the listeners created on each
        // bind act on the row's current item even after the row is recycled.
        helper.getView(R.id.tv_delete).setTag(item);
        helper.getView(R.id.smContentView).setTag(item);

        helper.getView(R.id.smContentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorksItemData data = (WorksItemData) v.getTag();
                if (data == null) {
                    return;
                }
                // The analytics event is logged before navigation, so it is recorded even if the
                // detail screen fails to open.
                AnalysisBehaviorPointRecoder.my_production_production_click(getAnalyJsonText(data));
                WorksDetailInfoActivity.startActivity(getContext(),data,false);
            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorksItemData data = (WorksItemData) v.getTag();
                if (data == null) {
                    return;
                }
                AnalysisBehaviorPointRecoder.my_production_delete_record(getAnalyJsonText(data));
                deleteWorks(data);
            }
        });
    }

    private void deleteWorks(final  WorksItemData worksItemData){
        // The item is captured as final so the callback can find it in the adapter's list when the
        // server answers; indexOf and remove match it by equals.
        HttpRequestHelper.deleteWorks(worksItemData.recordid, new StringCallbackRequestCall() {
            @Override
            public PublicUseBean onResponse(RequestCall call,String response, int id) {
                PublicUseBean useBean = PublicUseBean.parse(response);
                if (useBean != null) {
                    // A null parse result or a non-zero errcode leaves the list unchanged and
                    // shows no message.
                    if (useBean.errcode == 0) {
                        ToastUtil.showMessage("删除成功");
                        // The position is the list index plus the header count; for example, index
                        // 2 with one header notifies adapter position 3. The index is computed
                        // while the item is still in the list, which is why the notification comes
                        // before the removal.
                        notifyItemRemoved(getData().indexOf(worksItemData)+getHeaderLayoutCount());
                        getData().remove(worksItemData);
                        if (mUpdateTitleListener != null ){
                             mUpdateTitleListener.updatetTitle();
                        }
                    }
                }
                // The parsed bean, possibly null, is returned to the callback base class.
                return useBean;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMessage("删除失败");
            }
        });


    }
    /**
     * Builds the analytics payload, for example {"record-id":5,"story-name":"..."}, and returns
     * null for null data. A JSONException is logged, and the partly filled object is still
     * returned.
     */
    private String getAnalyJsonText(WorksItemData data){
        if (data == null) {
            return  null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record-id",data.recordid);
            jsonObject.put("story-name",data.banduname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject.toString();

    }


    /**
     * Scans the list linearly for the first item with a matching recordid, stores the new total
     * and refreshes only that row, offset by the header count. For example, a match at index 4
     * with no headers refreshes position 4. An empty list or no match changes nothing.
     */
    public void notifyLikeCount(int recordid ,String likescount) {
            if(getData() == null || getData().isEmpty()){
                return;
            }
            for (int index = 0;index <getData().size();index ++){
                WorksItemData data = getData().get(index);
                if (data.recordid == recordid) {
                    data.likestotal = likescount;
                    notifyItemChanged(index+getHeaderLayoutCount());
                    break;
                }
            }
    }
    /**
     * Implemented by the hosting screen and called after each successful delete.
     */
    public interface INotifyUpdateTitle{
        void  updatetTitle();
   }









}
