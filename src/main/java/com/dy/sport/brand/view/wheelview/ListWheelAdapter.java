package com.dy.sport.brand.view.wheelview;

import com.dy.sport.brand.bean.TableCodeBean;
import com.dy.sport.brand.mine.bean.SexCodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * simple Wheel adapter
 */
public class ListWheelAdapter<T> implements WheelAdapter{

    /** The default items length */
    public static final int DEFAULT_LENGTH = 20;

    // items
    private List<T> items = new ArrayList<>();
    // length
    private int length;

    /**
     * init adapter
     * @param items the adapter items
     * @param length the max items length
     */
    public ListWheelAdapter(List<T> items, int length) {
        this.items.addAll(items);
        this.length = length;
    }

    /**
     * init adapter
     * @param items the adapter items
     */
    public ListWheelAdapter(List<T> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        String result = null;
        if (index >= 0 && index < items.size()){
            Object object = items.get(index);
            if(object instanceof TableCodeBean){
               result = ((TableCodeBean)object).getSimpleName();
            }else if(object instanceof SexCodeBean){
                result = ((SexCodeBean)object).getSexName();
            }else{
                result = object.toString();
            }
        }
        return result;
    }

    /**
     * 获取当前对象
     * @param index
     * @return
     */
    public Object get(int index){
        return index >= 0 && index < items.size()?items.get(index):null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }


}
