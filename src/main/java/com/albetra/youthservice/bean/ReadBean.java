package com.albetra.youthservice.bean;

/**
 * An article, an item of "infoList" or "inforList", or the "infoList" object of the detail.
 * The id comes under the spelling each screen reads: infoID (lists and detail), infoId (search)
 * or inforId (the "inforList" of results).
 */
public class ReadBean {
	private String infoID;
	private String infoId;
	private String inforId;
	private String title;
	private String author;
	private String contents;
	private String status;
	private String dateStr;

	public String getInfoID() {
		return infoID;
	}
	public String getInfoId() {
		return infoId;
	}
	public String getInforId() {
		return inforId;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getContents() {
		return contents;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDateStr() {
		return dateStr;
	}
}
