/*
 * Shows the signed-in user's private albums in one page and serves two modes chosen by the "type"
 * extra. In browse mode a tap opens the album; in "add" mode a tap adds the story named by the
 * clickStoryId extra to that album. Each onResume reloads the list with a page size of 999. A
 * successful response is cached with ACache under one key and replayed from there when the request
 * reports a network error. The new-album row launches EditAblumNameActivity for a result, and in
 * add mode the returned album id is used at once to add the story before this screen closes.
 */
package com.telrolin.dtstory.pages.myablum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.MyAblumListAdapter;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.impl.CommonAudioColumnRecycleViewActivity;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.AblumBeanData;
import com.telrolin.dtstory.bean.CreatAblumListItemBean;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.listner.MyItemClickListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.afinal.simplecache.ACache;

/**
 * 私人专辑列表
 */
public class MyAblumListActivity extends CommonAudioColumnRecycleViewActivity<AblumBean> implements MyItemClickListener<AblumBean>, UpdateNotify<AblumBean> {

    private MyAblumListAdapter adapter;
    private View linearLayout_new_ablum;//创建专辑
    /**
     * Request code for the create-album screen, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_NEW_ABLUM = 301;

    public static final String CLICKSTORYID = "clickStoryId";
    String actionType;
    /**
     * Story to add in "add" mode; -1 means none was passed.
     */
    int clickStoryId = -1;

    @Override
    protected String getUmPageRealName() {
        return "我的专辑";
    }

    @Override
    protected String getMidTitleName() {
        return "我的专辑";
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The album list belongs to a user, so without a login the screen closes before any view
        // setup.
        if(!DiantiApplication.isLogined()) {
            finish();
            return;
        }
        refreshLayout.setEnableRefresh(false);
        linearLayout_new_ablum = findViewById(R.id.linearLayout_new_album);
        linearLayout_new_ablum.setOnClickListener(this);
        actionType = getIntent().getStringExtra("type");
        // Browse mode (empty type, as startActivity(Context) passes) shows the create-album row.
        // "add" mode instead requires a non-negative story id and closes otherwise.
        if(TextUtils.isEmpty(actionType)) {
            linearLayout_new_ablum.setVisibility(View.VISIBLE);
        }else if(actionType.equals("add")) {
            clickStoryId = getIntent().getIntExtra(CLICKSTORYID, -1);
            if(clickStoryId < 0) {
                ToastUtil.toast("选择题目不正确，请返回重试");
                finish();
            }
        }
        showFreshingView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. Mode and story id are re-read
        // here, but the create-album row visibility set in initContentView is not recomputed.
        setIntent(intent);
        clickStoryId = getIntent().getIntExtra(CLICKSTORYID, -1);
        actionType = getIntent().getStringExtra("type");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_album_list;
    }

    @Override
    protected boolean isFragmentPage() {
        return false;
    }

    @Override
    protected BaseQuickAdapter<AblumBean, BaseViewHolder> getAdapter() {
        // Page size is forced to 999 so the whole list arrives in one request. The adapter is
        // built once, with the mode as read at that moment.
        page_size = 999;
        if (adapter == null) {
            adapter = new MyAblumListAdapter(actionType, this);
            adapter.setOnLoadMoreListener(this);
            //添加监听
            getRecyclerView().addOnItemTouchListener(adapter.innerItemListner);
        }
        return adapter;
    }

    @Override
    protected void onPause() {
        AnalysisBehaviorPointRecoder.my_album_list_back();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalysisBehaviorPointRecoder.my_album_list_show();
        // Refreshing on every resume also reloads the list after returning from the create-album
        // or private-album screens.
        onRefresh();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyAblumListActivity.class);
        intent.putExtra("type","");
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int clickStoryId) {
        Intent intent = new Intent(context, MyAblumListActivity.class);
        intent.putExtra("type","add");
        intent.putExtra(MyAblumListActivity.CLICKSTORYID, clickStoryId);
        context.startActivity(intent);
    }

    private final String sCacheString = "userAblumStoryList";

    /**
     * 处理数据
     */
    private PublicUseBean parseData(String response, boolean cache) {
        // Null or empty input returns null without touching the list or the cache.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        AblumBeanData data = AblumBeanData.parse(response);
        if (data != null && data.errcode == 0) {
            // Only fresh server responses are cached. The replay from cache passes false so the
            // same text is not written back.
            if (cache) {
                //保存
                ACache.getACache(getContext()).put(sCacheString, response);
            }
            if (data.result != null) {
                List<AblumBean> list = data.result.list;
                // More pages count as available only when the server says so and this page had
                // items; for example, more=true with an empty list gives false.
                bCanloadMore = data.result.more && list != null && list.size() > 0;
                // Stores the server's page number. onRefresh resets it to 0 and requests page + 1,
                // that is page 1.
                page = data.result.page_no;
                if (list != null) {
                    // An empty or missing list shows the empty-album placeholder instead of an
                    // empty list.
                    if (data.result.list.size() == 0) {
                        adapterEmpty(R.drawable.empty_album, "还没有建立过私人专辑", true);
                    } else {
                        adapterFresh(data.result.list);
                    }
                } else {
                    adapterEmpty(R.drawable.empty_album, "还没有建立过私人专辑", true);
                }
            }
        }
        return data;
    }

    @Override
    public void onRefresh() {
        page = 0;
        page_size = 999;
        HttpRequestHelper.userAblumStoryList(page + 1, page_size, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                endFreshingView();
                return parseData(response, true);
            }

            @Override
            public void netError() {
                // On a network error the last cached response is shown so the list still has
                // content. The false flag keeps it from being cached again.
                parseData(ACache.getACache(getContext()).getAsString(sCacheString), false);
                endFreshingView();
            }
        });

    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Loading more just ends the loader at once, since the full list comes in one page.
        adapterLoadComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.linearLayout_new_album:
                AnalysisBehaviorPointRecoder.my_album_list_new_ablum();
                EditAblumNameActivity.startActivty(this, "create", "", REQUEST_CODE_NEW_ABLUM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the create-album screen is handled here. In browse mode
        // the new album simply appears on the refresh that follows in onResume.
        if(resultCode == RESULT_OK  && requestCode == REQUEST_CODE_NEW_ABLUM) {
            if("add".equals(actionType)) {
                // EditAblumNameActivity puts "id" only when the server returned the album, and -1
                // marks its absence. Either way this screen is finished right after starting the
                // add request, without waiting for its response.
                int ablumId = data.getIntExtra("id", -1);
                if(ablumId != -1) {
                    addStoryToAblumAction(String.valueOf(ablumId), clickStoryId);
                }else{
                    ToastUtil.toast("添加失败");
                }
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addStoryToAblumAction(String albumId, int storyId) {
        StringCallbackRequestCall callBack = new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.toast("保存失败，请稍后重试");
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublicUseBean data = PublicUseBean.parse(response);
                if (data != null && data.errcode == 0) {
                    ToastUtil.toast("添加成功");
                    finish();
                }
                return data;
            }
        };
        String userId = DiantiApplication.getMasterUserId();
        // The request takes a list, so the single story is wrapped in one entry with a repeat
        // count of 1.
        ArrayList<CreatAblumListItemBean> storyInfosList = new ArrayList<>();
        CreatAblumListItemBean storyInfo = new CreatAblumListItemBean();
        storyInfo.setStoryid(String.valueOf(storyId));
        storyInfo.setRepeatcount(String.valueOf(1));
        storyInfosList.add(storyInfo);
        HttpRequestHelper.addStoryToAblumAction(userId, albumId, storyInfosList, callBack);
    }

    @Override
    public void onItemClick(View view, int position, AblumBean item) {
        // Browse mode opens the tapped album; add mode adds the pending story to it.
        if(TextUtils.isEmpty(actionType)) {
            if (item != null) {
                PrivateAblumListActivity.startActivity(getContext(), item);
            }
        }else if(actionType.equals("add")) {//多选列表
            String albumId = String.valueOf(item.getAblumid());
            if(clickStoryId < 0) {
                ToastUtil.toast("选择题目不正确，请返回重试");
            }
            // Albums holding 50 or more stories refuse the addition; an album at 49 accepts it and
            // reaches 50.
            if (item != null && item.getStorycount() >= 50) {
                ToastUtil.toast("不能再加啦，点题一次最多讲50个题目~");
            } else {
                addStoryToAblumAction(albumId, clickStoryId);
            }
        }
    }

    @Override
    public void onItemClick(AblumBean item) {
        // Ignores the item and only checks whether the adapter has become empty. If it has, it
        // ends the refresh indicator and shows the empty-album placeholder.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            endFreshingView();
            adapterEmpty(R.drawable.empty_album, "还没有建立过私人专辑", true);
        }
    }

}
