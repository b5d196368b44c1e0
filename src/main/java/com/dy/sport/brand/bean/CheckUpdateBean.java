/*
 * Holds an update check result: a remark text and a versionUrl, both strings that stay null when
 * absent.
 */
package com.dy.sport.brand.bean;

public class CheckUpdateBean {

    private String remark;
    private String versionUrl;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }
}
