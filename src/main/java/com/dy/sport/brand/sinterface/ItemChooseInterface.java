package com.dy.sport.brand.sinterface;

/**
 * Callback that reports the chosen position in a list.
 */
public interface ItemChooseInterface
{

    /**
     * 切换列表中的选择item
     * @param position  列表中的position
     */
    void ChooseItem(int position);

}
