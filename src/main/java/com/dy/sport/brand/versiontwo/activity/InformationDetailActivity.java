/*
 * Shows one information item: its image and title go into the injected views, and its body, stored
 * as Base64 text, is decoded and rendered as an HTML page in the WebView. The item comes from the
 * launching intent under "information", and handleView runs right after setContentView so the
 * injected views exist when it fills them.
 */
package com.dy.sport.brand.versiontwo.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.util.ImageLoaderOption;
import com.dy.sport.brand.versiontwo.bean.InformationBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationDetailActivity extends SportSwipBackActivity {

    @CCInjectRes(R.id.web_view)
    private WebView mWebView;
    @CCInjectRes(R.id.pic_view)
    private ImageView mPicView;
    @CCInjectRes(R.id.title_view)
    private TextView mTitleView;

    private InformationBean mInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail_layout);
        mInformation = getIntent().getParcelableExtra("information");
        handleView();
    }

    private void handleView(){
        ImageLoader.getInstance().displayImage(mInformation.getHealthImgUrl(),mPicView, ImageLoaderOption.getNoDefaultOptions());
        mTitleView.setText(mInformation.getHealthTitle());
        // NO_WRAP decoding of the body; the bytes become a String in the platform default charset,
        // while loadData below labels the page as UTF-8.
        byte[] source = Base64.decode(mInformation.getHealthContent(),Base64.NO_WRAP);
        String content = new String(source);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows reloads inside this same WebView rather than leaving
                // the screen; returning true tells the WebView the URL is handled.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadData(content, "text/html;charset=UTF-8", null);
    }

    //单击事件集合
    @CCInjectEvent(value = R.id.btn_back_layout, clazz = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }
}
