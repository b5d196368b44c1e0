/*
 * Holds one dynamic for its detail screen: the same core fields as DynamicBean plus praiseUsers,
 * the accounts that praised it. Unlike DynamicBean it has no commentCount, does not implement
 * Serializable, and keeps praiseCount as a String.
 */
package com.dy.sport.brand.dynamic.bean;

import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.mine.bean.VenueBean;
import java.util.List;

public class DynamicDetailBean {

    private String dynamicId;
    private String content;
    private String createTime;
    private String picture;
    private String thumbnail;
    /**
     * praiseCount is text here. Converting it with Integer.parseInt throws NumberFormatException
     * on null or non-numeric text, so guard before doing arithmetic.
     */
    private String praiseCount;
    /**
     * Width and height are ints that default to 0 when the data lacks them.
     */
    private int pictureWidth;
    private int pictureHeight;
    /**
     * Read through getIsPraised(), not isPraised() as in DynamicBean, so code moved between the
     * two beans must switch accessor.
     */
    private boolean isPraised;
    private boolean isCollected;
    private AccountInfo user;
    private VenueBean venue;
    private List<DynamicTagBean> tags;
    /**
     * Nothing keeps the size of this list equal to praiseCount; the two are set separately, so
     * either may be out of date.
     */
    private List<AccountInfo> praiseUsers;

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

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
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

    public boolean getIsPraised() {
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

    public List<AccountInfo> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(List<AccountInfo> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }
}
