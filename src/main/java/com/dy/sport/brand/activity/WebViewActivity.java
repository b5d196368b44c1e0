/*
 * Shows one web page under a caller-supplied title. Links open inside the same WebView, and the
 * back key steps through its history before the screen closes.
 */
package com.dy.sport.brand.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.api.SportApi;

/**
 * 网页界面（用户协议等），标题由 extra "title" 传入
 */
public class WebViewActivity extends SportSwipBackActivity {

    /** 用户协议页面地址 */
    private static final String AGREEMENT_URL = SportApi.API_SERVER + "page/agreement.html";

    @CCInjectRes(R.id.title_view)
    private TextView mTitleView;
    @CCInjectRes(R.id.web_view)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // A missing "title" extra gives null, and the title view shows empty text.
        mTitleView.setText(getIntent().getStringExtra("title"));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading here keeps link navigation inside this WebView, so
                // each link joins the history that onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        // Always loads the agreement page; the intent supplies only the title.
        mWebView.loadUrl(AGREEMENT_URL);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @CCInjectEvent(value = R.id.btn_back_layout, clazz = View.OnClickListener.class)
    private void onClick(View view) {
        finish();
    }
}
