/*
 * Serializable record of one course step: stepId, name, picture and a time String, plus an
 * isFinished flag that starts false. With only String and boolean fields, it can be passed whole
 * through an Intent or Bundle, and its accessors do no checking.
 */
package com.dy.sport.brand.train.bean;

import java.io.Serializable;

public class CourseDetailBean implements Serializable {

    private String stepId;
    private String name;
    private String picture;
    private String time;
    private boolean isFinished;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
}
