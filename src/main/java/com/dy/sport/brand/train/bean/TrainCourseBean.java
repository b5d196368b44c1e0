/*
 * Serializable summary of one training course: id, grade, remark and picture strings, plus
 * currentStep and totalStep ints. Both step values start at 0, and the setters accept any value.
 * Code that derives progress as currentStep divided by totalStep must handle totalStep = 0; for 3
 * of 12 steps the ratio is 0.25.
 */
package com.dy.sport.brand.train.bean;

import java.io.Serializable;

public class TrainCourseBean implements Serializable {

    private String courseId;
    private String grade;
    private String remark;
    private String picture;
    private int currentStep;
    private int totalStep;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }
}
