/*
 * Serializable description of one training action. It holds name, picture and type strings; count,
 * group and restTime ints; three FileBean media references; and isFinish and isSkip flags. Because
 * it is Serializable, the whole object, including its FileBean fields, can travel in an Intent or
 * Bundle. Java serialization requires FileBean to be serializable as well, or writing throws
 * NotSerializableException. Both flags start false and change only through their setters, and
 * nothing here defines the units of count or restTime.
 */
package com.dy.sport.brand.train.bean;

import java.io.Serializable;

public class ActionItemBean implements Serializable {

    private String name;
    private String picture;
    private String type;
    private int count;
    private int group;
    private int restTime;
    private FileBean actionVideo;
    private FileBean nameAudio;
    private FileBean demoVideo;
    /**
     * isFinish and isSkip are independent fields, so nothing here stops both from being true at
     * once.
     */
    private boolean isFinish;
    private boolean isSkip;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public FileBean getActionVideo() {
        return actionVideo;
    }

    public void setActionVideo(FileBean actionVideo) {
        this.actionVideo = actionVideo;
    }

    public FileBean getNameAudio() {
        return nameAudio;
    }

    public void setNameAudio(FileBean nameAudio) {
        this.nameAudio = nameAudio;
    }

    public FileBean getDemoVideo() {
        return demoVideo;
    }

    public void setDemoVideo(FileBean demoVideo) {
        this.demoVideo = demoVideo;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public void setIsSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }
}
