package com.dy.sport.brand.sinterface;

/**
 * Callback that switches the selected item in a radio-style group.
 */
public interface CheckBoxInterface
{
    /**
     * 切换radio中的item选择
     * @param position  当前的item的position
     */
    void ChoiceBox(int position);
}
