/*
 * Shows the promotion page as a WebView whose URL depends on the user's role, and the role is only
 * known after a server call. initView sets up the WebView and progress bar, wires three text
 * buttons to onClick, then calls getPublisherInfo. That call's response picks the page, hides or
 * shows the details button, relabels the earnings button and sets isNormalUser, which onClick
 * later reads to choose between the earnings and performance screens. Until the response arrives
 * no page is loaded and isNormalUser keeps its default of true.
 */
package com.telrolin.dtstory.pages.simple;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;
import com.telrolin.dtstory.bean.PublicUseBean;
import com.telrolin.dtstory.bean.PublisherStateInfo;
import com.telrolin.dtstory.pages.web.CommonSimpleWebviewActivity;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.request.StringCallbackRequestCall;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;

/**
 * 推广大使 展示一个链接得webview
 */
public class PromotionAmbassadorActivity extends KSAbstractActivity {
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private TextView mDetailsTv;
    /**
     * Defaults to true, so a tap on the earnings button before the role response arrives opens
     * MyEarningsRecordActivity; only getPublisherInfo's response handler changes it.
     */
    private boolean isNormalUser = true;
    private TextView mYejiTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        AnalysisBehaviorPointRecoder.generalizeAmb_show();
        mProgressBar = (ProgressBar) findViewById(R.id.tuiguang_webview_progressBar);
        mWebView = (WebView) this.findViewById(R.id.tuiguang_webview);
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Returning true after loading the URL here keeps every followed link inside this WebView
        // instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a later
                // navigation that restarts progress brings the bar back: 100 then 10 makes it
                // visible again at 10.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        mDetailsTv = (TextView) findViewById(R.id.tuiguang_details_tv);
        mDetailsTv.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tuiguang_yaoqing_tv);
        tv.setOnClickListener(this);
        mYejiTv = (TextView) findViewById(R.id.tuiguang_my_money_tv);
        mYejiTv.setOnClickListener(this);
        // Must run after the views above are bound, since its response handler writes to mWebView,
        // mDetailsTv and mYejiTv.
        getPublisherInfo();//发一个请求判断 是大使还是普通用户
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tuiguang_yaoqing_tv:
                CommonUtils.startActivity(UmengPusherActiviy.class, this);
                break;
            case R.id.tuiguang_details_tv:
                AnalysisBehaviorPointRecoder.generalizeAmb_my_activity_detail();

                CommonSimpleWebviewActivity.startActivity(this, "活动详情", HttpRequestHelper.getH5ShareRequestUrl() + "?type=appActiveDetails");
                break;
            case R.id.tuiguang_my_money_tv:
                // One button with two destinations, chosen by isNormalUser as last set by the role
                // response, which also set the button's label to match.
                if (isNormalUser) {
                    AnalysisBehaviorPointRecoder.generalizeAmb_my_profit();
                    CommonUtils.startActivity(MyEarningsRecordActivity.class, this);
                } else {//大使 业绩明细
                    AnalysisBehaviorPointRecoder.generalizeAmb_my_achievement();
                    CommonUtils.startActivity(MyPerformanceActivity.class, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用来获取页面用户的身份.
     */
    private boolean getPublisherInfo() {
        // The anonymous callback both returns the parsed bean and applies it to the UI; the
        // boolean result is whatever publisherState returns.
        return HttpRequestHelper.publisherState(new StringCallbackRequestCall() {
            @Override
            public void onError(Call request, Exception e, int i) {
                // On failure only a toast is shown and no URL is loaded, so the WebView stays
                // empty and the buttons keep their layout defaults.
                ToastUtil.showMessage(e.getMessage());
            }

            @Override
            public PublicUseBean onResponse(RequestCall call, String response, int id) {
                PublisherStateInfo bean = PublisherStateInfo.parse(response);
                // A null parse, a non-zero errcode or a missing result leaves the page untouched
                // and returns null.
                if (bean != null && bean.errcode == 0 && bean.result != null) {
                    // Only usertype 1 takes the ambassador branch; every other value takes the
                    // normal-user branch.
                    if (bean.result.usertype == 1) {// 大使
                        mWebView.loadUrl(HttpRequestHelper.getH5ShareRequestUrl() + "?type=appInviteDealers");
                        isNormalUser = false;
                        mDetailsTv.setVisibility(View.GONE);
                        mYejiTv.setText(R.string.tuiguang_my_yeji_list);
                    } else {// 普通使用者
                        mWebView.loadUrl(HttpRequestHelper.getH5ShareRequestUrl() + "?type=appInviteUser");
                        isNormalUser = true;
                        mDetailsTv.setVisibility(View.VISIBLE);
                        mYejiTv.setText(R.string.tuiguang_my_money_list);
                    }
                    return bean;
                }
                return null;
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the show event logged at the start of initView.
        AnalysisBehaviorPointRecoder.generalizeAmb_back();
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tuiguang_first_page;
    }

    @Override
    protected String getTitleName() {
        return "推广大使";
    }

    @Override
    protected String getUmPageName() {
        return "推广大使";
    }

    @Override
    protected boolean isSwipteBackEnable() {
        return true;
    }

}
