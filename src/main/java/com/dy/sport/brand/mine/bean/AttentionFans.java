/*
 * Carries a following count and a fan count, both as Strings, plus a boolean isAttention flag that
 * starts false.
 */
package com.dy.sport.brand.mine.bean;

public class AttentionFans {

    private String attention;
    private String fans;
    private boolean isAttention;

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    /**
     * The boolean accessors are named getIsAttention and setIsAttention rather than the isX form.
     */
    public boolean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }
}
