/*
 * Wraps a single int data value with a getter and setter; it reads 0 until set.
 */
package com.dy.sport.brand.physical.bean;

public class PhysicalServerBean {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
