/*
 * Describes one collected item: the user's photo and name, a publish time kept as a String, praise
 * and comment counts, and width and height values. The int fields read 0 until set, and the
 * setters accept any value, including negatives.
 */
package com.dy.sport.brand.mine.bean;

public class CollectBean {

    private String userPhoto;
    private String userName;
    private String publicTime;
    private int praise;
    private int comment;
    /**
     * Nothing here checks width or height for zero, so code that divides one by the other must
     * guard that case itself.
     */
    private int width;
    private int height;

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
