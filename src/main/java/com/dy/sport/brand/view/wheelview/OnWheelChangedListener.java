package com.dy.sport.brand.view.wheelview;

public interface OnWheelChangedListener {

    /**
     * Called when the current value changes
     * @param wheel the wheel
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);


}
