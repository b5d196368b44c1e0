/*
 * Holds one user's settings: whether WeChat, QQ and Weibo are bound, the user id, the privacy
 * level and six notification switches. Each field has a getter and a setter. A fresh instance
 * starts with privacy 1 and every boolean false.
 */
package com.dy.sport.brand.setting.bean;

public class SettingInfoBean {

    /**
     * Flags for the three linked social accounts, with no link between them.
     */
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindWeibo;

    private String  userId;

    private int privacy=1; //隐私，0全不公开 ，1全公开 ，2仅教练可见

    /**
     * Notification switches, each read and set on its own.
     */
    private boolean   receiveNewMsg;
    private boolean   fansNotify;
    private boolean   commentNotify;
    private boolean   praiseNotify;
    private boolean   venueNotify;
    private boolean   platformNotify;




    public boolean isBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(boolean bindWeibo) {
        this.bindWeibo = bindWeibo;
    }

    /**
     * SettingPrivacyActivity reads this code with refreshView.
     */
    public int getPrivacy() {
        return privacy;
    }

    /**
     * There is no range check. Any value other than 0, 1 or 2 leaves that screen's options
     * unpainted.
     */
    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public boolean isReceiveNewMsg() {
        return receiveNewMsg;
    }

    public void setReceiveNewMsg(boolean receiveNewMsg) {
        this.receiveNewMsg = receiveNewMsg;
    }

    public boolean isFansNotify() {
        return fansNotify;
    }

    public void setFansNotify(boolean fansNotify) {
        this.fansNotify = fansNotify;
    }

    public boolean isCommentNotify() {
        return commentNotify;
    }

    public void setCommentNotify(boolean commentNotify) {
        this.commentNotify = commentNotify;
    }

    public boolean isPraiseNotify() {
        return praiseNotify;
    }

    public void setPraiseNotify(boolean praiseNotify) {
        this.praiseNotify = praiseNotify;
    }

    public boolean isVenueNotify() {
        return venueNotify;
    }

    public void setVenueNotify(boolean venueNotify) {
        this.venueNotify = venueNotify;
    }

    public boolean isPlatformNotify() {
        return platformNotify;
    }

    public void setPlatformNotify(boolean platformNotify) {
        this.platformNotify = platformNotify;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
