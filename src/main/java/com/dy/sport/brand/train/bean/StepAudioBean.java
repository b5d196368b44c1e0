/*
 * Plain mutable holder for one audio step's fields: a file URL, a long time value, a group number
 * and several flags, with no logic linking them.
 */
package com.dy.sport.brand.train.bean;

public class StepAudioBean {
    private String fileurl;
    private boolean fileSdcard;
    /**
     * Numbers start at zero and flags at false, so a new bean reports zero or false for every
     * field except fileurl, which stays null until it is set.
     */
    private long audioTime = 0;
    private boolean startGroup = false;
    private int groupNumber = 0;
    private boolean groupCountFinish = false;
    private boolean goSleep = false;

    public boolean isGoSleep() {
        return goSleep;
    }

    public void setGoSleep(boolean goSleep) {
        this.goSleep = goSleep;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public boolean isFileSdcard() {
        return fileSdcard;
    }

    public void setFileSdcard(boolean fileSdcard) {
        this.fileSdcard = fileSdcard;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public boolean isStartGroup() {
        return startGroup;
    }

    public void setStartGroup(boolean startGroup) {
        this.startGroup = startGroup;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public boolean isGroupCountFinish() {
        return groupCountFinish;
    }

    public void setGroupCountFinish(boolean groupCountFinish) {
        this.groupCountFinish = groupCountFinish;
    }
}
