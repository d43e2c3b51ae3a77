package com.albetra.youthservice.bean;

/**
 * A row of my consultations, an item of "consultList": the counsellor with the face image
 * and the time and text of the last message.
 */
public class MyConsultBean {
	private String cid;
	private String counsName;
	private String img_url;
	private String talkTime;
	private String contents;

	public String getCid() {
		return cid;
	}
	public String getCounsName() {
		return counsName;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getTalkTime() {
		return talkTime;
	}
	public String getContents() {
		return contents;
	}
}
