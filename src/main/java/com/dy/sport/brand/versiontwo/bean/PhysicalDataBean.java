/*
 * Holds one physical test result as eight string fields: name, type, data, levels, description,
 * date-time, report id and score. No field is parsed or checked, so numbers and the date-time stay
 * in whatever text form they were set in, and any field may be null.
 */
package com.dy.sport.brand.versiontwo.bean;

public class PhysicalDataBean {

    private String testName;
    private String type;
    private String testData;
    private String levels;
    private String des;
    private String dateTime;
    private String reportId;
    /**
     * The score is text like testData; compare or add scores only after parsing, since string
     * order puts "9" after "10".
     */
    private String score;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTestData() {
        return testData;
    }

    public void setTestData(String testData) {
        this.testData = testData;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
