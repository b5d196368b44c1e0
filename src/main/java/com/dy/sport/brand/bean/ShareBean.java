/*
 * Carries the data for one share action: an id, a title, content text, a link, and two image
 * fields, imagePath and imageURL.
 */
package com.dy.sport.brand.bean;

public class ShareBean {

    private String id;
    private String title;
    private String content;
    private String linkURL;
    private String imagePath;
    /**
     * Every field defaults to null, and nothing here checks that a title, link or image is set
     * before the bean is used.
     */
    private String imageURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
