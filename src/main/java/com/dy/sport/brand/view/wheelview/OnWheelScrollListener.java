package com.dy.sport.brand.view.wheelview;

public interface OnWheelScrollListener {

    /**
     * The start of scrolling
     * @param wheel the wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Scrolling ends
     * @param wheel the wheel
     */
    void onScrollingFinished(WheelView wheel);


}
