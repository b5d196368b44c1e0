/*
 * Carries everything one venue detail screen shows: text fields, a join flag and lists of coach,
 * device and course entries. Nothing is parsed, copied or checked. An object from the no-argument
 * constructor has null strings, null lists and join false until its setters fill it, so callers
 * must handle null for every field.
 */
package com.dy.sport.brand.venue.bean;

import java.util.List;

public class VenueDetailBean {

    private String venueId;
    private String venueName;
    private String venuePicUrl;
    /**
     * The member count is a string, so a caller doing arithmetic must parse it first and handle a
     * null or non-numeric value.
     */
    private String memeberCount;
    private String time;
    private String tel;
    private String venueBrief;
    private String address;
    /**
     * These coordinates are strings, unlike the double fields of GymVenueBean, so placing this
     * venue on a map means parsing them and deciding what to do when they are null or empty.
     */
    private String latitude;
    private String longitude;
    private boolean join;
    /**
     * The getters return these list references themselves, so a change a caller makes to a
     * returned list also appears in this bean.
     */
    private List<VenueCoachBean> coachData;
    private List<VenueDeviceBean> deviceData;
    private List<VenueCourceBean> courceData;

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getVenuePicUrl() {
        return venuePicUrl;
    }

    public void setVenuePicUrl(String venuePicUrl) {
        this.venuePicUrl = venuePicUrl;
    }

    public String getMemeberCount() {
        return memeberCount;
    }

    public void setMemeberCount(String memeberCount) {
        this.memeberCount = memeberCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVenueBrief() {
        return venueBrief;
    }

    public void setVenueBrief(String venueBrief) {
        this.venueBrief = venueBrief;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public List<VenueCoachBean> getCoachData() {
        return coachData;
    }

    public void setCoachData(List<VenueCoachBean> coachData) {
        this.coachData = coachData;
    }

    public List<VenueDeviceBean> getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(List<VenueDeviceBean> deviceData) {
        this.deviceData = deviceData;
    }

    public List<VenueCourceBean> getCourceData() {
        return courceData;
    }

    public void setCourceData(List<VenueCourceBean> courceData) {
        this.courceData = courceData;
    }
}
