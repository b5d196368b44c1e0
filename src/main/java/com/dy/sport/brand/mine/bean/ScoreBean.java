/*
 * Holds the eight per-category physical test scores as strings. MineArchivesFragment.setRadarData
 * reads them and plots one radar-chart axis per category.
 */
package com.dy.sport.brand.mine.bean;

public class ScoreBean {
    /**
     * All fields stay as text, but setRadarData passes each one to Float.parseFloat. Every field
     * must therefore hold numeric text before plotting, because a null or non-numeric value throws
     * there.
     */
    private String pulmonary;
    private String grip;
    private String jump;
    private String balance;
    private String sar;
    private String sitUps;
    private String steps;
    private String bmi;

    public String getPulmonary() {
        return pulmonary;
    }

    public void setPulmonary(String pulmonary) {
        this.pulmonary = pulmonary;
    }

    public String getGrip() {
        return grip;
    }

    public void setGrip(String grip) {
        this.grip = grip;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSar() {
        return sar;
    }

    public void setSar(String sar) {
        this.sar = sar;
    }

    public String getSitUps() {
        return sitUps;
    }

    public void setSitUps(String sitUps) {
        this.sitUps = sitUps;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }
}
