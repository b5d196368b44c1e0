/*
 * Holds one dynamic for list display: its text, a picture and thumbnail with their width and
 * height, praise and comment counts, the current user's praised and collected flags, and the
 * nested author, venue and tags. It implements Serializable so it can be passed between screens in
 * an Intent, and that works only when every non-null nested object is serializable too.
 */
package com.dy.sport.brand.dynamic.bean;

import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.mine.bean.VenueBean;
import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {

    private String dynamicId;
    private String content;
    private String createTime;
    private String picture;
    private String thumbnail;
    /**
     * Width and height are ints that default to 0 when absent; code computing an aspect ratio must
     * guard against dividing by zero.
     */
    private int pictureWidth;
    private int pictureHeight;
    /**
     * The counts are ints here, whereas DynamicDetailBean stores praiseCount as a String.
     */
    private int praiseCount;
    private int commentCount;
    /**
     * Read through isPraised() and written through setIsPraised(), so the getter and setter names
     * do not match each other.
     */
    private boolean isPraised;
    private boolean isCollected;
    private AccountInfo user;
    /**
     * Serializing a DynamicBean that has a venue needs VenueBean to be Serializable as well;
     * otherwise writing it throws NotSerializableException.
     */
    private VenueBean venue;
    /**
     * Stays null, not an empty list, when never set, so iterate only after a null check.
     */
    private List<DynamicTagBean> tags;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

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

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setIsPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public AccountInfo getUser() {
        return user;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }

    public VenueBean getVenue() {
        return venue;
    }

    public void setVenue(VenueBean venue) {
        this.venue = venue;
    }

    public List<DynamicTagBean> getTags() {
        return tags;
    }

    public void setTags(List<DynamicTagBean> tags) {
        this.tags = tags;
    }
}
