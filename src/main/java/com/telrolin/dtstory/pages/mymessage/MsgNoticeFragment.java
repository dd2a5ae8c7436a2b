/*
 * Lists one kind of message, requested with type "1", using the same refresh and load-more flow as
 * the other message fragment. onRefresh sets page to 1 and onLoadMore advances it only while the
 * last response allowed more. The shared callback fills, extends or empties the list.
 * mReq_timestamp carries each usable response's timestamp into the next request.
 */
package com.telrolin.dtstory.pages.mymessage;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.message.MyMessageAdapter;
import com.telrolin.dtstory.base.fragment.impl.AbstractLinearRecycleViewFregmengTwinkling;
import com.telrolin.dtstory.bean.MessageBean;
import com.telrolin.dtstory.bean.MessageBeanData;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

/**
 * 描述: 消息通知
 * 包名: com.telrolin.dtstory.pages.mymessage
 */

public class MsgNoticeFragment extends AbstractLinearRecycleViewFregmengTwinkling<MessageBean> {

    /**
     * Initial "0" is sent with the first request and is later replaced by the server's
     * req_timestamp.
     */
    private    String              mReq_timestamp = "0";
    private    MyMessageAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.rececleview_collectiondownload_fragment;
    }

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Keeping the instance preserves paging state and the timestamp across a configuration
        // change.
        setRetainInstance(true);
        showFreshingView();
        onRefresh();

    }

    @Override
    protected BaseQuickAdapter<MessageBean, BaseViewHolder> createAdapter() {
        adapter = new MyMessageAdapter();
        adapter.setOnLoadMoreListener(this);
        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // No request is made once the server has reported no further pages; only the loading
        // indicator is closed.
        if (!bCanloadMore) {
            adapterLoadComplete();
            return;
        }
        endFreshingView();
        page++;
        httpRquestMessage();
    }

    //flag:1为通知 2为动态
    private void httpRquestMessage() {
        HttpRequestHelper.messageList("1", mReq_timestamp, page, new StringCallbackRequestCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                endFreshingView();
                // On failure, page-- rolls back the increment from onLoadMore so a retry fetches
                // the same page. A failed first page also shows the "no notices" placeholder.
                if (page == 1) {
                    adapterEmptyWithoutBtn(R.drawable.empty_message,
                            "还没收到任何通知",Color.parseColor("#f9f9f9"));
                }
                page--;
                adapterLoadError();
            }

            @Override
            public PublicUseBean onResponse(RequestCall request, String result, int errCode) {
                endFreshingView();
                MessageBeanData bd = MessageBeanData.parse(result);
                if (bd == null || bd.errcode != 0 || bd.result == null) {
                    if (page == 1) {
                        adapterEmptyWithoutBtn(R.drawable.empty_message,
                                "还没收到任何通知",Color.parseColor("#f9f9f9"));
                    }
                    page--;
                    adapterLoadError();
                    return bd;
                }
                // Missing msginfo keeps the current page and state and signals no error.
                if (bd.result.msginfo == null) {
                    if (page == 1) {
                        adapterEmptyWithoutBtn(R.drawable.empty_message,
                                "还没收到任何通知",Color.parseColor("#f9f9f9"));
                    }
                    return bd;
                }
                mReq_timestamp = bd.result.req_timestamp;
                bCanloadMore = bd.result.msginfo.more;
                List<MessageBean> list = bd.result.msginfo.list;
                if (list == null || list.isEmpty()) {
                    if (page == 1) {
                        adapterEmptyWithoutBtn(R.drawable.empty_message,
                                "还没收到任何通知",Color.parseColor("#f9f9f9"));
                    }
                    return bd;
                }
                // Page 1 replaces the list contents; any later page is appended.
                if (page == 1) {
                    adapterFresh(list);
                } else {
                    adapterLoadMore(list);
                }
                return bd;
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        httpRquestMessage();
    }

    @Override
    protected String getUmengPageName() {
        return "消息通知";
    }

}
