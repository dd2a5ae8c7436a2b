/*
 * Shows the stories of one of the user's albums and lets the user add or reorder them. The album
 * arrives as the "Bean" extra put there by startActivity. initView reads it before the base setup
 * runs. Every onResume, and every PayOkEvent that carries product ids, calls onRefresh. onRefresh
 * asks the server for the album by its id. The reply replaces ablumBean and then either fills the
 * list, header, count and edit button, or removes the header and shows the empty view.
 * getAblumBeanByAblumIdFlag holds back the add-more button until one reply has succeeded.
 * onDestroy unhooks the adapter's download listener.
 */
package com.telrolin.dtstory.pages.myablum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.AblumnDetailListFromMyAblumListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanDataStoryList;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.PayOkEvent;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description:专辑题目列表
 */
public class PrivateAblumListActivity extends CommonAudioColumnRecycleViewActivity implements View.OnClickListener {

    /**
     * Built once by getAdapter and reused afterwards, so its item-touch listener is registered
     * only once.
     */
    private AblumnDetailListFromMyAblumListAdapter adapter;
    private ImageView tvRight;
    private TextView title;
    private TextView tv_sum_story_count;
    /**
     * Starts as the bean from the intent and is replaced by each successful server reply; the add
     * and edit screens are opened with whichever value is current.
     */
    private AblumBean ablumBean;

    @Override
    protected String getMidTitleName() {
        // Falls back to the fixed title when the intent carried no bean.
        return (null != ablumBean) ? ablumBean.getAblumname() : "题目列表";
    }

    // onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ablum_detail_list_from_myablum_list;
    }

    /**
     * Returns the same layout as getLayoutResId; keep the two in step.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ablum_detail_list_from_myablum_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Set before super.initView because getAdapter, getMidTitleName and initContentView all
        // read ablumBean; getAdapter would otherwise hand a null album to the adapter.
        ablumBean = (AblumBean) getIntent().getParcelableExtra("Bean");
        super.initView(savedInstanceState);
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        title = (TextView) findViewById(R.id.bar_title);
        tvRight = (ImageView) findViewById(R.id.view_share);
        if (tvRight != null) {
            // The edit button stays hidden until a reply with at least one story arrives.
            tvRight.setVisibility(View.GONE);
            tvRight.setOnClickListener(this);
        }

        tv_sum_story_count = (TextView) findViewById(R.id.tv_sum_story_count);
        if (tv_sum_story_count != null && null != ablumBean) {
            // Shows the count carried by the intent bean; a successful reply later rewrites it in
            // a second format.
            tv_sum_story_count.setText(ablumBean.getStorycount() + "个题目");
        }

        findViewById(R.id.relativeLayout_add_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays false until the first successful reply, so an early tap gets a wait
                // message instead of opening the add screen with the intent bean.
                if (getAblumBeanByAblumIdFlag) {
                    AblumRecommendActivity.startActivity(context, "add", ablumBean);

                } else {
                    ToastUtil.toast("请稍后，正在获取数据...");
                }

            }
        });
        // The empty view's add button opens the add screen at once, without checking the flag.
        adapterEmpty(R.drawable.empty_album, "专辑还是空的噢...", "添加题目", true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AblumRecommendActivity.startActivity(context, "add", ablumBean);
            }
        });
        // The spinner stays up until one of the request callbacks calls endFreshingView.
        showFreshingView();
    }

    @Override
    protected BaseQuickAdapter<StoryBean, BaseViewHolder> getAdapter() {
        if (null == adapter) {
            adapter = new AblumnDetailListFromMyAblumListAdapter(ablumBean);
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
            return adapter;
        } else {
            return adapter;
        }

    }

    @Override
    public void onDestroy() {
        DownloaderManager.getInstance().removeFileDownloadListener((null != adapter) ? adapter.getFileDownloadListener() : null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟
        AnalysisBehaviorPointRecoder.my_album_detailed_show();

        // Reloads the album on every resume, so stories added or reordered on other screens appear
        // on return. notifyDataSetChanged rebinds the rows already shown while that request is
        // still running.
        onRefresh();

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The whole album comes in one reply, so load-more only ends the loading state.
     */
    @Override
    protected void onLoadMore() {
        // 数据已全部加载
        adapterLoadComplete();
    }

    @Override
    public void onRefresh() {
        // 获取所有列表
        if (null != ablumBean) {
            getAblumBeanByAblumId(String.valueOf(ablumBean.getAblumid()));
        }
    }

    /**
     * Set true once a reply has errcode 0 and a non-null result; nothing here sets it back to
     * false.
     */
    private boolean getAblumBeanByAblumIdFlag = false;

    private void getAblumBeanByAblumId(String ablumId) {
        HttpRequestHelper.getUserCreateAblumBeanByAblumId(getContext(), ablumId, new StringCallbackRequestCall() {

            @Override

            public void onError(Call call, Exception e, int id) {

                endFreshingView();
            }

            @Override

            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                AblumBeanDataStoryList bean = AblumBeanDataStoryList.parse(response);
                // Called before any checks, so the spinner stops whatever the reply holds.
                endFreshingView();
                if (null != bean && bean.errcode == 0) {
                    // The server copy replaces the intent bean, so later taps pass the fresh album
                    // to the other screens.
                    ablumBean = bean.result;
                    if (null == ablumBean) {
                        return null;
                    }
                    getAblumBeanByAblumIdFlag = true;
                    // A reply with 3 stories shows the header, binds the 3 rows and sets the count
                    // text with 3. A reply with an empty or null list takes the else branch
                    // instead.
                    if (null != ablumBean && null != ablumBean.getList() && ablumBean.getList().size() > 0) {
                        if (title != null && null != ablumBean.getAblumname()) {
                            title.setText(ablumBean.getAblumname());
                        }
                        if (tvRight != null) {
                            tvRight.setVisibility(View.VISIBLE);
                        }
                        // The header is added before the rows are bound.
                        addHeader();
                        adapterFresh(ablumBean.getList());
                        adapterLoadComplete();
                        if (tv_sum_story_count != null) {
                            tv_sum_story_count.setText("共" + ablumBean.getStorycount() + "个题目");
                        }
                    } else {
                        // 删除头
                        removeHeader();
                        if (tvRight != null) {
                            tvRight.setVisibility(View.GONE);
                        }
                        // Shows the same empty view as initContentView, now bound to the album
                        // from the reply.
                        adapterEmpty(R.drawable.empty_album, "专辑还是空的噢...", "添加题目", true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AblumRecommendActivity.startActivity(context, "add", ablumBean);
                            }
                        });
                    }
                    // Returns the parsed bean on success. It returns null when parsing fails or
                    // errcode is non-zero.
                    return bean;
                }
                return null;
            }

            @Override

            public void netError() {
                endFreshingView();
            }

        });

    }

    /**
     * Puts the album under the "Bean" key, which initView reads back.
     */
    public static void startActivity(Context ctx, AblumBean bean) {
        Intent intent = new Intent(ctx, PrivateAblumListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Bean", bean);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then only the edit button is handled here.
        super.onClick(v);
        final int viewId = v.getId();
        if (viewId == R.id.view_share) {
            // 进入编辑页面
            // 友盟
            AnalysisBehaviorPointRecoder.my_album_detailed_edit_ablum(ablumBean.getAblumname());
            // Editing is refused while the adapter holds no stories.
            if (null == adapter.getData() || adapter.getData().size() == 0) {
                ToastUtil.toast("专辑还没有题目");
                return;
            }
            AblumEditSortActivity.startActivity(context, "edit", ablumBean);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // 友盟
        AnalysisBehaviorPointRecoder.my_album_detailed_back();
        super.onPause();
    }

    @Subscribe
    public void onEventpayOk(PayOkEvent event) {
        if (null == event) {
            return;
        }
        List<Integer> productids = event.productids;
        if (null == productids || productids.size() == 0) {
            return;
        }

        onRefresh();
    }

    @Override
    protected String getUmPageRealName() {
        return "专辑展示内容页";
    }
}
