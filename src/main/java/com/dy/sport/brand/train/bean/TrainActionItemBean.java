/*
 * Plain holder for one action's name, photo, group count, minutes and times. No code links these
 * fields, and the numbers read zero and the strings null until set.
 */
package com.dy.sport.brand.train.bean;

public class TrainActionItemBean {

	private String actionName;

	private String actionPhoto;

	private int groupNumber;

	private int minutes;

	private int times;

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public String getActionPhoto() {
		return actionPhoto;
	}

	public void setActionPhoto(String actionPhoto) {
		this.actionPhoto = actionPhoto;
	}
}
