/*
 * Shows a product's HTML description in a WebView that the fragment builds itself and adds to a
 * LinearLayout from its layout. Content may arrive before or after the view exists. setWebContent
 * stores it and loads it at once if the WebView is ready, and initView loads any stored content as
 * soon as it creates the WebView. Link taps inside the page are intercepted rather than followed,
 * and the WebView's resume, pause and destroy follow the fragment's lifecycle.
 */
package com.telrolin.dtstory.pages.vipproduct;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.fragment.AbstractFatherFragment;
import com.telrolin.dtstory.pages.web.CommonSimpleWebviewActivity;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.ToastUtil;

public class VipDetailLeftFragment extends AbstractFatherFragment {


    private WebView mWebView;
    /**
     * HTML passed to setWebContent, kept so that initView can load it if it arrived before the
     * WebView existed.
     */
    private String mWebContent;

    @Override
    protected String getTitleStr() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_detail_left;
    }



    @Override
    protected String getUmengPageName() {
        return "商品详情-内容简介";
    }

    public void setWebContent(String webContent) {
        mWebContent = webContent;
        // Loading is skipped while the WebView is null (before initView or after onDestroy) or the
        // content is empty, but the stored value is still picked up later by initView.
        if(mWebView!=null&&!TextUtils.isEmpty(mWebContent)){
            try{
                // A null base URL loads the string as inline UTF-8 HTML. On any exception an error
                // toast is shown and a fixed fallback page is loaded instead.
                mWebView.loadDataWithBaseURL(null, mWebContent, "text/html", "utf-8", null);
            } catch (Exception e){
                ToastUtil.showMessage("网页内核异常");
                mWebView.loadUrl("http://www.campus.example/");
            }
        }
    }

    @Override
    protected void initView(View view) {
        setRetainInstance(true);
        if(view==null)
            return;
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.webviewddd);
        // The WebView is built with the application context rather than the activity, then
        // attached to the container found just above.
        mWebView = new WebView(DiantiApplication.context);
        WebSettings settings = mWebView.getSettings();
        if(settings!=null){
            settings.setJavaScriptEnabled(true);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are opened in a separate page, except those of the shop
                if(!TextUtils.isEmpty(url)){
                    if(!url.contains("h5.youzan.com")){
                        CommonSimpleWebviewActivity.startActivity(getActivity(),"晨光学堂",url);
                    }
                }
                // Returning true cancels navigation in this WebView for every URL, so URLs that
                // match the checked host are simply dropped.
                return true;
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves a 40dp bottom margin, converted to pixels, below the WebView.
        params.setMargins(0,0,0, CommonUtils.dp2px(40.0F));
        linearLayout.addView(mWebView,params);
        if(!TextUtils.isEmpty(mWebContent)){
            try{
                mWebView.loadDataWithBaseURL(null, mWebContent, "text/html", "utf-8", null);
            } catch (Exception e){
                ToastUtil.showMessage("网页内核异常");
                mWebView.loadUrl("http://www.campus.example/");
            }
        }
    }

    @Override
    public void onResume() {
        if(mWebView!=null){
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(mWebView!=null){
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Nulling the field after destroy makes setWebContent, onResume and onPause skip the
        // WebView from then on.
        super.onDestroy();
        if(mWebView!=null){
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
