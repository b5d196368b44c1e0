/*
 * Holds a coach's introduction text and qualification text as two string properties, which
 * CoachDataFragment fills by having fastjson parse the server's data payload.
 */
package com.dy.sport.brand.user.bean;

/**
 * 教练资质Bean
 */
public class CoachQualifyBean {





    /**
     * 教练介绍
     */
    private String coachIntorduce;
    /**
     * 教练资质
     */
    private String coachQualify;


    public String getCoachIntorduce() {
        return coachIntorduce;
    }

    public void setCoachIntorduce(String coachIntorduce) {
        this.coachIntorduce = coachIntorduce;
    }

    public String getCoachQualify() {
        return coachQualify;
    }

    public void setCoachQualify(String coachQualify) {
        this.coachQualify = coachQualify;
    }

}
