/*
 * Records a third-party sign-in: the platform and its user id, a nick name, a head image url, a
 * registerId and a flag for whether the account is already registered. Being Serializable, it can
 * be passed whole through an Intent or Bundle. Its fields are only Strings and a boolean, so
 * default serialization covers all of them.
 */
package com.dy.sport.brand.register.bean;

import java.io.Serializable;

public class ThirdPartyRegBean implements Serializable {

    private String registerId;
    private String platform;
    private String userId;
    private String nickName;
    private String headUrl;
    private boolean isRegisted;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * The getter is named isRegisted while the setter is setIsRegisted.
     */
    public boolean isRegisted() {
        return isRegisted;
    }

    public void setIsRegisted(boolean isRegisted) {
        this.isRegisted = isRegisted;
    }
}
