/*
 * Shows a set of guide pages with a page indicator, plus login and register buttons that hand off
 * to the hosting activity. onCreateView inflates the layout and lets the injection utility fill
 * the annotated view fields and bind onClick. It then gives the pager its adapter and attaches the
 * indicator to that pager.
 */
package com.dy.sport.brand.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.inject.CCInjectUtil;
import cc.sdkutil.model.inject.CCInjectEvent;
import cc.sdkutil.model.inject.CCInjectRes;
import cc.sdkutil.view.v4.CCBaseFragment;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SplashActivity;
import com.dy.sport.brand.adapter.SplashAdapter;
import com.dy.sport.brand.view.banner.CirclePageIndicator;

/**
 * 启动页：引导图翻页，底部为登录、注册按钮
 */
public class SplashFragment extends CCBaseFragment {

    @CCInjectRes(R.id.splash_view_pager)
    private ViewPager mViewPager;
    @CCInjectRes(R.id.splash_indicator)
    private CirclePageIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_fragment_layout, container, false);
        // This must run before the next two lines, because mViewPager and mIndicator stay null
        // until it fills them from the inflated view.
        CCInjectUtil.inject(this, view);
        mViewPager.setAdapter(new SplashAdapter(getActivity()));
        mIndicator.setViewPager(mViewPager);
        return view;
    }

    @CCInjectEvent(value = {R.id.splash_btn_login, R.id.splash_btn_register}, clazz = View.OnClickListener.class)
    private void onClick(View v) {
        // The cast requires the host to be a SplashActivity; under any other activity a click
        // throws ClassCastException.
        SplashActivity activity = (SplashActivity) getActivity();
        switch (v.getId()) {
            case R.id.splash_btn_login:
                activity.goToLogin();
                break;
            case R.id.splash_btn_register:
                activity.goToRegister();
                break;
            default:
                break;
        }
    }
}
