/*
 * Opens a screen that only sets the gym_venue_detail_layout layout on top of the swipe-back base
 * activity.
 */
package com.dy.sport.brand.venue.activity;

import android.os.Bundle;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;

/**
 * 场馆员工
 */
public class VenueMemberActivity extends SportSwipBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gym_venue_detail_layout);
    }
}
