/*
 * Holds one collected item's fields, all as strings, with getters only. The same class serves
 * every type of item, so fields that a given type lacks stay null. Reflective binding such as
 * Gson's fills the fields by name.
 */
package com.albetra.youthservice.bean;

/**
 * A collected item, an item of "collList"; type "1" counsellor, "2" article, "3" test.
 */
public class MyCollectionsBean {
	private String type;
	private String collID;
	private String title;
	private String author;
	private String jobTitle;
	private String imgUrl;
	private String dateStr;
	private String contents;

	public String getType() {
		return type;
	}
	public String getCollID() {
		return collID;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getDateStr() {
		return dateStr;
	}
	public String getContents() {
		return contents;
	}
}
