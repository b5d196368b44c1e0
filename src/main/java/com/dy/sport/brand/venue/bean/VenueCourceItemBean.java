/*
 * Plain holder for one course entry, with coach name and id, course time and course name, all
 * strings with no validation. VenueDayCourceAdapter shows the time, course name and coach name,
 * but not the coach id.
 */
package com.dy.sport.brand.venue.bean;

public class VenueCourceItemBean {
    private String coachName;
    private String courceTime;
    private String courceName;
    private String coachId;

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCourceTime() {
        return courceTime;
    }

    public void setCourceTime(String courceTime) {
        this.courceTime = courceTime;
    }

    public String getCourceName() {
        return courceName;
    }

    public void setCourceName(String courceName) {
        this.courceName = courceName;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }
}
