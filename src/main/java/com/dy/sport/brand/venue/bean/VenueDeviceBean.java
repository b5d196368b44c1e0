/*
 * Holds one piece of venue equipment as a name string and a logo string, stored and returned
 * unchanged by plain getters and setters.
 */
package com.dy.sport.brand.venue.bean;

public class VenueDeviceBean {

    private String deviceName;
    private String deviceLogo;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceLogo() {
        return deviceLogo;
    }

    public void setDeviceLogo(String deviceLogo) {
        this.deviceLogo = deviceLogo;
    }
}
