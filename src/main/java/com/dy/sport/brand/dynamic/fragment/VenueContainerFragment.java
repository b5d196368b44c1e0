/*
 * Switches its single child slot between the venue dynamics list and the nearby venues list.
 * Registration with CCObservable in onCreate and removal in onDestroy give the observer the
 * fragment's whole lifetime, including while its view is destroyed. Every later swap goes through
 * showChild, which skips work when the fragment is detached.
 */
package com.dy.sport.brand.dynamic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.sdkutil.control.core.CCObservable;
import cc.sdkutil.control.core.CCObserver;

import com.dy.sport.brand.R;
import com.dy.sport.brand.mine.bean.VenueBean;
import com.dy.sport.brand.venue.fragment.GymVenueFragment;

/**
 * "健身房" tab of DynamicFragment. Holds VenueDynamicFragment as a child, which reports the selected
 * venue here; when the user belongs to no venue it shows the nearby venues (GymVenueFragment)
 * instead, until a venue is joined ("addVenue").
 */
public class VenueContainerFragment extends BaseDynamicFragment implements CCObserver {

    private VenueBean mVenue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so an "addVenue" notification still arrives
        // while this tab's view is destroyed.
        CCObservable.newInstance().registerObserver(this, "addVenue");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dynamic_venue_container_layout, container, false);
        // On view recreation or state restore the child fragment already exists; replacing it
        // again would discard the current child and its state.
        if (getChildFragmentManager().findFragmentById(R.id.venue_container_frame) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.venue_container_frame, new VenueDynamicFragment()).commit();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CCObservable.newInstance().unRegisterObserver(this);
    }

    /** The venue selected in VenueDynamicFragment, or null. */
    public VenueBean getVenue() {
        return mVenue;
    }

    public void setVenue(VenueBean venue) {
        mVenue = venue;
    }

    public boolean isHasVenue() {
        return mVenue != null;
    }

    /** The user belongs to no venue: shows the nearby venues to join. */
    public void showVenues() {
        // Cleared first, so isHasVenue returns false at once, before the transaction runs.
        mVenue = null;
        showChild(new GymVenueFragment());
    }

    @Override
    public void RefreshFragment() {
        // With VenueDynamicFragment showing, the refresh is delegated to it. Otherwise the nearby
        // venues list (or no child) is showing, and a fresh VenueDynamicFragment takes the slot.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.venue_container_frame);
        if (child instanceof VenueDynamicFragment) {
            ((VenueDynamicFragment) child).RefreshFragment();
        } else {
            showChild(new VenueDynamicFragment());
        }
    }

    @Override
    public void update(String category, Object... objs) {
        // Ignores category and objs. Any notification brings back VenueDynamicFragment unless it
        // is already showing; mVenue is not set here.
        if (!(getChildFragmentManager().findFragmentById(R.id.venue_container_frame) instanceof VenueDynamicFragment)) {
            showChild(new VenueDynamicFragment());
        }
    }

    private void showChild(Fragment fragment) {
        // Skipped while not added to an activity, since observer callbacks can arrive then.
        // commitAllowingStateLoss avoids an IllegalStateException after onSaveInstanceState, at
        // the cost of the swap possibly being lost when state is restored.
        if (isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.venue_container_frame, fragment).commitAllowingStateLoss();
        }
    }
}
