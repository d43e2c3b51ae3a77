/*
 * Holds an evaluation result, all fields as strings, with getters only, except status. Reflective
 * binding such as Gson's fills the fields by name.
 */
package com.albetra.youthservice.bean;

/**
 * An evaluation result, the "resultMap" object.
 */
public class Result {
	private String status;
	private String result;
	private String verdict;
	private String letter;
	private String verdictInfo;
	private String intro;
	private String age;
	private String sex;
	private String job;
	private String imgUrl;

	public String getStatus() {
		return status;
	}
	/**
	 * The only setter, so status alone can be changed after the object is built.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getResult() {
		return result;
	}
	public String getVerdict() {
		return verdict;
	}
	public String getLetter() {
		return letter;
	}
	public String getVerdictInfo() {
		return verdictInfo;
	}
	public String getIntro() {
		return intro;
	}
	public String getAge() {
		return age;
	}
	public String getSex() {
		return sex;
	}
	public String getJob() {
		return job;
	}
	public String getImgUrl() {
		return imgUrl;
	}
}
