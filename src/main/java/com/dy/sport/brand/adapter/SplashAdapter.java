/*
 * Supplies a pager with four fixed splash pages, one layout per position. Each page is inflated on
 * first request and kept in an array indexed by position. Later requests for that position return
 * the same View, and convertView is never used. Both getCount and the array size fix the page
 * count at four.
 */
package com.dy.sport.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dy.sport.brand.R;
import com.dy.sport.brand.view.banner.RecyclingPagerAdapter;

public class SplashAdapter extends RecyclingPagerAdapter {
    private Context mContext;
    /**
     * Slot i caches the page for position i; a null slot means that page has not been inflated
     * yet.
     */
    private View[] mSplashView = new View[4];

    public SplashAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view;
        if (position == 0) {
            if (mSplashView[0] != null) {
                view = mSplashView[0];
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.splash_one_layout, container, false);
                mSplashView[0] = view;
            }
        } else if (position == 1) {
            if (mSplashView[1] != null) {
                view = mSplashView[1];
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.splash_two_layout, container, false);
                mSplashView[1] = view;
            }
        } else if (position == 2) {
            if (mSplashView[2] != null) {
                view = mSplashView[2];
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.splash_three_layout, container, false);
                mSplashView[2] = view;
            }
        } else {
            if (mSplashView[3] != null) {
                view = mSplashView[3];
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.splash_four_layout, container, false);
                mSplashView[3] = view;
            }
        }
        return view;
    }
}
