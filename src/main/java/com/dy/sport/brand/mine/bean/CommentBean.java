/*
 * Holds one comment entry: the commenting user as an AccountInfo, the comment time and comment
 * text, plus thumbnail, content and dynamicId strings. Every field is independent, with plain
 * accessors and no validation.
 */
package com.dy.sport.brand.mine.bean;

import com.dy.sport.brand.bean.AccountInfo;

public class CommentBean {

    private AccountInfo user;
    private String commentTime;
    private String commentContent;
    private String thumbnail;
    /**
     * content is separate from commentContent, so setting one leaves the other unchanged.
     */
    private String content;
    private String dynamicId;

    public AccountInfo getUser() {
        return user;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
