/*
 * Holds the device's current location record, read and saved through LocationInfoDao.
 * SportApplication's location listener always rewrites latis and lng, and rewrites provinceName,
 * cityName and cityCode only when the fix carries an adCode.
 */
package com.dy.sport.brand.bean;

public class CurrentCityBean {

    private String provinceCode;
    private String provinceName;
    /**
     * When set by the listener this is a district code with the last two digits replaced, for
     * example 110105 becoming 110100.
     */
    private String cityCode;
    private String cityName;
    /**
     * currentCode and currentName are kept apart from cityCode and cityName; the location listener
     * never changes them.
     */
    private String currentCode;
    private String currentName;
    /**
     * Latitude and longitude are stored as text from String.valueOf(double), for example "39.9",
     * so readers must parse them back to numbers.
     */
    private String latis;
    private String lng;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCurrentCode() {
        return currentCode;
    }

    public void setCurrentCode(String currentCode) {
        this.currentCode = currentCode;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getLatis() {
        return latis;
    }

    public void setLatis(String latis) {
        this.latis = latis;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
