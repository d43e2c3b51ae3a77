/*
 * Pairs a time-slot id with its display name as two strings with plain getters and setters.
 */
package com.albetra.youthservice.bean;

public class TimeBean {
	private String dId ;
	private String timeName;
	public String getdId() {
		return dId;
	}
	public void setdId(String dId) {
		this.dId = dId;
	}
	public String getTimeName() {
		return timeName;
	}
	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}
	
	
}
