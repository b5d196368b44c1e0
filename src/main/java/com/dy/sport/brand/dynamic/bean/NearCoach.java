/*
 * Pairs a coach's AccountInfo with a venue name and an attention flag, read through isAttention()
 * and written through setIsAttention().
 */
package com.dy.sport.brand.dynamic.bean;

import com.dy.sport.brand.bean.AccountInfo;

public class NearCoach {

    private AccountInfo user;
    private String venueName;
    /**
     * Defaults to false when the data omits it.
     */
    private boolean isAttention;

    public AccountInfo getUser() {
        return user;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }
}
