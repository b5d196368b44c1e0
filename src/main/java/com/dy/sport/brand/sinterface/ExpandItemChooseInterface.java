package com.dy.sport.brand.sinterface;

/**
 * Callback that reports a chosen child by its group and child position.
 */
public interface ExpandItemChooseInterface
{

    /**
     * 切换ExpandList 中的选择item
     * @param groupPosition  ExpandList  中的groupPosition
     * @param childPosition  ExpandList  中的childPosition
     */
    void ChooseItem(int groupPosition,int childPosition);

}
