/*
 * Pairs an integer sexCode with a display name; the int reads 0 before setSexCode runs, and
 * nothing here ties the two values together.
 */
package com.dy.sport.brand.mine.bean;

public class SexCodeBean {

    private int sexCode;
    private String sexName;

    public int getSexCode() {
        return sexCode;
    }

    public void setSexCode(int sexCode) {
        this.sexCode = sexCode;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }
}
