/*
 * Holds one message's id, type, title, text, status, image URL and date string, all as strings,
 * with getters only. Reflective binding such as Gson's fills the fields by name.
 */
package com.albetra.youthservice.bean;

/**
 * A message, an item of "messageList" or the "mesMap" object.
 */
public class MessageBean {
	private String id;
	private String type;
	private String title;
	private String contents;
	private String status;
	private String imgUrl;
	private String dateStr;

	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getContents() {
		return contents;
	}
	public String getStatus() {
		return status;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getDateStr() {
		return dateStr;
	}
}
