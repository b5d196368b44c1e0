/*
 * Holds one coach of a venue as an id string and a head string, stored and returned unchanged with
 * no checks.
 */
package com.dy.sport.brand.venue.bean;

public class VenueCoachBean {

    private String coachId;
    private String coachHead;

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public String getCoachHead() {
        return coachHead;
    }

    public void setCoachHead(String coachHead) {
        this.coachHead = coachHead;
    }
}
