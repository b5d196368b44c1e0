/*
 * Pairs a picture with its thumbnail and three float values, x, y and width, all defaulting to 0f.
 * There is no height field. It implements Serializable so it can be passed between screens.
 */
package com.dy.sport.brand.dynamic.bean;

import java.io.Serializable;

public class DynamicImageBean implements Serializable {

    private String picture;
    private String thumbnail;
    private float x;
    private float y;
    private float width;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
