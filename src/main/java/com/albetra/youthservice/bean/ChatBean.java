package com.albetra.youthservice.bean;

/**
 * A chat message, an item of "talkList". megType "1" is mine, "2" the counsellor's;
 * talkType "1" is text, "2" an image whose URL is in contents.
 */
public class ChatBean {
	private String talkTime;
	private String megType;
	private String img_url;
	private String talkType;
	private String contents;
	private String counId;

	public String getTalkTime() {
		return talkTime;
	}
	public String getMegType() {
		return megType;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getTalkType() {
		return talkType;
	}
	public String getContents() {
		return contents;
	}
	public String getCounId() {
		return counId;
	}
}
