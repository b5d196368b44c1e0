/*
 * Carries the text written for one test result: the score fragment shows the overall evaluation,
 * and the evaluate fragment shows the risk and the exercise advice.
 */
package com.dy.sport.brand.physical.bean;

public class PhysicalSuggestBean {

	/**
	 * Neither fragment reads this id; like every field here it stays null until its setter runs.
	 */
	private String testResultId;

	private String exerciseAdvice;   //运动建议
	private String overallEval;      //综合评估
	private String exerciseRisk;     //发生风险

	public String getExerciseAdvice() {
		return exerciseAdvice;
	}

	public String getTestResultId() {
		return testResultId;
	}

	public void setTestResultId(String testResultId) {
		this.testResultId = testResultId;
	}

	public void setExerciseAdvice(String exerciseAdvice) {
		this.exerciseAdvice = exerciseAdvice;
	}

	public String getOverallEval() {
		return overallEval;
	}

	public void setOverallEval(String overallEval) {
		this.overallEval = overallEval;
	}

	public String getExerciseRisk() {
		return exerciseRisk;
	}

	public void setExerciseRisk(String exerciseRisk) {
		this.exerciseRisk = exerciseRisk;
	}

}
