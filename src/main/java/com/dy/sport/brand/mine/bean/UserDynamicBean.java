/*
 * Holds a dynamicId, an image url and a time, all Strings, through plain accessors; each field
 * stays null until it is set.
 */
package com.dy.sport.brand.mine.bean;

public class UserDynamicBean {

    private String dynamicId;
    private String imageUrl;
    private String time;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
