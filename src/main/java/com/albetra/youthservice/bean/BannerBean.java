/*
 * Holds one banner entry as plain string properties with getters and setters. imgUrl and img_url
 * are separate fields, so setting one never changes what the other's getter returns.
 */
package com.albetra.youthservice.bean;

public class BannerBean {
	
	 private String imgUrl;
	 private String img_url;
	 private String isEnter;
	 private String bid;
	 
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getIsEnter() {
		return isEnter;
	}
	public void setIsEnter(String isEnter) {
		this.isEnter = isEnter;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	

}
