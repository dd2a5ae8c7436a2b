/*
 * Opens a full-screen web page, started through startActivity with a title and a URL passed as
 * intent extras. setContentViewBefore reads the extras before the layout is set, and falls back to
 * the default title and address when the bundle or an extra is absent. initView then configures
 * the WebView and loads the URL. Links are followed inside the same WebView, a progress bar tracks
 * loading, and the bar title is replaced by the page's own title once it is received.
 */
package com.telrolin.dtstory.pages.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.base.activity.KSAbstractActivity;

public class CommonSimpleWebviewActivity extends KSAbstractActivity {

    public static final String  TITLE_NAME = "title_name";
    public static final String  WEB_URL = "web_url";


    private TextView mTitleTv;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * Default address and title, used when no extras arrive.
     */
    private String mUrl = "http://www.campus.example/";
    private String mTitle = "晨光学堂";

    @Override
    protected String getTitleName() {
        return mTitle;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.app_simple_webview;
    }


    @Override
    protected void setContentViewBefore() {
        super.setContentViewBefore();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // With a default argument, Bundle.getString also returns the default when the key maps
            // to null, so startActivity with a null title or url still gets these fallbacks.
            mTitle = bundle.getString(TITLE_NAME,"晨光学堂");
            mUrl = bundle.getString(WEB_URL,"http://www.campus.example/");
        }
    }

    @Override
    protected boolean isFragmentContainer() {
        return false;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv = (TextView) findViewById(R.id.bar_title);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
        mWebView = (WebView) findViewById(R.id.webview_common);
        WebSettings settings = mWebView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true keeps the system from
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the bar is set to GONE. Only an INVISIBLE bar is made visible again, so a
                // bar hidden this way stays hidden on later loads while its progress keeps
                // updating.
                if(newProgress==100){
                    mProgressBar.setVisibility(View.GONE);
                }else{
                    if(View.INVISIBLE==mProgressBar.getVisibility()){
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title overwrites the bar text, but getUmPageName still reports mTitle
                // from the extras.
                mTitleTv.setText(title);
            }
        });

        mWebView.loadUrl(mUrl);
    }

    @Override
    protected String getUmPageName() {

        return mTitle;
    }


    /**
     * Writes the extras under the same keys that setContentViewBefore reads.
     */
    public static void startActivity(Context context, String title, String url){
        Intent intent = new Intent(context,CommonSimpleWebviewActivity.class);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(WEB_URL, url);
        context.startActivity(intent);
    }
}
