/*
 * Serializable holder for one venue row: id, image, name, address, distance, member counts, an
 * unread-message count, a VIP flag and a city code. Only getMsgCount shapes its value for display;
 * every other accessor returns the stored field unchanged.
 */
package com.dy.sport.brand.mine.bean;

import java.io.Serializable;

public class VenueBean implements Serializable {

//    venueId – 场馆ID
//    venueImage – 头像
//    venueName – 场馆名称
//    venueAddress – 场馆地址
//    venueDistance – 场馆距离
//    venueMemberCount – 会员人数
//    member – 会籍
//    msgCount – 消息个数  （空值 不显示；小于等于3位数，显示真实数字； 超过3位数，显示99+）
//    isVip – 是否赠送VIP
//    cityCode – 城市代码
    private String venueId;
    private String venueImage;
    private String venueName;
    private String venueAddress;
    private String venueDistance;
    /**
     * This and member are primitive ints, so a venue built without them reads 0, not null.
     */
    private int venueMemberCount;
    private int member;
    /**
     * Stored exactly as received; the display rule is applied only when it is read through
     * getMsgCount.
     */
    private String msgCount;
    /**
     * It is read through getIsVip() rather than isVip(), so the property is exposed under the
     * accessor pair getIsVip/setIsVip.
     */
    private boolean isVip;
    private String cityCode;

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getVenueImage() {
        return venueImage;
    }

    public void setVenueImage(String venueImage) {
        this.venueImage = venueImage;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getVenueAddress() {
        return venueAddress;
    }

    public void setVenueAddress(String venueAddress) {
        this.venueAddress = venueAddress;
    }

    public String getVenueDistance() {
        return venueDistance;
    }

    public void setVenueDistance(String venueDistance) {
        this.venueDistance = venueDistance;
    }

    public int getVenueMemberCount() {
        return venueMemberCount;
    }

    public void setVenueMemberCount(int venueMemberCount) {
        this.venueMemberCount = venueMemberCount;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * The rule counts characters, not numeric value. For example, "7" and "999" are returned as
     * they are, "1000" (four characters) becomes "99+", and a null field becomes an empty string.
     * The text is never parsed, so a value such as "-12" also passes through unchanged.
     */
    public String getMsgCount() {
        if(msgCount == null){
            return "";
        }else if(msgCount.length() > 3){
            return "99+";
        }else{
            return msgCount;
        }
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
