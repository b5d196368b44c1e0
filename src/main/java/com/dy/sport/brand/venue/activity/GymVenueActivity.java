package com.dy.sport.brand.venue.activity;

import android.os.Bundle;
import android.view.View;

import cc.sdkutil.model.inject.CCInjectEvent;

import com.dy.sport.brand.R;
import com.dy.sport.brand.activity.SportSwipBackActivity;
import com.dy.sport.brand.venue.fragment.GymVenueFragment;

/**
 * 附近的健身房
 */
public class GymVenueActivity extends SportSwipBackActivity {
    private GymVenueFragment mNearVenueFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gym_venue_activity_layout);
        // The fragment goes into R.id.fragment_container from the layout, so setContentView must
        // run first. A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            mNearVenueFragment = new GymVenueFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mNearVenueFragment).show(mNearVenueFragment).commit();
        }
    }

    /**
     * Bound through the CCInjectEvent annotation rather than setOnClickListener; only the back
     * button is wired, and it closes this screen.
     */
    @CCInjectEvent(clazz = View.OnClickListener.class,value = {
            R.id.btn_back_layout
    })
    private void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_back_layout:
                finish();
                break;
        }

    }
}
