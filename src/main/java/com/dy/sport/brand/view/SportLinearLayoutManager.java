/*
 * canScrollVertically returning false makes the list ignore vertical drags and flings, so a
 * scrolling parent gets them and moves the list along with its other content.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists nested in a scrolling parent: the list wraps all its rows and
 * leaves vertical scrolling to the parent.
 */
public class SportLinearLayoutManager extends LinearLayoutManager {

    public SportLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
