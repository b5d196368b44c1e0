/*
 * Returning false from both touch methods means the pager never intercepts swipes from its pages
 * and ignores touches itself, so pages change only through setCurrentItem and touches stay with
 * the page's children.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages are changed only by code (the screens' next/previous buttons), not by
 * swiping.
 */
public class PysicalScrollViewPager extends ViewPager {

    public PysicalScrollViewPager(Context context) {
        super(context);
    }

    public PysicalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
