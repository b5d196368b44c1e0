/*
 * Holds one notification: a related user as an AccountInfo object, a content text, a time string
 * and a dynamicId string. The accessors are plain and do no validation.
 */
package com.dy.sport.brand.mine.bean;

import com.dy.sport.brand.bean.AccountInfo;

public class NotifyBean {

    /**
     * The user object is stored by reference, so changes made to it elsewhere show through this
     * bean.
     */
    private AccountInfo user;
    private String content;
    private String time;
    private String dynamicId;

    public AccountInfo getUser() {
        return user;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
