/*
 * Holds one comment: its id, its text, a creation time kept as a string, and two nested
 * AccountInfo objects, commentUser and responseUser.
 */
package com.dy.sport.brand.dynamic.bean;

import com.dy.sport.brand.bean.AccountInfo;

public class CommentBean {

    private String commentId;
    private String content;
    private String createTime;
    private AccountInfo commentUser;
    /**
     * responseUser is a separate object from commentUser; either can be null when the data omits
     * it, so check before reading names or avatars.
     */
    private AccountInfo responseUser;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public AccountInfo getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(AccountInfo commentUser) {
        this.commentUser = commentUser;
    }

    public AccountInfo getResponseUser() {
        return responseUser;
    }

    public void setResponseUser(AccountInfo responseUser) {
        this.responseUser = responseUser;
    }
}
