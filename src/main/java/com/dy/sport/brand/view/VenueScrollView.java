/*
 * Adds nothing to SportScrollView beyond its two constructors, so a listener set with
 * setOnScrollListener receives the top offset the same way.
 */
package com.dy.sport.brand.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gym screen's ScrollView: reports its vertical scroll position like {@link SportScrollView}.
 */
public class VenueScrollView extends SportScrollView {

    public VenueScrollView(Context context) {
        this(context, null);
    }

    public VenueScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
