/*
 * Holds one course entry of a venue, an id and a name as strings, set and read exactly as given
 * with no validation.
 */
package com.dy.sport.brand.venue.bean;

public class VenueCourceBean {

    private String courceId;
    private String courceName;

    public String getCourceId() {
        return courceId;
    }

    public void setCourceId(String courceId) {
        this.courceId = courceId;
    }

    public String getCourceName() {
        return courceName;
    }

    public void setCourceName(String courceName) {
        this.courceName = courceName;
    }
}
