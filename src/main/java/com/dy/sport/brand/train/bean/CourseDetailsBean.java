/*
 * Holds one course's id, picture, name and description, plus four lists of ActionBean, each of
 * which again holds four phase lists of ActionItemBean. Unlike ActionBean, the lists here start
 * null, so callers must check them before reading.
 */
package com.dy.sport.brand.train.bean;

import java.util.List;

public class CourseDetailsBean {

    private String courseId;
    private String picture;
    private String name;
    /**
     * Read and written through getDescription and setDescription; no accessor uses the name desc.
     */
    private String desc;

    /**
     * Each list stays null until its setter runs, and each setter stores the given list itself.
     */
    private List<ActionBean> warmUpList;
    private List<ActionBean> trainList;
    private List<ActionBean> fixingList;
    private List<ActionBean> stretchList;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }

    public List<ActionBean> getWarmUpList() {
        return warmUpList;
    }

    public void setWarmUpList(List<ActionBean> warmUpList) {
        this.warmUpList = warmUpList;
    }

    public List<ActionBean> getTrainList() {
        return trainList;
    }

    public void setTrainList(List<ActionBean> trainList) {
        this.trainList = trainList;
    }

    public List<ActionBean> getFixingList() {
        return fixingList;
    }

    public void setFixingList(List<ActionBean> fixingList) {
        this.fixingList = fixingList;
    }

    public List<ActionBean> getStretchList() {
        return stretchList;
    }

    public void setStretchList(List<ActionBean> stretchList) {
        this.stretchList = stretchList;
    }
}
