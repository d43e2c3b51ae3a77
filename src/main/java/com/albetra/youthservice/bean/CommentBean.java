package com.albetra.youthservice.bean;

/**
 * A comment on an article, an item of "comList".
 */
public class CommentBean {
	private String comId;
	private String comment;
	private String praise;
	private String isPraise;
	private String imgUrl;

	public String getComId() {
		return comId;
	}
	public String getComment() {
		return comment;
	}
	public String getPraise() {
		return praise;
	}
	public String getIsPraise() {
		return isPraise;
	}
	public String getImgUrl() {
		return imgUrl;
	}
}
