/*
 * Holds one user's profile as plain string properties. It is the account that SportApplication
 * caches and saves through AccountInfoDao, and the user object nested in comments, dynamics,
 * dynamic details and nearby coaches. Because it implements Serializable, a whole profile can be
 * put into an Intent extra or a Bundle.
 */
package com.dy.sport.brand.bean;

import java.io.Serializable;

/**
 * Every field is a String, including height, weight, birthday, fatRatio and testScore. Readers
 * must parse numbers and dates themselves and handle null or empty values, because this bean never
 * validates or converts anything.
 */
public class AccountInfo implements Serializable {

    /**
     * The key of the account. SportApplication persists an account only when this is non-empty,
     * deletes the stored row with this id before saving, and sends it as the userId parameter when
     * loading settings.
     */
    private String userId;
    private String userName;
    private String nickName;
    private String phone;
    private String headUrl;
    private String roleId;
    /**
     * Code and display name come in pairs here and for province, city, loved sport and work. The
     * setters do not keep a pair in sync, so change the code and its name together.
     */
    private String sexCode;
    private String sexName;
    private String height;
    private String weight;
    private String birthday;
    private String sign;
    private String fatRatio;
    private String privacy;
    private String testScore;
    /**
     * These province and city fields belong to the profile; they are separate from the located
     * city kept in CurrentCityBean.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String loveSportCode;
    private String loveSportName;
    private String personWorkCode;
    private String personWorkCodeName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFatRatio() {
        return fatRatio;
    }

    public void setFatRatio(String fatRatio) {
        this.fatRatio = fatRatio;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getTestScore() {
        return testScore;
    }

    public void setTestScore(String testScore) {
        this.testScore = testScore;
    }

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

    public String getLoveSportCode() {
        return loveSportCode;
    }

    public void setLoveSportCode(String loveSportCode) {
        this.loveSportCode = loveSportCode;
    }

    public String getLoveSportName() {
        return loveSportName;
    }

    public void setLoveSportName(String loveSportName) {
        this.loveSportName = loveSportName;
    }

    public String getPersonWorkCode() {
        return personWorkCode;
    }

    public void setPersonWorkCode(String personWorkCode) {
        this.personWorkCode = personWorkCode;
    }

    public String getPersonWorkCodeName() {
        return personWorkCodeName;
    }

    public void setPersonWorkCodeName(String personWorkCodeName) {
        this.personWorkCodeName = personWorkCodeName;
    }
}
