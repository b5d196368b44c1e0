/*
 * Serializable holder for one entry in a follow or fan list: the other user's id, role id,
 * nickname and avatar URL, plus two yes/no flags. It has only plain getters and setters and no
 * logic of its own.
 */
package com.dy.sport.brand.mine.bean;

import java.io.Serializable;

public class AttentionFansBean implements Serializable{
    public boolean isAttentionMine() {
        return attentionMine;
    }
    /**
     * Primitive flag, so an instance that is never set reads as false rather than null.
     */
    private boolean attentionMine;
    public void setAttentionMine(boolean attentionMine) {
        this.attentionMine = attentionMine;
    }
    public String getAttentionUserId() {
        return attentionUserId;
    }

    public void setAttentionUserId(String attentionUserId) {
        this.attentionUserId = attentionUserId;
    }

    public String getAttentionUserRoleId() {
        return attentionUserRoleId;
    }

    public void setAttentionUserRoleId(String attentionUserRoleId) {
        this.attentionUserRoleId = attentionUserRoleId;
    }

    private String attentionUserId;
    private String attentionUserRoleId;
    private String userNickName;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    private String userHeadUrl;

    public boolean isAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    /**
     * Paired with isAttention() for reading and setIsAttention() for writing; it also defaults to
     * false.
     */
    private boolean isAttention;
}
