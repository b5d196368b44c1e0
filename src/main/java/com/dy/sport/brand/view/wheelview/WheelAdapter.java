package com.dy.sport.brand.view.wheelview;

/**
 * The wheel adapter interface
 */
public interface WheelAdapter  {
    /**
     * get item text for the selected index
     * @param index the item index
     * @return the item text
     */
    String getItem(int index);

    /**
     * Gets items count
     * @return the items count
     */
    int getItemsCount();

    /**
     * get maximum wheelview length
     * @return the maximum length
     */
    int getMaximumLength();


}
