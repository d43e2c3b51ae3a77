/*
 * Holds one stored test result, all fields as strings, with getters only. Reflective binding such
 * as Gson's fills each field by its exact name, so renaming one leaves it null.
 */
package com.albetra.youthservice.bean;

/**
 * One of my test results, an item of the "evaList" of my evaluations.
 */
public class MyEvalBean {
	private String resultId;
	private String type;
	private String createTime;
	private String title;
	private String verdictInfo;
	private String imgUrl;
	private String age;
	private String sex;

	public String getResultId() {
		return resultId;
	}
	public String getType() {
		return type;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getTitle() {
		return title;
	}
	public String getVerdictInfo() {
		return verdictInfo;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getAge() {
		return age;
	}
	public String getSex() {
		return sex;
	}
}
