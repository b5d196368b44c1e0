/*
 * A tag with an id, a name and a colour, all strings. It implements Serializable so tags can sit
 * inside a serialized DynamicBean or DynamicDetailBean.
 */
package com.dy.sport.brand.dynamic.bean;

import java.io.Serializable;

public class DynamicTagBean implements Serializable {

    private String tagId;
    private String tagName;
    /**
     * The colour is plain text, and nothing here checks its format.
     */
    private String tagColor;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }
}
