/*
 * Holds one physical test result: an id, BMI, height, weight, fat ratio, overall evaluation and
 * total score, all kept as Strings, so callers parse any numbers themselves. It also holds a
 * nested ScoreBean and a list of per-item EvaluationBean entries. Every field starts null until
 * its setter runs, and the accessors do no checking or conversion.
 */
package com.dy.sport.brand.mine.bean;

import java.util.List;

public class ArchiveBean {

    private String testResultId;
    private String bmi;
    private String height;
    private String weight;
    private String fatRatio;
    private String overallEval;
    private String totalScore;
    private ScoreBean scoreEntity;
    /**
     * The setter stores the caller's list reference and the getter returns it, so later changes to
     * that list show through this bean.
     */
    private List<EvaluationBean> list;

    public String getTestResultId() {
        return testResultId;
    }

    public void setTestResultId(String testResultId) {
        this.testResultId = testResultId;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getFatRatio() {
        return fatRatio;
    }

    public void setFatRatio(String fatRatio) {
        this.fatRatio = fatRatio;
    }

    public String getOverallEval() {
        return overallEval;
    }

    public void setOverallEval(String overallEval) {
        this.overallEval = overallEval;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public ScoreBean getScoreEntity() {
        return scoreEntity;
    }

    public void setScoreEntity(ScoreBean scoreEntity) {
        this.scoreEntity = scoreEntity;
    }

    public List<EvaluationBean> getList() {
        return list;
    }

    public void setList(List<EvaluationBean> list) {
        this.list = list;
    }
}
