/*
 * Runs each layout pass inside a try, so an IndexOutOfBoundsException from LinearLayoutManager's
 * layout ends that pass instead of crashing.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when a list's data changes between a notify and the next layout.
 */
public class FixedLinearLayoutManager extends LinearLayoutManager {

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // skip this layout pass; the next notify lays the list out again
        }
    }

    /**
     * Turning predictive item animations off skips RecyclerView's pre-layout pass, so changes
     * animate without first predicting where items enter or leave.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
