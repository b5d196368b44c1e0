/*
 * Adapts an object array to the wheel's adapter interface; the wheel reads the count and each
 * row's text through it.
 */
package com.dy.sport.brand.view.wheelview;

/**
 * Wheel adapter over an array; items are shown by their toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    /** The default items length, as in ListWheelAdapter */
    public static final int DEFAULT_LENGTH = 20;

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        // An index outside the array, or a null element, gives a null text, so the wheel skips
        // that row.
        if (index >= 0 && index < items.length && items[index] != null) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        // Fixed at 20 whatever the items' lengths.
        return DEFAULT_LENGTH;
    }
}
