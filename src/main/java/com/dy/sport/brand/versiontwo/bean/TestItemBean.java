/*
 * Holds one test item for display, its name, score, description and recipe, all strings stored and
 * returned unchanged, so a caller needing a numeric score must parse it.
 */
package com.dy.sport.brand.versiontwo.bean;

public class TestItemBean {

    private String testName;
    private String score;
    private String testDesc;
    private String recipe;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTestDesc() {
        return testDesc;
    }

    public void setTestDesc(String testDesc) {
        this.testDesc = testDesc;
    }

    public String getRecipe() {
        return recipe;
    }

    public void setRecipe(String recipe) {
        this.recipe = recipe;
    }
}
